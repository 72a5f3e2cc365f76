/*
 * Binds one row of a home list: a title and a horizontally scrolling list of a category's items.
 * The constructor sets up the horizontal layout manager and hides the header image. For Category
 * content only, bind then sets a SubListAdapter, adjusts the last row's bottom margin, and makes
 * the row layout open AllTypeListActivity for that category.
 */
package com.youku.vr.lite.ui.home.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.adapter.items.BaseCategoryHolder;
import com.youku.vr.lite.ui.fragment.BaseListFragment;
import com.youku.vr.lite.ui.sub.AllTypeListActivity;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;
import com.youku.vr.lite.ui.widget.HorizontalLayoutManager;

public class HomeCategoryHolder extends BaseCategoryHolder {

    public BaseListFragment fragment;
    public View view;
    public RecyclerView recyclerView;
    public TextView titleView;
    public SimpleDraweeView headerImg;
    /**
     * The flag passed to the constructor, handed to SubListAdapter on each bind.
     */
    public int index;
    public View itemLayout;

    public HomeCategoryHolder(BaseListFragment fragment, final View itemView, int flag, String playSource) {
        super(fragment.getActivity(), itemView, flag, playSource);

        this.fragment = fragment;
        this.view = itemView;

        recyclerView = (RecyclerView) itemView.findViewById(R.id.home_list_view);
        itemLayout = itemView.findViewById(R.id.home_item_layout);
        HorizontalLayoutManager mLayoutManager = new HorizontalLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);

        titleView = (TextView) itemView.findViewById(R.id.list_header_title);
        headerImg = (SimpleDraweeView) itemView.findViewById(R.id.list_header_img);
        headerImg.setVisibility(View.GONE); // 默认是不显示图片的
        index = flag;
    }

    /**
     * For content that is not a Category, only the title is set; this call sets no adapter or
     * click listener.
     */
    public void bind(
            String title, BaseContent content, final int position, final int listSize) {
        titleView.setText(title);

        final Category category;
        if (content instanceof Category) {
            category = (Category) content;
            // The adapter's play source is the holder's playSource with the row title appended.
            final SubListAdapter adapter = new SubListAdapter(fragment, null, index, category, false, false, playSource + title, 1);
            recyclerView.setAdapter(adapter);
            // Only the last row, position listSize - 1, gets a bottom margin of
            // home_tab_shadow_height; with a listSize of 5 that is position 4. Other rows get 0
            // explicitly, so a holder bound again at another position drops the margin.
            if (position == listSize - 1) {
                ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = (int) recyclerView.getContext().getResources().getDimension(R.dimen.home_tab_shadow_height);
            } else {
                ((RelativeLayout.LayoutParams) recyclerView.getLayoutParams()).bottomMargin = 0;
            }
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment's context can be null when the fragment is not attached; the
                    // click is then ignored.
                    Context ct = fragment.getContext();
                    if (ct != null) {
                        Intent intent = new Intent(fragment.getContext(), AllTypeListActivity.class);
                        if (category != null) {
                            Bundle bundle = new Bundle();
                            // The extras describe the category for the list screen: a play source
                            // formatted with the category name, the title, the category id under
                            // lockerID, and a dataType of 9.
                            bundle.putString("playSource", fragment.getString(R.string.play_error_source_v2_lockers_sec_page, category == null ? null : category.getName()));
                            bundle.putString("title", category.getName());
                            bundle.putString("lockerID", category.getId());
                            bundle.putInt("dataType", 9);
                            intent.putExtra("bundle", bundle);
                        }
                        ct.startActivity(intent);
                    }
                }
            });
        }
    }
}
