/*
 * Runs a seat availability query for one train and date, then shows either the result rows or an
 * error. onCreate turns the incoming extras into class, quota and train codes and calls getOutput.
 * getOutput's background thread posts the form fields and sends error text to showErrorMessage.
 * Otherwise it parses the page into shared fields (doc, availabilityEntries, classes,
 * strTrainNameNumber) before createListView builds the list on the UI thread. The next-days and
 * previous-days click handlers reuse the same path with other dates, keeping a stack of start
 * dates so the previous-days button can go back. Nearly every step catches and ignores exceptions,
 * so a failure usually leaves the current screen in place.
 */
package com.CalmeNo.IndianRail.SeatAvailability;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.network.HttpStringFetcher;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SeatAvailabilityOutput extends Activity {
	private String strSourceCode;
	private String strDestinationCode;
	private String strTrainNameNumber;
	private String strSelectedClass;
	private String strSelectedQuota;
	private String strDay;
	private String strMonth;
	private String strYear;
	private ArrayList<Object> infoOutput = new ArrayList<Object>();
	/**
	 * Filled on the background thread by parseAvailabilityValues and emptied on the UI thread by
	 * createListView once the adapter has copied it, so each fetch starts from an empty list.
	 */
	private ArrayList<AvailabilityEntry> availabilityEntries = new ArrayList<AvailabilityEntry>();
	private ListView listView;
	private String seatavailabilityUrl = "http://www.indianrail.gov.in/cgi_bin/inet_accavl_cgi_10251.cgi";
	private String refererUrl = "http://www.indianrail.gov.in/seat_Avail.html";
	private HttpStringFetcher postMethod;
	private ArrayList<BasicNameValuePair> postParametersList;
	/**
	 * Raw response text of the last fetch; parseErrorDocument replaces it with the friendly
	 * message when the page is an error page, and the previous-days handler looks for its button
	 * text in it.
	 */
	private String creturned;
	/**
	 * Set by onBackPressed and checked only before a fetch starts, so a fetch already under way
	 * still runs to its end.
	 */
	private boolean stopFetchingResponse = false;
	/**
	 * Parsed page of the last response, written by parseErrorDocument and read afterwards by
	 * fetchAvailableItems, hasFourheadingCells, parseSelectClass and
	 * parseHiddenDaysMonthsYearValues.
	 */
	private Document doc;
	private String returnValue;
	/**
	 * Scratch element list shared by several parse methods; each one reassigns it and sets it back
	 * to null in a finally block.
	 */
	private Elements tableTagsArray;
	private String date;
	private String sourceStation;
	private String destinationStation;
	private AlertDialog.Builder errorMessageDialogbuilder;
	private AlertDialog errorMessageDialog;
	private TextView dialogMessage;
	private RelativeLayout dialogLayout;
	private int headingCellsCount;
	private int availabilityValuesCellStartIndex;
	/**
	 * Heading text of the status columns, either "first:second" or a single name, set by
	 * parseSelectClass and then split and nulled by createListView.
	 */
	private String classes;
	/**
	 * These three hold the day, month and year from the current page's hidden inputs, set by
	 * parseHiddenDaysMonthsYearValues or by the previous-days handler; they stay null until one of
	 * those runs.
	 */
	private String hiddenDayValueForGetPrevious6DaysAvlButton;
	private String hiddenMonthValueForGetPrevious6DaysAvlButton;
	private String hiddenYearValueForGetPrevious6DaysAvlButton;
	/**
	 * Stack of earlier start dates as "day-month-year" strings with the newest at index 0; the
	 * next-days handler pushes and the previous-days handler pops.
	 */
	private ArrayList<String> seatavaidateForGetPrevious6DaysAvlButton = new ArrayList<String>();
	private String currentSelectedDayForGetPrevious6DaysAvlButton;
	private String currentSelectedMonthForGetPrevious6DaysAvlButton;
	private String currentSelectedYearForGetPrevious6DaysAvlButton;
	private Thread backgroundThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Home.createCount++;
			setContentView(R.layout.getting_layout);
			new BannerAdHelper(this).showBanner();
			((TextView) findViewById(R.id.getting_layout_textview)).setText("Loading Seat Availability...\nPlease wait");
			// Without extras every string stays null and both positions stay 0, which map to "SL"
			// and "GN"; getTrainNumber then returns null for the train.
			int spinnerClassSelectedId=0, spinnerQuotaSelectedId=0;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				strSourceCode = extras.getString("SourceStation");
				strDestinationCode = extras
						.getString("DestinationStation");
				strTrainNameNumber = extras.getString("Train_Name_And_Number");
				spinnerClassSelectedId = extras.getInt("Spinner_class_selected_item_position");
				spinnerQuotaSelectedId = extras.getInt("Spinner_quota_selected_item_position");
				strDay = extras.getString("Day");
				strMonth = extras.getString("Month");
				strYear = extras.getString("Year");
			}
			postMethod = new HttpStringFetcher();
			postParametersList = new ArrayList<BasicNameValuePair>();
			strSelectedClass = this.getClassCode(spinnerClassSelectedId);
			strSelectedQuota = this.getQuota(spinnerQuotaSelectedId);
			// Keeps only the text after the last dash, e.g. "A-B-C" becomes "C". Text with no
			// dash is kept as it is.
			strTrainNameNumber = this.getTrainNumber(strTrainNameNumber);
			// getOutput returns at once; the page is fetched on a background thread while the
			// loading layout stays on screen.
			getOutput(strSourceCode, strDestinationCode, strSelectedQuota,
					strTrainNameNumber, strDay, strMonth, strYear);
			Home.trackScreen(this);
		} catch(Exception exception){
			
		}
	}

	@Override
	public void onBackPressed(){
		try{
			// Set first, so a fetch thread that has not yet begun skips its request and never
			// posts createListView.
			stopFetchingResponse = true;
			if (errorMessageDialog != null && errorMessageDialog.isShowing()) {
				errorMessageDialog.dismiss();
			}
			Intent previousActivity = new Intent(this, SeatAvailabilityInput.class);
			// CLEAR_TOP brings an input screen already in the task back to the top, closing the
			// screens above it, rather than stacking a new one.
			previousActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(previousActivity);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception exception){
			
		}
	}
	
	/**
	 * Only day, month and year are passed on; the thread reads source, destination, quota and
	 * train number from the fields when it runs, so those fields must be set before this call.
	 * createListView is posted to the UI thread after the request and parsing end, even when an
	 * error message was posted first.
	 */
	private void getOutput(final String sourcecode, final String destinationcode,
			final String quotacode, final String trainnumber, final String day,
			final String month, final String year) {
		try {
			backgroundThread = new Thread() {
				@Override
				public void run() {
					try{
						infoOutput.clear();
						if(!stopFetchingResponse){
							getPostMethodWithData(day, month, year, strSourceCode, strDestinationCode, strSelectedQuota, strTrainNameNumber);
							runOnUiThread(new Runnable() {
						        public void run() {
						        	createListView();
						        }
							});
						}
					} catch(Exception exception){
						
					}
				}
			};
			backgroundThread.start();
		} catch(Exception excpetion){
			
		}
	}
	
	private void getPostMethodWithData(String day_,
			String month_, String year_, String sourcecode, String destinationcode,
			String quotacode, String trainnumber) {
	    	try{
				// The list is cleared first, so each request is built only from these arguments
				// and strSelectedClass.
				postParametersList.clear();
				postParametersList.add(new BasicNameValuePair("lccp_class1",
						strSelectedClass));
				// the remaining class slots are always sent with the placeholder "ZZ"
				postParametersList.add(new BasicNameValuePair("lccp_class2",
						"ZZ"));
				
				postParametersList.add(new BasicNameValuePair("lccp_class3",
						"ZZ"));
				
				postParametersList.add(new BasicNameValuePair("lccp_class4",
						"ZZ"));
				
				postParametersList.add(new BasicNameValuePair("lccp_class5",
						"ZZ"));
				postParametersList.add(new BasicNameValuePair("lccp_class6",
						"ZZ"));
				postParametersList.add(new BasicNameValuePair("lccp_class7",
						"ZZ"));
				postParametersList.add(new BasicNameValuePair("lccp_classopt",
						"ZZ"));
				postParametersList.add(new BasicNameValuePair("lccp_day", day_));
				postParametersList.add(new BasicNameValuePair("lccp_month",
						month_));
				postParametersList.add(new BasicNameValuePair("lccp_year", year_));
				postParametersList.add(new BasicNameValuePair("lccp_quota",
						quotacode));
				postParametersList.add(new BasicNameValuePair("lccp_srccode",
						sourcecode));
				postParametersList.add(new BasicNameValuePair("lccp_dstncode",
						destinationcode));
				postParametersList.add(new BasicNameValuePair("lccp_trnno",
						trainnumber));
				postParametersList
						.add(new BasicNameValuePair("submit", "Please+Wait"));
				creturned = null;
				creturned = postMethod.fetchText(
						seatavailabilityUrl, refererUrl, postParametersList,
						getApplicationContext());
				// A response containing "Error:" shows the text after its first colon; for
				// example, "Error: timeout" shows " timeout".
				if (!creturned.contains("Error:")) {
					// parseErrorDocument must run before fetchAvailableItems because it parses the
					// response into doc, which fetchAvailableItems reads. When it finds an error
					// page it stores the friendly message in creturned, so the substring below
					// works on that message; a message with no colon gives indexOf -1, and the
					// whole message is shown.
					if (!parseErrorDocument(creturned)) {
						fetchAvailableItems();
						// A page whose cells give no date row (fewer cells or another layout) is
						// an error too; otherwise the loading text would stay.
						if (availabilityEntries.size() == 0)
							showErrorMessage("Server is not responding in the expected manner. Please try again.");
					} else
						showErrorMessage(creturned.substring(
								creturned.indexOf(':') + 1, creturned.length()));
				} else
					showErrorMessage(creturned.substring(
							creturned.indexOf(':') + 1, creturned.length()));
	    	} catch(Exception exception){
	    		
	    	}
	}
	
	/**
	 * Maps a quota spinner position to its code; positions outside 0 to 9 give null.
	 */
	private String getQuota(int position) {
		try{
			switch (position) {
			case 0:return "GN";
			case 1:return "CK";
			case 2:return "SS";
			case 3:return "LD";
			case 4:return "DF";
			case 5:return "FT";
			case 6:return "DP";
			case 7:return "HP";
			case 8:return "PH";
			case 9:return "YU";
			default:return null;
			}
		} catch(Exception exception){
			return null;
		}
	}

	/**
	 * Maps a class spinner position to its code; positions outside 0 to 7 give null.
	 */
	private String getClassCode(int position) {
		try{
			switch (position) {
			case 0:return "SL";
			case 1:return "FC";
			case 2:return "1A";
			case 3:return "2A";
			case 4:return "3A";
			case 5:return "3E";
			case 6:return "CC";
			case 7:return "2S";
			default:return null;
			}
		} catch(Exception exception){
			return null;
		}
	}

	/**
	 * A null argument throws inside contains, and the catch returns null.
	 */
	private String getTrainNumber(String trainNumberName){
		try{
			String trainnumReturned = null;
			if(trainNumberName.contains("-"))
				trainnumReturned = trainNumberName.substring(trainNumberName.lastIndexOf("-")+1, trainNumberName.length()); 
			else
				trainnumReturned = trainNumberName; 
			return trainnumReturned;
		} catch(Exception exception){
			return null;
		}
	}
	
	private void fetchAvailableItems() {
		try {
			// Cells are read purely by position, and indexes 0 to 5 must exist. Index 1 and index
			// 0 are joined with a dash, so a later getTrainNumber call sends index 0's text as the
			// train number.
			tableTagsArray = doc.getElementsByClass("table_border_both");
			int tagsArraySize = tableTagsArray.size();
			// The heading is rebuilt as cell 1, a dash, then cell 0, and createListView shows it
			// as the train heading.
			strTrainNameNumber = tableTagsArray.get(1).text() + "-" + tableTagsArray.get(0).text();
			date = tableTagsArray.get(2).text();
			sourceStation = tableTagsArray.get(3).text();
			destinationStation = tableTagsArray.get(4).text();
			// Building this string is what calls parseAvailabilityValues, which fills
			// availabilityEntries, and parseSelectClass, which sets classes. If a cell up to index
			// 5 is missing, get throws before either call, so no entries are added and the caller
			// shows its error.
			returnValue = "Train no and Train Name: "+ strTrainNameNumber + " " + 
								"Date: " + date + " " +
								"Source station: " + sourceStation + " " + 
								"Dest Station: " + destinationStation + " " + 
								"Quota: " + tableTagsArray.get(5).text() + 
								parseAvailabilityValues(tableTagsArray, tagsArraySize, doc) + " " + 
								"Classes: " + parseSelectClass(doc);
		} catch (Exception e) {
			
		} finally {
			tableTagsArray = null;
		}
	}

	private void createListView(){
		try{
			// An error response adds no entries, so this returns early and keeps the error layout
			// that showErrorMessage set.
			if(availabilityEntries.size()==0)
				return;
			setContentView(R.layout.seat_availability_output);
			new BannerAdHelper(this).showBanner();
			((TextView) findViewById(R.id.train_Number_And_train_Name)).setText(strTrainNameNumber);
			((TextView) findViewById(R.id.src_Station)).setText("SOURCE STATION -> "+sourceStation);
			((TextView) findViewById(R.id.dest_Station)).setText("DESTINATION STATION -> "+destinationStation);
			String firstStatus, secondStatus;
			// Splits classes at its first colon; for example, "X:Y" gives "X" and "Y". Text
			// without a colon, or with one only at index 0, goes wholly to the first heading and
			// leaves the second empty.
			if(classes.indexOf(':')>0){
				firstStatus = classes.substring(0, classes.indexOf(':'));
				secondStatus = classes.substring(classes.indexOf(':')+1, classes.length());
			} else {
				firstStatus = classes;
				secondStatus = "";
			}
			((TextView) findViewById(R.id.type_First_Status)).setText(firstStatus);
			// The second heading is only ever made visible here; setContentView above inflates a
			// fresh layout, so on a page with one heading that view keeps the layout's own
			// visibility.
			if(secondStatus!=null && secondStatus.length()!=0){
				TextView secondStatusTextView = ((TextView) findViewById(R.id.type_Second_Status));
				secondStatusTextView.setVisibility(View.VISIBLE);
				secondStatusTextView.setText(secondStatus);
			}
			// Cleared so that a later page must set it again through parseSelectClass.
			classes = null;
			listView = (ListView) findViewById(R.id.listView);
			SeatAvailabilityAdapter seatAvailabilityArrayAdapter = new SeatAvailabilityAdapter(getApplicationContext(), availabilityEntries);
			listView.setAdapter(seatAvailabilityArrayAdapter);
			// The adapter has already copied the entries into its own list, so clearing this one
			// leaves the rows on screen and gives the next fetch an empty list.
			availabilityEntries.clear();
			listView.invalidate();
			listView.requestLayout();
		} catch(Exception exception){
			
		}
	}
	
	private void showErrorMessage(String errorMessage) {
		final String showMessage = errorMessage;
		// Posted to the UI thread because it is called from the fetch thread; it replaces the
		// whole screen, loading text included, with the error layout.
		runOnUiThread(new Runnable() {
	        public void run() {
	        	try{
		        	setContentView(R.layout.show_error);
					((TextView) findViewById(R.id.output_error_textview_value))
							.setText(showMessage);
	        	} catch(Exception exception){
	        		
	        	}
	        }
	    });
	}

	private boolean parseErrorDocument(String result) {
		boolean flag = false;
		try {
			// The parsed page is kept in doc for the parse steps that follow this check.
			doc = Jsoup.parse(result.trim());
			tableTagsArray = null;
			tableTagsArray = doc.getElementsByTag("h2");
			int tableTagsArraySize = tableTagsArray.size();
			// Any h2 element marks the page as an error page; only the first one's text is used,
			// known texts are swapped for friendlier ones, and others pass through unchanged.
			if (tableTagsArraySize != 0) {
				returnValue = tableTagsArray.get(0).text();
				if (returnValue.trim().equals(
						"Train does not run on the given day"))
					returnValue = "Train does not run on the given day. Please check it and try again.";
				else if (returnValue
						.equals("Date Outside Advance Reservation Period")
						|| returnValue.equals("The Dates given were outside ARP"))
					returnValue = "Reservation not available between \n" +
								"Source and Destination Station";
				else if (returnValue.contains("Facility Not Avbl"))
					returnValue = "Facility Not Avbl due to Network\n Connectivity Failure";
				else if (returnValue.equals("Station is not in ISL Of the Train"))
					returnValue = "It seems that the selected train does not " +
							"touch the source / destination station. " +
							"Please check it and try again.";
				// Overwrites the raw response, so after an error page creturned no longer holds
				// the page text that the previous-days handler searches.
				creturned = returnValue;
				flag = true;
			}
		} catch (Exception e) {
			
		} finally {
			tableTagsArray = null;
		}
		return flag;
	}

	private String parseAvailabilityValues(Elements tableTagsArray,
			int tableTagsArraySize, Document doc) {
		try{
			String dateValue, firstMessage, secondMessage;
			// The first row starts at 2 + heading count + 1: 2 + 4 + 1 = 7 with four heading
			// cells, and 2 + 3 + 1 = 6 with three.
			availabilityValuesCellStartIndex = 2;
			if (hasFourheadingCells(doc))
				headingCellsCount = 4;
			else
				headingCellsCount = 3;
	
			availabilityValuesCellStartIndex = availabilityValuesCellStartIndex
					+ headingCellsCount;
			availabilityValuesCellStartIndex++;
			// each row is four cells: date, first status, second status and one more cell
			for (int i = availabilityValuesCellStartIndex; i < tableTagsArraySize; i++) {
				dateValue = tableTagsArray.get(i).text();
				firstMessage = tableTagsArray.get(i + 1).text();
				secondMessage = tableTagsArray.get(i + 2).text();
				AvailabilityEntry availabilityEntry = new AvailabilityEntry();
				availabilityEntry.setDate(dateValue);
				availabilityEntry.setFirstStatus(firstMessage);
				// Element text is never null, so these entries always carry a non-null second
				// status, and the adapter keeps that view visible even when the cell is empty.
				availabilityEntry.setSecondStatus(secondMessage);
				availabilityEntries.add(availabilityEntry);
				// Adding 3 here and 1 in the loop header moves to the next row; with 15 cells and
				// start 7, rows begin at 7 and 11. With 13 cells the row at 11 throws on cell 13,
				// so the rows already added stay and the partial row is dropped.
				i = i + 3;
			}
		} catch(Exception exception){
			
		}
		// Returns null; the parsed rows are delivered only through availabilityEntries.
		return null;
	}

	private boolean hasFourheadingCells(Document doc) {
	    	try{
				Elements headingsTable = null;
				try {
					// Uses the same selector as parseSelectClass, so the row offset and the status
					// headings agree on whether a second heading is present.
					headingsTable = doc.select(".heading_table_top th");
					int headingCellsCount_ = headingsTable.size();
					if (headingCellsCount_ >= 4)
						return true;
				} catch (Exception e) {} finally {
					headingsTable = null;
				}
	    	} catch(Exception exception){
	    		
	    	}
	    	// Fewer than four cells, or any failure, gives false, which the caller treats as three
	    	// heading cells.
	    	return false;
	}

	private String parseSelectClass(Document doc) {
		String returnvalue = null;
		try {
			Elements headingsTable = null;
			try {
				headingsTable = doc.select(".heading_table_top th");
				int size = headingsTable.size();
				// With four or more heading cells, cells 2 and 3 are joined by a colon for
				// createListView to split again. With fewer than three, get(2) throws, classes
				// keeps its old value and null is returned.
				if (size >= 4) {
					returnvalue = headingsTable.get(2).text() + ":" + headingsTable.get(3).text();
				} else {
					returnvalue = headingsTable.get(2).text();
				}
				classes = returnvalue;
			} catch (Exception e) {} finally {
				headingsTable = null;
			}
		} catch (Exception e) {}
		return returnvalue;
	}
	
	private void parseHiddenDaysMonthsYearValues(String requestedHtml) {
		try{
			tableTagsArray = null;
			// Reads the shared doc, the last parsed response, and takes the value attribute of the
			// first hidden input with each name; a missing input sets that field to null.
			tableTagsArray = doc.select("input[type=hidden][name=lccp_day]");
			int size = tableTagsArray.size();
			if (size != 0)
				hiddenDayValueForGetPrevious6DaysAvlButton = tableTagsArray.get(0).attr("value");
			else
				hiddenDayValueForGetPrevious6DaysAvlButton = null;
			tableTagsArray = null;
			tableTagsArray = doc.select("input[type=hidden][name=lccp_month]");
			size = tableTagsArray.size();
			if (size != 0)
				hiddenMonthValueForGetPrevious6DaysAvlButton = tableTagsArray.get(0).attr("value");
			else
				hiddenMonthValueForGetPrevious6DaysAvlButton = null;
			tableTagsArray = null;
			tableTagsArray = doc.select("input[type=hidden][name=lccp_year]");
			size = tableTagsArray.size();
			if (size != 0)
				hiddenYearValueForGetPrevious6DaysAvlButton = tableTagsArray.get(0).attr("value");
			else
				hiddenYearValueForGetPrevious6DaysAvlButton = null;
		} catch(Exception exception){
			
		} finally{
			tableTagsArray = null;
		}
	}

	public void getNext6DaysAvailabilityButtonClickHandler(View v){
		try{
			// This must run before the hidden values are re-read. It pushes the start date of the
			// page on screen, or the original search date on the first click, for the previous-days
			// button to pop.
			this.initilizingCurrentSelectedDaysMonthsYearFieldsForGetPreviousAvlButton();
			parseHiddenDaysMonthsYearValues(creturned);
			// All three hidden values must be non-empty; otherwise no request is made and a dialog
			// is shown instead.
			if(hiddenDayValueForGetPrevious6DaysAvlButton!=null && hiddenDayValueForGetPrevious6DaysAvlButton.length()!=0 &&
					hiddenMonthValueForGetPrevious6DaysAvlButton!=null && hiddenMonthValueForGetPrevious6DaysAvlButton.length()!=0 &&
					hiddenYearValueForGetPrevious6DaysAvlButton!=null && hiddenYearValueForGetPrevious6DaysAvlButton.length()!=0) {
				postParametersList.add(new BasicNameValuePair("lccp_day",
						hiddenDayValueForGetPrevious6DaysAvlButton));
				postParametersList.add(new BasicNameValuePair("lccp_month",
						hiddenMonthValueForGetPrevious6DaysAvlButton));
				postParametersList.add(new BasicNameValuePair("lccp_year",
						hiddenYearValueForGetPrevious6DaysAvlButton));
				// The loading layout replaces the list until createListView or showErrorMessage
				// sets a new one.
				setContentView(R.layout.getting_layout);
				new BannerAdHelper(SeatAvailabilityOutput.this).showBanner();
				((TextView) findViewById(R.id.getting_layout_textview)).setText("Loading Seat Availability...\nPlease wait");
				// Reduces the dash-joined heading from fetchAvailableItems back to the part after
				// the last dash, the number, even when the train's name has a dash.
				strTrainNameNumber = getTrainNumber(strTrainNameNumber);
				getOutput(strSourceCode, strDestinationCode, strSelectedQuota, strTrainNameNumber,
						hiddenDayValueForGetPrevious6DaysAvlButton, hiddenMonthValueForGetPrevious6DaysAvlButton,
						hiddenYearValueForGetPrevious6DaysAvlButton);
			} else
				showErrorMessageDialog("Requested seat availability dates are outside advance reservation period. Please check it and try again.");
		} catch(Exception exception){
			
		}
	}
	
	// pushes the currently shown start date so the previous-days button can go back to it
	private void initilizingCurrentSelectedDaysMonthsYearFieldsForGetPreviousAvlButton() {
		try{
			String currentSelectedDay = null, currentSelectedMonth=null, currentSelectedYear=null;
			// Before the first next-days click the hidden fields are still null, so the original
			// search date from the extras is pushed. Later clicks push the hidden date read on the
			// click before, which is the date the page on screen was requested with.
			if(hiddenDayValueForGetPrevious6DaysAvlButton!=null && hiddenDayValueForGetPrevious6DaysAvlButton.length()!=0 &&
					hiddenMonthValueForGetPrevious6DaysAvlButton!=null && hiddenMonthValueForGetPrevious6DaysAvlButton.length()!=0 &&
					hiddenYearValueForGetPrevious6DaysAvlButton!=null && hiddenYearValueForGetPrevious6DaysAvlButton.length()!=0){
				currentSelectedDay = hiddenDayValueForGetPrevious6DaysAvlButton;
				currentSelectedMonth = hiddenMonthValueForGetPrevious6DaysAvlButton;
				currentSelectedYear = hiddenYearValueForGetPrevious6DaysAvlButton;
			} else {
				currentSelectedDay = strDay;
				currentSelectedMonth = strMonth;
				currentSelectedYear = strYear;
			}
			currentSelectedDayForGetPrevious6DaysAvlButton = currentSelectedDay;
			currentSelectedMonthForGetPrevious6DaysAvlButton = currentSelectedMonth;
			currentSelectedYearForGetPrevious6DaysAvlButton = currentSelectedYear;
			// Joined as "day-month-year" because the previous-days handler splits on "-" and reads
			// tokens 0, 1 and 2.
			String currentSelectedDaysMothsYears = currentSelectedDayForGetPrevious6DaysAvlButton + "-" + currentSelectedMonthForGetPrevious6DaysAvlButton + "-" + currentSelectedYearForGetPrevious6DaysAvlButton;
			seatavaidateForGetPrevious6DaysAvlButton.add(0, currentSelectedDaysMothsYears);
		} catch(Exception exception){
			
		}
	}

	public void getPrevious6DaysAvailabilityButtonClickHandler(View v){
		try{
			// Goes back only when the last response contains the previous-days button text and a
			// start date has been pushed; otherwise a dialog is shown. After an error page
			// creturned holds the friendly message, so this check fails.
			if(creturned.contains("Get Previous Days Availability")){
				if(seatavaidateForGetPrevious6DaysAvlButton.size()!=0){
					String currentSelectedDaysMothsYears = null;
					currentSelectedDaysMothsYears = seatavaidateForGetPrevious6DaysAvlButton.get(0);
					String delims = "[-]";
					String[] daysMonthsYearsTokens = currentSelectedDaysMothsYears.split(delims);
					// The page shown next starts here, so the next-days button pushes this date.
					hiddenDayValueForGetPrevious6DaysAvlButton = daysMonthsYearsTokens[0];
					hiddenMonthValueForGetPrevious6DaysAvlButton = daysMonthsYearsTokens[1];
					hiddenYearValueForGetPrevious6DaysAvlButton = daysMonthsYearsTokens[2];
					postParametersList.add(new BasicNameValuePair("lccp_day",
							daysMonthsYearsTokens[0]));
					postParametersList.add(new BasicNameValuePair("lccp_month",
							daysMonthsYearsTokens[1]));
					postParametersList.add(new BasicNameValuePair("lccp_year",
							daysMonthsYearsTokens[2]));
					setContentView(R.layout.getting_layout);
					new BannerAdHelper(SeatAvailabilityOutput.this).showBanner();
					((TextView) findViewById(R.id.getting_layout_textview)).setText("Loading Seat Availability...\nPlease wait");
					strTrainNameNumber = this.getTrainNumber(strTrainNameNumber);
					getOutput(strSourceCode, strDestinationCode,
							strSelectedQuota, strTrainNameNumber,
							daysMonthsYearsTokens[0], daysMonthsYearsTokens[1],
							daysMonthsYearsTokens[2]);
					// Popped after the new fetch has started; the fetch thread reads only the date
					// tokens passed to it, not the stack.
					seatavaidateForGetPrevious6DaysAvlButton.remove(0);
				} else {
					showErrorMessageDialog("Requested seat availability dates are outside reservation period. Please check it and try again.");
				}
			} else {
				showErrorMessageDialog("Requested seat availability dates are outside reservation period. Please check it and try again.");
			}
		} catch(Exception exception){
			
		}
	}
	
	private void showErrorMessageDialog(String dialogmessage) {
		final String messageShown = dialogmessage;
		runOnUiThread(new Runnable() {
	        public void run() {
	        	try{
					// A new dialog is built only when none is showing, so a message that arrives
					// while one is visible is dropped.
					if (errorMessageDialog == null || !errorMessageDialog.isShowing()) {
						errorMessageDialogbuilder = new AlertDialog.Builder(SeatAvailabilityOutput.this);
						dialogMessage = new TextView(SeatAvailabilityOutput.this);
						dialogMessage.setText(messageShown);
						dialogMessage.setTextColor(Color.WHITE);
						dialogLayout = new RelativeLayout(SeatAvailabilityOutput.this);
						dialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT));
						dialogLayout.addView(dialogMessage);
						// OK and cancel both only dismiss the dialog; the screen behind it is left
						// as it was.
						errorMessageDialogbuilder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										try{
											if(errorMessageDialog!=null && errorMessageDialog.isShowing()){
												errorMessageDialog.dismiss();
											}
										} catch(Exception exception){
											
										}
									}
								});
						errorMessageDialogbuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									try{
										if(errorMessageDialog!=null && errorMessageDialog.isShowing()){
											errorMessageDialog.dismiss();
										}
									} catch(Exception exception){
										
									}
								}
							});
						errorMessageDialog = errorMessageDialogbuilder.create();
						errorMessageDialog.setView(dialogLayout);
						errorMessageDialog.show();
					}
	        	} catch(Exception exception){
	        		
	        	}
	        }
		});
	}
}
