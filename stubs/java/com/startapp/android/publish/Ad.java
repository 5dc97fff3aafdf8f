// Stand-in for the StartApp ad type, used when the app runs under Robolectric here; no ad is fetched.
package com.startapp.android.publish;

public class Ad {
}
