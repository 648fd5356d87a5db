/*
 * A category header row; its id is always 0 and it is never custom, so ListsDetail's edit and
 * swipe-delete paths skip it.
 */
package com.braririx.companion.lists;

public class SectionListsItem implements AbstractListsItem {
	
	private final String title;

	public SectionListsItem(String title) {
		this.title = title;
	}

	@Override
	public int getId() {
		return 0;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public boolean isCustom() {
		return false;
	}
	
	@Override
	public boolean isSection() {
		return true;
	}
}
