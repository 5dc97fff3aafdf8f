/*
 * Lets the user pick a start day from a spinner and a cancellation type from a radio group, then
 * opens CancelledTrainsOutput. The spinner position and the checked radio button id are sent as
 * intent extras, and CancelledTrainsOutput turns them into request parameters. Pressing Back
 * returns to Home.
 */
package com.CalmeNo.IndianRail.CancelledTrains;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;

public class CancelledTrainsInput extends Activity {
	private Spinner selectStartDateSpinner;
	private RadioGroup cancellationTypeRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount = Home.createCount + 1;
			setContentView(R.layout.cancelled_trains_input);
			BannerAdHelper bah = new BannerAdHelper(this);
			bah.showBanner();
			selectStartDateSpinner = ((Spinner)findViewById(R.id.spinner_select_start_date));
			ArrayAdapter<CharSequence> spinnerAdapt = ArrayAdapter.createFromResource(this, R.array.start_date, android.R.layout.simple_spinner_item);
			spinnerAdapt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectStartDateSpinner.setAdapter(spinnerAdapt);
			// Defaults to position 1, which CancelledTrainsOutput sends as excpDateType "TD".
			selectStartDateSpinner.setSelection(1);
			cancellationTypeRadioGroup = ((RadioGroup)findViewById(R.id.radiogroup_cancellation_type));
			Home.trackScreen(this);
		} catch(Exception e) {}
		// super.onCreate runs only after the layout, banner and spinner setup.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			Intent homeScreenActivity = new Intent(CancelledTrainsInput.this, Home.class);
			// CLEAR_TOP finishes any activities above an existing Home instance instead of
			// stacking a new one on top.
			homeScreenActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CancelledTrainsInput.this.startActivity(homeScreenActivity);
			CancelledTrainsInput.this.finish();
			CancelledTrainsInput.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}

	/**
	 * The extra keys must match the ones read in CancelledTrainsOutput.onCreate; if no radio
	 * button is checked, the id sent is -1 and matches no cancellation type there.
	 */
	public void cancelledTrainsButtonClickListener(View v) {
		try {
			Intent outputActivity = new Intent(CancelledTrainsInput.this, CancelledTrainsOutput.class);
			outputActivity.putExtra("SPINNER_START_DATE_SELECTED_ITEM_POSITION", selectStartDateSpinner.getSelectedItemPosition());
			outputActivity.putExtra("RADIO_GROUP_CANCELLATION_SELECTED_ITEM_ID", cancellationTypeRadioGroup.getCheckedRadioButtonId());
			outputActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(outputActivity);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}
}
