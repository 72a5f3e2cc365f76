/*
 * Reports how much of a row's video thumbnail is on screen to a visibility-tracking library, and
 * passes the percent the library gives back to a callback. It also carries the content shown in
 * that row.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.graphics.Rect;
import android.view.View;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;

public class VisibilityItem implements com.volokh.danylo.visibility_utils.listitem.VisibilityPercentsProvider {

    private static final String tag = VisibilityItem.class.getSimpleName();

    /**
     * Reused on every measurement so that scrolling does not allocate a new Rect.
     */
    final private Rect visibleRect = new Rect();
    private final VisibilityCallback callback;
    private BaseContent content;

    public interface VisibilityCallback {
        void onVisibilityChanged(View view, int percent);
    }

    public VisibilityItem(VisibilityCallback callback, BaseContent content) {
        this.callback = callback;
        this.content = content;
    }
    
    public BaseContent getContent() {
    	return content;
    }

    @Override
    public int getVisibilityPercents(View view) {
        int percents = 0;

        if(view != null) {
        	// find video thumbnail view
            View thumb = view.findViewById(R.id.video_img);
            if(thumb != null) {
                int height = thumb.getHeight();

                thumb.getLocalVisibleRect(visibleRect);

                // calculate percent 
                if(height > 0 && visibleRect.bottom >= 0 && visibleRect.bottom <= height) {
                    if(visibleRect.top < 0) {
                        percents = (visibleRect.top + height) * 100 / height;
                    } else {
                        percents = (visibleRect.bottom - visibleRect.top) * 100 / height;
                    }
                }

            }
        }

        return percents;
    }

	@Override
	public void setVisibilityPercents(View view, int items) {
		// With a null callback the percent is dropped.
		if (callback != null) {
			callback.onVisibilityChanged(view, items);
		}
	}

}
