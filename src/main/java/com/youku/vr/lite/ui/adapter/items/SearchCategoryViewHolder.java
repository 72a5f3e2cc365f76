/*
 * Shows one search result that is a category, taken out of a VideoAndAction. The row has a
 * picture, name, total video count, play count and time since publication. A tap first checks
 * connectivity, then reports an analytics event chosen by category type and opens
 * CategoryVideoListActivity with the category, sliding in from the right. The constructor returns
 * early if the inflater or adapter is null, leaving every view null, so bind should be used only
 * on holders built with both. The fragment supplies strings and the activity used to start the
 * next screen.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;
import com.youku.vr.lite.ui.adapter.VideoListAdapter;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class SearchCategoryViewHolder  extends RecyclerView.ViewHolder implements View.OnClickListener {

    ImageLoader dataService;

    /**
     * The category from the last successful bind. openCategory does nothing while it is null.
     */
    Category category;

    private TextView flagView;
    TextView nameView;
    TextView videoTotalView;
    TextView playCountView;
    TextView playTimeView;
    SimpleDraweeView imageView;

    VideoListAdapter adapter;
    int position;
    SwipeLayout swipeLayout;
    RelativeLayout contentContainer;
    private SearchResultFragment fragment;

    public SearchCategoryViewHolder(LayoutInflater inflater, View itemView, int viewType, VideoListAdapter adapter, SearchResultFragment fragment) {
        super(itemView);

        // Without both of these, no views are looked up and no click listener is set.
        if(inflater == null || adapter == null) {
            return;
        }

        this.adapter = adapter;

        this.fragment = fragment;

        dataService = ServiceLocator.getTracker(itemView.getContext());

        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);

        swipeLayout.setSwipeEnabled(false);

        contentContainer = (RelativeLayout) itemView.findViewById(R.id.swipe_content_container);

        // The category layout is inflated into the swipe content container, and the lookups below
        // search that container.
        inflater.inflate(R.layout.fregment_search_category_item, contentContainer);

        contentContainer.findViewById(R.id.category_container).setOnClickListener(this);

        imageView = (SimpleDraweeView) contentContainer.findViewById(R.id.category_img);
        flagView = (TextView) contentContainer.findViewById(R.id.category_flag);
        nameView = (TextView) contentContainer.findViewById(R.id.category_name);
        videoTotalView = (TextView) contentContainer.findViewById(R.id.video_total);
        playCountView = (TextView) contentContainer.findViewById(R.id.category_play_count);
        playTimeView = (TextView) contentContainer.findViewById(R.id.category_play_time);
    }

    /**
     * A null wrapper or null content leaves the previous binding on screen, but the position is
     * recorded before the content check. The content is cast to Category, so a wrapper holding any
     * other type throws ClassCastException.
     */
    public void bind(int position, VideoAndAction videoAndAction) {

        if(videoAndAction == null) {
            return;
        }

        this.position = position;

        category = (Category) videoAndAction.getContent();

        if (category == null) {
            return;
        }

        bindCategory(category);

    }

    public void bindCategory(Category category) {
        Context context = itemView.getContext();
        if (context == null) {
            return;
        }

        String iamgeLink = null;

        // The picture is chosen in the order big, then middle, then small. If all three are empty,
        // the bundled default thumbnail is shown.
        if (!CommonUtils.isStringEmpty(category.getBigPic())) {
            iamgeLink = category.getBigPic();
        } else if (!CommonUtils.isStringEmpty(category.getMiddlePic())) {
            iamgeLink = category.getMiddlePic();
        } else if(!CommonUtils.isStringEmpty(category.getSmallPic())){
            iamgeLink = category.getSmallPic();
        }
        if (iamgeLink == null || CommonUtils.isStringEmpty(iamgeLink)) {
            imageView.setImageResource(R.mipmap.default_thumb);
        } else {
            FrescoImageLoader.getInstance(context)
                    .showImage(iamgeLink, imageView);
        }

        nameView.setText(category.getName());

        // This string comes from the fragment's resources, so the fragment must be attached when
        // the row is bound.
        videoTotalView.setText(fragment.getString(R.string.category_total_video, category.getVideoTotal()));

        if (playCountView != null) {
            playCountView.setText(formatPlayCount(context, category.getPlayTotal()));
        }

        if (playTimeView != null) {

            // published must match "yyyy-MM-dd HH:mm:ss" and is read in the device's default time
            // zone. On a parse failure the label is hidden.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            try {
                long time = dateFormat.parse(category.getPublished()).getTime();

                // A parsed time at or before the epoch hides the label. Otherwise the label reads
                // " | " followed by the relative time and the upload suffix.
                if (time > 0) {
                    playTimeView.setVisibility(View.VISIBLE);
                    playTimeView.setText(" | " + CommonUtils.formatTimeAgo(itemView.getContext(), time) + itemView.getContext().getString(R.string.search_upload));
                } else {
                    playTimeView.setVisibility(View.GONE);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                playTimeView.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onClick(View view) {
        // When offline, an alert with an empty title and the network error message is shown
        // instead of opening the category.
        if (CommonUtils.isAnyNetworkConnected(view.getContext())) {
            openCategory();
        } else {
            CommonUtils.showAlertDialog(view.getContext(), "", view.getResources().getString(R.string.net_error), true);
        }
    }

    public void openCategory() {

        Activity activity = fragment.getActivity();

        // Nothing happens if the fragment has no activity or no category has been bound.
        if(activity != null && category != null) {

            // report openCategory
            if(category.getType() == 6) {
                AnalyticsReporter.searchToSeries(activity.getApplicationContext());
            } else if(category.getType() == 4) {
                AnalyticsReporter.searchToEnterCategory(Youku.getInstance());
            }

            Intent intent = new Intent(activity.getApplicationContext(), CategoryVideoListActivity.class);
            // The extras carry dataType 2, the category itself and the search play-source label.
            intent.putExtra("dataType", 2);
            intent.putExtra("category", category);
            intent.putExtra("playSource", itemView.getResources().getString(R.string.play_error_source_search));
            activity.startActivity(intent);
            // Called right after startActivity so the slide animations apply to this transition.
            activity.overridePendingTransition(R.anim.activity_slide_in_from_right, R.anim.activity_slide_out_to_left);
        }

    }


    /**
     * Returns an empty string when there is no context. Otherwise it uses CommonUtils.formatCount
     * with the localized views label as the suffix.
     */
    public String formatPlayCount(Context context, long count) {
        if (context == null) {
            return "";
        }

        return CommonUtils.formatCount(context, count, context.getString(R.string.views));

    }


}
