/*
 * Home screen activity that, once per process, creates a shared ad controller and two database
 * helpers held in static fields. It then fills a grid menu and routes each tap by its grid
 * position. In-app features open with FLAG_ACTIVITY_CLEAR_TOP and Home finishes itself, while
 * social, contact, store, share and email items keep Home open. onCreate also starts an update
 * check and shows an update banner when a previously stored flag is set. The static trackScreen
 * and trackEvent methods send analytics through the tracker in ApplicationSingleton. Almost every
 * step swallows its exceptions, so a failure partway through onCreate silently skips the remaining
 * setup.
 */
package com.CalmeNo.IndianRail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.CalmeNo.IndianRail.Ads.AdController;
import com.CalmeNo.IndianRail.Ads.BannerAdHelper;
import com.CalmeNo.IndianRail.Ads.InterstitialAdOnAppClose;
import com.CalmeNo.IndianRail.Ads.InterstitialAdPresenter;
import com.CalmeNo.IndianRail.CancelledTrains.CancelledTrainsInput;
import com.CalmeNo.IndianRail.IRCTC.WebviewIRCTC;
import com.CalmeNo.IndianRail.News.WebviewRailwayNews;
import com.CalmeNo.IndianRail.PNR.PNRInput;
import com.CalmeNo.IndianRail.SeatAvailability.SeatAvailabilityInput;
import com.CalmeNo.IndianRail.SeatMap.WebviewSeatMap;
import com.CalmeNo.IndianRail.StationArrDep.StationArrDepInput;
import com.CalmeNo.IndianRail.StationCodeTrainNumber.StationCodeTrainNumber;
import com.CalmeNo.IndianRail.TrainBetweenStationsNTES.TrainBetweenStationsInputNTES;
import com.CalmeNo.IndianRail.TrainFare.TrainFareInput;
import com.CalmeNo.IndianRail.TrainRunningStatus.TrainRunningStatusType;
import com.CalmeNo.IndianRail.TrainSchedule.TrainScheduleInput;
import com.CalmeNo.IndianRail.animation.RandomGridAnimator;
import com.CalmeNo.IndianRail.database.StationsDatabaseHelper;
import com.CalmeNo.IndianRail.database.TrainScheduleDatabaseHelper;
import com.CalmeNo.IndianRail.preferences.PreferenceStore;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.startapp.android.publish.StartAppSDK;

public class Home extends Activity {

	/**
	 * Static fields outlive each Home instance, so the helpers and ad controller are built once
	 * per process and reused when Home is recreated.
	 */
	public static StationsDatabaseHelper localDataStore;
	public static TrainScheduleDatabaseHelper localCache;
	public static AdController adManager;
	/**
	 * Incremented on every onCreate in this process and never reset here.
	 */
	public static int createCount = 0;
	public static boolean interstitialShown = false;
	public static boolean bannerShown = false;
	private GridView menuGrid;
	/**
	 * Kept in a field so the OK button's listener can dismiss this exact dialog and clear the
	 * reference.
	 */
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			createCount++;
			
			// Only the first Home in the process creates the ad controller and starts its ads.
			if(adManager == null)
			{
				adManager = new AdController(this);
				adManager.showAds();
			}
			
			StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true); 

			setContentView(R.layout.home);

			BannerAdHelper bannerAdHelper = new BannerAdHelper(Home.this);
			bannerAdHelper.showBanner();

			if (localDataStore == null) {
				// Initialize local data store
				localDataStore = new StationsDatabaseHelper(
						getApplicationContext());
			}
			if (localCache == null) {
				// Initialize local cache
				localCache = new TrainScheduleDatabaseHelper(
						getApplicationContext());
			}

			// Runs on every creation. By this point localDataStore is guaranteed to exist because
			// of the null check above.
			localDataStore.copyDatabaseIfMissing();

			menuGrid = (GridView) findViewById(R.id.gridView);
			GridMenuAdapter gridMenuAdapter = new GridMenuAdapter(this);

			menuGrid.setAdapter(gridMenuAdapter);

			new RandomGridAnimator(getApplicationContext())
					.applyAnimation(menuGrid);

			menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						// Any exception thrown while opening an item is dropped, so a failed tap
						// does nothing.
						openMenuItem(position);
					} catch (Exception e) {
					}
				}
			});

			// The check runs on its own thread, so the flag read next may come from an earlier
			// check rather than this one.
			new AppUpdateChecker(getApplicationContext()).checkForUpdate();
			PreferenceStore preferenceStore = new PreferenceStore(
					getApplicationContext());
			if (preferenceStore.isApplicationUpdateAvailable()) {
				// The flag is cleared as soon as it is read, so each detected update shows the
				// banner only once.
				preferenceStore.setApplicationUpdateAvailable(false);

				String installerPackageName = null;
				try {
					installerPackageName = getPackageManager()
							.getInstallerPackageName(getPackageName());
				} catch (Exception ex) {
				}
				TextView tv = (TextView) findViewById(R.id.application_update_info_textview);
				// Both package names are treated as Play Store installs and get the direct update
				// button. Any other installer, or a failed lookup, gets the
				// uninstall-and-reinstall message and the other button instead.
				if ("com.android.vending".equals(installerPackageName)
						|| "com.google.android.feedback"
								.equals(installerPackageName)) {
					tv.setText("New version of Indian Railway App is available in Google Play Store, please download to have better experience.");
					((Button) findViewById(R.id.applicationUpdateButton))
							.setVisibility(View.VISIBLE);
				} else {
					tv.setText("New version of Indian Railway App is available in Google Play Store, please download to have better experience. To update it, uninstall it first and download it again from Google play store. Otherwise you will not be able to update it.");
					((Button) findViewById(R.id.goToGooglePlayButton))
							.setVisibility(View.VISIBLE);
				}
				((LinearLayout) findViewById(R.id.applicationUpdateLayout))
						.setVisibility(View.VISIBLE);
			}
			
			InterstitialAdPresenter interstitialAdPresenter = new InterstitialAdPresenter(Home.this);
			interstitialAdPresenter.showInterstitial(false);

			Home.trackScreen(this);

		} catch (Exception ex) {
		}
	}

	/**
	 * The screen name is the activity's simple class name, for example "Home". If the singleton is
	 * not yet set, the resulting exception is swallowed and nothing is sent.
	 */
	static public void trackScreen(Activity context)
	{
		try
		{
			Tracker tracker=ApplicationSingleton.getInstance().getTracker();
			tracker.setScreenName(context.getClass().getSimpleName());
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
		catch(Exception ex)
		{

		}
	}

	/**
	 * Sends an event that carries only a category, set to the given title, with no action or
	 * label.
	 */
	static public void trackEvent(String title)
	{
		try
		{
			ApplicationSingleton.getInstance().getTracker().send(new HitBuilders.EventBuilder().setCategory(title).build());
		}
		catch(Exception ex)
		{

		}
	}


	/**
	 * Back key press handling
	 * */
	@Override
	public void onBackPressed() {
		// Back routes to the ad activity shown on app close instead of simply leaving, then
		// finishes Home.
		try {
			Intent homeIntent = new Intent(Home.this,
					InterstitialAdOnAppClose.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(homeIntent);
			finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		} catch (Exception ex) {
		}

	}

	/**
	 * Positions are fixed indices from 0 to 16, and any other value does nothing. Items 0 to 11
	 * open a screen in this app and finish Home, while items 12 to 16 leave Home running.
	 */
	private void openMenuItem(int menuItem) {
		try {
			switch (menuItem) {
			case 0:
				Intent seatAvailabilityIntent = new Intent(Home.this,
						SeatAvailabilityInput.class);
				seatAvailabilityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(seatAvailabilityIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 1:
				Intent pnrStatusIntent = new Intent(Home.this,
						PNRInput.class);
				pnrStatusIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(pnrStatusIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 2:
				Intent trainRunningStatusIntent = new Intent(Home.this,
						TrainRunningStatusType.class);
				trainRunningStatusIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(trainRunningStatusIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 3:
				Intent stationArrDepIntent = new Intent(
						Home.this, StationArrDepInput.class);
				stationArrDepIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(stationArrDepIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 4:
				Intent trainScheduleIntent = new Intent(Home.this,
						TrainScheduleInput.class);
				trainScheduleIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(trainScheduleIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 5:
				Intent trainsBetweenStationsIntent = new Intent(
						Home.this, TrainBetweenStationsInputNTES.class);
				trainsBetweenStationsIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(trainsBetweenStationsIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 6:
				Intent trainFareIntent = new Intent(Home.this,
						TrainFareInput.class);
				trainFareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(trainFareIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 7:
				Intent cancelledTrainsIntent = new Intent(
						Home.this, CancelledTrainsInput.class);
				cancelledTrainsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(cancelledTrainsIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 8:
				Intent stationCodeTrainNumberIntent = new Intent(
						Home.this, StationCodeTrainNumber.class);
				stationCodeTrainNumberIntent
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(stationCodeTrainNumberIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 9:
				// The break sits inside the try, so it is reached only if the IRCTC screen starts.
				// An exception skips it and execution continues into case 10.
				try {
					Intent irctcIntent = new Intent(Home.this,
							WebviewIRCTC.class);
					irctcIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The WEBSITE_ADDRESS extra tells the web view activity which page to load.
					// The news case below passes its page the same way.
					irctcIntent.putExtra("WEBSITE_ADDRESS",
							"https://www.irctc.co.in/eticketing/loginHome.jsf");
					startActivity(irctcIntent);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					break;
				} catch (Exception e) {
					// On failure, fall through to the seat map
				}
			case 10:
				Intent seatMapIntent = new Intent(Home.this,
						WebviewSeatMap.class);
				seatMapIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(seatMapIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 11:
				Intent railwayNewsIntent = new Intent(Home.this,
						WebviewRailwayNews.class);
				railwayNewsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				railwayNewsIntent
						.putExtra("WEBSITE_ADDRESS",
								"http://www.indianrailwaysnews.com/?utm_source=Android&utm_medium=App&utm_campaign=ExampleDeveloper");
				startActivity(railwayNewsIntent);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case 12:
				openFacebookPage();
				break;
			case 13:
				showContactDialog();
				break;
			case 14:
				openMarketSearch();
				break;
			case 15:
				shareApp();
				break;
			case 16:
				sendBugReport();
				break;
			default:
				break;
			}
		} catch (Exception ex) {
		}
	}

	private void openFacebookPage() {
		try {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://social.example/pages/app-page"));
			startActivity(intent);
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds a white text view inside a vertical layout and shows it in a dialog whose only button
	 * closes it. The dialog is stored in the field before show() so the listener can reach it.
	 */
	private void showContactDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
			TextView txt = new TextView(this);
			String contactDetails = "This app is developed by Example Developer. You can contact us at:"
					+ "\n\n"
					+ "    developer@mail.example" + "\n\n";
			txt.setText(contactDetails);
			txt.setTextColor(Color.WHITE);
			LinearLayout layout = new LinearLayout(Home.this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layout.setLayoutParams(params);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(txt);
			builder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							try {
								// Guards against the field already being null or the dialog
								// already closed.
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
									dialog = null;
								}
							} catch (Exception ex) {
							}
						}
					});
			dialog = builder.create();
			dialog.setView(layout);
			dialog.show();
		} catch (Exception ex) {
		}
	}

	/**
	 * A market: URI needs an installed store app to handle it. Without one, startActivity throws
	 * and the toast is shown instead.
	 */
	private void openMarketSearch() {
		try {
			Uri uri = Uri
					.parse("market://search?q=exampledeveloper");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception ex) {
			Toast.makeText(Home.this,
					"Unable to find android market application. Please install it.",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shares plain text that includes this app's store link built from its package name, through a
	 * system chooser.
	 */
	private void shareApp() {
		try {
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"Check this excellent Indian Rail app : http://market.android.com/details?id="
									+ getPackageName());
			startActivity(Intent.createChooser(sharingIntent,
					"Share this application"));
		} catch (Exception ex) {
		}
	}

	/**
	 * A mailto URI with ACTION_SENDTO limits the chooser to email apps, and the subject line is
	 * prefilled.
	 */
	private void sendBugReport() {
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
					"mailto", "developer@mail.example", null));
			intent.putExtra(Intent.EXTRA_SUBJECT, "Report Bug / Suggestion");
			startActivity(Intent.createChooser(intent,
					"Send Email to Developer..."));
		} catch (Exception ex) {
		}
	}

	/**
	 * Public with a single View parameter, the signature of a click handler named in a layout. The
	 * banner is hidden before the store launch is attempted, so it stays hidden even if that
	 * launch fails.
	 */
	public void applicationUpdateButtonClickHandler(View v) {
		try {
			((LinearLayout) findViewById(R.id.applicationUpdateLayout))
					.setVisibility(View.GONE);
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(myAppLinkToMarket);
			} catch (Exception ex) {
				Toast.makeText(
						getApplicationContext(),
						"Unable to find android market application. Please install it.",
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
		}
	}

}
