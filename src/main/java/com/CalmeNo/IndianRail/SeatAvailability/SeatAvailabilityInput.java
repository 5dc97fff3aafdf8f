package com.CalmeNo.IndianRail.SeatAvailability;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Home;
import com.CalmeNo.IndianRail.R;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStation;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStationsLoader;
import com.CalmeNo.IndianRail.database.StationCursorAdapter;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainCursorAdapter;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Collects the stations, train, class, quota and journey date, then starts SeatAvailabilityOutput.
 * Station and train fields hold "name#code" text, and only the part after the first '#' is sent
 * on.
 */
public class SeatAvailabilityInput extends Activity {
	private AlertDialog dialog;
	private StationCursorAdapter stationCursorAdapter;
	private AutoCompleteTextView sourceStationInput;
	private AutoCompleteTextView destStationInput;
	private Cursor stationCursor;
	private String sourceStationCode;
	private String destStationCode;
	private Spinner classSpinner;
	private Spinner quotaSpinner;
	private Spinner trainSpinner;
	private DatePicker datePicker;
	private TextView trainInfoView;
	/**
	 * Setting an adapter on the train spinner fires one onItemSelected call by itself. While this
	 * flag is true, that first call is dropped.
	 */
	private boolean ignoreSelection = true;
	/**
	 * The train list and the selected index are static, so they outlive the activity. onCreate
	 * shows the list again whenever it is not empty.
	 */
	private static ArrayList<TrainBetweenStation> trainList = new ArrayList<TrainBetweenStation>();
	private static int selectedTrainIndex = -1;
	private TrainCursorAdapter trainCursorAdapter;
	private Cursor trainCursor;
	private AutoCompleteTextView trainInput;
	private String trainNameOrNumber;
	private int journeyDay;
    private int journeyMonth;
    private int journeyYear;
    private boolean inputValid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			Home.createCount++;
			
			//********** Step #1. Set user friendly Seat Availability input VIEW ********** 
			setContentView(R.layout.seat_availability_input);
			
			//*************************************************************************************
	        //*                                   Add Ad Banner Object                            *
	        //*************************************************************************************
			BannerAdHelper bannerAdHelper = new BannerAdHelper(this);
	        bannerAdHelper.showBanner();
	        
			//********** Step #2. Connect to database ********** 
			if(Home.localDataStore == null) {
				Home.localDataStore = new StationsDatabaseHelper(this.getApplicationContext());
			}
			
			//********** Step #3. Set Spinner Class input data ********** 
			//******** For setting spinner with Class Items:***** 
			//*****You first have to create ArrayAdapter VIEW type object and pass following               
			//*****three arguments to it :                                                                                               
			//* 1. context of your activity                                                                                          *
			//* 2. The XML resource-file to use for displaying spinner items                                    * 
			//* 3. The text view that will display current spinner item's value                                 *
			//***** Remember, if you do not create ArrayAdapter and attach it to the Spinner then all the     *
	        //***** items will be blank on the spinner                                                                                *
			
			this.classSpinner = (Spinner)this.findViewById(R.id.spinner_select_class);
			ArrayAdapter<CharSequence> classAdapter = ArrayAdapter.createFromResource(this, R.array.classArray, android.R.layout.simple_spinner_item);
			classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.classSpinner.setAdapter(classAdapter);
			
			//********** Step #4. Set Spinner Quota input data ********** 
			this.quotaSpinner = (Spinner)this.findViewById(R.id.spinner_select_quota);
			ArrayAdapter<CharSequence> quotaAdapter = ArrayAdapter.createFromResource(this, R.array.quotaArray, android.R.layout.simple_spinner_item);
			quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.quotaSpinner.setAdapter(quotaAdapter);
			
			//********** Step #5. Set train spinner ********** 
			this.trainSpinner = (Spinner)this.findViewById(R.id.spinner_select_train);
			
			//********** Step #6. Set text view of train spinner ********** 
			this.trainInfoView = (TextView)this.findViewById(R.id.textview_select_train_spinner_info);
			
