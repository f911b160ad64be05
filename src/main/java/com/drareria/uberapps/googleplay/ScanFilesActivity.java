/*
 * Runs a file scan through the shared FilesScanManager and shows its progress on a spinning wheel,
 * with running file and threat counts. onCreate sets up ads and views, then starts the scan; the
 * manager's callbacks switch the screen between the progress panel and the results panel. When the
 * scan completes, a loaded interstitial is shown and the results panel appears only after it
 * closes; otherwise the results appear at once. The time of the last user interaction is kept so
 * onPause can pass it to the metrics, and the back icon shown with the results returns to
 * MainActivity.
 */
package com.drareria.uberapps.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.drareria.uberapps.googleplay.helper.FilesScanManager;
import com.drareria.uberapps.googleplay.helper.ProgressWheel;
import com.drareria.uberapps.googleplay.metrics.MetricsUtility;
import com.drareria.uberapps.googleplay.preferences.AppPrefs;
import com.example.openavldeom.MainActivity;

public class ScanFilesActivity extends Activity implements FilesScanManager.OnActionListener {

    private LinearLayout mainLayout;
    private ImageView ivStatus;
    private TextView tvStatus;
    private TextView tvStatusDesc;
    private LinearLayout llProgressWheel;
    private LinearLayout llResults;

    private ImageView ivButtonBack;

    private TextView tvScanElement;
    private TextView tvScannedOf;
    private TextView tvThreats;

    private AppPrefs preferences;

    private ProgressWheel progressWheel;
    private InterstitialAd interstitialAds;

    private boolean scanIsRunning = false;
    private FilesScanManager filesScanManager = null;

    /**
     * Time in milliseconds of the last touch or key, set by onUserInteraction; 0 until the first
     * one.
     */
    long userInteractionTime = 0;
    /**
     * Same keys and values as in ScanActivityAVL.
     */
    public  static String EXTRA_BLACK_APPS_LIST = "AV_BLACK_APPS_LIST";
    public  static String EXTRA_APPS_CACHE = "AV_APPS_CACHE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MetricsUtility.onCreateMetrics(this);

        // The layout must be set before the ad and view setup, because they look views up by id.
        this.setContentView(R.layout.activity_scanfiles);
        this.preferences = AppPrefs.getInstance(this);

        this.initBannerAds();
        this.initInterstitialAds();

        this.initLayout();

