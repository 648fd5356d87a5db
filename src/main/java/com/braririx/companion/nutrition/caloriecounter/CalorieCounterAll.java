/*
 * Shows every food stored for the current language, with an autocomplete search box and a side
 * letter index that both scroll the food list. On each resume it reads the foods from
 * DataBaseHelper on the main thread. setupFoodList turns them into rows for the search adapter,
 * then replaces the list and index fragments with new instances built from the same list. Tapping
 * a food in the list fragment adds it to today's diary and logs a Flurry event. The delete button
 * opens a confirmation dialog, and onFoodDeleted reloads everything afterwards. Fragment swaps are
 * skipped once the activity is finishing.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.sideindex.SideIndexFragment;
import com.braririx.companion.sideindex.SideIndexListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The all foods list view
 *
 */
public class CalorieCounterAll extends AbstractCalorieCounterList implements AdapterView.OnItemClickListener, SideIndexListener, FoodListener {

    private CalorieCounterAutoCompleteTextView mTextView;

    /**
     * Weak reference to this same activity, checked before fragment transactions so they are
     * skipped when it has gone or is finishing.
     */
    private WeakReference<CalorieCounterAll> _caloriecounter = null;

    private FoodListFragment mFoodListFragment;

    private SideIndexFragment mSideIndexFragment;

    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before any fragment work, since setupFoodList and onSectionSelected dereference it.
        _caloriecounter = new WeakReference<CalorieCounterAll>(this);

        // requestWindowFeature has to come before setContentView; the custom title layout is only
        // installed when the feature was granted.
        boolean supportsTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setTheme(sMommy.getTheme());

        setContentView(R.layout.calorie_counter_all);

