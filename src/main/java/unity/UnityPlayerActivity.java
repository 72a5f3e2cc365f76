/*
 * Hosts a Unity player in a landscape activity and drives it with string messages sent to a
 * "Message" receiver. onCreate builds the player and lays an overlay with a back icon, a spinner
 * and a guide view over it. It sends headset parameters, then parseIntent picks the video from a
 * push click, a URI query or intent extras and hands it to playVideo, which resolves a play URL by
 * download state and store type before sending Play. Public methods such as goBack,
 * getNextVideoUrl, getPreviousVideoUrl, onMediaPlayerError and onVideoPrepare react to playback by
 * fetching adjacent videos or replaying at a lower format level kept in mReduseList. Watch time
 * builds up in mBegintime and mWatchtime across resume, pause and video changes and goes out as
 * broadcasts, while a guide countdown run by mGesturesHandler pauses the player and holds back the
 * spinner.
 */
package unity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.unity3d.player.UnityPlayer;
import com.youku.vr.DeviceProfile;
import com.youku.vr.R;
import com.youku.vr.ScreenMetrics;
import com.youku.vr.VideoFormat;
import com.youku.vr.ViewerProfile;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.Utils.VrDeviceModels;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.share.ShareCallback;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.interactor.NextVideoInteractor;
import com.youku.vr.lite.interactor.PlayFailedInteractor;
import com.youku.vr.lite.interactor.VideoByVidInteractor;
import com.youku.vr.lite.model.NextVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.LiveVideoActivity;
import com.youku.vr.lite.ui.detail.DemandVideoActivity;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.GuideRelativeLayout;

import java.util.HashMap;

public class UnityPlayerActivity extends Activity {

	final String TAG = UnityPlayerActivity.class.getName();

	protected UnityPlayer mUnityPlayer;
	protected View mUnityActivityView;

	/**
	 * True while the last OrientationDetector reading fell inside its window; showVRCountdown
	 * passes it to the guide view.
	 */
	private boolean mIsLand;

	private int mOrientation;

	private OrientationDetector mOrientationDetector;

	/**
	 * Spinner view from the overlay; showLoading and hideLoading toggle it together with the back
	 * icon and divider.
	 */
	View BothEyesLoading;

    /**
     * Set when the video id came from a URI query; goBack then starts the home screen before
     * quitting, as it does for push launches.
     */
    private boolean mIsFromH5 = false;
    /**
     * Start of the current timing span, set on resume and after each video change; mWatchtime sums
     * closed spans in milliseconds until they are broadcast and reset.
     */
    private long mBegintime;
    private long mWatchtime = 0;
    private Video mCurrentVideo;
    private String mCurrentUrl;
    private String mNextUrl;
    private String mPreviousUrl;

	/**
	 * Handler message code for one countdown tick; arg1 carries the seconds left.
	 */
	private static final int UPDATE_VRMODE_COUNTDOWN = 500;
	/**
	 * Delay in milliseconds after which the loading state ends by itself.
	 */
	private static final int DEFAULTLOADINGTIME = 10*1000;

	private final int NO_NEXT_DATA = 1007;

	/**
	 * -1 means no countdown is running; hideLoading and the back-key handlers act differently
	 * while it is zero or more.
	 */
	private int mVRModeCountdown = -1;
	/**
	 * True until onLoadingComplete runs; while it is true, showLoading shows the spinner instead
	 * of hiding it.
	 */
	private boolean mUnityLoading = true;
	/**
	 * Source label used in play reports and Play payloads; it comes from a push string resource,
	 * an H5 string resource or the playSource extra.
	 */
	private String mPlaySource = "";
	private String mFromTab;
	
	/**
	 * Sent along with the current video id to the next and previous lookups and refreshed from
	 * each response; both also travel to the single-screen player.
	 */
	String entryVideoID;
	int mSteps;
	/**
	 * When true, goBack switches to the single-screen player instead of quitting, and onDestroy
	 * skips the watch-time broadcast.
	 */
	boolean changeToSingle = false;
	/**
	 * Play list from the downloadplayList extra, passed to the next and previous interactors.
	 */
	private String[] mDownLoadPlayList;
	/**
	 * True when the current video's status is 6; playVideo then plays a local file, and
	 * onMediaPlayerError makes no format step-down.
	 */
	private boolean mbVideoDownLoad;

	private Video mPreviousVideo;
	private Video mNextVideo;
	
	/**
	 * Non-null when the activity was opened from a push click; goBack then starts the home screen
	 * before quitting.
	 */
	XGPushClickedResult mXGPushClick;
	
	/**
	 * Login state and user id, with the user id falling back to a device uuid; both go into every
	 * UnityVideo payload.
	 */
	boolean isLogin;
	String userId;

	/**
	 * Category for the next and previous lookups; a null, empty or "-1" value is replaced there by
	 * a default for non-panoramic videos.
	 */
	String categoryId = "-1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		getWindow().getAttributes().windowAnimations = -1;

		getWindow().setFormat(PixelFormat.RGBX_8888);

		mUnityPlayer = new UnityPlayer(this);

		// Starting format rates kept in preferences; 8 and 3 are also the first levels that
		// getYoukuFormat and getAliFormat assign.
		PlayerPrefs.setFormatRate(this, 8);
		PlayerPrefs.setAliFormatRate(this, 3);
		
		// Fresh format map for this instance; onDestroy sets it to null and the format helpers
		// recreate it when they find it null.
		mReduseList = new HashMap<String, Integer>();
		// The debug flag from preferences reaches Unity as "1" or "0".
		String tag = CommonUtils.getBooleanPrefAlt(getApplicationContext(), "isDebug", "LiteVr") ? "1" : "0";
		UnityPlayer.UnitySendMessage("Message", "initFromNative", tag);

