/*
 * Shows the detail screen for one cinema video. onCreate looks up the header, info and bottom
 * action views and routes their clicks to onClick. It then makes the window draw under a
 * translucent status bar and hands the launching Intent to the presenter. The presenter drives the
 * screen back through the CinemaListener callbacks: onVideoSelected fills the views,
 * onFullscreenChanged sets the favorite button and onDismiss closes the screen. Every click is
 * forwarded unchanged to the presenter, which picks the action by view id.
 */
package com.youku.vr.lite.ui.detail.cinema;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.detail.cinema.callback.CinemaListener;
import com.youku.vr.lite.ui.detail.cinema.presenter.CinemaDetailPresenter;

public class CinemaDetailActivty extends BaseActivity implements View.OnClickListener,CinemaListener{
    CinemaDetailPresenter presenter;
    ImageView playButton;
    //底部操作区域
    LinearLayout downloadLayout;
    LinearLayout favoriteLayout;
    LinearLayout shareLayout;
    ImageView downloadImg;
    ImageView favoriteImg;
    TextView downloadTv;
    TextView favoriteTv;
    TextView shareTv;

    //显示信息
    private TextView videoTitle;
    private TextView videoInfo; // pv 及 published

    private TextView directors;

    private TextView performers;

    private TextView genres;
    //简介，打开页面自动获取
    private TextView videoIntro;

