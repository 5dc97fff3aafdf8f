/*
 * Loads cancelled trains from the railway enquiry site and lists them. onCreate shows a loading
 * layout and starts LoadTask. Off the UI thread, the task runs ensureCookies,
 * fetchCancelledTrains, parseCancelledTrains and expandTrainTypes in that order, and each step
 * runs only while the inherited hasError flag is still false. showTrains then runs on the UI
 * thread and shows either the list or the error text. The steps pass data through the inherited
 * responseBody field, which holds the HTML or a message starting with "Error:".
 */
package com.CalmeNo.IndianRail.CancelledTrains;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.NTES.CookieSessionActivity;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.HttpResponseFetcher;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class CancelledTrainsOutput extends CookieSessionActivity {
	private int startDatePosition;
	private int cancellationTypeId;
	/**
	 * Set in fetchCancelledTrains from the radio button id, then passed to the adapter by
	 * showTrains.
	 */
	private boolean fullyCancelled;
	/**
	 * Filled by parse, rewritten by expandTrainTypes, then handed to the adapter and released.
	 */
	private ArrayList<CancelledTrain> trains = new ArrayList<CancelledTrain>(0);
	private HttpResponseFetcher httpRequester = new HttpResponseFetcher();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Home.createCount = Home.createCount + 1;
			setContentView(R.layout.getting_layout);
			BannerAdHelper bah = new BannerAdHelper(this);
			bah.showBanner();
			((TextView)findViewById(R.id.getting_layout_textview)).setText("Loading Cancelled Trains...\nPlease wait");
			// Without extras both values stay 0, and start date position 0 is sent as "YS".
			Bundle bundleExtras = getIntent().getExtras();
			if(bundleExtras != null) {
				startDatePosition = bundleExtras.getInt("SPINNER_START_DATE_SELECTED_ITEM_POSITION");	
				cancellationTypeId = bundleExtras.getInt("RADIO_GROUP_CANCELLATION_SELECTED_ITEM_ID");	
			}
			LoadTask lt = new LoadTask();
			lt.execute();
			Home.trackScreen(this);
		} catch(Exception e) {}
	}

	@Override
	public void onBackPressed() {
		try {
			Intent inputScreenActivity = new Intent(CancelledTrainsOutput.this, CancelledTrainsInput.class);
			inputScreenActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CancelledTrainsOutput.this.startActivity(inputScreenActivity);
			CancelledTrainsOutput.this.finish();
			CancelledTrainsOutput.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception e) {}
	}

	private void fetchCancelledTrains() {
		try {
			ArrayList<BasicNameValuePair> postData = new ArrayList<BasicNameValuePair>(0);
			String excpType = "";
			// An id matching neither button leaves excpType as "" and fullyCancelled as false.
			switch(cancellationTypeId) {
			case R.id.radiobutton_fully_cancelled:
				fullyCancelled = true;
				excpType = "EC";
				break;
			case R.id.radiobutton_partially_cancelled:
				fullyCancelled = false;
				excpType = "EPC";
				break;
			}
			// The same code is sent under both cancelType and excpType.
			postData.add(new BasicNameValuePair("cancelType", excpType));
			postData.add(new BasicNameValuePair("excpType", excpType));
			switch(startDatePosition) {
			case 0:
				postData.add(new BasicNameValuePair("excpDateType", "YS"));
				break;
			case 1:
				postData.add(new BasicNameValuePair("excpDateType", "TD"));
				break;
			case 2:
				postData.add(new BasicNameValuePair("excpDateType", "TM"));
				break;
			}
			HttpResponse response = httpRequester.sendPost("http://enquiry.indianrail.gov.in/mntes/MntesServlet?action=ExcpTrains&subAction=show", null, getApplicationContext(), postData, cookieString, false, false, false, false);
			postData.clear();
			responseBody = null;
			// The response counts as a success unless errorMessage contains "Error:", so a null or
			// empty message is treated as success.
			if((httpRequester.errorMessage == null) || (httpRequester.errorMessage.length()==0) || (!httpRequester.errorMessage.contains("Error:"))) {
				responseBody = EntityUtils.toString(response.getEntity());
				Header[] headers = response.getAllHeaders();
				StringBuilder cookieStringBuilder = new StringBuilder();
				for (Header header : headers) {
					if(cookieStringBuilder.length() == 0) {
						cookieStringBuilder.append(header.toString());
					} else {
						cookieStringBuilder.append(";" + header.toString());
					}
				}
			} else {
				// The fetcher's message becomes responseBody so showTrains can show it on the
				// error layout.
				responseBody = httpRequester.errorMessage;
				hasError = true;
			}
		} catch(Exception e) {
			responseBody = "Error:Unknown error occured. Please try again.";
			hasError = true;
		}
	}

	private List<CancelledTrain> parseCancelledTrains() {
		try {
			HtmlCleaner cleaner = new HtmlCleaner();
			TagNode cancelledTrainsTable = cleaner.clean(responseBody);
			// Of all tables with class tableBorder300, only the last is used, and rows are read
			// from its first tbody.
			TagNode[] tables = cancelledTrainsTable.getElementsByAttValue("class", "tableBorder300", true, false);
			if(tables != null) {
				if(tables.length > 0) {
					TagNode actualTable = tables[tables.length-1];
					TagNode tableBody = actualTable.getElementsByName("tbody", false)[0];
					TagNode[] actualTableRows = tableBody.getElementsByName("tr", false);
					int rowLen = actualTableRows.length;
					trains.clear();
					if(rowLen > 1) {
						// Rows 0 and 1 are skipped, so rows are read from index 2 on; rows with 3
						// cells are read as fully cancelled trains and rows with 4 cells as
						// partial ones, where cell 3 holds the range.
						for(int i=2; i<actualTableRows.length; i++) {
							TagNode[] trainRowData = actualTableRows[i].getElementsByName("td", true);
							if(trainRowData!=null) {
								if((trainRowData.length==3)||(trainRowData.length==4)) {
									CancelledTrain trainTemp = new CancelledTrain();
									for(int j=0; j<trainRowData.length; j++) {
										switch(j) {
										case 0:
											TagNode[] trainNTypeArray = trainRowData[j].getElementsByName("span", true);
											TagNode[] trainNoNameArray = trainRowData[j].getElementsByName("a", true);
											TagNode[] sourceToDestArray = trainRowData[j].getElementsByName("font", true);
											// Cell 0 nests the number in a span, the name in an
											// anchor and the "source-destination" text in a font
											// tag.
											trainTemp.setTrainNumber(trainNTypeArray[0].getText().toString().trim());
											trainTemp.setTrainName(trainNoNameArray[0].getText().toString().trim());
											trainTemp.setSourceDestination(sourceToDestArray[0].getText().toString().trim());
											break;
										case 1:
											trainTemp.setTrainType(trainRowData[j].getText().toString().trim());
											break;
										case 2:
											trainTemp.setStartTime(trainRowData[j].getText().toString().trim());
											break;
										case 3:
											TagNode[] stationNames = trainRowData[j].getElementsByName("font", true);
											TagNode[] stationCodes = trainRowData[j].getElementsByName("span", true);
											// Cell 3 holds two font/span pairs, stored as
											// "Name[CODE]" for the from and to stations.
											trainTemp.setCancelledFrom(stationNames[0].getText().toString().trim() + "[" + stationCodes[0].getText().toString().trim() + "]");
											trainTemp.setCancelledTo(stationNames[1].getText().toString().trim() + "[" + stationCodes[1].getText().toString().trim() + "]");
											break;
										}
									}
									trains.add(trainTemp);
								}
							}
						}
					}
				}
			}
		} catch(Exception e) {
			responseBody = null;
			responseBody = "Error:Unknown error occured. Please try again. If this issue persists, please inform developer using Mail To Developer option present on Home screen / Main screen of this application.";
			hasError = true;
		}
		// An empty result replaces any earlier message with "no cancelled trains found", even when
		// parsing threw nothing.
		if(trains.size()==0) {
			responseBody = null;
			responseBody = "Error:No cancelled trains found for the selected day and/or selected cancellation type.";
			hasError = true;
		}
		return null;
	}

	private void expandTrainTypes() {
		try {
			for(int i=0;i<trains.size();i++) {
				CancelledTrain theTrain = trains.get(i);
				// Codes not listed in trainTypeName are kept as they are.
				theTrain.setTrainType(trainTypeName(theTrain.getTrainType()));
				// Removing and re-adding at the same index keeps the list's order and size;
				// setTrainType has already changed the same object.
				trains.remove(i);
				trains.add(i, theTrain);
			}
		} catch(Exception e) {}
	}	

	// Maps a short train type code to its full name, or keeps the code if unknown
	private String trainTypeName(String type_short) {
		// For example, "RAJ" returns "RAJDHANI", both "MEX" and "PRUM" return "MAIL EXPRESS", and
		// "XYZ" is returned unchanged.
		String fullName = type_short;
		try {
			if(type_short.equals("EXP"))
				fullName = "EXPRESS";
			else if(type_short.equals("PAS"))
				fullName = "PASSENGER";
			else if(type_short.equals("DMU"))
				fullName = "DMU";
			else if(type_short.equals("DRNT"))
				fullName = "DURANTO";
			else if(type_short.equals("EMU"))
				fullName = "EMU";
			else if(type_short.equals("GBR"))
				fullName = "GARIB RATH";
			else if(type_short.equals("HSP"))
				fullName = "HOLIDAY SPECIAL";
			else if(type_short.equals("JSH"))
				fullName = "JANSHATABDI";
			else if(type_short.equals("LUX"))
				fullName = "LUXURY";
			else if(type_short.equals("MEMU"))
				fullName = "MEMU";
			else if(type_short.equals("MEX") || type_short.equals("PRUM"))
				fullName = "MAIL EXPRESS";
			else if(type_short.equals("MMTS"))
				fullName = "MMTS";
			else if(type_short.equals("RAJ"))
				fullName = "RAJDHANI";
			else if(type_short.equals("SHT"))
				fullName = "SHATABDI";
			else if(type_short.equals("SUB"))
				fullName = "SUBURBAN";
			else if(type_short.equals("SUF"))
				fullName = "SUPERFAST";
		} catch(Exception e) {
			// Reached only if an equals call throws, as it does when type_short is null; the type
			// then becomes null.
			fullName = null;
		}
		return fullName;
	}

	private void showTrains() {
		try {
			// The list layout replaces the loading layout, so the banner is set up again.
			if(!hasError) {
				setContentView(R.layout.cancelled_trains_output);
				BannerAdHelper bah = new BannerAdHelper(this);
				bah.showBanner();
				ListView listView = (ListView)findViewById(R.id.listViewCancelledTrainsOutput);
				CancelledTrainsAdapter adapt = new CancelledTrainsAdapter(CancelledTrainsOutput.this, trains, fullyCancelled);
				listView.setAdapter(adapt);
				// The adapter holds its own copy, so clearing this list does not empty the
				// ListView.
				trains.clear();
				trains = null;
			} else {
				setContentView(R.layout.show_error);
				((TextView)findViewById(R.id.output_error_textview_value)).setText(responseBody.replaceAll("Error:", ""));
			}
		} catch(Exception e) {}
	}

	/**
	 * doInBackground runs off the UI thread and returns null; onPostExecute runs on the UI thread,
	 * which the setContentView calls in showTrains need.
	 */
	private class LoadTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// ensureCookies is inherited and can set hasError, which skips the fetch.
				ensureCookies();
				if(!hasError) {
					fetchCancelledTrains();
					if(!hasError) {
						parseCancelledTrains();
						if(!hasError) {
							expandTrainTypes();
						}
					}
				}
			} catch(Exception e) {}
			return null;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showResult(result);
		}
		protected void showResult(Boolean result) {
			try {
				showTrains();
			} catch(Exception e) {}
		}
	}
}
