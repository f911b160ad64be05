/*
 * Runs ScanFilesActivity under Robolectric against files written to external storage. The tests
 * check the scan count, the threat count and the status panel that AppPrefs drives. Each scan()
 * builds a fresh screen and waits until its results layout is visible.
 */
package com.drareria.uberapps.googleplay;

import static com.drareria.uberapps.googleplay.ScanActivityAVLTest.text;
import static com.example.openavldeom.TestSupport.storage;
import static com.example.openavldeom.TestSupport.waitFor;
import static com.example.openavldeom.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Environment;
import android.view.View;

import com.drareria.uberapps.googleplay.preferences.AppPrefs;
import com.example.openavldeom.MainActivity;
import com.example.openavldeom.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ScanFilesActivityTest {

	private static ScanFilesActivity scan() throws Exception {
		final ScanFilesActivity scan = Robolectric.buildActivity(ScanFilesActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return scan.findViewById(R.id.ll_results).getVisibility() == View.VISIBLE;
			}
		});
		return scan;
	}

	@Test
	public void scanCountsTheFilesFindsEicarAndBackOpensTheLauncher() throws Exception {
		// Three files sit in two folders, and only files are counted, so the expected total is 3.
		// Only the EICAR file is expected to match.
		write(storage("Download/eicar.com"), TestSupport.EICAR);
		write(storage("Download/a.txt"), "a");
		write(storage("b.txt"), "b");
		ScanFilesActivity scan = scan();
		assertEquals("3", text(scan, R.id.tv_appsscannedof));
		assertEquals("1", text(scan, R.id.tv_threats));
		assertFalse(ShadowLog.getLogsForTag("METRICS").isEmpty());
		TestSupport.open(scan, R.id.iv_btnback, MainActivity.class);
	}

	@Test
	public void unmountedStorageEndsTheScanWithNoFiles() throws Exception {
		write(storage("a.txt"), "a");
		// Removed storage ends the scan before any walking, so the count stays 0 even though a.txt
		// exists.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("0", text(scan(), R.id.tv_appsscannedof));
	}

	@Test
	public void statusPanelShowsFirstRunStaleScanOkAndThreats() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		assertPanel(R.string.status_warning, R.string.never_scanned);
		// setStatus stores last_scan as now, so the panel shows neither the first-run nor the
		// stale state.
		AppPrefs.getInstance(app).setStatus("STATUS_OK");
		assertPanel(R.string.status_ok, R.string.no_threats_found);
		app.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit()
				.putLong("last_scan", System.currentTimeMillis() - 8 * 24 * 3600 * 1000L).commit();
		assertPanel(R.string.status_warning, R.string.long_time_since_last_scan);
		// STATUS_ERROR stamps a fresh last_scan, so the threat panel shows instead of the stale
		// warning.
		AppPrefs.getInstance(app).setStatus("STATUS_ERROR");
		assertPanel(R.string.status_threat, R.string.status_threats_found);
	}

	private static void assertPanel(int title, int desc) throws Exception {
		ScanFilesActivity scan = scan();
		assertEquals(scan.getString(title), text(scan, R.id.tv_status_title));
		assertEquals(scan.getString(desc), text(scan, R.id.tv_status_desc));
	}
}
