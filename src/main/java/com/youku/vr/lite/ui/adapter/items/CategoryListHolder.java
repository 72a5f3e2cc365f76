/*
 * Holds a grid of categories for a list row. bindCategories builds a CategoryAdapter on the first
 * non-empty list and hands later lists to that same adapter through setCategories. A null or empty
 * list leaves the grid as it was.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.view.View;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.adapter.CategoryAdapter;
import com.youku.vr.lite.ui.widget.FullGridView;

import java.util.List;

public class CategoryListHolder extends BaseCategoryHolder {

	private View root;
	CategoryAdapter adapter;
	private FullGridView gridView;

	public CategoryListHolder(Activity activityRef, View itemView, int type, String playSource) {
		super(activityRef, itemView, type, playSource);
		root = itemView;
		gridView = (FullGridView) itemView.findViewById(R.id.category_top_container);

	}

	public void bindCategories(List<Category> categories, int type) {
		if (categories != null && categories.size() > 0) {
			if (adapter == null) {
				// The adapter is created only once and receives this holder as its first argument.
				adapter = new CategoryAdapter(this, root.getContext(), categories);
				gridView.setAdapter(adapter);
			} else {
				adapter.setCategories(categories);
			}
		}
	}
	
}
