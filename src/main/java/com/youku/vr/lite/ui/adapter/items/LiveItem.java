/*
 * Binds a live-broadcast card in a recycled list. The constructor looks up the views and, for the
 * large variant, sizes the card to the screen width. bindItemAt then fixes the edge margins and
 * passes LiveVideo content to bindContent. bindContent stores the video in liveVideo, the one
 * piece of state that play, onDownloadStart, updateStatus and buildCountdown all read, so they
 * have nothing to act on until a bind has happened. updateStatus picks the icon, symbol and status
 * text from the live status code, using buildCountdown for broadcasts that have not started.
 * Poster taps go to play and interaction-button taps go to the share/download path.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.DisplayUtils;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.share.ShareDialog;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;
import com.youku.vr.lite.ui.widget.BoldTextView;
import com.youku.vr.lite.ui.widget.VrPosterImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Only LiveVideo content is shown: bindItemAt drops other content, but bindContent casts without
 * checking, so direct callers of bindContent must pass a LiveVideo.
 */
public class LiveItem extends ItemViewHolder implements View.OnClickListener {
    /**
     * Tracker taken from the app-level ServiceLocator, not the base-project ServiceLocator used in
     * play.
     */
    ImageLoader service;
    CardView cardView;
    VrPosterImageView posterImage;
    BoldTextView titleView;
    ImageView symbolView;
    /**
     * Chooses between the full-width, screen-sized card (true) and the row card (false). It
     * decides the constructor's sizing, which margins bindItemAt adjusts (left/right when false,
     * bottom when true) and which adapter report play sends.
     */
    boolean large;
    /**
     * Set by bindContent and null until the first bind; play and onDownloadStart check for that
     * null.
     */
    LiveVideo liveVideo = null;
    TextView statusView;
    ImageView interactionButton;
    ImageView liveIcon;
    /**
     * Set through setListener; while it is null, play skips the category/source report.
     */
    SubListAdapter adapter;
    
    public LiveItem(Activity activity, View view, int position, boolean large, String tabName) {
        super(activity, view, position, tabName);
        
        service = com.youku.vr.lite.service.ServiceLocator.getTracker(activity.getApplicationContext());
        cardView = (CardView) view.findViewById(R.id.video_item);
        posterImage = (VrPosterImageView) view.findViewById(R.id.video_img);
        
        this.large = large;
        if (large) {
            DisplayMetrics info = new DisplayMetrics();
            WindowManager wm = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(info);
            int width = info.widthPixels;
            // Fixes the card at a 696:416 aspect of the screen width, e.g. a 1080-pixel-wide
            // screen gives 1080 * 416 / 696 = 645 pixels, with integer division dropping the
            // fraction.
            int height = (int) width * 416 / 696;
            
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            int padding = (int) activity.getResources().getDimension(R.dimen.video_cardview_padding);
            // Left, top and right margins only; bindItemAt adds a bottom margin just for the last
            // card.
            params.setMargins(padding, padding, padding, 0);
            cardView.setLayoutParams(params);

            View bottom = view.findViewById(R.id.video_bottom_container);
            LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
            // The poster gets the card height minus the bottom text container and the card's
            // vertical padding, so image and text fit the fixed card height. This needs the bottom
            // container to have an explicit pixel height in its layout params.
            posterImage.setSize(width, height - bottomLayoutParams.height - cardView.getPaddingBottom()
                    - cardView.getPaddingTop());
        }
        
        this.liveIcon = (ImageView) view.findViewById(R.id.live_icon);
        // The live badge is always visible on this card type; updateStatus only swaps its
        // drawable.
        this.liveIcon.setVisibility(View.VISIBLE);
        titleView = (BoldTextView) view.findViewById(R.id.video_name);
        interactionButton = (ImageView) view.findViewById(R.id.interaption);
        statusView = (TextView) view.findViewById(R.id.video_play_count);
        symbolView = (ImageView) view.findViewById(R.id.video_symbol);
        
        posterImage.setOnClickListener(this);
        interactionButton.setOnClickListener(this);
    }

    @Override
    public void bindContent(VisibilityItem item) {
        // A size of -1 makes size - 1 equal -2, which no position matches, so no card is treated
        // as last and the trailing margin is set to 0.
        bindItemAt(item, -1);
    }

