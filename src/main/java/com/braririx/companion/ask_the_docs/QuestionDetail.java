/*
 * Shows one Ask the Docs question, picked by the "id" extra, with its asker and answerer names,
 * its rounded average rating and rating count, and a rating bar. How the rating bar behaves
 * depends on whether the question was already rated, the user is logged in, or the user is logged
 * out. onCreate builds the window and clears previousRating. onResume calls showQuestion every
 * time the screen returns, and the rating listener calls it again after saving. A Flurry session
 * runs from onStart to onStop, and onStop also ends the timed event that showQuestion logs.
 */
package com.braririx.companion.ask_the_docs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.network.SyncHelper;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity shows a single question from "Ask the Docs"
 *
 */
public class QuestionDetail extends AbstractPregComp {

	/**
	 * Set by each showQuestion call; the rating listener reads it when it saves a rating.
	 */
	AskTheDocsQuestion question;
	/**
	 * Null until the user rates during this activity instance; once set, later ratings go through
	 * reUpdateRating with this old value, and the read-only branch of showQuestion is skipped so
	 * the bar stays editable.
	 */
	Integer previousRating;
	RatingBar rater;

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.button_ask:
			Utils.askAQuestion(this);
			break;
		// Only reached if the bar's own click fires; for logged-out users the touch listener set
		// in showQuestion usually handles taps instead.
		case R.id.rating_bar:
			registerOrLogin();
			break;
		default:
			break;
		}
	}

	/**
	 * Asks a logged-out user to register or log in before rating
	 */
	public void registerOrLogin() {
		// Register and Login each start their activity; Cancel does nothing beyond closing the
		// dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle(R.string.AskTheDocsRatingSubmissionLoggedOutMessage);

		alert.setPositiveButton(R.string.REGISTER_BTN,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(getApplicationContext(),
								Register.class));
					}
				});

		alert.setNeutralButton(R.string.LOGIN_BTN,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						startActivity(new Intent(getApplicationContext(),
								Login.class));
					}
				});

		alert.setNegativeButton(R.string.CANCEL_BUTTON,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Cancel
					}
				});

		alert.show();
	}

	/**
	 * Show the question from extras
	 */
	public void showQuestion() {
		// The id comes from the extra that QuestionList puts on the intent.
		int id = this.getIntent().getExtras().getInt("id");
		question = DataBaseHelper.getInstance(this)
				.getAskTheDocsQuestionsFull(id);
		

		// FLURRY timed event
		Map<String, String> params = new HashMap<String, String>();
		params.put("question", question.getContent());
		// Passing true makes this a timed event, which onStop ends by the same name.
		FlurryAgent.logEvent("Ask The Docs Question", params, true);

		TextView t = (TextView) findViewById(R.id.question_answer);
		String[] askerDB = DataBaseHelper.getInstance(this).getUser(
				question.getAsker());
		// Element 1 of the user row is used as the display name; it falls back to "Anonymous" when
		// there is no row, the name is null, or the name is stored as the literal text "null".
		String asker = "Anonymous";
		if (askerDB != null && askerDB[1] != null) {
			asker = askerDB[1];
			if (asker.equals("null")) {
				asker = "Anonymous";
			}
		}
		String[] answererDB = DataBaseHelper.getInstance(this).getUser(
				question.getResponder());
		String answerer = "The Docs";
		if (answererDB != null && answererDB[1] != null) {
			answerer = answererDB[1];
			if (answerer.equals("null")) {
				answerer = "The Docs";
			}
		}
		// The parts are joined with HTML line breaks and rendered by Html.fromHtml, so any markup
		// in the content or answer is interpreted.
		String c = question.getContent() + "<br><br>--" + asker + "<br><br>"
				+ question.getAnswer() + "<br><br>--" + answerer;
		t.setText(Html.fromHtml(c));

		RatingBar indicator = (RatingBar) findViewById(R.id.rating_bar_indicator);
		// The average is rounded to whole stars, for example 3.5 gives 4 and 3.4 gives 3.
		indicator.setRating(Math.round(question.getAverageRating().floatValue()));
		TextView ratingCount = (TextView) findViewById(R.id.rating_count);
		String ratingsText;
		// The singular text is used as it is; the plural text is formatted with the count, so a
		// count of 0 also shows the plural.
		if (question.getRatingsCount() == 1) {
			ratingsText = getString(R.string.AskTheDocsRatingsCountSingular);
		} else {
			ratingsText = getString(R.string.AskTheDocsRatingsCountPlural);
			ratingsText = String.format(ratingsText, question.getRatingsCount());
		}
		ratingCount.setText(ratingsText);

		rater = (RatingBar) findViewById(R.id.rating_bar);
		// Reset the listener so that it doesn't display an AlertDialog as
		// if the user were rating the question.
		rater.setOnTouchListener(null);
		rater.setRating(question.getRating().intValue());
		// There are three cases: a stored non-zero rating with no rating in this instance makes
		// the bar read-only; a logged-in user gets an editable bar; anyone else gets a read-only
		// bar that prompts for login.
		if (question.getRating() != null && question.getRating() != 0
				&& previousRating == null) {
			rater.setRating(question.getRating().intValue());
			rater.setIsIndicator(true);
			rater.setOnTouchListener(null);
		} else if (SyncHelper.getInstance(this).isLoggedIn()) {
			rater.setRating(question.getRating().intValue());
			rater.setIsIndicator(false);
			rater.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {

					// Only touches set fromUser, so the setRating calls in showQuestion never
					// cause a save.
					if (fromUser == true) {

						Log.v("The Rating is ", String.valueOf(rating));
						Log.v("The question id is ",
								String.valueOf(question.getId()));

						// The first rating in this instance uses updateRating; later ones pass the
						// previous value to reUpdateRating so the stored totals can be adjusted.
						if (previousRating == null) {
							DataBaseHelper.getInstance(QuestionDetail.this)
									.updateRating(question, (int) rating);
						} else {
							DataBaseHelper.getInstance(QuestionDetail.this)
									.reUpdateRating(question, (int) rating,
											previousRating);
						}

						// So that users can rate without having to logout
						previousRating = (int) rating;
						// Reloads to refresh the average and count; previousRating is now set, so
						// the bar stays editable.
						showQuestion();

						Toast.makeText(QuestionDetail.this,
								R.string.AskTheDocsRatingSubmissionHUDMessage,
								Toast.LENGTH_SHORT).show();
					}

				}

			});
		} else {
			rater.setIsIndicator(true);
			// Consumes every event by returning true, mirrors the pressed state on down, up and
			// cancel, and opens the login dialog on release.
			rater.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					if (event.getAction() == MotionEvent.ACTION_UP) {
						registerOrLogin();
						v.setPressed(false);
					}
					if (event.getAction() == MotionEvent.ACTION_DOWN)
						v.setPressed(true);
					if (event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setPressed(false);
					}
					return true;
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume lets the login state and rating be checked again after
		// returning from Register or Login.
		showQuestion();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset variable previousRating for every onCreate()
		previousRating = null;

		// The custom title must be requested before setContentView; the title views are filled in
		// only if the request succeeded.
		boolean themed = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.ask_the_docs_question_detail);
		if (themed) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);
			TextView tv = (TextView) findViewById(R.id.titlebar_text);
			tv.setText(getString(R.string.MENU_ASK_DOCS_TITLE));

			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.forums_topbar_icon);
		}

		setGradientBackground();

		Button ask = (Button) findViewById(R.id.button_ask);
		ask.setOnClickListener(this);

	}

	@Override
	protected void onStart() {
		super.onStart();

		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The timed event is ended before the session closes.
		FlurryAgent.endTimedEvent("Ask The Docs Question");
		FlurryAgent.onEndSession(this);
	}
}
