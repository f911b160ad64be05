/*
 * Receives scan progress callbacks from the scan service through the IScanListener binder
 * interface and forwards each one to an AVLScanListener via a Handler. Each callback becomes a
 * Message whose what is one of the SCAN codes; a count travels in arg1 and string or int payloads
 * in a Bundle under fixed keys. handleMessage unpacks them and calls the matching AVLScanListener
 * method, so the listener runs on the Handler's thread rather than on the calling thread.
 */
package com.example.openavldeom.multiprocess;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.avl.engine.AVLScanListener;
import com.example.openavldeom.multiprocess.service.IScanListener;

public class ScanListener extends IScanListener.Stub implements Handler.Callback {

	AVLScanListener mAvlScanListener;
	/**
	 * new Handler(this) uses the Looper of the thread that constructs this listener, which must
	 * have one; every callback is delivered there.
	 */
	Handler mHandler = new Handler(this);
	
	/**
	 * Message codes; each must stay distinct and match between the sender methods below and
	 * handleMessage.
	 */
	static final int SCANSTART = 0;
	static final int SCANCOUNT = 1;
	static final int SCANSINGLEING = 2;
	static final int SCANSINGLEEND = 3;
	static final int SCANSTOP = 4;
	static final int SCANFINISHED = 5;
	static final int SCANCRASH = 6;

	public ScanListener(AVLScanListener avlScanListener) {
		mAvlScanListener = avlScanListener;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bundle bundle;
		switch (msg.what) {
		case SCANSTART:
			mAvlScanListener.ScanStart();
			break;
		case SCANCOUNT:
			mAvlScanListener.ScanCount(msg.arg1);
			break;
		case SCANSINGLEING:
			bundle = msg.getData();
			// Keys must match those written in ScanSingleIng; a missing key yields null.
			String appname = bundle.getString("appname");
			String pkgname = bundle.getString("pkgname");
			String path = bundle.getString("path");
			mAvlScanListener.ScanSingleIng(appname,pkgname,path);
			break;
		case SCANSINGLEEND:
			bundle = msg.getData();
			// A missing result key yields 0.
			int result = bundle.getInt("result");
			String virusname = bundle.getString("virusname");
			String pkfname = bundle.getString("pkgname");
			String samplename = bundle.getString("samplename");
			mAvlScanListener.ScanSingleEnd(result, virusname, pkfname, samplename);
			break;
		case SCANSTOP:
			mAvlScanListener.ScanStop();
			break;
		case SCANFINISHED:
			mAvlScanListener.ScanFinished();
			break;
		case SCANCRASH:
			mAvlScanListener.onCrash();
			break;

		default:
			break;
		}
		// Returning false lets the Handler go on to its own handleMessage, which is not overridden
		// here.
		return false;
	}

	@Override
	public void ScanStart() throws RemoteException {
		mHandler.sendEmptyMessage(SCANSTART);
	}

	@Override
	public void ScanCount(int Count) throws RemoteException {
		// obtainMessage reuses a pooled Message already targeted at mHandler; the count rides in
		// arg1, so no Bundle is needed.
		Message msg = mHandler.obtainMessage();
		msg.arg1 = Count;
		msg.what = SCANCOUNT;
		mHandler.sendMessage(msg);
	}

	@Override
	public void ScanSingleIng(String Appname, String PkgName, String SamplePath) throws RemoteException {
		Message msg = mHandler.obtainMessage();
		// Strings need a Bundle, since Message has only two int argument fields.
		Bundle bundle = new Bundle();
		bundle.putString("appname", Appname);
		bundle.putString("pkgname", PkgName);
		bundle.putString("path", SamplePath);
		msg.setData(bundle);
		msg.what = SCANSINGLEING;
		mHandler.sendMessage(msg);
	}

	@Override
	public void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename)
			throws RemoteException {
		Message msg = mHandler.obtainMessage();
		// Key names here must match those read in the SCANSINGLEEND case of handleMessage.
		Bundle bundle = new Bundle();
		bundle.putInt("result", result);
		bundle.putString("virusname", virusName);
		bundle.putString("pkgname", pkgname);
		bundle.putString("samplename", Samplename);
		msg.setData(bundle);
		msg.what = SCANSINGLEEND;
		mHandler.sendMessage(msg);
	}

	@Override
	public void ScanStop() throws RemoteException {
		mHandler.sendEmptyMessage(SCANSTOP);
	}

	@Override
	public void ScanFinished() throws RemoteException {
		mHandler.sendEmptyMessage(SCANFINISHED);
	}
	
	@Override
	public void onCrash() throws RemoteException {
		mHandler.sendEmptyMessage(SCANCRASH);
	}

}