    public void bindItemAt(VisibilityItem item, int size) {
        if (!large) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            params.leftMargin = (int) cardView.getContext().getResources()
                    .getDimension(R.dimen.video_cardview_padding);
            // Only the last card of a row of size cards gets the right margin, e.g. with size 5
            // position 4 gets the padding and positions 0–3 get 0. The margins are written into
            // the existing params object in place.
            if (position != size - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = (int) cardView.getContext().getResources()
                        .getDimension(R.dimen.video_cardview_padding);
            }
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
            // The large layout applies the same last-card rule to the bottom margin, so only the
            // final card has space below it.
            if (position != size - 1) {
                params.bottomMargin = 0;
            } else {
                params.bottomMargin = (int) cardView.getContext().getResources()
                        .getDimension(R.dimen.video_cardview_padding);
            }
        }

        BaseContent content = item.getContent();
        // The margins are already changed at this point, but non-live or null content returns here
        // and leaves the previous liveVideo and views as they were.
        if (content == null || !(content instanceof LiveVideo)) {
            return;
        }
        bindContent(content);
    }

    @Override
    public void onRecycled() {
    }

    public void bindContent(BaseContent content) {
        // When activityRef yields no activity, nothing is rebound and the views keep their
        // previous content.
        Context context = activityRef.get();
        if (context == null) {
            return;
        }
        
        liveVideo = (LiveVideo) content;
        
        // Prefers the big picture, falls back to the middle one, and passes null sources when both
        // are empty.
        if (!CommonUtils.isStringEmpty(liveVideo.getBigPic())) {
            posterImage.setPosterSource(liveVideo.getBigPic(), (String) null);
        } else if (!CommonUtils.isStringEmpty(liveVideo.getMiddlePic())) {
            posterImage.setPosterSource(liveVideo.getMiddlePic(), (String) null);
        } else {
            posterImage.setPosterSource((String) null, (String) null);
        }
        
        titleView.setText(liveVideo.getName());
        // Indents the title by 68 dp, converted to pixels for this display, leaving room on its
        // left.
        titleView.setPadding((int)DisplayUtils.dpToPx(context, 68), 0, 0, 0);
        // Must run after liveVideo is assigned, because updateStatus and buildCountdown read the
        // field, not a parameter.
        updateStatus(context, liveVideo.getLiveStatus());
        // Tags the card view with its video, so code that holds only the view can reach the bound
        // content.
        cardView.setTag(liveVideo);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.video_img) {
            boolean isNetworkConnected = CommonUtils.isAnyNetworkConnected(view
                    .getContext());
            // With no network, an alert is shown and play is not called, so no share or adapter
            // report is sent.
            if (!isNetworkConnected) {
                CommonUtils.showAlertDialog(view.getContext(), "",
                        view.getResources().getString(R.string.net_error), true);
            } else {
                play();
            }
        } else if (view.getId() == R.id.interaption) {
            // Reports the menu click under the live flag label, then hands off to the inherited
            // startDownload.
            AnalyticsReporter.recommendCardMenuClick(Youku.getInstance(), Youku.getInstance().getString(R.string.live_flag));
            startDownload();
        }
    }
    
    public void play() {
        Context context = activityRef.get();
        if ((context == null) || (liveVideo == null)) {
            return;
        }
        // A play is recorded through the Share service's reportShare, using the video id, this
        // holder's playSource and the home screen's current tab name.
        Share shareService = ServiceLocator.getService(Share.class);
        shareService.reportShare(context, liveVideo.getId(), this.playSource, HomeActivity.currentTabName);

        if (adapter != null) {
            // The row layout reports a category to the adapter and the large layout reports a
            // source.
            if (!large) {
                adapter.reportCategory();
            } else {
                adapter.reportSource();
            }
        }
    }
    
    @Override
    public void setSelected(boolean selected) {
    }
    
    @Override
    public void onDownloadStart() {
        if (liveVideo != null) {
            final Activity activity = activityRef.get();
            if (activity == null)
                return;
            // The first argument is 1 here and 0 in VideoItem's video share. The listener maps
            // each share channel flag to an analytics event.
            ShareDialog dialog = new ShareDialog(1, liveVideo, new Downloader.DownloadListener() {

                @Override
                public void onComplete(int flag, Object arg) {
                    switch (flag) {
                    case 0:
                        // For flag 0 the event depends on downloadType: 1 and 2 each have their
                        // own report, and any other value sends none.
                        if (downloadType == 1) {
                            AnalyticsReporter.hotPagesQqShare(activity, true);
                        } else if (downloadType == 2) {
                            AnalyticsReporter.editorChoiceQqShare(activity, true);
                        }
                        break;
                        case 1 :
                            AnalyticsReporter.liveCardShareWeixin(activity);
                            break;
                        case 2:
                            AnalyticsReporter.liveCardShareCircle(activity);
                            break;
                    }
                }

                @Override
                public void onFailed(int flag, Object arg) {
                    // Only flag-0 failures are handled: their arg must be a UiError, whose
                    // errorMessage is shown in a long toast. Failures with other flags are
                    // ignored.
                    if (flag == 0) {
                        UiError e = (UiError) arg;
                        Toast.makeText(activity.getApplicationContext(), e.errorMessage, Toast.LENGTH_LONG).show();
                        AnalyticsReporter.playerQqShare(activity.getApplicationContext(), false);
                    }
                }
            });
            dialog.share(activity);
        }
    }
    
    private void updateStatus(Context context, int status) {
        if (context == null) {
            return;
        }
        // Reset to the live icon on every call, so a reused card that last showed a replay (status
        // 3) does not keep the replay icon.
        liveIcon.setBackgroundResource(R.drawable.ic_live_video_icon);
        switch (status) {
        case 0:
            symbolView.setVisibility(View.GONE);
            String countdown = buildCountdown(context);
            // An empty countdown means the start time is now or past, or could not be parsed.
            // INVISIBLE hides the text but keeps its space in the layout.
            if (countdown == null || countdown.isEmpty()) {
                statusView.setVisibility(View.INVISIBLE);
            } else {
                statusView.setText(countdown + context.getString(R.string.live_begin_after));
                statusView.setVisibility(View.VISIBLE);
            }
            break;
        case 1:
            // A negative online count hides the people symbol and shows a fixed message instead of
            // a number.
            if (liveVideo.getOnlineCount() < 0) {
                symbolView.setVisibility(View.GONE);
                statusView.setText(context.getString(R.string.live_status_living_dismiss));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setText(CommonUtils.formatCount(context,
                        liveVideo.getOnlineCount(),
                        context.getString(R.string.live_people)));
                symbolView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }
            break;
        case 3:
            // Status 3 is the only case that swaps in the replay icon, and it counts replays
            // instead of viewers.
            liveIcon.setBackgroundResource(R.drawable.ic_live_review_icon);
            if (liveVideo.getReplayCount() < 0) {
                symbolView.setVisibility(View.GONE);
                statusView.setText(context.getString(R.string.live_status_review_replay_dismiss));
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setText(CommonUtils.formatCount(context,
                        liveVideo.getReplayCount(), context.getString(R.string.views)));
                symbolView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.VISIBLE);
            }
            break;
        // Statuses 2 and 4 both show the ended text with no symbol.
        case 2:
        case 4:
            statusView.setText(context.getString(R.string.live_card_status_end));
            symbolView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            break;
        // Unknown status codes leave the status text and symbol as the previous bind left them.
        default:
            break;
        }
    }
    
    private String buildCountdown(Context context) {
        if (liveVideo == null) {
            return null;
        }
        // Both the current time and the begin time are compared in whole seconds.
        long now = System.currentTimeMillis() / 1000;
        // The pattern has no zone, so the begin time string is read in the device's default time
        // zone.
        SimpleDateFormat fmd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // If parsing fails, beginTime stays -1, leftTime goes negative, and an empty string is
        // returned.
        long beginTime = -1;
        try {
            beginTime = fmd.parse(liveVideo.getBeginTime()).getTime() / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long leftTime = beginTime - now;
        StringBuffer sb = new StringBuffer();
        // Example: 3725 s left gives m = 62 + 1 = 63, h = 1, sm = 3, d = 0, sh = 1, so hours and
        // then minutes are shown. 90000 s gives m = 1501, h = 25, d = 1, so only the day count is
        // shown.
        if (leftTime > 0) {
            // minutes, rounded up
            int m = (int) (leftTime / 60) + 1;
            // hours
            int h = m / 60;
            // minute left
            int sm = m - 60 * h;
            // days
            int d = h / 24;
            // hour left
            int sh = h - 24 * d;
            // Once at least a day remains, only whole days are shown, dropping hours and minutes.
            // Below an hour, the hour part is left out; minutes are always shown when there are no
            // days.
            if (d > 0) {
                sb.append(d + context.getString(R.string.live_countdown_days));
            } else {
                if (sh > 0) {
                    sb.append(sh + context.getString(R.string.live_hour));
                }
                sb.append(sm + context.getString(R.string.live_minute));
            }
        }
        return sb.toString();
    }
    
    @Override
    public BaseContent getContent() {
        // Null until the first successful bindContent.
        return liveVideo;
    }
    
    public void setListener(SubListAdapter listener) {
        // Stores the adapter that play reports to.
        adapter = listener;
    }
}
