/*
 * Header row of a category screen that shows the category's intro and video total, and whose click
 * handler plays the first video in that screen's list. Binding goes through bindCategory, since
 * bindContent does nothing. getContent returns null, so the inherited startDownload returns at
 * once for this holder.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.share.Share;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

import java.util.List;

public class CategoryHolder extends ItemViewHolder implements View.OnClickListener {

    private TextView introText;
    private TextView totalText;

    public CategoryHolder(Activity activity, View v, int listType, String playSource) {
        super(activity, v, listType, playSource);

        introText = (TextView) v.findViewById(R.id.category_introduce_context);
        totalText = (TextView) v.findViewById(R.id.category_video_total);
    }

    @Override
    public void bindContent(VisibilityItem content) {

    }

    @Override
    public void setSelected(boolean selected) {
    }

    @Override
    public BaseContent getContent() {
        return null;
    }

    /**
     * The category must be non-null; its video total is formatted into the category_total_video
     * string.
     */
    public void bindCategory(Category category) {
        introText.setText(category.getIntro());
        totalText.setText(totalText.getContext().getResources().getString(R.string.category_total_video,
                category.getVideoTotal()));
    }

    @Override
    public void onRecycled() {
    }

    @Override
    public void onClick(View v) {
        // Only the continue image starts playback; clicks on any other view are ignored.
        if (v.getId() == R.id.category_continued_img) {
            playFirstVideo();
        }
    }

    /**
     * Works only inside a CategoryVideoListActivity: it reads that activity's list items, takes
     * the first row's Video and opens it with the activity's category id. It returns without
     * action when the activity is gone or of another type, when the list is empty, or when the
     * first row is null.
     */
    public void playFirstVideo() {
        Activity activity = activityRef.get();
        if (activity == null) return;

        if (!(activity instanceof CategoryVideoListActivity)) return;

        List<VisibilityItem> contents = ((CategoryVideoListActivity) activity).getFragment().getAdapter().getItems();

        if (contents == null || contents.size() <= 0) return;

        Video video = contents.get(0) == null ? null : ((Video) contents.get(0).getContent());
        if (video == null) {
            return;
        }

        Category category = ((CategoryVideoListActivity) activity).getCategory();
        // 播放该视频
        ServiceLocator.getService(Share.class).shareContent(
                activity, video.getVideoID(), category.getId(), 1, playSource, "click", null, HomeActivity.currentTabName);
    }
}
