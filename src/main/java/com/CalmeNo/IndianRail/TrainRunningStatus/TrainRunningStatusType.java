/*
 * Shows a chooser between the live running status and spot-your-train screens. Every exit goes
 * through openScreen, which starts the target with CLEAR_TOP, finishes this screen and fades
 * across; back goes to Home.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainRunningStatusWC.TrainRunningStatusInputWC;

/**
 * Lets the user choose between the live running status and the spot-your-train screen. Back from
 * either of them returns here; back from here goes to Home.
 */
public class TrainRunningStatusType extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount++;
			setContentView(R.layout.train_running_status_type);
			BannerAdHelper bah = new BannerAdHelper(this);
			bah.showBanner();
			Home.trackScreen(this);
		} catch(Exception e) {}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		openScreen(Home.class);
	}

	public void liveStatusButtonClickHandler(View v) {
		openScreen(TrainRunningStatusInput.class);
	}

	public void spotYourTrainButtonClickHandler(View v) {
		openScreen(TrainRunningStatusInputWC.class);
	}

	/**
	 * Finishing here keeps the chooser out of the back stack, so coming back to it takes a new
	 * start of this class.
	 */
	private void openScreen(Class<?> screen) {
		try {
			Intent intent = new Intent(this, screen);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}
}
