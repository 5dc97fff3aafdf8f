// Stand-in for the StartApp interstitial ad, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish;

import android.content.Context;

/**
 * No ad ever arrives: isReady() stays false and loadAd calls no listener back.
 */
public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void loadAd(AdEventListener listener) {
	}

	public boolean isReady() {
		return false;
	}

	public void showAd(AdDisplayListener listener) {
	}
}
