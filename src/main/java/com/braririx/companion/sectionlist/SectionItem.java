package com.braririx.companion.sectionlist;

/**
 * Header row of a sectioned list, e.g. the letter "A" above the names that start with it.
 */
public class SectionItem implements Item {

	private final String title;

	public SectionItem(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public boolean isSection() {
		return true;
	}
}
