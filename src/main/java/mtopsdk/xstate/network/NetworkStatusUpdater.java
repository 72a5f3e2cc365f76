/*
 * Runnable that asks the given receiver to update its network status with the stored context,
 * logging any Throwable instead of letting it escape to the thread running it.
 */
package mtopsdk.xstate.network;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;

final class NetworkStatusUpdater implements Runnable {
    private NetworkStateReceiver receiver;
    private Context context;

    NetworkStatusUpdater(NetworkStateReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public final void run() {
        try {
            receiver.updateNetworkStatus(this.context);
        } catch (Throwable e) {
            TBSdkLog.e("mtopsdk.NetworkStateReceiver", "[onReceive] updateNetworkStatus error", e);
        }
    }
}
