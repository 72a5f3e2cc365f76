/*
 * Feeds a list widget one row per Category, each showing the category name and an icon. The icon
 * comes from the category's URL, else its own drawable, else the entry of the circle_bitmap
 * resource array at the row's position. A recycled row is handed back untouched only when it
 * already shows the same category id and icon; otherwise a new row is inflated. Each row's click
 * comes back to this adapter, which reports an analytics event and passes the row's tagged
 * Category to the holder's openCategory.
 */
package com.youku.vr.lite.ui.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.adapter.items.CategoryListHolder;
import com.youku.vr.lite.ui.widget.BoldTextView;
import com.youku.vr.lite.analytics.AnalyticsReporter;

import java.util.List;

public class CategoryAdapter extends BaseAdapter implements OnClickListener {
	List<Category> categories;
	Context context;
	CategoryListHolder listener;

	public CategoryAdapter(CategoryListHolder listener, Context context,
                           List<Category> categories) {
		this.listener = listener;
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

	    Category category = categories.get(position);
		// A recycled row is reused only when its image view has a background and its tag is a
		// Category. If the old category's id or icon is null, the row is always rebuilt, even when
		// the new ones are also null.
		if (convertView != null
				&& ((SimpleDraweeView) convertView
						.findViewById(R.id.category_top_item_image)).getBackground() != null
				&& convertView.getTag() != null
				&& convertView.getTag() instanceof Category) {
			Category existCategory = (Category) convertView.getTag();
			String id1 = existCategory.getId();
			String icon1 = existCategory.getIcon();
			String id2 = category.getId();
			String icon2 = category.getIcon();
			if (id1 != null && icon1 != null && id1.equals(id2) && icon1
					.equals(icon2)) {
				return convertView;
			}
		}

		convertView = LayoutInflater.from(context).inflate(
                R.layout.category_top_item, parent, false);
		SimpleDraweeView icon = (SimpleDraweeView) convertView
				.findViewById(R.id.category_top_item_image);
        BoldTextView title = (BoldTextView) convertView
				.findViewById(R.id.category_top_item_content);
		title.setText(category.getName());
		if (TextUtils.isEmpty(category.getIcon())) {
            //if category icon url is empty then use a local drawable
			if (category.getIconDrawable() == null) {
                TypedArray icons = context.getResources().obtainTypedArray(R.array.circle_bitmap);
                // getResourceId falls back to ic_category_top_hot when the array has no resource
                // at this position, so a row at position 7 with a 5-entry array still gets an
                // icon.
                int iconRes = icons.getResourceId(position, R.drawable.ic_category_top_hot);
                // The TypedArray must be recycled once the id is read. The drawable itself is
                // loaded afterwards by id.
                icons.recycle();
				icon.setBackground(context.getResources().getDrawable(iconRes));
			} else {
				icon.setBackground(category.getIconDrawable());
			}
		} else {
			icon.setImageURI(category.getIcon());
		}

        convertView.setOnClickListener(this);
		// The tag carries the bound Category for two readers: the reuse check in getView and
		// onClick.
		convertView.setTag(category);

		return convertView;
	}

	@Override
	public void onClick(View v) {

		// Rows without a tag, or an adapter built without a holder, ignore clicks. The category is
		// opened with the adapter's context, not the clicked view's.
		if (v.getTag() != null && listener != null) {
			AnalyticsReporter.smallCategoryClick(
					v.getContext().getApplicationContext());
			Category category = (Category) v.getTag();
			listener.openCategory(category, context, true);
		}
	}

	public void setCategories(List<Category> categories) {
		// A null or empty list is ignored, so the rows shown before stay on screen.
		if (categories != null && categories.size() > 0) {
			this.categories = categories;
			this.notifyDataSetChanged();
		}
	}
}
