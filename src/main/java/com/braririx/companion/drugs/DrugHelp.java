/*
 * Shows the drug help text with the shared title bar and background. Back starts DrugInfo and
 * finishes this screen. onResume plays an entry animation on the container view.
 * animatedStartActivity plays the exit animation and starts DrugInfo only when it ends.
 */
package com.braririx.companion.drugs;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.animation.ActivitySwitcher;
import com.braririx.companion.animation.AnimationFinishedListener;

public class DrugHelp extends AbstractPregComp {

	@Override
    public void onBackPressed() {
        
        // Back starts DrugInfo explicitly and finishes this screen.
        startActivity(new Intent(getApplicationContext(), DrugInfo.class));
        
        finish();
        
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        boolean customTitle = requestWindowFeature (Window.FEATURE_CUSTOM_TITLE);
        setTheme(sMommy.getTheme());
        setContentView(R.layout.info_no_scroll);
        
        if (customTitle) {
	        getWindow().setFeatureInt( Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title_bar);
	        TextView textView = (TextView)findViewById(R.id.titlebar_text);
	        textView.setText(getString(R.string.Info));
	        ImageView imageView = (ImageView)findViewById(R.id.titlebar_icon);
	        imageView.setImageResource(R.drawable.drugs_topbar_icon);
        }
        
        setGradientBackground();

		TextView textview = (TextView)findViewById(R.id.info_text_view);
		
		textview.setText(R.string.DRUG_HELP_KEY);
		
	}
	
	@Override
	protected void onResume() {
		
		
		// Runs the entry animation on the container before super.onResume.
		ActivitySwitcher.animationIn(findViewById(R.id.container), getWindowManager());
		
		super.onResume();
	}
	
	private void animatedStartActivity() {
		
		final Intent intent = new Intent(getApplicationContext(), DrugInfo.class);
		
		// The system transition is turned off, so only the ActivitySwitcher animation plays.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		
		ActivitySwitcher.animationOut(findViewById(R.id.container), 
		        getWindowManager(), new AnimationFinishedListener() {

					public void onAnimationFinished() {

						// Starts DrugInfo and finishes only after the exit animation reports it is
						// done.
						startActivity(intent);
						
						finish();
						
						
					}
			
		});
		
	}
	
	
}