			//********** Step #7. Add listeners ********** 
			this.trainInput = (AutoCompleteTextView) findViewById(R.id.auto_train);
		    this.trainInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> listView, View v,int position, long id) {
		        	try {
		        		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
			            // A picked suggestion becomes "column1#column2". The later code reads only
			            // the text after the first '#'.
			            String train = cursor.getString(1) + "#" + cursor.getString(2);
			            trainInput.setText(train);
			            if(cursor != null && !cursor.isClosed()) {
		        			cursor.close();
		        		}
		        	} catch(Exception error) {}
		        }
		    });
		    
		    //********** Step #8. Add listeners ***************** 
			this.sourceStationInput = (AutoCompleteTextView)this.findViewById(R.id.auto_src_station);
			this.sourceStationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> listView, View v,int position, long id) {
		        	try {
		        		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
			            String station = cursor.getString(1) + "#" + cursor.getString(2);
			            sourceStationInput.setText(station);
			            if(cursor != null && !cursor.isClosed()) {
		        			cursor.close();
		        		}
		        	} catch(Exception error) {}
		        }
		    });
			
			//********** Step #9. Add listeners ********** 
			this.destStationInput = (AutoCompleteTextView)this.findViewById(R.id.auto_dest_station);
			this.destStationInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> listView, View v,int position, long id) {
		        	try {
		        		Cursor cursor = (Cursor) listView.getItemAtPosition(position);
			            String station = cursor.getString(1) + "#" + cursor.getString(2);
			            destStationInput.setText(station);
			            if(cursor != null && !cursor.isClosed()) {
		        			cursor.close();
		        		}
		        	} catch(Exception error) {}
		        }
		    });
			
			//************** Date Picker Control ***************
			this.datePicker = (DatePicker)findViewById(R.id.date_picker);

			//********** Step #10. If list of trains are available then show it ********** 
			if(trainList != null && trainList.size() != 0) {
				this.showTrainList();
			}

			//************** Restore journey input values from PreferenceStore *****************
			new PreferenceStore(this.getApplicationContext()).restoreJourneyForm(this.sourceStationInput, this.destStationInput,this.trainInput, this.classSpinner, this.quotaSpinner, this.datePicker);
			
			Home.trackScreen(this);
		} catch(Exception error) {}
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		try {
			//********** Code to Navigate to Home Activity ********** 
			Intent intent = new Intent(this,Home.class);
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        this.startActivity(intent);
	        this.finish();
	        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} catch(Exception error) {}
	}
	
	public void getTrainsButtonClickListener(View v) {
		try {
			String sourceStationText = this.sourceStationInput.getText().toString();
			String destStationText = this.destStationInput.getText().toString();
			
			//***** removing station # part from station code *****  
			if(sourceStationText.contains("#")) {
				// The name part is dropped, so "Name#ABC" becomes "ABC". Text without '#' is used
				// as typed.
				sourceStationText = sourceStationText.substring(sourceStationText.indexOf('#') + 1);
			}
			// The worker thread below reads these two fields, so they must be set before it
			// starts.
			this.sourceStationCode = sourceStationText;
			
			if(destStationText.contains("#")) {
				destStationText = destStationText.substring(destStationText.indexOf('#') + 1);
			}
			this.destStationCode = destStationText;
			
			//*************************************************************************************
	        //* Validate station codes and if they are not valid then show the message.          *
	        //*************************************************************************************	
			if(sourceStationText == null || sourceStationText.length() == 0) {
				this.showMessage("Please enter valid Source Station.");
			} else if(destStationText == null || destStationText.length() == 0) {
				this.showMessage("Please enter valid Destination Station.");
			} else {
				final ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The dialog is dismissed only on the UI thread, after the loader has returned.
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setMessage("Retrieving list of trains. Please wait...");
				progressDialog.show();
				
				//********** Step #1. Get list of available trains in background ********** 
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						//***** Step #1. Fetch trains ***** 
						try {
							final TrainBetweenStationsLoader loader = new TrainBetweenStationsLoader(SeatAvailabilityInput.this.getApplicationContext(),SeatAvailabilityInput.this.sourceStationCode,SeatAvailabilityInput.this.destStationCode,"ALL");
							loader.fetchTrains();
							
							//***** Step #2. Show train names and numbers on UI ***** 
							SeatAvailabilityInput.this.runOnUiThread(new Runnable() {
								public void run() {
									try {
										//***** Remove Progress dialog ***** 
										if(progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}

										//***** If there was no error then show train list ***** 
										if(loader.hasError == false) {
											if(trainList != null) {
												// The index is reset to -1 and ignoreSelection to
												// true. The next adapter's automatic selection
												// callback is then dropped again, and no stale index
												// is restored.
												trainList.clear();
												selectedTrainIndex = -1;
												ignoreSelection = true;
											}
											trainList.addAll(loader.trains);

											//***** Check if we have at least one train or not ***** 
											if(trainList != null && trainList.size() != 0) {
												SeatAvailabilityInput.this.showTrainList();
												Toast.makeText(SeatAvailabilityInput.this.getApplicationContext(),"Train list is ready. Please select your train of choice.",Toast.LENGTH_SHORT).show();
											} else {
												SeatAvailabilityInput.this.showMessage("It seems that no train is available between given pair of stations. Please check it and try again.");
											}
										} else {
											String message = loader.response;
											// "Error:" is removed from the loader's text because
											// the message already adds its own "Error: " prefix.
											SeatAvailabilityInput.this.showMessage("Not able to get trains list at this moment. \n\nError: " + message.replaceAll("Error:", "")); 
										}
									} catch(Exception error) {}
								}
							});
						} catch(Exception error) {}
					}
				});
				thread.start();
			}
		} catch(Exception error) {}
	}
	
	/**
	 * Fills the train spinner from trainList, fills the inputs from a train, attaches the
	 * selection listener and shows the spinner.
	 */
	private void showTrainList() {
		try {
			ArrayList<String> trainNames = this.buildTrainLabels(SeatAvailabilityInput.trainList);
			
			//***** Create ArrayApapter ***** 
			ArrayAdapter<String> trainAdapter = new ArrayAdapter<String>(this.getApplicationContext(),R.layout.single_textview, trainNames);
			this.trainSpinner.setAdapter(trainAdapter);
			
			//***** Set selected train ***** 
			if(SeatAvailabilityInput.selectedTrainIndex != -1) {
				this.trainSpinner.setSelection(SeatAvailabilityInput.selectedTrainIndex);
			}
			
			//***** Fill the inputs from the train the spinner shows: the stored one, else the first ***** 
			this.selectTrain(this.trainSpinner.getSelectedItemPosition());
			
			//***** Add listeners ***** 
			this.trainSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> view, View textView, int index, long id) {
					try {
						//***** As setting spinner adapter cause onItemSelected to be call ***** 
						if(ignoreSelection) {
							ignoreSelection = false;
						} else {
							selectTrain(index);
						}
					} catch(Exception error) {}
				}
				
				@Override
				public void onNothingSelected(AdapterView<?> view) {
				}
			});
			
			//***** Show train list spinner to user ***** 
			this.trainSpinner.setVisibility(Spinner.VISIBLE);
			this.trainSpinner.requestFocus();
			this.trainInfoView.setVisibility(Spinner.VISIBLE);
		} catch(Exception error) {}
	}
	
	private void selectTrain(int index) {
		// The labels were built in trainList order, so a spinner position and a trainList index
		// point to the same train.
		String trainNameAndNumberString = (String)this.trainSpinner.getItemAtPosition(index);

		//***** Set selected station code into station input ***** 
		this.trainInput.setText(trainNameAndNumberString);
		// Written as "name#code", the same form as an autocomplete pick, so the parsing after '#'
		// still works.
		this.sourceStationInput.setText(trainList.get(index).getFromStationName() + "#" + trainList.get(index).getFromStation());
		this.destStationInput.setText(trainList.get(index).getToStationName() + "#" + trainList.get(index).getToStation());
		
		//***** Store selected train index ***** 
		SeatAvailabilityInput.selectedTrainIndex = index;
		
		//***** Get journey date ***** 
		Calendar calendar = this.getJourneyCalendar(trainList.get(index).getDayOfRun());
		if(calendar != null) {
			this.datePicker.updateDate(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
		}
	}
	
	/**
	 * Returns today, or today plus 1 to 7 days. dayName is the English short weekday name in upper
	 * case, so it matches the names MON to SUN whatever the device language.
	 */
	private Calendar getJourneyCalendar(String dayOfRun) {
		String dayName = null;
		SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.ENGLISH);
		Calendar calendar = Calendar.getInstance();
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		dayName = dateFormat.format(calendar.getTime());
		dayName = dayName.toUpperCase(Locale.ENGLISH);
		
		//*************************************************************************************
        //* Although, we have fetched the current date but we don't know on which           *
		//* reservation day trains are available. So, we have to adjust the date              *
        //*************************************************************************************
		String[] dayRunDates = dayOfRun.split(",");
		String runDayName = "";

		// A single entry, such as "Daily" or one day name, is used as it is.
		if(dayRunDates.length == 1) {
			runDayName = dayRunDates[0];
		} else {
			runDayName = this.findNextRunDay(dayName,dayRunDates);
		}

		//***** Check if journey day is same as current date or not ***** 
		if(runDayName.equalsIgnoreCase(dayName) || runDayName.equalsIgnoreCase("Daily")) {
			return calendar;
		} else {
			//***** Find days between day names (day names are short names of days i.e. SUN, MON etc) ***** 
			int days = this.daysBetweenRunDays(dayName, runDayName);
			calendar.add(Calendar.DATE, days);
		}
		
		return calendar;
	}
	
	/**
	 * Returns the first listed day that is today or later in the week, taking days in list order.
	 * If no day is, it wraps to the first listed day. For example, on FRI the list "MON,WED" gives
	 * "MON", and "WED,FRI" gives "FRI".
	 */
	private String findNextRunDay(String dayName,String[] dayRunDates) {
		String runDayName = "";
		
		ArrayList<String> weekDays = new ArrayList<String>();
		weekDays.add("MON");
		weekDays.add("TUE");
		weekDays.add("WED");
		weekDays.add("THU");
		weekDays.add("FRI");
		weekDays.add("SAT");
		weekDays.add("SUN");
		
		int currentDayIndex = weekDays.indexOf(dayName);
		int dayIndex = -1;

		for(int index = 0;index < dayRunDates.length;index++) {
			// An unknown name gives -1. That is never today's index or later, so the entry is
			// skipped.
			dayIndex = weekDays.indexOf(dayRunDates[index].toUpperCase().trim());
			if(dayIndex >= currentDayIndex) {
				runDayName = dayRunDates[index];
				break;
			}
		}
		
		//*************************************************************************************
        //* If no day found in upcoming days on current week then set first day name           *
        //*************************************************************************************
		if(runDayName == null || runDayName.length() == 0) {
			runDayName = dayRunDates[0];
		}
		
		return runDayName;
	}

	/**
	 * Returns a value from 1 to 7. When both names are the same day, the result is 7, a full week
	 * ahead.
	 */
	private int daysBetweenRunDays(String currentDay,String nextRunDay) {
		ArrayList<String> weekDays = new ArrayList<String>();
		weekDays.add("MON");
		weekDays.add("TUE");
		weekDays.add("WED");
		weekDays.add("THU");
		weekDays.add("FRI");
		weekDays.add("SAT");
		weekDays.add("SUN");

		int currentDayIndex = weekDays.indexOf(currentDay);
		int nextDayIndex = weekDays.indexOf(nextRunDay.toUpperCase().trim());
		
		//*************************************************************************************
        //* Logic for calculating difference in days                                          *
        //*                                                                                                              *
		//* Case#1: when both indexes are in same week :                                  *
		//*          Difference = next day's IndexValue - current day's IndexValue       *
		//*                        eg. 4 - 2 = 2, 4 is FRI and 2 is WED                  *
		//*                                                                                                              *
		//* Case#2: when next run day's index falls in the next calendar week         *
		//*           eg. current and next run day indexes are 6th and 2nd            *
		//*                                                                                                              *
		//*           Difference = {7 - (current day index value)} +      *
		//*                                 (next run day index value)                      *
		//*           {7 - 6} +  2 = 3                                                                       *
		//*************************************************************************************
		int difference = 0;
		if(nextDayIndex > currentDayIndex) {
			difference = nextDayIndex - currentDayIndex;
		} else {
			difference = (7 - currentDayIndex) + nextDayIndex;
		}
		
		return difference;
	}
	
	/**
	 * Builds labels like "Name {From - To} #number" in trainList order. The text after '#' is the
	 * train number that the submit handler sends. Returns null if any entry throws.
	 */
	private ArrayList<String> buildTrainLabels(ArrayList<TrainBetweenStation> trainList) {
		ArrayList<String> trainNames = null;
		
		try {
			trainNames = new ArrayList<String>();

			for(int index = 0;index < trainList.size();index++) {
				TrainBetweenStation train = trainList.get(index);
				String trainNameAndNumberString = train.getTrainName() + " {" + train.getFromStationName() + " - " + train.getToStationName() + "}" + " #" + train.getTrainNumber();
				trainNames.add(trainNameAndNumberString);
			}
		} catch(Exception error) {
			trainNames = null;
		}
		
		return trainNames;
	}
	
	public void seatAvailabilityButtonClickListener(View v) {
		try {
			Intent intent = new Intent(this,SeatAvailabilityOutput.class);
			String sourceStationText="";
			String destStationText="";
			// The date is read first so the range check below uses the picker's current values.
			this.readDatePicker();

			sourceStationText = this.sourceStationInput.getText().toString();
			destStationText = this.destStationInput.getText().toString();
			// These fields keep the full field text, name part included. onDestroy saves that
			// text.
			this.sourceStationCode=sourceStationText;
			this.destStationCode=destStationText;
			
			//***** removing station name from text entered ***** 
			if(sourceStationText.contains("#")) {
				sourceStationText = sourceStationText.substring(sourceStationText.indexOf('#') + 1);
			}

			if(destStationText.contains("#")) {
				destStationText = destStationText.substring(destStationText.indexOf('#') + 1);
			}

			String trainNumberOrName = "";
			
			trainNumberOrName = this.trainInput.getText().toString();
			this.trainNameOrNumber = trainNumberOrName;
			
			//***** removing # part from train name or number *****  
			if(trainNumberOrName.contains("#")) {
				trainNumberOrName = trainNumberOrName.substring(trainNumberOrName.indexOf("#") + 1);
			}
				
			//***** Checking whether entered date is out of reservation range or not ***** 
			if(!this.isDateInRange(String.valueOf(this.journeyDay),String.valueOf(this.journeyMonth + 1),String.valueOf(this.journeyYear))) {
				this.showMessage("Date entered is out of reservation period. Please try again.");
			} else {
				if(sourceStationText == null || sourceStationText.length() == 0) {
					this.showMessage("Please enter valid Source Station.");
				} else if(destStationText == null || destStationText.length() == 0) {
					this.showMessage("Please enter valid Destination Station.");
				} else if(trainNumberOrName == null || trainNumberOrName.length() == 0 || trainNumberOrName.length() != 5) {
					this.showMessage("Please enter valid Train Name or Number.");
				} else {
					this.inputValid = true;
					//******** For sending data:******** 
					//******** You can use intent.putExtra method to pass additional information.                                        *
					//* In that case, your other class need to get all those information from the intent using   *
					//*intent.getExtras method and getter method.                                                                          *
					
					intent.putExtra("SourceStation", sourceStationText);
					intent.putExtra("DestinationStation", destStationText);
					intent.putExtra("Train_Name_And_Number", trainNumberOrName);
					intent.putExtra("Spinner_class_selected_item_position", this.classSpinner.getSelectedItemPosition());
					intent.putExtra("Spinner_quota_selected_item_position", this.quotaSpinner.getSelectedItemPosition());
					intent.putExtra("Day", String.valueOf(this.journeyDay));
					intent.putExtra("Month", String.valueOf(this.journeyMonth + 1));
					intent.putExtra("Year", String.valueOf(this.journeyYear));
					
					//********** Navigate user to Seat Availability Output Activity ********** 
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
					this.finish();
					this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
		} catch(Exception error) {}
	}

	private void readDatePicker() {
		try {
			this.journeyDay = this.datePicker.getDayOfMonth();
			this.journeyMonth = this.datePicker.getMonth();
			this.journeyYear = this.datePicker.getYear();
		} catch(Exception error) {}
	}
    
    private void showMessage(String message) {
    	try {
    		// Only one message dialog is kept open at a time. A new message closes the previous
    		// one.
    		if(this.dialog != null && this.dialog.isShowing()) {
    			this.dialog.dismiss();
    		}
    		
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
            TextView messageView = new TextView(this);
            messageView.setText(message);
            messageView.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            RelativeLayout relativeLayout = new RelativeLayout(this);
            relativeLayout.setLayoutParams(layoutParams);
            relativeLayout.addView(messageView);
            
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialogInterface, int which) {
                	 try {
                		 if(SeatAvailabilityInput.this.dialog != null && SeatAvailabilityInput.this.dialog.isShowing()){
                			 SeatAvailabilityInput.this.dialog.dismiss();
                			 SeatAvailabilityInput.this.dialog = null;
                		 }
                	 } catch(Exception error) {}
                 }
            });
            
            this.dialog = builder.create();
            this.dialog.setView(relativeLayout);
            this.dialog.show();
    	} catch(Exception error) {}
    }
    
    /**
     * Accepts dates from today through today plus 120 days. The parsed date is midnight, so today
     * matches by equality with todayCalendar. Day 120 is still before "now + 120 days", which also
     * carries the current time of day. A parse failure gives false.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean isDateInRange(String day,String month,String year) {
		boolean isDateInRange = false;
		
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
			//***** Parse input date into date object ***** 
			Date inputDate = simpleDateFormat.parse(day + "-" + month + "-" + year);
			
			//***** Postpone today's date by 120 days ***** 
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.add(Calendar.DATE,120);
			Calendar todayCalendar = Calendar.getInstance();
			todayCalendar.setTimeInMillis(System.currentTimeMillis());
			
			//********** Set calendar's time to the midnight. ********** 
			todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
			todayCalendar.set(Calendar.MINUTE, 0);
			todayCalendar.set(Calendar.SECOND, 0);
			todayCalendar.set(Calendar.MILLISECOND, 0);
			
			if((inputDate.before(calendar.getTime()) && inputDate.after(todayCalendar.getTime())) || inputDate.compareTo(todayCalendar.getTime()) == 0) {
				isDateInRange = true;
			}
		} catch(Exception error) {
			isDateInRange = false;
		}
		
		return isDateInRange;
	}
	
    @Override
	public void onResume() {
		try {
			//********** Get reference to all stations using cursor ********** 
			this.stationCursor = Home.localDataStore.searchStations("");
			
			//********** Create an adapter for cursor ********** 
			this.stationCursorAdapter = new StationCursorAdapter(this.getApplicationContext(),this.stationCursor);
			// Both station inputs share one adapter and one cursor.
			this.sourceStationInput.setAdapter(this.stationCursorAdapter);
			this.destStationInput.setAdapter(this.stationCursorAdapter);

			//********** Get references to all trains using cursor ********** 
			this.trainCursor = Home.localDataStore.searchTrains("");
			
			//********** Create an adapter for cursor ********** 
			this.trainCursorAdapter = new TrainCursorAdapter(this.getApplicationContext(), this.trainCursor);
			this.trainInput.setAdapter(this.trainCursorAdapter);
		} catch(Exception error) {}
		
		super.onResume();
	}
    
    @Override
    public void onPause() {
    	try {
    		// The cursors opened in onResume are closed here and opened again on the next resume.
    		if(this.stationCursor != null && !this.stationCursor.isClosed()) {
    			this.stationCursor.close();
    			this.stationCursor = null;
    		}
    		this.stationCursorAdapter = null;

    		if(this.trainCursor != null && !this.trainCursor.isClosed()) {
    			this.trainCursor.close();
    			this.trainCursor = null;
    		}
    		if(this.trainCursorAdapter != null) {
    			this.trainCursorAdapter = null;
    		}
    	} catch(Exception error) {}
    	
    	super.onPause();
    }
    
	/**
	 * Uses the current time of day with the picker's day, month and year. Returns 0 if it fails.
	 */
	private long getJourneyMillis() {
		long journeyMillis = 0;
		
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.DAY_OF_MONTH, this.journeyDay);
			calendar.set(Calendar.MONTH, this.journeyMonth);
			calendar.set(Calendar.YEAR, this.journeyYear);
			journeyMillis = calendar.getTimeInMillis();
		} catch(Exception error) {}
		
		return journeyMillis;
	}
	
	@Override
    public void onDestroy() {
    	try {
    		//********** Save input source and destination station codes, train, class, quota and date into PreferenceStore ********** 
    		if(this.inputValid) {
    			new PreferenceStore(this.getApplicationContext()).saveJourneyDetails(this.sourceStationCode,this.destStationCode,this.trainNameOrNumber,this.classSpinner.getSelectedItemPosition(),this.quotaSpinner.getSelectedItemPosition(),this.getJourneyMillis());
    		}
    	} catch(Exception error) {}
    	
    	super.onDestroy();
    }
}
