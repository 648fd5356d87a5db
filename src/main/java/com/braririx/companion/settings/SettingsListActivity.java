package com.braririx.companion.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.notification.AlarmReceiver;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An activity representing the list of Settings together with the account,
 * message, sync, sound and theme buttons. The list of items is a {@link
 * SettingsListFragment}.
 * <p/>
 * This activity also implements the required {@link Callbacks}
 * interface to listen for item selections.
 */
public class SettingsListActivity extends AbstractPregComp implements
		Callbacks {

	/**
	 * Settings screen. Each preference written here is committed to the shared preferences file
	 * named by R.string.preferences_name.
	 */
	private static final boolean PUBLIC_VERSION = true;

	private final ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
  
	ToggleButton mDailyMessagesButton, mWeeklyMessagesButton, mCalendarSyncButton, mSoundEffectsButton;
	Button mLoginButton, mLogoutButton, mRegisterButton;
	
	private WeakReference<SettingsListActivity> _slistactivity = null;

	/*
	 * Callback Methods:
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		SharedPreferences mPrefs = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE);
		SharedPreferences.Editor mEditor = mPrefs.edit();
			
		// The login state is read once per click. The weekly messages button depends on it.
		final boolean loggedIn = mPrefs.getBoolean("logged_in", false); 
		
		switch (view.getId()) {
		case R.id.button_orange:
			// The index must match the order the theme buttons are added in onCreate: orange,
			// blue, teal, green, pink, purple.
			setToggle(0, R.style.theme_orange);
			refresh();
			break;
		case R.id.button_blue:
			setToggle(1, R.style.theme_blue);
			refresh();
			break;
		case R.id.button_teal:
			setToggle(2, R.style.theme_teal);
			refresh();
			break;
		case R.id.button_green:
			setToggle(3, R.style.theme_green);
			refresh();
			break;
		case R.id.button_pink:
			setToggle(4, R.style.theme_pink);
			refresh();
			break;
		case R.id.button_purple:
			setToggle(5, R.style.theme_purple);
			refresh();
			break;
		case R.id.button_logout:
			new LogoutConfirmation().show(getSupportFragmentManager(), "dialog");
			break;
		case R.id.button_login:
			// Login and register are started for a result. When they return, onPostResume shows or
			// hides the account buttons again from "logged_in".
			startActivityForResult(new Intent(view.getContext(), Login.class), Utils.LOGIN);
			break;
		case R.id.button_register:
			startActivityForResult(new Intent(view.getContext(), Register.class), Utils.REGISTER);
			break;
		case R.id.button_daily_message:
			boolean dailyMessagesChecked = mDailyMessagesButton.isChecked();
			mEditor.putBoolean("daily_messages", dailyMessagesChecked);
			// Committed here so the flag is stored before the alarm is set or cancelled.
			mEditor.commit();
			
			if (dailyMessagesChecked) {
				// Set up the daily notification alarm
				AlarmReceiver.setNotificationAlarm(getApplicationContext());
			} else {
				// Stop sending daily messages
				AlarmReceiver.cancelNotificationAlarm(getApplicationContext());
			}
			break;
		case R.id.button_weekly_message:
			// The button has already flipped by the time onClick runs. When not logged in, nothing
			// is written to the prefs.
			if (!loggedIn) {
				// Reverse the toggle so that pressing the button does not
				// change it; instead, the dialog informs the user that he or
				// she must be logged in in order to receive messages.
				mWeeklyMessagesButton.setChecked(!mWeeklyMessagesButton
						.isChecked());
				new MessagesDialog().show(getSupportFragmentManager(), "dialog");
			} else {
				boolean isWeeklyMessagesButtonChecked = mWeeklyMessagesButton
						.isChecked();
				mEditor.putBoolean("weekly_messages",
						isWeeklyMessagesButtonChecked);

				// Remember the sync period in which the weekly message
				// setting was last changed
				int lastCheckedWeeklyMessagesAt = SyncHelper.getInstance(this)
						.getCurrentSyncPeriod();
				mEditor.putInt("Weekly Messages Updated In Period",
						lastCheckedWeeklyMessagesAt);
			}
			break;
		case R.id.button_calendar_sync:
			mEditor.putBoolean("calendar_sync", mCalendarSyncButton.isChecked());
			break;
		case R.id.button_sound:
			mEditor.putBoolean("sound_effects", mSoundEffectsButton.isChecked());
			break;
		}
		
		// Save the changes to the prefs:
		mEditor.commit();
		
	}

	/**
	 * Callback method from {@link Callbacks} indicating that
	 * the item at the given position was selected.
	 */
	@Override
	public void onItemSelected(int position) {

		// Positions other than 0 to 3 do nothing.
		switch (position) {
		case 0: // Pregnancy Details
			startActivity(new Intent(this, DueDatePicker.class));
			break;
		case 1: // Personal Information
			startActivity(new Intent(this, PersonalInformation.class));
			break;
		case 2: // Doctor's Number
			startActivity(new Intent(this, DoctorsNumber.class));
			break;
		case 3: // Measurement
			startActivity(new Intent(this, Measurement.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

 		_slistactivity = new WeakReference<SettingsListActivity>(this);

		boolean mWindowFeature = false; 
		
		try{
			// Guarded, because requestWindowFeature throws if content has already been added. On
			// failure the custom title bar is skipped.
			mWindowFeature = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		} catch (Exception e) {
			Log.d("Error", e.getMessage());
		}
		
		setTheme(sMommy.getTheme());
		setContentView(R.layout.settings);
		
		// Retrieve the version information to display:
		String mTitleVersion = "";
		// If the package lookup fails, the version suffix stays empty and the title shows only
		// SET_TITLE.
		try {
		  String mVersionString = getPackageManager().getPackageInfo(
			      getPackageName(), 0).versionName;
		  mTitleVersion = " - Version " + mVersionString;
		} catch (PackageManager.NameNotFoundException e) {
		}		
		if (mWindowFeature) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(
			    getString(R.string.SET_TITLE)+mTitleVersion);
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.settings_topbar_icon);
		}

		setGradientBackground();

		// init buttons
		mLoginButton = (Button) this.findViewById(R.id.button_login);
		mLoginButton.setOnClickListener(this);
		mRegisterButton = (Button) this.findViewById(R.id.button_register);
		mRegisterButton.setOnClickListener(this);
		mLogoutButton = (Button) this.findViewById(R.id.button_logout);
		mLogoutButton.setOnClickListener(this);
		
		mDailyMessagesButton = (ToggleButton) this.findViewById(R.id.button_daily_message);
		mDailyMessagesButton.setOnClickListener(this);
		mWeeklyMessagesButton = (ToggleButton) this.findViewById(R.id.button_weekly_message);
		mWeeklyMessagesButton.setOnClickListener(this);
		mCalendarSyncButton = (ToggleButton) this.findViewById(R.id.button_calendar_sync);
		mCalendarSyncButton.setOnClickListener(this);
		mSoundEffectsButton = (ToggleButton) this.findViewById(R.id.button_sound);
		mSoundEffectsButton.setOnClickListener(this);

		mToggleButtons.add((ToggleButton) this.findViewById(R.id.button_orange));
		mToggleButtons.add((ToggleButton) this.findViewById(R.id.button_blue));
		mToggleButtons.add((ToggleButton) this.findViewById(R.id.button_teal));
		mToggleButtons.add((ToggleButton) this.findViewById(R.id.button_green));
		mToggleButtons.add((ToggleButton) this.findViewById(R.id.button_pink));
		mToggleButtons
				.add((ToggleButton) this.findViewById(R.id.button_purple));
		for (ToggleButton toggle : mToggleButtons) {
			toggle.setOnClickListener(this);
		}
	}
	

	@Override
	protected void onPostResume() {
		super.onPostResume();
		
	    // commitAllowingStateLoss does not throw if the state has already been saved. The fragment
	    // is rebuilt from sMommy on every resume.
	    if (_slistactivity.get() != null && !_slistactivity.get().isFinishing()) {
	      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	      Fragment newFragment = SettingsListFragment.newInstance(sMommy);
	      ft.replace(R.id.settings_details_list, newFragment);
	      ft.commitAllowingStateLoss();
	    }

	    SharedPreferences prefs = getSharedPreferences(getString(R.string.preferences_name), MODE_PRIVATE);
	    
	    // Hide the login/register buttons if the user is logged in:
	    if (prefs.getBoolean("logged_in", false)) {
	      mLoginButton.setVisibility(View.GONE);
	      mRegisterButton.setVisibility(View.GONE);
	      mLogoutButton.setVisibility(View.VISIBLE);
	      mWeeklyMessagesButton.setChecked(prefs.getBoolean("weekly_messages", false));
	      // Defaults when unset: daily messages, calendar sync and sound effects are on; weekly
	      // messages are off.
	      mDailyMessagesButton.setChecked(prefs.getBoolean("daily_messages", true));
	    } else {
	      mLoginButton.setVisibility(View.VISIBLE);
	      mRegisterButton.setVisibility(View.VISIBLE);
	      mLogoutButton.setVisibility(View.GONE);
	      mWeeklyMessagesButton.setChecked(prefs.getBoolean("weekly_messages", false));
	      mDailyMessagesButton.setChecked(prefs.getBoolean("daily_messages", true));
	    }

	    mCalendarSyncButton.setChecked(prefs.getBoolean("calendar_sync", true));
	    mSoundEffectsButton.setChecked(prefs.getBoolean("sound_effects", true));

		int current = sMommy.getTheme();
		// Goes through setToggle, so just showing this screen re-applies the theme and sets the
		// themeChange flag.
		initToggleButtons(current);
		
		// Update all of the settings views:
		new onSwapSettingsAsyncTask().execute();

	}

	/**
	 * Helper method to correctly toggle the button
	 * as indicated when the screen is refreshed
	 * 
	 * @param mTheme the current theme style; unknown themes fall back
	 * to the purple theme
	 */
	private void initToggleButtons(int mTheme) {
		// An unknown theme ID is replaced by the purple theme, which is also stored.
		switch (mTheme) {
		case R.style.theme_purple:
			setToggle(5, mTheme);
			break;
		case R.style.theme_orange:
			setToggle(0, mTheme);
			break;
		case R.style.theme_blue:
			setToggle(1, mTheme);
			break;
		case R.style.theme_teal:
			setToggle(2, mTheme);
			break;
		case R.style.theme_green:
			setToggle(3, mTheme);
			break;
		case R.style.theme_pink:
			setToggle(4, mTheme);
			break;
		default:
			setToggle(5, R.style.theme_purple);
			break;
		}
	}

	/**
	 * The view is refreshed when a new theme is selected
	 */
	private void refresh() {
		Handler handler = new Handler();
		// Posted so the restart runs after the current click handling returns and the new theme
		// has been stored.
		handler.post(new Runnable() {
			@Override
			public void run() {
				Intent intent = getIntent();
				// Finishing and restarting with the same intent re-runs onCreate, which is the
				// only place setTheme takes effect.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// Zero transitions on both sides keep the restart from showing as a screen change.
				overridePendingTransition(0, 0);
				finish();
				overridePendingTransition(0, 0);
				startActivity(intent);
			}
		});
	}

	/**
	 * Checks only the toggle button at the given index, marks that the theme
	 * has been changed and applies the theme
	 * 
	 * @param i index of the toggle button to check
	 * @param mTheme theme style to apply
	 */
	private void setToggle(int i, int mTheme) {
		// Exactly one theme button ends up checked. An index outside 0 to 5 leaves all of them
		// unchecked.
		for (int x = 0; x < mToggleButtons.size(); x++) {
			if (x == i) {
				mToggleButtons.get(x).setChecked(true);
			} else {
				mToggleButtons.get(x).setChecked(false);
			}
		}

		SharedPreferences sPrefs = getSharedPreferences(
				getString(R.string.preferences_name), MODE_PRIVATE);
		SharedPreferences.Editor editor = sPrefs.edit();
		boolean justAfterThemeChange = sPrefs.getBoolean("themeChange", false);
		// The flag is only ever set to true here; it is written once and never cleared by this
		// class.
		if (!justAfterThemeChange) {
			editor.putBoolean("themeChange", true);
			editor.commit();
		}
		
		sMommy.setTheme(mTheme);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Settings", true);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Runs whenever the screen leaves the foreground, so changed settings are pushed without
		// waiting for a later sync.
		SyncHelper.getInstance(this)
			.syncIfHasLocalUnsyncedChangesAndLoggedIn();
	}

	@Override
  protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Settings");
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		View rootView = null;
		try {
			// The container may not be there, for example if onCreate stopped early. In that case
			// the cleanup is skipped.
			rootView = ((ViewGroup) this.findViewById(R.id.container)).getChildAt(0);
		} catch (Exception e) {
			Log.w("Cannot find root view to call unbindDrawables on", e);
		}
		if (rootView != null) {
			unbindDrawables(rootView);
		}
	}

	/**
	 * Clears drawable callbacks across the whole view tree so drawables do not keep references to
	 * views of a destroyed activity.
	 */
	public static void unbindDrawables(View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			try {
				// AdapterView does not support removeAllViews and throws, so its children are only
				// unbound.
				if (!(view instanceof AdapterView)) {
					((ViewGroup) view).removeAllViews();
				}
			} catch (Exception e) {
				Log.w("Ignore Exception in unbindDrawables", e);
			}
		}
	}

	/**
	 * Replaces the settings list fragment once the (empty) background
	 * step has finished.
	 */
	private class onSwapSettingsAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected String doInBackground(String... params) {
			// No background work. The task only delays the fragment swap until a later turn of the
			// main thread.
			return null;
		}

		@Override
		protected void onPostExecute(String results) {
			// Replace the settings list fragment:
		  if (_slistactivity.get() != null && !_slistactivity.get().isFinishing()) {
			new Handler().post(new Runnable() {
			  @Override
			  public void run () {
			    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			    Fragment newFragment = SettingsListFragment.newInstance(sMommy);
			    ft.replace(R.id.settings_details_list, newFragment);
			    ft.commitAllowingStateLoss();
			  }
			});
		  }

		}
	}

	public static class LogoutConfirmation extends DialogFragment {
	    @Override
	    public Dialog onCreateDialog(Bundle savedInstanceState) {
	        // Use the Builder class for convenient dialog construction
	        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        // Shown from onClick for the logout button. The positive button logs the user out;
	        // cancel only closes the dialog.
	        builder.setMessage(getString(R.string.SET_LOGOUT_CONFIRMATION));
	        // Set up the buttons
	        builder.setPositiveButton(R.string.LOGOUT_BTN, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	              SettingsListActivity activity = (SettingsListActivity) getActivity();
	              SharedPreferences prefs = activity.getSharedPreferences(
	                  LogoutConfirmation.this.getString(R.string.preferences_name), MODE_PRIVATE);
	              // Set the user to be logged out and clear the last sync time:
	              SharedPreferences.Editor prefsEditor = prefs.edit();
	                prefsEditor.putBoolean("logged_in", false);
                  // Putting null removes the key, so no last sync time is kept after logout.
                  prefsEditor.putString("User Data Last Synced At", null); 
	              prefsEditor.commit();
	              
	              // Hide the logout button and make the login and register buttons available
	              activity.mLoginButton.setVisibility(View.VISIBLE);
	              activity.mRegisterButton.setVisibility(View.VISIBLE);
	              activity.mLogoutButton.setVisibility(View.GONE);
	              
	              Log.v("log", "out settings");
	              
	              dismiss();
	            }
	        });
	        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                dismiss();
	            }
	        });

	        // Create the AlertDialog object and return it
	        return builder.create();
	    }
	}
}
