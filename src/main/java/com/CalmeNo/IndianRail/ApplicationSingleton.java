/*
 * Application subclass that publishes itself through a static instance once onCreate runs. It
 * starts Crashlytics, lazily builds a single analytics Tracker, and caches a cookie string built
 * from a response's Set-Cookie headers. getInstance returns null until onCreate has run.
 */
package com.CalmeNo.IndianRail;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import io.fabric.sdk.android.Fabric;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApplicationSingleton extends Application {

	private static ApplicationSingleton instance;
	private String cookies;
	private Tracker tracker;


	public static ApplicationSingleton getInstance()
	{
		return instance;
	}

	/**
	 * Synchronized so that callers on different threads cannot each build their own tracker.
	 */
	synchronized public Tracker getTracker() {
		if (tracker == null) {
			tracker=GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
		}
		return tracker;
	}

	@Override
	public void onCreate() {

		try
		{
			// Forces the AsyncTask class to load before the rest of startup, and ignores any
			// failure to do so.
			Class.forName("android.os.AsyncTask");
		}
		catch(Throwable ex)
		{
			// Simply ignore.
		}
		super.onCreate();
		Fabric.with(this, new Crashlytics());
		instance=this;
	}


	/**
	 * If no cookies are cached yet, the passed response is replaced by a fresh GET to the site. If
	 * that request fails, the caller's response is used instead. Whenever a response is available,
	 * the cache is rebuilt from it.
	 */
	public String extractCookies(HttpResponse response)
	{
		if (cookies==null || cookies.length()==0)
		{
			HttpGet httpget = new HttpGet("http://www.indianrail.gov.in");
			DefaultHttpClient httpclient = new DefaultHttpClient();

			try {
				response = httpclient.execute(httpget);

			} catch (Exception ex) {

			}
			// Only the headers are read below, and they stay with the response.
			httpclient.getConnectionManager().shutdown();
		}
		if (response!=null)
		{
			org.apache.http.Header[] headers = response.getAllHeaders();

			StringBuilder tempCookies = new StringBuilder();

			for (org.apache.http.Header header : headers)
			{
				if (header.getName().equals("Set-Cookie"))
				{
					if (tempCookies.length()==0)
					{
						tempCookies.append(header.getValue());
					}
					else
					{
						tempCookies.append(";" + header.getValue());
					}
				}
			}
			// Values are joined with ";" and one more is appended, so headers "a=1" and "b=2" give
			// "a=1;b=2;". With no Set-Cookie headers the result is ";", which is non-empty, so no
			// later call fetches again.
			cookies = tempCookies.toString() + ";";
		}

		return cookies;
	}
}
