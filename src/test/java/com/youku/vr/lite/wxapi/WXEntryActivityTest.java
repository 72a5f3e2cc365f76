/*
 * Feeds WeChat responses to the app's WXEntryActivity by the SDK's own route. answer writes a
 * BaseResp into a bundle and sends it through MMessageActV2 to this package. It then checks that
 * the started intent targets WXEntryActivity and builds the activity from it. A share result must
 * show its toast and finish the screen. A sign-in code must keep the screen open while the server
 * rule holds its answer, then log the user in and finish. The last test checks that the manifest
 * routes WeChat's refresh broadcast to AppRegister.
 */
package com.youku.vr.lite.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.ServerRule;
import com.youku.vr.lite.analytics.PlayerPrefs;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.youku.vr.lite.ServerRule.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What WeChat hands back to the app: share results and the sign-in code; and its refresh broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Rule
    public final ServerRule server = new ServerRule();
    private final Context app = RuntimeEnvironment.getApplication();

    /** WeChat answers through the SDK's message channel (MMessageActV2), which starts the app's wxapi.WXEntryActivity. */
    WXEntryActivity answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // the mark WeChat puts on its answers
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // send starts the activity from the application context, so the intent is taken from the
        // application's shadow, not from an activity's.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(WXEntryActivity.class, started).setup().get();
    }

    @Test
    public void aSharedPageIsReportedAsShared() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.transaction = "1";
        WXEntryActivity entry = answer(resp);
        // The toast text is compared with the app's string resource, so the check follows any
        // change to its wording.
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledShareIsReportedAsCancelled() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.transaction = "2";
        WXEntryActivity entry = answer(resp);
        assertEquals(app.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void theSignInCodeLogsTheUserIn() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        ServerRule.hold(); // the server answers once the screen is up
        WXEntryActivity entry = answer(resp);
        assertFalse(entry.isFinishing()); // until the server answers
        ServerRule.release();
        // settle after release lets the server's answer be handled before the login state is read.
        settle();
        // Both the Account service and PlayerPrefs are checked, including a non-empty title on the
        // stored user, so the login must be saved and not only flagged.
        assertTrue(ServiceLocator.getService(Account.class).isLoggedIn(app));
        assertTrue(PlayerPrefs.getCurrentUser(app).getTitle().length() > 0);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatsRefreshBroadcastReachesAppRegister() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // queryBroadcastReceivers resolves the action against the receivers the manifest declares;
        // only the first match is checked.
        java.util.List<android.content.pm.ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        new AppRegister().onReceive(app, refresh); // registers the app with WeChat: without WeChat, nothing answers
    }
}
