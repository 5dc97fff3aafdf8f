/*
 * Shows the PNR entry screen with a banner and the last searched number prefilled from
 * PreferenceStore. The button handler accepts only exactly ten ASCII digits after trimming, saves
 * the number and opens PNROutput with it in the PNR_NUMBER extra, then finishes. Anything else
 * shows a modal error dialog. Back returns to Home.
 */
package com.CalmeNo.IndianRail.PNR;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

/**
 * Screen where the user enters a 10-digit PNR number. The last number searched is prefilled.
 */
public class PNRInput extends Activity {
	private EditText pnrInput;
	/**
	 * Holds the error dialog currently shown, so the OK handler can dismiss it and clear the
	 * reference.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount++;
			setContentView(R.layout.pnr_input);
			BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
			bannerAdHelper.showBanner();
			pnrInput = (EditText) findViewById(R.id.edittext_pnr_number);
			String pnrNumber = new PreferenceStore(getApplicationContext()).getPnrNumber();
			// A missing or empty stored number leaves the field as the layout defines it.
			if(pnrNumber != null && pnrNumber.length() != 0) {
				pnrInput.setText(pnrNumber);
			}
			Home.trackScreen(this);
		} catch(Exception e) {}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			Intent intent = new Intent(this, Home.class);
			// CLEAR_TOP reuses a Home already in the back stack and closes the screens above it,
			// and finish removes this one, so back never returns here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}

	public void getPnrStatusButtonClickHandler(View v) {
		try {
			// trim drops surrounding spaces, so " 4213687905 " passes; nine digits, or a letter O
			// among them, fails the pattern, which must match the whole string.
			String pnrNumber = pnrInput.getText().toString().trim();
			if(!pnrNumber.matches("[0-9]{10}")) {
				showErrorDialog("Please enter valid 10 digit PNR Number");
			} else {
				// Saved before leaving so the next visit to this screen prefills it.
				new PreferenceStore(getApplicationContext()).setPnrNumber(pnrNumber);
				Intent intent = new Intent(this, PNROutput.class);
				// PNROutput reads the number from this PNR_NUMBER extra.
				intent.putExtra("PNR_NUMBER", pnrNumber);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		} catch(Exception e) {}
	}

	private void showErrorDialog(String text) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The message goes in a white TextView inside a vertical layout that is set as the
			// dialog's view, rather than as the dialog's message.
			TextView tv = new TextView(this);
			tv.setText(text);
			tv.setTextColor(Color.WHITE);
			LinearLayout ll = new LinearLayout(this);
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.addView(tv);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					try {
						if(dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
					} catch(Exception e) {}
				}
			});
			dialog = builder.create();
			dialog.setView(ll);
			dialog.show();
		} catch(Exception e) {}
	}
}
