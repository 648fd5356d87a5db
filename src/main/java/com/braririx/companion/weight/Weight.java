/*
 * Hosts weight tracking, swapping a ScaleFragment and a SummaryFragment in one container and
 * hiding the button for the view shown. The graph button opens Graph, and the info button plays an
 * exit animation, starts WeightHelp and finishes. As the WeightListener, it saves updated items
 * through DataBaseHelper and routes deletions through the summary fragment before rebuilding it. A
 * row's delete button opens a ConfirmDeleteDialogFragment for that row's week, and onDestroy
 * detaches drawable callbacks from the view tree.
 */
package com.braririx.companion.weight;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.DataBaseHelper;
import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

import java.lang.ref.WeakReference;

public class Weight extends AbstractPregComp implements WeightListener {
	private Button mGraphButton, mScaleButton, mSummaryButton;
	/**
	 * Set only by swapSummaryFragment and null before the summary is first shown; the delete paths
	 * call into it.
	 */
	private SummaryFragment mSummaryFragment;
	/**
	 * Weak reference to this activity, used to skip fragment work once the activity is gone or
	 * finishing.
	 */
	private WeakReference<Weight> _weight = null;

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.button_info:
			animatedStartActivity();
			break;
		case R.id.button_summary:
			swapSummaryFragment();
			break;
		case R.id.button_scale:
			swapScaleFragment();
			break;
		case R.id.button_graph:
			Intent myIntent = new Intent(getApplicationContext(), Graph.class);
		      myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		      myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		      startActivity(myIntent);

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		_weight = new WeakReference<Weight>(this);
		
		boolean useCustomTitle = requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setTheme(sMommy.getTheme());
		setContentView(R.layout.weight);
		if(useCustomTitle) {
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
			TextView tv = (TextView) findViewById(R.id.titlebar_text);
			tv.setText(getString(R.string.MENU_WEIGHT_KEY));
			ImageView iv = (ImageView) findViewById(R.id.titlebar_icon);
			iv.setImageResource(R.drawable.weight_topbar_icon);
		}
		
		setGradientBackground();
		
		mSummaryButton = (Button) findViewById(R.id.button_summary);
		mSummaryButton.setOnClickListener(this);
		mScaleButton = (Button) findViewById(R.id.button_scale);
		mScaleButton.setOnClickListener(this);
		mGraphButton = (Button) findViewById(R.id.button_graph);
		mGraphButton.setOnClickListener(this);
		
		mGraphButton.setEnabled(true);

		
		Utils.capitalizeButton(mSummaryButton);
		Utils.capitalizeButton(mScaleButton);
		Utils.capitalizeButton(mGraphButton);
		
		((ImageButton) findViewById(R.id.button_info)).setOnClickListener(this);

		// The scale entry view is the first screen.
		swapScaleFragment();
	}

	public void onButtonClicked(View v) {
		switch (v.getId()) {
		case R.id.button_delete:
			if (_weight.get() == null || _weight.get().isFinishing()) {
				return;
			}
			// Delete on ListItem
			int weeknumber = mSummaryFragment.getIndex(v);

			// removed the existing fragment
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			Fragment prev = getSupportFragmentManager().findFragmentByTag(
					"dialog");
			// Removes any dialog already tagged "dialog" so that only one confirmation shows at a
			// time.
			if (prev != null) {
				ft.remove(prev);
			}

			// Putting the transaction on the back stack lets Back undo it and dismiss the dialog.
			ft.addToBackStack(null);

			// add the dialog
			ConfirmDeleteDialogFragment df = ConfirmDeleteDialogFragment
					.newInstance(weeknumber);
			df.show(ft, "dialog");

			break;
		}
	}

	@Override
	public void onWeightItemDeleted(long week) {
		// The fragment deletes from the database and the list; a new SummaryFragment then replaces
		// it and reloads from the database.
		mSummaryFragment.onWeightItemDeleted(week);
		swapSummaryFragment();
	}

	@Override
	public void onWeightItemUpdated(WeightItem item) {
		// Items arrive in pounds, and a cleared field arrives with weight 0 and the dropped flag
		// set; both go through updateWeight.
		DataBaseHelper.getInstance(getApplicationContext()).updateWeight(item);
	}

	private void animatedStartActivity() {
		final Intent intent = new Intent(getApplicationContext(),
				WeightHelp.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		ActivitySwitcher.animationOut(findViewById(R.id.container),
				getWindowManager(), new AnimationFinishedListener() {
					@Override
					public void onAnimationFinished() {
						startActivity(intent);
						// This activity closes only after the animation ends and the help screen
						// is started.
						finish();
					}
				});
	}

	private void swapScaleFragment() {
		if (_weight.get() == null || _weight.get().isFinishing()) {
			return;
		}
		
		// make Summary button visible
		mSummaryButton.setVisibility(View.VISIBLE);
		// make Scale button invisible
		mScaleButton.setVisibility(View.GONE);
		mGraphButton.setVisibility(View.VISIBLE);
		
		ScaleFragment fragment = new ScaleFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, fragment);
		// Allows the swap after state has been saved without an exception; the change may then be
		// lost if the activity is restored.
		ft.commitAllowingStateLoss();
	}

	private void swapSummaryFragment() {
		if (_weight.get() == null || _weight.get().isFinishing()) {
			return;
		}
		// make Summary button invisible
		mSummaryButton.setVisibility(View.GONE);
		// make Scale button visible
		mScaleButton.setVisibility(View.VISIBLE);
		mGraphButton.setVisibility(View.VISIBLE);
		mSummaryFragment = new SummaryFragment();

		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.fragment_container, mSummaryFragment);
		ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
		FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		FlurryAgent.logEvent("Weight", true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent("Weight");
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ViewGroup viewGroup = null;
		View view = null;
		
		try{
			// If the container or its child is missing, the failure is logged and unbinding is
			// skipped.
			viewGroup = (ViewGroup) findViewById(R.id.container);
			view = viewGroup.getChildAt(0);
		} catch(Exception e){
			Log.w("Cannot find root view to call unbindDrawables on", e);
		}
		
		if (view != null){
			unbindDrawables(view);
		}
	}
	
	/**
	 * Works depth-first, clearing each background drawable's callback and unbinding every child
	 * before its parent's children are removed. AdapterView is skipped because it does not support
	 * removeAllViews.
	 */
	public static void unbindDrawables(View view){
		if(view.getBackground() != null){
			view.getBackground().setCallback(null);
		}
		if(view instanceof ViewGroup){
            for( int i = 0; i < ((ViewGroup) view).getChildCount(); i++){
                    unbindDrawables(((ViewGroup)view).getChildAt(i));                       
            }
            try{
                    if (!(view instanceof AdapterView))
                            ((ViewGroup)view).removeAllViews();                    
            }catch(Exception e){
                    Log.w("Ignore Exception in unbindDrawables", e);
            }
		}
  }
}
