// Stand-in for Fabric, used when the app runs under Robolectric here; no crash report is sent.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

	public static void with(Context context, Crashlytics kit) {
	}
}
