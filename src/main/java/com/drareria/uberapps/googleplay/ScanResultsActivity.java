/*
 * Fills the report from two intent extras: the black-listed apps, shown one per line as "name
 * (package)", and the cache byte total, shown in short file-size form. The clean button hands off
 * to the shared AppsScanManager, so the outcome goes to whichever listener was last set on it, not
 * to this screen. The other button starts ScanFilesActivity.
 */
package com.drareria.uberapps.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.drareria.uberapps.googleplay.adapter.AppsListItem;
import com.drareria.uberapps.googleplay.helper.AppsScanManager;

import java.util.ArrayList;

/**
 * Report of an app scan: the black-listed apps and the cache total that ScanActivityAVL hands
 * on. Cleaning goes through AppsScanManager, whose listener reports it; "scan files" opens the
 * file scan.
 */
public class ScanResultsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_results);

		ArrayList<AppsListItem> blackApps = getIntent().getParcelableArrayListExtra(ScanActivityAVL.EXTRA_BLACK_APPS_LIST);
		StringBuilder list = new StringBuilder();
		for (AppsListItem app : blackApps) {
			// Every entry ends in a newline, and trim() below drops the last one. An empty list
			// shows no_threats_found instead.
			list.append(app.getName()).append(" (").append(app.getPackageName()).append(")\n");
		}
		((TextView) findViewById(R.id.tv_blackapps)).setText(
				blackApps.isEmpty() ? getString(R.string.no_threats_found) : list.toString().trim());
		// Without the extra, the total reads as 0 bytes.
		long cache = getIntent().getLongExtra(ScanActivityAVL.EXTRA_APPS_CACHE, 0);
		((TextView) findViewById(R.id.tv_cache)).setText(Formatter.formatShortFileSize(this, cache));

		findViewById(R.id.btn_clean).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getInstance keeps the listener that was set earlier and only refreshes the
				// package manager and context. cleanCache then deletes on this click's thread
				// before it returns.
				AppsScanManager.getInstance(getPackageManager(), ScanResultsActivity.this).cleanCache();
			}
		});
		findViewById(R.id.btn_scanfiles).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ScanResultsActivity.this, ScanFilesActivity.class));
			}
		});
	}
}
