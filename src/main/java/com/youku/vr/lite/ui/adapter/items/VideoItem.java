/*
 * Binds an on-demand video card in a recycled list and keeps it in step with the bound Video
 * object. bindItemAt fixes the edge margins, then moves this holder's change listener from the
 * previously bound Video to the new one around bindContent; onRecycled detaches it. onChange and
 * onFavoriteChange arrive through that listener and are posted to the UI thread. bindContent fills
 * the poster, title, tag and count text. For the first card under set conditions, it may fetch
 * play-url data to decide whether to attach a layout listener that asks HomeActivity to show its
 * download tip. Taps lead to play or to the share/download path, and setSelected toggles the
 * favorite through RequestClient.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.request.RequestClient;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.interactor.BehaviorReportInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.adapter.Selectable;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;
import com.youku.vr.lite.ui.widget.BoldTextView;
import com.youku.vr.lite.ui.widget.VrPosterImageView;

import org.json.JSONObject;

public class VideoItem extends ItemViewHolder implements View.OnClickListener, Video.OnVideoChangeListener {
    /**
     * Replaced by every bindContent, including the rebinds triggered from onChange; the favorite
     * callbacks read it too.
     */
    public Video video = null;
    /**
     * Optional label set by setSource and forwarded to shareContent in play; it stays null if
     * never set.
     */
    String source = null;
    CardView cardView;
    ImageLoader service;
    VrPosterImageView posterImage;
    BoldTextView titleView;
    TextView playCountView;
    ImageView interactionButton;
    View tagLayout;
    boolean large;
    /**
     * Direct reference kept alongside activityRef; the download-tip logic uses it to reach
     * HomeActivity.
     */
    Activity activity;
    SubListAdapter adapter;

    public VideoItem(Activity activity, View view, int position, Selectable selectable, boolean large, String tabName) {
        super(activity, view, position, tabName, selectable);
        
        service = com.youku.vr.lite.service.ServiceLocator.getTracker(activity.getApplicationContext());
        
        cardView = (CardView) view.findViewById(R.id.video_item);
        posterImage = (VrPosterImageView) view.findViewById(R.id.video_img);
        
        this.large = large;
        if (large) {
            DisplayMetrics info = new DisplayMetrics();
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(info);
            int width = info.widthPixels;
            // Same 696:416 aspect as the live card, e.g. a 720-pixel-wide screen gives 720 * 416 /
            // 696 = 430 pixels.
            int height = (int) width * 416 / 696;
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            int padding = (int) activity.getResources().getDimension(R.dimen.video_cardview_padding);
            params.setMargins(padding, padding, padding, 0);
            cardView.setLayoutParams(params);
            
            View bottom = view.findViewById(R.id.video_bottom_container);
            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            // Poster height is what remains of the card after the bottom text container and the
            // card's top and bottom padding.
            posterImage.setSize(width, height - bottomLayoutParams.height - cardView.getPaddingBottom()
                    - cardView.getPaddingTop());
        }
        
        titleView = (BoldTextView) view.findViewById(R.id.video_name);
        playCountView = (TextView) view.findViewById(R.id.video_play_count);
        interactionButton = (ImageView) view.findViewById(R.id.interaption);
        tagLayout = view.findViewById(R.id.tag_layout);
        posterImage.setOnClickListener(this);
        interactionButton.setOnClickListener(this);
        
        this.activity = activity;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void bindContent(VisibilityItem item) {
        bindItemAt(item, -1);
    }

    public void bindItemAt(VisibilityItem item, int size) {
        if (!large) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            params.leftMargin = (int) cardView.getContext().getResources()
                    .getDimension(R.dimen.video_cardview_padding);
            // Only position size - 1 gets the trailing right margin; bindContent(VisibilityItem)
            // passes -1, so no position counts as last there.
            if (position != size - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = (int) cardView.getContext().getResources()
                        .getDimension(R.dimen.video_cardview_padding);
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // Large cards apply the same last-card rule to the bottom margin.
            if (position != size - 1) {
                params.bottomMargin = 0;
            } else {
                params.bottomMargin = (int) cardView.getContext().getResources()
                        .getDimension(R.dimen.video_cardview_padding);
            }
        }
        BaseContent content = item.getContent();
        // Non-video content returns after the margin change, keeping the previous video and its
        // listener registration.
        if (content == null || !(content instanceof Video)) {
            return;
        }
        // Order matters: unregister while video still points at the old object, bind the new one,
        // then register on it. Otherwise the old Video would keep notifying this reused holder, or
        // the new one would never notify it.
        unregisterListener();
        bindContent(content);
        registerListener();
    }

    @Override
    public void onRecycled() {
        // Detaches from the bound Video, so a recycled holder stops rebinding on that video's
        // changes.
        unregisterListener();
    }

    public void bindContent(BaseContent content) {
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        video = (Video) content;
        String bigPictureUrl = video.getVideoBigThumb();
        // The middle thumbnail is the first source when present, with the big one always passed
        // second. Without a middle thumbnail, the big one fills both slots; with neither, both are
        // null.
        boolean loadMiddleFirst = !CommonUtils.isStringEmpty(video.getVideoMiddleThumb());
        if (loadMiddleFirst) {
            posterImage.setPosterSource(video.getVideoMiddleThumb(), bigPictureUrl);
        } else if (!CommonUtils.isStringEmpty(video.getVideoBigThumb())) {
            posterImage.setPosterSource(video.getVideoBigThumb(), bigPictureUrl);
        } else {
            posterImage.setPosterSource((String) null, (String) null);
        }
        
        // The title must be non-null here, since it is trimmed without a check.
        titleView.setText(video.getVideoTitle().trim());
        // The tag is hidden for dimension type 1 and shown for every other type.
        if (video.getDimensionType() == 1) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
        }
        // Large cards join play count, publish age and duration with no separator added here;
        // small cards show only the count.
        if (large) {
            StringBuilder builder = new StringBuilder();
            builder.append(CommonUtils.formatCount(context, video.getPlayCount(),
                    context.getString(R.string.views)));
            builder.append(CommonUtils.formatDateAgo(context, video.getPublished()));
            builder.append(CommonUtils.formatDuration(context, video.getDuration()));
            playCountView.setText(builder.toString());
        } else {
            playCountView.setText(CommonUtils.formatCount(context, video.getPlayCount(),
                    context.getString(R.string.views)));
        }
        
        // For the first item, once its download size is known, let the main activity point its tip at the interaction button
        if (position == 0) {
            // The tip path needs all four: position 0, downloadType 1, a HomeActivity host, and
            // shouldShowDownloadTip returning true.
            if (activity != null && downloadType == 1 && activity instanceof HomeActivity) {
                boolean button = ((HomeActivity)activity).shouldShowDownloadTip();
                if (button) {
                    // A file size of 0 triggers a play-url request to read a stream length before
                    // deciding; any other size attaches the listener at once.
                    if (video.getFileSize() == 0) {
                        AliPlayUrlInteractor playuUrlInteractor = new AliPlayUrlInteractor(context, new ResponseCallback() {
                            
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    JSONObject object = ((JSONObject) response)
                                            .getJSONObject("result");
                                    JSONObject hd3 = object.optJSONObject("hd3");
                                    JSONObject hd2 = object.optJSONObject("hd2");
                                    JSONObject hd = object.optJSONObject("hd");
                                    JSONObject sd = object.optJSONObject("sd");
                                    // Format 3 is used unless the black-screen preference is set,
                                    // in which case the stored format rate is used instead.
                                    int format = 3;
                                    if (PlayerPrefs.isAliBlackScreen(activity)) {
                                        format = PlayerPrefs.getAliFormatRate(activity);
                                    }
                                    
                                    String playSize = PlayerPrefs.pickStreamUrl(format, object, "length");
                                    // A positive length attaches the layout listener; a missing or
                                    // zero length marks the tip as skipped. A non-numeric length
                                    // throws NumberFormatException, which the catch below handles.
                                    if (playSize != null && Long.parseLong(playSize) > 0) {
                                        interactionButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                                    } else {
                                        ((HomeActivity)activity).setDownloadTipSkipped(true);
                                    }
                                    
                                } catch (Exception e) {
                                    // Any failure reading the response, such as a missing result
                                    // object or a response of another type, also marks the tip
                                    // skipped.
                                    Logger.debug("TAG", "Get download url fail~~~~~");
                                    ((HomeActivity)activity).setDownloadTipSkipped(true);
                                }
                            }
                            
                            @Override
                            public void onErrorResponse(int errorCode, String msg) {
                                // A failed request marks the tip skipped, the same as a missing
                                // length.
                                Logger.error("TAG", "error:"+msg);
                                ((HomeActivity)activity).setDownloadTipSkipped(true);
                            }
                        });
                        playuUrlInteractor.loadPlayUrl(video.getVideoID(), video.getTranscodingType());
                    } else {
                        // With a known size, the listener is attached right away and no request is
                        // made.
                        interactionButton.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
                    }
                }
            }
        }
        
    }
    
    /**
     * One shared instance, so removeLayoutListener removes exactly what bindContent added. The
     * field is initialised during construction, before any bind can use it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        
        @Override
        public void onGlobalLayout() {
            // Runs on every global layout of the tree until removed, so showDownloadTip can be
            // called many times unless removeLayoutListener is called.
            onLayoutReady();
        }
    };
    
    public void onLayoutReady() {
        // Does nothing unless the holder was created for a HomeActivity.
        if (activity != null && activity instanceof HomeActivity) {
            ((HomeActivity)activity).showDownloadTip(this);
        }
    }
    
    public void removeLayoutListener() {
        // Removal only works with the same listener instance that was added, which the shared
        // field provides.
        interactionButton.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }
    
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_img) {
            boolean isNetworkConnected = CommonUtils.isAnyNetworkConnected(view
                    .getContext());
            if (!isNetworkConnected) {
                CommonUtils.showAlertDialog(view.getContext(), "",
                        view.getResources().getString(R.string.net_error), true);
            } else {
                play();
            }
        } else if (view.getId() == R.id.interaption) {
            // The menu-click label is chosen by downloadType 1 or 2; any other value skips the
            // report but still starts the download.
            if (downloadType == 1) {
                AnalyticsReporter.recommendCardMenuClick(Youku.getInstance(), view.getContext().getString(R.string.play_error_source_hot));
            } else if (downloadType == 2) {
                AnalyticsReporter.recommendCardMenuClick(Youku.getInstance(), view.getContext().getString(R.string.play_error_source_category));
            }
            startDownload();
        }
    }
    
    public void play() {
        Activity activity = activityRef.get();
        if (activity == null || video == null) {
            return;
        }
        Share shareService = ServiceLocator.getService(Share.class);
        // Unlike the live card, a play goes through shareContent, passing the id, the optional
        // source, this holder's playSource, the "click" action and the current home tab.
        shareService.shareContent(activity, video.getVideoID(), source, 1, this.playSource,
                "click", null, HomeActivity.currentTabName);
        
        if (adapter != null) {
            // Small cards report a category to the adapter and large ones a source; without an
            // adapter nothing is reported.
            if (!large) {
                adapter.reportCategory();
            } else {
                adapter.reportSource();
            }
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        RequestClient service = ServiceLocator.getService(RequestClient.class);
        
        // The request source is 1 for downloadType 1 and 3 for every other type.
        int source = 3;
        if (downloadType == 1) {
            source = 1;
        }
        
        // selected is passed straight to fetch. The result message is chosen from
        // video.isFavorite() as it stands when the callback runs, not from selected.
        service.fetch(selected, context, video.getVideoID(), source, new RequestClient.RequestListener() {
            
            @Override
            public void onResult(boolean favoriteEnabled, boolean success) {
                // Unsuccessful results are dropped silently; only onError shows a message.
                if (!success)
                    return;
                if (video.isFavorite()) {
                    // Becoming a favorite also reports a like behavior before the confirmation
                    // alert.
                    new BehaviorReportInteractor(context, null).reportBehavior(video, "like", null);
                    CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_ok), true);
                } else {
                    CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.favorite_cancel), true);
                }
            }
            
            @Override
            public void onError(int code, String msg) {
                CommonUtils.showAlertDialog(context, "", msg, true);
            }
        });
    }
    
    @Override
    public void onDownloadStart() {
        final Activity activity = activityRef.get();
        if (activity == null)
            return;
        // 0 selects the video share here, where LiveItem passes 1 for live content.
        ShareDialog dialog = new ShareDialog(0, video, new Downloader.DownloadListener() {

            @Override
            public void onComplete(int flag, Object arg) {
                // Flags 0, 1 and 2 each have their own analytics event; other flags send none but
                // still reach the behavior report.
                switch (flag) {
                    case 0:
                        AnalyticsReporter.vodCardShareQq(activity.getApplicationContext());
                        break;
                    case 1:
                        AnalyticsReporter.vodCardShareWeixin(activity.getApplicationContext());
                        break;
                    case 2:
                        AnalyticsReporter.vodCardShareCircle(activity.getApplicationContext());
                        break;
                }
                
                // Every completed share is reported as a share behavior with its channel flag.
                new BehaviorReportInteractor(activity.getApplicationContext(), null).reportBehavior(video, "share", flag);
            }

            @Override
            public void onFailed(int flag, Object arg) {
                // Only flag-0 failures carry a UiError to show in a toast; the share behavior is
                // reported for every failure.
                if (flag == 0) {
                    UiError e = (UiError) arg;
                    Toast.makeText(activity.getApplicationContext(), e.errorMessage, Toast.LENGTH_LONG).show();
                    AnalyticsReporter.playerQqShare(activity.getApplicationContext(), false);
                }
                new BehaviorReportInteractor(activity.getApplicationContext(), null).reportBehavior(video, "share", flag);
            }
        });
        dialog.share(activity);
    }

    @Override
    public void onChange(final Video video) {
        // If the activity is gone the change is dropped; otherwise the rebind is posted to the UI
        // thread, since it touches views.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebinds with the changed object, which also replaces the video field; the
                // listener registration is left as it is.
                bindContent(video);
            }
        });
    }
    
    public void registerListener() {
        if (video != null) {
            // video must already be assigned, which is why bindItemAt calls this after
            // bindContent.
            video.setOnVideoChangeListener(this);
        }
    }
    
    public void unregisterListener() {
        if (video != null) {
            video.removeOnVideoChangeListener(this);
        }
    }

    @Override
    public void onFavoriteChange(final boolean favorite) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Posted to the UI thread like onChange; it updates only the Video's favorite flag and
        // changes no views.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyFavorite(favorite);
            }
        });
    }
    
    private void applyFavorite(boolean favorite) {
        // No-op before the first bind, while video is still null.
        if (video != null) {
            video.setIsFavorite(favorite);
        }
    }

    @Override
    public BaseContent getContent() {
        return video;
    }
    
    public ImageView getInteractionButton() {
        // Exposes the button that the download-tip layout listener is attached to.
        return interactionButton;
    }
    
    public void setListener(SubListAdapter listener) {
        // Adapter that play uses for its category or source report.
        adapter = listener;
    }
}
