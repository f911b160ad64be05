package com.example.openavldeom.multiprocess.service;

/** Scan callbacks the service sends back to the client (see ScanListener). */
interface IScanListener {
	void ScanStart();
	void ScanCount(int Count);
	void ScanSingleIng(String Appname, String PkgName, String SamplePath);
	void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename);
	void ScanStop();
	void ScanFinished();
	void onCrash();
}
