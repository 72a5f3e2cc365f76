/*
 * A base view for the video interaction menus. It holds the listener and the label fields that
 * subclasses fill after inflation, and it declares whether a menu is live. Attaching a listener
 * through setInteraptionListener also refreshes the favorite label for non-live menus.
 */
package com.youku.vr.baseproject.Dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public abstract class DialogVideoInteraption extends RelativeLayout {
    public RelativeLayout downloadContainer;
    public TextView downloadText;
    public TextView favoriteText;
    public InteraptionListener listener;

    /**
     * Has one callback per menu row plus isFavorite2, which non-live menus query to choose their
     * favorite label. A subclass fires only the row callbacks its layout has.
     */
    public interface InteraptionListener {
        void onCancelClick();

        void onDeleteClick();

        void onDetailClick();

        void onDownloadClick();

        void onFavoriteClick();

        void onShareClick();

        void onUninterestedClick();

        boolean isFavorite2();
    }

    public abstract boolean getIsLiveDialog();

    public abstract void refreshFavorite();

    public abstract void setFavorite(boolean z);

    /**
     * The chained constructors end at the three-argument form, with a null attribute set and style
     * 0.
     */
    public DialogVideoInteraption(Context context) {
        this(context, null);
    }

    public DialogVideoInteraption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogVideoInteraption(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The field is assigned before refreshFavorite runs, because that method reads the listener.
     */
    public void setInteraptionListener(InteraptionListener listener) {
        this.listener = listener;
        if (!getIsLiveDialog()) {
            refreshFavorite();
        }
    }
}
