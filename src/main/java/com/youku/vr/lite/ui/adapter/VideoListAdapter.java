/*
 * Backs a swipe-enabled list of VideoAndAction rows for a SearchResultFragment, holding paging
 * state, an edit-mode flag and a list of selected positions. onPageLoaded merges each server page
 * into items and tells the fragment whether more can be loaded. getItemViewType picks a category
 * or video holder, and onBindViewHolder wires each video row's delete button to remove the row
 * locally and delete its play log. The fragment drives edit mode and selection through
 * toggleEditMode, selectItem, deselectItem and exitEditMode, and the counts are reported back to
 * it.
 */
package com.youku.vr.lite.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.model.VideoAndAction;
import com.youku.vr.lite.model.VideoAndActionList;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.adapter.items.ItemMarker;
import com.youku.vr.lite.ui.adapter.items.SearchCategoryViewHolder;
import com.youku.vr.lite.ui.adapter.items.VideoViewHolder2;
import com.youku.vr.lite.ui.fragment.SearchResultFragment;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerSwipeAdapter<RecyclerView.ViewHolder> implements ItemMarker {
    /**
     * Rows shown by the adapter; filterItems replaces this reference with a new list rather than
     * editing the old one.
     */
    public List<VideoAndAction> items;

    public int listType;
    /**
     * Page number last reported by the server; getNextPage asks for the one after it.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Selected rows as indexes into items, not as video ids; selectItem keeps them free of
     * duplicates.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    private boolean editMode;
    public LayoutInflater inflater;
    public SearchResultFragment fragment;

    public VideoListAdapter(SearchResultFragment fragment, int listType) {
        this.fragment = fragment;
        this.listType = listType;
        this.items = new ArrayList<>();
        inflater = LayoutInflater.from(Youku.getInstance());
        // Single mode lets only one row's swipe layout be open at a time.
        setMode(Attributes.Mode.Single);// 初始化模式
    }

    /**
     * Rebuilds items for the given video id without notifying the RecyclerView. For listType 1 the
     * matching video moves to the front: with ids A, B, C and videoId C the result is C, A, B, and
     * with no match the order is kept. For any other list type the id is ignored and only rows
     * whose video is still a favorite stay. Every row's content is cast to Video, so the list must
     * hold only videos.
     */
    public void filterItems(String videoId) {
        if (items == null || items.size() <= 0) return;

        if (listType == 1) {
            // 把该视频移到列表最前面
            List<VideoAndAction> filteredList = new ArrayList<>();
            VideoAndAction removedAction = null;
            for (VideoAndAction action :
                    items) {
                if (!((Video) action.getContent()).getVideoID().equals(videoId)) {
                    filteredList.add(action);
                } else {
                    removedAction = action;
                }
            }

            if (removedAction != null) {
                filteredList.add(0, removedAction);
            }

            items = filteredList;
        } else {
            // 移除被取消收藏的视频
            List<VideoAndAction> filteredList = new ArrayList<>();
            for (VideoAndAction action :
                    items) {
                if (((Video) action.getContent()).isFavorite()) {
                    filteredList.add(action);
                }
            }
            items = filteredList;
        }
    }

    /**
     * Merges one page of results and returns false only when an empty first page clears the list.
     * A page counts as empty when it has no data list or a total of zero; that also sets hasMore
     * to false and calls startLoadMore on the fragment.
     */
    public boolean onPageLoaded(VideoAndActionList result) {
        page = result.getPn();
        if (result == null || result.getData() == null || result.getTotal() == 0) {
            fragment.startLoadMore();
            hasMore = false;

            if (page <= 1) {
                items.clear();
                return false;
            }
        } else {
            // Page 1 replaces the list; hasMore stays true only while the loaded count is below
            // the server total, for example 20 loaded of 45.
            if (page == 1) {
                items.clear();

                items.addAll(result.getData());

                if (getItemCount() >= result.getTotal()) {
                    fragment.startLoadMore();
                    hasMore = false;
                } else {
                    fragment.stopLoadMore();
                    hasMore = true;
                }

                notifyDataSetChanged();
            } else {
                // Later pages are appended after the current last row. The end test assumes 20
                // rows per page: page 3 with 5 rows gives 2*20+5 = 45, which against a total of 45
                // stops further loading.
                int insertPosition = getItemCount();
                items.addAll(result.getData());

                if ((page - 1) * 20 + result.getData().size() >= result.getTotal()) {
                    fragment.startLoadMore();
                    hasMore = false;
                } else {
                    fragment.stopLoadMore();
                    hasMore = true;
                }

                notifyItemRangeInserted(insertPosition, result.getData().size());
            }
        }

        return true;
    }

    /**
     * Page to request next, for example 3 after page 2 has loaded.
     */
    public int getNextPage() {
        return page + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Type 0 yields no holder; type 4 gets a SearchCategoryViewHolder and every other type a
        // VideoViewHolder2, both inside the swipe row layout.
        switch (viewType) {
            case 0:
                break;
            case 4: {
                View view = inflater.inflate(R.layout.swipe_recyclerview_item, parent, false);
                holder = new SearchCategoryViewHolder(inflater, view, listType, this, fragment);
                break;
            }
            default: {
                View view = inflater.inflate(R.layout.swipe_recyclerview_item, parent, false);
                holder = new VideoViewHolder2(inflater, view, listType, this, fragment);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VideoAndAction videoOrCategory = null;
        if (items != null) {
            videoOrCategory = items.get(position);
        }

        // The casts rely on getItemViewType: Video rows were built as VideoViewHolder2 and
        // Category rows as SearchCategoryViewHolder.
        if (videoOrCategory.getContent() instanceof Video) {
            final VideoViewHolder2 videoHolder = (VideoViewHolder2) holder;
            videoHolder.bind(position, videoOrCategory);

            final VideoAndAction currentAction = videoOrCategory;

            // The swipe layout leaves the item manager's shown set before the row is removed at
            // the position captured at bind time. The range change then rebinds the rows from
            // there to the end so they get their new positions, and any open swipe layout is
            // closed.
            videoHolder.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 直接移除条目
                    mItemManger.removeShownLayouts(videoHolder.getSwipeLayout());
                    items.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, items.size());
                    mItemManger.closeAllItems();

                    if (currentAction != null) {
                        // Deletes the removed video's play log. Both the result and any
                        // error are ignored.
                        new PlayLogInteractor(fragment.getActivity(), new ResponseCallback() {
                            @Override
                            public void onResponse(Object result) {
                                handleResult((Boolean) result);
                            }

                            public void handleResult(Boolean success) {
                            }

                            @Override
                            public void onErrorResponse(int error, String msg) {

                            }
                        }).deletePlayLogs(((Video) currentAction.getContent()).getVideoID());
                    }
                }
            });
        } else if (videoOrCategory.getContent() instanceof Category) {
            ((SearchCategoryViewHolder) holder).bind(position, videoOrCategory);
        }

        // Registers this row's swipe layout with the swipe item manager at its position, after
        // either branch, so the open or closed state follows the row.
        mItemManger.bindView(holder.itemView, position);

        // Binding the last row cancels the fragment's loading state.
        if (position >= getItemCount() - 1) {
            fragment.cancelLoading();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Category content gives type 4 and all other content type 1; type 0 is returned only when
        // getItems is null.
        int type = 0;
        if (getItems() != null) {
            if (getItems().size() >= 0) {
                type = 1;

                if (getItems().get(position).getContent() instanceof Category) {
                    type = 4;
                }

            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Video holders are unbound when recycled; category holders get no cleanup here.
        if (holder instanceof VideoViewHolder2) {
            ((VideoViewHolder2) holder).unbind();
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe view id from the row layout.
        return R.id.swipe;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Turning edit mode on only sets the flag; turning it off also clears the selection and shows
     * a count of 0 on the fragment. Either way every row is rebound to show the new state.
     */
    public void toggleEditMode() {
        if (editMode) {
            exitEditMode();
            fragment.showProgress(0);
        } else {
            editMode = true;
        }
        notifyDataSetChanged();
    }

    public void selectItem(int position) {
        // A position that is already selected is ignored, so the fragment hears about each row
        // once.
        if (!selectedPositions.contains(position)) {
            selectedPositions.add(position);
            onSelectionChanged(true, position);
        }
    }

    public void deselectItem(int position) {
        if (selectedPositions != null && selectedPositions.contains(position)) {
            // Integer.valueOf makes remove drop the matching value; remove with an int would
            // remove by index instead.
            selectedPositions.remove(Integer.valueOf(position));
            onSelectionChanged(false, position);
        }
    }

    /**
     * Fills the selection with indexes 0 to size-1, for example 0, 1, 2 for three rows, without
     * going through onSelectionChanged.
     */
    public void selectAll() {
        if (selectedPositions != null) {
            selectedPositions.clear();
        }

        for (int i = 0; i < items.size(); i++) {
            selectedPositions.add(i);
        }

        notifyDataSetChanged();
    }

    /**
     * With selectAll the fragment is told first and then edit mode flips; nothing happens when
     * there is no fragment.
     */
    public void onRefresh(boolean selectAll) {
        if (fragment != null) {
            if (selectAll) {
                fragment.onSelectAll();
            }

            toggleEditMode();
        }
    }

    /**
     * Hides the fragment's bottom bar and leaves edit mode, which also clears the selection.
     */
    public void cancelEdit() {
        if (fragment != null) {
            fragment.hideBottomBar();
        }

        exitEditMode();
    }

    /**
     * With a fragment count of 3 and a new selection, restoreSelectedCount receives 3 and
     * showProgress receives 4; a deselection from 3 gives 3 and then 2.
     */
    public void onSelectionChanged(boolean selected, int position) {
        int selectedCount = fragment.getSelectedCount();
        if (selected) {
            fragment.restoreSelectedCount(selectedCount++);
        } else {
            fragment.restoreSelectedCount(selectedCount--);
        }

        fragment.showProgress(selectedCount);
    }

    /**
     * Acts only while edit mode is on, so repeated calls do not rebind the list again.
     */
    public void exitEditMode() {
        if (editMode) {
            editMode = false;
            selectedPositions.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Rebinds every row, as filterItems and the edit mode changes need.
     */
    public void refreshItems() {
        notifyDataSetChanged();
    }

    public List<VideoAndAction> getItems() {
        return items;
    }

    public boolean isEditMode() {
        return editMode;
    }
}
