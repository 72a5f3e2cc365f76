/*
 * Shows one category's video list under a collapsing header with a backdrop image and a tappable
 * cover image. onCreate reads the category, data type and play source from the intent, then sets
 * up the toolbar, the backdrop and a CategoryFragment in base_content. These run in that order
 * because later steps use views and fields found by earlier ones. An offset listener on the app
 * bar swaps the cover image for the toolbar title once the header collapses past half its scroll
 * range, animating the image with one reused animator. Tapping the cover sends the first listed
 * video to the Share service.
 */
package com.youku.vr.lite.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.CategoryFragment;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.FixedRatioImageView;

import java.util.List;

public class CategoryVideoListActivity extends BaseActivity {


    /**
     * Created on first use and reused for both fade directions.
     */
    private ValueAnimator fadeAnimator;
    private Category category;
    private CategoryFragment fragment = null;
    private int scrollOffset = 0;
    private int pendingOffset = 0;
    /**
     * True while the cover image is shown and the toolbar title hidden. The offset listener flips
     * it at the half-way point of the scroll range.
     */
    private boolean titleVisible = true;
    /**
     * Stays -1 until the app bar reports a positive scroll range, which is then cached.
     */
    private int totalScrollRange = -1;
    /**
     * Read from the intent with a default of 1 and forwarded to the fragment.
     */
    private int dataType;
    private TextView toolbarTitle;
    /**
     * Blocks a new fade from starting while one runs; cleared when the animation ends or is
     * cancelled.
     */
    private boolean animating;
    private FixedRatioImageView backdrop;
    private ImageView categoryImage;
    private String playSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because BaseActivity's override fills appBarLayout, which setupBackdrop
        // and setupFragment use.
        setContentView(R.layout.activity_category);
        // The category must be read before setupToolbar sets the title text. finish() only
        // schedules closing, so the remaining setup still runs with a null category.
        readIntentExtras();
        setupToolbar();
        setupBackdrop();
        // Runs after setupBackdrop so categoryImage is found before the fragment receives it.
        setupFragment(dataType);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        // Below Lollipop the window may also lay out beyond screen limits. Translucent status is
        // added on every version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }



    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Turns on forwarding of touches to BaseActivity's gesture detector. The title is cleared
        // so only the custom toolbar_title view shows text.
        setTouchEnabled(true);
        setTitle("");

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        if (category != null) {
            toolbarTitle.setText(category.getName());
        }
        // Hidden while the header is expanded; the offset listener shows it once the header
        // collapses.
        toolbarTitle.setVisibility(View.GONE);

        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(R.attr.actionBarSize, tv, true);
        // The theme's action bar height, converted to pixels.
        int actionBarSize = (int) getResources().getDimension(tv.resourceId);

