/*
 * Runs two app scans side by side and shows their progress on one screen: the AVL engine scanner
 * reports through the AVLScanListener callbacks, while AppsScanManager reports through
 * OnActionListener. Both write the shared counters appcounter and totalappcounter and the
 * scanIsRunning flag, and both finishing callbacks write the stored status, so whichever finishes
 * last decides it. ScanFinished shows an interstitial or reveals the report button. The button
 * opens ScanResultsActivity at once if onScanCompleted has delivered the app list; otherwise it
 * waits for that list through reportRequested. Both scanners are stopped on back or when the
 * screen is destroyed.
 */
package com.drareria.uberapps.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Messenger;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.avl.engine.AVLUpdateCallback;
import com.avl.engine.AVLUpdateCheckCallBack;
import com.db.circularcounter.CircularCounter;
import com.example.openavldeom.multiprocess.AVLScanner;
import com.example.openavldeom.multiprocess.ScanListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drareria.uberapps.googleplay.adapter.AppsListItem;
import com.drareria.uberapps.googleplay.helper.AppsScanManager;
import com.drareria.uberapps.googleplay.metrics.MetricsUtility;
import com.drareria.uberapps.googleplay.preferences.AppPrefs;

import java.util.ArrayList;

/**
 * Acts as the listener for both scanners, so the callbacks of each land in this one object and
 * update the same views and counters.
 */
