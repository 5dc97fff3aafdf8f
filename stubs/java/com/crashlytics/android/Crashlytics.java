// Stand-in for Crashlytics, used when the app runs under Robolectric here; no crash report is sent.
package com.crashlytics.android;

/**
 * This class has no members, unlike the real Crashlytics, which has static log and logException
 * methods.
 */
public class Crashlytics {
}
