/*
 * Overlay of player controls that drives a PlayerControl and reports button presses to an
 * ActivityListener, or to a LiveEventListener in live mode. Nearly all timing runs through one
 * Handler. It posts delayed auto-hide messages, polls the position every half second while shown,
 * debounces seek requests by 100 ms and shows or hides the loading spinner after buffering delays.
 * The player must be set with setMediaPlayer before the controller is used. When player is null,
 * hide does nothing and progress updates return early.
 */
package com.youku.vr.player;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 实现用户交互，cardboard视频播放的controller 
 */
public class VRMediaController extends FrameLayout {

	private PlayerControl player;
	private Context context;
	private ProgressBar loadingView;
	private boolean visible;

	/**
	 * Last position read from the player in milliseconds, refreshed by the progress message;
	 * getCurrentPosition returns this cached value rather than asking the player.
	 */
	private int position;
	private boolean isLive;
	private boolean buffering = false;
	/**
	 * True while the user drags the seek bar; it stops the polling loop and updateProgress from
	 * moving the bar under the finger.
	 */
	private boolean seeking;
	// 1 initially, 2 while loading is shown, 3 after loading is hidden or no network
	private int state = 1;

	private View rootView;
	private String title;
	/**
	 * Time of the last VR toggle, used to ignore cardboard clicks that come within 1.5 s of it.
	 */
	private long lastVrToggleTime;
	private View topArea;
	private View bottomArea;

	private SeekBar seekBar;
	private TextView titleView;
	private TextView durationView;
	private ImageView backButton;
	private TextView currentTimeView;
	private ImageView pauseButton;
	private ImageView favoriteButton;
	private ImageView cardboardButton;
	private ImageView shareButton;
	private LinearLayout liveFlag;

	private TextView noWifiHint;
	private TextView noWifiPlay;
	private TextView noNetHint;

	private ActivityListener activityListener;
	private LiveEventListener liveListener;
	/**
	 * Shared buffer for formatTime; formatter appends into builder, so builder is cleared before
	 * each use.
	 */
	StringBuilder builder;
	Formatter formatter;

	private CharSequence playText;
	private CharSequence pauseText;

	public interface PlayerControl {
		void start();

		void seekTo(int pos);

		void pause();

		int getDuration();

		int getPosition();

		boolean isPlaying();

		int getBufferPercent();

		void switchVrMode();

		boolean isVrEnabled();

		void prepareVrSwitch();

		int getPlaybackState();
	}

	public interface ActivityListener {
		void onVrModeChanged(boolean vrMode);

		void onFavoriteClicked();

		void onShareClicked();

		void onBackClicked();
	}

	public interface LiveEventListener {
		void onLiveFavoriteClicked();

		void onLiveBackClicked();

		boolean isLiveFavorite();
	}