        FrameLayout.LayoutParams toolbarLp = (FrameLayout.LayoutParams) toolbar.getLayoutParams();
        if (toolbarLp == null) {
            toolbarLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // A negative top margin of half the height difference centres the shorter toolbar in the
        // action bar space. For example, a 56 px action bar and a 40 px toolbar give a margin of
        // -8 px.
        toolbarLp.topMargin = -(int) ((actionBarSize - getResources().getDimension(R.dimen.category_toolbar_height)) / 2);
        toolbarLp.height = (int) getResources().getDimension(R.dimen.category_toolbar_height);
        toolbar.setLayoutParams(toolbarLp);


        // sub_title_back must exist inside the toolbar layout; tapping it closes the screen.
        toolbar.findViewById(R.id.sub_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void readIntentExtras() {
        category = getIntent().getParcelableExtra("category");
        dataType = getIntent().getIntExtra("dataType", 1);
        playSource = getIntent().getStringExtra("playSource");
        if (category == null) {
            finish();
        }
    }

    private void setupFragment(int dataType) {
        Bundle bundle = new Bundle();
        bundle.putInt("dataType", dataType);
        bundle.putParcelable("category", category);
        // The fragment receives these argument keys; TYPE_CINEMA is always false from this screen.
        bundle.putBoolean("TYPE_CINEMA", false);
        bundle.putString("playSource", playSource);
        fragment = new CategoryFragment();
        fragment.setArguments(bundle);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.base_content, fragment);
        ft.commit();

        // The header and cover image are passed to the fragment object straight after commit,
        // which queues the transaction rather than running it.
        fragment.setHeader(this.appBarLayout);
        fragment.setContinueImage(categoryImage);
    }

    private void setupBackdrop() {
        categoryImage = (ImageView) findViewById(R.id.category_continued_img);
        categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playFirstVideo();
            }
        });

        backdrop = (FixedRatioImageView) findViewById(R.id.backdrop);
        // A null category gives a null URL to the image loader.
        loadBackdrop(backdrop, category);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read lazily because it is only known after layout. While it is 0,
                // each offset call tries again.
                if (totalScrollRange <= 0) {
                    totalScrollRange = appBarLayout.getTotalScrollRange();
                }
                scrollOffset = verticalOffset;
                // Example: with a 400 px range, offset -250 exceeds 200, so the image fades out
                // and the title appears; back at -150 the reverse happens. Exactly -200 matches
                // neither branch, and no switch starts while animating.
                if ((totalScrollRange > 0) && Math.abs(verticalOffset) > (totalScrollRange / 2) && titleVisible && !animating) {
                    titleVisible = false;
                    animateCategoryImage(false);
                    toolbarTitle.setVisibility(View.VISIBLE);
                } else if ((totalScrollRange > 0) && Math.abs(verticalOffset) < (totalScrollRange / 2) && !titleVisible && !animating) {
                    titleVisible = true;
                    animateCategoryImage(true);
                    toolbarTitle.setVisibility(View.GONE);
                }
            }
        });

        CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.CollapsedTitleAppearance);
    }

    private void animateCategoryImage(final boolean fadeIn) {
        // A call made during a running fade is dropped entirely, including its direction.
        if (animating) {
            return;
        }
        animating = true;

        if (fadeAnimator == null) {
            fadeAnimator = new ValueAnimator();
            // Each update applies the same value to alpha and both scales, so the image fades and
            // shrinks together over 200 ms.
            fadeAnimator.setDuration(200);

            AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
            fadeAnimator.setInterpolator(interpolator);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    categoryImage.setAlpha(value);
                    categoryImage.setScaleY(value);
                    categoryImage.setScaleX(value);
                }
            });
            fadeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    if (fadeIn) {
                        categoryImage.setAlpha(1f);
                        categoryImage.setScaleY(1f);
                        categoryImage.setScaleX(1f);
                    } else {
                        categoryImage.setAlpha(0f);
                        categoryImage.setScaleY(0f);
                        categoryImage.setScaleX(0f);
                    }
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Only the direction changes between calls: 0 to 1 fades in, 1 to 0 fades out.
        if (fadeIn) {
            fadeAnimator.setFloatValues(0f, 1f);
        } else {
            fadeAnimator.setFloatValues(1f, 0f);
        }
        fadeAnimator.start();
    }

    public void playFirstVideo() {
        // Reads the fragment adapter's current items. Nothing happens for a null or empty list, a
        // null first item, or an item without a video.
        List<VisibilityItem> datas = getFragment().getAdapter().getItems();
        if (datas != null && datas.size() > 0) {
            VisibilityItem v = datas.get(0);
            Video video = v == null ? null : (Video) v.getContent();
            if (video != null) {
                // Sends the video id, the category id, the play source, "click" and the home
                // screen's current tab name to the Share service.
                ServiceLocator.getService(Share.class).shareContent(this, video.getVideoID(), getCategory().getId(), 1, playSource, "click", null, HomeActivity.currentTabName);
            }
        }
    }

    public Category getCategory() {
        return category;
    }

    public CategoryFragment getFragment() {
        return fragment;
    }


    private void loadBackdrop(FixedRatioImageView imageView, Category category) {
        String url = category == null ? null : category.getBigPic();
        FrescoImageLoader.getInstance(this.getApplicationContext()).showThumbnail(url, imageView);
    }
}
