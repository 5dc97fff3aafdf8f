// Stand-in for the AdMob interstitial ad, used when the app runs under Robolectric here; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * No ad ever arrives: isLoaded() stays false and loadAd calls no listener back.
 */
public class InterstitialAd {

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void show() {
	}
}
