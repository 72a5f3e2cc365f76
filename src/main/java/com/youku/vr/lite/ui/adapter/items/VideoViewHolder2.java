/*
 * Fills a RecyclerView row for one video in one of two layouts, chosen by mode, inside a swipe
 * container, and routes taps to playback, a more-menu, or a selection checkbox. bind registers the
 * holder as the video's change listener, first removing it from any previous video, so onChange
 * can redraw the row; unbind removes it again. Selection lives in the adapter: the adapter's
 * edit-mode flag and selectedPositions decide the checkbox state, and checkbox changes are written
 * back through selectItem and deselectItem. Play, share, download and favorite actions need the
 * fragment's activity and use services looked up from ServiceLocator.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interaction.InteractionDialog;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.adapter.VideoListAdapter;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * One instance acts as the click listener, the long-click listener and the video change listener,
 * so each handler reads the same video and position fields.
 */
public class VideoViewHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, Video.OnVideoChangeListener {
    /**
     * Values 1 and 3 use the history layout, with 3 adding the more-menu button and the played
     * flag; any other value uses the favorite layout. playVideo picks its source string only for
     * 1, 2 and 3.
     */
    private int mode;
    private SearchResultFragment fragment;
    VideoListAdapter adapter;
    SwipeLayout swipeLayout;
    TextView deleteButton;
    LinearLayout optionContainer;
    RelativeLayout contentContainer;
    TextView userName;
    SimpleDraweeView thumbnail;
    TextView titleView;
    TextView playCountView;
    TextView uploadTimeView;
    TextView durationView;
    TextView playedFlag;
    ImageView favoriteIcon;
    CheckBox checkBox;
    /**
     * Set by bind and used as the key into the adapter's selection. It is also passed to the menu
     * dialog and the download intent.
     */
    int position;
    ImageLoader service;
    private TextView cinemaFlag;
    Video video;

