/*
 * Shows one name's details and lets the user toggle it as a favorite, edit it, or return to the
 * caller asking for the favorites view. onCreate sets up the window and the favorites button,
 * while onStart reloads the name by its id extra on each start and fills the text, image and
 * buttons, so edits made in AddEditName show once that screen closes. onClick routes the three
 * buttons to edit, addToFavorites and viewFavorites. A Flurry session with a timed event spans
 * onStart to onStop.
 */
package com.braririx.companion.names;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

public class NameDetail extends AbstractPregComp {

  NameItem name;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The custom title must be requested before setContentView; the result decides whether the
    // title bar layout and icon are installed.
    mThemed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    setTheme(sMommy.getTheme());
    setContentView(R.layout.name_detail);
    if (mThemed) {
      getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
          R.layout.custom_title_bar);
      ((ImageView) findViewById(R.id.titlebar_icon))
          .setImageResource(R.drawable.names_topbar_icon);
    }

    setGradientBackground();
    Button viewFavorites = (Button) findViewById(R.id.view_favorites);
    viewFavorites.setOnClickListener(this);
    Utils.capitalizeButton(viewFavorites);
  }

  @Override
  protected void onStart() {

    super.onStart();

    FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
    FlurryAgent.logEvent("Name Detail", true);

    // A missing id extra reads as 0. The name is fetched again on every start rather than kept
    // from onCreate.
    int id = getIntent().getExtras().getInt("id");
    name = DataBaseHelper.getInstance(this).getName(id);
    // An id with no matching record closes the screen.
    if (name == null) {
      finish();
    } else {

      ((TextView) findViewById(R.id.titlebar_text)).setText(name.getName());
      ImageView stork = (ImageView) findViewById(R.id.stork);

      // Only "F" picks the girl image; every other value gets the boy image.
      if (name.getSex().equals("F")) {
        stork.setImageResource(R.drawable.stork_girl_name);
      } else {
        stork.setImageResource(R.drawable.stork_boy_name);
      }
      TextView origin = (TextView) findViewById(R.id.origin);
      // An empty or null origin hides both the value and its label; INVISIBLE keeps their space in
      // the layout.
      if (name.getOrigin() != null && !name.getOrigin().equals("")) {
        origin.setText(name.getOrigin());
      } else {
        origin.setVisibility(View.INVISIBLE);
        TextView originLabel = (TextView) findViewById(R.id.origin_label);
        originLabel.setVisibility(View.INVISIBLE);
      }
      TextView meaning = (TextView) findViewById(R.id.meaning);
      // Same hide rule as origin, applied to the meaning and its label.
      if (name.getMeaning() != null && !name.getMeaning().equals("")) {
        meaning.setText(name.getMeaning());
      } else {
        meaning.setVisibility(View.INVISIBLE);
        TextView meaningLabel = (TextView) findViewById(R.id.meaning_label);
        meaningLabel.setVisibility(View.INVISIBLE);
      }
      TextView nameText = (TextView) findViewById(R.id.name);
      nameText.setText(name.getName());

      addToFavorites = (Button) findViewById(R.id.add_to_favorites);
      Utils.capitalizeButton(addToFavorites);
      addToFavorites.setOnClickListener(this);
      // Favorites start with the remove label; capitalizeButton is applied again after setText so
      // the new label is treated like the default one.
      if (name.isFavorite()) {
        addToFavorites.setText(R.string.Remove_from_Favorites);

        Utils.capitalizeButton(addToFavorites);
      }

      // only names without a language can be edited
      if (name.getLanguage() == null) {
        Button edit = (Button) findViewById(R.id.titlebar_button);
        edit.setVisibility(View.VISIBLE);
        edit.setText(R.string.Edit);
        edit.setOnClickListener(this);
      }
    }

  }

  @Override
  protected void onStop() {

    super.onStop();
    FlurryAgent.endTimedEvent("Name Detail");
    FlurryAgent.onEndSession(this);
  }

  @Override
  public void onClick(View v) {

    super.onClick(v);

    switch (v.getId()) {
      case R.id.titlebar_button:
        edit();
        break;

      case R.id.add_to_favorites:
        addToFavorites();
        break;

      case R.id.view_favorites:
        viewFavorites();
        break;
    }

  }

  public void viewFavorites() {
    // Returns the launching intent with viewFavorites set to true and RESULT_OK, leaving the
    // caller to show the favorites.
    Intent intent = getIntent();
    intent.putExtra("viewFavorites", true);
    setResult(RESULT_OK, intent);
    finish();

  }

  public void edit() {
    Intent intent = new Intent(this, AddEditName.class);
    intent.putExtra("id", name.getId());
    // The edited name is not read from the result; onStart reloads it when this screen returns.
    startActivityForResult(intent, 0);
  }

  /**
   * Assigned in onStart only when the name exists; addToFavorites relies on it.
   */
  Button addToFavorites;
  boolean mThemed;

  public void addToFavorites() {
    // Sends the state before the toggle, then flips the local copy and the label. Example: a
    // favorite is sent as true, then set to 0 and shown with the add label.
    DataBaseHelper.getInstance(this).updateNameFavorite(name.getId(),
        name.isFavorite());
    if (name.isFavorite()) {
      name.setFavorite(0);
      addToFavorites.setText(R.string.FAV_BTN_ADD);
      Utils.capitalizeButton(addToFavorites);
    } else {
      name.setFavorite(1);
      addToFavorites.setText(R.string.Remove_from_Favorites);
      Utils.capitalizeButton(addToFavorites);
    }

  }
}
