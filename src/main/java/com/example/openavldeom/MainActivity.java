/*
 * Start screen with two buttons: one opens the single-process scan activity, the other opens
 * ScanActivityAVL. The layout and view ids are looked up by name through AVLR at runtime instead
 * of through generated constants.
 */
package com.example.openavldeom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drareria.uberapps.googleplay.ScanActivityAVL;
import com.example.openavldeom.singleprocess.ui.AVLSDKSingleActivity;
import com.example.openavldeom.utils.AVLR;

public class MainActivity extends Activity implements View.OnClickListener {

	Button btn_single;
	Button btn_multi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AVLR.layout(this, "activity_main"));

		btn_single = findViewById(AVLR.id(this, "btn_single"));
		btn_multi = findViewById(AVLR.id(this, "btn_multi"));

		btn_single.setOnClickListener(this);
		btn_multi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// Clicks are routed by comparing the clicked view with the stored button references, so a
		// click from any other view is ignored.
		if (v == btn_single) {
			Intent sIntent = new Intent(this, AVLSDKSingleActivity.class);
			startActivity(sIntent);
		} else if (v == btn_multi) {
			Intent mIntent = new Intent(this, ScanActivityAVL.class);
			startActivity(mIntent);
		}

	}

}