    /**
     * When inflater or adapter is null, no view is looked up and every view field stays null,
     * while bind and the click handlers still dereference them.
     */
    public VideoViewHolder2(LayoutInflater inflater, View view, int mode, VideoListAdapter adapter1, SearchResultFragment fragment) {
        super(view);
        if (inflater != null && adapter1 != null) {
            this.adapter = adapter1;
            this.fragment = fragment;
            this.service = com.youku.vr.lite.service.ServiceLocator.getTracker(view.getContext());
            this.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
            this.swipeLayout.setClickToClose(true);
            this.deleteButton = (TextView) view.findViewById(R.id.swipe_delete);
            this.optionContainer = (LinearLayout) view.findViewById(R.id.option_cotainer);
            this.contentContainer = (RelativeLayout) view.findViewById(R.id.swipe_content_container);
            this.mode = mode;
            // Swipe is turned off in both branches, so the delete option in optionContainer is not
            // reachable by dragging, even though bind still registers it as a drag target.
            if (this.mode == 1 || this.mode == 3) {
                inflater.inflate(R.layout.fregment_history_item, this.contentContainer);
                this.contentContainer.findViewById(R.id.history_container).setOnClickListener(this);
                // In mode 1 a long press starts selection. In mode 3 the menu icon is shown
                // instead, and clicks on it reach onClick through its id.
                if (this.mode == 1) {
                    this.contentContainer.findViewById(R.id.history_container).setOnLongClickListener(this);
                } else {
                    ImageView moreButton = (ImageView) this.contentContainer.findViewById(R.id.ic_menu);
                    moreButton.setOnClickListener(this);
                    moreButton.setVisibility(View.VISIBLE);
                }
                this.swipeLayout.setSwipeEnabled(false);
            } else {
                inflater.inflate(R.layout.fregment_favorite_item, this.contentContainer);
                this.contentContainer.findViewById(R.id.favorite_container).setOnClickListener(this);
                this.contentContainer.findViewById(R.id.favorite_container).setOnLongClickListener(this);
                this.swipeLayout.setSwipeEnabled(false);
            }
            // These lookups must come after the inflate calls, because the views exist only in the
            // layout just added to contentContainer. favoriteIcon is not assigned here, so
            // bindVideo skips it unless other code sets it.
            this.userName = (TextView) this.contentContainer.findViewById(R.id.user_name);
            this.thumbnail = (SimpleDraweeView) this.contentContainer.findViewById(R.id.video_img);
            this.titleView = (TextView) this.contentContainer.findViewById(R.id.video_name);
            this.playCountView = (TextView) this.contentContainer.findViewById(R.id.video_play_count);
            this.uploadTimeView = (TextView) this.contentContainer.findViewById(R.id.video_play_time);
            this.durationView = (TextView) this.contentContainer.findViewById(R.id.video_duration);
            this.playedFlag = (TextView) this.contentContainer.findViewById(R.id.is_play);
            this.checkBox = (CheckBox) this.contentContainer.findViewById(R.id.video_check);
            this.cinemaFlag = (TextView) this.contentContainer.findViewById(R.id.cinema_flag);
            // CompoundButton notifies only when the checked state actually changes, but it does so
            // for programmatic setChecked as well. The setChecked calls in bindVideo and onClick
            // therefore also update the adapter's selection.
            this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    onCheckBoxToggle(compoundButton);
                }
            });
        }
    }

    /**
     * A null item, or content that is not a Video, leaves the previous video and views in place.
     * Only the swipe reset runs for non-Video content.
     */
    public void bind(int position, VideoAndAction videoAndAction) {
        if (videoAndAction != null) {
            this.position = position;
            // A recycled holder may still be open from its previous row, so it is closed at once
            // without animation.
            this.swipeLayout.close(false, false);
            this.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            this.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, this.optionContainer);
            if (videoAndAction.getContent() != null && (videoAndAction.getContent() instanceof Video)) {
                // Without this removal, a recycled holder would keep getting changes from its old
                // video, and onChange would redraw this row with the wrong data.
                if (this.video != null) {
                    this.video.removeOnVideoChangeListener(this);
                }
                this.video = (Video) videoAndAction.getContent();
                bindVideo(this.video);
                this.video.setOnVideoChangeListener(this);
            }
        }
    }

    public SwipeLayout getSwipeLayout() {
        return this.swipeLayout;
    }

    public void setDeleteListener(View.OnClickListener onClickListener) {
        if (this.deleteButton != null) {
            this.deleteButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * Called by bind and by onChange. It does nothing if the item view has no context, and it
     * replaces this.video with the given video.
     */
    public void bindVideo(Video video) {
        if (this.itemView.getContext() != null) {
            this.video = video;
            final Context context = this.itemView.getContext();
            User user = video.getUser();
            if (this.cinemaFlag != null) {
                // The cinema flag is shown only when getIsParanoma returns exactly 0; any other
                // value hides it.
                if (video.getIsParanoma() == 0) {
                    this.cinemaFlag.setVisibility(View.VISIBLE);
                } else {
                    this.cinemaFlag.setVisibility(View.GONE);
                }
            }
            // Thumbnail order is middle, then regular, then big. If all three are empty, the
            // bundled default image is shown.
            String imageUrl;
            if (!CommonUtils.isStringEmpty(video.getVideoMiddleThumb())) {
                imageUrl = video.getVideoMiddleThumb();
            } else if (!CommonUtils.isStringEmpty(video.getVideoThumb())) {
                imageUrl = video.getVideoThumb();
            } else {
                imageUrl = video.getVideoBigThumb();
            }
            if (!CommonUtils.isStringEmpty(imageUrl)) {
                // The listener reports 0 when an intermediate or final image is set, and 1 on
                // either kind of failure. Failures also report by network type; when the device is
                // on neither wifi nor mobile, only the first report is sent.
                FrescoImageLoader.getInstance(context).showImage(imageUrl, this.thumbnail, new com.facebook.drawee.controller.ControllerListener() {
                    public void onRelease(String id) {
                    }

                    public void onSubmit(String id, Object info) {
                    }

                    public void onIntermediateImageSet(String id, Object info) {
                        AnalyticsReporter.videoBigThumb(Youku.getInstance(), 0);
                    }

                    public void onFinalImageSet(String id, Object info, Animatable animatable) {
                        AnalyticsReporter.videoBigThumb(Youku.getInstance(), 0);
                    }

                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        AnalyticsReporter.videoBigThumb(Youku.getInstance(), 1);
                        if (CommonUtils.isWifiConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 5);
                        } else if (CommonUtils.isMobileConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 5);
                        }
                    }

                    public void onFailure(String id, Throwable throwable) {
                        AnalyticsReporter.videoBigThumb(Youku.getInstance(), 1);
                        if (CommonUtils.isWifiConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 5);
                        } else if (CommonUtils.isMobileConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 5);
                        }
                    }
                }, 5);
            } else {
                this.thumbnail.setImageResource(R.mipmap.default_thumb);
            }
            this.titleView.setText(video.getVideoTitle());
            if (user != null) {
                this.userName.setVisibility(View.VISIBLE);
                this.userName.setText(this.video.getUser().getName());
            } else {
                this.userName.setVisibility(View.INVISIBLE);
            }
            if (this.favoriteIcon != null) {
                this.favoriteIcon.setImageResource(video.isFavorite() ? R.drawable.ic_favorite_highlight : R.drawable.ic_favorite);
            }
            if (this.playCountView != null) {
                this.playCountView.setText(formatPlayCount(video.getPlayCount()));
            }
            if (this.uploadTimeView != null) {
                // If parsing throws, the view is hidden.
                DateFormat detailFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    long publishTime = detailFormat.parse(video.getPublished()).getTime();
                    // A parsed time of zero or less hides the view, just as a parse error does.
                    if (publishTime > 0) {
                        this.uploadTimeView.setVisibility(View.VISIBLE);
                        this.uploadTimeView.setText(" | " + CommonUtils.formatTimeAgo(this.itemView.getContext(), publishTime) + this.itemView.getContext().getString(R.string.search_upload));
                    } else {
                        this.uploadTimeView.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    this.uploadTimeView.setVisibility(View.GONE);
                }
            }
            if (this.durationView != null) {
                // Example: a duration of 3725 gives 62 total minutes, 5 seconds, 1 hour and 2
                // minutes, shown as "01:02:05". A duration of 125 has 0 hours and shows as
                // "02:05". Hours of 100 or more print without padding.
                int durationSeconds = (int) video.getDuration();
                durationSeconds = durationSeconds / 60;
                int seconds = ((int) video.getDuration()) % 60;
                int hours = durationSeconds / 60;
                int minutes = durationSeconds - (hours * 60);
                if (hours > 0) {
                    String hourStr = hours < 10 ? "0" + hours : "" + hours;
                    this.durationView.setText((hourStr + ":") + (minutes < 10 ? "0" + minutes : "" + minutes) + ":" + (seconds < 10 ? "0" + seconds : "" + seconds));
                } else {
                    String minStr = minutes < 10 ? "0" + minutes : "" + minutes;
                    this.durationView.setText((minStr + ":") + (seconds < 10 ? "0" + seconds : "" + seconds));
                }
            }
            // The played flag is changed only in mode 3; other modes leave the layout's own
            // visibility.
            if (this.playedFlag != null && this.mode == 3) {
                if (video.isPlay()) {
                    this.playedFlag.setVisibility(View.VISIBLE);
                } else {
                    this.playedFlag.setVisibility(View.GONE);
                }
            }
            // In edit mode the checkbox mirrors selectedPositions, and the early returns skip the
            // hide below. Each setChecked that changes the state passes through onCheckBoxToggle
            // back into the adapter.
            if (this.adapter.isEditMode()) {
                this.checkBox.setVisibility(View.VISIBLE);
                if (this.adapter.selectedPositions.contains(this.position)) {
                    this.checkBox.setChecked(true);
                    return;
                } else {
                    this.checkBox.setChecked(false);
                    return;
                }
            }
            this.checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * A visible checkbox marks edit mode. Outside it, the menu icon opens the menu, and other
     * clicks play the video if any network is connected or show a network error otherwise. Inside
     * it, a checked box is set to false and an unchecked box to true, so every click toggles the
     * selection.
     */
    public void onClick(View view) {
        boolean newState = true;
        if (!this.checkBox.isShown()) {
            if (view.getId() == R.id.ic_menu) {
                showMoreMenu(view);
            } else if (CommonUtils.isAnyNetworkConnected(view.getContext())) {
                playVideo();
            } else {
                CommonUtils.showAlertDialog(view.getContext(), "", view.getResources().getString(R.string.net_error), true);
            }
        } else if (this.checkBox.isChecked()) {
            CheckBox checkBox = this.checkBox;
            if (this.checkBox.isChecked()) {
                newState = false;
            }
            checkBox.setChecked(newState);
        } else {
            this.checkBox.setChecked(true);
        }
    }

    /**
     * Outside edit mode, this selects the row and then calls fragment.exitEditMode. Returning true
     * consumes the long press, so no ordinary click follows it.
     */
    public boolean onLongClick(View view) {
        if (!this.checkBox.isShown()) {
            if (view != null) {
                this.adapter.selectItem(this.position);
            }
            if (this.adapter != null) {
                this.fragment.exitEditMode();
            }
        }
        return true;
    }

    /**
     * Counterpart of bind: it closes the swipe and stops the video from notifying this recycled
     * holder.
     */
    public void unbind() {
        this.swipeLayout.close(false, false);
        if (this.video != null) {
            this.video.removeOnVideoChangeListener(this);
        }
    }

    /**
     * Redraws every view, including the checkbox state, from the changed video. A null video is
     * ignored.
     */
    public void onChange(Video video) {
        if (video != null) {
            bindVideo(video);
        }
    }

    public void onFavoriteChange(boolean isFavorite) {
    }

    /**
     * Does nothing if the fragment has no activity or no video is bound. Playback is started
     * through the Share service with the video ID, a source string and action chosen by mode, the
     * fragment's search keyword and the current home tab name. Modes other than 1 to 3 pass null
     * source and action.
     */
    public void playVideo() {
        FragmentActivity activity = this.fragment.getActivity();
        if (activity != null && this.video != null) {
            String mSource = null;
            String action = null;
            if (this.mode == 1) {
                mSource = this.itemView.getResources().getString(R.string.play_error_source_histort);
                action = "click";
            } else if (this.mode == 2) {
                mSource = this.itemView.getResources().getString(R.string.play_error_source_v2_play_list);
                action = "click";
            } else if (this.mode == 3) {
                mSource = this.itemView.getResources().getString(R.string.play_error_source_search);
                action = "search_click";
            }
            Share share = ServiceLocator.getService(Share.class);
            share.shareContent(activity, this.video.getVideoID(), null, 1, mSource, action, fragment.getSearchKeyword(), HomeActivity.currentTabName);
        }
    }

    /**
     * Delegates to CommonUtils.formatCount with the localized "views" suffix.
     */
    public String formatPlayCount(long count) {
        return CommonUtils.formatCount(this.itemView.getContext(), count, this.itemView.getContext().getString(R.string.views));
    }

    /**
     * Keeps the adapter's selection equal to the checkbox state for this row's position.
     */
    private void onCheckBoxToggle(View view) {
        if (view != null && this.checkBox != null) {
            if (this.checkBox.isChecked()) {
                this.adapter.selectItem(this.position);
            } else {
                this.adapter.deselectItem(this.position);
            }
        }
    }

    /**
     * video and position are read from the holder when each callback runs, not when the dialog
     * opens. If the holder is rebound while the dialog is showing, they refer to the new row.
     */
    private void showMoreMenu(final View anchor) {
        final Context context = anchor.getContext();
        FragmentActivity activity = this.fragment.getActivity();
        if (context != null && activity != null) {
            new InteractionDialog(activity, this.video, new InteractionDialog.InteractionCallback() {
                public void onPlay() {
                }

                public void onShare() {
                    // The menu's share action opens ShareDialog through showDownloadDialog.
                    showDownloadDialog();
                }

                public void onFavoriteChanged(boolean isFavorite) {
                    toggleFavorite(context, isFavorite, video);
                }

                public void onDownload(int requestCode) {
                    Intent intent = new Intent(context, LocalVideoActivity.class);
                    intent.setFlags(335544320);
                    // The dialog's requestCode is passed on as the "fileSize" extra and as the
                    // size argument of the download analytics event.
                    intent.putExtra("downloadVideo", video);
                    intent.putExtra("position", position);
                    intent.putExtra("fileSize", requestCode);
                    context.startActivity(intent);
                    // analytics
                    boolean isWifi = CommonUtils.isWifiConnected(context);
                    AnalyticsReporter.downloadContents(anchor.getContext(), requestCode, isWifi, video.getIsParanoma() != 0);
                }

                public void onDismiss() {
                }

            }, 8, this.position).showDialog(activity);
        }
    }

    /**
     * The listener is empty, so the dialog's completion or failure is not observed here.
     */
    private void showDownloadDialog() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            new ShareDialog(0, video, new Downloader.DownloadListener() {
                public void onComplete(int code, Object data) {
                }

                public void onFailed(int code, Object data) {
                }
            }).share(activity);
        }
    }

    /**
     * Sends the requested favorite state for the video through RequestClient.fetch and shows a
     * message for the outcome. It returns silently when there is no context, no current user, no
     * video or an empty video ID.
     */
    public void toggleFavorite(final Context context, boolean favorite, final Video video) {
        if (context != null) {
            if (PlayerPrefs.getCurrentUser(context) == null) {
                return;
            }
            if (video != null) {
                if (!CommonUtils.isStringEmpty(video.getVideoID())) {
                    RequestClient requestClient = ServiceLocator.getService(RequestClient.class);
                    requestClient.fetch(favorite, context, video.getVideoID(), 1, new RequestClient.RequestListener() {
                        public void onResult(boolean isFavor, boolean iscan) {
                            if (iscan) {
                                // The message follows the favorite flag of the video passed in,
                                // not isFavor, even if the holder was rebound meanwhile. Nothing
                                // is shown when iscan is false.
                                if (video.isFavorite()) {
                                    // Only adding a favorite also reports a "like" behavior for
                                    // the video.
                                    new BehaviorReportInteractor(context, null).reportBehavior(video, "like", null);
                                    CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_ok), true);
                                    return;
                                }
                                CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_cancel), true);
                            }
                        }

                        public void onError(int errorCode, String errorMsg) {
                            // Shows the error message from the request as given, with no fallback
                            // when it is empty.
                            CommonUtils.showAlertDialog(context, "", errorMsg, true);
                        }
                    });
                }
            }
        }
    }

}
