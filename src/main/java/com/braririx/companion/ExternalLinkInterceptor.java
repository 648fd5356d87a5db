/*
 * Opens a web link carried inside the path of an incoming VIEW intent in a browser and logs it as
 * a Flurry event. onStart rebuilds the link and launches it once. linkOpened makes the next
 * onStart, when the user comes back, finish the activity instead.
 */
package com.braririx.companion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.flurry.android.FlurryAgent;

import java.util.List;

public class ExternalLinkInterceptor extends Activity
{		
	boolean linkOpened; 
	@Override 
	protected void onStart()
	{
		super.onStart();
				
		FlurryAgent.setLogEvents(true); 
	    FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
		
		
		Intent intent = getIntent();
		String action = intent.getAction();
		if (action != null && action.equals(Intent.ACTION_VIEW)){     
			  Uri data = intent.getData();     
			  List<String> segments = data.getPathSegments();
			  if (segments.size() > 1) {
				  // Get the base url
				  String link = segments.get(1) + "//";
				  // Reconstruct the main part of the url
				  for(int i=2; i< segments.size(); i++) {
					  link = link + segments.get(i);
					  
					  if(i != segments.size()-1)
						  link = link + "/";				  
				  }
										  
				  if(! linkOpened) {
					  Uri target = Uri.parse(link);
					  // Only http and https targets are launched; anything else finishes at once.
					  if (!isWebLink(target)) {
						  this.finish();
						  return;
					  }
					  FlurryAgent.logEvent(link);
					  Log.v("pc",link);
					  Intent launchIntent = new Intent(Intent.ACTION_VIEW, target);
					  // BROWSABLE limits the launch to activities that accept links from a
					  // browser.
					  launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
					  this.startActivity(launchIntent);
					  linkOpened = true;
				  }
				  else {
					  this.finish();
				  }
			  }
		}
	}

	private static boolean isWebLink(Uri uri)
	{
		String scheme = uri.getScheme();
		return scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Reset for each new instance so that the first onStart opens the link.
		linkOpened = false;
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