        // scanIsRunning is still false from its initializer, so the scan starts on every creation.
        if(this.scanIsRunning==false) this.initFilesScan();
    }

    @Override
    public void onUserInteraction(){
        // Every touch or key refreshes the timestamp that onPause hands to MetricsUtility.
        this.userInteractionTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Override
    public void onPause() {
        super.onPause();
        MetricsUtility.onPauseMetrics(this, userInteractionTime);
    }

    @Override
    public void onResume() {
        super.onResume();
        MetricsUtility.onResumeMetrics(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.scanIsRunning = false;
        // filesScanManager is set by initFilesScan during onCreate, so it exists by the time back
        // is pressed.
        this.filesScanManager.killThreads();
        MetricsUtility.onBackPressedMetrics(this);
    }

    private void initBannerAds() {
        AdView adView = this.findViewById(R.id.scan_adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                // Called when the user clicks on an ad
                MetricsUtility.onLeftAplicationBannerAd(ScanFilesActivity.this);
            }
        });
    }

    private void initLayout() {
        // Load views
        this.mainLayout = this.findViewById(R.id.scan_layout);
        this.ivStatus = this.findViewById(R.id.iv_status);
        this.tvStatus = this.findViewById(R.id.tv_status_title);
        this.tvStatusDesc = this.findViewById(R.id.tv_status_desc);
        this.llProgressWheel = this.findViewById(R.id.ll_progresswheel);
        this.llResults = this.findViewById(R.id.ll_results);

        this.ivButtonBack = this.findViewById(R.id.iv_btnback);
        this.ivButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The jump is marked in the metrics before MainActivity opens, and finishing this
                // screen keeps it off the back stack.
                MetricsUtility.setActivityJump(true, ScanFilesActivity.this);
                Intent nextScreen = new Intent(ScanFilesActivity.this,MainActivity.class);
                ScanFilesActivity.this.startActivity(nextScreen);
                ScanFilesActivity.this.finish();
            }
        });
        // Check time since last scan
        // -------
        if(this.preferences.getLongTimeSinceScan()==true  && !this.preferences.getStatus().equals("STATUS_ERROR")) {
            // A stale scan downgrades the status to a warning, but an error status is kept; this
            // screen writes no other status.
            this.preferences.setStatus("STATUS_WARNING");
        }
        // -------

        // Change layout according to status of last scan
        this.changeStatusLayout();


        this.progressWheel = this.findViewById(R.id.pw_spinner);
        this.progressWheel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks on the spinner are ignored
            }
        });
        this.tvScanElement = this.findViewById(R.id.tv_scanelement);
        this.tvScannedOf = this.findViewById(R.id.tv_appsscannedof);
        this.tvThreats = this.findViewById(R.id.tv_threats);
        this.tvScanElement.setText("");
        // The counters stay blank until the first progress update.
        this.tvScannedOf.setText("");
        this.tvThreats.setText("");
    }

    private void initFilesScan() {
        // The shared manager's listener is pointed at this activity before scanFiles starts the
        // work.
        this.filesScanManager = FilesScanManager.getInstance(this);
        this.filesScanManager.setOnActionListener(this);
        this.filesScanManager.scanFiles();
    }

    private void showResults() {
        // Swaps the spinner panel for the results and brings back the back icon that onScanStarted
        // hid.
        llProgressWheel.setVisibility(View.GONE);
        llResults.setVisibility(View.VISIBLE);
        ivButtonBack.setVisibility(View.VISIBLE);
    }

    private void changeStatusLayout() {
        String st = this.preferences.getStatus();
        this.mainLayout.setBackgroundColor(Color.TRANSPARENT);
        Resources res = this.getResources();
        // Any status other than OK or WARNING takes the threat layout in the last branch.
        if(st.equals("STATUS_OK")==true){
            this.mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_normal));
            this.ivStatus.setImageDrawable(res.getDrawable(R.drawable.ic_status_ok));
            this.tvStatus.setText(res.getString(R.string.status_ok));
            this.tvStatusDesc.setText(res.getString(R.string.no_threats_found));

        }
        else if(st.equals("STATUS_WARNING")==true){
            this.mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_warning));
            this.ivStatus.setImageDrawable(res.getDrawable(R.drawable.ic_status_warning));
            this.tvStatus.setText(res.getString(R.string.status_warning));
            // First run takes precedence over a long time since the last scan; if neither holds,
            // the description keeps its layout text.
            if(this.preferences.getFirstRun()==true){
                this.tvStatusDesc.setText(res.getString(R.string.never_scanned));
            } else
            if(this.preferences.getLongTimeSinceScan()==true){
                this.tvStatusDesc.setText(res.getString(R.string.long_time_since_last_scan));
            }
        }
        else{
            this.mainLayout.setBackgroundDrawable(res.getDrawable(R.drawable.bg_error));
            this.ivStatus.setImageDrawable(res.getDrawable(R.drawable.ic_status_threat));
            this.tvStatus.setText(res.getString(R.string.status_threat));
            this.tvStatusDesc.setText(res.getString(R.string.status_threats_found));

        }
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
                MetricsUtility.onCloseInterstitialAd(ScanFilesActivity.this);
                // When onScanCompleted showed the ad, the results wait until it closes.
                showResults();
            }

            @Override
            public void onAdLeftApplication() {
                // Called when the user leaves the apps after clicking on
                // the interstitial ad
                MetricsUtility.onLeftAplicationInterstitialAd(ScanFilesActivity.this);
            }
        });
    }

    /*
     * OnActionListener
     */
    @Override
    public void onScanStarted() {
        this.scanIsRunning=true;
        // The back icon and results stay hidden while the scan runs, so only the progress panel
        // shows.
        this.ivButtonBack.setVisibility(View.GONE);
        this.llResults.setVisibility(View.GONE);
        this.llProgressWheel.setVisibility(View.VISIBLE);
        this.progressWheel.spin();
    }
    @Override
    public void onScanProgressUpdated(FilesScanManager.ScanFProgress progress) {
        // The file name is refreshed only when the count is a multiple of 16 (0, 16, 32 and so
        // on), while the counts update on every call.
        if(progress.filesCount % 16 == 0){
            this.tvScanElement.setText(progress.fileName);
        }
        String filesScanned = Integer.toString(progress.filesCount);
        String threatsFound = Integer.toString(progress.threatsFound);
        this.tvScannedOf.setText(filesScanned);
        this.tvThreats.setText(threatsFound);
    }
    @Override
    public void onScanCompleted(FilesScanManager.Result result) {
        this.scanIsRunning = false;
        // Either outcome still updates the count and stops the spinner below.
        if(result.success){
            Log.d("FILESCAN","file: "+result.files.toString());
        } else {
            Log.d("FILESCAN","ERROR SCANNING "+result.message);
        }

        String filesScanned = Integer.toString(result.filesCount);
        this.tvScannedOf.setText(filesScanned);
        this.tvScanElement.setText("");
        this.progressWheel.stopSpinning();

        // initInterstitialAds in onCreate always sets interstitialAds. A loaded ad is shown and
        // its show time is logged, and onAdClosed then reveals the results.
        if (this.interstitialAds.isLoaded()) {
            this.interstitialAds.show();
            MetricsUtility.onShowInterstitialAd(System.currentTimeMillis(), this);
        } else {
            showResults();
        }
    }
}
