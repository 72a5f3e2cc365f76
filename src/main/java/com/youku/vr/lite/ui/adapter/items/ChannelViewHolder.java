/*
 * Binds one subscribed channel into a list row and opens that channel when the row is tapped. The
 * constructor looks up the row views, registers itself as the container's click listener and
 * records the container's margins. bind then sets margins by list position, loads the avatar
 * through Fresco with analytics on the outcome, fills the name and new-count text, and tags the
 * container with the Channel. onClick reads that tag back, clears the new count, reports the
 * tapped position to the IndexListener and passes the channel id to the Upgrader service.
 */
package com.youku.vr.lite.ui.adapter.items;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.navigation.Upgrader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.ui.fragment.SubscribeListFragment;

public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView nameView;
    TextView newCountView;
    SimpleDraweeView avatarView;
    RelativeLayout containerView;
    SubscribeListFragment.IndexListener callback;
    int position;
    int itemCount;
    int defaultTopMargin;
    int defaultBottomMargin;

    public ChannelViewHolder(View itemView, int itemCount, SubscribeListFragment.IndexListener callback) {
        super(itemView);
        this.itemCount = itemCount;
        avatarView = (SimpleDraweeView) itemView.findViewById(R.id.channel_owner_img);
        nameView = (TextView) itemView.findViewById(R.id.channel_owner_name);
        newCountView = (TextView) itemView.findViewById(R.id.channel_newcount);
        containerView = (RelativeLayout) itemView.findViewById(R.id.all_subsribe_item_container);
        containerView.setOnClickListener(this);
        // Margins are read once from the inflated layout so that bind can restore them after a
        // first or last row has enlarged them.
        ViewGroup.MarginLayoutParams defaultParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        defaultTopMargin = defaultParams.topMargin;
        defaultBottomMargin = defaultParams.bottomMargin;
        this.callback = callback;
    }

    public void bind(Channel channel, int position, int size) {
        Context context = itemView.getContext();
        if (context == null) {
            return;
        }

        // Kept for onClick, which reports this position to the callback.
        this.position = position;
        //处理首尾项的上下间隔
        if (position == 0) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)containerView.getLayoutParams();
            layoutParams.topMargin = (int) context.getResources().getDimension(R.dimen.all_subscribe_item_first_paddingtop);
            layoutParams.bottomMargin = defaultBottomMargin;
            containerView.setLayoutParams(layoutParams);
        } else if (position == size - 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)containerView.getLayoutParams();
            layoutParams.topMargin = defaultTopMargin;
            layoutParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.all_subscribe_item_first_paddingtop);
            containerView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)containerView.getLayoutParams();
            layoutParams.topMargin = defaultTopMargin;
            layoutParams.bottomMargin = defaultBottomMargin;
            containerView.setLayoutParams(layoutParams);
        }
        // The listener only feeds analytics; showing the image, including any retry, is left to
        // showWithRetry.
        FrescoImageLoader.getInstance(avatarView.getContext()).showWithRetry(channel.getAvatar_large(),avatarView,
                new ControllerListener() {
            @Override
            public void onSubmit(String s, Object o) {

            }

            @Override
            public void onFinalImageSet(String s, Object o, Animatable animatable) {
                // Final and intermediate image sets both report the avatar load with 0, and the
                // two failure callbacks report it with 1.
                AnalyticsReporter.channelAvatarLoad(Youku.getInstance(), 0);
            }

            @Override
            public void onIntermediateImageSet(String s, Object o) {
                AnalyticsReporter.channelAvatarLoad(Youku.getInstance(), 0);
            }

            @Override
            public void onIntermediateImageFailed(String s, Throwable throwable) {
                AnalyticsReporter.channelAvatarLoad(Youku.getInstance(), 1);
                // Failures are also reported by network type, with Wi-Fi checked before mobile; if
                // neither is connected, no request report is sent.
                if(CommonUtils.isWifiConnected(Youku.getInstance())) {
                    AnalyticsReporter.imageRequestWifi(Youku.getInstance(),false , 4);
                } else if(CommonUtils.isMobileConnected(Youku.getInstance())) {
                    AnalyticsReporter.imageRequestWwan(Youku.getInstance(),false , 4);
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
                AnalyticsReporter.channelAvatarLoad(Youku.getInstance(), 1);
                if(CommonUtils.isWifiConnected(Youku.getInstance())) {
                    AnalyticsReporter.imageRequestWifi(Youku.getInstance(),false , 4);
                } else if(CommonUtils.isMobileConnected(Youku.getInstance())) {
                    AnalyticsReporter.imageRequestWwan(Youku.getInstance(),false , 4);
                }
            }

            @Override
            public void onRelease(String s) {

            }
        }, 15);

        nameView.setText(channel.getName());
        newCountView.setText(String.valueOf(channel.getNewCount()));
        // The tag carries the bound Channel to onClick, so a tap acts on the channel shown at the
        // last bind.
        containerView.setTag(channel);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.all_subsribe_item_container) {
            Channel channel = (Channel) v.getTag();
            if (channel != null) {
                // Clearing the count changes only the model; the count text stays until the row is
                // bound again.
                channel.setNewCount(0);
                if (callback != null) {
                    callback.onIndexChanged(position);
                }
            }
            // The Upgrader is looked up from ServiceLocator on every tap and is given the tagged
            // channel's id.
            Upgrader upgrader =  ServiceLocator.getService(Upgrader.class);
            upgrader.install(Youku.getInstance(), channel.getId(), null, 3);
        }
    }
}
