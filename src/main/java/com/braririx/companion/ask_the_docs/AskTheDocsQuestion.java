package com.braririx.companion.ask_the_docs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One row of ZASKTHEDOCSQUESTION. The number fields are boxed: the sync sets them to null when the
 * server leaves them out, and DataBaseHelper only writes the ones that are not null.
 */
public class AskTheDocsQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private int mId;
	private Integer mHeartsCount;
	/**
	 * The user's own rating, 0 when not rated.
	 */
	private Integer mRating;
	private Integer mRatingUpdatedInPeriod;
	private Integer mRatingsCount;
	private Integer mAsker;
	private Integer mResponder;
	private Float mAverageRating;
	private String mAnsweredAt;
	private String mAnswer;
	private String mContent;
	/**
	 * Category ids from the sync; null when the server sent none.
	 */
	private ArrayList<Integer> mCategories;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public Integer getHeartsCount() {
		return mHeartsCount;
	}

	public void setHeartsCount(Integer heartsCount) {
		mHeartsCount = heartsCount;
	}

	public Integer getRating() {
		return mRating;
	}

	public void setRating(Integer rating) {
		mRating = rating;
	}

	public Integer getRatingUpdatedInPeriod() {
		return mRatingUpdatedInPeriod;
	}

	public void setRatingUpdatedInPeriod(Integer ratingUpdatedInPeriod) {
		mRatingUpdatedInPeriod = ratingUpdatedInPeriod;
	}

	public Integer getRatingsCount() {
		return mRatingsCount;
	}

	public void setRatingsCount(Integer ratingsCount) {
		mRatingsCount = ratingsCount;
	}

	public Integer getAsker() {
		return mAsker;
	}

	public void setAsker(Integer asker) {
		mAsker = asker;
	}

	public Integer getResponder() {
		return mResponder;
	}

	public void setResponder(Integer responder) {
		mResponder = responder;
	}

	public Float getAverageRating() {
		return mAverageRating;
	}

	public void setAverageRating(Float averageRating) {
		mAverageRating = averageRating;
	}

	public String getAnsweredAt() {
		return mAnsweredAt;
	}

	public void setAnsweredAt(String answeredAt) {
		mAnsweredAt = answeredAt;
	}

	public String getAnswer() {
		return mAnswer;
	}

	public void setAnswer(String answer) {
		mAnswer = answer;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		mContent = content;
	}

	public ArrayList<Integer> getCategories() {
		return mCategories;
	}

	public void setCategories(ArrayList<Integer> categories) {
		mCategories = categories;
	}

	/**
	 * The search box writes the picked item's text into itself, so this is the question's text.
	 */
	@Override
	public String toString() {
		return mContent;
	}
}
