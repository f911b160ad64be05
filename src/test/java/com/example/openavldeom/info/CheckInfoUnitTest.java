/*
 * Checks CheckInfoUnit's text for a finished update check, and BaseInfo's size formatting, using
 * values set by hand. The first test reuses one CheckInfoUnit and one AVLCheckUpdate and changes
 * the flags between analyInfo calls. This shows that an engine update hides the virus library one,
 * and that each call replaces the previous text.
 */
package com.example.openavldeom.info;

import static org.junit.Assert.assertEquals;

import com.avl.engine.AVLCheckUpdate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckInfoUnitTest {

	@Test
	public void engineUpdateComesFirstThenVirusLibraryElseNoUpdate() {
		AVLCheckUpdate check = new AVLCheckUpdate();
		check.engine_update = 1;
		check.engine_version = "2.0";
		// 1536 bytes is 1.5 × 1024, the "1.5 KB" expected below.
		check.engine_size = 1536;
		check.virusLib_update = 1;
		check.virusLib_version = "20261201";
		check.virusLib_size = 150L << 20;
		CheckInfoUnit info = new CheckInfoUnit(RuntimeEnvironment.getApplication());
		info.analyInfo(check);
		assertEquals("引擎是否需要更新: true \n引擎大小(MB): 1.5 KB \n引擎版本: 2.0", info.toString());
		check.engine_update = 0;
		info.analyInfo(check);
		assertEquals("病毒库是否需要更新: true \n病毒库大小(MB): 150 MB \n病毒库版本: 20261201", info.toString());
		check.virusLib_update = 0;
		info.analyInfo(check);
		assertEquals("No update available", info.toString());
	}

	@Test
	public void convertFileSizePicksTheUnitAndDropsTheDecimalAboveHundred() {
		assertEquals("1023 B", BaseInfo.convertFileSize(1023));
		assertEquals("1.0 KB", BaseInfo.convertFileSize(1024));
		// 101 × 1024 + 300 bytes is about 101.3 KB; above 100 the decimal is dropped, giving "101
		// KB".
		assertEquals("101 KB", BaseInfo.convertFileSize(101 * 1024 + 300));
		// 199 << 19 is 99.5 × 2^20 bytes, below 100, so the decimal stays.
		assertEquals("99.5 MB", BaseInfo.convertFileSize(199L << 19));
		assertEquals("1.5 GB", BaseInfo.convertFileSize(3L << 29));
	}
}
