/*
 * Loads a StartApp interstitial and handles its load and display callbacks, sharing Home's static
 * flags with the AdMob loader. A received ad is shown only on the first Home creation when nothing
 * else has been shown. A failed load or a hidden ad restarts the AdMob cycle through
 * Home.adManager.showAds(), unless exitOnClose was set, in which case hiding the ad finishes the
 * activity and kills the process.
 */
package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;
import android.os.Process;

import com.CalmeNo.IndianRail.Home;
import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;

public class StartAppInterstitialLoader implements AdDisplayListener,AdEventListener
{
	public StartAppAd startAppAd;
	public boolean exitOnClose;
	private Activity activity;
	
	public StartAppInterstitialLoader(Activity activity)
	{
		this.activity=activity;
	}
	public void loadAd()
	{
		 startAppAd=new StartAppAd(activity);
		 startAppAd.loadAd(this);
	}
	@Override
	public void onReceiveAd(Ad ad) 
	{
		//show startapp interstitial
        if(Home.createCount==1 && Home.interstitialShown==false && Home.bannerShown==false)
        {
        	Home.interstitialShown=true;
        	showAd(startAppAd);
        }
	}
	
	
	public void showAd(StartAppAd startAppAd)
	{
		// The presenter also calls showAd, so readiness is checked here again before display.
		if(startAppAd.isReady())
		{
			startAppAd.showAd(this);
		}
	}

    //when startapp failed to load
	@Override
	public void onFailedToReceiveAd(Ad ad) 
	{
		if(Home.adManager==null)
		{
			Home.adManager=new AdController(activity);
		}
		
		//reload interstitial ads
		Home.adManager.showAds();
	}

	@Override
	public void adHidden(Ad ad) 
	{
		if(exitOnClose==false)
		{
			if(Home.adManager==null)
			{
				Home.adManager=new AdController(activity);
			}
			
			//reload interstitial ads
			Home.adManager.showAds();
		}
		else
		{
			Home.adManager=null;
			activity.finish();
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	public void adDisplayed(Ad ad)
	{
		if(Home.interstitialShown==false)
    	{
		 Home.interstitialShown=true;
		}
	}

	@Override
	public void adClicked(Ad ad) 
	{
		Home.trackEvent("startapp_interstitial");
	}

	@Override
	public void adNotDisplayed(Ad ad) {
		
	}
	
	
}