		mUnityLoading = true;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		// The Unity player is the content view, and initUnityActivityView inflates the overlay as
		// its child, so the player has to exist first.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		initUnityActivityView();

		// Headset parameters go out before the video choice; the orientation listener created
		// afterwards starts only when onResume enables it.
		initHmdParams();

		parseIntent();
		
		mOrientationDetector = new OrientationDetector(getApplicationContext());

	}

	/**
	 * Inflates the overlay once and hides the back icon, divider and spinner. It wires the back
	 * icon to Unity's GoBackAndroid and the guide's close button to hideVRCountdown, then arms the
	 * loading fallback timer.
	 */
	private void initUnityActivityView() {
		if (mUnityActivityView == null) {
			mUnityActivityView = View.inflate(getApplicationContext(),
					R.layout.activity_unity, mUnityPlayer);
		}

		mUnityActivityView.findViewById(R.id.back_icon).setVisibility(View.INVISIBLE);
		mUnityActivityView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
		BothEyesLoading =  mUnityActivityView.findViewById(R.id.BothEyesLoading);
		BothEyesLoading.setVisibility(View.INVISIBLE);

		mUnityActivityView.findViewById(R.id.back_icon).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						UnityPlayer.UnitySendMessage("Message", "GoBackAndroid", "");
					}
				});
		
		// The guide layout may be missing from the overlay, so its close handler is attached only
		// when the view is found.
		mGuideRelativeLayout = (GuideRelativeLayout) mUnityActivityView.findViewById(R.id.guide_layout);
		if (mGuideRelativeLayout != null) {
			mGuideRelativeLayout.findViewById(R.id.close_guide_image).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							hideVRCountdown();
						}
					});
		}
		
		// The handler is created on the main thread; after DEFAULTLOADINGTIME (10 000 ms)
		// onLoadingComplete runs, whether or not another call ended loading earlier.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				onLoadingComplete();
			}
		}, DEFAULTLOADINGTIME);

	}

	/**
	 * Ends the loading state for good; every later showLoading call only hides the spinner.
	 */
	public void onLoadingComplete() {
		mUnityLoading = false;
		hideLoading();
	}

	/**
	 * View changes are posted with runOnUiThread, so callers off the UI thread can use this
	 * method.
	 */
	public void showLoading() {
		if(!mUnityLoading) {
			hideLoading();
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mUnityActivityView.findViewById(R.id.back_icon).setVisibility(View.INVISIBLE);
					mUnityActivityView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
					BothEyesLoading.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	//隐藏左慢慢转的loading
    private void hideLoading() {
    	// While the guide countdown runs (mVRModeCountdown >= 0), the spinner and back icon are
    	// left as they are; hideVRCountdown resets the counter to -1 and then calls showLoading,
    	// which brings this back into effect.
    	if (mVRModeCountdown < 0) {
    		runOnUiThread(new Runnable() {
    			
    			@Override
    			public void run() {
    				mUnityActivityView.findViewById(R.id.back_icon).setVisibility(View.VISIBLE);
    				mUnityActivityView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
    				BothEyesLoading.setVisibility(View.GONE);
    			}
    		});
    	}
    }
	
	/**
	 * Countdown ticker: each UPDATE_VRMODE_COUNTDOWN message stores arg1 and sends itself again
	 * one second later with arg1 - 1. Starting from 3 the values are 3, 2, 1, 0, and about four
	 * seconds in they reach -1, which calls hideVRCountdown.
	 */
	Handler mGesturesHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_VRMODE_COUNTDOWN:
				mVRModeCountdown = msg.arg1;
				if (mVRModeCountdown >= 0) {
					Message message = mGesturesHandler.obtainMessage(UPDATE_VRMODE_COUNTDOWN);
					message.arg1 = mVRModeCountdown - 1;
					mGesturesHandler.sendMessageDelayed(message,1000);
				} else {
					hideVRCountdown();
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	private GuideRelativeLayout mGuideRelativeLayout;
	/**
	 * Starts the countdown at 3 with an immediate tick. On the UI thread it shows the guide for
	 * the current orientation and pauses the player until hideVRCountdown resumes it.
	 */
	private void showVRCountdown() {
		mVRModeCountdown = 3;
		Message message = mGesturesHandler.obtainMessage(UPDATE_VRMODE_COUNTDOWN);
		message.arg1 = mVRModeCountdown;
		mGesturesHandler.sendMessage(message);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mGuideRelativeLayout.setVisibility(View.VISIBLE);
				mGuideRelativeLayout.showGuide(mIsLand);
				mGuideRelativeLayout.setIsLand(mIsLand);
				if (mUnityPlayer != null) {
					mUnityPlayer.pause();
				}
			}
		});
	}

	/**
	 * Pending ticks are removed first so that no later tick starts the countdown again. The UI
	 * part hides the guide, marks the countdown stopped, reruns showLoading so the spinner matches
	 * the loading state, and resumes the player.
	 */
	private void hideVRCountdown() {
		mGesturesHandler.removeMessages(UPDATE_VRMODE_COUNTDOWN);
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mGuideRelativeLayout.setGuideRunning(false);
				mGuideRelativeLayout.setVisibility(View.GONE);
				mVRModeCountdown = -1;
				showLoading();
				if (mUnityPlayer != null) {
					mUnityPlayer.resume();
				}
			}
		});
	}

	/**
	 * 解释activity的传值<br/>
	 */
	private void parseIntent() {
		// Any exception while reading the intent or the push content ends the activity through
		// quit.
		try {
			// A non-null result means a push click opened the activity; its custom content is
			// parsed as JSON with a videoId field.
			mXGPushClick = XGPushManager.onActivityStarted(this);
			
            if (mXGPushClick != null) {
                mPlaySource = getString(R.string.play_error_source_push);
                JSONObject jo = JSONObject.parseObject(mXGPushClick.getCustomContent());
                String pushVideoId = jo.getString("videoId");
                if (pushVideoId != null) {
                    mIsFromH5 = false;
                    getVideoByVid(pushVideoId);
                    showVRCountdown();
                } else {
                    videoError();
                }
			} else {
				// Non-push launch: when no user id is stored, the device uuid stands in.
				isLogin = ServiceLocator.getService(Account.class).isLoggedIn(this);
				userId = PlayerPrefs.getUserId(this);
				if (TextUtils.isEmpty(userId)) {
					userId = CommonUtils.getDeviceUuid(this);
				}
				Intent playIntent = getIntent();
				Bundle bundle = null;
				Uri uri = playIntent.getData();
				String strVid = null;
				entryVideoID = playIntent.getStringExtra("entryVideoID");
				fromThirdPartVideoOnly = playIntent.getBooleanExtra("fromThirdParty", false);
				mSteps = playIntent.getIntExtra("steps", 0);
				// No data URI means an in-app launch, carrying either a bare videoId extra or a
				// bundle with a Video object.
				if (uri == null) {
	                //非h5
					mIsFromH5 = false;
                    mPlaySource = playIntent.getStringExtra("playSource");
					mFromTab = playIntent.getStringExtra("fromTab");
					categoryId = playIntent.getStringExtra("categoryId");
					bundle = playIntent.getBundleExtra("bundle");
					
					if (bundle == null) {
						strVid = playIntent.getStringExtra("videoId");
						// When the caller gives no entry id, the first video played becomes the
						// entry point.
						if (CommonUtils.isStringEmpty(entryVideoID)) {
							entryVideoID = strVid;
						}
						if (strVid == null || CommonUtils.isStringEmpty(strVid)) {
							videoError();
						}else {
							// This path shows no guide; hideVRCountdown here only resumes the
							// player and refreshes the loading state.
							hideVRCountdown();
							getVideoByVid(strVid);
						}
					}else {
						mCurrentVideo = (Video)bundle.get("video");
						isLive = bundle.getBoolean("isLive");
						int seek = bundle.getInt("seek", 0);
						// A bundle without a video opens Unity's home screen with only the user
						// info.
						if (mCurrentVideo == null) {
							showVRCountdown();
							UnityPlayer.UnitySendMessage("Message", "StartHome", new UnityVideo(userId, isLogin).toString());
						}else {
							if (CommonUtils.isStringEmpty(entryVideoID)) {
								entryVideoID = mCurrentVideo.getVideoID();
							}
							showVRCountdown();
							mPlaySource = playIntent.getStringExtra("playSource");
							mDownLoadPlayList = getIntent().getStringArrayExtra("downloadplayList");
							mbVideoDownLoad = mCurrentVideo.getStatus()==6;
							// Bundle launches may start at the seek position and category they
							// carry.
							playVideo(mCurrentVideo, seek, categoryId, false);
						
							if(Youku.isDebugMode() && mCurrentVideo.getUser() != null){
								Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.current_video_user_name)+mCurrentVideo.getUser().name, Toast.LENGTH_SHORT).show();
							}
						}
					}
				}else {
	                //h5过来的
                    mPlaySource = getString(R.string.play_error_source_h5);
					// URI launch: the video id comes from the vid query parameter.
					strVid = uri.getQueryParameter("vid");
					if (strVid == null) {
						videoError();
					}else {
						if (CommonUtils.isStringEmpty(entryVideoID)) {
							entryVideoID = strVid;
						}
                        mIsFromH5 = true;
						getVideoByVid(strVid);
						showVRCountdown();
					}
				}
				Logger.debug(TAG, "-------------isLogin------------" + userId);
				
			}

		} catch (Exception e) {
			quit();
		}
	}

	/**
	 * 根据id获取视频
	 * 
	 * @param strVid
	 */
	private void getVideoByVid(final String strVid) {
		// Fetches the video only when none is loaded; otherwise the loaded video is played from
		// the start and strVid is ignored. A null response does nothing, while an error sends the
		// user home.
		if(mCurrentVideo == null){
			VideoByVidInteractor interactor = new VideoByVidInteractor(getApplicationContext(),new ResponseCallback<Video>() {
	
				@Override
				public void onResponse(Video response) {
					if (response != null) {
						mCurrentVideo = response;
						mbVideoDownLoad = mCurrentVideo.getStatus()==6;
						playVideo(mCurrentVideo, 0, "-1", false);
					}
				}
	
				@Override
				public void onErrorResponse(int status, String message) {
					videoError();
				}
			});
			interactor.loadVideoByVid(strVid);
		}else {
			mbVideoDownLoad = mCurrentVideo.getStatus()==6;
			playVideo(mCurrentVideo, 0, "-1", false);
		}
	}

	/**
	 * Shows a toast, starts the home screen with clear-top and clear-task flags, and finishes this
	 * activity.
	 */
	private void videoError() {
		ToastHelper.show(getApplicationContext(), getString(R.string.video_no_exist), Toast.LENGTH_SHORT);
		Intent intentHomeActivity = new Intent(UnityPlayerActivity.this,
				HomeActivity.class);
        intentHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intentHomeActivity);
		finish();
	}
	
	//视频播放
	int seek;
	/**
	 * Resolves a play URL by one of three paths and sends it to Unity's Play as a UnityVideo
	 * string. A video that is not downloaded and has a store type other than 1 or 2 sends nothing.
	 * In the two network paths the URL arrives later, so Play has not been sent yet when this
	 * method returns.
	 */
	private void playVideo(final Video video, final int seek, final String categoryId, final boolean isNext){
		this.seek = seek;
		if (mbVideoDownLoad) {
			String videoFilePath = "file://" + PlayerPrefs.getVideoFilePath(
					getApplicationContext(), video);
            UnityPlayer.UnitySendMessage("Message", "Play", new UnityVideo(video, videoFilePath, seek, categoryId, isNext, userId, isLogin, mPlaySource, fromThirdPartVideoOnly).toString());
		}else if(video.getStoreType() == 2){
			// Store type 2: the share service returns the URL for the level given by
			// getYoukuFormat; an empty URL sends nothing and a failure sends PlayError.
			ServiceLocator.getService(Share.class).getShareInfo(getApplicationContext(), video.getVideoID(), getYoukuFormat(video.getVideoID()), new ShareCallback() {
				
				@Override
				public void onSuccess(String url) {
					if (!TextUtils.isEmpty(url)) {
						Logger.debug("Unity", "Unity youku url: " + url +" ,  video: " + video.getVideoTitle() + ", seek: " + seek);
						mCurrentUrl = url;
						UnityPlayer.UnitySendMessage("Message", "Play",  new UnityVideo(video, url, seek, categoryId, isNext, userId, isLogin, mPlaySource, fromThirdPartVideoOnly).toString());
					}
				}
				
				@Override
				public void onFailed(int errCode, String errMsg) {
					UnityPlayer.UnitySendMessage("Message", "PlayError", "");
				}
			});
		}else if(video.getStoreType() == 1){
			// Store type 1: the interactor returns a JSON object whose result field holds streams
			// keyed by quality.
			AliPlayUrlInteractor interactor = new AliPlayUrlInteractor(getApplicationContext(), new ResponseCallback() {
				
				@Override
				public void onResponse(Object response) {
					try {
						String url = null;
						org.json.JSONObject object = (org.json.JSONObject)response;
						org.json.JSONObject data = object.getJSONObject("result");
						
						org.json.JSONObject stream_fhd = data.optJSONObject("hd3");
						org.json.JSONObject stream_hd_h265 = data.optJSONObject("hd2");
						org.json.JSONObject stream_hd = data.optJSONObject("hd");
						org.json.JSONObject stream_sd = data.optJSONObject("sd");
						// Non-panoramic videos take the hd path and fall back to sd; panoramic
						// videos let pickStreamUrl choose by the current getAliFormat level.
						if(video.getIsParanoma() == 0) {
							if (stream_hd != null && !TextUtils.isEmpty(stream_hd.optString("path"))) {
								url =  stream_hd.optString("path");
							}else if (stream_sd != null && !TextUtils.isEmpty(stream_sd.optString("path"))) {
								url =  stream_sd.optString("path");
							}
						}else {
							url =  PlayerPrefs.pickStreamUrl(getAliFormat(video.getVideoID()), data, "path");
							Logger.debug("Unity", "Unity ali playUrl: " + url + " ,  video: " + video.getVideoTitle() + ", seek: " + seek);
						}
						
						if (!TextUtils.isEmpty(url)) {
							UnityPlayer.UnitySendMessage("Message", "Play",  new UnityVideo(video, url, seek, categoryId, isNext, userId, isLogin, mPlaySource, fromThirdPartVideoOnly).toString());
						} else {
					           // When no URL was found, a play failure is reported with codes
					           // "1007" and "2".
					           PlayFailedInteractor interactor = new PlayFailedInteractor(UnityPlayerActivity.this, new ResponseCallback() {
				                    @Override
				                    public void onResponse(Object object) {
				                    }

				                    @Override
				                    public void onErrorResponse(int status, String message) {
				                    }
				                });
				                interactor.reportPlayFailed(video.getVideoID(), "1007", "2", "", mPlaySource,video.getVideoTitle());
						}
					} catch (Exception e) {
						// A parsing exception reports code "3", shows a network error dialog and
						// sends PlayError.
						Logger.error("TAG", "err: " + e.getMessage());
						PlayFailedInteractor interactor = new PlayFailedInteractor(UnityPlayerActivity.this, new ResponseCallback() {
			                    @Override
			                    public void onResponse(Object object) {
			                    }

			                    @Override
			                    public void onErrorResponse(int status, String message) {
			                    }
			                });
			                interactor.reportPlayFailed(video.getVideoID(), "1007", "3", "",mPlaySource,video.getVideoTitle());
			                
			                String message = getApplicationContext().getString(R.string.net_error);
			                CommonUtils.showAlertDialog(getApplicationContext(), "",
			                message, true);
			                UnityPlayer.UnitySendMessage("Message", "PlayError", "");
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorResponse(int status, String message) {
					 // A request failure reports the server status and message, shows that message
					 // in a dialog and sends PlayError.
					 PlayFailedInteractor interactor = new PlayFailedInteractor(UnityPlayerActivity.this, new ResponseCallback() {
		                    @Override
		                    public void onResponse(Object object) {
		                    }

		                    @Override
		                    public void onErrorResponse(int status, String message) {
		                    }
		                });
		                interactor.reportPlayFailed(video.getVideoID(), String.valueOf(status), "3", message,mPlaySource,video.getVideoTitle());
		                CommonUtils.showAlertDialog(getApplicationContext(), "",message, true);
		                UnityPlayer.UnitySendMessage("Message", "PlayError", "");
				}
			});
			interactor.loadPlayUrl(video.getVideoID(), video.getTranscodingType());
		}
	}
	
	/**
	 * Both getters return "" or 0 until a video is loaded.
	 */
	public String getVideoTitle() {
		if(mCurrentVideo != null) {
			return mCurrentVideo.getVideoTitle();
		}
		return "";
	}

	public long getVideoDuration() {
		if(mCurrentVideo != null) {
			return (long) mCurrentVideo.getDuration();
		}
		return 0;
	}

	/**
	 * Read from the launch bundle; it decides whether changeSingleMode opens the live player or
	 * the on-demand player.
	 */
	boolean isLive;
	
	/**
	 * From the fromThirdParty extra and forwarded in every Play payload.
	 */
	boolean fromThirdPartVideoOnly;
	/**
	 * 获取下一个视频的url
	 * @param isAutoNext 是否是自动播放
	 */
	private void getNextVideo(final boolean isAutoNext){
		// With the needBack extra, the activity hands control back with result code 1 and finishes
		// without a lookup.
		boolean needBack = getIntent().getBooleanExtra("needBack", false);
		if (needBack) {
			setResult(1, new Intent());
			finish();
		}else {
			// Example: a categoryId of "-1" on a non-panoramic video becomes "224" when the debug
			// preference is set and "13" otherwise; panoramic videos keep "-1".
			if ((TextUtils.isEmpty(categoryId) || categoryId.equals("-1")) 
					&& mCurrentVideo.getIsParanoma() == 0) {
//				只有当前是平屏的才有默认值
				boolean isDebug = CommonUtils.getBooleanPrefAlt(getApplicationContext(), "isDebug", "LiteVr");
				categoryId = isDebug ? "224" : "13";
			}
			
			NextVideoInteractor interactor = new NextVideoInteractor(UnityPlayerActivity.this,new ResponseCallback< NextVideo>() {
				@Override
				public void onResponse(NextVideo response) {
					// Closes the timing span of the old video, broadcasts it as cinema or VR time
					// according to the panoramic flag, and starts a new span before switching.
					mWatchtime += (System.currentTimeMillis() - mBegintime);
					if(mCurrentVideo.getIsParanoma() == 0){
						reportCinemaWatchTimeToUmeng(mWatchtime);
					} else {
						reportVrModelTimeToUmeng(mWatchtime);
					}
					mWatchtime = 0;
					mBegintime = System.currentTimeMillis();
					
					// The response replaces the current video and the entry id and step count used
					// by the following lookup.
					mCurrentVideo = response.video;
					entryVideoID = response.entryVideoID;
					mSteps = response.steps;
					mbVideoDownLoad = mCurrentVideo.getStatus()==6;
					
					if(Youku.isDebugMode() && mCurrentVideo.getUser() != null){
						Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.current_video_user_name)+mCurrentVideo.getUser().name, Toast.LENGTH_SHORT).show();
					}
					
					// isAutoNext becomes the isNext argument of the payload.
					playVideo(mCurrentVideo, 0, "-1", isAutoNext);
				}
				
				@Override
				public void onErrorResponse(int status, String message) {
					// Only status 1007, the same value as NO_NEXT_DATA, triggers ShowEnd; other
					// errors are ignored.
					if (status == 1007) {
						Logger.debug("TAG", "ShowEnd, onErrorResponse: " + message);
						UnityPlayer.UnitySendMessage("Message", "ShowEnd", "");
					}
				}
			}, categoryId, mDownLoadPlayList);
			interactor.loadNextVideo(mCurrentVideo.getVideoID(), entryVideoID, mSteps);
		}
	}

	/**
	 * Posts finish to the UI thread, so callers on any thread can use it.
	 */
	private void quit() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				finish();
			}
		});
	}

	/**
	 * json is parsed as an integer position. In single mode, text that fails to parse gives seek
	 * 0; otherwise reportVideo simply skips the time update.
	 */
	public void goBack(String json){
        Logger.debug("TAG", "message: " + json);
        
        if (!changeToSingle) {
        	reportVideo(json, mCurrentVideo);
        }

		if(changeToSingle){
			int seek = 0;
			if(!TextUtils.isEmpty(json)){
				try {
					seek = Integer.parseInt(json);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			changeSingleMode(seek);
		}else {
			// H5 and push launches start the home screen before quitting; in-app launches only
			// finish.
			if (mIsFromH5 || mXGPushClick != null) {
				Intent intentHomeActivity = new Intent(UnityPlayerActivity.this,
						HomeActivity.class);
		        intentHomeActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
		                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intentHomeActivity);
			}
			quit();
		}
	}
	
	/**
	 * Clears the isVr preference. It then opens the live player with only isLive and playSource,
	 * or the on-demand player with the current video, seek, entry id and steps, and finishes this
	 * activity.
	 */
	public void changeSingleMode(int seek){
		CommonUtils.saveBoolean(this, "isVr", false, "LiteVr");

        Intent intent = null;
		if (isLive) {
			intent = new Intent();
			intent.setComponent(new ComponentName(this, LiveVideoActivity.class));
			intent.putExtra("isLive", true);
			intent.putExtra("playSource", mPlaySource);
		}else {
			intent = new Intent();
			intent.setComponent(new ComponentName(this, DemandVideoActivity.class));
            Bundle bundle = new Bundle();
            bundle.putParcelable("video", mCurrentVideo);
			intent.putExtra("videoId", mCurrentVideo.getVideoID());
			intent.putExtra("playSource", mPlaySource);
			intent.putExtra("bundle", bundle);
			intent.putExtra("seek", seek);
			if (entryVideoID != null) {
				intent.putExtra("entryVideoID", entryVideoID);
			}
			intent.putExtra("steps", mSteps);
		}
		
		intent.putExtra("packageName", getPackageName());
		startActivity(intent);
		quit();
	}

	/**
	 * Adds the elapsed span to mWatchtime without broadcasting it, and only when json parses to an
	 * integer other than -1 while a video is loaded. Example: "5300" adds now minus mBegintime,
	 * while "abc" leaves seek at -1 and changes nothing.
	 */
	private void reportVideo(String json, Video video) {
    	int seek = -1;
    	if (json != null) {
    		try {
    			seek = Integer.parseInt(json);
    		} catch (NumberFormatException e) {
    			e.printStackTrace();
    		}
    	}
        if (seek != -1 && video != null) {
        	mWatchtime += (System.currentTimeMillis() - mBegintime);
        	mBegintime = System.currentTimeMillis();
        }
    	
    }
	
	/**
	 * Mirrors getNextVideo but calls loadPreviousVideo, has no needBack exit and always plays with
	 * isNext set to false.
	 */
	private void getPreviousVideo(){
		if ((TextUtils.isEmpty(categoryId) || categoryId.equals("-1")) 
				&& mCurrentVideo.getIsParanoma() == 0) {
//			只有当前是平屏的才有默认值
			boolean isDebug = CommonUtils.getBooleanPrefAlt(getApplicationContext(), "isDebug", "LiteVr");
			categoryId = isDebug ? "224" : "13";
			
		}
		NextVideoInteractor interactor = new NextVideoInteractor(UnityPlayerActivity.this,new ResponseCallback< NextVideo>() {
			@Override
			public void onResponse(NextVideo response) {
				mWatchtime += (System.currentTimeMillis() - mBegintime);
				if(mCurrentVideo.getIsParanoma() == 0){
					reportCinemaWatchTimeToUmeng(mWatchtime);
				} else {
					reportVrModelTimeToUmeng(mWatchtime);
				}
				mWatchtime = 0;
				mBegintime = System.currentTimeMillis();
				
				mCurrentVideo = response.video;
				entryVideoID = response.entryVideoID;
				mSteps = response.steps;
				mbVideoDownLoad = mCurrentVideo.getStatus()==6;
				
				if(Youku.isDebugMode() && mCurrentVideo.getUser() != null){
					Toast.makeText(getApplicationContext(), getApplicationContext().getResources().getString(R.string.current_video_user_name)+mCurrentVideo.getUser().name, Toast.LENGTH_SHORT).show();
				}

				playVideo(mCurrentVideo, 0, "-1", false);
			}
			
			@Override
			public void onErrorResponse(int status, String message) {
				if (status == 1007) {
					UnityPlayer.UnitySendMessage("Message", "ShowEnd", "");
				}
			}
		}, categoryId, mDownLoadPlayList);
		interactor.loadPreviousVideo(mCurrentVideo.getVideoID(), entryVideoID, mSteps);
	}

	/**
	 * Broadcasts a play count, then reads timePlayed and isAuto from the JSON; malformed JSON is
	 * swallowed and leaves isAutoNext false. The returned string is always empty, and the next URL
	 * reaches Unity later through playVideo.
	 */
	public String getNextVideoUrl(final String json) {
		reportVodvv();
		boolean isAutoNext = false;
		Logger.debug("TAG", "Unity message: " + json);
		if (!TextUtils.isEmpty(json)) {
			try {
				org.json.JSONObject jo = new org.json.JSONObject(json);
				if (jo != null) {
					int timePlayed = jo.optInt("timePlayed");
					isAutoNext = jo.optBoolean("isAuto");
					Logger.debug("TAG", "isAutoNext: " + isAutoNext);
					reportVideo(String.valueOf(timePlayed), mCurrentVideo);
				}
			} catch (Exception e) {
			}
		}
		getNextVideo(isAutoNext);
		return "";
	}
	/**
	 * Unlike getNextVideoUrl, json goes to reportVideo unchanged, so time counts only when it is a
	 * plain integer.
	 */
	public String getPreviousVideoUrl(String json) {
		reportVodvv();
		reportVideo(json, mCurrentVideo);
		getPreviousVideo();
		return "";
	}

	@Override
	protected void onDestroy() {
		// Unless the activity is handing over to single mode, the unsent watch time goes out as
		// cinema time for a non-panoramic video and as VR time otherwise, including when no video
		// was loaded.
		if (!changeToSingle) {
			if (mCurrentVideo != null && mCurrentVideo.getIsParanoma() == 0) {
				reportCinemaWatchTimeToUmeng(mWatchtime);
			}else {
				reportVrModelTimeToUmeng(mWatchtime);
			}
		}
		
		mUnityPlayer.quit();
		// Because the map is set to null here, the format helpers recreate it when they find it
		// null.
		mReduseList = null;
		super.onDestroy();
	}
	
	/**
	 * 统计cinma模式的时间
	 */
	private void reportCinemaWatchTimeToUmeng(long watchTime) {
		// Sends the total in milliseconds as the CinmaWatchTime extra of an app broadcast; the VR
		// variant below uses VrWatchTime.
		Intent intent = new Intent("com.youku.vr.lite.cinemawatchtime");
		intent.putExtra("CinmaWatchTime", watchTime);
		sendBroadcast(intent);
	}

	/**
	 * 统计vr模式的时间
	 */
	private void reportVrModelTimeToUmeng(long watchTime) {
		Intent intent = new Intent("com.youku.vr.lite.vrmodelwatchtime");
		intent.putExtra("VrWatchTime", watchTime);
		sendBroadcast(intent);
	}
	
	/**
	 * 统计播放
	 */
	private void reportVodvv() {
			Intent intent = new Intent("com.youku.vr.lite.vodvv");
			intent.putExtra("source", mPlaySource);
            intent.putExtra("fromTab", mFromTab);
            // vid is null when no video is loaded.
            intent.putExtra("vid", mCurrentVideo != null ? mCurrentVideo.getVideoID() : null);

			sendBroadcast(intent);
	}

	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Closes the timing span opened in onResume, so time spent in the background is not
		// counted.
		mWatchtime += (System.currentTimeMillis() - mBegintime);
		super.onPause();
        Intent intent = new Intent("com.youku.vr.lite.cinema.pause");
        sendBroadcast(intent);
		if (mUnityPlayer != null) {
			mUnityPlayer.pause();
		}
		// Orientation updates and the push lifecycle hook stop here and start again in onResume.
		mOrientationDetector.disable();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onResume() {
		// Opens a timing span that onPause or a video-change callback closes.
		mBegintime = System.currentTimeMillis();
		super.onResume();
        Intent intent = new Intent("com.youku.vr.lite.cinema.resume");
        sendBroadcast(intent);
		if (mUnityPlayer != null) {
			mUnityPlayer.resume();
		}
		mOrientationDetector.enable();
		XGPushManager.onActivityStarted(this);
	}

	// To notify the Unity Player of configuration changes (like the screen
	// orientation)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mUnityPlayer != null) {
			mUnityPlayer.configurationChanged(newConfig);
		}
	}

	// To notify the Unity Player of changes in focus
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mUnityPlayer != null) {
			mUnityPlayer.windowFocusChanged(hasFocus);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// ACTION_MULTIPLE events go straight to the Unity Player view
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
			return mUnityPlayer.injectEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean h = false;
		// Key code 4 is KEYCODE_BACK. During the guide countdown its release dismisses the guide
		// instead of reaching Unity, and onKeyDown consumes the matching press.
		if (keyCode == 4 && mVRModeCountdown >= 0) {
			hideVRCountdown();
			h =  true;
		} else {
			h =  mUnityPlayer.injectEvent(event);
		}
		return h;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean h = false;
		if (keyCode == 4 && mVRModeCountdown >= 0) {
			h =  true;
		} else {
			h =  mUnityPlayer.injectEvent(event);
		}
		return h;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch and generic motion events all go to the Unity player.
		return mUnityPlayer.injectEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		return mUnityPlayer.injectEvent(event);
	}

	private void initHmdParams() {
		// Looks up the headset model saved under vrViewerCategory and vrViewerName, combines its
		// lens and field-of-view data with this screen's metrics, and sends the result to Unity as
		// SetHmdParameters.
		String vrViewerCategory = CommonUtils.getStringPref(getApplicationContext(),"vrViewerCategory", "LiteVr");
		String vrViewerName = CommonUtils.getStringPref(getApplicationContext(),"vrViewerName", "LiteVr");
		DeviceProfile deviceProfile = null;

        VrDeviceModels.VrDeviceModel vrDeviceModel =  VrDeviceRegistry.getType(vrViewerCategory, vrViewerName);

		ViewerProfile vp = new ViewerProfile(vrDeviceModel.getManufacturer(),
                vrDeviceModel.getModel(),
                vrDeviceModel.getPanelWidth(),
                vrDeviceModel.getDistortionType(),
                vrDeviceModel.getLensSeparation(),
                vrDeviceModel.getLensOffset(),
                vrDeviceModel.getFovLeft(),
                vrDeviceModel.getFovRight(),
                vrDeviceModel.getFovBottom(),
                vrDeviceModel.getFovTop(),
                vrDeviceModel.getDistortionK1(),
                vrDeviceModel.getDistortionK2());
        ScreenMetrics screenMetrics = new ScreenMetrics(getApplicationContext());
		deviceProfile = new DeviceProfile(screenMetrics, vp);

		UnityHmdParameters hmdParameters = new UnityHmdParameters(deviceProfile);

		if (hmdParameters != null) {
			UnityPlayer.UnitySendMessage("Message", "SetHmdParameters", hmdParameters.toString());
		}
	}
	
	/**
	 * Set by reduce when a lower format was chosen; onVideoPrepare clears it once the replay has
	 * prepared.
	 */
	boolean isReduse;
	public void onMediaPlayerError(int playerError, String videoId) {
		Logger.debug("Unity", "Unity onMediaPlayerError: " + playerError);
		// Only these two player error codes trigger a format step-down, and only for videos that
		// are not downloaded.
		if (playerError == -20001 || playerError == -20002) {
			if (!mbVideoDownLoad) {
				if (!TextUtils.isEmpty(videoId)) {
					// An error for the loaded video steps down at once. For another id the video
					// is fetched first and becomes current, and a failed fetch sends the user
					// home.
					if (mCurrentVideo != null && videoId.equals(mCurrentVideo.getVideoID())) {
						reduce();
					}else {
						VideoByVidInteractor interactor = new VideoByVidInteractor(getApplicationContext(),new ResponseCallback<Video>() {

							@Override
							public void onResponse(Video response) {
								if (response != null) {
									mCurrentVideo = response;
									mbVideoDownLoad = mCurrentVideo.getStatus()==6;
									VideoFormat videoFormat = new VideoFormat();
									videoFormat.setQualityLevel(mCurrentVideo.getEncodingType());
									videoFormat.setProjectionType(mCurrentVideo.getTranscodingType());
									videoFormat.setLayoutMode(mCurrentVideo.getRotateType());
									videoFormat.setStereoMode(mCurrentVideo.getDimensionType());

                                    reduce();
								}else {
									videoError();
								}
							}

							@Override
							public void onErrorResponse(int status, String message) {
								videoError();
							}
						});
						interactor.loadVideoByVid(videoId);
					}
				}
			}
		}
	}
	
	public void onVideoPrepare(){
        Logger.debug("Unity", "Unity onVideoPrepare");
		// Runs once after a step-down replay: it clears the flag and passes the store type to the
		// share service's setShareMode.
		if (isReduse) {
			isReduse = false;
			ServiceLocator.getService(Share.class).setShareMode(UnityPlayerActivity.this,mCurrentVideo.getStoreType());
		}
	}
	
	public void reduce(){
		// Chooses the ladder by store type: 1 uses reduseAliFormat and 2 uses reduseYoukuFormat.
		// Any other type, or no video, gives false, and reduseTip then shows a cannot-play toast.
		if (mCurrentVideo != null) {
			if (mCurrentVideo.getStoreType() == 1) {
				isReduse = reduseAliFormat(mCurrentVideo.getVideoID());
			} else if (mCurrentVideo.getStoreType() == 2) {
				isReduse = reduseYoukuFormat(mCurrentVideo.getVideoID());
			}else{
				isReduse = false;
			}
		}else{
			isReduse = false;
		}
		
		reduseTip(isReduse);
	}
	
	public void reduseTip(final boolean isReduse){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (isReduse) {
					// Replays from the saved seek; for store type 2 and panoramic store type 1,
					// playVideo reads the lowered level from mReduseList through the format
					// getters.
					playVideo(mCurrentVideo, seek, (TextUtils.isEmpty(categoryId) ? "-1" : categoryId), false);
				}else {
					ToastHelper.show(UnityPlayerActivity.this, getString(R.string.device_no_play_live), 1);
				}
			}
		});
	}
	
	// Steps the Youku format down one level (8 -> 7 -> 1 -> 5 -> 4); false once no lower format is left
	private boolean reduseYoukuFormat(String vid) {
		boolean canReduse = false;
		if (mReduseList == null) {
			mReduseList = new HashMap<String, Integer>();
		}
		// A new vid clears the map first, so it tracks only one video at a time. The first failure
		// for an untracked vid stores 8 and returns true, so playback is retried at that same
		// level.
		if(!mReduseList.containsKey(vid)) {
			mReduseList.clear();
			mReduseList.put(vid, 8);
			canReduse = true;
		}else if(8 == mReduseList.get(vid)) {
			mReduseList.put(vid, 7);
			canReduse = true;
		}else if(7 == mReduseList.get(vid)){
			mReduseList.put(vid, 1);
			canReduse = true;
		}else if(1 == mReduseList.get(vid)){
			mReduseList.put(vid, 5);
			canReduse = true;
		}else if(5 == mReduseList.get(vid)){
			mReduseList.put(vid, 4);
			canReduse = true;
		}else {
			mReduseList.put(vid, -1);
			canReduse = false;
		}
		return canReduse;
	}
	
	// Steps the Ali format down one level (3 -> 2 -> 1 -> 0); false once no lower format is left
	private boolean reduseAliFormat(String vid) {
		boolean canReduse = false;
		if (mReduseList == null) {
			mReduseList = new HashMap<String, Integer>();
		}
		// Example: after playback started at 3 through getAliFormat, successive failures give 2, 1
		// and 0 (each returning true), then -1 (returning false).
		if(!mReduseList.containsKey(vid)) {
			mReduseList.clear();
			mReduseList.put(vid, 3);
			canReduse = true;
		}else if(3 == mReduseList.get(vid)) {
			mReduseList.put(vid, 2);
			canReduse = true;
		}else if(2 == mReduseList.get(vid)){
			mReduseList.put(vid, 1);
			canReduse = true;
		}else if(1 == mReduseList.get(vid)){
			mReduseList.put(vid, 0);
			canReduse = true;
		}else {
			mReduseList.put(vid, -1);
			canReduse = false;
		}
		return canReduse;
	}
	
	/**
	 * Format level per video id; it holds at most one entry, because each new id clears the map
	 * before it is inserted.
	 */
	private HashMap<String, Integer> mReduseList = new HashMap<String, Integer>();

	/**
	 * Returns the current level for vid; a new video starts at 8, and the level of any other video
	 * is cleared.
	 */
	private int getYoukuFormat(String vid) {
		if (mReduseList == null) {
			mReduseList = new HashMap<String, Integer>();
		}
		if(!mReduseList.containsKey(vid)) {
			mReduseList.clear();
			mReduseList.put(vid, 8);
		}
		return mReduseList.get(vid);
	}
	
	/**
	 * Same as getYoukuFormat but starts at 3; both getters share one map, so each ladder assumes
	 * the stored entry came from its own getter.
	 */
	private int getAliFormat(String vid) {
		if (mReduseList == null) {
			mReduseList = new HashMap<String, Integer>();
		}
		if(!mReduseList.containsKey(vid)) {
			mReduseList.clear();
			mReduseList.put(vid, 3);
		}
		return mReduseList.get(vid);
	}
	
	/**
	 * Receives the device orientation in degrees, or -1 when it is unknown, and tracks whether it
	 * falls inside the exclusive window 235 to 305 around 270 degrees.
	 */
	class OrientationDetector extends OrientationEventListener {

		public OrientationDetector(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			mOrientation = orientation;
			boolean b;
			if (orientation > 235 && orientation < 305) {
				b = true;
			} else {
				b = false;
			}
			// Acts only when the state changes: entering the window ends the guide countdown, and
			// any change updates the guide's orientation. Example: 200 followed by 270 hides the
			// countdown, while 270 followed by 305 only updates the guide.
			if (mIsLand != b) {
				if (b) {
					hideVRCountdown();
				}
				if (mGuideRelativeLayout != null) {
					mGuideRelativeLayout.setIsLand(b);
				}
			}
			mIsLand = b;
		}
	}
}
