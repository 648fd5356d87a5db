/*
 * Displays one nutrition article or recipe in a WebView inside a scroll view with shadow images at
 * the top and bottom. onResume picks the article either from a VIEW intent's URI, by matching a
 * title in the database, or from the selection saved by NutritionList or RecipesList. It then
 * wraps the article's HTML in compact styling and loads it. Touch and scroll callbacks from
 * MyScrollView turn the top and bottom shadows on and off according to where the scroll stops.
 */
package com.braririx.companion.nutrition;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.List;

public class NutritionInfo extends AbstractPregComp implements View.OnTouchListener,
        MyScrollView.OnScrollStoppedListener, MyScrollView.OnScrollStoppedUpListener,
        MyScrollView.OnScrollStartedListener
{
    private ImageView fadeUp;
    private ImageView fadeDown;

    private MyScrollView scroll;
    private NutritionArticle mItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window feature requires; here the title text is
        // set later in onResume once the article is known.
        boolean hasCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());

        setContentView(R.layout.nutrition_info);
        if (hasCustomTitle) {
            getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
                ((ImageView) findViewById(R.id.titlebar_icon))
                        .setImageResource(R.drawable.nutrition_topbar_icon);
        }
        setGradientBackground();

        fadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
        fadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);
        scroll = (MyScrollView) findViewById(R.id.scroll_view);
        // This activity handles touches as well as the start and stop of scrolling, so that the
        // shadow images follow the scroll position.
        scroll.setOnTouchListener(this);
        scroll.setOnScrollStartedListener(this);
        scroll.setOnScrollStoppedListener(this);
        scroll.setOnScrollStoppedUpListener(this);

    }

    /**
     * Loads the article either from a link opened with a VIEW intent (looked
     * up by the second path segment) or from the saved article selection.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only a VIEW intent takes the URI path; any other action, including none at all, uses the
        // saved selection.
        if (action != null && action.equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();

            // Only the second path segment is used, lowercased. A URI with fewer than two segments
            // shows an empty article, as a title that matches nothing does. A title that matches no
            // article is looked for among the recipes, the last match winning as it does for
            // articles.
            List<String> params = uri.getPathSegments();
            mItem = new NutritionArticle();
            if (params.size() > 1) {
                mItem = DataBaseHelper.getInstance(getApplicationContext()).
                        getNutritionArticle(params.get(1).toLowerCase(), sLanguage);
                if (mItem.getTitle() == null) {
                    for (NutritionArticle recipe : DataBaseHelper.getInstance(getApplicationContext())
                            .getRecipes(sLanguage)) {
                        // A recipe matches if its title contains the segment, ignoring case; for
                        // example, a segment of "Soup" matches a recipe titled "Tomato soup".
                        if (recipe.getTitle().toLowerCase().contains(params.get(1).toLowerCase())) {
                            mItem = recipe;
                        }
                    }
                }
            }
        } else {
            // Reads the object that the list screens saved under this key just before they started
            // this activity.
            mItem = (NutritionArticle)Utils.loadObject(
                    getApplicationContext(),
                    "current_article_selection");
        }

        ((TextView) findViewById(R.id.titlebar_text)).setText(mItem.getTitle());
        // The article content is run through Utils.parseHTML, then a style block with negative
        // margins is placed in front of it to tighten the spacing around paragraphs and list
        // items, and a trailing break is added.
        String data = Utils.parseHTML(mItem.getContent());
        data = "<style>p { margin-top:-5px;margin-bottom:-5px; padding-top:-5px; padding-bottom:-5px; } "
                + "li {margin-top:-7px; margin-bottom:-7px; padding-top:-7px; padding-bottom:-7px}"
                + "</style>" + data + "<br>";

        ((WebView) findViewById(R.id.nutrition_info)).setWebViewClient(new PregCompWebViewClient());
        ((WebView) findViewById(R.id.nutrition_info)).loadDataWithBaseURL(
                "myapp://com.braririx.companion/", data, "text/html", "UTF-8", null);
    }

    /**
     * Both shadows show while the content is moving.
     */
    public void onScrollStarted() {
        fadeUp.setVisibility(View.VISIBLE);
        fadeDown.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the top shadow and keeps the bottom one when this callback fires.
     */
    public void onScrollStoppedUp() {
        fadeUp.setVisibility(View.INVISIBLE);
        fadeDown.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the bottom shadow and keeps the top one when this callback fires.
     */
    public void onScrollStopped() {
        fadeUp.setVisibility(View.VISIBLE);
        fadeDown.setVisibility(View.INVISIBLE);
    }

    /**
     * When the finger lifts away from the top (scrollY 0) and the bottom, the scroll view's
     * scroller task is started; at either end it is skipped. Returning false lets the scroll view
     * still handle the touch itself.
     */
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int scrollY = scroll.getScrollY();
            boolean isAtBottom = scroll.isAtBottom();
            if (scrollY != 0 && !isAtBottom) {
                scroll.startScrollerTask();
            }
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        FlurryAgent.logEvent("Nutrition Info", true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.endTimedEvent("Nutrition Info");
        FlurryAgent.onEndSession(this);
    }

}
