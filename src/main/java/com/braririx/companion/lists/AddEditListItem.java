/*
 * Screen for adding a new entry to a list or editing or deleting an existing one. onCreate reads
 * the list id, item id and, when editing, the title and category position from the intent extras.
 * It then loads that list's categories and shows them in a spinner; the spinner sets categoryId
 * through the selection callbacks. The done button is enabled only while the name is non-empty.
 * save inserts or updates through DataBaseHelper, reallyDelete removes the row after a
 * confirmation dialog, and both then close the activity.
 */
package com.braririx.companion.lists;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.ArrayList;
import java.util.List;

public class AddEditListItem extends AbstractPregComp implements AdapterView.OnItemSelectedListener{

	/**
	 * Database id of the chosen category, parsed from the second element of a categories pair.
	 */
	int	categoryId;

	EditText nameField;

	/**
	 * Pairs of category name and id string for this list, in the order the spinner shows them, so
	 * a spinner position indexes this list directly.
	 */
	ArrayList <String[]> categories;

	/**
	 * -1 marks a new entry; any other value is the row being edited.
	 */
	int itemid;

	Button	done;

	/**
	 * Asks for confirmation first; only the positive button reaches reallyDelete, and the negative
	 * button just dismisses the dialog.
	 */
	public void delete() {
		final AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.DELETE_ITEM);
		alert.setPositiveButton(R.string.Delete_item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				reallyDelete();
			}
		});

		alert.setNegativeButton(R.string.Keep_item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alert.show();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
			case R.id.button_delete:
				delete();
				break;
			case R.id.titlebar_button:
				save();
				break;
			default:
				break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// For example, position 2 reads categories.get(2)[1] and parses that string as the id.
		categoryId = Integer.valueOf(categories.get(pos)[1]);
		Log.v("catid is",String.valueOf(categoryId));
	}

	public void onNothingSelected(AdapterView<?> parent) {
		// Falls back to the first category when the spinner reports no selection.
		categoryId = Integer.valueOf(categories.get(0)[1]);
		Log.v("nothing selected, cat is",String.valueOf(categoryId));

	}

	public void reallyDelete() {
		DataBaseHelper.getInstance(this).deleteListItem(itemid);
		finish();
	}

	/**
	 * itemid chooses the path: -1 inserts a new row, and any other id updates that row's name and
	 * category.
	 */
	public void save() {
		String name = nameField.getText().toString();
		if (itemid == -1) {
			DataBaseHelper.getInstance(this).insertListItem(name, categoryId);
		} else {
			Log.v("pc", "update");
			DataBaseHelper.getInstance(this).updateListItemNameAndCategory(name, categoryId, itemid);
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get intent stuff
		Intent intent = getIntent();
		int listid = intent.getExtras().getInt("listid");
		itemid = intent.getExtras().getInt("itemid");

		// The custom title must be requested before setContentView, and its result decides whether
		// the title bar views exist to fill in.
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setTheme(sMommy.getTheme());
		setContentView(R.layout.lists_add_edit_item);
		if (themed){
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView titleBar = (TextView) findViewById(R.id.titlebar_text);
			if (itemid == -1){
				titleBar.setText(getString(R.string.LIST_ADD_ITEM));
			} else {
				titleBar.setText(getString(R.string.LIST_EDIT_ITEM));
			}
			ImageView titleIcon = (ImageView) findViewById(R.id.titlebar_icon);
			titleIcon.setImageResource(R.drawable.lists_topbar_icon);
		}
		setGradientBackground();

		nameField = (EditText) findViewById(R.id.name);
		// The keyboard's done action saves only when the done button is enabled, so an empty name
		// is never saved this way. Returning false lets the default editor handling continue.
		nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE && done.isEnabled()) {
					save();
				}
				return false;
			}
		});

		done = (Button) findViewById(R.id.titlebar_button);
		Spinner spinner = (Spinner) findViewById(R.id.category_spinner);
		Button delete = (Button) findViewById(R.id.button_delete);

		done.setOnClickListener(this);

		// Keeps done disabled while the name field is empty.
		nameField.addTextChangedListener(new TextWatcher(){
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			};

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (nameField.getText().toString().equals("")) {
					done.setEnabled(false);
				} else {
					done.setEnabled(true);
				}
			}
		});

		findViewById(R.id.titlebar_button).setVisibility(View.VISIBLE);
		// Lists 10 and 5 prompt for a question; all others prompt for an item.
		if(listid == 10 || listid==5){
			nameField.setHint(R.string.ENTER_QUESTION);
		} else {
			nameField.setHint(R.string.ADD_AN_ITEM);
		}

		categories = DataBaseHelper.getInstance(this).getListCategoriesAndIdsForList(listid);

		// With a single category there is nothing to choose, so the spinner is hidden and
		// categoryId is fixed to that category's id.
		if (categories.size() != 1) {
			List <String> list = new ArrayList <String>();
			String	myName;
			for (String[] pair : categories) {
				myName = pair[0];
				list.add(myName);
			}
			ArrayAdapter <String> dataAdapter = new ArrayAdapter <String>(this, android.R.layout.simple_spinner_item, list);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(dataAdapter);
			spinner.setOnItemSelectedListener(this);
		} else {
			spinner.setVisibility(View.GONE);
			categoryId = Integer.valueOf(categories.get(0)[1]);
		}

		// part for editing existing item
		if (itemid != -1) {
			// Editing shows the delete button and pre-fills the form. The extra "category" is used
			// as a spinner position, not as a category id.
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(this);
			String itemTitle = intent.getExtras().getString("title");
			nameField.setText(itemTitle);
			done.setEnabled(true);
			int spinnerSelection = intent.getExtras().getInt("category");
			spinner.setSelection(spinnerSelection);
		} else {
			// A new entry starts with an empty name, so done starts disabled.
			done.setEnabled(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Opens the analytics session and a timed event, which onStop ends in the same order it
		// was started.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Add/Edit List Item", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Add/Edit List Item");
		FlurryAgent.onEndSession(this);
	}
}
