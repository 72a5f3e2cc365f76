/*
 * Sets up a full-screen, landscape VR video screen and starts playing a video. onCreate stacks the
 * video view and the VRMediaController overlay as content views. It then builds a
 * PlaybackController that joins that view to the controller, attaches a VideoRenderer that reads
 * from the playback, and starts the first URL passed in the intent. Taps on the view and cardboard
 * triggers both go to playback.onTrigger. Lifecycle callbacks pause and release the same playback
 * instance.
 */
package com.youku.vr.player;

import android.app.ActionBar;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.youku.vr.GvrActivity;
import com.youku.vr.GvrView;
import com.google.vrtoolkit.cardboard.widgets.common.VrEventListener;
import com.google.vrtoolkit.cardboard.widgets.common.YoukuVrVideoView;
import com.youku.vr.player.render.VideoRenderer;

/**
 *实现播放逻辑，mediacontroller响应事件，用playback控制mediaplayer
 */
public class PlayActivity extends GvrActivity {

	private YoukuVrVideoView videoView;
	private VideoRenderer renderer;
	private VRMediaController mediaController;
	private PlaybackController playback;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before super.onCreate and before any content view is
		// added, because a window feature cannot be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		videoView = new YoukuVrVideoView(this);
		addContentView(videoView, new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

		videoView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE);
		setGvrView(videoView);
		
	    // The listener reads the playback field only when it fires, so it works even though
	    // playback is assigned further down in onCreate.
	    videoView.setEventListener(new VrEventListener() {
	        @Override public void onClick() {
	          playback.onTrigger();
	        }
	      });

		mediaController = new VRMediaController(this);
		mediaController.setActivityListener(new VRMediaController.ActivityListener() {
			@Override
			public void onVrModeChanged(boolean enable) {
			}

			@Override
			public void onShareClicked() {
			}

			@Override
			public void onFavoriteClicked() {

			}

			@Override
			public void onBackClicked() {
				onBackPressed();
			}
		});
		addContentView(mediaController, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// getVideoView returns the videoView created above, so this turns off VR mode, the marker
		// and the settings button on the view that is showing.
		setupCardboardView(getVideoView());

		// Create playback controller.
		playback = new PlaybackController(this, getVideoView());
		playback.setMediaController(mediaController);
		playback.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d("VrPlayer", "onError:" + what + " " + extra);
				playback.handleError();
				// Returning false tells MediaPlayer the error was not handled, so it goes on to
				// call the completion listener, which is empty here.
				return false;
			}
		});
        playback.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

            }
        });
        
		renderer = new VideoRenderer(this, playback);
		setRenderer(renderer);

		setConvertTapToTrigger(true);
		setScreenAlwaysOn(true);

		// Called last, once the controller, playback, listeners and renderer are all wired,
		// because startPlayback uses both mediaController and playback.
		startPlayback();
	}

	/**
	 * Turns off VR mode, the alignment marker and the settings button of the cardboard view.
	 */
	public void setupCardboardView(GvrView cardboardView) {
		cardboardView.setVRModeEnabled(false);
		cardboardView.setAlignmentMarkerEnabled(false);
		cardboardView.setSettingsButtonEnabled(false);
	}

	protected void setRenderer(VideoRenderer renderer) {
		videoView.setRenderer(renderer);
	}

	public YoukuVrVideoView getVideoView() {
		return videoView;
	}

	public void startPlayback() {
		mediaController.showLoading();
		// The intent must carry a non-empty "url_list" string array; only its first entry is
		// played.
		String list[] = getIntent().getStringArrayExtra("url_list");
		Log.d("VrPlayer", list[0]);
		playback.setVideoPath(list[0]);
		playback.start();
	}

	@Override
	public void onCardboardTrigger() {
		playback.onTrigger();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The playback is released only after the superclass has finished its own teardown.
		playback.release();
	}
	@Override
	public void onPause() {
		super.onPause();
		playback.pause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Because of short-circuit evaluation, the playback sees a key only when the superclass
		// did not consume it.
		return super.onKeyDown(keyCode, event) || playback.onKeyDown(keyCode, event);
	}
}
