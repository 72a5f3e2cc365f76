/*
 * Shows one video as a cinema-style card with a poster, a 3D tag, a score, credits, genres and a
 * detail panel (moreInfoParent) that expands and collapses by animating its height. bindContent
 * stores the Video, fills the views through bindVideo, and registers the holder as the video's
 * change listener, so onChange rebinds on the UI thread and onFavoriteChange updates the favorite
 * flag. onRecycled and the next bind unregister it. Whether the panel is open is kept on the Video
 * (setShowDetail), so a rebound holder restores it without animation. Taps on the poster play the
 * video when a network is connected, the interaction icon starts a download, and the name,
 * description and info area toggle the panel.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.DisplayUtils;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.VrPosterImageView;
import com.youku.vr.lite.ui.widget.v4.YoukuVrCardView;

public class CinemaVideoHolder extends ItemViewHolder implements View.OnClickListener, Video.OnVideoChangeListener{
	
	/**
	 * True from an animation's start until its end or cancel; animateHeight drops any call made
	 * while it is true.
	 */
	private boolean animating = false;
	private YoukuVrCardView cardView;
	ImageLoader service;
	ImageView tag3dIcon;
	VrPosterImageView posterImage;
	TextView nameView;
	TextView moreInfoView;
	ImageView interactionIcon;
	RelativeLayout detailContainer;
	TextView actorView;
	TextView actorInfoView;
	TextView actorDetailView;
	TextView directorView;
	TextView typeView;
	TextView markView;
	TextView descView;
	RelativeLayout infoContainer;
	RelativeLayout moreInfoParent;
	
	/**
	 * The bound video, null before the first bindVideo; the click handlers that toggle the panel
	 * read it without a null check.
	 */
	Video video = null;
	/**
	 * Category id from the adapter, passed to shareContent when the poster is tapped.
	 */
	private String sourceId;

	public CinemaVideoHolder(Activity activityRef, View itemView, int type, String playSource, String sourceId) {
		super(activityRef, itemView, type, playSource);
        this.sourceId = sourceId;
		service = com.youku.vr.lite.service.ServiceLocator.getTracker(activityRef.getApplicationContext());
		
		posterImage = (VrPosterImageView) itemView.findViewById(R.id.video_img);
		tag3dIcon = (ImageView) itemView.findViewById(R.id.video_tag_3d);		
		nameView = (TextView) itemView.findViewById(R.id.video_name);		
		
		moreInfoView = (TextView) itemView.findViewById(R.id.more_info);		
		interactionIcon = (ImageView) itemView.findViewById(R.id.interaption);		
		detailContainer = (RelativeLayout) itemView.findViewById(R.id.video_detail_container);		
		actorView = (TextView) itemView.findViewById(R.id.video_actor);		
		actorInfoView = (TextView) itemView.findViewById(R.id.video_actor_info);
		actorDetailView = (TextView) itemView.findViewById(R.id.video_actor_detail);
		
		directorView = (TextView) itemView.findViewById(R.id.video_director_info);		
		typeView = (TextView) itemView.findViewById(R.id.video_type_info);		
		markView = (TextView) itemView.findViewById(R.id.video_mark);		
		
		descView = (TextView) itemView.findViewById(R.id.video_desc_info);		
		infoContainer = (RelativeLayout) itemView.findViewById(R.id.video_info_container);		
		moreInfoParent = (RelativeLayout) itemView.findViewById(R.id.more_info_parent);
		cardView = (YoukuVrCardView) itemView.findViewById(R.id.video_item);
		// The poster has its own listener; the ids added to the card below are the other views
		// whose clicks onClick branches on.
		posterImage.setOnClickListener(this);
		cardView.setAllViewClick(this);
		cardView.addClickableId(interactionIcon.getId());
		cardView.addClickableId(descView.getId());
		cardView.addClickableId(infoContainer.getId());
		cardView.addClickableId(nameView.getId());
		cardView.addClickableId(moreInfoParent.getId());
	}
	
	@Override
	public void bindContent(VisibilityItem model) {
		// Only the card at list position 0 gets the extra top margin.
		if (position ==0) {
			super.setCardTopMargin(cardView);
		}
		// The model must not be null; content that is null or not a Video leaves the views and
		// listener as they were.
		BaseContent content = model.getContent();
		if(content != null && content instanceof Video) {
			// Unregistering from the old video before bindVideo replaces the field, then
			// registering on the new one, keeps a recycled holder from being called back by the
			// video it showed before.
			unregisterListener();
			bindVideo(content);
			registerListener();
		}

	}
	
	@Override
	public void onRecycled() {
		unregisterListener();
	};
	
	public void bindVideo(BaseContent content){
		// If the activity reference gives null, nothing is bound and the video field keeps its old
		// value.
		Context context = activityRef.get();
		if(context != null){
			video = (Video) content;
			// The poster tries the big thumbnail, then the normal one, and clears the image when
			// both are empty.
			if(!CommonUtils.isStringEmpty(video.getVideoBigThumb())) {
				posterImage.setPosterSource(video.getVideoBigThumb(), (String) null);
			}else if (!CommonUtils.isStringEmpty(video.getVideoThumb())) {
				posterImage.setPosterSource(video.getVideoThumb(), (String) null);
			}else{
				posterImage.setPosterSource((String) null, (String) null);
			}
			// The 3D tag is hidden only for dimension type 1 and shown for every other value.
			if(video.getDimensionType() == 1){
				tag3dIcon.setVisibility(View.GONE);
			}else {
				tag3dIcon.setVisibility(View.VISIBLE);
			}
			nameView.setText(video.getVideoTitle());
			double value = video.getShowScore();
			// Rounds to one decimal: a score of 8.46 gives Math.round(84.6) = 85, then 8.5, shown
			// as "8.5" followed by the mark text.
			float ss = Math.round(value * 10.0) / 10.0F;
			String score = String.valueOf(ss) + context.getString(R.string.video_marktext);
			markView.setText(score);
			// The short and the detailed actor views get the same joined text.
			actorInfoView.setText(joinPerformers(video.getShowPerformers()));
			actorDetailView.setText(joinPerformers(video.getShowPerformers()));
			directorView.setText(joinPerformers(video.getShowDirectors()));
			typeView.setText(joinGenres(video.getShowGenres()));
			descView.setText(context.getString(R.string.video_intro) + video.getIntro());
			// Restores the stored panel state without animation so a recycled card matches its
			// video.
			if (video.isShowDetail()) {
				showDetail(false);
			}else {
				hideDetail(false);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.video_img) {
			// Without a connection, only an alert with the network error text is shown and nothing
			// plays.
			if (CommonUtils.isAnyNetworkConnected(v.getContext())) {
				playVideo();
				AnalyticsReporter.watchingMovies(v.getContext());
			}else {
				CommonUtils.showAlertDialog(v.getContext(), "",v.getResources().getString(R.string.net_error), true);
			}
		}else if (id == R.id.interaption) {
			AnalyticsReporter.recommendCardMenuClick(Youku.getInstance(),Youku.getInstance().getString(R.string.play_error_source_cinema));
			startDownload();
		}else if(id == R.id.video_info_container
				|| id == R.id.video_desc_info
				|| id == R.id.video_name ){
			// Name, description and info area open the panel when closed and close it when open;
			// only opening is reported to analytics.
			if (video.isShowDetail()) {
				hideDetail(true);
			}else {
				showDetail(true);
				AnalyticsReporter.viewMovieDetail(v.getContext());
			}
		}else if (id == R.id.more_info_parent) {
			// Tapping the open panel itself can only close it.
			if (video.isShowDetail()) {
				hideDetail(true);
			}
		}
	
	}
	public void playVideo(){
		Activity activity = activityRef.get();
		if(activity != null && video != null) {
				// The video is played only when getIsParanoma() returns 0; any other value does
				// nothing.
				if (video.getIsParanoma() == 0) {
					Share shareService = ServiceLocator.getService(Share.class);
					shareService.shareContent(activity, video.getVideoID(), sourceId, 1, playSource,null,null,HomeActivity.currentTabName);
                }
		}
	}

	@Override
	public void setSelected(boolean selected) {
		final Context context = activityRef.get();
		// Nothing is requested without a context, a current user from PlayerPrefs, a bound video
		// and a non-empty video id.
		if(context != null && PlayerPrefs.getCurrentUser(context) != null && video != null && !CommonUtils.isStringEmpty(video.getVideoID())) {
			RequestClient requestService = ServiceLocator.getService(RequestClient.class);
			requestService.fetch(selected, context, video.getVideoID(), 4, new RequestClient.RequestListener() {
				
				@Override
				public void onResult(boolean cached, boolean isList) {
					// Only list results show a dialog, and its text follows the video's favorite
					// flag as it is when the callback runs.
					if(isList){
						if (video.isFavorite()) {
							CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_ok), true);
						}else {
							CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_cancel), true);
						}
					}
				}
				
				@Override
				public void onError(int code, String msg) {
					CommonUtils.showAlertDialog(context, "", msg, true);
				}
			});
		}
	}
	/**
	 * Marks the video as showing detail first, then swaps the summary views for the detail views
	 * before sizing the panel.
	 */
	public void showDetail(boolean anim){
		video.setShowDetail(true);
		moreInfoView.setVisibility(View.GONE);
		actorView.setVisibility(View.GONE);
		actorInfoView.setVisibility(View.GONE);
		detailContainer.setVisibility(View.VISIBLE);
		descView.setVisibility(View.VISIBLE);
		moreInfoParent.setVisibility(View.VISIBLE);
		
		int lineHeight = (int) moreInfoParent.getContext().getResources().getDimension(R.dimen.cinema_info_text_size);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreInfoParent.getLayoutParams();
		// Same collapsed height that hideDetail animates down to, so opening starts from where
		// closing ends.
		int minHeight = moreInfoParent.getPaddingTop() + moreInfoParent.getPaddingBottom() + DisplayUtils. dpToPx(moreInfoParent.getContext(), 16);
		int maxHeight = moreInfoParent.getPaddingTop() + moreInfoParent.getPaddingBottom() + (int) moreInfoParent.getContext().getResources().getDimension(R.dimen.cinema_more_info_height);
		// every text line beyond the first adds one line height
		maxHeight = maxHeight + (actorDetailView.getLineCount() - 1 + directorView.getLineCount() - 1 + typeView.getLineCount() - 1 -(descView.getMaxLines() - descView.getLineCount())) * lineHeight;
		// Without animation the full height is written straight into the layout params.
		if (!anim) {
			params.height = maxHeight;
		}else {
			params.height = minHeight;
			animateHeight(minHeight, maxHeight, moreInfoParent,false);
		}
	}
	/**
	 * Animates the view's height from progressInit to progressDone over 300 ms with deceleration;
	 * when disappering is true, the end callback also puts the card back into its collapsed
	 * summary state.
	 */
	private void animateHeight(final int progressInit,final int progressDone, final View view,final boolean disappering) {
		if (!animating) {
			ValueAnimator anim = ValueAnimator.ofFloat(progressInit, progressDone);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setDuration(300);
			final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
			anim.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// The flag is set when the animator reports its start, and the start height is
					// applied at once.
					animating = true;
					params.height = progressInit;
					view.setLayoutParams(params);
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// An opening animation ends at its target height; a closing one sets the
					// height to 0 and clears the video's showDetail flag only here.
					if (!disappering) {
						params.height = progressDone;
						view.setLayoutParams(params);
					}else {
						video.setShowDetail(false);
						moreInfoView.setVisibility(View.VISIBLE);
						actorView.setVisibility(View.VISIBLE);
						actorInfoView.setVisibility(View.VISIBLE);
						detailContainer.setVisibility(View.INVISIBLE);
						descView.setVisibility(View.INVISIBLE);
						params.height = 0;
						moreInfoParent.requestLayout();
					}
					animating = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					// Cancel applies the same final state as a normal end, and a cancelled close
					// also hides the panel.
					if (!disappering) {
						params.height = progressDone;
						view.setLayoutParams(params);
					}else {
						video.setShowDetail(false);
						moreInfoView.setVisibility(View.VISIBLE);
						actorView.setVisibility(View.VISIBLE);
						actorInfoView.setVisibility(View.VISIBLE);
						detailContainer.setVisibility(View.INVISIBLE);
						descView.setVisibility(View.INVISIBLE);
						params.height = 0;
						moreInfoParent.requestLayout();
						moreInfoParent.setVisibility(View.INVISIBLE);
					}
					animating = false;
				}
			});
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					// Each frame writes the animated value into the shared params as a whole-pixel
					// height.
					float value = (Float) animation.getAnimatedValue();
					params.height = (int) value;
					view.setLayoutParams(params);
				}
			});
			anim.start();
		}
	}
	
	/**
	 * Without animation the panel closes at once; with animation the video's showDetail flag stays
	 * true until animateHeight's end callback clears it.
	 */
	public void hideDetail(boolean anim){
		final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moreInfoParent.getLayoutParams();
		
		if(!anim){
			video.setShowDetail(false);
			moreInfoView.setVisibility(View.VISIBLE);
			actorView.setVisibility(View.VISIBLE);
			actorInfoView.setVisibility(View.VISIBLE);
			detailContainer.setVisibility(View.INVISIBLE);
			descView.setVisibility(View.INVISIBLE);
			
			params.height = 0;
			moreInfoParent.requestLayout();
			moreInfoParent.setVisibility(View.INVISIBLE);
		}else {
			// Closing starts from the panel's current height and shrinks to its paddings plus 16
			// dp.
			int start = params.height;
			int end = moreInfoParent.getPaddingBottom() + moreInfoParent.getPaddingTop()+ (int) DisplayUtils. dpToPx(moreInfoParent.getContext(), 16);
			animateHeight(start, end, moreInfoParent, true);
		}
	}
	
	/**
	 * A null or empty array gives null, and otherwise names are joined
	 * with "、": {"A","B"} gives "A、B".
	 */
	public String joinPerformers(String[] performers){
		StringBuffer buffer = new StringBuffer();
		if (performers == null) {
			return null;
		}else {
			int size = performers.length;
			if (size <= 0) {
				return null;
			}else {
				for (int i = 0; i < performers.length; i++) {
					if (i != performers.length - 1) {
						buffer.append(performers[i] + "、");
					} else {
						buffer.append(performers[i]);
					}
				}
				return buffer.toString();
			}
		}
	}
	
	/**
	 * Same rules as joinPerformers but with " | " between names: {"A","B"} gives "A | B".
	 */
	public String joinGenres(String[] genres){
		StringBuffer buffer = new StringBuffer();
		if (genres == null) {
			return null;
		}else {
			int size = genres.length;
			if (size <= 0) {
				return null;
			}else {
				for (int i = 0; i < genres.length; i++) {
					if (i != genres.length - 1) {
						buffer.append(genres[i] + " | ");
					} else {
						buffer.append(genres[i]);
					}
				}
				return buffer.toString();
			}
		}
	}
	
	@Override
	public void onDownloadStart() {
		// Nothing happens if the activity reference gives null.
		final Activity activity = activityRef.get();
		if (activity != null) {
			// Both outcomes report a "share" behavior for the bound video with the platform code;
			// only failure on platform 0 shows a toast, reading the message from the result cast
			// to UiError.
			ShareDialog dialog = new ShareDialog(4,video,new Downloader.DownloadListener() {
				
				@Override
				public void onFailed(int platform, Object result) {
					switch (platform) {
					case 0:
						Toast.makeText(activity.getApplicationContext(), ((UiError)result).errorMessage, Toast.LENGTH_LONG).show();
						AnalyticsReporter.playerQqShare(activity.getApplicationContext(), false);
						break;

					default:
						break;
					}
					new BehaviorReportInteractor(activity.getApplicationContext(),null).reportBehavior(video, "share", platform);
				}
				
				@Override
				public void onComplete(int platform, Object result) {
					// Successes on platforms 0, 1 and 2 each go to their own analytics call; any
					// other platform is only reported as behavior.
					switch (platform) {
					case 0:
						AnalyticsReporter.playerQqShare(activity.getApplicationContext(),true);
						break;
					case 1:
						AnalyticsReporter.vodPlayerShareWeixin(activity.getApplicationContext());
						break;
					case 2:
						AnalyticsReporter.vodPlayerShareCircle(activity.getApplicationContext());
						break;
					default:
						break;
					}
					new BehaviorReportInteractor(activity.getApplicationContext(),null).reportBehavior(video, "share", platform);
				}
				
			});
			dialog.share(activity);
		}
	}

	/**
	 * Called after bindVideo so the listener sits on the newly bound video.
	 */
	public void registerListener() {
		if (video != null) {
			video.setOnVideoChangeListener(this);
		}
	}

	public void unregisterListener() {
		if (video != null) {
			video.removeOnVideoChangeListener(this);
		}
	}
	
	@Override
	public void onChange(final Video video) {
		Activity activity = activityRef.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					bindVideo(video);
				}
			});
		}
	}

	@Override
	public void onFavoriteChange(final boolean favorite) {
		Activity activity = activityRef.get();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					setFavorite(favorite);
				}
			});
		}
	}
	private void setFavorite(boolean favorite){
		if (video != null) {
			video.setIsFavorite(favorite);
		}
	}
	
	@Override
	public BaseContent getContent() {
		return video;
	};
}
