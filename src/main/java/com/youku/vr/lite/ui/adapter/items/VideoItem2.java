/*
 * Binds a Video into the poster, title, play-count line and tag layout inherited from VideoItem.
 * The poster uses the largest thumbnail that is not empty. In large mode the count line also
 * carries the time since publishing and the duration.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.Selectable;

public class VideoItem2 extends VideoItem {

    public VideoItem2(Activity activity, View itemView, int position, Selectable supporter, boolean isVerticalList, String poster) {
        super(activity, itemView, position, supporter, isVerticalList, poster);
    }

    @Override
    public void bindContent(BaseContent data) {

        // Uses the application-wide Youku instance as the context, and binds nothing when it is
        // null.
        Context context = Youku.getInstance();
        if (context == null) {
            return;
        }

        // data must be a Video, or this cast throws ClassCastException.
        video = (Video) data;

        // The thumbnail is chosen in the order big, then middle, then plain. When all three are
        // empty, the poster gets null sources.
        if (CommonUtils.isStringEmpty(video.getVideoBigThumb())) {
            if (CommonUtils.isStringEmpty(video.getVideoMiddleThumb())) {
                if (CommonUtils.isStringEmpty(video.getVideoThumb())) {
                    posterImage.setPosterSource((String) null, (String) null);
                } else {
                    posterImage.setPosterSource(video.getVideoThumb(), (String) null);
                }
            } else {
                posterImage.setPosterSource(video.getVideoMiddleThumb(), (String) null);
            }
        } else {
            posterImage.setPosterSource(video.getVideoBigThumb(), (String) null);
        }

        titleView.setText(video.getVideoTitle().trim());

        if(large){
            // In large mode the formatted count, age and duration strings are joined directly,
            // with no separator added here.
            playCountView.setText(CommonUtils.formatCount(context, video.getPlayCount(), context.getString(R.string.views)) + CommonUtils.formatDateAgo(context,video.getPublished()) + CommonUtils.formatDuration(context, video.getDuration()));
        }else{
            playCountView.setText(CommonUtils.formatCount(context, video.getPlayCount(), context.getString(R.string.views)));
        }

        // The tag layout is hidden only for dimension type 1, and every other value shows it.
        if (video.getDimensionType() == 1) {
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
        }
    }

}
