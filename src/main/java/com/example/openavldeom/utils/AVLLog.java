/*
 * Writes debug messages to Log.d under the tag AVL, which ScanActivityAVLTest counts.
 */
package com.example.openavldeom.utils;

import android.util.Log;

public class AVLLog {
	private static final String TAG = "AVL";

	public static void LOGD(String msg) {
		Log.d(TAG, msg);
	}
}
