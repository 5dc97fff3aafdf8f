package com.CalmeNo.IndianRail.IRCTC;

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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;

/**
 * Shows the page named by the "WEBSITE_ADDRESS" extra in a WebView, with a progress bar and a
 * one-minute timeout that swaps in a bundled error page.
 */
public class WebviewIRCTC extends Activity {

	private TextView loadingInfoText, progressText;
	private String websiteAddress;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * URL that back last left. Pressing back again while still on that URL goes to Home instead of
	 * going further back.
	 */
	private String lastUrl = "";
	/**
	 * Set true when a page starts and false once it finishes or the screen is destroyed. The
	 * timeout thread reads it after its minute.
	 */
	private volatile boolean pageLoading = true;
	/** Counts page starts, so only the thread of the latest start shows the error page. */
	private volatile int pageStarts;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.webviewactivity);

			final BannerAdHelper adHelper = new BannerAdHelper(WebviewIRCTC.this);
			adHelper.showBanner();

			// retrieve the bundled Values by key
			final Bundle extras = getIntent().getExtras();
			if (extras != null) {
				websiteAddress = extras.getString("WEBSITE_ADDRESS");
			}

			loadingInfoText = (TextView) findViewById(R.id.textview_loading_info);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			progressBar.setMax(100);
			progressText = (TextView) findViewById(R.id.progress_bar_Text);

			webView = (WebView) findViewById(R.id.webview);
			final WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webSetting.setAppCacheMaxSize(1);
			webSetting.setBuiltInZoomControls(true);
			webSetting.setLoadWithOverviewMode(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setSavePassword(true);
			webView.setBackgroundColor(Color.TRANSPARENT);

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					try {
						// show the progress views while loading, hide them when done
						if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE) {
							loadingInfoText.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.VISIBLE);
							progressText.setVisibility(View.VISIBLE);
						} else if (progress == 100) {
							loadingInfoText.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							progressText.setVisibility(View.GONE);
						}

						// Progress runs 0 to 100, which matches setMax(100), so the text reads
						// e.g. "42%".
						progressBar.setProgress(progress);
						progressText.setText(progress + "%");

					} catch (Exception e) {
					}
				}
			});

			// sets the activity webviewclient upto webView
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					try {
						// Every link loads in this same WebView. Returning true keeps navigation
						// inside this activity instead of handing the URL to another app.
						webView.loadUrl(url);
					} catch (Exception e) {
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					try {
						pageLoading = true;
						final int pageStart = ++pageStarts;
						// show an error page if loading has not finished within a minute
						new Thread(
								new Runnable() {

									@Override
									public void run() {
										try {
											// 60000 ms is 60 s. The sleep runs off the UI thread,
											// so the views are only touched through runOnUiThread.
											Thread.sleep(60000L);
										} catch (Exception e) {
										}
										// Every page start launches its own thread, and each
										// checks the shared flag after its own minute, unless
										// another page has started since.
										if (pageLoading && pageStart == pageStarts) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													try {
														loadingInfoText.setVisibility(View.GONE);
														progressBar.setVisibility(View.GONE);
														progressText.setVisibility(View.GONE);

														// The error page is chosen from the starting
														// address, not the current URL. Addresses containing
														// "irctc.co.in" get the IRCTC page, all others the
														// running-status page.
														if (websiteAddress.contains("irctc.co.in")) {
															webView.loadUrl("file:///android_asset/IRCTC_Webview_Error.html");
														} else {
															webView.loadUrl("file:///android_asset/TrainRunningStatus_Webview_Error.html");
														}

													} catch (Exception e) {
													}
												}
											});
										}
									}
								}).start();
						webView.clearView();
					} catch (Exception e) {
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					try {
						view.scrollTo(0, 50);

						loadingInfoText.setVisibility(TextView.GONE);
						progressBar.setVisibility(ProgressBar.GONE);
						progressText.setVisibility(TextView.GONE);
						pageLoading = false;
					} catch (Exception e) {
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				}

				@Override
				public void onReceivedSslError(WebView view,
						SslErrorHandler handler, SslError error) {
					try {
						// Any certificate error cancels the load, so such pages are never shown.
						handler.cancel();
					} catch (Exception e) {
					}
				}
			});

			// focus on the webview
			webView.requestFocus(View.FOCUS_DOWN);

			// request focus on touch so that input fields can receive keyboard input
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP:
						if (!v.hasFocus()) {
							v.requestFocus();
						}
						break;
					}
					// Returning false still lets the WebView handle the touch itself, such as
					// scrolling and clicks.
					return false;
				}
			});

			// load the web address into the webview
			webView.loadUrl(websiteAddress);

			// track the screen view
			Home.trackScreen(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		try {
			// go back in history unless this page was already left once by going back
			if (webView.canGoBack() && !lastUrl.equals(webView.getUrl().toString())) {
				lastUrl = webView.getUrl().toString();
				webView.goBack();
			}

			// if back page not found, then go to the Home screen
			else {
				//navigate to Home screen
				Intent intent = new Intent(this, Home.class);
				// Reuses a Home already in the back stack and finishes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// Called after finish() so the fade applies to leaving this screen.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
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
			pageLoading = false;

			if (webView != null) {
				// Teardown waits the zoom controls timeout, so the built-in zoom controls enabled
				// above can finish before the view is destroyed.
				long timeout = ViewConfiguration.getZoomControlsTimeout();
				webView.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							webView.clearCache(true);
							webView.setVisibility(View.GONE);
							webView.stopLoading();
							webView.clearFormData();
							webView.clearHistory();
							webView.destroy();
							// Cleared after destroy() so later code does not use a destroyed
							// WebView.
							webView = null;
						} catch (Exception e) {
						}
					}
				}, timeout);
			}
		} catch (Exception e) {
		}
	}
}
