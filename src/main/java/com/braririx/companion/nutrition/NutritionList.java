/*
 * Lists nutrition articles in the user's language and opens the one the user picks. onResume loads
 * the articles from DataBaseHelper and swaps a new NutritionFragment into the container each time
 * the screen comes back. onArticleSelected, called through NutritionListener, saves the chosen
 * article under "current_article_selection" and starts NutritionInfo, which reads that key back.
 * onStart and onStop wrap the visible period in an analytics session and timed event.
 */
package com.braririx.companion.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NutritionList extends AbstractPregComp implements NutritionListener {
    // weak reference to this activity, checked before updating the UI
    private WeakReference<NutritionList> _nutritionlist = null;

    /**
     * The save has to come before startActivity, because NutritionInfo loads this key in its
     * onResume.
     */
    @Override
    public void onArticleSelected(NutritionArticle article) {
        Utils.saveObject(getApplicationContext(), article, "current_article_selection");
        startActivity(new Intent(getApplicationContext(), NutritionInfo.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else in onCreate, so onResume can always dereference it.
        _nutritionlist = new WeakReference<NutritionList>(this);
        boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());

        setContentView(R.layout.nutrition_list);
        if (hasCustomTitle) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text))
                    .setText(getString(R.string.NutritionalInfoTitle));
            ((ImageView) findViewById(R.id.titlebar_icon))
                    .setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loaded again on each resume, so articles for a changed language or updated data appear
        // when the user returns.
        ArrayList<NutritionArticle> list = DataBaseHelper.getInstance(
                getApplicationContext()).getNutritionArticles(sLanguage);
        // only update UI if Activity is not finished
        // if Activity is already finished do not update UI
        if ((_nutritionlist.get() != null)
                && (_nutritionlist.get().isFinishing() == false)) {
            swapNutritionFragment(list);
        }
    }

    /**
     * Replaces whatever fragment is in the container, so repeated resumes do not stack fragments.
     * The commit is allowed to lose state so it cannot throw if it runs after the activity's state
     * was saved.
     */
    private void swapNutritionFragment(ArrayList<NutritionArticle> items) {
        Fragment entriesFragment = NutritionFragment.newInstance(items);
        FragmentTransaction entriesFragmentTransaction = getSupportFragmentManager().beginTransaction();
        entriesFragmentTransaction.replace(R.id.fragment_container, entriesFragment);
        // allow state loss on commit
        entriesFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        // The true argument makes "Nutrition List" a timed event, ended in onStop under the same
        // name.
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Nutrition List", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Nutrition List");
        FlurryAgent.onEndSession(this);
    }
}