public class ScanActivityAVL extends Activity implements
		AppsScanManager.OnActionListener,AVLScanListener {
	private LinearLayout mainLayout;
	private ImageView ivStatus;
	private TextView tvStatus;
	private TextView tvStatusDesc;
	private CircularCounter meter;

	private TextView tvScanElement;
	private TextView tvScannedOf;
	private TextView tvCacheTotal;
	private TextView tvThreats;
	private Button btnReport;

	private AppPrefs preferences;
	private AppsScanManager appsScanManager = null;

	private ArrayList<AppsListItem> appsList = new ArrayList<AppsListItem>();

	private boolean scanIsRunning = false;

	/**
	 * Apps reported by the AVL engine so far. Only ScanSingleIng increments it, and
	 * resetProgressWheel zeroes it when a scan starts.
	 */
	private int appcounter = 0;
	/**
	 * Denominator of the progress. onCreate seeds it with the installed-app count, then
	 * onScanStarted and ScanCount overwrite it, and the later of the two wins.
	 */
	private int totalappcounter = 0;
	/**
	 * Apps the AVL engine flagged in this run, counted by ScanSingleEnd and read by ScanFinished
	 * to choose the stored status.
	 */
	private int riskyapps = 0;
	/**
	 * Cache bytes from onScanCompleted.
	 */
	private long mCacheCount;
	/**
	 * False from the start of a scan until onScanCompleted brings the apps and their cache. A
	 * report tapped before that sets reportRequested, and onScanCompleted then opens it.
	 */
	private boolean appsScanCompleted = false;
	private boolean reportRequested = false;

	private String[] colors;

	private InterstitialAd interstitialAds;


	
	// AVL部分
	AVLScanner mAVLScanner;
	ScanListener mIScanListener;
	Messenger mMessenger;
	AVLScanListener mAVLScanListener;

	AVLUpdateCheckCallBack mAVLUpdateCheckCallBack;
	AVLUpdateCallback mAVLUpdateCallback;

	public static final int FAST_SCAN = 0x01;
	public static final int DEEP_SCAN = 0x02;
	public static final int STOP_SCAN = 0x03;
	public static final int CHECK_UPDATE = 0x04;
	public static final int UPDATE = 0x05;
	public static final int KILL = 0x06;

	/**
	 * Intent keys for the results screen: the blacklisted apps and the cache byte count.
	 */
	public  static String EXTRA_BLACK_APPS_LIST = "AV_BLACK_APPS_LIST";
	public  static String EXTRA_APPS_CACHE = "AV_APPS_CACHE";
	/**
	 * Set only by onBackPressed, so onDestroy knows the scanners are already stopped.
	 */
	boolean isStop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//avl
		AVLEngine.Init(this);//初始化
		// The engine is initialised first, then the scanner is built and given its listener before
		// initAppsScan asks it for a fast scan.
		mAVLScanner = new AVLScanner(this);
		mIScanListener = new ScanListener(this);

		mAVLScanner.setIScanListener(mIScanListener);
		Log.d("AVL", "Avl Engine Init");
		// Gives the meter a total before either scanner reports its own count.
		totalappcounter = getPackageManager().getInstalledApplications(
				PackageManager.GET_META_DATA).size();

		Log.d("AVL", "ScanActivity");
		// The layout must be set before the ad and view setup below, because they all look views
		// up by id.
		this.setContentView(R.layout.activity_scan);

		// 状态信息保存在AppPrefs 中
		this.preferences = AppPrefs.getInstance(this);

		initBannerAds();
		initInterstitialAds();
		initLayout();
		// scanIsRunning is still false from its initializer here, so a scan starts on every
		// creation.
		if (this.scanIsRunning == false) {
			initAppsScan();
		} 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unless back has stopped them, the scans stop with the screen, which also unbinds the
		// scan service.
		if (!isStop) {
			mAVLScanner.stopScan(false);
			appsScanManager.killThreads();
		}
		Log.d("AVL", "unbindService(mServiceConnection)");
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		scanIsRunning = false;
		// Both scanners are stopped before super finishes the activity, and isStop tells
		// onDestroy so.
		isStop = true;
		mAVLScanner.stopScan(false);
		appsScanManager.killThreads();
		super.onBackPressed();
	}

	private void initBannerAds() {
		AdView adView = this.findViewById(R.id.scan_adView);
		// Emulators receive test ads.
		AdRequest adRequest = new AdRequest.Builder()
											.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
											.build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLeftApplication() {
				// Called when the user clicks on an ad
				MetricsUtility.onLeftAplicationBannerAd(ScanActivityAVL.this);
			}
		});
	}

	private void initLayout() {
		// Load views
		this.mainLayout = this.findViewById(R.id.scan_layout);
		this.ivStatus = this.findViewById(R.id.iv_status);
		this.tvStatus = this.findViewById(R.id.tv_status_title);
		this.tvStatusDesc = this.findViewById(R.id.tv_status_desc);

		// Check time since last scan
		// -------
		if (this.preferences.getLongTimeSinceScan() == true && !this.preferences.getStatus().equals("STATUS_ERROR")) {
			// A stale scan is downgraded to a warning, but a stored error is kept so the threat
			// state stays shown.
			this.preferences.setStatus("STATUS_WARNING");
		}
		// -------

		// Change layout according to status of last scan
		this.changeStatusLayout();

		// Meter colors come from resources; the fourth one is the background
		this.colors = getResources().getStringArray(R.array.colors);
		// colors needs at least four parseable entries: indexes 0 to 2 for the rings and 3 for the
		// background.
		this.meter = findViewById(R.id.meter);
		this.meter
				.setFirstWidth(
						getResources().getDimension(
								R.dimen.first))
				.setFirstColor(
						Color.parseColor(this.colors[0]))
				.setSecondWidth(
						getResources().getDimension(
								R.dimen.second))
				.setSecondColor(
						Color.parseColor(this.colors[1]))
				.setThirdWidth(
						getResources().getDimension(
								R.dimen.third))
				.setThirdColor(
						Color.parseColor(this.colors[2]))
				.setBackgroundColor(
						Color.parseColor(this.colors[3]));
		this.meter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the meter starts a new scan only while no scan is flagged as running.
				if(!scanIsRunning){
					initAppsScan();
				}
			}
		});


		this.tvScanElement = this.findViewById(R.id.tv_scanelement);
		this.tvScannedOf = this.findViewById(R.id.tv_appsscannedof);
		this.tvCacheTotal = this.findViewById(R.id.tv_appscachetotal);
		this.tvThreats = this.findViewById(R.id.tv_threats);
		this.tvScanElement.setText("");
		this.tvScannedOf.setText("-- / --");
		this.tvCacheTotal.setText("--");
		this.tvThreats.setText("0");

		this.btnReport = this.findViewById(R.id.btn_report);
		this.btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appsScanCompleted) {
					jumpToResultsActivity(mCacheCount);
				} else {
					reportRequested = true;
				}
			}
		});
		// Stays hidden until ScanFinished or the closing interstitial reveals it.
		this.btnReport.setVisibility(View.INVISIBLE);

	}

	private void initAppsScan() {
		// The counters are reset and appsScanCompleted is cleared before either scanner starts, so
		// the new run counts from zero and a report tap waits for this run's app list.
		resetProgressWheel();
		this.appsScanCompleted = false;
		//avl
		Log.d("AVL", "Request a FAST SCAN");
		mAVLScanner.fastScan();

		// The listener is pointed at this activity before scanApps runs, so the manager's
		// callbacks reach this screen.
		this.appsScanManager = AppsScanManager.getInstance(getPackageManager(), this);
		this.appsScanManager.setOnActionListener(this);
		this.appsScanManager.scanApps();
	}

	private void resetProgressWheel() {
		// totalappcounter is left alone; the next count callback replaces it.
		this.meter.setValues(0,0,0);
		this.appcounter = 0;
		this.riskyapps = 0;
		this.tvThreats.setText("0");

	}

	private void updateProgressWheel(int i, int total) {

		// The float cast keeps the fraction: i=5 and total=20 give 0.25, which rounds to 25
		// percent.
		float perc = (float) i / total;
		int progressInPercent = Math.round(perc * 100);

		// The three rings get the percentage times one, two and three, so 25 percent sets 25, 50
		// and 75.
		this.meter.setValues(progressInPercent, progressInPercent*2, progressInPercent*3);
	}

	private void changeStatusLayout() {
		String st = this.preferences.getStatus();
		this.mainLayout.setBackgroundColor(Color.TRANSPARENT);
		Resources res = this.getResources();
		// Any status other than OK or WARNING, including STATUS_ERROR, falls to the threat layout
		// in the last branch.
		if (st.equals("STATUS_OK") == true) {
			this.mainLayout.setBackgroundDrawable(
					res.getDrawable(R.drawable.bg_normal)
			);
			this.ivStatus.setImageDrawable(
					res.getDrawable(R.drawable.ic_status_ok)
			);
			this.tvStatus.setText(
					res.getString(R.string.status_ok)
			);
			this.tvStatusDesc.setText(
					res.getString(R.string.no_threats_found)
			);
		}
		else if (st.equals("STATUS_WARNING") == true) {
			this.mainLayout.setBackgroundDrawable(
					res.getDrawable(R.drawable.bg_warning)
			);
			this.ivStatus.setImageDrawable(
					res.getDrawable(R.drawable.ic_status_warning)
			);
			this.tvStatus.setText(
					res.getString(R.string.status_warning)
			);
			// First run takes precedence over a long time since the last scan; if neither holds,
			// the description keeps the text from the layout.
			if (this.preferences.getFirstRun() == true) {
				this.tvStatusDesc.setText(
						res.getString(R.string.never_scanned)
				);
			}
			else if(this.preferences.getLongTimeSinceScan() == true) {
				this.tvStatusDesc.setText(
						res.getString(R.string.long_time_since_last_scan)
				);
			}
		}
		else {
			this.mainLayout.setBackgroundDrawable(
					res.getDrawable(R.drawable.bg_error)
			);
			this.ivStatus.setImageDrawable(
					res.getDrawable(R.drawable.ic_status_threat)
			);
			this.tvStatus.setText(
					res.getString(R.string.status_threat)
			);
			this.tvStatusDesc.setText(
					res.getString(R.string.status_threats_found)
			);
		}
	}

	private void jumpToResultsActivity(long cacheCount) {
		Log.d("AVL", "jumpToResultsActivity");
		Intent intent = new Intent().setClass(this.getBaseContext(), ScanResultsActivity.class);

		// appsList is the one that onScanCompleted brought.
		ArrayList<AppsListItem> blackApps = new ArrayList<AppsListItem>();
		AppsListItem app;
		// Only blacklisted apps are passed on, so a list with none of them sends an empty list.
		for(int i=0;i<this.appsList.size();i++) {
			app = this.appsList.get(i);
			if(app.getIsBlackListedApp()) {
				blackApps.add(app);
			}
		}

		intent.putParcelableArrayListExtra(EXTRA_BLACK_APPS_LIST, blackApps);
		intent.putExtra(EXTRA_APPS_CACHE, cacheCount);

		this.startActivity(intent);

		// Finishing runs onDestroy with isStop still false, which stops both scanners.
		this.finish();
	}

	private void initInterstitialAds() {
		this.interstitialAds = new InterstitialAd(this);
		this.interstitialAds.setAdUnitId(getString(R.string.admob_interstitial_id));
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		adRequestBuilder.addTestDevice("TEST_DEVICE_ID_PLACEHOLDER");
		AdRequest adr = adRequestBuilder.build();
		MetricsUtility.onLoadInterstitialAd(this);
		this.interstitialAds.loadAd(adr);
		this.interstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Called when the interstitial ad is closed
				MetricsUtility.onCloseInterstitialAd(ScanActivityAVL.this);
				// Reveals the report button once the ad shown by ScanFinished is dismissed.
				btnReport.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdLeftApplication() {
				// Called when the user leaves the apps after clicking on
				// the interstitial ad
				MetricsUtility.onLeftAplicationInterstitialAd(ScanActivityAVL.this);
			}
		});
	}

	/*
	 * OnActionListener
	 */
	@Override
	public void onScanStarted(int appsCount) {
		this.scanIsRunning = true;

		// appcounter may already be above zero if AVL callbacks arrived first.
		this.tvScannedOf.setText(this.appcounter + " / " + appsCount );
		this.totalappcounter = appsCount;
		Log.d("AVL","onScanStarted: count:"+ this.totalappcounter);
	}



	@Override
	public void onScanProgressUpdated(int i, int total, String appName, long cacheCount, int threatsFound) {
		Log.d("AVL", "onScanProgressUpdated");

		// The meter uses appcounter, which only ScanSingleIng advances, so this callback's i and
		// total do not move it.
		this.updateProgressWheel(appcounter, this.totalappcounter);

		// Bytes are converted to whole megabytes, truncating: 15,728,640 bytes gives 15 MB, and
		// anything under 1,048,576 shows 0 MB.
		int cacheCountIng = (int) (cacheCount / (1024 * 1024L));
	    this.tvCacheTotal.setText(Integer.toString(cacheCountIng) + " MB");

		// From 11 MB up, the label turns orange.
		if(cacheCountIng>10){
		    this.tvCacheTotal.setTextColor(getResources().getColor(R.color.textorangecolor));			
		}


	}

	@Override
	public void onScanCompleted(ArrayList<AppsListItem> apps, long cacheCount, int detectedThreats) {
		Log.d("AVL", "onScanCompleted");
		// The list is kept for jumpToResultsActivity, which may run later from the report button.
		this.appsList = apps;
		this.tvScanElement.setText("");
		this.mCacheCount = cacheCount;
		// ScanFinished also writes the status from riskyapps, so the later of the two callbacks
		// decides the stored value.
		if(detectedThreats>0){
			this.preferences.setStatus("STATUS_ERROR");
		} else{
			this.preferences.setStatus("STATUS_OK");
		}
		this.scanIsRunning = false;
		this.appsScanCompleted = true;
		// A report tapped during the scan opens now.
		if (this.reportRequested) {
			jumpToResultsActivity(cacheCount);
		}
	}
	
	@Override
	public void ScanSingleIng(String appname, String pkgname, String path) {
		Log.d("AVL", "ScanSingleIng");
		// Each app the AVL engine scans adds one: with a total of 40, the tenth call shows 10 / 40
		// and sets the meter to 25, 50 and 75.
		this.appcounter++;
		this.tvScanElement.setText(appname);

	    this.tvScannedOf.setText(this.appcounter + " / " + this.totalappcounter );
		
		updateProgressWheel(appcounter, this.totalappcounter);
		
		Log.d("AVL", "ScanSingleIng Scanning apps");	}





	
	@Override
	public void onCleanStarted() {
		Log.d("AVL", "onCleanStarted");
	}




	@Override
	public void onCleanCompleted(long cacheSize) {
		Log.d("AVL", " onCleanCompleted");
		// formatShortFileSize turns the byte count into a short, human-readable size for the
		// toast.
		Toast.makeText(ScanActivityAVL.this,getString(R.string.cache_cleaned)+" ("+Formatter.formatShortFileSize(ScanActivityAVL.this, cacheSize)+")",Toast.LENGTH_LONG).show();
		
	}



	@Override
	public void ScanCount(int count) {
		Log.d("AVL", "ScanCount");

        this.tvScannedOf.setText(this.appcounter + " / " + count );//显示扫描数：1/10
		
		// The AVL engine's own count replaces the total used by ScanSingleIng and the meter.
		this.totalappcounter = count;
	}






	@Override
	public void ScanFinished() {
		Log.d("AVL", "ScanFinished");
		this.scanIsRunning = false;
		if(this.riskyapps>0){
			this.preferences.setStatus("STATUS_ERROR");
		} else{
			this.preferences.setStatus("STATUS_OK");
		}
		// Without a loaded interstitial the report button appears at once; otherwise onAdClosed
		// reveals it.
		if (this.interstitialAds != null) {
			if (this.interstitialAds.isLoaded()) {
				this.interstitialAds.show();
			} else {
				this.btnReport.setVisibility(View.VISIBLE);
			}
		} else {
			this.btnReport.setVisibility(View.VISIBLE);
		}
	
		
	}






	@Override
	public void ScanStart() {
		Log.d("AVL", "ScanStart");
		tvScanElement.setText("Scanning starts");
		
	}






	@Override
	public void ScanStop() {
		Log.d("AVL", "ScanStop");
		tvScanElement.setText("Scanning stops");
		
	}






	@Override
	public void onCrash() {
		Log.d("AVL", "onCrash");
		Toast.makeText(this, "Scan abnormal，Please re-scan", Toast.LENGTH_LONG).show();
		
	}






	@Override
	public void ScanSingleEnd(int result, String virusname, String pkgname,
			String Samplename) {
		Log.d("AVL", "ScanSingleEnd");

		// Any nonzero result counts as a risky app.
		if(result!=0) {
			this.riskyapps++;				
		}
		// The label stays "0" until the first threat.
		if(this.riskyapps>0) {
			this.tvThreats.setTextColor(getResources().getColor(R.color.textlightredcolor));
			this.tvThreats.setText(Integer.toString(this.riskyapps));				
		}
	}









}
