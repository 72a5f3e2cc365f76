/*
 * Shows one channel through a ChannelItemView, which is asked to load the channel by its id. The
 * constructor sets the side and bottom margins once and, at one fixed position, sets a page source
 * on the view. Bind then sets the play source and adjusts the top or bottom margin by position
 * before the load.
 */
package com.youku.vr.lite.ui.channel;

import android.app.Activity;
import android.view.View;

import com.youku.vr.lite.R;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.ui.adapter.items.BaseCategoryHolder;
import com.youku.vr.lite.ui.widget.ChannelItemView;

import java.lang.ref.WeakReference;

public class ChannelItem extends BaseCategoryHolder {
    private Channel channel;
    WeakReference<Activity> activityRef2;
    ChannelItemView itemView;

    public ChannelItem(Activity context, View view, int position,String playSource) {
        super(context, view,position,playSource);
        this.activityRef2 = new WeakReference<>(context);
        this.itemView = (ChannelItemView) view.findViewById(R.id.layout_channel);
        int margin = (int) context.getResources().getDimension(R.dimen.channel_item_margin);
        this.itemView.setMargins(margin, 0, margin, margin);
        // This runs only in the constructor, so only a holder built for position 7 gets this page
        // source.
        if(position == 7){
            itemView.setmPageSource("channelRecommendList");
        }
    }

    public void bind(Channel channel, int mItemNumber,boolean isHomeFragment,String playSource) {
        this.playSource = playSource;
        this.itemView.setPlaySource(this.playSource);
        this.channel = channel;
        if (channel != null) {
            // With 10 items outside the home fragment, position 0 gets the first-item top margin
            // and position 9 gets twice that dimension as its bottom margin. Every other row gets
            // it once at the bottom, with the top margin reset to 0.
            if(position == 0)
                itemView.setTopMargin((int) itemView.getResources().getDimension(R.dimen.channel_first_item_margintop));
            else if(!isHomeFragment && position == (mItemNumber - 1)){
                itemView.setBottomMargin((int) itemView.getContext().getResources().getDimension(R.dimen.channel_first_item_margintop)*2);
            }else{
                itemView.setBottomMargin((int) itemView.getContext().getResources().getDimension(R.dimen.channel_first_item_margintop));
                itemView.setTopMargin(0);
            }
            itemView.loadChannel(this.channel.getId());
        }
    }
}
