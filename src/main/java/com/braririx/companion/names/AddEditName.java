/*
 * Lets the user create a name or, when started with an "id" extra, change or remove the stored
 * name with that id. onCreate reads the id, builds the themed screen and in edit mode fills the
 * fields from DataBaseHelper. The title-bar Done button or the keyboard's Done action calls save,
 * which inserts when id is -1 and updates otherwise; delete asks for confirmation first. Each path
 * that changes the database ends the activity. onStart and onStop open and close a Flurry session
 * around a timed event.
 */
package com.braririx.companion.names;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

/**
 * Adds a name of the user's own (started with no "id" extra) or edits or deletes one (with the
 * "id" extra, from NameDetail). Own names have no language, so they show in both languages.
 */
public class AddEditName extends AbstractPregComp {

	/**
	 * -1 while adding.
	 */
	int id = -1;

	EditText nameField;

	RadioGroup sex;

	Button done;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Without the extra, id stays -1 and the screen is in add mode.
		if (extras != null && extras.containsKey("id")) {
			id = extras.getInt("id");
		}

		// requestWindowFeature must run before setContentView.
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// The theme is set before setContentView so the inflated layout picks it up.
		setTheme(sMommy.getTheme());
		setContentView(R.layout.add_edit_name);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			((TextView) findViewById(R.id.titlebar_text)).setText(id == -1 ? R.string.NAME_ADD : R.string.NAME_EDIT);
			((ImageView) findViewById(R.id.titlebar_icon)).setImageResource(R.drawable.names_topbar_icon);
		}
		setGradientBackground();

		done = (Button) findViewById(R.id.titlebar_button);
		done.setVisibility(View.VISIBLE);
		done.setOnClickListener(this);

		nameField = (EditText) findViewById(R.id.name);
		sex = (RadioGroup) findViewById(R.id.sex);

		if (id != -1) {
			NameItem name = DataBaseHelper.getInstance(this).getName(id);
			// When no name has this id the screen closes instead of editing nothing; the return
			// skips the rest of the setup.
			if (name == null) {
				finish();
				return;
			}
			nameField.setText(name.getName());
			// Any value other than "F", such as "M" or null, checks the boy button.
			sex.check("F".equals(name.getSex()) ? R.id.radio_girl : R.id.radio_boy);
			Button delete = (Button) findViewById(R.id.button_delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
		}
		// Sets the starting state: disabled for a new name, enabled for a loaded non-blank one.
		// Whitespace-only text counts as empty, so "  " disables Done.
		done.setEnabled(nameField.getText().toString().trim().length() > 0);

		nameField.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				done.setEnabled(s.toString().trim().length() > 0);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Saving only while Done is enabled keeps blank names out from the keyboard too;
				// returning false lets the default Done handling still run.
				if (actionId == EditorInfo.IME_ACTION_DONE && done.isEnabled()) {
					save();
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.titlebar_button:
				save();
				break;
			case R.id.button_delete:
				delete();
				break;
			default:
				break;
		}
	}

	public void save() {
		// The text is trimmed, so " Anna " is stored as "Anna"; any state other than girl,
		// including no button checked, stores "M".
		String name = nameField.getText().toString().trim();
		String sexCode = sex.getCheckedRadioButtonId() == R.id.radio_girl ? "F" : "M";
		if (id == -1) {
			DataBaseHelper.getInstance(this).insertName(name, sexCode);
		} else {
			DataBaseHelper.getInstance(this).updateName(id, name, sexCode);
		}
		finish();
	}

	public void delete() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.NAME_DELETE);
		alert.setPositiveButton(R.string.Delete_item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Runs only for the Delete button; Keep has a null listener and just closes the
				// dialog.
				DataBaseHelper.getInstance(AddEditName.this).deleteName(id);
				finish();
			}
		});
		alert.setNegativeButton(R.string.Keep_item, null);
		alert.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		// The true flag makes this a timed event, which onStop ends by the same name.
		FlurryAgent.logEvent("Add/Edit Name", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Add/Edit Name");
		FlurryAgent.onEndSession(this);
	}
}
