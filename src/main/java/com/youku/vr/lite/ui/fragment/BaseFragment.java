/*
 * Abstract support-library Fragment that builds one shared screen frame: a content RelativeLayout
 * holding a no-internet overlay, an empty-state overlay, a circular loading indicator and the
 * subclass's own views. Subclasses add their views through inflateContent and react to both the
 * retry button and the empty-state refresh text through onRetry. The overlays are brought to the
 * front after the subclass content so they cover it when shown. showLoading and hideLoading run
 * short custom Animations that scale the indicator, or fade it on old API levels, and a shared
 * listener starts or stops the drawable's spinner once an animation ends.
 */
package com.youku.vr.lite.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.ui.widget.v4.CircleImageView;
import com.youku.vr.lite.ui.widget.v4.LoadingDrawable;

public abstract class BaseFragment extends Fragment{
    private int animDuration;
    private CircleImageView loadingView;
    private LoadingDrawable loadingDrawable;
    private boolean loading;

    private View errorContainer;
    private View emptyContainer;
    private TextView emptyRefresh;

    private boolean refreshPending = false;

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base layout is inflated without a parent, and only its inner content layout is
        // returned as the fragment's view.
        View view = inflater.inflate(R.layout.fragment_base, null);

        RelativeLayout fragmentContent = (RelativeLayout) view.findViewById(R.id.fragment_content);
        // Both overlay layouts are attached to the content layout and found again by id below.
        inflater.inflate(R.layout.fragment_no_internet, fragmentContent);
        inflater.inflate(R.layout.fragment_empty, fragmentContent);

        errorContainer = fragmentContent.findViewById(R.id.error_container);
        emptyContainer = fragmentContent.findViewById(R.id.empty_container);

        emptyRefresh = (TextView) emptyContainer.findViewById(R.id.empty_record_refresh);

