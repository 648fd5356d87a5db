/*
 * Form for creating a food from a name, a serving and a calorie count, plus favorite and
 * eaten-today check boxes. One TextWatcher is attached to all three text fields, and
 * afterTextChanged enables Done only when none of them is empty. Done builds a Food from the
 * fields, inserts it through DataBaseHelper, adds it to today's diary when the consumed box is
 * checked, and then finishes. Cancel finishes without saving.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.Date;

/**
 * Add a new food entry
 *
 */
public class CalorieCounterNew extends AbstractPregComp  implements TextWatcher {

    private EditText mEditText;

    private EditText mEditTextServings;

    private EditText mEditTextCalories;

    private Button mDoneButton;

    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {

    	Log.v("pc", "calorie counter new");

        super.onCreate(savedInstanceState);

        boolean supportsTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setTheme(sMommy.getTheme());

        setContentView(R.layout.calorie_counter_new_fragment);


        if (supportsTitleBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.CAL_EDITTITLE_KEY));
            ((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();

        ((Button) findViewById(R.id.button_cancel)).setOnClickListener(this);
        // Kept as a field because afterTextChanged switches its enabled state.
        mDoneButton = (Button) findViewById(R.id.button_done);
        mDoneButton.setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.name);
        // The same watcher is on all three fields, so an edit in any one re-checks every field.
        mEditText.addTextChangedListener(this);
        mEditTextServings = (EditText) findViewById(R.id.servings);
        mEditTextServings.addTextChangedListener(this);
        mEditTextCalories = (EditText) findViewById(R.id.calories);
        mEditTextCalories.addTextChangedListener(this);

    }

    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
        case R.id.button_cancel: {
            finish();
            break;
        }

        case R.id.button_done: {
            // Saving runs before finish, so the database holds the food by the time the previous
            // screen resumes.
            handleDoneButton();
            finish();
            break;
        }
        default:
            break;
        }
    }

    private void handleDoneButton() {
        Food food = new Food();

        String calories = ((EditText) findViewById(R.id.calories)).getText().toString();

        int intCalories = Integer.parseInt(calories);

        food.setCalories(intCalories);
        // A new food starts with dropped set to 0, and the favorite flag is stored as 1 or 0 from
        // the check box.
        food.setDropped(0);

        boolean isFav = ((CheckBox) findViewById(R.id.favorite_checkmark)).isChecked();

        food.setFavorite(isFav? 1 : 0);
        food.setLanguage(sLanguage);
        // The creation time also serves as the food's own ZID, which delete and update match on.
        food.setLastUpdated(new Date().getTime());
        food.setId(food.getLastUpdated());

        food.setName(mEditText.getText().toString());

        String units = ((EditText) findViewById(R.id.servings)).getText().toString();
        // The serving the user typed is kept as both units, so it shows whichever unit a list
        // reads.
        food.setUnitUS(units);
        food.setUnitEN(units);

        // Inserted before the diary update, so the food is already in the table when it is added
        // to today.
        DataBaseHelper.getInstance(getApplicationContext()).insertFood(food);

        boolean consumedToday = ((CheckBox) findViewById(R.id.consumed_checkmark)).isChecked();

        if (consumedToday) {
            // The diary entry uses the current language, the same value stored on the food.
            DataBaseHelper.getInstance(getApplicationContext()).updateDailyFood(food, sLanguage);
        }

    }

    private void enabledDoneButton(boolean enabled) {
        mDoneButton.setEnabled(enabled);
    }

    public void afterTextChanged(Editable s) {
        // Only lengths are checked, so whitespace counts as content. For example, name "Apple",
        // serving "1" and empty calories keep Done disabled.
        if (!(mEditText.getText().length() > 0 && mEditTextServings.getText().length() > 0 && mEditTextCalories.getText().length() > 0)) {
            enabledDoneButton(false);
        } else {
            enabledDoneButton(true);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Calorie Counter New", true);
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.endTimedEvent("Calorie Counter New");
       // Ends the timed event started in onStart under the same name.
       FlurryAgent.onEndSession(this);
    }
}