	private View.OnClickListener buttonClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.cardboard) {
				// Debounce: a second tap within 1500 ms of the last accepted toggle is dropped.
				// With no player the click does nothing.
				if (System.currentTimeMillis() > (lastVrToggleTime + 1500L)
						&& player != null) {
					player.prepareVrSwitch();
					// The listener gets the new mode, the negation of the current one, before
					// switchVrMode actually flips it.
					activityListener.onVrModeChanged(!player.isVrEnabled());
					player.switchVrMode();
					lastVrToggleTime = System.currentTimeMillis();
					updateVrButton();
					if (!isLive) {
						// Outside live mode the panel is hidden right after a switch.
						hide();
					}
				}
			} else if (id == R.id.back) {
				if (activityListener != null) {
					activityListener.onBackClicked();
				}
			} else if (id == R.id.favorite) {
				if (isLive) {
					if (liveListener != null) {
						liveListener.onLiveFavoriteClicked();
					}
				} else {
					if (activityListener != null) {
						activityListener.onFavoriteClicked();
					}
				}
			} else if (id == R.id.share) {
				if (activityListener != null) {
					activityListener.onShareClicked();
				}
			}
		}
	};

	// Messages: 1 hide, 2 update progress, 3 seek, 4 hide loading unless buffering,
	// 5 hide loading, 6 show loading while buffering
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message message) {
			switch (message.what) {
			case 1: {
				hide();
				break;
			}
			case 2: {
				// Position is only refreshed while playing; when paused the loop keeps running but
				// reuses the last value.
				if (player != null && player.isPlaying()) {
					position = player.getPosition();
					if (!seeking && visible) {
						updateProgress();
					}
				}
				// Reschedules itself so ticks land on half-second boundaries of playback time. For
				// example, position 1230 gives a delay of 500 - 230 = 270 ms, so the next read
				// falls near 1500. It runs until stopUpdating removes it.
				sendMessageDelayed(obtainMessage(2), 500 - (position % 500));
				break;
			}
			case 3: {
				if (player != null) {
					// The target time in ms comes in arg1, set by the seek bar listener.
					int valueToSeek = message.arg1;
					player.seekTo(valueToSeek);
				}
				break;
			}
			case 4: {
				// Skipped if buffering has started again, so the spinner stays up during a stall.
				if (!buffering) {
					hideLoading();
				}
				break;
			}
			case 5: {
				hideLoading();
				break;
			}
			case 6: {
				// Posted 500 ms after startBuffering; the spinner only appears if buffering is
				// still going then, so short stalls show nothing.
				if (buffering) {
					showLoading();
				}
				break;
			}
			default:
				break;
			}
		}
	};
	private Rect touchRect = null;

	/**
	 * The layout-inflation constructor does not inflate; the child layout is added in
	 * onFinishInflate.
	 */
	public VRMediaController(Context cxt, AttributeSet attrs) {
		super(cxt, attrs);
		context = cxt;
	}

	/**
	 * 控制面板根component
	 */
	public VRMediaController(Context cxt) {
		// The code-built constructor inflates the layout into this frame at once and binds its
		// children.
		super(cxt, null);
		context = cxt;
		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vr_player_controller, this);
		bindViews(rootView);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.vr_player_controller, this);
		bindViews(rootView);
	}

	public void setTitle(String title) {
		this.title = title;
		if (titleView != null) {
			titleView.setText(this.title);
		}
	}

	public void setFavorite(boolean favor) {
		if (favoriteButton != null) {
			if (favor) {
				favoriteButton.setImageResource(R.drawable.ic_favorite_highlight);
			} else {
				favoriteButton.setImageResource(R.drawable.ic_favorite);
			}
		}
	}

	/**
	 * Refreshes both buttons from the new player; updateVrButton dereferences player, so a
	 * non-null player is expected.
	 */
	public void setMediaPlayer(PlayerControl player) {
		this.player = player;
		updatePlayPauseButton();
		updateVrButton();
	}

	public void setLoadingView(ProgressBar loadingView) {
		this.loadingView = loadingView;
	}

	/**
	 * mediacontroller相关的事件listener initialized in videoplayer activity
	 */
	public void setActivityListener(ActivityListener activityListener) {
		this.activityListener = activityListener;
	}

	/**
	 * Starts the self-rescheduling progress loop in message 2.
	 */
	public void startUpdating() {
		handler.sendEmptyMessage(2);
	}

	public void stopUpdating() {
		handler.removeMessages(2);
	}

	public int getCurrentPosition() {
		return position;
	}

	private void bindViews(View rootView) {
		playText = "Play";
		pauseText = "Pause";

		pauseButton = (ImageView) rootView.findViewById(R.id.pause);
		if (pauseButton != null) {
			pauseButton.requestFocus();
			pauseButton.setOnClickListener(pauseClickListener);
		}

		seekBar = (SeekBar) rootView.findViewById(R.id.mediacontroller_progress);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(seekListener);
			// Progress is kept in thousandths of the duration, so 1000 means the end.
			seekBar.setMax(1000);
		}

		favoriteButton = (ImageView) rootView.findViewById(R.id.favorite);
		shareButton = (ImageView) rootView.findViewById(R.id.share);
		backButton = (ImageView) rootView.findViewById(R.id.back);
		cardboardButton = (ImageView) rootView.findViewById(R.id.cardboard);
		titleView = (TextView) rootView.findViewById(R.id.video_title);

		topArea = rootView.findViewById(R.id.top_area);
		bottomArea = rootView.findViewById(R.id.bottom_area);

		cardboardButton.setOnClickListener(buttonClickListener);
		backButton.setOnClickListener(buttonClickListener);
		favoriteButton.setOnClickListener(buttonClickListener);
		shareButton.setOnClickListener(buttonClickListener);
		titleView.setText(title);

		durationView = (TextView) rootView.findViewById(R.id.time);
		currentTimeView = (TextView) rootView.findViewById(R.id.time_current);
		builder = new StringBuilder();
		formatter = new Formatter(builder, Locale.getDefault());

		visible = false;
		noWifiHint = (TextView) rootView.findViewById(R.id.no_wifi_hint);
		noWifiPlay = (TextView) rootView.findViewById(R.id.no_wifi_play);
		noNetHint = (TextView) rootView.findViewById(R.id.no_net_hint);
		liveFlag = (LinearLayout) rootView.findViewById(R.id.live_flag);
		// The panel starts hidden; showAndSchedule makes it visible.
		setVisibility(View.INVISIBLE);
	}

	public void showWithDefaultTimeout() {
		showFor(5000);
	}

	public void showFor(int timeout) {
		showAndSchedule(timeout, false);
	}

	/**
	 * If timeout is non-zero, any pending hide is replaced by one after timeout ms. If timeout is
	 * 0 and forever is true, any pending hide is cancelled. If timeout is 0 and forever is false,
	 * an earlier pending hide is left as it is.
	 */
	public void showAndSchedule(int timeout, boolean forever) {
		if (!visible) {
			updateProgress();
			if (pauseButton != null) {
				pauseButton.requestFocus();
			}
			setVisibility(VISIBLE);
			visible = true;
		}
		updatePlayPauseButton();
		final Message msg = handler.obtainMessage(1);
		if (timeout != 0) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(msg, timeout);
		} else if (forever) {
			handler.removeMessages(1);
		}
	}

	public boolean isShowing() {
		return visible;
	}

	public void hide() {
		if (visible) {
			// Never hides with no player or while playback state is 5, so the panel stays up in
			// that state.
			if (player != null
					&& player.getPlaybackState() != 5) {
				setVisibility(GONE);
				visible = false;
			}
		}
	}

	/**
	 * Sets state 2, which onSeekTo checks so it does not show the spinner twice. The pause button
	 * is hidden while loading.
	 */
	public void showLoading() {
		state = 2;
		if (loadingView != null) {
			if (loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(View.GONE);
		}
	}

	public void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
		}
		if (pauseButton != null) {
			pauseButton.setVisibility(View.VISIBLE);
		}
		// State 3 means loading has finished; showNoNetHint sets it too.
		state = 3;
	}

	public void setIsLive(boolean isLive) {
		this.isLive = isLive;
	}

	public boolean getIsLive() {
		return isLive;
	}

	/**
	 * Acts only after setIsLive(true); it locks the seek bar and hides the time labels, because
	 * live streams have no fixed position.
	 */
	public void enterLiveMode() {
		if (isLive) {
			disableSeekBar();
			liveFlag.setVisibility(View.VISIBLE);
			if (isLive) {
				favoriteButton
						.setImageDrawable(getResources().getDrawable(
								R.drawable.live_player_detail_selector));
			}
			if (durationView != null) {
				durationView.setVisibility(View.GONE);
			}
			if (currentTimeView != null) {
				currentTimeView.setVisibility(View.GONE);
			}
			setVisibility(View.VISIBLE);
		}
	}

	public void setLiveEventListener(LiveEventListener liveListener) {
		this.liveListener = liveListener;
	}

	/**
	 * Outside live mode callers get null even if a live listener was set.
	 */
	public LiveEventListener getLiveEventListener() {
		return isLive ? liveListener : null;
	}

	public void disableSeekBar() {
		if (seekBar != null) {
			// The seek bar max is 1000 and the value is clamped to it, so the bar shows as full.
			seekBar.setProgress(100000);
			seekBar.setEnabled(false);
		}
	}

	public void scheduleHideLoading() {
		handler.removeMessages(4);
		// A delay of 0 still runs through the handler, after messages already in the queue.
		handler.sendEmptyMessageDelayed(4, 0);
	}

	public void startBuffering() {
		buffering = true;
		handler.removeMessages(6);
		// Replaces any pending show, so repeated calls restart the 500 ms wait.
		handler.sendEmptyMessageDelayed(6, 500);
	}

	public void stopBuffering() {
		buffering = false;
		handler.removeMessages(5);
		// The hide is posted unconditionally; unlike message 4, it does not check buffering.
		handler.sendEmptyMessageDelayed(5, 500);
	}

	public void onSeekTo(long time) {
		// Any seek shows the spinner unless loading is already shown.
		if (state != 2) {
			showLoading();
		}
	}

	/**
	 * 提示无wifi，显示提示
	 */
	public void showNoWifiHint() {
		showWithDefaultTimeout();
		noWifiHint.setVisibility(View.VISIBLE);
	}

	public void hideNoWifiHint() {
		hide();
		noWifiHint.setVisibility(View.GONE);
	}

	public void showNoWifiPlay() {
		noWifiPlay.setVisibility(View.VISIBLE);
	}

	public void hideNoWifiPlay() {
		noWifiPlay.setVisibility(View.GONE);
	}

	public void showNoNetHint() {
		// Shows the panel with no new timeout.
		showFor(0);
		state = 3;
		noNetHint.setVisibility(View.VISIBLE);
	}

	public TextView get_play_no_wifi() {
		return noWifiPlay;
	}

	public void hidePauseButton() {
		if (pauseButton != null) {
			pauseButton.setVisibility(View.GONE);
			// Clearing the field makes every later pause-button update, and showLoading or
			// hideLoading, skip it for good.
			pauseButton = null;
		}
	}

	private String formatTime(int timeMs) {
		// Example: 3725000 ms is 3725 s, which is 1 h, 2 min and 5 s, giving "1:02:05"; 65000 ms
		// gives "01:05".
		int totalSeconds = timeMs / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		builder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter
				.format("%02d:%02d", minutes, seconds).toString();
	}

	private int updateProgress() {
		if (player == null || seeking) {
			return 0;
		}
		int currentPosition = position;
		int duration = player.getDuration();
		if (seekBar != null) {
			if (duration > 0) {
				// Long arithmetic keeps 1000 * position from overflowing int past about 35
				// minutes. For example, 30000 of 120000 ms gives 250. A zero or unknown duration
				// leaves the bar as it is.
				long pos = 1000L * currentPosition / duration;
				seekBar.setProgress((int) pos);
			}
			int percent = player.getBufferPercent();
			// Buffer percent 0 to 100 is scaled to the 0 to 1000 range, so 40 gives 400.
			seekBar.setSecondaryProgress(percent * 10);
		}

		if (durationView != null) {
			durationView.setText("/" + formatTime(duration));
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formatTime(currentPosition));
		}
		return currentPosition;
	}

	/**
	 * Builds the view's bounds in screen coordinates so they match MotionEvent raw coordinates.
	 * The drawing rect gives the size, and its edges are moved by the on-screen location; a view
	 * at (0,600) that is 1920 x 120 gives (0,600,1920,720).
	 */
	public boolean isPointInView(int x, int y, View view) {
		if (touchRect == null) {
			touchRect = new Rect();
		}
		view.getDrawingRect(touchRect);

		int[] location = new int[2];
		// 获取在整个屏幕内的绝对坐标
		view.getLocationOnScreen(location);
		touchRect.left = location[0];
		touchRect.top = location[1];
		touchRect.right = touchRect.right + location[0];
		touchRect.bottom = touchRect.bottom + location[1];

		return touchRect.contains(x, y);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			// Lifting a finger outside both bars of a visible panel hides it. Inside a bar, or
			// while hidden, the event goes to the default handling.
			if (visible) {
				if (isPointInView((int) event.getRawX(), (int) event.getRawY(),
						topArea)
						|| isPointInView((int) event.getRawX(),
								(int) event.getRawY(), bottomArea)) {
					handled = super.onInterceptTouchEvent(event);
				} else {
					hide();
				}
			} else {
				handled = super.onInterceptTouchEvent(event);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (!isPointInView((int) event.getRawX(), (int) event.getRawY(), topArea)
					&& !isPointInView((int) event.getRawX(), (int) event.getRawY(),
							bottomArea)) {
				hide();
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A press inside a bar keeps the panel shown with no new timeout, and a press while
			// hidden shows it the same way.
			if (visible) {
				if (isPointInView((int) event.getRawX(), (int) event.getRawY(),
						topArea)
						|| isPointInView((int) event.getRawX(),
								(int) event.getRawY(), bottomArea)) {
					showFor(0);
				} else {
					handled = super.onInterceptTouchEvent(event);
				}
			} else {
				showFor(0);
			}
			break;
		default:
			handled = super.onInterceptTouchEvent(event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onTrackballEvent(MotionEvent ev) {
		showFor(5000);
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = true;
		int keyCode = event.getKeyCode();
		// Only the first key-down counts, so a held key does not toggle over and over.
		final boolean uniqueDown = event.getRepeatCount() == 0
				&& event.getAction() == KeyEvent.ACTION_DOWN;
		if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
				|| keyCode == KeyEvent.KEYCODE_SPACE) {
			if (uniqueDown) {
				togglePlayPause();
				showFor(5000);
				if (pauseButton != null) {
					pauseButton.requestFocus();
				}
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
			if (uniqueDown && player != null && (!player.isPlaying())) {
				player.start();
				updatePlayPauseButton();
				showFor(5000);
			}
		} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
			if (uniqueDown && player != null && (player.isPlaying())) {
				player.pause();
				updatePlayPauseButton();
				showFor(5000);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
				|| keyCode == KeyEvent.KEYCODE_CAMERA) {
			// Volume and camera keys pass through without showing the panel.
			handled = super.dispatchKeyEvent(event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_MENU) {
			// Back and menu are consumed here and only hide the panel; they return true without
			// dispatching further.
			if (uniqueDown) {
				hide();
			}
		} else {
			showFor(5000);
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	private OnClickListener pauseClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			togglePlayPause();
			showFor(5000);
		}
	};

	private void updatePlayPauseButton() {
		if (pauseButton != null) {
			if (player != null && player.isPlaying()) {
				pauseButton.setImageResource(R.drawable.ic_pause);
				pauseButton.setContentDescription(pauseText);
			} else {
				pauseButton.setImageResource(R.drawable.ic_play);
				pauseButton.setContentDescription(playText);
			}
		}
	}

	public void updateVrButton() {
		if (cardboardButton != null) {
			// Chooses the icon from the player's current VR state, so it must run after
			// switchVrMode.
			cardboardButton
					.setImageResource(player.isVrEnabled() ? R.drawable.ic_vr_enable
							: R.drawable.ic_vr_disable);
		}
	}

	private void togglePlayPause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		} else if (player != null) {
			player.start();
		}
		updatePlayPauseButton();
	}

	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Keeps the panel up for an hour while dragging; onStopTrackingTouch brings it back to
			// 5 s.
			showFor(60 * 60 * 1000);
			seeking = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress,
				boolean fromuser) {
			if (fromuser && player != null) {
				// Maps the bar to a time, for example progress 250 of a 120000 ms video gives
				// 30000 ms.
				long newposition = (long) player.getDuration() * progress
						/ 1000L;
				onSeekTo(newposition);
				Message msg = new Message();
				msg.what = 3;
				msg.arg1 = (int) newposition;
				// Each move replaces the pending seek, so only a position held for 100 ms reaches
				// the player.
				handler.removeMessages(3);
				handler.sendMessageDelayed(msg, 100);
				if (currentTimeView != null) {
					currentTimeView.setText(formatTime((int) newposition));
				}
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			updateProgress();
			seeking = false;
			updatePlayPauseButton();
			showFor(5000);
		}
	};

	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Accessibility services are given this class name for the event and node.
		event.setClassName(VRMediaController.class.getName());
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(VRMediaController.class.getName());
	}
}