    private TextView score;
    // 背景图片
    private SimpleDraweeView coverImg;
    // 边框图
    private SimpleDraweeView verticalImg;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_detail);
        // The presenter receives this object twice, as the Activity and as the listener. It keeps
        // only the application context and a weak reference to the activity.
        presenter = new CinemaDetailPresenter(this,this);
        videoTitle = findViewById(R.id.video_title);
        videoInfo = findViewById(R.id.video_info);
        directors = findViewById(R.id.video_directors);
        performers = findViewById(R.id.video_performers);
        genres = findViewById(R.id.video_type);
        videoIntro = findViewById(R.id.video_intro);
        score = findViewById(R.id.score);
        coverImg = findViewById(R.id.video_img);
        verticalImg = findViewById(R.id.cinema_vertical_img);
        playButton = findViewById(R.id.cinema_play);
        // Only play and the intro text are registered here; the three bottom layouts are
        // registered in initBottomViews.
        playButton.setOnClickListener(this);
        videoIntro.setOnClickListener(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // With a translucent status bar the content starts at the very top of the screen, so
        // initToolbar pushes the app bar down by the status bar height.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initToolbar();
        initBottomViews();
        // This must stay last: when the video is already in VideoCache, the presenter calls
        // onVideoSelected before handleIntent returns, and that touches every view bound above,
        // including the bottom ones.
        presenter.handleIntent(getIntent());
    }

    @Override
    public void onClick(View view) {
       // Ids the presenter does not match are ignored.
       presenter.onViewClick(view);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDismiss() {
         // Called by the presenter's showErrorAndGoHome after it has already started the home
         // screen.
         finish();
    }

    @Override
    public void onVideoSelected(Video video) {
        // A null video leaves all views as they were inflated.
        if(video != null){
            videoTitle.setText(video.getVideoTitle());
            // The play count, age and duration strings are joined with no separator added here.
            videoInfo.setText(CommonUtils.formatCount(this, video.getPlayCount(), getString(R.string.views))
                    + CommonUtils.formatDateAgo(this, video.getPublished())
                    + CommonUtils.formatDuration(this, video.getDuration()));
            // joinStrings returns null for a null or empty array, and a TextView shows null as
            // empty text.
            genres.setText(presenter.joinStrings(video.getShowGenres(),getString(R.string.cinema_detail_type_divider)));
            directors.setText(presenter.joinStrings(video.getShowDirectors(),getString(R.string.cinema_detail_name_divider)));
            performers.setText(presenter.joinStrings(video.getShowPerformers(),getString(R.string.cinema_detail_name_divider)));
            //显示简介
            showIntro(video.getIntro());
            //显示评分，小于等于0不显示
            if (video.getShowScore() > 0) {
                // Rounds to one decimal place, for example 7.86 gives round(78.6) = 79, and 79 /
                // 10f = 7.9.
                score.setText(String.valueOf(Math.round(video.getShowScore() * 10) / 10f));
                findViewById(R.id.score_container).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.score_container).setVisibility(View.GONE);
            }
            // A non-empty big thumbnail is used as it is; otherwise the middle thumbnail is used.
            String videoThumb = video.getVideoBigThumb();
            if (videoThumb != null && !videoThumb.isEmpty()) {
                if (videoThumb == null || videoThumb.isEmpty()) {
                    videoThumb = video.getVideoThumb();
                }
            } else {
                videoThumb = video.getVideoMiddleThumb();
            }
            FrescoImageLoader.getInstance(this).showPreview(videoThumb, coverImg);
            // Uses the 448x672 poster when pics exists and the poster is non-empty; otherwise it
            // falls back to the cover URL chosen above.
            String verticalUrl = null;
            if(video.getPics()!=null){
                verticalUrl = video.getPics().getPoster_448_672();
            }
            if (verticalUrl == null || verticalUrl.isEmpty()) {
                verticalUrl = videoThumb;
            }
            FrescoImageLoader.getInstance(this).showPreview(verticalUrl, verticalImg);
            // Sets the favorite icon and label from the video's current favorite flag.
            onFullscreenChanged(video.isFavorite());
            updateDownload();
        }
    }

    /**
     * Clears the app bar's elevation on Lollipop and later, makes the app bar and toolbar
     * transparent, installs the toolbar as the action bar and writes status_bar_height into the
     * app bar's top margin.
     */
    private void initToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((AppBarLayout) findViewById(R.id.appbar_layout)).setElevation(0);
        }
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar_layout);
        appBarLayout.setBackgroundColor(Color.TRANSPARENT);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) appBarLayout.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.topMargin = (int) getResources().getDimension(R.dimen.status_bar_height);

    }

    /**
     * Binds the download, favorite and share items; clicks on their layouts reach the presenter
     * through onClick.
     */
    public void initBottomViews(){
        downloadLayout = findViewById(R.id.download_layout);
        favoriteLayout = findViewById(R.id.favorite_layout);
        shareLayout = findViewById(R.id.share_layout);
        favoriteImg = findViewById(R.id.favorite_img);
        downloadImg = findViewById(R.id.download_img);
        favoriteTv = findViewById(R.id.favorite_tv);
        downloadTv = findViewById(R.id.download_tv);
        shareTv = findViewById(R.id.share_tv);
        downloadLayout.setOnClickListener(this);
        favoriteLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
    }
    @Override
    public void onFullscreenChanged(boolean fullscreen) {
        if(fullscreen){
            favoriteImg.setImageResource(R.drawable.ic_detail_favorited);
            favoriteTv.setText(getString(R.string.added_favorite));

        }else{
            favoriteImg.setImageResource(R.drawable.ic_detail_favorite);
            favoriteTv.setText(getString(R.string.favorite));
        }
    }
    public void updateDownload(){
        // Always shows the disabled download state; the presenter's download click only shows a
        // toast.
        downloadImg.setImageResource(R.drawable.ic_detail_download_disable);
        downloadTv.setText(getString(R.string.detail_activity_video_download));

    }
    /**
     * A null intro leaves both the text and the presenter's flag unchanged.
     */
    private void showIntro(String intro) {
        if (intro != null) {
            // Shorter intros are shown in full, and the flag is cleared so a tap does not open the
            // full-text screen.
            if (intro.length() < 220) {
                videoIntro.setText(intro);
                presenter.setIntroExpanded(false);
            } else {
                // For a 300-character intro, characters 0 to 216 are kept, index 217 is the added
                // space, and the more-info label starts at 218.
                String moreIntro = intro.substring(0, 217) + " " + getString(R.string.video_moreinfo);
                SpannableStringBuilder style = new SpannableStringBuilder(moreIntro);
                // The colored span covers indices 217 up to 220, which is the space and the next
                // two characters.
                style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_cinema_flag)), 217, 220, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                videoIntro.setText(style);
                // Marks the text as truncated so that tapping it opens the full intro.
                presenter.setIntroExpanded(true);
            }

        }
    }
}
