/*
 * Binds a RecyclerView to a list of contents, creating a holder per content type: live items,
 * category tiles and two kinds of video items. getItemCount and onBindViewHolder take rows from
 * the contents list when it is non-empty, otherwise from the base adapter's items, and
 * getItemViewType also asks contents first. Video rows of type 1 get a remover that drops a row
 * and shows a hint. While more pages may follow, binding the last row tells the host to cancel
 * loading. Two report methods send analytics events chosen by sourceType.
 */
package com.youku.vr.lite.ui.sub.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.PopupHint;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.ui.adapter.BaseListAdapter;
import com.youku.vr.lite.ui.adapter.Selectable;
import com.youku.vr.lite.ui.adapter.items.CategoryItemHolder;
import com.youku.vr.lite.ui.adapter.items.LiveItem;
import com.youku.vr.lite.ui.adapter.items.VideoItem;
import com.youku.vr.lite.ui.adapter.items.VideoItem2;
import com.youku.vr.lite.ui.adapter.items.VisibilityItem;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.fragment.BaseVideoFragment;

import java.util.List;

public class SubListAdapter extends BaseListAdapter {

    /**
     * Rows bound directly when non-empty; set from the category or from a given list, or left null
     * by the two shorter constructors.
     */
    List<BaseContent> contents;
    Category category;
    String subId;
    boolean showTitle;
    /**
     * Starts true, and only the two list-taking constructors replace it with their hasLoadMore
     * argument.
     */
    private boolean hasMore = true;

    private String playSource;

    /**
     * 1 lets reportCategory send a drawer click; 3 lets reportSource send a drawer content click.
     */
    private int sourceType = 1; //根据来源类型区分统计

