/*
 * Shows the result of a train fare enquiry. Station, train and date values and spinner positions
 * from the launching Intent become request codes, a background task posts them to a remote fare
 * CGI, and the returned HTML becomes labelled fare rows. Control runs from onCreate to
 * FareFetchTask, whose doInBackground calls requestFares; that fetches the page, then calls
 * parseResponse and, if no known error message matched, parseFareTable. onPostExecute then calls
 * showResult on the UI thread. The steps share state through fields, not return values:
 * responseHtml holds the raw page or an "Error:"-prefixed message, hasError picks the error
 * layout, and fareRows holds the table cells.
 */
package com.CalmeNo.IndianRail.TrainFare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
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

/**
 * Train fare output screen.
 */
public class TrainFareOutput extends Activity {

	// network
	private HttpStringFetcher fareClient = new HttpStringFetcher();
	/**
	 * Holds the raw page after requestFares, or a message prefixed with "Error:" once an error is
	 * detected; showResult removes that prefix before display.
	 */
	private String responseHtml = null;

	// parser state
	private Document document = null;
	private boolean parsed = false;
	private Elements elements = null;
	/**
	 * Set by requestFares or parseResponse when a failure is detected; showResult then shows the
	 * error layout and ignores fareRows.
	 */
	private boolean hasError = false;
	/**
	 * Text of every .table_border_both cell in page order, filled by parseFareTable; showResult
	 * reads the header from fixed positions 0 to 4 and label/value pairs from the Base Fare cell
	 * on.
	 */
	private ArrayList<String> fareRows = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Home.createCount++;
			// The loading layout stays on screen until showResult swaps in the error or fare
			// layout; if showResult returns early, nothing replaces it.
			this.setContentView(R.layout.getting_layout);
			new BannerAdHelper(this).showBanner();

			TextView gettingTextView = (TextView) findViewById(R.id.getting_layout_textview);
			gettingTextView.setText("Loading Train Fare...\nPlease wait");

			// Get bundle from previous Activity
			Bundle bundle = getIntent().getExtras();


			// Without extras every position stays 0, so the codes default to class SL, concession
			// ZZZZZZ, quota GN and age "30", with null station codes, train number, day and month.
			String sourceStationCode = null;
			String destStationCode = null;
			String trainNumber = null;
			String classCode = null;
			int quotaSelectedItemPosition = 0;
			int classPosition = 0;
			int concessionPosition = 0;
			int agePosition = 0;
			String concessionCode = null;
			String day = null;
			String month = null;
			// Get all the selected values
			if (bundle != null) {

				sourceStationCode = bundle.getString("SourceStation");
				destStationCode = bundle.getString("DestinationStation");
				trainNumber = bundle.getString("Train_Number");

				// Only positions arrive here; the get*Code methods turn them into codes, so their
				// case order has to match the item order of the sending screen's spinners.
				classPosition = bundle.getInt("Spinner_class_selected_item_position");
				concessionPosition = bundle.getInt("Spinner_concession_selected_item_position");
				quotaSelectedItemPosition = bundle.getInt("Spinner_quota_selected_item_position");
				agePosition = bundle.getInt("Spinner_age_selected_item_position");
				day = bundle.getString("Day");
				month = bundle.getString("Month");
			}

            // map the selected spinner positions to request codes
            classCode = getClassCode(classPosition);
            concessionCode = getConcessionCode(concessionPosition);
            String quotaCode = getQuotaCode(quotaSelectedItemPosition);
            String ageCode = getAgeCode(agePosition);
            // The argument order here matches the FareFetchTask constructor, so the getConcessionCode
            // result travels as concessionCode and is sent as lccp_conc, while the
            // getQuotaCode result is sent as lccp_frclass1. Swapping either pair changes
            // which table feeds which request field.
            FareFetchTask fetcher = new FareFetchTask(sourceStationCode, destStationCode, trainNumber, classCode, concessionCode,quotaCode, ageCode, day, month);
            // execute runs requestFares off the UI thread, then showResult on it, in that order,
            // so showResult sees the fields requestFares wrote.
            fetcher.execute();

