/*
 * Shows a row holding a carousel of banner contents, or a placeholder image when there are none.
 * The constructor sizes the top layout to the full screen width and a fixed banner height, and
 * setBanners builds a new CarouselAdapter over the given list on each call. Each page shows a
 * title and picture chosen by content type, and the page click handler uses the same type numbers
 * to open a video, report a live item through the Share service, or open the category list screen.
 * setLifeCycleActive passes the host's active state on to the pager.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.adapter.CarouselPagerAdapter;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.widget.CarouselViewPager;

import java.util.List;

public class BannerHolder extends BaseCategoryHolder {
    View rootView;
    CarouselAdapter carouselAdapter;
    ImageView emptyImage;
    private CarouselViewPager viewPager;

    /**
     * Width comes from the display metrics rather than the parent view, so the banner spans the
     * whole screen; height comes from a dimension resource.
     */
    public BannerHolder(Activity activity, View v, int listType, String playSource) {
        super(activity, v, listType, playSource);

        DisplayMetrics dm = new DisplayMetrics();
        View topLayout = v.findViewById(R.id.topLayout);
        ((WindowManager) v.getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int width = screenWidth;
        int height = (int) activity.getResources().getDimension(R.dimen.home_list_banner_height);
        topLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));

        viewPager = (CarouselViewPager) v.findViewById(R.id.viewpager);
        emptyImage = (ImageView) v.findViewById(R.id.empty_banner_img);
        rootView = v;
    }

    /**
     * A null or empty list hides the pager and shows the default thumbnail; otherwise a new
     * adapter replaces any earlier one.
     */
    public void setBanners(List<BaseContent> videos) {
        if (videos != null && videos.size() > 0) {
            emptyImage.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            carouselAdapter = new CarouselAdapter(viewPager, rootView.getContext(), videos);
            viewPager.setAdapter(carouselAdapter);
        } else {
            emptyImage.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            emptyImage.setBackgroundResource(R.drawable.flim_default_thumb);
        }

    }

    /**
     * Active maps to lifecycle value 1 and inactive to 0; nothing happens when the pager was not
     * found.
     */
    public void setLifeCycleActive(boolean active) {
        if (viewPager != null) {
            if (active) {
                viewPager.setLifeCycle(1);
            } else {
                viewPager.setLifeCycle(0);
            }
        }
    }

    /**
     * Pages over the banner contents; each page's content is stored as its image's tag so onClick
     * can recover it without a position.
     */
    private final class CarouselAdapter extends CarouselPagerAdapter implements View.OnClickListener {
        private List<BaseContent> contents = null;
        Context context;

        public CarouselAdapter(CarouselViewPager pager, Context context,
                               List<BaseContent> contents) {
            super(pager);
            this.contents = contents;
            this.context = context;
        }

        /**
         * Removes the page view that createPage added to the container.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public int getRealCount() {
            return contents.size();
        }

        @Override
        public Object createPage(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_grid_index, null);
            SimpleDraweeView image = (SimpleDraweeView) view.findViewById(R.id.imageview);
            TextView title = (TextView) view.findViewById(R.id.banner_name);
            String name = "";
            String bigPic = "";
            BaseContent content = contents.get(position);
            // Type 1 or 2 is read as a Video, 3 as a LiveVideo and 4 as a Category; any other type
            // leaves the title and picture empty, so the default thumbnail is shown.
            if (content.getType() == 1 || content.getType() == 2) {
                name = ((Video) contents.get(position)).getVideoTitle();
                bigPic = ((Video) contents.get(position)).getBannerThumbUrl();
            } else if (content.getType() == 3) {
                name = ((LiveVideo) contents.get(position)).getName();
                bigPic = ((LiveVideo) contents.get(position)).getBigPic();
            } else if (content.getType() == 4) {
                name = ((Category) contents.get(position)).getName();
                bigPic = ((Category) contents.get(position)).getBigPic();
            }

            title.setText(name);

            // The tag tells onClick which banner content was tapped.
            image.setTag(content);
            image.setOnClickListener(this);

            // An empty picture URL shows the default thumbnail instead of asking Fresco to load
            // it.
            if (!CommonUtils.isStringEmpty(bigPic)) {
                FrescoImageLoader.getInstance(context).showImage(bigPic, image);
            } else {
                image.setImageResource(R.mipmap.default_thumb);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void onClick(View v) {
            // Dispatches on the same type numbers as createPage; a view without a tag is ignored.
            if (v.getTag() != null) {
                BaseContent video = (BaseContent) v.getTag();

                if (video.getType() == 1 || video.getType() == 2) {
                    AnalyticsReporter.videoPlayFromBanner(v.getContext().getApplicationContext());

                    onBannerVideoClick((Video) video);
                } else if (video.getType() == 3) {
                    ServiceLocator.getService(Share.class).reportShare(
                            context, ((LiveVideo) video).getId(), BannerHolder.this.playSource, HomeActivity.currentTabName);
                } else if (video.getType() == 4) {
                    // 点击分类 进入请求分类详情页面
                    Intent intent = new Intent(context, CategoryVideoListActivity.class);
                    // dataType 2 together with the category extra matches what openCategory in the
                    // base holder sends to the same screen.
                    intent.putExtra("dataType", 2);
                    intent.putExtra("category", video);
                    intent.putExtra("playSource", BannerHolder.this.playSource);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Opens the video through the Share service with the action "click" and the current tab name;
     * nothing happens if the activity has been collected or video is null.
     */
    public void onBannerVideoClick(Video video) {
        Activity activity = activityRef.get();
        if (activity == null || video == null) return;

        ServiceLocator.getService(Share.class).shareContent(
                activity, video.getVideoID(), null, 1, playSource, "click", null, HomeActivity.currentTabName);
    }
}