        // The refresh text starts hidden; only empty types 4 and 6 reveal it.
        emptyRefresh.setVisibility(View.GONE);
        emptyRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();

            }
        });

        // The retry button and the refresh text both lead to the same onRetry.
        View retry = fragmentContent.findViewById(R.id.tv_retry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRetry();

            }
        });

        // The loading view is added before the subclass content, and the overlays are then raised
        // above both.
        setupLoadingView(fragmentContent);
        inflateContent(inflater, fragmentContent, savedInstanceState);

        // This order leaves the empty overlay on top of the error overlay.
        fragmentContent.bringChildToFront(errorContainer);
        fragmentContent.bringChildToFront(emptyContainer);

        return fragmentContent;
    }

    public abstract void inflateContent(LayoutInflater inflater, ViewGroup fragmentRoot, Bundle savedInstanceState);

    @Override
    public void onDestroy() {
        // Untracking is skipped when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            Youku.getSdkTracker(getActivity().getApplicationContext()).untrack(this);
        }
        super.onDestroy();
    }

    public boolean isLoading() {
        return loading;
    }

    private void setupLoadingView(RelativeLayout parent) {
        // The indicator starts hidden and uses the same light background color as its drawable.
        loadingView = new CircleImageView(getActivity(), 0xFFFAFAFA, 20.0f);
        loadingDrawable = new LoadingDrawable(getActivity(), parent);
        loadingDrawable.setColor(0xFFFAFAFA);
        loadingDrawable.setPalette(AppConfig.colorPalette);
        loadingView.setImageDrawable(loadingDrawable);
        loadingView.setVisibility(View.GONE);
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // The 40 dp diameter is converted with the screen density, so density 3.0 gives 120 px.
        int diameter = (int) (40 * getResources().getDisplayMetrics().density);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(diameter, diameter);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.base_fragment_loading_margin_top);

        parent.addView(loadingView, layoutParams);
    }

    private void fadeInLoading(final Animation.AnimationListener listener) {
        loadingView.setVisibility(View.VISIBLE);

        // On API 11 and above the drawable is set fully opaque, and the animation scales the view
        // instead of fading it.
        if (Build.VERSION.SDK_INT >= 11) {
            loadingDrawable.setAlpha(255);
        }

        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setLoadingProgress(interpolatedTime);
            }
        };

        anim.setDuration(animDuration);

        if (listener != null) {
            loadingView.setAnimationListener(listener);
        }

        // Any running fade is cleared first, so a show and a hide never animate at the same time.
        loadingView.clearAnimation();
        loadingView.startAnimation(anim);
    }

    private void fadeOutLoading(final Animation.AnimationListener listener) {
        Animation anim = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                setLoadingProgress(1.0f - interpolatedTime);
            }
        };

        // Fade-out takes a fixed 150 ms and runs progress from 1 down to 0.
        anim.setDuration(150);
        loadingView.setAnimationListener(listener);
        loadingView.clearAnimation();
        loadingView.startAnimation(anim);
    }

    private void setLoadingProgress(float percent) {
        // Below API 11 progress becomes alpha, so 0.5 gives 127; otherwise it becomes the view's
        // scale on both axes.
        if (hideView()) {
            showProgress((int) (255 * percent));
        } else {
            ViewCompat.setScaleX(loadingView, percent);
            ViewCompat.setScaleY(loadingView, percent);
        }
    }

    private void showProgress(int progress) {
        loadingView.getBackground().setAlpha(progress);
        loadingDrawable.setAlpha(progress);
    }

    private boolean hideView() {
        return Build.VERSION.SDK_INT < 11;
    }

    public void showLoading() {
        if (loadingView != null) {
            // Does nothing before onCreateView has built the indicator.
            loading = true;
            fadeInLoading(loadingAnimListener);
        }
    }

    public void hideLoading() {
        if (loadingView != null) {
            loading = false;
            fadeOutLoading(loadingAnimListener);
        }
    }

    private Animation.AnimationListener loadingAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The loading flag is read when the animation ends, so whichever of showLoading or
            // hideLoading was called last decides the outcome.
            if (loading) {
                loadingDrawable.setAlpha(0xFF);
                loadingDrawable.start();
            } else {
                loadingDrawable.stop();
                loadingView.setVisibility(View.GONE);
                // Alpha is reset to 255 and scale to 0, so the next fade-in starts from the same
                // base.
                showProgress(255);
                setLoadingProgress(0.0f);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public abstract void onRetry();

    public void showErrorView() {
        if (errorContainer != null) {
            errorContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hideErrorView() {
        if (errorContainer != null) {
            errorContainer.setVisibility(View.GONE);
        }
    }

    public void showEmptyView(int type) {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
            TextView record = (TextView) emptyContainer.findViewById(R.id.empty_record);
            TextView record_sub = (TextView) emptyContainer.findViewById(R.id.empty_record_sub);
            ImageView emptyIcon = (ImageView) emptyContainer.findViewById(R.id.empty_icon);

            // 1 history, 2 playlist, 3 search, 4 local with refresh, 5 download with subtitle and
            // icon, 6 subscribe with refresh. Any other value only shows the container with its
            // current content. Changes made for one type, such as a visible refresh text, stay in
            // place for later calls.
            if (type == 1) {
                record.setText(R.string.history_empty);
            } else if (type == 2) {
                record.setText(R.string.playlist_empty);
            } else if (type == 3) {
                record.setText(R.string.search_empty);
            } else if (type == 4) {
                emptyRefresh.setVisibility(View.VISIBLE);
                record.setText(R.string.local_empty);
            } else if (type == 5) {
                record.setText(R.string.download_no_data);
                record_sub.setVisibility(View.VISIBLE);
                record_sub.setText(R.string.download_no_data_sub);
                emptyIcon.setImageResource(R.mipmap.ic_no_download_file);
            } else if (type == 6) {
                emptyRefresh.setVisibility(View.VISIBLE);
                record.setText(R.string.subscribe_empty);
            }
        }
    }

    public void hideEmptyView() {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.GONE);
        }
    }

}
