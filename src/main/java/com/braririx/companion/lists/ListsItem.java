/*
 * A checkable list row holding a title, a database id and a custom flag; only the checked state
 * can change after construction.
 */
package com.braririx.companion.lists;

public class ListsItem implements AbstractListsItem {

	public final String mTitle;
	public final int mId;
	/**
	 * The only mutable field, changed through setChecked.
	 */
	public boolean mChecked;
    public final boolean mCustom;

	public ListsItem(String title, int id, boolean checked, boolean custom) {
		mTitle = title;
		mId = id;
		mChecked = checked;
        mCustom = custom;
	}

	@Override
	public int getId() {
		return mId;
	}
	
	@Override
	public String getTitle() {
		return mTitle;
	}
	
	@Override
	public boolean isCustom() {
		return mCustom;
	}
	
	@Override
	public boolean isSection() {
		return false;
	}

	public boolean isChecked() {
		return mChecked;
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
	}

}
