/*
 * Drives AVLScanner against the engine through the in-process service binding. Each callback
 * passed on by ScanListener is recorded as a string, with a check that it arrived on the main
 * thread. Each test makes samples on external storage or as installed apps and starts a scan. It
 * then waits, pumping the main looper, for one event before comparing the whole event list.
 */
package com.example.openavldeom.multiprocess;

import static com.example.openavldeom.TestSupport.EICAR;
import static com.example.openavldeom.TestSupport.storage;
import static com.example.openavldeom.TestSupport.waitFor;
import static com.example.openavldeom.TestSupport.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.Looper;

import com.avl.engine.AVLScanListener;
import com.example.openavldeom.TestSupport;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AVLScannerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/** What the wrapped listener heard, each on the main thread, in order. */
	private final List<String> events = new ArrayList<String>();
	private AVLScanner scanner;

	@Before
	public void bind() {
		// Registered before the scanner is built, so any bind it makes to AVLScanService is
		// answered.
		TestSupport.registerScanService();
		scanner = new AVLScanner(app);
		scanner.setIScanListener(new ScanListener(new AVLScanListener() {
			private void add(String event) {
				// The engine calls listeners from its own thread, so this fails the test if the
				// wrapped listener is reached anywhere but the main thread.
				assertSame(Looper.getMainLooper(), Looper.myLooper());
				events.add(event);
			}

			public void ScanStart() {
				add("start");
			}

			public void ScanCount(int count) {
				add("count " + count);
			}

			// Not recorded, so the expected lists need not name every sample.
			public void ScanSingleIng(String appname, String pkgname, String path) {
			}

			public void ScanSingleEnd(int result, String virusname, String pkgname, String samplename) {
				// Only infected samples are recorded, as virus name and path.
				if (result != 0) {
					add(virusname + " " + samplename);
				}
			}

			public void ScanStop() {
				add("stop");
			}

			public void ScanFinished() {
				add("finished");
			}

			public void onCrash() {
				add("crash");
			}
		}));
	}

	private void waitForEvent(final String event) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.contains(event);
			}
		});
	}

	private void assertScan(String... expected) throws Exception {
		// The list is compared only once finished arrives. Clearing it lets the next scan in the
		// same test start from an empty list.
		waitForEvent("finished");
		assertEquals(Arrays.asList(expected), events);
		events.clear();
	}

	@Test
	public void fastDeepAndSdScansReachTheListenerOnTheMainThread() throws Exception {
		File apk = write(tmp.newFile("infected.apk"), EICAR);
		TestSupport.install("com.example.infected", apk);
		File eicar = write(storage("docs/eicar.com"), EICAR);
		write(storage("docs/note.txt"), "note");
		write(storage("other.txt"), "other");
		// Counts every installed app, the infected one included, because fast and deep scans take
		// one sample per app.
		int apps = app.getPackageManager().getInstalledApplications(0).size();

		scanner.fastScan();
		assertScan("start", "count " + apps, "EICAR-Test-File " + apk, "finished");
		scanner.deepScan();
		// apps + 3: the deep scan adds the three files on external storage to the apps.
		assertScan("start", "count " + (apps + 3), "EICAR-Test-File " + apk, "EICAR-Test-File " + eicar, "finished");
		scanner.sdScan(Arrays.asList(eicar.getParent()));
		// count 2: only docs/eicar.com and docs/note.txt lie under that folder.
		assertScan("start", "count 2", "EICAR-Test-File " + eicar, "finished");
	}

	@Test
	public void stopFromAnUnboundScannerStillStopsTheScan() throws Exception {
		// Two 256 MB files keep the engine hashing long enough for the stop to land mid-scan.
		TestSupport.sparse(storage("big1.bin"), 256 << 20);
		TestSupport.sparse(storage("big2.bin"), 256 << 20);
		scanner.deepScan();
		waitForEvent("start");
		// A second, separate scanner asks for the stop. The first scanner's listener must still
		// hear stop, and never finished.
		new AVLScanner(app).stopScan();
		waitForEvent("stop");
		assertEquals(-1, events.indexOf("finished"));
	}
}
