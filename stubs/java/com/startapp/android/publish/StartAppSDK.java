// Stand-in for the StartApp SDK, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
