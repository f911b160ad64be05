package com.example.openavldeom.multiprocess.service;

import com.example.openavldeom.multiprocess.service.IScanListener;

/** Binder of AVLScanService (see AVLScanner). */
interface IAVLScanService {
	void setScanListener(IScanListener listener);
	int fastScan();
	int deepScan();
	int sdScan(in List<String> path);
	void stopScan(boolean isShowResult);
}
