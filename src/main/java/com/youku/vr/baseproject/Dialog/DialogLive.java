/*
 * A live-video variant of the interaction menu that wires its detail, share and cancel rows to one
 * click handler. That handler forwards to the listener inherited from DialogVideoInteraption. The
 * view reports itself as a live dialog, so setting a listener skips the favorite refresh, and its
 * favorite methods do nothing.
 */
package com.youku.vr.baseproject.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.youku.vr.baseproject.R;

public class DialogLive extends DialogVideoInteraption implements View.OnClickListener {
    public DialogLive(Context context) {
        super(context);
    }

    public DialogLive(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public DialogLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The rows are looked up after inflation, so the layout must contain all three ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.dialog_detail_container).setOnClickListener(this);
        findViewById(R.id.dialog_share_container).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_container).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive while no listener is set are ignored, cancel included.
        int vid = v.getId();
        if (this.listener != null) {
            if (vid == R.id.dialog_detail_container) {
                this.listener.onDetailClick();
            } else if (vid == R.id.dialog_share_container) {
                this.listener.onShareClick();
            } else if (vid == R.id.dialog_cancel_container) {
                this.listener.onCancelClick();
            }
            // This runs after the other rows' clicks, so onCancelClick follows each action.
            if (vid != R.id.dialog_cancel_container) {
                this.listener.onCancelClick();
            }
        }
    }

    /**
     * Returning true makes setInteraptionListener skip refreshFavorite.
     */
    @Override
    public boolean getIsLiveDialog() {
        return true;
    }

    @Override
    public void refreshFavorite() {
    }

    @Override
    public void setFavorite(boolean isFavorite) {
    }
}
