/*
 * Full-screen video player screen that hands the VideoInfo held by the MediaManager singleton to a
 * PlayerViewGroup, then forwards lifecycle events to it. Each onResume calls resume then play,
 * onStop calls pause then stop, onDestroy calls destroy, and back presses go to the player's
 * onBack.
 */
package com.ixberix.tiku.kjcy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.belrefen.zhibo.media.MediaManager;
import com.belrefen.zhibo.media.videoplayer.VideoInfo;
import com.belrefen.zhibo.media.videoplayer.view.PlayerViewGroup;

public final class GdMediaPlayerActivity extends Activity implements
		View.OnClickListener {

	private PlayerViewGroup playerGroup;

	boolean started = false;

	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// setupWindow must run before setContentView because requestWindowFeature throws once
		// content has been added.
		setupWindow( );
		setContentView( R.layout.activity_media_play );
		initPlayer( );
	}

	private void initPlayer( ) {
		playerGroup = (PlayerViewGroup) findViewById( R.id.player_group );
		VideoInfo videoInfo = MediaManager.getInstance( ).videoInfo;
		playerGroup.setVideoInfo(videoInfo);
	}

	@Override
	public void onClick( View v ) {

	}

	private final void setupWindow( ) {

		// Keeps the screen awake while this activity's window is shown, so playback is not
		// interrupted by the display timing out.
		getWindow( ).addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
		requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}

	@Override
	public void onBackPressed( ) {
		// super is not called, so the back key does not finish the activity here; closing is left
		// to the player group.
		playerGroup.onBack( );
	}

	@Override
	protected void onResume( ) {
		super.onResume( );
		playerGroup.resume( );
		playerGroup.play( );
	}

	@Override
	protected void onStop( ) {
		super.onStop( );
		playerGroup.pause( );
		playerGroup.stop( );
	}

	@Override
	protected void onDestroy( ) {
		super.onDestroy( );
		playerGroup.destroy( );
	}

}
