/* Stand-in for Google's mobile ads SDK, which no registry here serves: the ad events, never sent. */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
