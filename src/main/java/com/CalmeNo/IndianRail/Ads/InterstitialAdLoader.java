/*
 * Loads an AdMob interstitial for an activity and reacts to its lifecycle through one listener
 * that reads and writes static flags on Home. A load that arrives while Home.createCount is 1 and
 * no interstitial or banner has been shown is displayed at once. Closing the ad either reloads ads
 * through Home.adManager or, when exitAfterClose is set, finishes the activity and kills the
 * process. A failed load hands off to the StartApp loader.
 */
package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;
import android.os.Process;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdLoader 
{
	public InterstitialAd interstitialAd;
	private AdRequest adRequest;
	/**
	 * Set by the exit path before show(); it decides whether onAdClosed reloads ads or ends the
	 * process.
	 */
	public boolean exitAfterClose;
	private Activity activity;
	
	public InterstitialAdLoader(Activity activity)
	{
		this.activity=activity;
	}
		
	public void loadAd()
	{
		try
		{
			//load interstitial ad
	    	interstitialAd=new InterstitialAd(activity);
	    	interstitialAd.setAdUnitId(activity.getResources().getString(R.string.admob_id));
	    	
	    	//set ad targetting
	    	adRequest=new AdRequest.Builder()
	    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    	.addTestDevice("YOUR_TEST_DEVICE_ID")
	    	.build();
			
	    	interstitialAd.setAdListener(adListener);
	    
	    	interstitialAd.loadAd(adRequest);
		}
		catch(Exception e){}
	}
	
	private AdListener adListener=new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			try
			{
				if(Home.createCount==1 && Home.interstitialShown==false && Home.bannerShown==false)
	            {
					// The flag is raised before show() so a later load callback in the same
					// session cannot show a second ad.
					Home.interstitialShown=true;
					interstitialAd.show();
	            }
			}
			catch(Exception e){}
		//show interstitial ad if it has not been shown yet and this is the first page
		}
		
		@Override
		public void onAdClosed()
		{
			try
			{
				if(exitAfterClose==false)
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
					//exit app after interstitial ad is closed
					Home.adManager=null;
					activity.finish();
					Process.killProcess(Process.myPid());
				}
			}
			catch(Exception e){}
		}

		@Override
		public void onAdFailedToLoad(int errorCode)
		{
			try
			{
				//load startapp interstitial if admob interstitial fails to load
				if(Home.adManager==null)
				{
					Home.adManager=new AdController(activity);
					// A controller created here gets its StartApp loader directly, since showAds()
					// is not called on this path.
					Home.adManager.startAppLoader=new StartAppInterstitialLoader(activity);
				}
				
				Home.adManager.startAppLoader.loadAd();
			}
			catch(Exception e){}
		}

		@Override
		public void onAdLeftApplication()
		{
			try
			{
				Home.trackEvent("admob_interstitial");
			}
			catch(Exception e){}
		}

		@Override
		public void onAdOpened()
		{
			try
			{
				if(Home.interstitialShown==false)
            	{
				 Home.interstitialShown=true;
				}
			}
			catch(Exception e){}
		}		
	};
}