    /**
     * Takes rows from the category and keeps the category, whose id then becomes the source set on
     * video items.
     */
    public SubListAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback visibilityCallback, int dataType, Category category, boolean showTitle, boolean hasLoadMore, String playSource, int sourceType){
        super(fragment, visibilityCallback, dataType);
        this.showTitle = showTitle;
        this.category = category;
        this.contents = category.getContents();
        this.hasMore = hasLoadMore;
        this.playSource = playSource;
        this.sourceType = sourceType;
    }

    public SubListAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback visibilityCallback, int dataType, List<BaseContent> contents, boolean showTitle, boolean hasLoadMore, String playSource, int sourceType){
        super(fragment, visibilityCallback, dataType);
        this.showTitle = showTitle;
        this.contents = contents;
        this.hasMore = hasLoadMore;
        this.playSource = playSource;
        this.sourceType = sourceType;
    }

    /**
     * Leaves contents and category null, so rows come from the base adapter's items and video
     * items use subId as their source, which stays null here.
     */
    public SubListAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback visibilityCallback, int dataType, boolean showTitle, String playSource, int sourceType){
        super(fragment, visibilityCallback, dataType);
        this.showTitle = showTitle;
        this.playSource = playSource;
        this.sourceType = sourceType;
    }

    /**
     * Used by SubListFragment with the locker id as subId.
     */
    public SubListAdapter(BaseListFragment fragment, VisibilityItem.VisibilityCallback visibilityCallback, int dataType, boolean showTitle, String playSource, String subId, int sourceType){
        this(fragment, visibilityCallback, dataType, showTitle, playSource, sourceType);
        this.subId = subId;
    }

    /**
     * Given to type 1 video items; on a position inside items it removes that row and returns
     * true, otherwise it returns false and changes nothing.
     */
    private Selectable itemRemover = new Selectable() {
        @Override
        public boolean isSelectable(int position) {
            if(position >= 0 && position < items.size()){
                if (host instanceof BaseVideoFragment) {
                    ((BaseVideoFragment) host).getLastVisiblePosition();
                    FragmentActivity activity = host.getActivity();
                    if (activity!= null) {
                        // The hint is shown only while the host is attached to an activity.
                        new PopupHint(activity, ((BaseVideoFragment)host).getRecyclerView())
                                .show(host.getString(R.string.video_uninterested_hint), false);
                    }
                }
                // The full notifyDataSetChanged after notifyItemRemoved rebinds every visible row,
                // refreshing the position that bindItem stores in each holder.
                items.remove(position);
                notifyItemRemoved(position);
                notifyDataSetChanged();
                return true;
            }
            return false;
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View types come from content.getType(): 3 live, 4 category, 1 video with the remover, 2
        // the second video kind with no remover; any other type gets a category holder with no
        // listener set.
        switch (viewType) {
            case 3: { // 直播
                LiveItem liveItem = new LiveItem(host.getActivity(), LayoutInflater.from(parent.getContext()).inflate(R.layout.home_list_item_video_layout, parent, false), columns, showTitle, playSource);
                liveItem.setListener(this);
                return liveItem;
            } case 4: {
                CategoryItemHolder holder = new CategoryItemHolder(host.getActivity(),
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.fregment_category_item, parent, false), columns, showTitle, playSource);
                holder.setListener(this);
                return holder;
            } case 1: {
                VideoItem videoItem = new VideoItem(host.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_list_item_video_layout, parent, false), columns, itemRemover, showTitle, playSource);
                // The source is the category id when a category was given, else subId; for example
                // the SubListFragment adapter has no category, so its locker id is used.
                videoItem.setSource(category != null ? category.getId() : subId);
                videoItem.setListener(this);
                return videoItem;
            } case 2: {
                VideoItem2 videoItem2 = new VideoItem2(host.getActivity(), LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.home_list_item_video_layout, parent, false), columns, null, showTitle, playSource);
                videoItem2.setSource(category != null ? category.getId() : subId);
                videoItem2.setListener(this);
                return videoItem2;
            } default: {
                CategoryItemHolder holder = new CategoryItemHolder(host.getActivity(),
                        LayoutInflater.from(parent.getContext())
                                .inflate(R.layout.fregment_category_item, parent, false), columns, showTitle, playSource);
                return holder;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Contents win when non-empty; the size passed along is that of the list actually used.
        if (contents != null && contents.size() > 0) {
            if (holder != null) {
                bindItem(holder, position, contents.get(position), contents.size());
            }
        } else if (items != null && items.size() > 0) {
            if (holder != null) {
                bindItem(holder, position, items.get(position).getContent(), items.size());
            }
        }

        // While more pages may follow, binding the last row calls cancelLoading on the host.
        if (hasMore) {
            // For example with 40 rows, binding position 39 meets 39 >= 39 and triggers the call.
            if (position >= getItemCount() - 1) {
                host.cancelLoading();
            }
        }
    }


    /**
     * Binds only matching pairs: a category holder with a Category, a live holder with a
     * LiveVideo, a video holder with a Video; live and video rows are wrapped in a VisibilityItem
     * with itemListener, and any other pairing leaves the holder as it was.
     */
    public void bindItem(RecyclerView.ViewHolder holder, int position, BaseContent baseContent, int size){
        if (holder instanceof CategoryItemHolder && baseContent instanceof Category) {
            Category category = (Category)baseContent;
            ((CategoryItemHolder) holder).position = position;
            ((CategoryItemHolder) holder).bind(category, position, size);
        } else if (holder instanceof LiveItem && baseContent instanceof LiveVideo) {
            VisibilityItem item = new VisibilityItem(itemListener, baseContent);
            ((LiveItem) holder).position = position;
            ((LiveItem) holder).bindItemAt(item, size);
        } else if (holder instanceof VideoItem && baseContent instanceof Video) {
            VisibilityItem item = new VisibilityItem(itemListener, baseContent);
            ((VideoItem) holder).position = position;
            ((VideoItem) holder).bindItemAt(item, size);
        }
    }

    /**
     * Zero when both lists are null or empty.
     */
    @Override
    public int getItemCount() {
        if(contents != null && contents.size() > 0){
            return contents.size();
        }else if(items != null && items.size() > 0){
            return items.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Asks contents first and falls back to items when contents is null or holds null at this
        // position; 0 when neither gives an entry.
        if (contents != null && contents.get(position) != null) {
            return getContentType(contents.get(position));
        } else if (items != null && items.get(position) != null ){
            return getContentType(items.get(position).getContent());
        }
        return 0;
    }

    private int getContentType(BaseContent content){
        return content.getType();
    }

    /**
     * Only for source type 1; it uses the category name, so it needs the category constructor.
     */
    public void reportCategory() {
        if (sourceType ==  1) {
            AnalyticsReporter.drawerClick(Youku.getInstance(), category.getName());
        }
    }

    /**
     * Only for source type 3 with a SubListFragment host, reporting that fragment's title.
     */
    public void reportSource() {
        if (sourceType == 3) {
            if (host != null && host instanceof SubListFragment) {
                AnalyticsReporter.drawerContentClick(Youku.getInstance(), ((SubListFragment)host).title);
            }
        }
    }
}
