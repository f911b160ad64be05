/*
 * One shared instance serves every screen: getInstance swaps in the latest package manager and
 * application context but keeps the listener, so the screen that set it last hears both scans and
 * cleans. scanApps lists the installed apps on a worker thread and measures each app's cache with
 * walk. It posts started, then one progress per app, then completed through a main-looper Handler,
 * whose queue keeps that order. cleanCache walks the same cache folders with deletion on,
 * synchronously on the caller's thread.
 */
package com.drareria.uberapps.googleplay.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.drareria.uberapps.googleplay.R;
import com.drareria.uberapps.googleplay.adapter.AppsListItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks the installed apps off the main thread, marking those whose package is in the blacklist
 * array and adding up their caches, and cleans those caches. An app's cache is what it keeps
 * under <external storage>/Android/data/<package>/cache. The listener hears it all on the main
 * thread.
 */
public class AppsScanManager {

	public interface OnActionListener {
		void onScanStarted(int appsCount);

		void onScanProgressUpdated(int i, int total, String appName, long cacheCount, int threatsFound);

		void onScanCompleted(ArrayList<AppsListItem> apps, long cacheCount, int detectedThreats);

		void onCleanStarted();

		void onCleanCompleted(long cacheSize);
	}

	private static AppsScanManager instance;

	private PackageManager packageManager;
	private Context context;
	private OnActionListener listener;
	/** The running scan's thread; another value tells it to stop. */
	private volatile Thread scanThread;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static AppsScanManager getInstance(PackageManager packageManager, Context context) {
		if (instance == null) {
			instance = new AppsScanManager();
		}
		instance.packageManager = packageManager;
		// The application context is kept, so the singleton holds no activity.
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void scanApps() {
		final List<String> blacklist = Arrays.asList(context.getResources().getStringArray(R.array.blacklist));
		scanThread = new Thread() {
			@Override
			public void run() {
				final List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onScanStarted(packages.size());
					}
				});
				final ArrayList<AppsListItem> apps = new ArrayList<AppsListItem>();
				long cache = 0;
				int threats = 0;
				for (int i = 0; i < packages.size(); i++) {
					// killThreads or a newer scanApps replaces scanThread, so this loop returns
					// before the next app and never posts onScanCompleted. Progress that was
					// already posted still arrives.
					if (scanThread != this) {
						return;
					}
					ApplicationInfo info = packages.get(i);
					final AppsListItem app = new AppsListItem(info.loadLabel(packageManager).toString(),
							info.packageName, blacklist.contains(info.packageName));
					apps.add(app);
					cache += walk(cacheDir(info.packageName), false);
					if (app.getIsBlackListedApp()) {
						threats++;
					}
					// These are fixed copies for the posted runnable, because cache and threats
					// keep changing. done is 1-based, so with 3 apps the last update reads 3 of 3.
					final int done = i + 1;
					final long cacheCount = cache;
					final int threatsFound = threats;
					handler.post(new Runnable() {
						@Override
						public void run() {
							listener.onScanProgressUpdated(done, packages.size(), app.getName(), cacheCount, threatsFound);
						}
					});
				}
				final long cacheCount = cache;
				final int detectedThreats = threats;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onScanCompleted(apps, cacheCount, detectedThreats);
					}
				});
			}
		};
		scanThread.start();
	}

	/** Deletes every installed app's cache files and reports the bytes freed. */
	public void cleanCache() {
		// Both callbacks are called directly, not posted, so the listener hears onCleanStarted and
		// onCleanCompleted on the caller's thread.
		listener.onCleanStarted();
		long freed = 0;
		for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
			freed += walk(cacheDir(info.packageName), true);
		}
		listener.onCleanCompleted(freed);
	}

	public void killThreads() {
		scanThread = null;
	}

	private static File cacheDir(String packageName) {
		return new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
	}

	/** The bytes of the files under file, which are deleted too when delete is set. */
	private static long walk(File file, boolean delete) {
		File[] children = file.listFiles();
		// A null listing means a plain file, an unreadable folder or a missing path. A missing
		// path has length 0, so an app without a cache folder adds nothing.
		if (children == null) {
			// The size is read before deleting, so freed counts it even if delete fails.
			long size = file.length();
			if (delete) {
				file.delete();
			}
			return size;
		}
		// Folders are only summed, never deleted, so cleaning empties the cache folder but leaves
		// it in place. An empty folder sums to 0.
		long size = 0;
		for (File child : children) {
			size += walk(child, delete);
		}
		return size;
	}
}
