/*
 * Keeps small pieces of app state in one private SharedPreferences file: an update flag, a captcha
 * cookie with its save time, a PNR number, a mobile cookie, a PNR URL and the last inputs of
 * several search forms. It also writes saved form values back into the form's widgets. Each read
 * or write reopens that file through the held Context, and each write ends with a synchronous
 * commit. Form savers and restorers come in pairs, but several keys are written by more than one
 * saver. These include SOURCE_STATION, DESTINATION_STATION, TRAIN_NAME_AND_NUMBER, and the class
 * and train-type positions, so the latest save from any form decides what another form restores.
 * Every method catches its own exceptions, so callers get defaults or a skipped write instead of
 * an error.
 */
package com.CalmeNo.IndianRail.preferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.Spinner;

import java.util.Calendar;

/**
 * Holds only a Context and caches no values, so whatever one instance writes is read back by any
 * other instance opening the same file name.
 */
public class PreferenceStore {
    /**
     * Used on every call to open "INDIAN_RAIL_APP_PREF". If it is null, each getSharedPreferences
     * call throws, and the catch blocks turn that into false, null or 0 for readers or a dropped
     * write for setters.
     */
    Context context;

    public PreferenceStore(Context context) {
        this.context = context;
    }

    public boolean isApplicationUpdateAvailable() {
        SharedPreferences sharedPref;
        boolean isUpdateAvailable = false;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Returns false both when the flag was never saved and when the lookup throws, so the
            // two cases look the same to callers.
            isUpdateAvailable = sharedPref.getBoolean("IS_APPLICATION_UPDATE_AVAILABLE", false);
        } catch (Exception e) {
        }
        return isUpdateAvailable;
    }

    public void setApplicationUpdateAvailable(boolean isUpdateAvailable) {
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean("IS_APPLICATION_UPDATE_AVAILABLE", isUpdateAvailable);
            // commit writes synchronously, and its boolean result is ignored, so a failed write
            // goes unnoticed.
            editor.commit();
        } catch (Exception e) {
        }
    }

    //captcha cookie and its saving time
    public void saveCaptchaCookie(String cookie, long time) {
        // Cookie and time go through one editor and one commit, so they are stored together. The
        // time is exactly what getCaptchaCookieSavingTime returns later, which lets a caller
        // measure the cookie's age against its own clock.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("CAPTCHA_COOKIE", cookie);
            editor.putLong("CAPTCHA_COOKIE_SAVING_TIME", time);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getCaptchaCookie() {
        SharedPreferences sharedPref;
        String cookie = null;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Returns "" when no cookie was ever saved, and null only when the lookup throws, so
            // callers must handle both empty and null.
            cookie = sharedPref.getString("CAPTCHA_COOKIE", "");
        } catch (Exception e) {
            cookie = null;
        }
        return cookie;
    }

    public long getCaptchaCookieSavingTime() {
        SharedPreferences sharedPref;
        long time = 0;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // 0 means either that nothing was saved or that the read failed.
            time = sharedPref.getLong("CAPTCHA_COOKIE_SAVING_TIME", 0);
        } catch (Exception e) {
            time = 0;
        }
        return time;
    }


    //PNR number store and fetch
    public void setPnrNumber(String pnrNumber) {
        // Overwrites any earlier PNR with one commit.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("PNR_NUMBER", pnrNumber);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getPnrNumber() {
        SharedPreferences sharedPref;
        String pnrNumber = null;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Returns "" when absent and null when the read throws.
            pnrNumber = sharedPref.getString("PNR_NUMBER", "");
        } catch (Exception e) {
            pnrNumber = null;
        }
        return pnrNumber;
    }

    //save journey information
    public void saveJourneyDetails(String source, String destination,
                                   String trainNameAndNumber, int selectedClass, int selectedQuota, long dateInMilliSecond) {
        // Writes six keys in one commit. The train key is the same one used by
        // setTrainNameAndNumber and storeTrainNameAndNumber, and the station, class and date keys
        // are shared with saveConcessionJourneyDetails.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SOURCE_STATION", source);
            editor.putString("DESTINATION_STATION", destination);
            editor.putString("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
            editor.putInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", selectedClass);
            editor.putInt("SPINNER_SELECT_QUOTA_SELECTED_POSITION", selectedQuota);
            editor.putLong("DATE_IN_MILLIS", dateInMilliSecond);
            editor.commit();
        } catch (Exception e) {
        }
    }

    //restore journey-form
    public String restoreJourneyForm(AutoCompleteTextView source, AutoCompleteTextView destination,
                                     AutoCompleteTextView trainNameAndNumber, Spinner spinnerClass,
                                     Spinner spinnerQuota, DatePicker datePicker) {
        // Fields are restored in a fixed order. If any widget call throws, the catch ends the
        // method and the remaining widgets keep their current state. The method always returns
        // null whatever was restored.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);

            String sourceStation = sharedPref.getString("SOURCE_STATION", "");
            // Text is set only for a non-empty stored value, so a missing key (read as the ""
            // default) leaves whatever the field already shows.
            if (sourceStation != null && sourceStation.length() != 0) {
                source.setText(sourceStation);
            }

            String destinationStation = sharedPref.getString("DESTINATION_STATION", "");
            if (destinationStation != null && destinationStation.length() != 0) {
                destination.setText(destinationStation);
            }

            String train = sharedPref.getString("TRAIN_NAME_AND_NUMBER", "");
            if (train != null && train.length() != 0) {
                trainNameAndNumber.setText(train);
            }

            // The stored position is passed on with no range check. When nothing was stored, the
            // first item (position 0) is selected.
            int classPos = sharedPref.getInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", 0);
            spinnerClass.setSelection(classPos);

            int quotaPos = sharedPref.getInt("SPINNER_SELECT_QUOTA_SELECTED_POSITION", 0);
            spinnerQuota.setSelection(quotaPos);

            // 0 stands for "no date stored": the picker is left alone if nothing was saved or a
            // caller saved 0.
            long dateInMillis = sharedPref.getLong("DATE_IN_MILLIS", 0);
            if (dateInMillis != 0) {
                // Past dates are not restored as-is; the helper moves them up to today.
                applyDateToPicker(dateInMillis, datePicker);
            }
        } catch (Exception e) {
        }
        return null;
    }

    // a stored date in the past is replaced by the current date
    private void applyDateToPicker(long dateInMillis, DatePicker datePicker) {
        // Example: a stored date a week ago is older than now, so the calendar keeps now and the
        // picker shows today; a stored date next week is used as-is. A moment earlier today is
        // also before now, but it gives the same calendar day either way.
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        if (dateInMillis < currentTime) {
            calendar.setTimeInMillis(currentTime);
        } else {
            calendar.setTimeInMillis(dateInMillis);
        }
        // Calendar.MONTH is zero-based (January is 0), which matches what DatePicker.updateDate
        // expects, so no adjustment is needed.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    //train name and number store and fetch
    public void setTrainNameAndNumber(String trainNameAndNumber) {
        // Writes the same key that storeTrainNameAndNumber writes and that the journey savers also
        // set, so the last call of any of them wins.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getTrainNameAndNumber() {
        SharedPreferences sharedPref;
        String trainNameAndNumber = null;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Reads the same key as fetchTrainNameAndNumber, so both return the same value.
            trainNameAndNumber = sharedPref.getString("TRAIN_NAME_AND_NUMBER", "");
        } catch (Exception e) {
            trainNameAndNumber = null;
        }
        return trainNameAndNumber;
    }


    public void saveConcessionJourneyDetails(String source, String destination, String trainNameAndNumber, int selectedClass,
                                             int selectedConcession, int selectedAge, long dateInMilliSecond) {
        // Differs from saveJourneyDetails by writing concession and age positions instead of
        // quota. The quota position keeps whatever was saved before, while the stations, train,
        // class and date are overwritten for both forms.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SOURCE_STATION", source);
            editor.putString("DESTINATION_STATION", destination);
            editor.putString("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
            editor.putInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", selectedClass);
            editor.putInt("SPINNER_SELECT_CONCESSION_SELECTED_POSITION", selectedConcession);
            editor.putInt("SPINNER_SELECT_AGE_SELECTED_POSITION", selectedAge);
            editor.putLong("DATE_IN_MILLIS", dateInMilliSecond);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String restoreConcessionJourneyForm(AutoCompleteTextView source, AutoCompleteTextView destination,
                                               AutoCompleteTextView trainNameAndNumber, Spinner spinnerClass,
                                               Spinner spinnerConcession, Spinner spinnerAge, DatePicker datePicker) {
        SharedPreferences sharedPref;
        try {
            // Same restore order and empty-text rule as restoreJourneyForm, so a throw part way
            // leaves later widgets untouched.
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);

            String sourceStation = sharedPref.getString("SOURCE_STATION", "");
            if (sourceStation != null && sourceStation.length() != 0) {
                source.setText(sourceStation);
            }

            String destinationStation = sharedPref.getString("DESTINATION_STATION", "");
            if (destinationStation != null && destinationStation.length() != 0) {
                destination.setText(destinationStation);
            }

            String train = sharedPref.getString("TRAIN_NAME_AND_NUMBER", "");
            if (train != null && train.length() != 0) {
                trainNameAndNumber.setText(train);
            }

            int classPos = sharedPref.getInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", 0);
            spinnerClass.setSelection(classPos);

            // Concession and age positions default to 0 when never saved, selecting each spinner's
            // first item.
            int concession = sharedPref.getInt("SPINNER_SELECT_CONCESSION_SELECTED_POSITION", 0);
            spinnerConcession.setSelection(concession);

            int age = sharedPref.getInt("SPINNER_SELECT_AGE_SELECTED_POSITION", 0);
            spinnerAge.setSelection(age);

            long dateInMillis = sharedPref.getLong("DATE_IN_MILLIS", 0);
            if (dateInMillis != 0) {
                // Goes through applyDateToPicker, so a saved date in the past shows as today here
                // as well.
                applyDateToPicker(dateInMillis, datePicker);
            }

        } catch (Exception e) {
        }
        return null;
    }

    //store route and class information
    public void saveRouteAndClass(String source, String destination, int selectedClass) {
        // Writes only route and class. The train and date keys keep earlier values, so
        // restoreJourneyForm called afterwards shows the new stations with the old train and date.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SOURCE_STATION", source);
            editor.putString("DESTINATION_STATION", destination);
            editor.putInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", selectedClass);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String restoreRouteForm(AutoCompleteTextView source, AutoCompleteTextView destination, Spinner spinnerClass) {
        SharedPreferences sharedPref;
        try {
            // Restores the two stations and the class position from the keys shared with the
            // journey forms, skipping empty station strings.
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            String sourceStation = sharedPref.getString("SOURCE_STATION", "");
            if (sourceStation != null && sourceStation.length() != 0) {
                source.setText(sourceStation);
            }

            String destinationStation = sharedPref.getString("DESTINATION_STATION", "");
            if (destinationStation != null && destinationStation.length() != 0) {
                destination.setText(destinationStation);
            }
            int classPos = sharedPref.getInt("SPINNER_SELECT_CLASS_SELECTED_POSITION", 0);
            // The class position is the same value the journey and concession savers write, so any
            // of them can change what this spinner shows.
            spinnerClass.setSelection(classPos);
        } catch (Exception e) {
        }
        return null;
    }

    //train details
    public void storeTrainNameAndNumber(String trainNameAndNumber) {
        SharedPreferences sharedPref;
        try {
            // One commit to TRAIN_NAME_AND_NUMBER, the same key as setTrainNameAndNumber.
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("TRAIN_NAME_AND_NUMBER", trainNameAndNumber);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String fetchTrainNameAndNumber() {
        SharedPreferences sharedPref;
        String trainNameAndNumber = null;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Gives "" when nothing is stored and null when the read throws.
            trainNameAndNumber = sharedPref.getString("TRAIN_NAME_AND_NUMBER", "");
        } catch (Exception e) {
            trainNameAndNumber = null;
        }
        return trainNameAndNumber;
    }


    //station, going-to station, hours and train type
    public void saveStationAndHours(String station, String goingTo, int pickedHours, int trainType) {
        // Stations go under STATION and GOING_TO_STATION, apart from the route keys. The
        // train-type position, however, is shared with saveRouteAndTrainType, so saving either
        // form changes the other's spinner.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("STATION", station);
            editor.putString("GOING_TO_STATION", goingTo);
            editor.putInt("SPINNER_SELECT_HOURS_SELECTED_POSITION", pickedHours);
            editor.putInt("SPINNER_SELECT_TRAIN_TYPE_SELECTED_POSITION", trainType);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String restoreStationForm(AutoCompleteTextView station, AutoCompleteTextView goingTo, Spinner spinnerPickedHour, Spinner trainType) {
        SharedPreferences sharedPref;
        try {
            // Text is only set for non-empty stored stations, and the hours and train-type
            // spinners fall back to position 0 when nothing was saved.
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            String liveStation = sharedPref.getString("STATION", "");
            if (liveStation != null && liveStation.length() != 0) {
                station.setText(liveStation);
            }

            String liveGoingTo = sharedPref.getString("GOING_TO_STATION", "");
            if (liveGoingTo != null && liveGoingTo.length() != 0) {
                goingTo.setText(liveGoingTo);
            }

            int selectedHours = sharedPref.getInt("SPINNER_SELECT_HOURS_SELECTED_POSITION", 0);
            spinnerPickedHour.setSelection(selectedHours);

            int selectedTrainType = sharedPref.getInt("SPINNER_SELECT_TRAIN_TYPE_SELECTED_POSITION", 0);
            trainType.setSelection(selectedTrainType);

        } catch (Exception e) {
        }
        return null;
    }

    //save route and train type
    public void saveRouteAndTrainType(String source, String destination, int trainType) {
        // Overwrites the route keys used by the journey, concession and route-and-class forms,
        // plus the train-type position used by the station form.
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("SOURCE_STATION", source);
            editor.putString("DESTINATION_STATION", destination);
            editor.putInt("SPINNER_SELECT_TRAIN_TYPE_SELECTED_POSITION", trainType);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String restoreRouteAndTrainTypeForm(AutoCompleteTextView source, AutoCompleteTextView destination, Spinner trainType) {
        SharedPreferences sharedPref;
        try {
            // The same skip-empty rule applies to both stations. The train-type spinner is set
            // even when nothing was stored, moving it to position 0.
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            String sourceStation = sharedPref.getString("SOURCE_STATION", "");
            if (sourceStation != null && sourceStation.length() != 0) {
                source.setText(sourceStation);
            }

            String destinationStation = sharedPref.getString("DESTINATION_STATION", "");
            if (destinationStation != null && destinationStation.length() != 0) {
                destination.setText(destinationStation);
            }
            int selectTrainType = sharedPref.getInt("SPINNER_SELECT_TRAIN_TYPE_SELECTED_POSITION", 0);
            trainType.setSelection(selectTrainType);
        } catch (Exception e) {
        }
        // Always null, like the other restore methods.
        return null;
    }


    public String getCookieMobile() {
        SharedPreferences sharedPref;
        String cookieMobile = null;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            // Returns "" when nothing is stored and null when the read throws.
            cookieMobile = sharedPref.getString("COOKIE_MOBILE", "");
        } catch (Exception e) {
            cookieMobile = null;
        }
        return cookieMobile;
    }


    /**
     * A null argument is passed straight to putString, and the commit result is ignored, as with
     * the other setters.
     */
    public void setCookieMobile(String cookieMobile) {
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("COOKIE_MOBILE", cookieMobile);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Stores the URL under PNR_URL with a single synchronous commit, and any exception is
     * discarded.
     */
    public void setPnrUrl(String pnrUrl) {
        SharedPreferences sharedPref;
        try {
            sharedPref = context.getSharedPreferences("INDIAN_RAIL_APP_PREF", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("PNR_URL", pnrUrl);
            editor.commit();
        } catch (Exception e) {
        }
    }
}
