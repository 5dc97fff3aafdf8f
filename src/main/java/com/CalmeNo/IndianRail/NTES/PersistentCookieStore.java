/*
 * Keeps HTTP client cookies in a private SharedPreferences file so they outlive the client and the
 * process. Each cookie is wrapped in a SerializableCookie, written with Java serialization,
 * Base64-encoded without line breaks and stored under a key built from its name, domain and path.
 * Reading reverses these steps for every entry. All public methods are synchronized on the store,
 * and each edit is committed at once.
 */
package com.CalmeNo.IndianRail.NTES;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * A cookie store kept in the app's SharedPreferences, one SerializableCookie per entry keyed by
 * name, domain and path, so cookies outlive the http client and the process.
 */
public class PersistentCookieStore implements CookieStore {

	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences("INDIAN_RAIL_COOKIES", Activity.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = key(cookie);
		// An expired cookie deletes any stored cookie with the same key instead of being saved,
		// which is how a server removes a cookie.
		if (cookie.isExpired(new Date())) {
			cookiePrefs.edit().remove(key).commit();
			return;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SerializableCookie(cookie));
			out.close();
			cookiePrefs.edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
		}
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		// An entry that is not a Base64 string of a SerializableCookie throws and is skipped, so
		// one bad entry never hides the others.
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode((String) entry.getValue(), Base64.NO_WRAP)));
				cookies.add(((SerializableCookie) in.readObject()).getCookie());
			} catch (Exception e) {
			}
		}
		return cookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		// Reads every cookie back first, then removes the expired ones by their rebuilt key.
		for (Cookie cookie : getCookies()) {
			if (cookie.isExpired(date)) {
				cookiePrefs.edit().remove(key(cookie)).commit();
				cleared = true;
			}
		}
		return cleared;
	}

	private static String key(Cookie cookie) {
		// Cookies sharing name, domain and path share a key, so the newer one replaces the older;
		// name sid, domain a, path / gives "sid|a|/".
		return cookie.getName() + "|" + cookie.getDomain() + "|" + cookie.getPath();
	}

	@Override
	public synchronized void clear() {
		cookiePrefs.edit().clear().commit();
	}
}
