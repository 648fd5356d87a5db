/*
 * Shows one drug's name, other names, categories, uses and risk as an image, text and colour. In
 * onResume the drug comes from the database when the intent is an ACTION_VIEW with a usable path.
 * Otherwise it is the drug onPause last saved under "current_drug_selection". The info button goes
 * to DrugHelp. The call button calls the stored doctor's number, or opens DoctorsNumber when none
 * is set. A Flurry session spans onStart to onStop, and each resume opens a timed "Drug Info"
 * event.
 */
package com.braririx.companion.drugs;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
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
import com.braririx.companion.settings.DoctorsNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugInfo extends AbstractPregComp {
	
	private DrugItem mItem;
	private TextView mTextView;
	private ImageView mImageView;
	
	/**
	 * Risk codes compared against DrugItem.getRisk().
	 */
	private static final int SAFE = 1;
	private static final int NOT_SAFE = 2;
	private static final int UNSURE = 3;
	
	@Override
	public void onClick(View v) {
		
		super.onClick(v);
		
		switch (v.getId()) {
		case R.id.button_info:
			startActivity(new Intent(getApplicationContext(), DrugHelp.class));
			// Finishing here means DrugHelp's back handler brings up a new DrugInfo.
			finish();
			break;
		case R.id.button_call_doctor:
			// A null or empty number sends the user to enter one first.
			if (sMommy.getDoctorsNumber() == null || sMommy.getDoctorsNumber().length() == 0) {
				startActivity(new Intent(getApplicationContext(), DoctorsNumber.class));
			} else {
				callDoctor(sMommy.getDoctorsNumber());
			}
			
		}
		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean customTitle = requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.drug_info);
        
        if (customTitle) {
	        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
	        TextView textView = (TextView)findViewById(R.id.titlebar_text);
	        textView.setText(getString(R.string.DRUG_TITLE));
	        ImageView imageView = (ImageView)findViewById(R.id.titlebar_icon);
	        imageView.setImageResource(R.drawable.drugs_topbar_icon);
        }
        
        setGradientBackground();
        
        ImageButton imageButton = (ImageButton)findViewById(R.id.button_info);
        imageButton.setOnClickListener(this);
        
        Button btn = (Button)findViewById(R.id.button_call_doctor);
        
        btn.setOnClickListener(this);
        
        Utils.capitalizeButton(btn);
    }
    
    @Override
    protected void onPause() {
    	
    	// Saves the shown drug so that a later resume without a view intent can restore it.
    	Utils.saveObject(getApplicationContext(), mItem, "current_drug_selection");
    	
    	super.onPause();
    }
    
    @Override
    protected void onResume() {
    	
    	super.onResume();
    	
    	mTextView = (TextView)findViewById(R.id.textView1);
    	mImageView = (ImageView)findViewById(R.id.imageView1);
    	
    	Intent intent = getIntent();
	
		String action = intent.getAction();
		
		// The default is an empty item, kept when the view URI has fewer than two path segments;
		// its null name and risk 0 then reach the code below.
		mItem = new DrugItem();
		
		if (action != null && action.equals(Intent.ACTION_VIEW)) {

			List<String> pathSegments = intent.getData().getPathSegments();
			
			if (pathSegments.size() > 1) {
				
				// The second segment is lowercased and looked up in the current language: a path
				// /x/Aspirin looks up aspirin.
				mItem = DataBaseHelper.getInstance(getApplicationContext()).getDrug(pathSegments.get(1).toLowerCase(), sLanguage);
				
			}
			
		} else {
			
			// Restore the last selected drug
			mItem = (DrugItem)Utils.loadObject(getApplicationContext(), "current_drug_selection");
					
		}
		
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("name", mItem.getName());
		
		FlurryAgent.logEvent("Drug Info", parameters, true);
		
		((TextView)findViewById(R.id.title)).setText(mItem.getName());
		((TextView)findViewById(R.id.alias)).setText(mItem.getOtherNames());
		((TextView)findViewById(R.id.category)).setText(mItem.getCategories());
		((TextView)findViewById(R.id.use)).setText(mItem.getUses());
		
		
		// A risk outside 1 to 3 matches no case, so the image, text and bottom layout stay as they
		// were.
		switch (mItem.getRisk()) {
		case SAFE:
			mImageView.setImageResource(R.drawable.belly_safe);
			mTextView.setText(R.string.DRUG_SAFE_KEY);
			// Green, red and blue for safe, not safe and unsure.
			mTextView.setTextColor(Color.GREEN);
			
			// The bottom layout is shown only for UNSURE.
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			
			break;
		case NOT_SAFE:
			mImageView.setImageResource(R.drawable.belly_notsafe);
			mTextView.setText(R.string.DRUG_NOTSAFE_KEY);
			mTextView.setTextColor(Color.RED);
			
			findViewById(R.id.layout_bottom).setVisibility(View.GONE);
			
			break;
		case UNSURE:
			mImageView.setImageResource(R.drawable.belly_unsure);
			mTextView.setText(R.string.DRUG_UNSURE_KEY);
			mTextView.setTextColor(Color.BLUE);
			
			// Reduce font size for Spanish
			if (sLanguage.equals("es")) {
				
				// setTextSize(float) uses scaled pixels, so this is 14sp.
				mTextView.setTextSize(14);
				
			}
			
			findViewById(R.id.layout_bottom).setVisibility(View.VISIBLE);
			
			break;
		}

    }
    
	private void animatedStartActivity() {
		
		final Intent intent = new Intent(getApplicationContext(), DrugHelp.class);
		
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		// Waits for the exit animation to finish before starting DrugHelp and finishing this
		// screen.
		ActivitySwitcher.animationOut(findViewById(R.id.container), 
		        getWindowManager(), new AnimationFinishedListener() {

					public void onAnimationFinished() {

						startActivity(intent);
						
						finish();
						
						
					}
			
		});
		
		
		
	}
	
	@Override
    protected void onStart() {
    	super.onStart();
    	
    	// Turns Flurry event logging on before the session starts.
    	FlurryAgent.setLogEvents(true);
    	
    	//start Flurry with the specified Application ID
    	FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
    }
	
    @Override
    protected void onStop() {
    	super.onStop();
    	
    	//Log end of the event "Drug Info"
    	FlurryAgent.endTimedEvent("Drug Info");
    	//Stop Flurry session
    	FlurryAgent.onEndSession(this);
    	
    }
    
    @Override
    public void onBackPressed() {
        
        // Back opens the Drugs screen explicitly and finishes this one.
        startActivity(new Intent(getApplicationContext(), Drugs.class));
        
        finish();
        
    }
    
}
