/*
 * The binder hands scan requests straight to AVLEngine, with this service as the engine's
 * listener, and returns the engine's int unchanged. Each callback copies mListener once into a
 * local and relays the event over IPC. The local copy means a stopScan(false) on a binder thread
 * can't null the field between the check and the call.
 */
package com.example.openavldeom.multiprocess.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.example.openavldeom.utils.AVLLog;

import java.util.List;

/**
 * Runs the AVL engine in the ":scan" process. Every engine callback is passed on to the
 * IScanListener that the client set last.
 */
public class AVLScanService extends Service implements AVLScanListener {

	/** Null after stopScan(false), so the stopped scan reports nothing more. */
	volatile IScanListener mListener;

	private final IAVLScanService.Stub mBinder = new IAVLScanService.Stub() {
		@Override
		public void setScanListener(IScanListener listener) {
			// Replaces any earlier client, and null stops relaying.
			mListener = listener;
		}

		@Override
		public int fastScan() {
			return AVLEngine.fastScan(AVLScanService.this);
		}

		@Override
		public int deepScan() {
			return AVLEngine.deepScan(AVLScanService.this);
		}

		@Override
		public int sdScan(List<String> path) {
			return AVLEngine.sdScan(path, AVLScanService.this);
		}

		@Override
		public void stopScan(boolean isShowResult) {
			// The listener is dropped before the engine is told to stop, so any callback after
			// this, ScanStop and ScanFinished included, finds none. With true, the client still
			// hears how the scan ended.
			if (!isShowResult) {
				mListener = null;
			}
			AVLEngine.stopScan();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void ScanStart() {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanStart();
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanStart " + e);
		}
	}

	@Override
	public void ScanCount(int count) {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanCount(count);
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanCount " + e);
		}
	}

	@Override
	public void ScanSingleIng(String appname, String pkgname, String path) {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanSingleIng(appname, pkgname, path);
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanSingleIng " + e);
		}
	}

	@Override
	public void ScanSingleEnd(int result, String virusname, String pkgname, String samplename) {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanSingleEnd(result, virusname, pkgname, samplename);
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanSingleEnd " + e);
		}
	}

	@Override
	public void ScanStop() {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanStop();
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanStop " + e);
		}
	}

	@Override
	public void ScanFinished() {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.ScanFinished();
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("ScanFinished " + e);
		}
	}

	@Override
	public void onCrash() {
		IScanListener listener = mListener;
		try {
			if (listener != null) {
				listener.onCrash();
			}
		} catch (RemoteException e) {
			AVLLog.LOGD("onCrash " + e);
		}
	}
}
