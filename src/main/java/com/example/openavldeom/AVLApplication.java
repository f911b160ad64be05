/*
 * Initializes the AVL engine once when the application process starts and logs the status code it
 * returns.
 */
package com.example.openavldeom;

import android.app.Application;

import com.avl.engine.AVLEngine;
import com.example.openavldeom.utils.AVLLog;

public class AVLApplication extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		int iRet = AVLEngine.Init(this);
		AVLLog.LOGD("AVLEngine.Init::" + iRet);
	}

}
