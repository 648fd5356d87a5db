package com.braririx.companion.sectionlist;

public class SectionListItem {

	// helper class for values in section list and its sections
	public Object item;
	public String section;

	public SectionListItem(Object item, String section) {
		this.item = item;
		this.section = section;
	}

	public Object getItem() {
		return item;
	}

	/**
	 * item must be non-null, or this throws a NullPointerException.
	 */
	public String toString() {
		// display this item as its object
		return item.toString();
	}
}
