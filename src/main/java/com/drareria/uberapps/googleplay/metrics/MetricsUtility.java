/*
 * Every event goes to Log.d under the tag METRICS as the context's simple class name, a colon and
 * a short phrase, for example "ScanFilesActivity: create". Any values passed in are appended as
 * given.
 */
package com.drareria.uberapps.googleplay.metrics;

import android.content.Context;
import android.util.Log;

/**
 * Usage metrics: each event is logged with the screen it came from.
 */
public class MetricsUtility {
	private static final String TAG = "METRICS";

	private static void log(Context context, String event) {
		// The class name comes from the context passed in, so an application context would log the
		// application's class rather than a screen.
		Log.d(TAG, context.getClass().getSimpleName() + ": " + event);
	}

	public static void onCreateMetrics(Context context) {
		log(context, "create");
	}

	public static void onResumeMetrics(Context context) {
		log(context, "resume");
	}

	public static void onPauseMetrics(Context context, long userInteractionTime) {
		log(context, "pause, last interaction at " + userInteractionTime);
	}

	public static void onBackPressedMetrics(Context context) {
		log(context, "back pressed");
	}

	public static void setActivityJump(boolean jump, Context context) {
		log(context, "activity jump " + jump);
	}

	public static void onLeftAplicationBannerAd(Context context) {
		log(context, "left application from banner ad");
	}

	public static void onLoadInterstitialAd(Context context) {
		log(context, "load interstitial ad");
	}

	/**
	 * The time is logged as received, with no formatting or unit.
	 */
	public static void onShowInterstitialAd(long time, Context context) {
		log(context, "show interstitial ad at " + time);
	}

	public static void onCloseInterstitialAd(Context context) {
		log(context, "close interstitial ad");
	}

	public static void onLeftAplicationInterstitialAd(Context context) {
		log(context, "left application from interstitial ad");
	}
}
