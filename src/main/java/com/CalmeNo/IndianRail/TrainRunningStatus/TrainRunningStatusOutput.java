/*
 * Fetches the running status of one train for one start date and shows it as a progress bar and a
 * list of stops. onCreate reads the train, date, time and captcha cookie from the intent extras
 * and starts FetchTrainDataTask. In the background, fetchTrainData sends the request with the
 * cookie and unzips the body if needed, then checkForError, parseStations and
 * translateStationNames fill the stations list and set the flags. Back on the main thread,
 * handleResult either sends the user to the captcha screen when the server returned HTML or an
 * empty body, or calls showResults to render the list or an error. The fields responseBody,
 * hasError, captchaRequired, terminated and currentStationIndex carry state between these steps.
 */
package com.CalmeNo.IndianRail.TrainRunningStatus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CaptchaImageNTES;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.CookieHttpGetter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRunningStatusOutput extends Activity {

	private String trainStartDate;
	private String trainNameAndNumber;
	private String trainNumber;
	private long currentTimeMillis;
	private String captchaCookie;
	
	/**
	 * Filled on the background thread by parseStations and translateStationNames, then read on the
	 * main thread by showResults.
	 */
	private ArrayList<TrainStop> stations = new ArrayList<TrainStop>();
	/**
	 * Index of the stop whose code matches the server's current station; it stays 0 when no stop
	 * matches.
	 */
	private int currentStationIndex;
	private boolean terminated;
	private ProgressBar progressBar;
	/**
	 * Set when the body is empty or contains HTML, which sends handleResult to the captcha screen
	 * instead of showResults.
	 */
	private boolean captchaRequired;
	/**
	 * When set, responseBody holds a message containing 'Error:', which showResults displays with
	 * that marker removed.
	 */
	private boolean hasError = false;
	private String responseBody;
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try{
        	Home.createCount++;
    		// The loading layout stays until showResults replaces it.
    		setContentView(R.layout.getting_layout);

    		BannerAdHelper b = new BannerAdHelper(TrainRunningStatusOutput.this);
    		b.showBanner();
    		
    		TextView tv = (TextView) findViewById(R.id.getting_layout_textview); 
    		tv.setText("Loading Train Running Status...\nPlease wait");
    		
	        Bundle extras = getIntent().getExtras();
	        // Without extras the fields stay null. If parsing the cookie then throws,
	        // fetchTrainData stops in its catch with no stops parsed, and showResults reports an
	        // unexpected server response.
	        if(extras !=null){
	            trainStartDate = extras.getString("TRAIN_START_DATE");
	            trainNameAndNumber = extras.getString("TRAIN_NAME_AND_NUMBER");
	            trainNumber = extras.getString("TRAIN_NUMBER");
	            currentTimeMillis = extras.getLong("CURRENT_TIME");
	            captchaCookie = extras.getString("CAPTCHA_COOKIE");
	        }
	        
	        /* Get the train data */
	        new FetchTrainDataTask().execute();
	        Home.trackScreen(TrainRunningStatusOutput.this);
    	}catch(Exception e){}
    }
    
	@Override
	public void onBackPressed() {
		try{
	        // Back returns to the input screen, clearing any activities above an existing instance
	        // of it.
	        Intent intent = new Intent(this, TrainRunningStatusInput.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
	        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}catch(Exception e){}
	}
    
    private class FetchTrainDataTask extends AsyncTask<String, Void, Boolean> {
    	@Override
    	protected Boolean doInBackground(String... params){
 			try{
 				fetchTrainData();
    		}catch(Exception e){}
			
			// The returned value is not used: handleResult decides from captchaRequired, while
			// showResults uses hasError and the stations list.
			return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Boolean result){
    		handleResult(result);
    	}
    	
    	protected void handleResult(Boolean result){
    		try{
	    		/* SESSION COOKIE AND CAPTCHA COOKIE EXPIRED, LOADING CAPTCHA IMAGE ACTIVITY */
	    		if(captchaRequired){
	    			/* Open captcha screen for user input */
	    			Intent intent = new Intent(TrainRunningStatusOutput.this, CaptchaImageNTES.class);
	    			// The same train, date and time values are forwarded, so the captcha screen
	    			// receives what the input screen would have sent.
	    			intent.putExtra("TRAIN_START_DATE", trainStartDate);
					intent.putExtra("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
					intent.putExtra("TRAIN_NUMBER", trainNumber);
					intent.putExtra("CURRENT_TIME", currentTimeMillis);
					intent.putExtra("CALLING_CLASS", TrainRunningStatusInput.class.getSimpleName());
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	    		}else{
	    			showResults();
	    		}
    		}catch(Exception e){}
    	}
    }
	
	private void fetchTrainData(){
		try{
			stations.clear();
			
			// The cookie extra is a JSON object whose COMBINED_COOKIE is sent as the cookie header
			// value and whose randomQueryStringParameter is appended raw to the query string.
			JSONObject jobj = new JSONObject(captchaCookie);
			String combinedCookies = jobj.get("COMBINED_COOKIE").toString();
			String randomQueryStringParams = (String) jobj.get("randomQueryStringParameter");
			// t carries the time from the extras, and trainStartDate is the day/month/year string
			// built by the input screen.
			String url = "http://enquiry.indianrail.gov.in/ntes/NTES?&action=getTrainForDate&trainNo="+ trainNumber+ "&trainStartDate="+ trainStartDate+ "&t="+ currentTimeMillis+ "&"+ randomQueryStringParams;
			String referrer = "http://enquiry.indianrail.gov.in/ntes/";
			CookieHttpGetter cookieRead = new CookieHttpGetter();
			
			HttpResponse resp = cookieRead.fetch(url, referrer, getApplicationContext(), combinedCookies, false, false, true, true);
			boolean isZipContent = false;
			responseBody = null;
			
			/* No exception occurred during fetching so try to parse response */
			if(cookieRead.errorMessage == null || cookieRead.errorMessage.length() == 0 || !cookieRead.errorMessage.contains("Error:")){
				/* Check if response is zipped, if yes then unzip it */
				Header[] allHeaders = resp.getAllHeaders();
				// Matches on each header's full text, so the first header mentioning
				// Content-Encoding decides, and gzip is detected in any case, for example
				// 'Content-Encoding: GZIP'.
				for(Header head : allHeaders){
					if(head.toString().contains("Content-Encoding")){
						isZipContent = head.toString().toLowerCase().contains("gzip");
						break;
					}
				}
				
				if(isZipContent){
					InputStream is = resp.getEntity().getContent();
					GZIPInputStream gis = new GZIPInputStream(is);
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new InputStreamReader(gis));
					String line;
					
					// readLine drops line terminators, so each line is put back with a newline and a
					// gunzipped body reads as the plain one.
					while((line = br.readLine()) != null) {
						sb.append(line).append("\n");
					}
					responseBody = sb.toString();
				}else{
					responseBody = EntityUtils.toString(resp.getEntity());
				}
				
				resp.getAllHeaders(); // Header[]
	
				/* If body length is zero or Captcha Cookie has expired, Server return full HTML instead of JSON*/
				if (responseBody.length() == 0 || responseBody.contains("function")) {
					captchaRequired = true;			
				} else {
					// A body containing 'Error:' is kept as is, as the message for showResults.
					if(!responseBody.contains("Error:")){
						// checkForError also trims the body to start at its first '[' before
						// parseStations reads it.
						if(!checkForError()){
							parseStations();
							translateStationNames();
						}else{hasError = true;}
					}else{hasError = true;}
				}
			}else{
				// Some error occurred during fetching response
				responseBody = cookieRead.errorMessage;
				hasError = true;
			}
		}catch(Exception e){}
	}
		
	/* Handle error that can occur in response body */
	private boolean checkForError(){
		// Each error path rewrites responseBody to an 'Error:' message and returns true. Reaching
		// the end, or an exception in the checks, returns false.
		boolean errorFound = true;
		
		try{
			if(responseBody.startsWith("Invalid train No")){
				responseBody = "Error: Train number / Name entered by the user is incorrect or Train does not run on the given day.";
				hasError = true;
				return errorFound;
			}
			try{
				// Drops anything before the first '[', so 'x[{...}]' becomes '[{...}]'. With no
				// '[' indexOf gives -1 and substring throws.
				responseBody = responseBody.substring(responseBody.indexOf('['),responseBody.length());
			}catch(Exception e){
				/* [ is absent, hence some unknown error occurred */
				responseBody = "Error: Unknown error has occured. Please try again. If this issue persist, please inform developer using Mail to Developer Option present on home screen.";
				hasError = true;
				return errorFound;
			}
			// Matches an empty array spread over two lines, the form the gzip path produces
			// because it adds a newline after each line.
			if(responseBody.equals("[\n]\n")){
				hasError = true;
				responseBody = "Error: Train data not found. Perhaps you are asking for train running  status for a older date OR the train does not run on the given date. Please check it and try again.";
				return errorFound;
			}
		}catch(Exception e){}
		
		return false;
	}
	
	private void parseStations(){
		try{
			// Only the first array element is read. curStn is the station code the train was last
			// reported at.
			JSONArray jArray = new JSONArray(responseBody);
			JSONObject trainData = jArray.getJSONObject(0);
			
			String currentLocation = trainData.getString("curStn");//CURRENT SYSTEM LOCATION OF TRAIN
			terminated = trainData.getBoolean("terminated"); // TRAIN STATUS :- TERMINATED/RUNNING
			
			JSONArray stations = trainData.getJSONArray("stations");
			int stationSize = stations.length();
			
			for(int i=0; i<stationSize; i++){
				JSONObject eachStation = stations.getJSONObject(i);
				
				TrainStop stop = new TrainStop();
				stop.setActualArrival(eachStation.getString("actArr"));
				stop.setActualDeparture(eachStation.getString("actDep"));
				stop.setScheduledArrival(eachStation.getString("schArrTime"));
				stop.setScheduledDeparture(eachStation.getString("schDepTime"));
				stop.setActualArrivalDate(eachStation.getString("actArrDate"));
				stop.setActualDepartureDate(eachStation.getString("actDepDate"));
				String stationCode = eachStation.getString("stnCode");
				stop.setStationCode(stationCode);
				
				stop.setDistanceInKm(eachStation.getInt("distance"));
				stop.setArrivalDelay(eachStation.getString("delayArr"));
				stop.setDelay(eachStation.getString("delayDep"));
				
				// The server's 'dep' flag is stored as arrived, and showResults uses it to choose
				// the departure time over the arrival time.
				stop.setArrived(eachStation.getBoolean("dep"));
				stop.setDistance(eachStation.getString("distance"));
				
				this.stations.add(stop);
				
				// If several stops share the current station code, the last one wins.
				if(stationCode.equals(currentLocation)){
					currentStationIndex = this.stations.size() - 1;
				}
			}
		}catch(Exception e){}
	}
	
	private void showResults() {
		try{
			// The error layout is shown when an error was flagged or no stops were parsed.
			if (hasError || stations.size() == 0) {
				// Error in response from fetch
				setContentView(R.layout.show_error);
				TextView errorMesage = (TextView) findViewById(R.id.output_error_textview_value);
				// No error flag but no stops means parsing failed or returned nothing.
				if (!hasError && stations.size() == 0) {
					errorMesage.setText("Server is not responding in expected manner. Please try again.");
				} else {
					errorMesage.setText(responseBody.replaceAll("Error:", ""));
				}
			} else {
				setContentView(R.layout.train_running_status_output);
	    		BannerAdHelper b = new BannerAdHelper(TrainRunningStatusOutput.this);
	    		b.showBanner();
	    		
				TextView nameAndNumber = (TextView) findViewById(R.id.train_number_and_name);
				nameAndNumber.setText("TRAIN : "+ trainNameAndNumber);
				
				// The name was filled by translateStationNames, or falls back to the station code.
				String currentStation = stations.get(currentStationIndex).getStationName();
				String timeOfLastKnownLocation = "";
				
				// A stop not yet departed shows its actual arrival time, and a departed stop shows
				// its actual departure time.
				if(!stations.get(currentStationIndex).hasArrived()){
					timeOfLastKnownLocation = stations.get(currentStationIndex).getActualArrival();
				}else{
					timeOfLastKnownLocation = stations.get(currentStationIndex).getActualDeparture();
				}
	            
				TextView current = (TextView) findViewById(R.id.currentStation);
				if(!terminated){
					// At index 0 the train may still be waiting at its source, which the departed
					// flag tells apart.
					if(currentStationIndex!=0){
						current.setText("LAST LOCATION -> "+ currentStation+" ("+ timeOfLastKnownLocation+")");
					}else{
						if(stations.get(0).hasArrived()){
							current.setText("LAST LOCATION -> "+ currentStation+" ("+ timeOfLastKnownLocation+")");
						}else{
							current.setText("TRAIN YET TO START FROM SOURCE STATION");
						}
					}
				}else{
					current.setText("TRAIN REACHED TO DESTINATION STATION");
				}
				
				progressBar = (ProgressBar) findViewById(R.id.progress_bar);
				if(!terminated){
					// The bar is green only when the current stop's departure delay is exactly the
					// string '0', and red otherwise.
					if (!isOnTime(stations.get(currentStationIndex).getDelay(),
							stations.get(currentStationIndex).hasArrived())) {
						setProgressColor("RED");
					} else {
						setProgressColor("GREEN");
					}
					updateProgress();
				}else{
					setProgressColor("GREEN");
					setProgressComplete();
				}
	
				// The cast to float comes before the division so the ratio is not integer
				// division: 240 km of 800 km gives 30%.
				float per = (float)stations.get(currentStationIndex).getDistanceInKm()/stations.get(stations.size()-1).getDistanceInKm()*100;
				int percent = (int) per;
	
				TextView tv = (TextView) findViewById(R.id.progress_bar_Text);
				tv.setText(percent+ "%");
				
				ListView listView = (ListView) findViewById(R.id.listViewTrainRunningStatusOutput); 
		        TrainRunningStatusAdapter adapter = new TrainRunningStatusAdapter(TrainRunningStatusOutput.this, stations, currentStationIndex);
		        listView.setAdapter(adapter);
		        // Selecting the stop before the current one keeps one earlier row visible above
		        // it.
		        if(currentStationIndex!=0){listView.setSelection(currentStationIndex-1);}
		        
		        stations.clear();
		        stations = null;
			}
		}catch(Exception e){}
	}
	
	private void updateProgress(){
		try{
			// The bar's scale is the last stop's distance, so the progress shown is the kilometres
			// covered up to the current stop.
			int max = stations.get(stations.size()-1).getDistanceInKm();
			progressBar.setMax(max);
			progressBar.setProgress(stations.get(currentStationIndex).getDistanceInKm());
		}catch(Exception e){
			
		}
	}
	
	/**
	 * A terminated train always shows a full bar, whatever the distances say.
	 */
	private void setProgressComplete(){
		try{
			progressBar.setMax(100);
			progressBar.setProgress(100);
		}catch(Exception e){}
	}
	
	private void setProgressColor(String color){
		try{
			// The old drawable's bounds are copied onto the new one, so the bar keeps its size
			// after the swap.
			Rect prevSize = progressBar.getProgressDrawable().getBounds();
			if(color.equals("RED")){
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_red));
			}else {
				progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_green));
			}
			progressBar.getProgressDrawable().setBounds(prevSize);
		}catch(Exception e){}
	}
	
	/**
	 * Returns true exactly when delay is the string '0', for either value of depAvailable. A null
	 * delay leaves it false.
	 */
	private boolean isOnTime(String delay, boolean depAvailable){
		boolean onTime = false;
		try{
			if((depAvailable && delay.equals("0")) || (depAvailable == false && delay.equals("0"))){
				onTime = true;
			}
		}catch(Exception e){}
		return onTime;
	}
	
	private void translateStationNames(){
		try{
			/* Expand the station code to actual full name */
			for(int i=0;i<stations.size();i++){
				TrainStop trainStop = stations.get(i);
				
				// The full name goes into the name field, which showResults displays. If the
				// lookup finds nothing, the code is kept.
				String stationCode = trainStop.getStationCode();
				// An exception here ends the loop, so the remaining stops get no name.
				String stationFullName = Home.localDataStore.findStationNameByCode(stationCode);
				
				if(stationFullName == null || stationFullName.length() == 0){
					stationFullName = stationCode;
				}
				
				trainStop.setStationName(stationFullName);
				
				stations.remove(i);
				stations.add(i, trainStop);
			}
		}catch(Exception e){}
	}
	
    @Override 
    public void onDestroy(){
    	super.onDestroy();
    }
}
