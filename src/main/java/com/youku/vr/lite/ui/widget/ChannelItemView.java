/*
 * Shows one channel as a row and keeps it current. loadChannel binds any cached Channel at once,
 * then asks FocusUserInfoInteractor for a fresh copy and binds only the answer to the latest call.
 * bindChannel is the one place that fills the views, and it also stores the Channel that onClick
 * needs, so taps do nothing until a channel is bound. A tap on the subscribe button flips the
 * follow state in ChannelCache and on screen before the server answers, and flips both back if the
 * request fails. A tap anywhere else on the row goes to Upgrader.install.
 */
package com.youku.vr.lite.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.FocusUserInfoInteractor;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.service.ChannelCache;
import com.youku.vr.lite.service.callback.ResponseCallback;

/**
 * Card of one channel: avatar, name, play count and a subscribe button. A tap on the card opens
 * the channel page; the button follows or unfollows it.
 */
public class ChannelItemView extends LinearLayout implements View.OnClickListener {
    private SimpleDraweeView avatarView;
    private TextView nameView;
    private TextView countView;
    private ImageView subscribeButton;
    private Channel channel;
    private String playSource;
    private String mPageSource;
    /**
     * Token of the newest loadChannel call; the response callback compares its own captured token
     * against this field to spot stale answers.
     */
    private Object pendingRequest;

