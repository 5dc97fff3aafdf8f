package com.CalmeNo.IndianRail.Ads;

import android.app.Activity;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.startapp.android.publish.banner.Banner;

public class BannerAdPlacer
{
	private Activity activity;
	/**
	 * Static, so one Banner is reused across activities; it keeps the Context of the activity that
	 * first created it.
	 */
	private static Banner banner;
	
	public BannerAdPlacer(Activity activity)
	{
		this.activity=activity;
	}
	
	public void attachBanner()
	{
		try
		{
			if(banner!=null)
			{
				//if banner already exists remove it from its current parent
				//as it can not be shown at multiple places 
				ViewGroup parent=(ViewGroup) banner.getParent();
				if(parent!=null)
				{
					parent.removeView(banner);
				}
			}
			
			if(banner==null)
			{
				banner=new Banner(activity);
			}
			
			
			//set layout height according to pixel density
			ViewGroup layout=(ViewGroup)activity.findViewById(R.id.adBannerLayout);
			ViewGroup.LayoutParams layoutPara=layout.getLayoutParams();
			// 50dp converted to pixels; at density 2.0 this is 100 px.
			layoutPara.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,50, activity.getResources().getDisplayMetrics() );
			
			// Makes the banner the only child, and leaves the container empty while bannerShown is
			// true.
			layout.removeAllViews();
			
			if(Home.bannerShown==false)
			{
				layout.addView(banner);
			}
			
		}
		catch(Exception e){}
	}
	
}
