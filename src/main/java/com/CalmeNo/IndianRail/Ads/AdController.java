/*
 * Lazily builds the AdMob and StartApp interstitial loaders for one activity and starts only the
 * AdMob load; the StartApp loader's load is started by the AdMob loader when its own load fails.
 */
package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;

public class AdController 
{	
	public InterstitialAdLoader interstitialLoader;
	public StartAppInterstitialLoader startAppLoader;
	private Activity activity;
	public boolean pendingExit;
	
	public AdController(Activity activity)
	{
		this.activity=activity;
	}
	
	public void showAds()
	{
		try
		{
			//initialize interstitial loaders
			if(interstitialLoader==null)
			{
				interstitialLoader= new InterstitialAdLoader(activity);
			}
			
			if(startAppLoader==null)
			{
				startAppLoader=new StartAppInterstitialLoader(activity);
			}
			
			//load admob interstitial ad
			interstitialLoader.loadAd();
		
		}
		catch(Exception e){}
	}
}
