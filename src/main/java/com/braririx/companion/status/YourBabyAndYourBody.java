/*
 * Shows one pregnancy week at a time: a picture or video tile, plus two HTML texts from the
 * database about the baby and the mother, with previous, next and pick-a-week navigation and
 * sharing by email, Twitter and Facebook. The current week is kept in mWeek, one-based. Each
 * navigation handler sets mWeek and then calls refreshWeekView, which rebuilds the tile, texts and
 * button labels from it. clipAndURIForWeek is the single table that decides whether a week has a
 * bundled video, and refreshWeekView, shareUrl and youtubeUrl all branch on its result. Facebook
 * sharing runs in two steps: facebook() authorizes, then LoginDialogListener calls
 * postFacebookStatus to open the feed dialog.
 */
package com.braririx.companion.status;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.BaseDialogListener;
import com.facebook.android.DialogError;
import com.facebook.android.FBHelper;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.MyScrollView;
import com.braririx.companion.PregnancyHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.Random;

/**
 * Listens to its own week spinner and to media player events. Button and share-link clicks arrive
 * through onClick, which hands each view to the base class before its own switch.
 */
public class YourBabyAndYourBody extends AbstractPregComp  
	implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, AdapterView.OnItemSelectedListener {
	/**
	 * Current week, one-based. The spinner and week buttons keep it between 1 and 42, but onCreate
	 * can store a larger value from the pregnancy helper until the spinner callback overwrites it.
	 */
	int mWeek;

	PregnancyHelper ph;
	
	MyScrollView scroll;
	ImageView fadeUp;
	ImageView fadeDown;
	
	/**
	 * Prefix for sharing a clip by id; shareUrl and youtubeUrl append the id returned by
	 * clipAndURIForWeek.
	 */
	final private String YOUTUBE_BASE = "http://www.youtube.com/watch?v="; 

	/**
	 * Built in onCreate with this activity as its context (the helper reads the context's database
	 * path, which the activity has only once it is attached).
	 */
	DataBaseHelper myDbHelper;

	private View mVideoWrapper;
	ImageView videoPlayButton;
	private ImageView expandStaticImageIcon;

	// Tracks whether the play button is currently hidden for a prepared clip.
	int toggleThumbnail = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myDbHelper = new DataBaseHelper(this);

		// Draw our own title bar when the custom title feature is available.
		boolean shouldDraw = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		// The theme is set before setContentView so that the inflated layout picks it up.
		setTheme(sMommy.getTheme());
		setContentView(R.layout.your_baby_and_your_body);

		if (shouldDraw) {
			// The title layout exists only when the custom title feature was granted, so its text
			// and icon views are looked up inside this branch.
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.custom_title_bar);

			((TextView) findViewById(R.id.titlebar_text))
					.setText(getString(R.string.ST_TITLE));
			((ImageView) findViewById(R.id.titlebar_icon))
					.setImageResource(R.drawable.status_topbar_icon);
		}

		setGradientBackground();

		ph = new PregnancyHelper(this);

		// The weeksPregnant function always returns zero-based weeks pregnant
		mWeek = ph.getWeeksPregnant() + 1;

		// Set up Spinner
		final Spinner allSpinner = (Spinner) findViewById(R.id.all_weeks_spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.weeks_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		allSpinner.setAdapter(adapter);
		allSpinner.setOnItemSelectedListener(this);

		// Spinner positions are zero-based weeks, so week 20 selects position 19; past week 42 the
		// last position, 41, is used. The selection reaches onItemSelected, which sets mWeek from
		// the position and draws the page, so onCreate never calls refreshWeekView itself.
		if (mWeek > 42) {
			allSpinner.setSelection(41);
		} else {
			allSpinner.setSelection(mWeek - 1);
		}

		Button allBtn = (Button) findViewById(R.id.button_all_weeks);
		Utils.capitalizeButton(allBtn);
		allBtn.setOnClickListener(this);

		Button prevWeekBtn = (Button) findViewById(R.id.button_previous_week);
		prevWeekBtn.setOnClickListener(this);

		Button nextWeekBtn = (Button) findViewById(R.id.button_next_week);
		nextWeekBtn.setOnClickListener(this);

		TextView email = (TextView) findViewById(R.id.email);
		email.setOnClickListener(this);
		TextView twitter = (TextView) findViewById(R.id.twitter);
		twitter.setOnClickListener(this);
		TextView facebook = (TextView) findViewById(R.id.facebook);
		facebook.setOnClickListener(this);

		videoPlayButton = (ImageView) findViewById(R.id.video_play_button);
		mVideoWrapper = findViewById(R.id.video_wrapper);
		expandStaticImageIcon = (ImageView) findViewById(R.id.expand_static_image_icon);

		fadeUp = (ImageView) findViewById(R.id.scroll_top_shadow);
		fadeDown = (ImageView) findViewById(R.id.scroll_bottom_shadow);
		scroll = (MyScrollView) findViewById(R.id.scroll_view);
		scroll.setOnTouchListener(new android.view.View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// releasing the touch action, check if the scrollView is at the bottom
					if (!scroll.isAtBottom()) {
						scroll.startScrollerTask();
					}
				}
				// Returning false leaves the touch to the scroll view's own handling; this
				// listener only watches for the release.
				return false;
			}
		});

		// These three listeners drive the shadow images: when scrolling stops only the top shadow
		// shows, when it stops going up only the bottom one shows, and while scrolling both show.
		scroll.setOnScrollStoppedListener(new MyScrollView.OnScrollStoppedListener()
		{
			public void onScrollStopped()
			{
				fadeDown.setVisibility(View.INVISIBLE);
				fadeUp.setVisibility(View.VISIBLE);
			}
		});

		scroll.setOnScrollStoppedUpListener(new MyScrollView.OnScrollStoppedUpListener() { public void onScrollStoppedUp()
		{
			fadeUp.setVisibility(View.INVISIBLE);
			fadeDown.setVisibility(View.VISIBLE);
		}
		});

		scroll.setOnScrollStartedListener(new MyScrollView.OnScrollStartedListener() { public void onScrollStarted()
		{
			fadeUp.setVisibility(View.VISIBLE);
			fadeDown.setVisibility(View.VISIBLE);
		}
		});

	}

	/**
	 * Returns two strings: the clip id to share, and the raw-resource URI of a bundled video or
	 * null when the week has none. Weeks without a case keep the default id and a null URI. Weeks
	 * 4 and 6 set an id but no URI, so they still count as having no local video; weeks 18 and 29
	 * share one resource, as do 28 and 37.
	 */
	public static String[] clipAndURIForWeek(int week) {
		// Prefix of a raw resource in this package; appending week12 addresses the bundled clip
		// for week 12.
		String URIPathBase = "android.resource://com.braririx.companion/raw/";
		String clip = "vOVEW29YDx8";
		String clipLocalURI = null;

		switch (week) {
		case 1:
			clip = "nZfK7bHEEgU";
			clipLocalURI = URIPathBase + "week" + "1";
			break;
		case 2:
			clip = "0kdIewwYfuA";
			clipLocalURI = URIPathBase + "week" + "2";
			break;
		case 3:
			clip = "2KsXUOujcpw";
			clipLocalURI = URIPathBase + "week" + "3";
			break;
		case 4:
			clip = "2KsXUOujcpw";
			break;
		case 6:
			clip = "vOVEW29YDx8";
			break;
		case 7:
			clip = "vOVEW29YDx8";
			clipLocalURI = URIPathBase + "week" + "7";
			break;
		case 10:
			clip = "Jg5xhdLtXzs";
			clipLocalURI = URIPathBase + "week" + "10";
			break;
		case 11:
			clip = "fJY5Ne04EVc";
			clipLocalURI = URIPathBase + "week" + "11";
			break;
		case 12:
			clip = "G_edaVn7EyY";
			clipLocalURI = URIPathBase + "week" + "12";
			break;
		case 13:
			clip = "Id3s76m6f8M";
			clipLocalURI = URIPathBase + "week" + "13";
			break;
		case 14:
			clip = "1CTxz0M7X4Q";
			clipLocalURI = URIPathBase + "week" + "14";
			break;
		case 15:
			clip = "BYYoYvMOfP0";
			clipLocalURI = URIPathBase + "week" + "15";
			break;
		case 16:
			clip = "dpxO-k7Bzl0";
			clipLocalURI = URIPathBase + "week" + "16";
			break;
		case 17:
			clip = "RrQTgvuqfwI";
			clipLocalURI = URIPathBase + "week" + "17";
			break;
		case 18:
			clip = "Asw_g0jq7u8";
			clipLocalURI = URIPathBase + "week" + "18and29";
			break;
		case 24:
			clip = "rZaEgmXNfB0";
			clipLocalURI = URIPathBase + "week" + "24";
			break;
		case 28:
			clip = "83uCSdhA_JQ";
			clipLocalURI = URIPathBase + "week" + "28and37";
			break;
		case 29:
			clip = "Asw_g0jq7u8";
			clipLocalURI = URIPathBase + "week" + "18and29";
			break;
		case 32:
			clip = "Q5PDLi2Rb74";
			clipLocalURI = URIPathBase + "week" + "32";
			break;
		case 34:
			clip = "y555qklZOrE";
			clipLocalURI = URIPathBase + "week" + "34";
			break;
		case 36:
			clip = "mB9mYaBqCTU";
			clipLocalURI = URIPathBase + "week" + "36";
			break;
		case 37:
			clip = "83uCSdhA_JQ";
			clipLocalURI = URIPathBase + "week" + "28and37";
			break;
		case 40:
			clip = "GVw5QJDIax8";
			clipLocalURI = URIPathBase + "week" + "40";
			break;
		default:
			break;
		}
		String[] returnArray = { clip, clipLocalURI };
		return returnArray;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The timed event begun here is closed in onStop under the same name, so the two strings
		// must match for its duration to be recorded.
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Your Baby & Your Body", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Your Baby & Your Body");
		FlurryAgent.onEndSession(this);
	}

	public void onClick(View v) {
		final Spinner allSpinner = (Spinner) findViewById(R.id.all_weeks_spinner);
		// The view goes to the base class first and then through the switch below, so an id known
		// to both gets both actions.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.button_all_weeks:
			Spinner sp = (Spinner) findViewById(R.id.all_weeks_spinner);
			sp.performClick();
			break;
		case R.id.button_previous_week:
			fadeUp.setVisibility(View.INVISIBLE);
			scroll.scrollTo(0,0);
			// There is no bound check here, because refreshWeekView hides the previous button at
			// week 1 and the next button at week 42. Setting the spinner afterwards keeps it in
			// step; its callback maps position mWeek-1 back to the same week and redraws.
			mWeek--;
			refreshWeekView();
			allSpinner.setSelection(mWeek - 1);
			break;
		case R.id.button_next_week:
			fadeUp.setVisibility(View.INVISIBLE);
			scroll.scrollTo(0,0);
			mWeek++;
			refreshWeekView();
			allSpinner.setSelection(mWeek - 1);
			break;
		case R.id.video_wrapper:
			// The viewer receives the week number as an extra. The wrapper is clickable only for
			// weeks with a local clip.
			Intent videoIntent = new Intent(this, FullScreenVideo.class);
			videoIntent.putExtra("week", mWeek);
			startActivityForResult(videoIntent, 0);
			break;
		case R.id.expand_static_image_icon:
			// Reachable only when the week has no local clip, since refreshWeekView attaches this
			// listener only then.
			Intent myIntent = new Intent(this, FullScreenImage.class);
			myIntent.putExtra("week", mWeek);
			startActivityForResult(myIntent, 0);
			break;
		case R.id.email:
			email();
			break;
		case R.id.twitter:
			twitter();
			break;
		case R.id.facebook:
			facebook();
			break;
		default:
			break;
		}
	}

	public void email() {
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/html");

		final String StatusTitle = getString(R.string.ST_StatusOfWeek);

		// The subject fills the status title format with the week number; the body is the link
		// from shareUrl.
		share.putExtra(Intent.EXTRA_SUBJECT, String.format(StatusTitle, mWeek));
		share.putExtra(Intent.EXTRA_TEXT, shareUrl());

		try {
			startActivity(Intent.createChooser(share,
					getString(R.string.SendEmail)));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(this, getString(R.string.NoEmailClients),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	public void facebook() {
		// Each tap stores a new client and runner in the shared FBHelper fields and restores any
		// saved session into them before authorizing. The forced dialog asks for posting
		// permission; on success LoginDialogListener opens the feed dialog.
		FBHelper.mFacebook = new Facebook("YOUR_FACEBOOK_APP_ID");
		FBHelper.mAsyncRunner = new AsyncFacebookRunner(FBHelper.mFacebook);

		SessionStore.restore(FBHelper.mFacebook, this);

		FBHelper.mFacebook.authorize(this, new String[] {"publish_stream"},
				Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener());
	}

	public void refreshWeekView() {
		String[] clipAndURI = clipAndURIForWeek(mWeek);

		String clipLocalURI = clipAndURI[1];
		videoPlayButton = (ImageView) findViewById(R.id.video_play_button);
		expandStaticImageIcon = (ImageView) findViewById(R.id.expand_static_image_icon);

		setVideoWrapperBackground();

		// A null local URI means static-image mode: the expand icon is shown and clickable, and
		// the wrapper's click is removed. Otherwise the play button and the wrapper click lead to
		// the video, so only one full-screen screen is reachable at a time.
		if (clipLocalURI == null) {
			videoPlayButton.setVisibility(View.INVISIBLE);
			expandStaticImageIcon.setVisibility(View.VISIBLE);
			expandStaticImageIcon.setOnClickListener(this);
			mVideoWrapper.setOnClickListener(null);
		} else {
			videoPlayButton.setVisibility(View.VISIBLE);
			expandStaticImageIcon.setVisibility(View.INVISIBLE);
			expandStaticImageIcon.setOnClickListener(null);
			mVideoWrapper.setOnClickListener(this);
		}

		TextView textYourBaby = (TextView) findViewById(R.id.text_your_baby);
		TextView textYourBody = (TextView) findViewById(R.id.text_your_body);
		TextView textWeek = (TextView) findViewById(R.id.label_week);
		textWeek.setText(String.format(getString(R.string.WE_WEEKPOPUP_KEY),mWeek));

		String group = "Baby";
		// Both texts are fetched by week, language and group (Baby or Mom) and passed through
		// Utils.parseHTML. They are then rendered as HTML, and LinkMovementMethod makes their
		// links tappable.
		String details = myDbHelper.getWeekDetail(mWeek, sLanguage, group);

		details = Utils.parseHTML(details);
		textYourBaby.setText(Html.fromHtml(details));
		textYourBaby.setMovementMethod(LinkMovementMethod.getInstance());
		Utils.adjustHtmlTexViewLinks(textYourBaby);

		group = "Mom";
		String details_for_mom = myDbHelper.getWeekDetail_for_Mom(mWeek, sLanguage, group);
		details_for_mom = Utils.parseHTML(details_for_mom);
		textYourBody.setText(Html.fromHtml(details_for_mom));
		textYourBody.setMovementMethod(LinkMovementMethod.getInstance());
		Utils.adjustHtmlTexViewLinks(textYourBody);
		
		// Show previous week and next week buttons
		Button prevWeekBtn = (Button) findViewById(R.id.button_previous_week);
		// The labels name the neighbouring weeks; at week 20 they read weeks 19 and 21. At weeks 1
		// and 42 one button is hidden, which is what keeps mWeek in range.
		prevWeekBtn.setText(String.format(getString(R.string.WE_WEEKPOPUP_KEY), mWeek-1));

		Button nextWeekBtn = (Button) findViewById(R.id.button_next_week);
		nextWeekBtn.setText(String.format(getString(R.string.WE_WEEKPOPUP_KEY), mWeek+1));

		prevWeekBtn.setVisibility(View.VISIBLE);
		nextWeekBtn.setVisibility(View.VISIBLE);
		if(mWeek==1) prevWeekBtn.setVisibility(View.INVISIBLE);
		if(mWeek==42) nextWeekBtn.setVisibility(View.INVISIBLE);
		
	}

	public void setVideoBackground() {
	}

	public void setVideoWrapperBackground() {
		// Drawables are named by week, so week 12 looks up yourbabyyourbodyweek12. getIdentifier
		// returns 0 when no such drawable exists; clearing first and then applying 0 leaves the
		// wrapper with no background in that case.
		String identifier = "yourbabyyourbodyweek" + String.valueOf(mWeek);
		int resID = getResources().getIdentifier(identifier, "drawable", getPackageName());

		mVideoWrapper.setBackgroundResource(0);
		mVideoWrapper.setBackgroundResource(resID);
	}

	public String shareUrl() {
		String shareString;

		String[] clipAndURI = clipAndURIForWeek(mWeek);
		String clip = clipAndURI[0];
		String uri = clipAndURI[1];

		// A week with no local clip shares its hosted image, so week 5 names c5.jpg; otherwise the
		// YouTube link is shared. Weeks 4 and 6 have an id but no local URI, so they share the
		// image.
		if (uri == null)
			shareString = String.format("https://s3.amazonaws.com/pgc_content/c%d.jpg", mWeek);
		else
			shareString = YOUTUBE_BASE + clip;

		return shareString;
	}

	public void twitter() {
		// The share link is appended as the tweet's url parameter and opened with a view intent.
		String tweetUrl = "https://twitter.com/intent/tweet?url="
				+ shareUrl();
		Uri uri = Uri.parse(tweetUrl);
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public String youtubeUrl() {
		// Unlike shareUrl, this always builds a YouTube link, using the default id for weeks
		// without a case.
		String[] clipAndURI = clipAndURIForWeek(mWeek);
		String clip = clipAndURI[0];
		String shareString = YOUTUBE_BASE + clip;
		return shareString;
	}

	/**
	 * At the end of playback the toggle resets and the play button returns, so the next prepare
	 * hides it again.
	 */
	public void onCompletion(MediaPlayer arg0) {
		setVideoBackground();
		toggleThumbnail = 0;
		videoPlayButton.setVisibility(View.VISIBLE);
	}

	public void onItemSelected(AdapterView<?> parent, View view, int pos,
			long id) {
		fadeUp.setVisibility(View.INVISIBLE);
		scroll.scrollTo(0,0);
		// Positions are zero-based, so position 0 is week 1.
		mWeek = pos + 1;
		refreshWeekView();
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void postFacebookStatus() {
		final String StatusTitle = getResources().getString(R.string.ST_StatusOfWeek);
		String description =
				String.format(getResources().getString(R.string.WE_WEEKPOPUP_KEY), mWeek);
		// A random number from 0 to 99999 is added as a query value so that the picture URL
		// differs between posts, while the path still names the week's image.
		Random r = new Random();
		int t = r.nextInt(100000);
		String imageUrl = String.format("https://s3.amazonaws.com/pgc_content/c%d.jpg?t=%d", mWeek, t);
		Bundle params = new Bundle();
		params.putString("description", description);
		params.putString("link", shareUrl());
		params.putString("picture", imageUrl);
		params.putString("name", String.format(StatusTitle, mWeek));
		FBHelper.mFacebook.dialog(this, "feed",
				params, new UpdateStatusListener());
	}

	/**
	 * The result of the feed dialog is ignored.
	 */
	public class UpdateStatusListener extends BaseDialogListener {
		@Override
		public void onComplete(Bundle values) {
		}
	}

	final class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// Only a successful login posts. Errors and cancel report a login error through
			// SessionEvents and post nothing.
			SessionEvents.onLoginSuccess();
			postFacebookStatus();
		}

		public void onFacebookError(FacebookError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onError(DialogError error) {
			SessionEvents.onLoginError(error.getMessage());
		}

		public void onCancel() {
			SessionEvents.onLoginError("Action Canceled");
		}
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		// The state alternates on each prepare: the first hides the play button and sets the
		// toggle, and the next restores the button and clears the toggle, the same reset that
		// onCompletion performs.
		if (toggleThumbnail == 0) {
			toggleThumbnail = 1;
			videoPlayButton.setVisibility(View.INVISIBLE);
		} else {
			setVideoBackground();
			toggleThumbnail = 0;
			videoPlayButton.setVisibility(View.VISIBLE);
		}
	}
}
