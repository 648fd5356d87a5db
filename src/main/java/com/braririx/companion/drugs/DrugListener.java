/*
 * Receives the string for the drug chosen in DrugFragment.
 */
package com.braririx.companion.drugs;

public interface DrugListener {

	public void onDrugSelected(String drug);
	
}
