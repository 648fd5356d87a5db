/*
 * Callback through which side index fragments report the tapped section label.
 */
package com.braririx.companion.sideindex;

public interface SideIndexListener {

	public void onSectionSelected(String selection);

}