    public ChannelItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The avatar is a square of the user_icon_width dimension; the text padding is 12 dp
        // turned into pixels, e.g. 36 px at density 3.
        int size = (int) getResources().getDimension(R.dimen.user_icon_width);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        avatarView = new SimpleDraweeView(context);
        addView(avatarView, new LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(padding, 0, padding, 0);
        nameView = new TextView(context);
        countView = new TextView(context);
        texts.addView(nameView);
        texts.addView(countView);
        // Zero width with weight 1 lets the text column take all the space the avatar and the
        // button leave.
        addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        subscribeButton = new ImageView(context);
        addView(subscribeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The row and the button share this listener; onClick tells them apart by the view it is
        // given.
        setOnClickListener(this);
        subscribeButton.setOnClickListener(this);
    }

    public void setChannelId(String channelId) {
        loadChannel(channelId);
    }

    /**
     * Shows the cached channel at once, then the server's copy when it answers.
     */
    public void loadChannel(String channelId) {
        Channel cached = ChannelCache.getChannel(channelId);
        if (cached != null) {
            bindChannel(cached);
        }
        // Each call makes and stores a new token. If loadChannel("a") is followed by
        // loadChannel("b") before a answers, a's late answer finds a different pendingRequest and
        // is ignored.
        final Object request = new Object();
        pendingRequest = request;
        new FocusUserInfoInteractor(getContext(), new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                if (request != pendingRequest) {
                    return;
                }
                // The answer is cast to Channel; a null answer is skipped by bindChannel.
                bindChannel((Channel) response);
            }

            // A failed request leaves the card as it was, showing the cached channel or nothing.
            @Override
            public void onErrorResponse(int code, String msg) {
            }
        }).loadFocusUserInfo(channelId);
    }

    /**
     * Keeps the channel for onClick and refreshes name, count, avatar and button from it; a null
     * channel leaves the current binding untouched.
     */
    private void bindChannel(Channel channel) {
        if (channel == null) {
            return;
        }
        this.channel = channel;
        nameView.setText(channel.getName());
        countView.setText(CommonUtils.formatCount(getContext(), channel.getPlayedCount(), getContext().getString(R.string.views)));
        // The large avatar is preferred. An empty one falls back to the small avatar, and if both
        // are empty the default user image is shown.
        String avatar = CommonUtils.isStringEmpty(channel.getAvatar_large()) ? channel.getAvatar() : channel.getAvatar_large();
        if (CommonUtils.isStringEmpty(avatar)) {
            avatarView.setImageResource(R.drawable.ic_live_default_userimage);
        } else {
            avatarView.setImageURI(avatar);
        }
        // The button image follows isFocused, so every flip in onClick must rebind to show it.
        subscribeButton.setImageResource(channel.isFocused() ? R.drawable.ic_channel_item_subscribed : R.drawable.ic_channel_item_subscribe);
    }

    public void setPlaySource(String playSource) {
        this.playSource = playSource;
    }

    public void setmPageSource(String pageSource) {
        this.mPageSource = pageSource;
    }

    /**
     * Acts only once the view has MarginLayoutParams from a parent that uses them; before the view
     * is added, getLayoutParams fails the instanceof test and the call is ignored.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(left, top, right, bottom);
            setLayoutParams(params);
        }
    }

    public void setMargin(int margin) {
        setMargins(margin, margin, margin, margin);
    }

    /**
     * Changes only the top margin, carrying the other three over from the current params.
     */
    public void setTopMargin(int top) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            setMargins(((MarginLayoutParams) params).leftMargin, top, ((MarginLayoutParams) params).rightMargin, ((MarginLayoutParams) params).bottomMargin);
        }
    }

    /**
     * Changes only the bottom margin, keeping left, top and right as they are.
     */
    public void setBottomMargin(int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            setMargins(((MarginLayoutParams) params).leftMargin, ((MarginLayoutParams) params).topMargin, ((MarginLayoutParams) params).rightMargin, bottom);
        }
    }

    @Override
    public void onClick(View v) {
        // Until a channel is bound, taps on the row or the button do nothing.
        if (channel == null) {
            return;
        }
        if (v != subscribeButton) {
            // Any tap off the button calls Upgrader.install with the channel id, the play source,
            // and 1 when the page source is channelRecommendList, otherwise 0.
            ServiceLocator.getService(Upgrader.class).install(getContext(), channel.getId(), playSource,
                    "channelRecommendList".equals(mPageSource) ? 1 : 0);
            return;
        }
        // Logged out, the sign-in comes first and the tap is repeated after it.
        if (!PlayerPrefs.isLoggedIn(getContext())) {
            // The callback replays the button tap only when it reports success; a false result
            // drops the tap.
            ServiceLocator.getService(Account.class).queryState(getContext(), new Account.ToggleCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        onClick(subscribeButton);
                    }
                }
            });
            return;
        }
        // The target state is fixed here and captured by the listener, so the toasts name the
        // requested action even after channel has been flipped below.
        final boolean newFocus = !channel.isFocused();
        Upgrader.UpgradeListener listener = new Upgrader.UpgradeListener() {
            @Override
            public void onSuccess(Object data) {
                // Success only announces the change, by the broadcast action and a toast; the
                // screen already shows the new state.
                getContext().sendBroadcast(new Intent("com.youku.vr.lite.subscribe.change"));
                ToastHelper.show(getContext(), getContext().getString(newFocus ? R.string.subscribe_success : R.string.subscribe_cancel_success), Toast.LENGTH_SHORT);
            }

            @Override
            public void onError(int code, String message) {
                // Failure restores the old state in the cache and in the channel, then rebinds.
                // For example, a follow that fails puts the subscribe image back and shows
                // subscribe_success_fail.
                ChannelCache.updateFocus(channel.getId(), !newFocus);
                channel.setFocused(!newFocus);
                bindChannel(channel);
                ToastHelper.show(getContext(), getContext().getString(newFocus ? R.string.subscribe_success_fail : R.string.subscribe_cancel_fail), Toast.LENGTH_SHORT);
            }
        };
        // A follow is sent with fetchVersion and an unfollow with fetchChangelog, both with the
        // page source.
        if (newFocus) {
            ServiceLocator.getService(Upgrader.class).fetchVersion(channel.getId(), listener, mPageSource);
        } else {
            ServiceLocator.getService(Upgrader.class).fetchChangelog(channel.getId(), listener, mPageSource);
        }
        // The flip happens right after sending, without waiting, so the button changes on the tap
        // itself; onError above undoes it.
        ChannelCache.updateFocus(channel.getId(), newFocus);
        channel.setFocused(newFocus);
        bindChannel(channel);
    }
}
