/*
 * Plays the chosen week's video full screen with standard playback controls, and closes when
 * playback ends. The address comes from YourBabyAndYourBody.clipAndURIForWeek for the "week"
 * extra, using only the second array element. onStart and onStop bracket the viewing with a timed
 * analytics event that carries the week.
 */
package com.braririx.companion.status;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.MediaController;
import android.widget.VideoView;

import com.flurry.android.FlurryAgent;
import com.braririx.companion.AbstractPregComp;
import com.braririx.companion.R;
import com.braririx.companion.Utils;

import java.util.HashMap;
import java.util.Map;

public class FullScreenVideo extends AbstractPregComp implements
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    
	VideoView mVideoView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_video);
        
        Intent myIntent = getIntent();
        int week = myIntent.getExtras().getInt("week");
        // Only element 1, the address, is used here; element 0 is ignored.
        String[] clipAndURI = YourBabyAndYourBody.clipAndURIForWeek(week);
        String uri = clipAndURI[1];
        Uri videoUri = Uri.parse(uri);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        // The MediaController adds a play, pause and seek overlay tied to this view.
        mVideoView.setMediaController(new MediaController(this));
        mVideoView.requestFocus();
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        // Listeners are set before the address, so the completion callback is in place before
        // playback can begin. Calling start() before preparation finishes makes VideoView begin
        // once it is ready.
        mVideoView.setVideoURI(videoUri);
        mVideoView.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Closing when the clip ends returns the user to the screen that opened this one.
        finish();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, Utils.FLURRY_APP_ID);
        Map <String, String> map = new HashMap<String, String>();
        
        Intent myIntent = getIntent();
        // Reads the same "week" extra as onCreate, so the logged week matches the clip that is
        // playing.
        int week = myIntent.getExtras().getInt("week");
        map.put("week", String.valueOf(week));
        
        FlurryAgent.logEvent("Status: Full Screen Video", map, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The name must match the one given to logEvent in onStart for the timed event to close.
        FlurryAgent.endTimedEvent("Status: Full Screen Video");
        FlurryAgent.onEndSession(this);
    }
}
