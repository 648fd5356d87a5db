/*
 * Shows the nutrition menu screen, with three buttons that open the calorie counter, the
 * nutritional information list and the recipe list. onCreate sets up the custom title bar, theme
 * and background, and registers this activity as the click listener for each button. onClick
 * starts the activity that matches the tapped button. onStart and onStop open and close an
 * analytics session and a timed "Nutrition" event, so the event covers the time the screen is
 * visible.
 */
package com.braririx.companion.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.nutrition.caloriecounter.CalorieCounter;

public class Nutrition extends AbstractPregComp {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView; the title bar is filled in
        // only if the request succeeded.
        boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // The theme is set before setContentView so that the inflated layout picks it up.
        setTheme(sMommy.getTheme());

        setContentView(R.layout.nutrition);
        if (hasCustomTitle) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                    R.layout.custom_title_bar);

            ((TextView) findViewById(R.id.titlebar_text))
                    .setText(getString(R.string.CAL_TITLE));
            ((ImageView) findViewById(R.id.titlebar_icon))
                    .setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();

        ((Button) findViewById(R.id.button_calorie_counter))
        .setOnClickListener(this);

        ((Button) findViewById(R.id.button_nutritional_info))
        .setOnClickListener(this);

        ((Button) findViewById(R.id.button_recipes))
        .setOnClickListener(this);

        // The buttons are capitalized after their listeners are set; the order of these two steps
        // does not matter.
        Utils.capitalizeButton((Button) findViewById(R.id.button_calorie_counter));
        Utils.capitalizeButton((Button) findViewById(R.id.button_nutritional_info));
        Utils.capitalizeButton((Button) findViewById(R.id.button_recipes));
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the base class can handle its own views before the button
        // switch below.
        super.onClick(v);
        switch (v.getId()) {
        case R.id.button_calorie_counter: {
            startActivity(new Intent(getApplicationContext(), CalorieCounter.class));
            break;
        }

        case R.id.button_nutritional_info: {
            startActivity(new Intent(getApplicationContext(), NutritionList.class));
            break;
        }

        case R.id.button_recipes: {
            startActivity(new Intent(getApplicationContext(), RecipesList.class));
            break;
        }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session opened here is closed in onStop; the true argument makes "Nutrition" a timed
        // event, ended in onStop under the same name.
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Nutrition", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Nutrition");
        FlurryAgent.onEndSession(this);
    }
}