			Home.trackScreen(this);
		} catch (Exception e) {

		}
	}

	/**
	 * Background task to fetch and parse fare data.
	 */
	private class FareFetchTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Snapshot of the request values given at construction; the task reads only these, never
		 * the params passed to execute.
		 */
		private String sourceStation = null;
		private String destStation = null;
		private String trainNumber = null;
		private String classCode = null;
		private String quotaCode;

		private String concessionCode;
		private String ageCode;
		private String day;
		private String month;

		FareFetchTask(String sourceStation, String destStation, String trainNumber, String classCode, String concessionCode, String quotaCode, String ageCode, String day, String month) {
			this.sourceStation = sourceStation;
			this.destStation = destStation;
			this.trainNumber = trainNumber;
			this.classCode = classCode;
			this.quotaCode = quotaCode;
			this.concessionCode = concessionCode;
			this.ageCode = ageCode;
			this.day = day;
			this.month = month;
		}

    @Override
    protected Boolean doInBackground(String... params) {
      return fetchInBackground(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
      onFaresLoaded(result);
    }

		/**
		 * Runs on the UI thread after fetchInBackground and decides what to show only from the
		 * activity fields set during the fetch, not from result.
		 */
		protected void onFaresLoaded(Boolean result) {
			try {
				showResult(sourceStation, destStation);
			} catch (Exception e) {
				// ignore
			}
		}

    /**
     * requestFares catches its own exceptions and records failures in hasError and responseHtml,
     * so the null returned here carries no outcome and onFaresLoaded does not read it.
     */
    protected Boolean fetchInBackground(String... params) {
      try {
        requestFares(sourceStation, destStation, trainNumber, classCode, concessionCode, quotaCode, ageCode, day, month);
      } catch (Exception e) {
        // errors are handled in requestFares
      }
      return null;
    }
	}

	@Override
	public void onBackPressed() {
		try {
			// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing TrainFareInput
			// instance instead of stacking a new one, and finish removes this screen.
			Intent titleIntent = new Intent(TrainFareOutput.this, TrainFareInput.class);
			titleIntent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP  );
			startActivity(titleIntent);
			finish();
			// Called right after finish so the fade replaces the default exit animation.
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch (Exception e) {
		}
	}



	/**
	 * Get class code
	 *
	 * @param classPosition
	 * @return class code, or null for an unknown position
	 */
	private String getClassCode(int classPosition) {
		try {
			// Position 3 gives "2A"; any position outside 0 to 7 falls through the switch to null,
			// and that null is still sent as lccp_classopt.
			switch (classPosition) {
				case 0:
					return "SL";
				case 1:
					return "FC";
				case 2:
					return "1A";
				case 3:
					return "2A";
				case 4:
					return "3A";
				case 5:
					return "3E";
				case 6:
					return "CC";
				case 7:
					return "2S";


			}
		} catch (Exception e) {
		}
		return null;
	}


	private String getConcessionCode(int concessionPosition) {
		try {
			// Positions 0 to 81 map to codes, but several codes repeat (CANCER at 12, 42 and 43,
			// HEART at 28, 50 and 51, KIDNEY at 38 and 39), so a code does not identify a single
			// position. Any other position returns null.
			switch (concessionPosition) {
				case 0:
					return "ZZZZZZ";
				case 1:
					return "ARTCLK";
				case 2:
					return "ARTISF";
				case 3:
					return "ARTIUF";
				case 4:
					return "AWD50";
				case 5:
					return "AWD75";
				case 6:
					return "AWD100";
				case 7:
					return "BSGUDF";
				case 8:
					return "BSDALF";
				case 9:
					return "BLIND";
				case 10:
					return "BLNDRS";
				case 11:
					return "BLESRS";
				case 12:
					return "CANCER";
				case 13:
					return "PUBEXA";
				case 14:
					return "CIRCLF";
				case 15:
					return "CIRCUF";
				case 16:
					return "CVINTF";
				case 17:
					return "DFDM";
				case 18:
					return "DFDESC";
				//DOCTOR
				case 19:
					return "DOCTOR";
				case 20:
					return "FLMTCL";
				case 21:
					return "FLMTCU";
				case 22:
					return "HNDCAP";
				case 23:
					return "HNDESC";
				case 24:
					return "HNDCUP";
				case 25:
					return "HNDEUP";
				case 26:
					return "HNDCRS";
				case 27:
					return "HNDERS";
				case 28:
					return "HEART";
				case 29:
					return "HMPHL";
				case 30:
					return "HMPESC";
				case 31:
					return "I1709A";
				case 32:
					return "I1720L";
				case 33:
					return "I1720U";
				case 34:
					return "MNTERS";
				case 35:
					return "MNTLRS";
				case 36:
					return "WORKER";
				//KISANF
				case 37:
					return "KISANF";
				//KIDNEY
				case 38:
					return "KIDNEY";
				case 39:
					return "KIDNEY";
				case 40:
					return "KIDESC";
				case 41:
					return "KIDESC";
				case 42:
					return "CANCER";
				case 43:
					return "CANCER";
				case 44:
					return "CANESC";
				case 45:
					return "CANESC";
				case 46:
					return "THLSMI";
				case 47:
					return "THLSMI";
				case 48:
					return "THLESC";
				case 49:
					return "THLESC";
				case 50:
					return "HEART";
				case 51:
					return "HEART";
				case 52:
					return "HRTESC";
				case 53:
					return "HRTESC";
				case 54:
					return "LPROSY";
				//MNTLPT
				case 55:
					return "MNTLPT";
				//NURSE
				case 56:
					return "NURSE";
				//POLO
				case 57:
					return "POLO";
				//PARTLF
				case 58:
					return "PARTLF";
				case 59:
					return "PARTUF";
				//PTOFOR
				case 60:
					return "PTOFOR";
				//PTORDR
				case 61:
					return "PTORDR";
				//PUBESC
				case 62:
					return "PUBESC";
				case 63:
					return "SEARCH";
				case 64:
					return "RRECOM";
				//SCOUTF
				case 65:
					return "SCOUTF";
				case 66:
					return "SRCTZN";
				case 67:
					return "SRCTNW";
				//SCINTL
				case 68:
					return "SCINTL";
				//SPORT
				case 69:
					return "SPORT";
				case 70:
					return "SPORTI";
				case 71:
					return "SPORTN";
				//STJONF
				case 72:
					return "STJONF";
				case 73:
					return "STDNT";
				//STDSPS
				case 74:
					return "STDSPS";
				//TBPAT
				case 75:
					return "TBPAT";
				//TEACHR
				case 76:
					return "TEACHR";
				//TLSMIA
				case 77:
					return "TLSMIA";
				//WIDOW
				case 78:
					return "WIDOW";
				//YOUTH
				case 79:
					return "YOUTH";
				case 80:
					return "YUVA";
				case 81:
					return "YTH2SR";
			}
		} catch (Exception e) {
		}
		return null;
	}


	private String getQuotaCode(int quotaPosition) {
		try {
			// Only three positions are known; the result is sent as lccp_frclass1, and any other
			// position yields null.
			switch (quotaPosition) {
				case 0:
					return "GN";
				case 1:
					return "CK";
				case 2:
					return "PT";
			}
		} catch (Exception e) {
		}
		return null;
	}


	private String getAgeCode(int agePosition) {

		try {
			// The age is returned as a string for lccp_age; positions beyond 3 give null.
			switch (agePosition) {

				case 0:
					return "30";
				case 1:
					return "8";
				case 2:
					return "61";
				case 3:
					return "60";

			}
		} catch (Exception e) {
		}
		return null;
	}

  private boolean parseResponse(String response) {
    try {
      document = null;
      // trim drops surrounding whitespace before parsing; a null response throws here, and the
      // method returns false through the catch.
      document = Jsoup.parse(response.trim());
      elements = null;
      //Check whether error occurs
      elements = document.getElementsByTag("h2");

      if (elements.size() != 0) {
        String error = elements.get(0).text();
        // Only this known text is rewritten into a fuller message; any other h2 text is shown as
        // it stands.
        if (error.contains("Facility Not Avbl"))
          error = "Facility Not Avbl due to Network\n Connectivity Failure";
        // Returning true means an error was recognised and responseHtml now holds the display
        // message; false leaves responseHtml as the raw page, so parseFareTable can still read it.
        responseHtml = "Error:" + error;
        hasError = true;
        return true;

      } else  if (response.contains("No Classes Available For This Enquiry On The Given Train")) {
        responseHtml = "Error:" + "No Classes Available For This Enquiry On The Given Train. Please enter different input combination and try again.";
        hasError = true;
        return true;

      } else if (response.contains("For getting Senior Citizen Fares, kindly choose the correct age (60 +)")) {
        responseHtml = "Error:" + "For getting Senior Citizen Fares, kindly choose the correct age (60 +) from the Age drop down list box.";
        hasError = true;
        return true;

      } else if (response.contains("SORRY !!! This is not a validClass For the Given Train")) {
        responseHtml = "Error:" + "This is not a valid Class For the Given Train. Please use different class and try again.";
        hasError = true;
        return true;

      } else {
        return false;
      }
    } catch (Exception e) {
    } finally {
      // Runs on every path, so elements never holds nodes between calls; document stays set until
      // parseFareTable overwrites it.
      elements = null;
    }
    return false;
  }


  /**
   * Refills fareRows with one string per matched element, in page order. It returns false when
   * nothing matched, so that requestFares reports the page as an error.
   */
  private boolean parseFareTable() {
    try {
      fareRows.clear();
      // Reparses responseHtml rather than reusing document, so it relies on responseHtml still
      // holding the raw page, which holds only when parseResponse returned false.
      document = Jsoup.parse(responseHtml);
      elements = null;
      elements = document.select(".table_border_both");
      int count = elements.size();


      for (int i = 0; i < count; i++) {
        // Jsoup's text() normalises whitespace, so labels compared later must match that form
        // exactly, e.g. "Base Fare" and "Total Amount" in showResult.
        fareRows.add(elements.get(i).text());


      }

      elements = null;
      document = null;
      return count != 0;
    } catch (Exception e) {
    } finally {
      elements = null;
      document = null;

    }
    return false;
  }


  private void showResult(String sourceStationCode, String destStationCode) {
		try {
			//error occurs
			if (hasError) {
				this.setContentView(R.layout.show_error);
				TextView error_textview_value = (TextView) findViewById(R.id.output_error_textview_value);
				error_textview_value.setText(responseHtml.replaceAll("Error:", ""));
			} else {
				// With no cells and no error there is nothing to lay out, so the loading screen is
				// left as is.
				if (fareRows == null || fareRows.size() == 0)
					return;


				this.setContentView(R.layout.train_fare_output);
				new BannerAdHelper(this).showBanner();

				TextView trainNumberTextView = (TextView) findViewById(R.id.train_Number);
				// Header cells are read by fixed position: 0 train number, 1 name, 2 date, 3
				// source, 4 destination.
				trainNumberTextView.setText("Train Number -> \n" + fareRows.get(0));

				TextView trainNameTextView = (TextView) findViewById(R.id.train_Name);
				trainNameTextView.setText("Train Name -> \n" + fareRows.get(1));

				TextView sourceTextView = (TextView) findViewById(R.id.src_Station);
				sourceTextView.setText("Source Station -> \n" + fareRows.get(3));

				TextView destTextView = (TextView) findViewById(R.id.dest_Station);
				destTextView.setText("Destination Station -> \n" + fareRows.get(4));

				TextView dateTextView = (TextView) findViewById(R.id.date_fare_output);
				dateTextView.setText("Date -> " + fareRows.get(2));

				int count = fareRows.size();

				// The search starts at index 7, past the header cells, and advances to the first
				// "Base Fare" cell; if there is none, get throws and the catch leaves the layout
				// without fare rows.
				int index = 7;

				LinearLayout fareOutputLinearOutput = (LinearLayout) findViewById(R.id.fareOutputLinearOutput);
				while (!fareRows.get(index).equals("Base Fare")) {
					index++;
				}

				// Each pass uses two cells, a label and its value, so from Base Fare on, fareRows
				// needs an even number of entries. If cells 9 to 12 hold Base Fare, 120, Total
				// Amount, 135, two rows are added and the second is green and bold.
				while (index < count) {
					LinearLayout linear = new LinearLayout(this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.MATCH_PARENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
					linear.setLayoutParams(lp);
					linear.setOrientation(LinearLayout.HORIZONTAL);

					TextView leftTextView = new TextView(this);

					String text = fareRows.get(index);

					if (text.equals("Total Amount")) {
						leftTextView.setTextColor(getResources().getColor(R.color.light_green));
						leftTextView.setTypeface(Typeface.DEFAULT_BOLD);
					}
					else {
						leftTextView.setTextColor(Color.BLACK);
					}
					leftTextView.setGravity(Gravity.LEFT);
					// Both views get weight 1, so the row width is split evenly between label and
					// value.
					leftTextView.setPadding(25, 0, 0, 0);
					lp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
					leftTextView.setLayoutParams(lp);
					leftTextView.setText(text);
					linear.addView(leftTextView);

					// Moves to the value cell that pairs with this label.
					index++;

					TextView rightTextView = new TextView(this);
					if (text.equals("Total Amount")) {
						rightTextView.setTextColor(getResources().getColor(R.color.light_green));
						rightTextView.setTypeface(Typeface.DEFAULT_BOLD);
					}
					else {
						rightTextView.setTextColor(Color.BLACK);
					}
					rightTextView.setPadding(40, 0, 25, 0);
					rightTextView.setGravity(Gravity.RIGHT);
					lp = new LinearLayout.LayoutParams(
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
							android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
					rightTextView.setLayoutParams(lp);
					rightTextView.setText(fareRows.get(index));
					linear.addView(rightTextView);

					fareOutputLinearOutput.addView(linear);
					index++;

				}
			}
		} catch (Exception e) {
		}
	}

	private void requestFares(String sourceStationCode, String destStationCode, String trainNumber, String classCode, String concessionCode, String quotaCode, String ageCode, String day, String month) {
		try {
			// Form fields posted to the fare endpoint; the fixed NONE, 1 and ZZ values go
			// unchanged on every request.
			ArrayList<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>(2);
			nvps.add(new BasicNameValuePair("lccp_srccode", sourceStationCode));
			nvps.add(new BasicNameValuePair("lccp_dstncode", destStationCode));
			nvps.add(new BasicNameValuePair("lccp_trnno", trainNumber));
			nvps.add(new BasicNameValuePair("lccp_classopt", classCode));
			nvps.add(new BasicNameValuePair("lccp_age", ageCode));
			nvps.add(new BasicNameValuePair("lccp_conc", concessionCode));
			nvps.add(new BasicNameValuePair("lccp_day", day));
			nvps.add(new BasicNameValuePair("lccp_month", month));
			nvps.add(new BasicNameValuePair("lccp_viacode", "NONE"));
			nvps.add(new BasicNameValuePair("lccp_enrtcode", "NONE"));
			nvps.add(new BasicNameValuePair("lccp_disp_avl_flg", "1"));
			nvps.add(new BasicNameValuePair("lccp_viacode", "NONE"));
			nvps.add(new BasicNameValuePair("lccp_frclass1", quotaCode));
			nvps.add(new BasicNameValuePair("lccp_frclass2", "ZZ"));
			nvps.add(new BasicNameValuePair("lccp_frclass3", "ZZ"));
			nvps.add(new BasicNameValuePair("lccp_frclass4", "ZZ"));
			nvps.add(new BasicNameValuePair("lccp_frclass5", "ZZ"));
			nvps.add(new BasicNameValuePair("lccp_frclass6", "ZZ"));
			nvps.add(new BasicNameValuePair("lccp_frclass7", "ZZ"));
			nvps.add(new BasicNameValuePair("getIt", "Get+Fare"));

			String url = "http://www.indianrail.gov.in/cgi_bin/inet_frenq_cgi.cgi";

			String referer = "http://www.indianrail.gov.in/fare_Enq.html";

			// fetchText blocks until the reply arrives, which is why requestFares is called only
			// from the background task.
			responseHtml = fareClient.fetchText(url, referer, nvps, getApplicationContext());

			// Clears the fetcher's stored body; from here the text lives only in responseHtml.
			fareClient.responseBody = null;

			nvps.clear();


			// Text already containing "Error:" counts as a failure without parsing, and showResult
			// shows it with the prefix removed. A null responseHtml throws at contains and is
			// caught, leaving hasError false and fareRows empty.
			if (!responseHtml.contains("Error:")) {
				if (!parseResponse(responseHtml)) {
					parsed = parseFareTable();
					// When the table parse fails or finds no cells, responseHtml is replaced so
					// that showResult has a message to display.
					if (!parsed) {
						hasError = true;
						responseHtml = "Error:" + "Unknown error occured. Please try again";
					}
				}
			} else
				hasError = true;
		} catch (Exception e) {

		}
	}
}
