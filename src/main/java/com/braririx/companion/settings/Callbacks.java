package com.braririx.companion.settings;

/**
 * The host receives the id of the item the user picked.
 */
public interface Callbacks {
	/**
	 * Callback for when an item has been selected.
	 */
	void onItemSelected(int id);
}
