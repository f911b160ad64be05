/*
 * Shared helpers for the Robolectric tests: they register the scan service's binder in-process,
 * create sample files and fake installed apps, and drive the main looper while the engine works on
 * its own thread. A test first builds its fixture with write, sparse, storage and install. It then
 * starts a scan or clicks a button and calls waitFor or joinEngine, which run the callbacks posted
 * to the main thread until a result shows. open moves from one activity to the next. All state is
 * Robolectric's: the application, its package manager shadow, the environment shadow and the main
 * looper.
 */
package com.example.openavldeom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.example.openavldeom.multiprocess.service.AVLScanService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.Callable;

/** The host's part and the test data that the tests share. */
public class TestSupport {
	/**
	 * Content that the scan tests write into samples; they expect files holding it to be reported
	 * as EICAR-Test-File.
	 */
	public static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

	/** What the host does for binding: registers AVLScanService's binder. */
	public static void registerScanService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, AVLScanService.class);
		// setupService creates the service through its lifecycle, and its onBind result answers
		// any bindService with an equal intent, so binding works without a second process. Call
		// this before anything binds, as AVLScannerTest's @Before does.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, AVLScanService.class),
				Robolectric.setupService(AVLScanService.class).onBind(intent));
	}

	/**
	 * Creates the parent folders, then overwrites the file, one byte per char through ISO-8859-1.
	 * It returns the same file so calls can nest, as in install(name, write(...)).
	 */
	public static File write(File file, String content) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("ISO-8859-1"));
		}
		return file;
	}

	/** A file of zeros that takes the engine a while to hash, without filling the disk. */
	public static File sparse(File file, long size) throws IOException {
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			// setLength extends the file without writing data, so the 256 MB files the tests use
			// take little disk where sparse files are supported, yet reading them still gives size
			// zero bytes.
			out.setLength(size);
		}
		return file;
	}

	/** A file on external storage, which is mounted from now on. */
	public static File storage(String path) {
		// Sets the shadow state on every call and never resets it. The file is not created, so
		// callers pass the result to write or sparse.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return new File(Environment.getExternalStorageDirectory(), path);
	}

	/** Installs an app whose APK is that file. */
	public static void install(String packageName, File apk) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The engine's app scan hashes sourceDir, so this file's content decides whether the app
		// counts as infected.
		info.applicationInfo.sourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main thread's posts until the condition holds, or fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 2000 rounds of 10 ms make the 20 s limit. Idling first means a condition made true by a
		// queued post is seen in the same round.
		for (int i = 0; i < 2000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue("timed out", false);
	}

	/** Waits for the engine's scans to end, then runs what they posted to the main thread. */
	public static void joinEngine() throws InterruptedException {
		// Matches the name the engine gives its scan thread. Threads that already ended are not in
		// the map, and one started after this loop is not waited for.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("AVLEngine")) {
				thread.join();
			}
		}
		// Idling after the join means every callback the scan posted is already queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the view and returns the activity it started, built and set up. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		from.findViewById(viewId).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		// The started class name is the failure message, so a wrong target shows what was opened
		// instead.
		assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(type.getName()));
		// setup runs create, start, resume and visible, so the returned activity's views can be
		// found and clicked.
		return Robolectric.buildActivity(type, next).setup().get();
	}
}
