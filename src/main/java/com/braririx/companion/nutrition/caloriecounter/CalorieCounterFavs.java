/*
 * Lists the favorite foods for the current language and lets the user add them to today's diary,
 * delete them, or open AddFavorite from the title bar Edit button. Each resume starts a
 * LoadFavoriteFoods task that reads favorites from DataBaseHelper off the main thread. Once back
 * on the main thread, the task replaces the list fragment with one built from the result. Delete
 * goes through a confirmation dialog, after which onFoodDeleted only updates the current fragment
 * without reloading.
 */
package com.braririx.companion.nutrition.caloriecounter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Add and view favorite food entries
 *
 */
public class CalorieCounterFavs extends AbstractCalorieCounterList implements FoodListener {

    /**
     * Weak reference to this activity itself; the delete handler and the load task check it so
     * nothing touches fragments after the activity has gone or is finishing.
     */
    private WeakReference<CalorieCounterFavs> _calcounterfavs = null;

    private FavoriteListFragment mFoodListFragment;


    /**
     * {@inheritDoc}
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        _calcounterfavs = new WeakReference<CalorieCounterFavs>(this);

        boolean supportsTitleBar = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setTheme(sMommy.getTheme());

        setContentView(R.layout.calorie_counter_favorites);

        if (supportsTitleBar) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.CAL_CONSUMED_FOOD_TITLE_KEY));
            ((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.nutrition_topbar_icon);
        }


        // Of these list screens, only this one shows the title bar button, labelled Edit and
        // handled in onClick.
        Button titleBarButton = (Button) findViewById(R.id.titlebar_button);
        titleBarButton.setText(R.string.Edit);
        titleBarButton.setOnClickListener(this);
        titleBarButton.setVisibility(View.VISIBLE);


        setGradientBackground();

        mToggleButtons.add((ToggleButton) findViewById(R.id.button_today));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_all));
        mToggleButtons.add((ToggleButton) findViewById(R.id.button_favs));

        ((Button) findViewById(R.id.button_new)).setOnClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    protected void onResume() {
        super.onResume();

        for (ToggleButton button : mToggleButtons) {
            button.setOnClickListener(this);
        }
        setToggle(FAVS);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // A new task is created on each resume because an AsyncTask instance can run only once;
        // the shown list stays as it was until the load finishes.
        new LoadFavoriteFoods().execute();
    }

    /**
     * {@inheritDoc}
     */
    public void onClick(View v) {
        // The base class handles the toggle and new buttons first; this switch only adds the title
        // bar button.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.titlebar_button:
            Intent intent = new Intent(getApplicationContext(), AddFavorite.class);
            // CLEAR_TOP reuses an AddFavorite already on the back stack and closes the activities
            // above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            break;
        }
    }

    public void onButtonClicked(View v) {
        switch (v.getId()) {
        case R.id.button_delete:
            // Here the finishing check comes before the dialog is built.
            if (_calcounterfavs.get() == null || _calcounterfavs.get().isFinishing()) {
                return;
            }

            int id = mFoodListFragment.getIndex(v);
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            // Any earlier dialog is removed in the same transaction, and the back stack entry lets
            // back dismiss the new one.
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }

            ft.addToBackStack(null);

            DialogFragment newFragment = ConfirmDeleteDialogFragment.newInstance(id);
            newFragment.show(ft, "dialog");
            break;
        }
    }

    @Override
    public void onFoodDeleted(int id) {
        // No reload here: the fragment updates its own list, whereas the All screen also
        // re-queries the database.
        mFoodListFragment.onFoodDeleted(id);
    }

    /**
     * This is used for the list of favorite foods. When a user clicks an
     * item, it will be added to the food diary for today and it will update the
     * SQLite database.
     *
     * @param food the clicked food
     */
    @Override
    public void onItemClicked(Food food) {
        Toast.makeText(getApplicationContext(), R.string.CAL_CONSUMED_FOOD_ADDED_KEY, Toast.LENGTH_SHORT).show();
        // The diary entry is written with the current language; unlike the All screen, no
        // analytics event is logged here.
        DataBaseHelper.getInstance(getApplicationContext()).updateDailyFood(food, sLanguage);
    }

    public void onItemClicked(View view) {
        mFoodListFragment.onItemClicked(view);
    }

    public void swapFoodListFragment(ArrayList<Food> foods) {
        mFoodListFragment = FavoriteListFragment.newInstance(foods);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.fragment_container, mFoodListFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * Inner class, so it reads sLanguage and swaps fragments through the enclosing activity.
     */
    class LoadFavoriteFoods extends AsyncTask<Void, Void, ArrayList<Food>> {

        @Override
        protected ArrayList<Food> doInBackground(Void... params) {
            // Runs on a background thread; only the database read happens here.
            return DataBaseHelper.getInstance(getApplicationContext()).getFavorites(sLanguage);
        }

        @Override
        protected void onPostExecute(ArrayList<Food> foods) {
            super.onPostExecute(foods);

            // onPostExecute runs on the main thread; a null result or a finishing activity leaves
            // the current fragment in place.
            if (foods == null || _calcounterfavs.get() == null || _calcounterfavs.get().isFinishing()) {
                return;
            }

            swapFoodListFragment(foods);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        // Timed event, ended in onStop under the same name.
        FlurryAgent.logEvent("Calorie Counter Favs", true);
    }

    @Override
    protected void onStop() {
       super.onStop();
       FlurryAgent.endTimedEvent("Calorie Counter Favs");
       FlurryAgent.onEndSession(this);
    }
}
