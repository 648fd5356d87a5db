package com.braririx.companion.sectionlist;

/**
 * Entry row of a sectioned list. The row shows the subtitle; callers pass the name there.
 */
public class EntryItem implements Item {

	public final String title;
	public final String subtitle;

	public EntryItem(String title, String subtitle) {
		this.title = title;
		this.subtitle = subtitle;
	}

	@Override
	public boolean isSection() {
		return false;
	}
}
