package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;

import com.CalmeNo.IndianRail.Home;

public class InterstitialAdPresenter
{
	private Activity activity;
	
	public InterstitialAdPresenter(Activity activity)
	{
		this.activity=activity;
	}
	
	/**
	 * forExit skips the frequency check and, when no ad is ready or banner mode is on, finishes and
	 * exits immediately.
	 */
	public void showInterstitial(boolean forExit)
	{
		try
		{
			//determine if ad should be shown
			if(forExit==true || (Home.bannerShown==false && shouldShowAd()))
			{
				//determine if ad is loaded
				if(Home.bannerShown==false &&
				   Home.adManager!=null && 
				   Home.adManager.interstitialLoader!=null &&
				   Home.adManager.interstitialLoader.interstitialAd!=null &&
				   Home.adManager.interstitialLoader.interstitialAd.isLoaded())
				{
					//admob interstitial ad is loaded so show it
					if(forExit==true)
					{
						Home.adManager.interstitialLoader.exitAfterClose=true;
					}
					Home.adManager.interstitialLoader.interstitialAd.show();
				}
				else if(Home.bannerShown==false &&
						Home.adManager!=null && 
						Home.adManager.startAppLoader!=null &&
						Home.adManager.startAppLoader.startAppAd!=null &&
						Home.adManager.startAppLoader.startAppAd.isReady())
				{
					//show startapp interstitial ad
					if(forExit==true)
					{
						Home.adManager.pendingExit=true;
						Home.adManager.startAppLoader.exitOnClose=true;
					}
					Home.adManager.startAppLoader.showAd(Home.adManager.startAppLoader.startAppAd);
				}
				else if(forExit==true)
				{
					//no ad is loaded so exit without showing ad
					Home.adManager=null;
	    			activity.finish();
					System.exit(0);
				}
		    	
			}
		}
		catch(Exception e){}
	}
	
	private boolean shouldShowAd()
	{
		boolean show=false;
		try
		{
			// Shows when no interstitial has been shown yet, and after that once every 15
			// creations; for example, createCount 15 after an earlier ad resets it to 0 and shows.
			if(Home.interstitialShown==false ||Home.createCount>=15)
			{
				//restart the count once an ad has already been shown
				if(Home.interstitialShown==true && Home.createCount>=15)
				{
					Home.createCount=0;
				}
				show=true;
			}
		}
		catch(Exception e){}
		return show;
	}
}
