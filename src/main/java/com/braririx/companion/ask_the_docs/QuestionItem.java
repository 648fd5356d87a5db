package com.braririx.companion.ask_the_docs;

/**
 * This class holds a possible list item for the Ask the Docs list
 */
public class QuestionItem {

	final String title;
	final int mId;
	/**
	 * Average rating rounded to whole stars; ratingCount is how many ratings it has.
	 */
	final int rating;
	final int ratingCount;

	public QuestionItem(String title, int id, int rating, int ratingCount) {
		this.title = title;
		this.mId = id;
		this.rating = rating;
		this.ratingCount = ratingCount;
	}

	public int getId() {
		return mId;
	}

	public int getRating() {
		return rating;
	}

	public int getRatingCount() {
		return ratingCount;
	}
}
