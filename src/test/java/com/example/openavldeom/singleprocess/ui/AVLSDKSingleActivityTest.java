/*
 * Drives the single-process scan screen, opened from MainActivity's btn_single. It clicks the
 * screen's buttons and polls its text views on the main looper until they show the expected text.
 * One test runs a fast scan over a clean and an infected installed app, then stops a deep scan.
 * The other points the engine's update source at a temporary folder through a system property and
 * walks through check, update and check again.
 */
package com.example.openavldeom.singleprocess.ui;

import static com.example.openavldeom.TestSupport.EICAR;
import static com.example.openavldeom.TestSupport.install;
import static com.example.openavldeom.TestSupport.waitFor;
import static com.example.openavldeom.TestSupport.write;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.avl.engine.AVLEngine;
import com.example.openavldeom.MainActivity;
import com.example.openavldeom.TestSupport;
import com.example.openavldeom.utils.AVLR;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AVLSDKSingleActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AVLSDKSingleActivity screen;

	private AVLSDKSingleActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Views are looked up by their resource names through AVLR, here and in text.
		return screen = TestSupport.open(main, AVLR.id(main, "btn_single"), AVLSDKSingleActivity.class);
	}

	private String text(String id) {
		return ((TextView) screen.findViewById(AVLR.id(screen, id))).getText().toString();
	}

	/**
	 * Waits up to 20 s for an exact match, so a wrong space or newline shows as a timeout rather
	 * than a direct failure.
	 */
	private void clickAndWait(String button, final String id, final String text) throws Exception {
		screen.findViewById(AVLR.id(screen, button)).performClick();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(id).equals(text);
			}
		});
	}

	@Test
	public void fastScanShowsCountAppAndThreatAndStopEndsADeepScan() throws Exception {
		install("com.example.clean", write(tmp.newFile("clean.apk"), "clean"));
		File infected = write(tmp.newFile("infected.apk"), EICAR);
		install("com.example.infected", infected);
		open();
		// Read after installing, so it counts both apps added above plus any installed by default.
		int apps = screen.getPackageManager().getInstalledApplications(0).size();
		clickAndWait("btn_fast", "tv_app", "Scanning finished");
		// Every installed app is scanned, so the count reads apps / apps.
		assertEquals(apps + " / " + apps, text("tv_count"));
		assertEquals("EICAR-Test-File com.example.infected " + infected.getPath() + "\n", text("tv_info"));

		// The big file keeps the deep scan busy, so Stop arrives before it ends.
		TestSupport.sparse(TestSupport.storage("big.bin"), 256 << 20);
		screen.findViewById(AVLR.id(screen, "btn_deep")).performClick();
		clickAndWait("btn_stop", "tv_app", "Scanning stops");
	}

	@Test
	public void checkUpdateThenUpdateThenCheckAgainFindsNothing() throws Exception {
		File source = tmp.newFolder();
		// "2.0.0\n" is 6 bytes, the "6 B" engine size the check shows.
		write(new File(source, "engine.ver"), "2.0.0\n");
		write(new File(source, "virus.lib"), "20261201\n44d88612fea8a8f36de82e1278abb02f EICAR-Test-File\n");
		// The engine reads its update folder from this property; clearing it in finally leaves
		// other tests with no update source.
		System.setProperty(AVLEngine.UPDATE_DIR, source.getPath());
		try {
			open();
			clickAndWait("btn_check", "tv_info", "引擎是否需要更新: true \n引擎大小(MB): 6 B \n引擎版本: 2.0.0");
			// 2 means both parts were installed, since each offered version differed from the
			// current one.
			clickAndWait("btn_update", "tv_info", "Update result: 2");
			// After the update the installed versions equal the source's, so nothing is offered.
			clickAndWait("btn_check", "tv_info", "No update available");
		} finally {
			System.clearProperty(AVLEngine.UPDATE_DIR);
		}
	}
}
