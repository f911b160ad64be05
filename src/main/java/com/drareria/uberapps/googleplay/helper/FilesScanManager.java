/*
 * scanFiles tells the listener at once that the scan started. It then walks external storage
 * depth-first on a worker thread, hashing each plain file and posting one progress snapshot per
 * file through a main-looper Handler. At the end the thread posts one Result: a message when
 * storage isn't mounted, or success with the threat files when the walk finished. A killed scan
 * posts nothing. As in AppsScanManager, one shared instance keeps its listener across getInstance
 * calls.
 */
package com.drareria.uberapps.googleplay.helper;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.drareria.uberapps.googleplay.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Walks external storage off the main thread and flags each file whose MD5 is in the
 * blacklist_md5 array. The listener hears it all on the main thread.
 */
public class FilesScanManager {

	public interface OnActionListener {
		void onScanStarted();

		void onScanProgressUpdated(ScanFProgress progress);

		void onScanCompleted(Result result);
	}

	public static class ScanFProgress {
		public int filesCount;
		public String fileName;
		public int threatsFound;
	}

	/** On success the threat files; else a message. filesCount is the files scanned either way. */
	public static class Result {
		public boolean success;
		public List<File> files = new ArrayList<File>();
		public String message;
		public int filesCount;
	}

	private static FilesScanManager instance;

	private Context context;
	private OnActionListener listener;
	/** The running scan's thread; another value tells it to stop. */
	private volatile Thread scanThread;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static FilesScanManager getInstance(Context context) {
		if (instance == null) {
			instance = new FilesScanManager();
		}
		instance.context = context.getApplicationContext();
		return instance;
	}

	public void setOnActionListener(OnActionListener listener) {
		this.listener = listener;
	}

	public void scanFiles() {
		final List<String> blacklist = Arrays.asList(context.getResources().getStringArray(R.array.blacklist_md5));
		// Unlike the other callbacks, this one runs on the caller's thread, before the worker
		// starts.
		listener.onScanStarted();
		scanThread = new Thread() {
			@Override
			public void run() {
				final Result result = new Result();
				if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					result.message = "External storage is not mounted";
				} else if (scan(Environment.getExternalStorageDirectory(), blacklist, result)) {
					result.success = true;
				} else {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onScanCompleted(result);
					}
				});
			}
		};
		scanThread.start();
	}

	public void killThreads() {
		scanThread = null;
	}

	/** Scans the files under file into result; false when the scan was killed. */
	private boolean scan(File file, List<String> blacklist, Result result) {
		// The check runs at every file and folder, so killThreads or a newer scanFiles stops the
		// walk within one file. A false result climbs back through every recursive call.
		if (scanThread != Thread.currentThread()) {
			return false;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (!scan(child, blacklist, result)) {
					return false;
				}
			}
			return true;
		}
		// Each file gets a fresh snapshot, because the runnable reads it later while the walk
		// moves on. Folders are never counted, so three files in two folders give 3.
		final ScanFProgress progress = new ScanFProgress();
		progress.fileName = file.getName();
		progress.filesCount = ++result.filesCount;
		// An unreadable file hashes to null, matches no entry, and still counts as scanned.
		if (blacklist.contains(md5(file))) {
			result.files.add(file);
		}
		progress.threatsFound = result.files.size();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onScanProgressUpdated(progress);
			}
		});
		return true;
	}

	/** The file's MD5 in hex, or null when it can't be read. */
	private static String md5(File file) {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				digest.update(buffer, 0, n);
			}
			// BigInteger with signum 1 reads the digest as unsigned and drops leading zero bytes,
			// and %032x pads it back to 32 lowercase hex digits. Blacklist entries must be written
			// the same way to match.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return null;
		}
	}
}
