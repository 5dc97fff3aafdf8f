/*
 * Shows a web page inside the app: the address comes from the "WEBSITE_ADDRESS" intent extra and
 * loads in a JavaScript-enabled WebView with no cache. The chrome client drives the progress bar
 * and percentage text. The view client keeps every navigation inside the WebView and starts a
 * 60-second watchdog on each page start. If that page has still not finished, the watchdog swaps
 * in a local error page. pageLoading and pageStarts are shared between the UI thread and those
 * watchdog threads. Back presses walk the WebView history and then return to Home, and onDestroy
 * tears the WebView down after a delay.
 */
package com.CalmeNo.IndianRail.News;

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

public class WebviewRailwayNews extends Activity
{
	/**
	 * Holds the URL at the last back step, so a second back press on the same URL leaves instead
	 * of going back again.
	 */
	private String				lastUrl			= "";
	private ProgressBar			progressBar		= null;
	private TextView			progressText	= null, loadingInfoView = null;
	private WebView				webView			= null;
	/**
	 * Volatile because watchdog threads read it after sleeping while the UI thread writes it.
	 */
	private volatile boolean	pageLoading		= true;
	/**
	 * Counts page starts; a watchdog fires only if no later start has raised this value.
	 */
	private volatile int		pageStarts;
	private String				websiteAddress	= null;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			setContentView(R.layout.webviewactivity);

			new BannerAdHelper(WebviewRailwayNews.this).showBanner();

			Bundle data = getIntent().getExtras();
			if (data != null)
			{
				websiteAddress = data.getString("WEBSITE_ADDRESS");
			}
			loadingInfoView = (TextView) findViewById(R.id.textview_loading_info);
			progressBar = (ProgressBar) findViewById(R.id.progress_bar);
			progressBar.setMax(100);
			progressText = (TextView) findViewById(R.id.progress_bar_Text);
			webView = (WebView) findViewById(R.id.webview);
			WebSettings webSettings = webView.getSettings();

			webSettings.setJavaScriptEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

			webSettings.setAppCacheMaxSize(1);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSavePassword(true);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.setWebChromeClient(new WebChromeClient()
			{
				@Override
				public void onProgressChanged(WebView view, int progress)
				{
					try
					{
						// Shows the loading views only while they are hidden and progress is below
						// 100; at exactly 100 it hides them.
						if (progress < 100 && progressBar.getVisibility() == View.GONE)
						{
							loadingInfoView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.VISIBLE);
							progressText.setVisibility(View.VISIBLE);
						}
						else if (progress == 100)
						{
							loadingInfoView.setVisibility(View.GONE);
							progressBar.setVisibility(View.GONE);
							progressText.setVisibility(View.GONE);
						}

						progressBar.setProgress(progress);
						progressText.setText(progress + "%");
					}
					catch (Exception e)
					{
					}
				}
			});
			webView.setWebViewClient(new WebViewClient()
			{
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url)
				{
					try
					{
						// Loads every link in this same WebView; returning true tells the WebView
						// the app has handled the navigation.
						webView.loadUrl(url);
					}
					catch (Exception e)
					{
					}
					return true;
				}

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon)
				{
					super.onPageStarted(view, url, favicon);
					try
					{
						pageLoading = true;
						// Example: page A starts as 1 and a redirect starts B as 2. A's watchdog
						// then sees 1 != 2 and does nothing, so only B's watchdog can show the
						// error page.
						final int pageStart = ++pageStarts;
						// Show a local error page if this page is still loading after 60 seconds
						(new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									Thread.sleep(60000);
								}
								catch (Exception ex)
								{
								}

								// pageLoading is cleared by onPageFinished or onDestroy, either of
								// which stops this watchdog.
								if (pageLoading && pageStart == pageStarts)
								{
									runOnUiThread(new Runnable()
									{
										@Override
										public void run()
										{
											try
											{
												loadingInfoView.setVisibility(View.GONE);
												progressBar.setVisibility(View.GONE);
												progressText.setVisibility(View.GONE);

												// The error asset is chosen from the starting
												// address, not from the page that stalled.
												if (websiteAddress.contains("irctc.co.in"))
													webView.loadUrl("file:///android_asset/IRCTC_Webview_Error.html");
												else
													webView.loadUrl("file:///android_asset/TrainRunningStatus_Webview_Error.html");
											}
											catch (Exception ex)
											{
											}
										}
									});
								}
							}
						})).start();

						webView.clearView();
					}
					catch (Exception e)
					{
					}
				}

				@Override
				public void onPageFinished(WebView view, String url)
				{
					try
					{
						// Scrolls to y = 50 after each finished load and hides the loading views.
						view.scrollTo(0, 50);
						loadingInfoView.setVisibility(View.GONE);
						progressBar.setVisibility(View.GONE);
						progressText.setVisibility(View.GONE);
						pageLoading = false;
					}
					catch (Exception e)
					{
					}
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
				{
				}

				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
				{
					try
					{
						// Cancelling stops the load of any page whose certificate check fails.
						handler.cancel();
					}
					catch (Exception e)
					{
					}
				}
			});
			// Set the view to get focus so we can scroll down if necessary
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					// Taking focus on touch down and up keeps the WebView focused. Returning false
					// still lets the WebView handle the touch itself.
					switch (event.getAction())
					{
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_DOWN:
							if (!v.hasFocus())
							{
								v.requestFocus();
							}
							break;
					}
					return false;
				}
			});

			// Loading Web Address
			webView.loadUrl(websiteAddress);

			Home.trackScreen(WebviewRailwayNews.this);
		}
		catch (Exception e)
		{}
	}

	@Override
	public void onBackPressed()
	{
		try
		{
			// Goes back only when there is history and the current URL differs from the one
			// recorded at the previous back press. Otherwise it returns to Home.
			if (webView.canGoBack() && !lastUrl.equals(webView.getUrl().toString()))
			{
				lastUrl = webView.getUrl().toString();
				webView.goBack();
			}
			else
			{
				Intent intent = new Intent(this, Home.class);
				// CLEAR_TOP reuses an existing Home and finishes the activities above it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		}
		catch (Exception e)
		{}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		try
		{
			super.onConfigurationChanged(newConfig);
		}
		catch (Exception e)
		{}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			// Stops any pending watchdog from loading an error page into a view that is being
			// destroyed.
			pageLoading = false;
			if (webView != null)
			{
				// Teardown waits for the zoom-controls timeout, since built-in zoom controls were
				// enabled in onCreate.
				final long timeOut = ViewConfiguration.getZoomControlsTimeout();

				webView.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							webView.clearCache(true);
							webView.setVisibility(View.GONE);
							webView.stopLoading();
							webView.clearFormData();
							webView.clearHistory();
							webView.destroy();
							// Cleared after destroy; later uses of webView throw, and those
							// exceptions are caught and ignored.
							webView = null;
						}
						catch (Exception e)
						{
						}
					}
				}, timeOut);
			}
		}
		catch (Exception e)
		{}
	}
}
