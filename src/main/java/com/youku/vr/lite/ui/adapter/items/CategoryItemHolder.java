/*
 * Shows one category as a card with a picture, a name and a video count, and opens that category
 * when tapped. In large mode the constructor sizes the card to the screen width with a 121:72
 * aspect and padding on three sides; in small mode bind sets the side margins instead. bind gives
 * only the last card (count - 1) its trailing margin: right in small mode, bottom in large mode. A
 * tap clears the category's new flag, reports its version, opens it and then tells an optional
 * SubListAdapter set through setListener.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.interactor.CategoryReportVerInteractor;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.home.HomeActivity;
import com.youku.vr.lite.ui.sub.adapter.SubListAdapter;
import com.youku.vr.lite.ui.widget.BoldTextView;

public class CategoryItemHolder extends BaseCategoryHolder{
	private CardView categoryCard;
	private SimpleDraweeView image;
	private BoldTextView titleView;
	private BoldTextView descView;
	private Context context;
	/**
	 * Chosen in the constructor and used by bind and the click handler to pick margins and the
	 * report call.
	 */
	boolean isLarge;
	/**
	 * May stay null; the click handler then skips reporting.
	 */
	SubListAdapter listener;
	
	public CategoryItemHolder(Activity activityRef, View itemView, int type,boolean isLarge,final String playSource) {
		super(activityRef, itemView, type, playSource);
		
		context = itemView.getContext();
		categoryCard = (CardView) itemView.findViewById(R.id.category_item);
		this.isLarge = isLarge;
		if (isLarge) {
			DisplayMetrics dm = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
			windowManager.getDefaultDisplay().getMetrics(dm);
			int width = dm.widthPixels;
			// Integer arithmetic: a 1080 px wide screen gives 1080 * 72 / 121 = 642 px height.
			int height =(int) (width * 72/ 121);
			
			FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, height);
			int padding = (int) context.getResources().getDimension(R.dimen.video_cardview_padding);
			params1.setMargins(padding, padding, padding, 0);
			categoryCard.setLayoutParams(params1);
			
		}
		
		image = (SimpleDraweeView) itemView.findViewById(R.id.category_img);
		titleView = (BoldTextView) itemView.findViewById(R.id.category_title);
		descView = (BoldTextView) itemView.findViewById(R.id.category_dec);
	}
	
	public void bind(Category category , int position ,int count){
		
		if (!isLarge) {
			// Left margin is always the card padding; the right margin goes only on the last card,
			// so with count 5 only position 4 gets it.
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) categoryCard.getLayoutParams();
			param.leftMargin = (int) categoryCard.getContext().getResources().getDimension(R.dimen.video_cardview_padding);
			if (position != count - 1) {
				param.rightMargin = 0;
			} else {
				param.rightMargin = (int) categoryCard.getContext().getResources().getDimension(R.dimen.video_cardview_padding);
			}
		}else {
			// Large cards keep the side and top margins from the constructor and get a bottom
			// margin only when last.
			ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) categoryCard.getLayoutParams();
			if (position != count - 1) {
				param.bottomMargin = 0;
			} else {
				param.bottomMargin = (int) categoryCard.getContext().getResources().getDimension(R.dimen.video_cardview_padding);
			}
		}
		
		this.position = position;
		// Loads the category's big picture into the image view through the Fresco loader.
		FrescoImageLoader.getInstance(context).showThumbnail(category.getBigPic(), image);
		titleView.setText(category.getName());
		String tv = context.getResources().getString(R.string.category_total_video,category.getVideoTotal());
		descView.setText(tv);
		
		// The click handler reads the category back from the tag rather than from the bind
		// argument.
		categoryCard.setTag(category);
		categoryCard.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Category category = (Category) v.getTag();
				category.setHasNew(false);
				// Reports the category's id and version before the category is opened.
				reportCategoryVersion(category.getId(),category.getVer());
				if (categoryCard.getContext() instanceof HomeActivity) {
					((HomeActivity)categoryCard.getContext()).c();
				}
				openCategory(category,context,false);
				// Small cards report through reportCategory and large cards through reportSource.
				if (listener!=null) {
					if (!isLarge) {
						listener.reportCategory();
					}else {
						listener.reportSource();
					}
				}
			}
		});
		
		
	}
	
	private void reportCategoryVersion(final String categoryId, final int ver){
		// A new interactor is built for every report.
		final CategoryReportVerInteractor interactor = new CategoryReportVerInteractor(context, null);
		interactor.reportVersion(categoryId, ver);
	}

	public void setListener(SubListAdapter listener) {
		this.listener = listener;
	}
	
}
