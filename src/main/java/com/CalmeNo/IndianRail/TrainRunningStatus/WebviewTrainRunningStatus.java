/*
 * Shows the web address passed in the "WEBSITE_ADDRESS" intent extra inside a WebView, with a
 * loading overlay of label, progress bar and percentage driven by the page's progress. Every page
 * start sets pageLoading and launches a background watcher. onPageFinished clears the flag and
 * hides the overlay; if the flag is still set after a minute and no newer page has started, the
 * watcher swaps in a bundled error page. Links open in the same WebView, and back walks its
 * history before returning to Home. onDestroy clears and destroys the WebView after a short delay.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

public class WebviewTrainRunningStatus extends Activity {

	private String url;
	/**
	 * URL saved at the previous back press; if the WebView still shows it, the next press goes
	 * home instead of stepping back again.
	 */
	private String lastUrl = "";
	private TextView loadingInfoView;
	private TextView progressText;
	private ProgressBar progressBar;
	private WebView webView;
	/**
	 * Written on the UI thread and read by watcher threads, hence volatile; it stays true from
	 * each page start until onPageFinished or onDestroy.
	 */
	private volatile boolean pageLoading=true;
	// Counts page starts, so only the watcher of the latest start shows the error page.
	private volatile int pageStarts;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.webviewactivity);
			//Loading Banner Ad
			new BannerAdHelper(this).showBanner();
			//Retrieving Intent data
			Bundle extras = getIntent().getExtras();
			if(extras!=null){
				url = extras.getString("WEBSITE_ADDRESS");
			}
			loadingInfoView=(TextView) findViewById(R.id.textview_loading_info);
			progressBar=(ProgressBar) findViewById(R.id.progress_bar);
			progressBar.setMax(100);
			progressText=(TextView) findViewById(R.id.progress_bar_Text);
			webView = (WebView) findViewById(R.id.webview);
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			// Pages are fetched fresh rather than served from cache.
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 1 -> Cache, 2 --> No Cache
			webSettings.setAppCacheMaxSize(1);
			webSettings.setBuiltInZoomControls(true);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSavePassword(false);
			webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int progress) {
					try{
						// The overlay reappears when a new load starts after it was hidden, and is
						// hidden once progress reaches 100; the bar and percentage update on every
						// call.
						if(progress<100 && progressBar.getVisibility()==ProgressBar.GONE){
							loadingInfoView.setVisibility(TextView.VISIBLE);
							progressBar.setVisibility(ProgressBar.VISIBLE);
							progressText.setVisibility(TextView.VISIBLE);				
						}
						else if(progress==100){
							loadingInfoView.setVisibility(TextView.GONE);
							progressBar.setVisibility(ProgressBar.GONE);
							progressText.setVisibility(TextView.GONE);				
						}
						progressBar.setProgress(progress);
						progressText.setText(progress+"%");
					}	
					catch(Exception e1){
						//do nothing
					}													
				}
			});
			webView.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					try{
						webView.loadUrl(url);
						
					}
					catch(Exception e1){
						//do nothing
					}
					return true;
				}
				@Override
				public void onPageStarted(WebView view,String url, Bitmap favicon) {				
					super.onPageStarted(view, url, favicon);
					//Thread To kill page load if TimeOut	
					try{
						pageLoading=true;
						// Captures this start's number so the watcher can later tell whether
						// another page has started since.
						final int pageStart=++pageStarts;
						// Each page start spawns a watcher that sleeps 60000 ms (60 s). If
						// pageLoading is still true then and no other page has started since, the
						// overlay is hidden and a bundled error page replaces the content.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(60000);	
								}
								catch (Exception e) {
									//do nothing
								}
								// Runs on the watcher thread, so the view changes are posted to
								// the UI thread.
								if(pageLoading && pageStart==pageStarts){
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											try{
												loadingInfoView.setVisibility(TextView.GONE);
												progressBar.setVisibility(ProgressBar.GONE);
												progressText.setVisibility(TextView.GONE);
												// The error page depends on the address the activity
												// was opened with, not on the page that timed out.
												if(WebviewTrainRunningStatus.this.url.contains("irctc.co.in")){
													webView.loadUrl("file:///android_asset/IRCTC_Webview_Error.html");
												}
												else{	
													webView.loadUrl("file:///android_asset/TrainRunningStatus_Webview_Error.html");
												}
											}
											catch(Exception ee){
												//do nothing
											}
										}
									});
								}
							}
						}).start();		
						// Blanks the previous page while the new one loads.
						webView.clearView();
					}
					catch(Exception e1){
						//Do nothing
					}
				}
				@Override
				public void onPageFinished(WebView view, String url1) {
					try{
						// Moves the view 50 pixels down after each page finishes.
						view.scrollTo(0, 50);
						loadingInfoView.setVisibility(TextView.GONE);
						progressBar.setVisibility(ProgressBar.GONE);
						progressText.setVisibility(TextView.GONE);
						// Stops the pending watcher from showing the error page.
						pageLoading=false;
					}
					catch(Exception e1){
						//Do nothing
					}
				}
				@Override
				public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {					
				}
				@Override
				public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {	
					try{
						// Cancelling refuses any page with a certificate error instead of
						// proceeding with it.
						handler.cancel();
					}
					catch(Exception e1){
						//Do nothing
					}
				}
			});
			webView.requestFocus(View.FOCUS_DOWN);
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					// Taps give the WebView focus if it lacks it; returning false lets the WebView
					// still handle the touch itself.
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
			webView.loadUrl(url);
			Home.trackScreen(this);
		}
		catch(Exception e){
			//Do nothing
		}
	}

	public void onBackPressed() {
		try{
			// Goes back only when there is history and the current URL differs from the one saved
			// at the previous back press; otherwise Home is opened and this screen closes.
			if(webView.canGoBack() && !lastUrl.equals(webView.getUrl().toString())){
				lastUrl = webView.getUrl().toString();
				webView.goBack();
			}
			else{
				Intent goToHome=new Intent(this,Home.class);
				// CLEAR_TOP removes activities above an existing Home, so back returns to it
				// rather than stacking another copy.
				goToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goToHome);
				finish();
				overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
			}
		}	
		catch(Exception e1){
			//Do nothing
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try{
			super.onConfigurationChanged(newConfig);
		}
		catch(Exception e){				
			//do nothing
		}		
	}

	
	@Override
	public void onDestroy(){
	    super.onDestroy();
	    try{
	    	// A watcher still sleeping then finds no page loading and leaves the closed screen alone.
	    	pageLoading=false;
	    	if(webView != null){
		    	//Deleting Cached Information
	    		long timeout = ViewConfiguration.getZoomControlsTimeout();
	    		webView.postDelayed(new Runnable() {
	    			public void run() {
	    				try {
							webView.clearCache(true);
							//Hiding and destory view
			    			webView.setVisibility(WebView.GONE);
			    			webView.stopLoading();
			    			webView.clearFormData();
			    			webView.clearHistory();
			    			webView.destroy();
			    			// Nulling the field makes the null check above skip teardown if it is
			    			// reached again.
			    			webView=null;
						}
						catch (Exception e) {
							//do nothing
						}
	    			}
	    		},timeout);
	    	}	    	        
	    }
	    catch(Exception e){
	    	//do nothing
	    }		    
	}	
}
