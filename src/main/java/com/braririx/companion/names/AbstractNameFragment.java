package com.braririx.companion.names;

import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Base of the three name lists that Names places in its fragment container. The host activity
 * must implement NameListener; each subclass sets mListener in onAttach.
 */
public abstract class AbstractNameFragment extends ListFragment implements AdapterView.OnItemClickListener {

	/**
	 * The names shown, in the order loaded. Declared here so that subclasses do not reach the
	 * package-private ListView field of the same name in ListFragment.
	 */
	protected ArrayList<NameItem> mList;

	protected NameListener mListener;

	/**
	 * Jumps to the section with the label picked in the side index.
	 */
	public abstract void quickScroll(String section);

	/**
	 * Called by Names for a tap on a row's heart (android:onClick="onButtonClicked").
	 */
	public abstract void onButtonClicked(View v);

	public abstract void onItemClicked(View v);
}
