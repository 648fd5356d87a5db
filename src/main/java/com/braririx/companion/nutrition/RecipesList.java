/*
 * Lists recipes in the user's language and opens the one the user picks, in the same way
 * NutritionList does for articles. onResume loads the recipes from DataBaseHelper and swaps a new
 * NutritionFragment into the container on every resume. A selection arrives through
 * NutritionListener, and onArticleSelected saves it under "current_article_selection" and then
 * starts NutritionInfo, which reads that key. It reuses the nutrition_list layout with its own
 * title, and wraps the visible period in an analytics session and a timed "Recipes List" event.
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

public class RecipesList extends AbstractPregComp implements NutritionListener {
    // weak reference to this activity, checked before updating the UI
    private WeakReference<RecipesList> _recipeslist = null;

    @Override
    public void onArticleSelected(NutritionArticle article) {
        // Saving before startActivity matters because NutritionInfo loads this key in onResume;
        // using the same key as NutritionList lets both lists share that screen.
        Utils.saveObject(getApplicationContext(), article, "current_article_selection");
        startActivity(new Intent(getApplicationContext(), NutritionInfo.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the lifecycle reaches onResume, which dereferences it without a null
        // check on the field.
        _recipeslist = new WeakReference<RecipesList>(this);
        boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());

        setContentView(R.layout.nutrition_list);
        if (hasCustomTitle) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.custom_title_bar);
            ((TextView) findViewById(R.id.titlebar_text)).setText(getString(R.string.RecipesTitle));
            ((ImageView) findViewById(R.id.titlebar_icon))
                    .setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recipes are read again on every resume, so the list reflects the current language.
        ArrayList<NutritionArticle> list = DataBaseHelper.getInstance(
                getApplicationContext()).getRecipes(sLanguage);
        // only update UI if Activity is not finished
        // if Activity is already finished do not update UI
        if ((_recipeslist.get() != null)
                && (_recipeslist.get().isFinishing() == false)) {
            swapRecipesFragment(list);
        }
    }

    /**
     * The fragment in the container is replaced rather than added, so only one list shows.
     * commitAllowingStateLoss avoids an exception if this runs after the state was saved.
     */
    private void swapRecipesFragment(ArrayList<NutritionArticle> items) {
        Fragment entriesFragment = NutritionFragment.newInstance(items);
        FragmentTransaction entriesFragmentTransaction = getSupportFragmentManager().beginTransaction();
        entriesFragmentTransaction.replace(R.id.fragment_container, entriesFragment);
        // allow state loss on commit
        entriesFragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Opened here and closed in onStop; the timed event is ended there under the same name.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Recipes List", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Recipes List");
        FlurryAgent.onEndSession(this);
    }
}
