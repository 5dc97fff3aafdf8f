/*
 * Reads the installed version name, downloads the app's Play Store page, and compares the two
 * versions on a background thread. When the store version is higher, it sets a flag in
 * PreferenceStore. checkForUpdate returns as soon as the thread starts, so the flag appears some
 * time later, if at all. Any failure is swallowed and leaves the flag untouched, including a page
 * without the expected version element, where first() yields nothing to call text() on.
 */
package com.CalmeNo.IndianRail;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import org.jsoup.Jsoup;

public class AppUpdateChecker {

	private Context context;

	public AppUpdateChecker(Context context) {
		this.context = context;
	}

	public void checkForUpdate() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PackageManager manager = context.getPackageManager();
					PackageInfo info = manager.getPackageInfo(
							context.getPackageName(), 0);
					String currentVersion = info.versionName;
					String url = "https://play.google.com/store/apps/details?id="
							+ context.getPackageName() + "&hl=en";
					String latestVersion = Jsoup.connect(url).timeout(30000)
							.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.referrer("http://www.google.com").get().select("div[itemprop=softwareVersion]")
							.first().text();

					// Versions are compared as numbers rather than strings, so "1.10" ranks above
					// "1.9": the result is 110 against 109.
					if (parseVersionNumber(currentVersion) < parseVersionNumber(latestVersion)) {
						PreferenceStore preferenceStore = new PreferenceStore(context);
						preferenceStore.setApplicationUpdateAvailable(true);
					}
				} catch (Exception ex) {

				}
			}
		});

		thread.start();
	}

	/**
	 * Recursively splits at the last dot and gives every part after the first two decimal digits,
	 * so "1.2.3" becomes (1*100+2)*100+3 = 10203. A part that fails to parse counts as 0, so "1.x"
	 * gives 100. A part of 100 or more spills into the next part's digits. A null input also
	 * yields 0.
	 */
	private long parseVersionNumber(String version) {
		long result = 0;

		try {
			version = version.trim();

			if (version.contains(".")) {
				int lastIndexOfDot = version.lastIndexOf(".");
				long versionWithoutLastNumber = parseVersionNumber(version.substring(0, lastIndexOfDot));
				versionWithoutLastNumber *= 100;
				long lastNumber = parseVersionNumber(version.substring(lastIndexOfDot + 1));
				result = versionWithoutLastNumber + lastNumber;
			} else {
				result = Long.valueOf(version);
			}
		} catch (Exception ex) {
			result = 0;
		}
		return result;
	}
}
