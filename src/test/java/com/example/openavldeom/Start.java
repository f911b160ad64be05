/*
 * Prints the application's simple class name and the launched activity's, then the text of every
 * shown TextView, found by walking the activity's decor view depth-first.
 */
package com.example.openavldeom;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The program's start under Robolectric, its host: does the host's part (the scan service's
 * binder for binding), launches the launcher activity through the real Application and prints
 * what the screen shows. Run it with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		TestSupport.registerScanService();
		Application app = RuntimeEnvironment.getApplication();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println(app.getClass().getSimpleName() + " started " + main.getClass().getSimpleName() + ":");
		print(main.getWindow().getDecorView());
	}

	static void print(View view) {
		// This case is tested before the ViewGroup case, so buttons print with their labels.
		// isShown is false when the view or any ancestor is hidden, so hidden groups print
		// nothing.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
