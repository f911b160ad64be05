/*
 * Runs ScanActivityAVL under Robolectric with two installed apps, one of them carrying 3 MiB of
 * cache. The tests check the scan screen, the stored status, the stop paths and the report handed
 * to ScanResultsActivity. Scans run off the main thread, so each test waits until the completion
 * messages of both the engine scan and the app scan appear in the AVL log.
 */
package com.drareria.uberapps.googleplay;

import static com.example.openavldeom.TestSupport.install;
import static com.example.openavldeom.TestSupport.open;
import static com.example.openavldeom.TestSupport.storage;
import static com.example.openavldeom.TestSupport.waitFor;
import static com.example.openavldeom.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.drareria.uberapps.googleplay.preferences.AppPrefs;
import com.example.openavldeom.MainActivity;
import com.example.openavldeom.TestSupport;
import com.example.openavldeom.utils.AVLR;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityAVLTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File cache;

	/**
	 * Shared with ScanFilesActivityTest, which imports it.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** How often the scan screen logged that message: each scan logs both of its ends once. */
	private static int logged(String message) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AVL")) {
			// Matching is exact, so AVLScanService's exception logs, such as "ScanFinished "
			// followed by the error, don't count.
			n += item.msg.equals(message) ? 1 : 0;
		}
		return n;
	}

	private static void waitForScans(final int scans) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both counts must equal scans, so a rescan counts as done only once both of its
				// ends have been logged again.
				return logged("ScanFinished") == scans && logged("onScanCompleted") == scans;
			}
		});
	}

	/** A black-listed app with 3 MB of cache, and an infected app that is scanned last. */
	@Before
	public void installApps() throws Exception {
		TestSupport.registerScanService();
		install("com.example.blacklisted", write(tmp.newFile("black.apk"), "clean"));
		// 3 << 20 is 3,145,728 bytes, placed under Android/data/<package>/cache, which is where
		// AppsScanManager.cacheDir looks.
		cache = TestSupport.sparse(storage("Android/data/com.example.blacklisted/cache/c.bin"), 3 << 20);
		install("com.example.infected", write(tmp.newFile("infected.apk"), TestSupport.EICAR));
	}

	private ScanActivityAVL scanFromLauncher() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ScanActivityAVL scan = open(main, AVLR.id(main, "btn_multi"), ScanActivityAVL.class);
		// This is read before waiting for the scan, so it shows the never-scanned state.
		assertEquals(scan.getString(R.string.never_scanned), text(scan, R.id.tv_status_desc));
		waitForScans(1);
		return scan;
	}

	@Test
	public void scanShowsCountsCacheAndThreatsAndStoresTheStatus() throws Exception {
		ScanActivityAVL scan = scanFromLauncher();
		assertEquals("3 / 3", text(scan, R.id.tv_appsscannedof));
		assertEquals("3 MB", text(scan, R.id.tv_appscachetotal));
		assertEquals("1", text(scan, R.id.tv_threats));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.btn_report).getVisibility());
		assertEquals("STATUS_ERROR", AppPrefs.getInstance(scan).getStatus());
	}

	@Test
	public void tappingTheMeterRescansFromZero() throws Exception {
		ScanActivityAVL scan = scanFromLauncher();
		scan.findViewById(R.id.meter).performClick();
		waitForScans(2);
		// These are the same numbers as the first pass, so the rescan's counts start again from
		// zero.
		assertEquals("3 / 3", text(scan, R.id.tv_appsscannedof));
		assertEquals("1", text(scan, R.id.tv_threats));
	}

	@Test
	public void backOrLeavingTheScreenStopsTheEngineScanWithoutAResult() throws Exception {
		// 256 << 20 is 268,435,456 bytes.
		install("com.example.zbig", TestSupport.sparse(tmp.newFile("big.apk"), 256 << 20));
		ScanActivityAVL scan = Robolectric.buildActivity(ScanActivityAVL.class).setup().get();
		scan.onBackPressed();
		TestSupport.joinEngine();
		assertTrue(scan.isFinishing());
		// The second screen leaves by pause, stop and destroy instead of back.
		Robolectric.buildActivity(ScanActivityAVL.class).setup().pause().stop().destroy();
		TestSupport.joinEngine();
		// Zero is what AVLScanService gives when stopScan is passed false: the listener is cleared
		// before the engine stops, so neither end is relayed.
		assertEquals(0, logged("ScanStop") + logged("ScanFinished"));
	}

	/** The report is tapped during a rescan, after the black-listed app's cache has grown. */
	@Test
	public void reportListsBlackListedAppsCleansTheirCacheAndOpensFileScan() throws Exception {
		final ScanActivityAVL scan = scanFromLauncher();
		// 1 << 20 adds 1,048,576 bytes beside c.bin, 4,194,304 bytes in all, which the report's
		// 4.2 MB reflects.
		TestSupport.sparse(new File(cache.getParentFile(), "d.bin"), 1 << 20);
		scan.findViewById(R.id.meter).performClick();
		scan.findViewById(R.id.btn_report).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.isFinishing();
			}
		});
		ScanResultsActivity report = Robolectric.buildActivity(ScanResultsActivity.class,
				shadowOf(scan).getNextStartedActivity()).setup().get();
		// Label and package are the same string here, joined in ScanResultsActivity's "name
		// (package)" form.
		assertEquals("com.example.blacklisted (com.example.blacklisted)", text(report, R.id.tv_blackapps));
		assertEquals("4.2 MB", text(report, R.id.tv_cache));
		report.findViewById(R.id.btn_clean).performClick();
		// walk deletes the files but only sums folders, so the cache folder itself survives.
		assertFalse(cache.exists());
		assertTrue(cache.getParentFile().isDirectory());
		// The toast comes from the listener last set on AppsScanManager, which is given the freed
		// bytes counted before deletion.
		assertEquals("Cache cleaned (4.2 MB)", ShadowToast.getTextOfLatestToast());
		open(report, R.id.btn_scanfiles, ScanFilesActivity.class);
	}
}
