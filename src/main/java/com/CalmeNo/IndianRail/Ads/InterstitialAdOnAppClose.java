/*
 * Activity launched at app close: it raises the static appClosing flag and asks
 * InterstitialAdPresenter for an exit interstitial, which either shows an ad or exits; a back
 * press exits the process at once.
 */
package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;
import android.os.Bundle;

//show interstitial on app close
public class InterstitialAdOnAppClose extends Activity 
{

	public static boolean appClosing=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			appClosing=true;
			InterstitialAdPresenter presenter=new InterstitialAdPresenter(InterstitialAdOnAppClose.this);
	        presenter.showInterstitial(true);
		}
		catch(Exception e){}
	}
	
	@Override
	public void onBackPressed()
	{
		try
		{
			finish();
			System.exit(0);
		}
		catch(Exception ex){}
	}
	
}
