/*
 * Carries out the Upgrader operations as channel actions. fetchVersion and fetchChangelog both go
 * through requestChannel, which asks FocusUserInteractor to set a channel's focus flag (1 and 0
 * respectively) and passes the outcome to the optional listener. The remaining operations start
 * activities: the channel detail page, the channel list, or the home screen with an extra set.
 */
package com.youku.vr.lite.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.FocusUserInteractor;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.ChannelDetailPageActivity;
import com.youku.vr.lite.ui.activity.ChannelListActivity;
import com.youku.vr.lite.ui.home.HomeActivity;

public class NavigatorImpl extends NavigatorProvider {

    @Override
    public void fetchVersion(String channelId, final UpgradeListener listener, final String tag) {
        requestChannel(channelId, listener, true, tag);
    }

    @Override
    public void fetchChangelog(String channelId, final UpgradeListener listener, final String tag) {
        requestChannel(channelId, listener, false, tag);
    }

    /**
     * Both the interactor and the analytics call use the application instance rather than any
     * caller context; listener may be null.
     */
    private void requestChannel(String channelId, final UpgradeListener listener, final boolean subscribe, final String tag) {
        int focusFlag = subscribe ? 1 : 0;
        FocusUserInteractor interactor = new FocusUserInteractor(Youku.getInstance(), new ResponseCallback() {

            @Override
            public void onResponse(Object response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
                // Reported only on success, after the listener runs, with the subscribe flag and
                // the caller's tag.
                AnalyticsReporter.subscribe(Youku.getInstance(), subscribe, tag);
            }

            @Override
            public void onErrorResponse(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onError(errorCode, errorMessage);
                }
            }
        });
        interactor.focusUser(channelId, focusFlag);
    }

    @Override
    public void install(Context context, String channelId, String channelName, int source) {
        reportChannelSource(source);
        Intent intent = new Intent(context, ChannelDetailPageActivity.class);
        // These flags bring an existing detail page forward and reuse it if it is already on top,
        // instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putString("cid", channelId);
        bundle.putString("playSource", channelName);
        intent.putExtra("bundle", bundle);
        Intent explicitIntent = new Intent();
        explicitIntent.setAction("com.youku.vr.lite.channel.exported");
        explicitIntent.putExtra("userid", channelId);
        // The broadcast carries the channel id under "userid" and goes out before the page starts.
        context.sendBroadcast(explicitIntent);
        context.startActivity(intent);
    }

    /**
     * Sources 1–3 map to report labels; any other value reports nothing.
     */
    private static void reportChannelSource(int source) {
        if (source == 1) {
            AnalyticsReporter.channelView(Youku.getInstance(), "recommend");
        } else if (source == 2) {
            AnalyticsReporter.channelView(Youku.getInstance(), "album");
        } else if (source == 3) {
            AnalyticsReporter.channelView(Youku.getInstance(), "subscribe-list");
        }
    }

    @Override
    public void check(Context context) {
        Intent intent = new Intent(context, ChannelListActivity.class);
        // NEW_TASK lets this start from a non-activity context; CLEAR_TOP removes activities above
        // an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void clearUpgradeCache(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("goChannelFragment", true);
        context.startActivity(intent);
    }
}
