/*
 * A recommendation-item variant of the interaction menu. After inflation it fills the inherited
 * favorite, download and container fields and routes six rows to one click handler that forwards
 * to the inherited listener. Because it is non-live, it refreshes its favorite label whenever a
 * listener is set. Callers adjust the menu per item through the download size text and the show
 * and hide methods for the download, delete and uninterested rows.
 */
package com.youku.vr.baseproject.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.R;

public class DialogRecommand extends DialogVideoInteraption implements View.OnClickListener {
    /**
     * Kept so that setDownloadFileSize can resolve a string resource.
     */
    Context context;

    public DialogRecommand(Context context) {
        super(context);
        this.context = context;
    }

    public DialogRecommand(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
    }

    public DialogRecommand(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * The favorite and download fields stay null until this runs, so setFavorite, refreshFavorite
     * and the download methods need an inflated view.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.favoriteText = (TextView) findViewById(R.id.dialog_favorite);
        this.downloadText = (TextView) findViewById(R.id.dialog_download);
        this.downloadContainer = (RelativeLayout) findViewById(R.id.dialog_download_container);
        findViewById(R.id.dialog_uninterested_container).setOnClickListener(this);
        findViewById(R.id.dialog_favorite_container).setOnClickListener(this);
        findViewById(R.id.dialog_share_container).setOnClickListener(this);
        findViewById(R.id.dialog_delete_container).setOnClickListener(this);
        findViewById(R.id.dialog_cancel_container).setOnClickListener(this);
        this.downloadContainer.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With no listener attached, every click is dropped, cancel included.
        int vid = v.getId();
        if (this.listener != null) {
            if (vid == R.id.dialog_favorite_container) {
                this.listener.onFavoriteClick();
            } else if (vid == R.id.dialog_share_container) {
                this.listener.onShareClick();
            } else if (vid == R.id.dialog_cancel_container) {
                this.listener.onCancelClick();
            } else if (vid == R.id.dialog_download_container) {
                this.listener.onDownloadClick();
            } else if (vid == R.id.dialog_delete_container) {
                this.listener.onDeleteClick();
            } else if (vid == R.id.dialog_uninterested_container) {
                this.listener.onUninterestedClick();
            }
            // This runs after every click other than cancel, so onCancelClick follows each action.
            if (vid != R.id.dialog_cancel_container) {
                this.listener.onCancelClick();
            }
        }
    }

    @Override
    public boolean getIsLiveDialog() {
        return false;
    }

    /**
     * Reads isFavorite2 from the listener, so it depends on a listener being set.
     * setInteraptionListener calls it right after assigning one.
     */
    @Override
    public void refreshFavorite() {
        setFavorite(this.listener.isFavorite2());
    }

    /**
     * Only changes the label text between the cancel-favorite and favorite strings; the favorite
     * state itself is held by the listener.
     */
    @Override
    public void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            this.favoriteText.setText(R.string.interaption_favorite_cancel);
        } else {
            this.favoriteText.setText(R.string.interaption_favorite);
        }
    }

    /**
     * Appends the size in parentheses to the localized download label. For example, a size of
     * "12MB" gives the label followed by " (12MB)". The size string is inserted as given.
     */
    public void setDownloadFileSize(String size) {
        this.downloadText.setText(this.context.getString(R.string.interaption_download) + " (" + size + ")");
    }

    /**
     * Uses GONE rather than INVISIBLE, so the RelativeLayout drops the row's space. showDownload
     * reverses it.
     */
    public void hideDownload() {
        this.downloadContainer.setVisibility(View.GONE);
    }

    public void showDownload() {
        this.downloadContainer.setVisibility(View.VISIBLE);
    }

    /**
     * The delete and uninterested rows are looked up on each call rather than cached.
     */
    public void hideDelete() {
        findViewById(R.id.dialog_delete_container).setVisibility(View.GONE);
    }

    public void showDelete() {
        findViewById(R.id.dialog_delete_container).setVisibility(View.VISIBLE);
    }

    public void hideUninterested() {
        findViewById(R.id.dialog_uninterested_container).setVisibility(View.GONE);
    }

    public void showUninterested() {
        findViewById(R.id.dialog_uninterested_container).setVisibility(View.VISIBLE);
    }
}
