/*
 * Client for the bound scan service. When connected, each scan or stop request goes straight over
 * the IAVLScanService binder. Otherwise the request and its arguments are recorded, the service is
 * started and bound, and onServiceConnected replays the recorded request. The listener from
 * setIScanListener is passed to the service before every scan, and stopping while connected also
 * unbinds and stops the service.
 */
package com.example.openavldeom.multiprocess;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.example.openavldeom.multiprocess.service.AVLScanService;
import com.example.openavldeom.multiprocess.service.IAVLScanService;
import com.example.openavldeom.multiprocess.service.IScanListener;
import com.example.openavldeom.utils.AVLLog;

import java.util.List;

public class AVLScanner {
	Context mContext = null;
	IScanListener mIScanListener;
	IAVLScanService iScanService = null;
	private boolean mIsBind = false;
	private boolean mIsConnected = false;
	Intent mIntent;
	AVLScannerServiceConnection asServiceConnection;

	static final int TASK_FASTSCAN = 1;
	static final int TASK_DEEPSCAN = 2;
	static final int TASK_SDSCAN = 3;
	static final int TASK_STOPSCAN = 4;

	/**
	 * Static, so every AVLScanner instance shares one pending request; a newer request overwrites
	 * one not yet delivered.
	 */
	static int mTask = -1;
	List<String> sdList;
	boolean mIsShowResult;

	public AVLScanner(Context context) {
		mContext = context;
		mIntent = new Intent(mContext, AVLScanService.class);
		asServiceConnection = new AVLScannerServiceConnection();

	}

	/**
	 * startService before bindService keeps the service running apart from the binding. mIsBind
	 * stops a second bind while a connection is pending. The application context is used so the
	 * binding is not tied to the caller's lifetime.
	 */
	private void doBindService() {
		AVLLog.LOGD("doBindService mContext " + mContext + " doBindService mIsBind " + mIsBind);
		if (mContext != null && !mIsBind ) {
			mContext.startService(mIntent);
			mIsBind = mContext.getApplicationContext().bindService(mIntent, asServiceConnection,
					Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Unbinds with the same application context used for binding, then stops the service started
	 * in doBindService and clears both flags.
	 */
	private void doUnbindService() {
		if (mIsBind && mContext != null) {
			mContext.getApplicationContext().unbindService(asServiceConnection);
			mContext.stopService(mIntent);
			mIsBind = false;
			mIsConnected = false;
		}
	}

	/** 设置接口回调 */
	public void setIScanListener(IScanListener iScanListener) {
		this.mIScanListener = iScanListener;
	}

	/** 快速扫描 */
	public int fastScan() {
		// If not connected, the request is remembered and replayed once bound; the return value is
		// always 0 whatever the service reports.
		if (mIsConnected) {
			if (iScanService != null) {
				try {
					iScanService.setScanListener(mIScanListener);
					int iret = iScanService.fastScan();
					AVLLog.LOGD("iScanService.fastScan::" + iret);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}else {
			mTask = TASK_FASTSCAN;
			doBindService();
		}
		return 0;
	}

	/** 深度扫描 */
	public int deepScan() {
		if (mIsConnected) {
			if (iScanService != null) {
				try {
					iScanService.setScanListener(mIScanListener);
					int iret = iScanService.deepScan();
					AVLLog.LOGD("iScanService.deepScan::" + iret);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}else {
			mTask = TASK_DEEPSCAN;
			doBindService();
		}
		return 0;
	}

	/** SD卡扫描 */
	public int sdScan(List<String> path) {
		AVLLog.LOGD("sdScan mIsConnected " + mIsConnected);
		if(mIsConnected){
			if(iScanService != null){
				try{
					iScanService.setScanListener(mIScanListener);
					int iret = iScanService.sdScan(path);
					AVLLog.LOGD("iScanService.sdScan::" + iret);
				}catch(RemoteException e){
					e.printStackTrace();
				}
			}
		}else{
			// The path list waits in sdList until the connection replays the request.
			sdList = path;
			mTask = TASK_SDSCAN;
			doBindService();
		}
		
		return 0;
	}

	/** 停止扫描 */
	public int stopScan() {
		return stopScan(true);
	}
	
	/**
	 * If connected, the service is told to stop, then unbound and stopped, so a later scan binds
	 * afresh.
	 */
	public int stopScan(boolean isShowResult) {
		AVLLog.LOGD("stopScan mIsConnected " + mIsConnected);
		if (mIsConnected) {
			if (iScanService != null) {
				try {
					iScanService.stopScan(isShowResult);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			doUnbindService();
		} else {
			// When not connected, the service is bound just to deliver the stop, as it was asked.
			mIsShowResult = isShowResult;
			mTask = TASK_STOPSCAN;
			doBindService();
		}
		return 0;
	}

	class AVLScannerServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AVLLog.LOGD("onServiceDisconnected mTask " + mTask);
			// Set before replaying, so the replayed call takes the connected branch instead of
			// binding again.
			mIsConnected = true;
			iScanService = IAVLScanService.Stub.asInterface(service);
			// Replays the request recorded while unbound; -1 or any other value does nothing.
			switch (mTask) {
			case TASK_FASTSCAN:
				fastScan();
				break;
			case TASK_DEEPSCAN:
				deepScan();
				break;
			case TASK_SDSCAN:
				sdScan(sdList);
				break;
			case TASK_STOPSCAN:
				stopScan(mIsShowResult);
				break;

			default:
				break;
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			AVLLog.LOGD("onServiceDisconnected mTask " + mTask);
			// When the service is lost, the binding is dropped and the service stopped, so the
			// next request binds again.
			doUnbindService();
			mIsConnected = false;
			iScanService = null;
			Toast.makeText(mContext, "ScanService Disconnected!", Toast.LENGTH_LONG).show();
		}
	}
}
