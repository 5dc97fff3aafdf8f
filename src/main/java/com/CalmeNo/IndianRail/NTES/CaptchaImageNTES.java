/*
 * Gets session cookies from the NTES enquiry site in the background, then passes the user's query
 * on to the output screen that matches the input screen that opened it. onCreate reads the query
 * extras, clears the persistent cookie store and runs CaptchaLoadTask. Its background step,
 * loadHomePage, fills cookieHeader and randomQueryString. Its finishing step, showResults, packs
 * them as JSON, saves them with currentTime and starts the output activity, or shows the error
 * text. A second path serves the captcha layout: the validate button runs CaptchaValidateTask, and
 * on acceptance SessionFetchTask reloads the page before navigating the same way. Background and
 * UI steps share state only through fields such as responseBody and hasError, so each UI step
 * reads what the background step before it left there.
 */
package com.CalmeNo.IndianRail.NTES;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.StationArrDep.StationArrDepInput;
import com.CalmeNo.IndianRail.StationArrDep.StationArrDepOutput;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStationsInputNTES;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStationsOutputNTES;
import com.CalmeNo.IndianRail.TrainRunningStatus.TrainRunningStatusInput;
import com.CalmeNo.IndianRail.TrainRunningStatus.TrainRunningStatusOutput;
import com.CalmeNo.IndianRail.network.CookieHttpGetter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class CaptchaImageNTES extends Activity {

	/**
	 * Body of the last response, or the error text when hasError is set; the parsers read it, and
	 * the error screens show it with every "Error:" removed.
	 */
	private String responseBody;
	private String trainStartDate;
	private String trainNameAndNumber;
	private String trainNumber;
	private String stationCode;
	private String goingToStationCode;
	private int hoursPosition;
	private int trainTypePosition;
	private String sourceStationCode;
	private String destinationStationCode;
	/**
	 * Timestamp supplied by the caller; sent as the t parameter of the validation URL and saved
	 * together with the cookie JSON.
	 */
	private long currentTime;
	private String formToken;
	/**
	 * Set by showResults from the collected cookies and also passed as the cookie argument of the
	 * validation request.
	 */
	private String captchaCookie;
	/**
	 * Collects the full value of each Set-Cookie header of the home page, each followed by ";";
	 * only the constructor resets it, so a repeated load appends. Example: headers "A=1; Path=/"
	 * and "B=2" give "A=1; Path=/;B=2;".
	 */
	private String cookieHeader;
	/**
	 * Inserted verbatim into the validation URL between the action and userInput parameters.
	 */
	private String sessionParam;
	private Bitmap captchaBitmap;
	private EditText captchaInput;
	private CaptchaLoadTask loadTask;
	private CookieHttpGetter httpHelper;
	private String pageUrl;
	/**
	 * Set by any fetch whose helper reports an "Error:" message; nothing in this class sets it
	 * back to false, and while it is true every UI step shows responseBody as an error.
	 */
	private boolean hasError;
	private String message;
	/**
	 * A name=value pair parsed from the home page by extractRandomQuery; stored inside the cookie
	 * JSON built by buildCookieJson.
	 */
	private String randomQueryString;

	/**
	 * Simple name of the input screen that started this one; it picks both the back target and the
	 * output screen. Any other value leaves the intent null, and the step ends in its catch block
	 * without navigating.
	 */
	private String callingClass;

	/**
	 * Starts the string fields empty so later appends and checks never meet null; one
	 * CookieHttpGetter serves every request of this screen, and its errorMessage is checked after
	 * each fetch.
	 */
	public CaptchaImageNTES() {
		this.responseBody = "";
		this.pageUrl = "";
		this.message = "";
		this.httpHelper = new CookieHttpGetter();
		this.cookieHeader = "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount++;
			setContentView(R.layout.getting_layout);
			BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
			bannerAdHelper.showBanner();
			// Extras are copied into fields so they can be forwarded unchanged to the output
			// screen; without extras they stay null or zero.
			Bundle extras = this.getIntent().getExtras();
			if (extras != null) {
				this.trainStartDate = extras.getString("TRAIN_START_DATE");
				this.trainNameAndNumber = extras.getString("TRAIN_NAME_AND_NUMBER");
				this.trainNumber = extras.getString("TRAIN_NUMBER");
				this.stationCode = extras.getString("STATION_CODE");
				this.goingToStationCode = extras.getString("GOING_TO_STATION_CODE");
				this.hoursPosition = extras.getInt("SPINNER_HOURS_SELECTED_ITEM_POSITION");
				this.trainTypePosition = extras.getInt("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION");
				this.sourceStationCode = extras.getString("SOURCE_STATION_CODE");
				this.destinationStationCode = extras.getString("DESTINATION_STATION_CODE");
				this.trainTypePosition = extras.getInt("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION");
				this.currentTime = extras.getLong("CURRENT_TIME");
				this.callingClass = extras.getString("CALLING_CLASS");
			}
			final TextView textViewGettingLayout = (TextView) findViewById(R.id.getting_layout_textview);
			textViewGettingLayout.setText("Loading Train Running Status...\nPlease wait");
			// Empties the stored cookies before the first request of this screen runs.
			new PersistentCookieStore(this.getApplicationContext()).clear();
			this.loadTask = new CaptchaLoadTask();
			// Runs loadHomePage off the UI thread, then showResults on the UI thread when it
			// finishes.
			this.loadTask.execute(new String[0]);
			Home.trackScreen(this);
		} catch (Exception ex) {
		}
		// super.onCreate comes after the try block, so it still runs when any setup step throws.
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			Intent intent = null;
			// Throws, and so does nothing, when no CALLING_CLASS extra was given, because
			// callingClass is then null.
			if (this.callingClass.equals("TrainRunningStatusInput")) {
				intent = new Intent(this, TrainRunningStatusInput.class);
			} else if (this.callingClass.equals("StationArrDepInput")) {
				intent = new Intent(this, StationArrDepInput.class);
			} else if (this.callingClass.equals("TrainBetweenStationsInputNTES")) {
				intent = new Intent(this, TrainBetweenStationsInputNTES.class);
			}
			// With FLAG_ACTIVITY_CLEAR_TOP an existing instance of the
			// target is brought forward and the activities above it are closed.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			this.startActivity(intent);
			this.finish();
			this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs on the background thread. It fetches the NTES home page and keeps its body, the pair
	 * parsed from it and every Set-Cookie value. The helper reports failure by putting "Error:" in
	 * errorMessage rather than by throwing. Exceptions become a fixed message, and in either case
	 * hasError makes showResults show the error screen.
	 */
	private void loadHomePage() {
		try {
			this.pageUrl = "http://enquiry.indianrail.gov.in/ntes/";
			final HttpResponse response = this.httpHelper.fetch(this.pageUrl, null, this.getApplicationContext(), null,
					false, false, false, false);
			if (this.httpHelper.errorMessage != null && this.httpHelper.errorMessage.length() != 0
					&& this.httpHelper.errorMessage.contains("Error:")) {
				this.responseBody = this.httpHelper.errorMessage;
				this.hasError = true;
			} else {
				this.responseBody = EntityUtils.toString(response.getEntity());
				// Must follow the line above, because extractRandomQuery parses responseBody.
				this.randomQueryString = this.extractRandomQuery();
				for (final Header header : response.getAllHeaders()) {
					if (header.getName().equals("Set-Cookie")) {
						this.cookieHeader = this.cookieHeader + header.getValue() + ";";
					}
				}
			}
		} catch (Exception ex) {
			this.responseBody = "Error: Unknown error has occurred. Please try again. If this issue persist, please inform developer using Mail to Developer Option present on home screen.";
			this.hasError = true;
		}
	}

	// Returns the first name=value pair of the page where both parts are at least 10 characters long.
	private String extractFormToken() {
		try {
			// Selects every element that has both a name and a value attribute, in document order.
			Elements elements = Jsoup.parse(this.responseBody).select("[name][value]");
			for (final Element element : elements) {
				Log.e("", element.attr("name") + "=" + element.attr("value"));
			}
			String name = null;
			String value = null;
			for (final Element element : elements) {
				name = element.attr("name");
				value = element.attr("value");
				Log.e("", name + "=" + value);
				// If no pair qualifies, the loop ends on the last element and that pair is
				// returned. With no such elements the result is "null=null". Example: name "a",
				// value "xyz" is skipped; name "csrfToken01", value "0123456789ab" returns
				// "csrfToken01=0123456789ab".
				if (name.length() >= 10 && value.length() >= 10) {
					break;
				}
			}
			return name + "=" + value;
		} catch (Exception ex) {
		}
		// Reached only when parsing throws.
		return null;
	}

	// Returns the first name=value pair of the page where both parts are at least 10 characters long.
	private String extractRandomQuery() {
		try {
			Elements elements = Jsoup.parse(this.responseBody).select("[name][value]");
			for (final Element element : elements) {
				Log.e("", element.attr("name") + "=" + element.attr("value"));
			}
			String name = null;
			String value = null;
			for (final Element element : elements) {
				name = element.attr("name");
				value = element.attr("value");
				Log.e("", name + "=" + value);
				// Same test as extractFormToken: an element with a short name or value is passed
				// over, and with no match the last element's pair is used.
				if (name.length() >= 10 && value.length() >= 10) {
					break;
				}
			}
			return name + "=" + value;
		} catch (Exception ex) {
		}
		return null;
	}

	/**
	 * Replaces the loading layout with the captcha form, shows captchaBitmap and wires two
	 * buttons; each button switches back to the loading layout before starting its task.
	 */
	private void showCaptchaScreen() {
		try {
			this.setContentView(R.layout.captcha_ntes);
			BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
			bannerAdHelper.showBanner();
			final WeakReference<Bitmap> currentCaptchaBitmap = new WeakReference<Bitmap>(this.captchaBitmap);
			final ImageView imageview = (ImageView) this.findViewById(R.id.imageview);
			imageview.setImageBitmap(currentCaptchaBitmap.get());
			// CaptchaValidateTask reads this field from the background thread, so it must be
			// assigned before the validate button can be pressed.
			this.captchaInput = (EditText) this.findViewById(R.id.editTextCaptcha);
			final Button buttonValidate = (Button) this.findViewById(R.id.validateCaptchaButton);
			buttonValidate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						CaptchaImageNTES.this.setContentView(R.layout.getting_layout);
						final BannerAdHelper helper = new BannerAdHelper(CaptchaImageNTES.this);
						helper.showBanner();

						final TextView textViewGettingLayout = (TextView)CaptchaImageNTES.this.findViewById(R.id.getting_layout_textview);
						textViewGettingLayout.setText("Verifying Captcha Text Entered...\nPlease wait");

						CaptchaValidateTask validateTask = new CaptchaValidateTask();
						validateTask.execute(new String[0]);
					} catch (Exception ex) {
					}
				}
			});
			final Button buttonNewCaptcha = (Button) this.findViewById(R.id.getNewCaptchaButton);
			buttonNewCaptcha.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						CaptchaImageNTES.this.setContentView(R.layout.getting_layout);
						final BannerAdHelper helper = new BannerAdHelper(CaptchaImageNTES.this);
						helper.showBanner();

						final TextView textViewGettingLayout = (TextView)CaptchaImageNTES.this.findViewById(R.id.getting_layout_textview);
						textViewGettingLayout.setText("Loading New Captcha Image...\nPlease wait");

						// Stored in loadTask, so onDestroy cancels it.
						loadTask = new CaptchaLoadTask();
						loadTask.execute(new String[0]);
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends the typed text to the CaptchaServlet. It returns the value of the response's second
	 * header when that header is Set-Cookie, "" when it is not, and null on an exception or a
	 * reported error. The body is left in responseBody, where handleValidation checks for "0".
	 */
	private String validateCaptcha() {
		String headerString = null;
		try {
			// URL encoding keeps typed spaces and symbols from breaking the query string; for
			// example "ab c" is sent as "ab+c".
			final String text = URLEncoder.encode(this.captchaInput.getText().toString(), "UTF-8");
			// formToken and sessionParam are already name=value pairs, so they are joined with "&"
			// as they are.
			final String validateUrl = "http://enquiry.indianrail.gov.in/ntes/CaptchaServlet?action=validateCaptchaText&" + this.sessionParam + "&userInput=" + text + "&t=" + this.currentTime + "&" + this.formToken;
			final HttpResponse response = this.httpHelper.fetch(validateUrl, "http://enquiry.indianrail.gov.in/ntes/", this.getApplicationContext(), this.captchaCookie, true, false, true, true);
			// Cleared first so that an error leaves no body from the earlier page.
			this.responseBody = null;
			if (this.httpHelper.errorMessage != null && this.httpHelper.errorMessage.length() != 0 && this.httpHelper.errorMessage.contains("Error:")) {
				this.responseBody = this.httpHelper.errorMessage;
				this.hasError = true;
			} else {
				this.responseBody = EntityUtils.toString(response.getEntity());
				final Header[] headers = response.getAllHeaders();
				headerString = "";
				// Only the second response header is checked for the cookie.
				if (headers[1].getName().equals("Set-Cookie")) {
					headerString = headers[1].getValue();
				}
			}
		} catch (Exception ex) {
			headerString = null;
		}
		return headerString;
	}

	/**
	 * On success it builds the cookie JSON, stores it with currentTime through PreferenceStore,
	 * and forwards every query extra plus CAPTCHA_COOKIE to the output screen for callingClass. On
	 * failure it shows responseBody with its "Error:" markers removed.
	 */
	private void showResults() {
		try {
			if (!this.hasError) {
				this.captchaCookie = this.buildCookieJson(this.cookieHeader);
				new PreferenceStore(this.getApplicationContext()).saveCaptchaCookie(this.captchaCookie, this.currentTime);
				Intent intent = null;
				if (this.callingClass.equals("TrainRunningStatusInput")) {
					intent = new Intent(this, TrainRunningStatusOutput.class);
				} else if (this.callingClass.equals("StationArrDepInput")) {
					intent = new Intent(this, StationArrDepOutput.class);
				} else if (this.callingClass.equals("TrainBetweenStationsInputNTES")) {
					intent = new Intent(this, TrainBetweenStationsOutputNTES.class);
				}
				intent.putExtra("TRAIN_START_DATE", this.trainStartDate);
				intent.putExtra("TRAIN_NAME_AND_NUMBER", this.trainNameAndNumber);
				intent.putExtra("TRAIN_NUMBER", this.trainNumber);
				intent.putExtra("STATION_CODE", this.stationCode);
				intent.putExtra("GOING_TO_STATION_CODE", this.goingToStationCode);
				intent.putExtra("SPINNER_HOURS_SELECTED_ITEM_POSITION", this.hoursPosition);
				intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", this.trainTypePosition);
				intent.putExtra("SOURCE_STATION_CODE", this.sourceStationCode);
				intent.putExtra("DESTINATION_STATION_CODE", this.destinationStationCode);
				// Repeats the train type extra with the same value; the second put simply
				// overwrites the first.
				intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", this.trainTypePosition);
				intent.putExtra("CURRENT_TIME", this.currentTime);
				intent.putExtra("CAPTCHA_COOKIE", this.captchaCookie);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				// finish takes this screen off the back stack, so going back from the output
				// screen does not return here.
				this.finish();
				this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			} else {
				this.setContentView(R.layout.show_error);
				final TextView textviewResponse = (TextView) this.findViewById(R.id.output_error_textview_value);
				// replaceAll treats its first argument as a regex, but "Error:" has no special
				// characters, so each occurrence is removed literally.
				textviewResponse.setText(this.responseBody.replaceAll("Error:", ""));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reloads the home page with the cookie from validation and takes formToken from the new body;
	 * a reported error sets hasError and the error text as in loadHomePage.
	 */
	private void fetchPageWithCookie(final String cookie) {
		try {
			final String liveTrainStatusPage = "http://enquiry.indianrail.gov.in/ntes/";
			final HttpResponse response = this.httpHelper.fetch(liveTrainStatusPage, null, this.getApplicationContext(), cookie, false, false, false, false);
			this.responseBody = null;
			if (this.httpHelper.errorMessage != null && this.httpHelper.errorMessage.length() != 0 && this.httpHelper.errorMessage.contains("Error:")) {
				this.responseBody = this.httpHelper.errorMessage;
				this.hasError = true;
			} else {
				this.responseBody = EntityUtils.toString(response.getEntity());
				response.getAllHeaders();
				this.formToken = this.extractFormToken();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Closes the soft keyboard attached to the captcha field's window before the screen moves on.
	 */
	private void hideKeyboard(final EditText editText) {
		try {
			final InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds
	 * {"COMBINED_COOKIE":"<cookieHeader>","randomQueryStringParameter":"<randomQueryString>"} from
	 * the two fields. Example: "A=1;" and "tok=xyz" give
	 * {"COMBINED_COOKIE":"A=1;","randomQueryStringParameter":"tok=xyz"}.
	 */
	private String buildCookieJson(final String cookieString) {
		String cookieJson = null;
		try {
			cookieJson = "{\"COMBINED_COOKIE\":\"" + this.cookieHeader + "\",\"" + "randomQueryStringParameter" + "\":\"" + this.randomQueryString + "\"}";
		} catch (Exception ex) {
		}
		return cookieJson;
	}

	/**
	 * cancel(true) stops the latest load task. A cancelled AsyncTask calls onCancelled instead of
	 * onPostExecute, so showResults does not run on a destroyed screen.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (this.loadTask != null && !this.loadTask.isCancelled()) {
				this.loadTask.cancel(true);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Raw AsyncTask: the background step always returns null, so the Boolean passed to
	 * displayResults is null and is not read.
	 */
	private class CaptchaLoadTask extends AsyncTask {

		@Override
		protected Object doInBackground(Object[] params) {
			return loadHomePageInBackground((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			displayResults((Boolean) result);
		}


		protected void displayResults(Boolean result) {
			try{
				showResults();
			} catch(Exception ex){

			}
		}

		protected Boolean loadHomePageInBackground(String... params) {
			try {
				// Skips the network request when onDestroy cancelled the task before it started.
				if (!this.isCancelled()) {
					loadHomePage();
				}
			} catch(Exception ex){

			}
			return null;
		}
	}

	/**
	 * Holds the cookie value returned by validation, reloads the page with it in the background,
	 * then stores the JSON and navigates in the same way as showResults.
	 */
	private class SessionFetchTask extends AsyncTask {
		private String cookieValue;


		private SessionFetchTask(String cookie) {
			this.cookieValue = cookie;
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return fetchSession((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			navigateToOutput((Boolean) result);
		}

		protected void navigateToOutput(Boolean result) {
			try{
				if (!hasError) {
					// buildCookieJson reads the activity's cookieHeader and randomQueryString
					// fields, so the stored value is the same JSON that showResults would build.
					this.cookieValue = buildCookieJson(cookieValue);
					new PreferenceStore(getApplicationContext()).saveCaptchaCookie(this.cookieValue, currentTime);
					Intent intent = null;
					if (callingClass.equals("TrainRunningStatusInput")) {
						intent = new Intent(CaptchaImageNTES.this, TrainRunningStatusOutput.class);
					} else if (callingClass.equals("StationArrDepInput")) {
						intent = new Intent(CaptchaImageNTES.this, StationArrDepOutput.class);
					} else if (callingClass.equals("TrainBetweenStationsInputNTES")) {
						intent = new Intent(CaptchaImageNTES.this, TrainBetweenStationsOutputNTES.class);
					}
					intent.putExtra("TRAIN_START_DATE", trainStartDate);
					intent.putExtra("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
					intent.putExtra("TRAIN_NUMBER", trainNumber);
					intent.putExtra("STATION_CODE", stationCode);
					intent.putExtra("GOING_TO_STATION_CODE", goingToStationCode);
					intent.putExtra("SPINNER_HOURS_SELECTED_ITEM_POSITION", hoursPosition);
					intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", trainTypePosition);
					intent.putExtra("SOURCE_STATION_CODE", sourceStationCode);
					intent.putExtra("DESTINATION_STATION_CODE", destinationStationCode);
					intent.putExtra("SPINNER_TRAIN_TYPE_SELECTED_ITEM_POSITION", trainTypePosition);
					intent.putExtra("CURRENT_TIME", currentTime);
					intent.putExtra("CAPTCHA_COOKIE", this.cookieValue);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} else {
					setContentView(R.layout.show_error);
					final TextView textviewResponse = (TextView) findViewById(R.id.output_error_textview_value);
					textviewResponse.setText(responseBody.replaceAll("Error:", ""));
				}
			} catch(Exception ex){

			}
		}

		protected Boolean fetchSession(String... params) {
			try{
				fetchPageWithCookie(this.cookieValue);
			} catch(Exception ex){

			}
			return null;
		}
	}

	/**
	 * Runs validateCaptcha in the background and keeps the header value it returns, to hand on to
	 * SessionFetchTask.
	 */
	private class CaptchaValidateTask extends AsyncTask{
		private String captchaResult;

		@Override
		protected Object doInBackground(Object[] params) {
			return validateInBackground((String[])params);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleValidation((Boolean) result);
		}

		protected void handleValidation(Boolean result) {
			try{
				if (!hasError) {
					// The server answers "0" when the text does not match the image; any other
					// body counts as accepted.
					if (responseBody.equals("0")) {
						// setContentView inflates fresh views, so the form comes back with an
						// empty text field and captchaInput points at the new one.
						showCaptchaScreen();
						Toast.makeText(getApplicationContext(), "It seems that the text entered by you is not the same text as given in the image. Please check it and try again. You can also go for a new capthca in case retry does not work.", Toast.LENGTH_LONG).show();
					} else {
						hideKeyboard(captchaInput);
						// captchaResult may be null or "" when the second header was not
						// Set-Cookie; it is passed on unchanged as the cookie for the page reload.
						SessionFetchTask sessionTask = new SessionFetchTask(captchaResult);
						sessionTask.execute(new String[0]);
					}
				} else {
					setContentView(R.layout.show_error);
					final TextView textviewResponse = (TextView) findViewById(R.id.output_error_textview_value);
					textviewResponse.setText(responseBody.replaceAll("Error:", ""));
				}
			} catch(Exception ex){

			}
		}

		protected Boolean validateInBackground(String... params) {
			try{
				this.captchaResult = validateCaptcha();
			} catch(Exception ex){

			}
			return null;
		}
	}

}
