/*
 * Collects a train name or number and a start date, then hands them to the next screen. onResume
 * opens a train cursor from the shared local store and sets it as the text box's suggestion
 * source, and onPause closes it, so each showing of the screen opens a fresh cursor. The search
 * button takes the part after '#' (or the whole text), requires it to be five characters, reads
 * the date picker, and starts either the captcha screen or the output screen depending on whether
 * the stored captcha cookie can be reused. The entered text is saved back to preferences in
 * onDestroy, but only after a search was started.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

public class TrainRunningStatusInput extends Activity {
	
	private AutoCompleteTextView trainInput;
	private TrainCursorAdapter suggestionAdapter;
	private Cursor cursor;
	private int year, month,day;
	private AlertDialog dialog;
	private String trainNameAndNumber;
	private boolean trainSearchStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	try{
        	Home.createCount++;
    		setContentView(R.layout.train_running_status_input);
    		
    		// The shared database helper may not exist yet if this screen is reached first, and
    		// onResume needs it to build the suggestion cursor.
    		if(Home.localDataStore == null){
    			Home.localDataStore = new StationsDatabaseHelper(getApplicationContext());
    		}
    		
    		BannerAdHelper b = new BannerAdHelper(TrainRunningStatusInput.this);
    		b.showBanner();

    		trainInput = (AutoCompleteTextView) findViewById(R.id.auto_train);
    		
    		/* Read previously entered train name and number from preference and populate in input box */
    		PreferenceStore ps = new PreferenceStore(getApplicationContext());
    		String lastTrain = ps.fetchTrainNameAndNumber();
    		
    		// A missing or empty saved value leaves the box blank.
    		if(lastTrain != null && lastTrain.length() != 0){
    			trainInput.setText(lastTrain);
    		}
    		
            
            Home.trackScreen(TrainRunningStatusInput.this);
    	}catch(Exception e){}
        // super.onCreate runs after the setup even when a step above threw, because the catch
        // swallows the exception.
        super.onCreate(savedInstanceState);
    }

	@Override
	public void onBackPressed() {
		try{
	        Intent intent = new Intent(this, TrainRunningStatusType.class);
			// CLEAR_TOP removes any activities above an existing TrainRunningStatusType instance,
			// and finish drops this one, so back always lands on the type choice screen.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){}
	}

	public void getRunningStatusButtonClickHandler(View view){
		try{
			hideKeyboard();
			trainNameAndNumber = getTrainInput();
			String trainNumber = trainNameAndNumber;
			
			// Suggestions are shown as name#number, so 'EXPRESS#12345' yields '12345'; typed text
			// without '#' is used whole.
			if(trainNameAndNumber.contains("#")){
				trainNumber = trainNameAndNumber.substring((trainNameAndNumber.indexOf("#")+1));
			}
			
			// Only a five-character value passes: 'EXPRESS#123' or an empty box opens the error
			// dialog. If getTrainInput returned null, contains throws first and the catch ends the
			// handler without a message.
			if(trainNumber == null || trainNumber.length() == 0 || trainNumber.length() != 5){
				showErrorDialog("Please enter valid Train Name or Number");			
			}else{
				// Tells onDestroy to remember the entered text.
				trainSearchStarted = true;
				// Fills day, month and year, which the date extra below is built from.
				readDatePicker();
				long currentTime = System.currentTimeMillis();
				
				/* Check if Captcha Cookie at Pref store is latest, if yes then call
				 * TrainRunningStatusOutput  with the cookie so that it doesn't render CaptchaImage */
				PreferenceStore ps = new PreferenceStore(getApplicationContext());
				String cookie = ps.getCaptchaCookie();
				
				// A cookie is reused only when it is non-empty, was saved fewer than 30 whole days
				// ago and starts with '{', because the output screen parses it as a JSON object.
				if(cookie == null || cookie.length() == 0 || isCookieExpired(currentTime) || cookie.charAt(0) != '{'){
					Intent intent = new Intent(this, CaptchaImageNTES.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// DatePicker months count from zero, so month is shifted by one to give a
					// day/month/year string, such as 5/3/year for the third month.
					intent.putExtra("TRAIN_START_DATE", day+"/"+(month+1)+"/"+year);
					intent.putExtra("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
					intent.putExtra("TRAIN_NUMBER", trainNumber);
					intent.putExtra("CURRENT_TIME", currentTime);
					intent.putExtra("CALLING_CLASS", TrainRunningStatusInput.class.getSimpleName());
					startActivity(intent);
					finish();
			        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}else{
					Intent intent = new Intent(this, TrainRunningStatusOutput.class);
					intent.putExtra("TRAIN_START_DATE", day+"/"+(month+1)+"/"+year);
					intent.putExtra("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
					intent.putExtra("TRAIN_NUMBER", trainNumber);
					// This branch stamps a fresh time instead of the currentTime used for the
					// expiry check.
					intent.putExtra("CURRENT_TIME", System.currentTimeMillis());
					// The cookie JSON is passed on so the output screen can send its request
					// without showing the captcha.
					intent.putExtra("CAPTCHA_COOKIE", cookie);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
			        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		}catch(Exception e){}
	}
	
	/**
	 * Returns the box text, or null if reading it throws.
	 */
	private String getTrainInput(){
		String input = null;
		try{
			input = trainInput.getText().toString();
		}catch(Exception e){}
		return input;
	}
	
	/**
	 * If reading fails, the fields keep their previous values, which are zero before any
	 * successful read.
	 */
	private void readDatePicker(){
		try{
			DatePicker dp = (DatePicker) findViewById(R.id.date_picker);
			day  = dp.getDayOfMonth();
			month= dp.getMonth();
			year = dp.getYear();
		}catch(Exception e){}
	}
	
	private boolean isCookieExpired(long currentTime){
		boolean expired = true;
		
		try{
			PreferenceStore ps = new PreferenceStore(getApplicationContext());
			long cookieSaveTime = ps.getCaptchaCookieSavingTime();
			// Integer division counts whole days: 29.9 days gives 29 and counts as fresh, and 30
			// days gives 30 and is expired. A failure reading the saved time leaves expired true.
			long diff = (currentTime - cookieSaveTime) / (1000 * 60 * 60 * 24);
			
			if(diff < 30){expired = false;} // Cookie older than 30 days is invalid
		}catch(Exception e){}
		
		return expired;
	}
	
	public void getRunningStatusWebviewButtonClickHandler(View view){
		try{
			// Opens the web page view of the running status instead of the native captcha and
			// output flow.
			Intent intent = new Intent(this, WebviewTrainRunningStatus.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("WEBSITE_ADDRESS", "http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=MenuHomeM&subAction=home");
			startActivity(intent);				
			finish();
			
		    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){}
	}
	
	private void hideKeyboard(){
		try{
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(trainInput.getWindowToken(), 0);
		}catch(Exception e){}
	}
	
	/**
	 * Wraps the text in a white TextView inside a vertical layout. The dialog is kept in a field
	 * so the OK handler can dismiss it and clear the reference.
	 */
	private void showErrorDialog(String text){
		try{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
	            	try{
	            		if(TrainRunningStatusInput.this.dialog!=null && TrainRunningStatusInput.this.dialog.isShowing()){
	            			TrainRunningStatusInput.this.dialog.dismiss();
	            			TrainRunningStatusInput.this.dialog = null;
	            		}
	            	}catch(Exception e){}
	            }
	        });
			
			dialog = builder.create();
			// The view is set on the created dialog rather than on the builder, and it must come
			// before show.
			this.dialog.setView(ll);		
			dialog.show();
		}catch(Exception e){}
	}
	
	@Override
	public void onResume(){
		try{
	        // An empty search string is passed to the shared store, and the cursor it returns
	        // backs the suggestion adapter. If localDataStore is null, the call throws and the box
	        // gets no suggestions.
	        cursor = Home.localDataStore.searchTrains("");
	        suggestionAdapter = new TrainCursorAdapter(getApplicationContext(), cursor);
	        trainInput.setAdapter(suggestionAdapter);
		}catch(Exception e){}
		super.onResume();
	}
	
	@Override
	public void onPause(){
		try{
			// Closing here matches the cursor opened in onResume, and nulling it stops a closed
			// cursor from being closed again.
			if(cursor != null && !cursor.isClosed()){
				cursor.close();
				cursor = null;
			}
			if(suggestionAdapter != null){
				suggestionAdapter = null;
			}
		}catch(Exception e){}
		super.onPause();
	}
	
	@Override 
	public void onDestroy(){
		try{
			// Only a started search is remembered, so the next onCreate prefills the last searched
			// train.
			if(trainSearchStarted){
				PreferenceStore ps = new PreferenceStore(getApplicationContext());
				ps.storeTrainNameAndNumber(trainNameAndNumber);
			}
		}catch(Exception e){}
		super.onDestroy();
	}
}
