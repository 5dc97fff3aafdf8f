/*
 * Shows a seat-map HTML page bundled in the app's assets inside a WebView, with an ad banner above
 * it, and goes back to Home on Back. onCreate configures the WebView and installs a client that
 * keeps every link inside the same view and refuses pages whose certificates fail, then loads the
 * asset. onDestroy tears the WebView down on a delay and then sets the webView field to null, so
 * any later use must check it for null. Each step sits in a try/catch that drops the error, so a
 * failure leaves the screen partly set up instead of crashing.
 */
package com.CalmeNo.IndianRail.SeatMap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;

public class WebviewSeatMap extends Activity {

	/**
	 * Set in onCreate and reset to null by the delayed teardown posted in onDestroy.
	 */
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		try {
			
			Home.createCount++;
			setContentView(R.layout.webviewactivity);

			new BannerAdHelper(this).showBanner();

			webView = (WebView) findViewById(R.id.webview);
			final WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// No-cache loading, together with clearCache after every finished page, means each
			// visit reads content afresh instead of from a stored copy.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setAppCacheMaxSize(1);
			settings.setBuiltInZoomControls(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setSavePassword(true);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setWebViewClient(new WebViewClient() {

				// pageState becomes stateStarted when a page begins, and stateFinished when it
				// ends or when a link is taken over here.
				private final int stateStarted = 1;
				private final int stateFinished = 2;
				private int pageState;

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
					
					//Do not load pages with invalid certificates
					try {
						// Cancelling stops the load, so the page is not shown.
						handler.cancel();
					} catch (Exception e) {
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					
					try {
						// Returning true below tells the WebView the app handled the link, so it
						// opens in this view and is not passed to another app.
						pageState = stateFinished;
						webView.loadUrl(url);
					} catch (Exception e) {
					}
					return true; // The URL is loaded in this WebView
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {

					super.onPageStarted(view, url, favicon);
					
					try {
						// Blanks the old page so it does not stay on screen while the new one
						// loads.
						webView.clearView();
						pageState = stateStarted;
					} catch (Exception e) {
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					
					try {
						// Only a page marked started is moved to finished; any other state is left
						// as it is.
						if (pageState == stateStarted) {
							pageState = stateFinished;
						}
						view.clearCache(true);
					} catch (Exception e) {
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				}
			});
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// A press or release gives the WebView focus if it lacks it, so fields in the
					// page can take keyboard input. Returning false leaves the event to the
					// WebView's own handling.
					switch (event.getAction()) {
					
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					return false;
				}
			});
			webView.loadUrl("file:///android_asset/seatmap.html");

			//Start screen tracking
			Home.trackScreen(this);
			
		} catch (Exception e) {}
	}

	@Override
	public void onBackPressed() {

		try {
			final Intent intent = new Intent(this, Home.class);
			// CLEAR_TOP brings back an existing Home and drops the activities above it, instead of
			// stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		try {
			super.onConfigurationChanged(newConfig);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		
		try {
			
			if (webView != null) {

				// Teardown waits for the system zoom-controls timeout, the time the built-in zoom
				// controls enabled in onCreate stay visible. After destroy, the field is set to
				// null so no later call reaches the destroyed view.
				final long delay = ViewConfiguration.getZoomControlsTimeout();
				webView.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {
							webView.setVisibility(View.GONE);
							webView.stopLoading();
							webView.clearFormData();
							webView.clearHistory();
							webView.destroy();
							webView = null;
						} catch (Exception e) {
						}
					}
				}, delay);
			}
		} catch (Exception e) {
		}
	}
}
