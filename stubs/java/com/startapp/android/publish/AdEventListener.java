// Stand-in for the StartApp ad load listener, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish;

public interface AdEventListener {

	void onReceiveAd(Ad ad);

	void onFailedToReceiveAd(Ad ad);
}
