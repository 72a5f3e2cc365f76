/*
 * Builds the home list. Row 0 is a banner, row 1 a category strip, and each row from 2 on is a
 * HomeCategoryHolder for one Category content. It keeps three lists. bannerContents is filled by
 * setBanners. categories is first loaded from resource arrays and can be replaced by
 * setCategories. contents is filled by setContents and appendContents, which keep only Category
 * items. getHeaderCount is fixed at 2, so content index = row - 2. The paging calls update hasMore
 * and call host.startLoadMore or stopLoadMore in the same way as BaseListAdapter. The banner
 * holder is kept so banner playback can be toggled.
 */
package com.youku.vr.lite.ui.adapter;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.ui.adapter.items.BannerHolder;
import com.youku.vr.lite.ui.adapter.items.BaseCategoryHolder;
import com.youku.vr.lite.ui.adapter.items.CategoryListHolder;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.home.holder.HomeCategoryHolder;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter {
    BannerHolder bannerHolder;
    private boolean hasMore;
    /**
     * Holds whichever holder createHolder built most recently.
     */
    BaseCategoryHolder topHolder = null;
    List<BaseContent> contents = new ArrayList<>();
    private List<BaseContent> bannerContents = new ArrayList<>();
    private List<Category> categories = new ArrayList<>();

    private int columns;
    private BaseListFragment host;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseCategoryHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    public HomeAdapter(BaseListFragment host, int columns) {
        this.host = host;
        this.columns = columns;
        // Reads resources through host, so the fragment must be attached when the adapter is
        // constructed.
        loadCategories();
    }

    public void loadCategories() {
        // Names and icons are paired by index. A missing icon entry falls back to
        // ic_category_top_hot.
        String circleName[] = host.getResources().getStringArray(R.array.circle_name);
        TypedArray typedArray = host.getResources().obtainTypedArray(R.array.circle_bitmap);
        for (int i = 0; i < circleName.length; i++) {
            Category category = new Category();
            category.setName(circleName[i]);
            Drawable drawable = host.getResources().getDrawable(typedArray.getResourceId(i, R.drawable.ic_category_top_hot));
            category.setIconDrawable(drawable);
            categories.add(category);
        }
        // Returns the typed array to the system once all icons have been read.
        typedArray.recycle();

    }

    public BaseCategoryHolder createHolder(ViewGroup parent,int viewType){
        // View types come from getItemViewType: 0 is the banner, 1 the category strip, and
        // anything else a content row.
        switch (viewType){
            case 0:
                bannerHolder=new BannerHolder(host.getActivity(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_banner, parent, false), columns, host.getString(R.string.play_error_source_v2_banner));
                // Kept for setBannerPlaying. If a second banner holder is created, it replaces the
                // first.
                topHolder=bannerHolder;
                break;
            case 1:
                topHolder=new CategoryListHolder(host.getActivity(), LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_category_top, parent, false), columns, host.getString(R.string.play_error_source_v2_header));
             break;
            default:
                topHolder=new HomeCategoryHolder(host, LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_list_item, parent, false), columns, host.getString(R.string.play_error_source_v2_lockers_home));
        }
        return topHolder;
    }

    public void bindHolder(BaseCategoryHolder holder,int position){
        if (position==0&&holder instanceof BannerHolder&&bannerContents!=null){
            ((BannerHolder)holder).setBanners(bannerContents);
        }else if(position==1&&holder instanceof CategoryListHolder&&categories!=null){
            ((CategoryListHolder)holder).bindCategories(categories, position);
        }else  if(contents!=null&&contents.size()+getHeaderCount()>position){
            // shift past the banner and category header rows
            if (categories!=null){
                // categories is set at construction and never assigned null in this class, so
                // content rows are always shifted. For example, row 5 reads contents index 3.
                position-=getHeaderCount();
            }
            BaseContent content=contents.get(position);
            if (content instanceof Category){
                ((HomeCategoryHolder)holder).bind(((Category) content).getName(),content,position,contents.size());
            }
        }
        if(position >= 20 && position >= getItemCount() - getHeaderCount()) {
            host.cancelLoading();
        }
    }

    @Override
    public int getItemCount() {
        // Two header rows plus one row per kept Category. With 8 contents this is 10.
        return contents!=null? contents.size()+getHeaderCount():0;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows 0 and 1 map to the banner and category types, and every later row maps to type 2.
        int tempPos=1;
        if (contents!=null&&contents.size()>=0){
            if(position==0){
                tempPos=0;
            }else if (position==1){
                tempPos=1;
            }else {
                tempPos=2;
            }

        }else {
            tempPos=-1;
        }
        return tempPos;
    }

    public void setContents(ContentList contentList) {
        if (contentList != null && contentList.getContents() != null) {
            List<BaseContent> temp=new ArrayList<>();
            for (int i = 0; i < contentList.getContents().size(); i++) {
                // Only Category items are kept, so hasMore is judged against the filtered count.
                if (contentList.getContents().get(i) instanceof Category){
                    temp.add(contentList.getContents().get(i));
                }
            }
            // Taken before replacing, so the notices below can compare old and new row counts.
            int oldCount = getItemCount();
            contents.clear();
            contents.addAll(temp);
            if (getItemCount() - getHeaderCount() >= contentList.getTotal()) {
                host.startLoadMore();
                hasMore = false;
            } else {
                hasMore = true;
                host.stopLoadMore();
            }
            // Rows from 2 up to the smaller count are reported changed, and only the size
            // difference is inserted or removed. For example, going from 12 rows to 7 marks rows 2
            // to 6 changed and rows 7 to 11 removed.
            notifyItemRangeChanged(2, Math.min(oldCount, getItemCount()) - 2);
            notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
            notifyItemRangeRemoved(getItemCount(), oldCount - getItemCount());
        } else {
            host.startLoadMore();
            hasMore = false;
        }
    }

    public void appendContents(ContentList contentList) {
        if (contentList != null && contentList.getContents() != null) {
            int startPosition = getItemCount();
            List<BaseContent> temp=new ArrayList<>();
            for(int i = 0; i < contentList.getContents().size(); i++) {
                if (contentList.getContents().get(i) instanceof Category){
                    temp.add(contentList.getContents().get(i));
                }
            }
            if (getItemCount() - getHeaderCount() >= contentList.getTotal()) {
                host.startLoadMore();
                hasMore = false;
            } else {
                host.stopLoadMore();
            }
            contents.addAll(temp);
            // The new rows start at the old end, and only the filtered items are counted.
            notifyItemRangeInserted(startPosition, temp.size());
        } else {
            host.startLoadMore();
            hasMore = false;
        }
    }

    public void setCategories(ContentList contentList){
        // An empty or null result leaves the current categories, such as the resource defaults, in
        // place, but still clears hasMore.
        if(contentList != null && contentList.getContents() != null && contentList.getContents().size() > 0) {
            categories.clear();
            for (int i = 0; i < contentList.getContents().size(); i++) {
                if(contentList.getContents().get(i) instanceof Category) categories.add((Category) contentList.getContents().get(i));
            }
            if(getItemCount() >= contentList.getTotal()) {
                hasMore = false;
            }
        } else {
            hasMore = false;
        }
        // Only row 1 shows categories, so only that row is redrawn.
        notifyItemChanged(1);
    }

    public void setBanners(ContentList contentList){
        // Banners are replaced only when the new list is non-empty. Row 0 is refreshed either way.
        if(contentList != null && contentList.getContents() != null && contentList.getContents().size() > 0) {
            bannerContents.clear();
            bannerContents.addAll(contentList.getContents());
        }
        notifyItemChanged(0);
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getHeaderCount() {
        return 2;
    }

    /**
     * Has no effect until row 0 has been created at least once.
     */
    public void setBannerPlaying(boolean isPlaying){
        if (bannerHolder!=null){
            bannerHolder.setLifeCycleActive(isPlaying);
        }
    }

    /**
     * Returns the live list, so callers see and affect the adapter's own data.
     */
    public List<BaseContent> getContents(){
        return contents;
    }
}
