package com.braririx.companion.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPersonalInformation;
import com.braririx.companion.ErrorMessageDialog;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

import java.util.ArrayList;

/**
 * Settings screen for age, weight, height and the four toggle buttons, showing BMI and BMR as the
 * entries change. Nothing is saved until the entries pass checkInformation().
 */
public class PersonalInformation extends AbstractPersonalInformation
implements TextView.OnEditorActionListener {
 // Bottom views:
 private TextView mCurrentBMI;
 private TextView mCurrentBMR;


 /*
  * Callback Methods:
  */
 @Override
 public void onClick(View view) {
   super.onClick(view);
   switch (view.getId()) {
     case R.id.titlebar_button:
       handleDoneButton();
       break;
     case R.id.button_info:
       handleInfoButton();
       break;
     default:
       super.onClick(view);
       break;
   }
   // Recalculated after every click, so a change to one of the toggle buttons shows up in BMI and
   // BMR at once.
   updateBMI_BMR();
 }

 /**
  * Determines and resets the BMI and BMR Views when the user finishes editing
  * any of the EditText fields
  */
 @Override
 public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
   updateBMI_BMR();
   //Return false to continue processing the event.
   return false;
 }

 @Override
 protected void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);


   // requestWindowFeature must be called before setContentView, or the custom title bar cannot be
   // installed.
   boolean mWindowFeature = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
   // The theme has to be set before setContentView so the inflated layout picks up its styles.
   setTheme(sMommy.getTheme());

   // Determine which measurement preference to use:
   switch (sMommy.getMeasurement()) {
     // Only the weight and height fields for the chosen unit system are looked up and given
     // listeners; the fields for the other system are left untouched.
     case R.string.SET_METRIC_KEY:
       setContentView(R.layout.settings_personal_info_metric);

       // Set the editors so that the screen changes to BMI and BMR
       // when the user finishes editing the field.
       mWeightKGET = (EditText) this.findViewById(R.id.weight_kg);
       mWeightKGET.setOnEditorActionListener(this);
       mHeightCMET = (EditText) this.findViewById(R.id.height_cm);
       mHeightCMET.setOnEditorActionListener(this);
       break;
     case R.string.SET_U_S__KEY:
       setContentView(R.layout.settings_personal_info_us);

       // Set the editors so that the screen changes to BMI and BMR
       // when the user finishes editing the field.
       mWeightPoundsET = (EditText) this.findViewById(R.id.weight_pounds);
       mWeightPoundsET.setOnEditorActionListener(this);
       mHeightFeetET = (EditText) this.findViewById(R.id.height_feet);
       mHeightFeetET.setOnEditorActionListener(this);
       mHeightInchesET = (EditText) this.findViewById(R.id.height_inches);
       mHeightInchesET.setOnEditorActionListener(this);
       break;
   }

   // The title bar views only exist when the custom title feature was granted.
   if (mWindowFeature) {
     getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
       R.layout.custom_title_bar);
     ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.SET_TITLE));
     ((ImageView) findViewById(R.id.titlebar_icon)).setImageResource
       (R.drawable.settings_topbar_icon);
   }

   setGradientBackground();

   // Ensure the Button for saving and returning to the previous Activity
   // is available:
   Button mDoneButton = (Button) this.findViewById(R.id.titlebar_button);
   mDoneButton.setOnClickListener(this);
   mDoneButton.setVisibility(View.VISIBLE);

   // Listen for the user's click on the information button:
   ((ImageButton) this.findViewById(R.id.button_info)).setOnClickListener(this);

   // Listen for edits to the age field and clicks on the toggle buttons:
   mAgeET = (EditText) this.findViewById(R.id.age);
   mAgeET.setOnEditorActionListener(this);
   mToggleButtons.add((ToggleButton) this.findViewById(R.id.toggleButton1));
   mToggleButtons.add((ToggleButton) this.findViewById(R.id.toggleButton2));
   mToggleButtons.add((ToggleButton) this.findViewById(R.id.toggleButton3));
   mToggleButtons.add((ToggleButton) this.findViewById(R.id.toggleButton4));
   // Each toggle button reports to onClick, which recalculates BMI and BMR.
   for (ToggleButton toggle : mToggleButtons) {
     toggle.setOnClickListener(this);
   }

   // Look up the BMI and BMR text views:
   mCurrentBMI = ((TextView) findViewById(R.id.current_bmi));
   mCurrentBMR = ((TextView) findViewById(R.id.current_bmr));
 }

 @Override
 protected void onResume() {
   super.onResume();

   // Only show the stored values when they have been calculated before;
   // nothing is recalculated here.
   if (sMommy.getBMI() > 0) {
     // One decimal place in the default locale, e.g. 23.46 shows as "23.5" (or "23,5" where a
     // comma is the decimal separator).
     mCurrentBMI.setText(String.format("%.1f", sMommy.getBMI()));
   }
   if (sMommy.getBMR() > 0) {
     mCurrentBMR.setText(String.format("%.1f", sMommy.getBMR()));
   }
 }


 /*
  * Private Methods:
  */
 private void animatedStartActivity() {

   final Intent intent = new Intent(getApplicationContext(), BMIHelp.class);
   // No system transition is needed, because ActivitySwitcher has already played the
   // out-animation.
   intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

   ActivitySwitcher.animationOut(findViewById(R.id.container), getWindowManager(),
     new AnimationFinishedListener() {

       @Override
       public void onAnimationFinished() {
         // This activity is finished after BMIHelp starts, so it is not left on the back stack
         // behind BMIHelp.
         PersonalInformation.this.startActivity(intent);
         PersonalInformation.this.finish();
       }
     });
 }

 /**
  * Handles the user's press of 'Back' like the done button.
  */
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
   // Back goes through the same validation as done, so invalid entries keep the user on this
   // screen.
   if (keyCode == KeyEvent.KEYCODE_BACK) {
     handleDoneButton();
     return true;
   }

   return super.onKeyDown(keyCode, event);
 }

 /**
  * When the user presses the info button, we want to save the current entries so
  * they can be used in the BMIHelp class. If any of the entries are invalid,
  * this will pop up an error; otherwise it starts BMIHelp.
  */
 private void handleInfoButton() {
   String mErrorMessage = checkInformation();
   if (mErrorMessage != "") {
     ArrayList<String> entries = new ArrayList<String>();
     entries.add(mErrorMessage);
     ErrorMessageDialog errorDialog = ErrorMessageDialog.newInstance(entries);
     errorDialog.show(getSupportFragmentManager(), "dialog");
   } else {
     // Saving must come before the switch, because BMIHelp works from the stored values and not
     // from these fields.
     save();
     animatedStartActivity();
   }
 }

 /**
  * When the user presses the done button, we want to save the
  * current entries. If any of the entries are invalid, this will
  * pop up an error; otherwise it saves and finishes the activity.
  */
 private void handleDoneButton() {
   String mErrorMessage = checkInformation();
   if (mErrorMessage != "") {
     ArrayList<String> entries = new ArrayList<String>();
     entries.add(mErrorMessage);
     ErrorMessageDialog errorDialog = ErrorMessageDialog.newInstance(entries);
     errorDialog.show(getSupportFragmentManager(), "dialog");
   } else {
     // Only valid entries are saved. With an error the dialog is shown and the activity stays
     // open.
     save();
     finish();
   }
 }

 /**
  * Recalculates the User's BMI and BMR.
  */
 private void updateBMI_BMR() {
   // Unlike onResume, this always writes both values, including zero.
   calculateBMI_BMR();
   mCurrentBMI.setText(String.format("%.1f", sMommy.getBMI()));
   mCurrentBMR.setText(String.format("%.1f", sMommy.getBMR()));
 }

 @Override
 protected void onStart() {
   super.onStart();
   FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
   // The timed event is ended in onStop under the same name, so the two strings must stay
   // identical.
   FlurryAgent.logEvent("Settings: Personal Information", true);
 }

 @Override
 protected void onStop() {
   super.onStop();
   FlurryAgent.endTimedEvent("Settings: Personal Information");
   FlurryAgent.onEndSession(this);
 }
}
