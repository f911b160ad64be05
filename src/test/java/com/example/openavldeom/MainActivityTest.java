/*
 * Launches MainActivity under Robolectric and checks that it runs under AVLApplication and shows
 * both btn_single and btn_multi, which are found by name through AVLR.
 */
package com.example.openavldeom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.openavldeom.utils.AVLR;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsBothButtonsUnderTheEngineApplication() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(AVLApplication.class, main.getApplication().getClass());
		assertEquals(View.VISIBLE, main.findViewById(AVLR.id(main, "btn_single")).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(AVLR.id(main, "btn_multi")).getVisibility());
	}
}
