/*
 * Implements Notifier.notify by starting SearchActivity with the query under "text" and
 * "autoSearch" set to true. No notification is posted; the only effect is starting the activity.
 */
package com.youku.vr.lite.search;

import android.content.Context;
import android.content.Intent;

import com.youku.vr.lite.ui.activity.SearchActivity;

public class SearchProvider extends AbstractSearchProvider{
    @Override
    public void notify(final Context context, String query) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("text", query);
        intent.putExtra("autoSearch", true);
        context.startActivity(intent);
    }
}
