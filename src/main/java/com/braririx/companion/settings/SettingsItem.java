package com.braririx.companion.settings;

/**
 * Data for one row of the settings list: an image resource ID and four text lines, shown in the
 * order title1, content1, title2, content2.
 */
public class SettingsItem {
	
	private int mImageID;
	private String mTitle1;
	private String mContent1;
	private String mTitle2;
	private String mContent2;

	/**
	 * Values are stored as given, with no checks; a null string is passed through to the row's
	 * TextView.
	 */
	public SettingsItem(int imageID, String title1, String content1, String title2, String content2) {
		mImageID = imageID;
		mTitle1 = title1;
		mContent1 = content1;
		mTitle2 = title2;
		mContent2 = content2;
	}
	
	/*
	 * GETTERS:
	 */

	/**
	 * Returns the text for the second line of information about the SettingsItem.
	 * 
	 * @return mContent1
	 */
	public String getContent1() {
		return mContent1;
	}

	/**
	 * Returns the text for the fourth line of information about the SettingsItem.
	 * 
	 * @return mContent2
	 */
	public String getContent2() {
		return mContent2;
	}

	/**
	 * Returns the ID for the picture for the item.
	 * @return mImageID
	 */
	public int getImageID() {
		return mImageID;
	}

	/**
	 * Returns the text for the first line of information about the SettingsItem.
	 * 
	 * @return mTitle1
	 */
	public String getTitle1() {
		return mTitle1;
	}

	/**
	 * Returns the text for the third line of information about the SettingsItem.
	 * 
	 * @return mTitle2
	 */
	public String getTitle2() {
		return mTitle2;
	}
	
	/*
	 * SETTERS:
	 */

	/**
	 * Sets the text for the second line of information about the SettingsItem.
	 * 
	 * @param content new content
	 */
	public void setContent1(String content) {
		mContent1 = content;
	}

	/**
	 * Sets the text for the fourth line of information about the SettingsItem.
	 * 
	 * @param content new content
	 */
	public void setContent2(String content) {
		mContent2 = content;
	}

	/**
	 * Sets the ID for the picture for the item.
	 * 
	 * @param id image resource id
	 */
	public void setImageID(int id) {
		mImageID = id;
	}

	/**
	 * Sets the text for the first line of information about the SettingsItem.
	 * 
	 * @param title title
	 */
	public void setTitle1(String title) {
		mTitle1 = title;
	}

	/**
	 * Sets the text for the third line of information about the SettingsItem.
	 * 
	 * @param title title
	 */
	public void setTitle2(String title) {
		mTitle2 = title;
	}
}