        if (supportsTitleBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.CAL_CONSUMED_FOOD_TITLE_KEY));
            ((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();

        // The search box gets its adapter only in setupFoodList, so it has no suggestions until
        // the first resume.
        mTextView = (CalorieCounterAutoCompleteTextView) findViewById(R.id.search_view);

        // Positions in this list are today 0, all 1, favs 2; onResume passes ALL for this screen.
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_today));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_all));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_favs));

        Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_today));
        Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_all));
        Utils.capitalizeButton((ToggleButton) findViewById(R.id.button_favs));

        ((Button) findViewById(R.id.button_new)).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    protected void onResume() {
        super.onResume();

        // Listeners are attached again on every resume, and setToggle is given ALL because this is
        // the All screen.
        for (ToggleButton button : mToggleButtons) {
            button.setOnClickListener(this);
        }
        setToggle(ALL);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Reads the foods on the main thread each time the screen resumes, so changes made on
        // other screens show up and both fragments are rebuilt.
        setupFoodList(DataBaseHelper.getInstance(this).getFoods(sLanguage));
    }

    @Override
    public void onFoodDeleted(int id) {

        // The current fragment is told first, then the whole list is reloaded from the database,
        // which also rebuilds the search adapter and replaces mFoodListFragment with a new
        // instance.
        mFoodListFragment.onFoodDeleted(id);
        setupFoodList(DataBaseHelper.getInstance(this).getFoods(sLanguage));

    }

    /**
     * {@inheritDoc}
     */
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {

        // A suggestion tap does not add the food: it hides the keyboard and scrolls the main list
        // to the chosen name.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mTextView.getWindowToken(), 0);

        // Rows are the HashMaps built in setupFoodList, so the "name" key is always present.
        HashMap<String, String> item = (HashMap<String, String>) l.getItemAtPosition(position);
        String name = item.get("name");
        mFoodListFragment.quickScroll(name);
    }

    /**
     * When a user clicks a food item, it will be added to the food diary
     * for today and it will update the SQLite database.
     *
     * @param food the clicked food
     */
    @Override
    public void onItemClicked(Food food) {
        Toast.makeText(getApplicationContext(), R.string.CAL_CONSUMED_FOOD_ADDED_KEY, Toast.LENGTH_SHORT).show();
        // The toast is shown before the database write, and the diary entry uses the current
        // language.
        DataBaseHelper.getInstance(getApplicationContext()).updateDailyFood(food, sLanguage);

        // flurry stats - how many times this food was added
        Map<String, String> params = new HashMap<String, String>();
        params.put("food", food.getName());
        // Logged as a timed event with the food name as its only parameter.
        FlurryAgent.logEvent("Food Added", params, true);
    }

    public void onItemClicked(View view) {
        mFoodListFragment.onItemClicked(view);
    }


    /**
     * Fill the ListView with the database information
     *
     * @param foods a flat list of the foods in the database
     */
    void setupFoodList(ArrayList<Food> foods) {
        // One map per food, keyed by the same names passed to SimpleAdapter below. For example, a
        // food with 120 calories gets its calories text by formatting the CAL_CAL_KEY string with
        // 120.
        List<HashMap<String, String>> myArrayList =
            new ArrayList<HashMap<String, String>>();

        Iterator<Food> iterator = foods.iterator();
        while (iterator.hasNext()) {
            Food food = iterator.next();

            HashMap<String, String> m = new HashMap<String, String>();
            m.put("name", food.getName());

            // Only "en" and "es" set a unit. Any other language leaves "unit" absent, which
            // SimpleAdapter shows as empty text.
            if (sLanguage.equals("en")) {
                m.put("unit", food.getUnitUS());
            } else if (sLanguage.equals("es")) {
                m.put("unit", food.getUnitEN());
            }

            m.put("calories", String.format(getString(R.string.CAL_CAL_KEY), food.getCalories()));

            myArrayList.add(m);

        }

        // Keys map in order to view ids: name to R.id.name, unit to R.id.unit, calories to
        // R.id.calories.
        SimpleAdapter simpleAdapter = new SimpleAdapter(getApplicationContext(),
                myArrayList,
                R.layout.custom_autocomplete_1,
                new String[] { "name", "unit", "calories" },
                new int[] { R.id.name, R.id.unit, R.id.calories });

        mTextView.setOnItemClickListener(this);
        mTextView.setAdapter(simpleAdapter);

        // The adapter is set even when the activity is finishing; only the fragment transactions
        // are skipped.
        if (_caloriecounter.get() == null || _caloriecounter.get().isFinishing()) {
            return;
        }

        swapFoodListFragment(foods);
        swapIndexListFragment(foods);
    }

    private void swapFoodListFragment(ArrayList<Food> foods) {
        // A new fragment replaces the previous one each time, so the field always points to the
        // fragment currently shown.
        mFoodListFragment = FoodListFragment.newInstance(foods);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.fragment_container, mFoodListFragment);
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved;
        // the change may then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void swapIndexListFragment(ArrayList<Food> foods) {

        mSideIndexFragment = SideIndexFragment.newInstance(foods);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.sideindex_container, mSideIndexFragment);
        ft.commitAllowingStateLoss();
    }


    /**
     * Ask to confirm removing the clicked food from the all foods list
     */
    public void onButtonClicked(View v) {
        switch (v.getId()) {
        case R.id.button_delete:
            // getIndex maps the tapped delete button to the food's id, which the dialog carries.
            int id = mFoodListFragment.getIndex(v);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // Any dialog still tagged "dialog" is removed in the same transaction, so only one
            // confirmation is shown at a time.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            // Because the transaction is on the back stack, pressing back dismisses the dialog by
            // reverting it.
            ft.addToBackStack(null);

            // Create and show the dialog.
            DialogFragment newFragment = ConfirmDeleteDialogFragment.newInstance(id);
            // show adds the dialog under the "dialog" tag and commits the transaction.
            newFragment.show(ft, "dialog");
            break;
        }
    }

    @Override
    public void onSectionSelected(String letter) {
        if (_caloriecounter.get() == null || _caloriecounter.get().isFinishing()) {
            return;
        }

        // The side index passes a letter, which quickScroll takes the same way as a food name from
        // the search box.
        mFoodListFragment.quickScroll(letter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // Timed event; onStop ends it by the same name, so the two strings must match.
        FlurryAgent.logEvent("Calorie Counter All", true);
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.endTimedEvent("Calorie Counter All");
       FlurryAgent.onEndSession(this);
    }
}
