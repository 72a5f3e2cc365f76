/*
 * Holds the state shared by category-style rows, namely play source, list type, a weak activity
 * reference and a position, and opens the category video list screen for a given category.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.Category;
import com.youku.vr.lite.ui.activity.CategoryVideoListActivity;

import java.lang.ref.WeakReference;

public abstract class BaseCategoryHolder extends RecyclerView.ViewHolder {
    /**
     * 播放来源
     */
    public String playSource;

    public int listType;
    /**
     * Weak, so a holder kept by a list does not keep a closed activity alive; get can return null
     * and callers must check.
     */
    public WeakReference<Activity> activityRef;

    public int position;

    public BaseCategoryHolder(Activity activity, View v, int type, String playSource) {
        super(v);

        listType = type;

        this.playSource = playSource;

        activityRef = new WeakReference<Activity>(activity);
    }

    /**
     * Does nothing for a null category. With needQ the category name is appended to the play
     * source, so a source "home" and a category "Sports" give "homeSports"; otherwise the source
     * is sent unchanged.
     */
    public void openCategory(Category category, Context context, boolean needQ) {
        if (category != null) {
            AnalyticsReporter.editorChoiceCategoryClick(context);
            Intent intent = new Intent(context, CategoryVideoListActivity.class);
            intent.putExtra("dataType", 2);
            intent.putExtra("category", category);
            if (needQ) {
                intent.putExtra("playSource", playSource + (category == null ? null : category.getName()));
            } else {
                intent.putExtra("playSource", playSource);
            }
            context.startActivity(intent);
        }
    }
}
