/*
 * Reads and writes two keys in the private "AppPrefs" file: status, and last_scan in epoch
 * milliseconds. Only a status other than STATUS_WARNING sets last_scan.
 */
package com.drareria.uberapps.googleplay.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The status of the last scan ("STATUS_OK", "STATUS_WARNING" or "STATUS_ERROR") and its time.
 */
public class AppPrefs {
	/**
	 * One week is 604,800,000 ms.
	 */
	private static final long LONG_TIME = 7 * 24 * 60 * 60 * 1000L;
	private final SharedPreferences prefs;

	private AppPrefs(Context context) {
		this.prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
	}

	public static AppPrefs getInstance(Context context) {
		// Each call returns a new wrapper, and all state lives in the shared preferences file.
		return new AppPrefs(context);
	}

	/** STATUS_WARNING until a scan has stored its result. */
	public String getStatus() {
		return prefs.getString("status", "STATUS_WARNING");
	}

	/** A scan result (any status but STATUS_WARNING) also records the time of the scan. */
	public void setStatus(String status) {
		SharedPreferences.Editor editor = prefs.edit().putString("status", status);
		if (!status.equals("STATUS_WARNING")) {
			editor.putLong("last_scan", System.currentTimeMillis());
		}
		editor.apply();
	}

	public boolean getFirstRun() {
		// Returns true until some status other than STATUS_WARNING has been stored, since only
		// that writes last_scan.
		return prefs.getLong("last_scan", 0) == 0;
	}

	/** True when the last scan is over a week old, or there has been none. */
	public boolean getLongTimeSinceScan() {
		// With no scan, last_scan reads 0 and the difference is the whole current time, which is
		// far over a week.
		return System.currentTimeMillis() - prefs.getLong("last_scan", 0) > LONG_TIME;
	}
}
