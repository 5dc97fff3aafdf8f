/*
 * Attaches a banner to the activity through a new BannerAdPlacer per call, swallowing any
 * exception it throws.
 */
package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;

public class BannerAdHelper 
{
	private Activity activity;
	
	public BannerAdHelper(Activity activity)
	{
		this.activity=activity;
	}
	
	public void showBanner()
	{
		try
		{
			BannerAdPlacer placer=new BannerAdPlacer(activity);			
			placer.attachBanner();
		}
		catch(Exception e){}
	}
	
}
