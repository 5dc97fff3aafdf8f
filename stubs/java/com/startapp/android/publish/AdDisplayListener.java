// Stand-in for the StartApp ad display listener, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish;

public interface AdDisplayListener {

	void adHidden(Ad ad);

	void adDisplayed(Ad ad);

	void adClicked(Ad ad);

	void adNotDisplayed(Ad ad);
}
