/*
 * Each button maps to one AVLEngine call, with this activity as the listener for scans, update
 * checks and updates. Engine callbacks update two counters and route all text through show().
 * show() posts every change to the main thread, so views are only touched inside the posted
 * runnables.
 */
package com.example.openavldeom.singleprocess.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avl.engine.AVLCheckUpdate;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.example.openavldeom.info.CheckInfoUnit;
import com.example.openavldeom.utils.AVLR;

/**
 * Runs the AVL engine in the app's own process. Scan callbacks arrive on the engine's thread and
 * are shown on the main thread.
 */
public class AVLSDKSingleActivity extends Activity implements View.OnClickListener, AVLScanListener,
		AVLUpdateCheckCallBack, AVLUpdateCallback {

	Button btn_fast;
	Button btn_deep;
	Button btn_stop;
	Button btn_check;
	Button btn_update;
	TextView tv_count;
	TextView tv_app;
	TextView tv_info;

	/** Written on the engine's thread only. */
	int total;
	/**
	 * Counts ScanSingleIng calls since the last ScanStart.
	 */
	int scanned;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AVLR.layout(this, "activity_single"));

		btn_fast = findViewById(AVLR.id(this, "btn_fast"));
		btn_deep = findViewById(AVLR.id(this, "btn_deep"));
		btn_stop = findViewById(AVLR.id(this, "btn_stop"));
		btn_check = findViewById(AVLR.id(this, "btn_check"));
		btn_update = findViewById(AVLR.id(this, "btn_update"));
		tv_count = findViewById(AVLR.id(this, "tv_count"));
		tv_app = findViewById(AVLR.id(this, "tv_app"));
		tv_info = findViewById(AVLR.id(this, "tv_info"));

		btn_fast.setOnClickListener(this);
		btn_deep.setOnClickListener(this);
		btn_stop.setOnClickListener(this);
		btn_check.setOnClickListener(this);
		btn_update.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_fast || v == btn_deep) {
			// tv_info is cleared before each scan because ScanSingleEnd only appends to it. Stop,
			// check and update leave it as it is.
			tv_info.setText("");
			if (v == btn_fast) {
				AVLEngine.fastScan(this);
			} else {
				AVLEngine.deepScan(this);
			}
		} else if (v == btn_stop) {
			AVLEngine.stopScan();
		} else if (v == btn_check) {
			AVLEngine.checkUpdate(this);
		} else if (v == btn_update) {
			AVLEngine.update(this);
		}
	}

	/** Sets or appends text on the main thread. */
	private void show(final TextView view, final String text, final boolean append) {
		// text and view are captured as final because the runnable runs later on the main thread.
		// Append adds the newline itself.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (append) {
					view.append(text + "\n");
				} else {
					view.setText(text);
				}
			}
		});
	}

	@Override
	public void ScanStart() {
		// The count is reset so a second scan starts from 0 rather than carrying on from the
		// first.
		scanned = 0;
		show(tv_app, "Scanning starts", false);
	}

	@Override
	public void ScanCount(int count) {
		total = count;
		// The counter starts at "0 / count"; with a count of 40 it reads "0 / 40" until the first
		// app.
		show(tv_count, "0 / " + count, false);
	}

	@Override
	public void ScanSingleIng(String appname, String pkgname, String path) {
		// The counter is incremented before display, so the first app shows "1 / 40".
		scanned++;
		show(tv_count, scanned + " / " + total, false);
		show(tv_app, appname, false);
	}

	@Override
	public void ScanSingleEnd(int result, String virusname, String pkgname, String samplename) {
		// A result of 0 adds nothing. Any other result adds one line with virusname, package and
		// sample to the hit list.
		if (result != 0) {
			show(tv_info, virusname + " " + pkgname + " " + samplename, true);
		}
	}

	@Override
	public void ScanStop() {
		show(tv_app, "Scanning stops", false);
	}

	@Override
	public void ScanFinished() {
		show(tv_app, "Scanning finished", false);
	}

	@Override
	public void onCrash() {
		show(tv_app, "Scan abnormal, please re-scan", false);
	}

	@Override
	public void UpdateCheckEnd(AVLCheckUpdate checkUpdate) {
		// CheckInfoUnit parses the check result, and its text replaces tv_info, hit list included.
		CheckInfoUnit info = new CheckInfoUnit(this);
		info.analyInfo(checkUpdate);
		show(tv_info, info.toString(), false);
	}

	@Override
	public void UpdateEnd(int result) {
		show(tv_info, "Update result: " + result, false);
	}
}
