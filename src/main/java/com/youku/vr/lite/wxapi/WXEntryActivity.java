/*
 * Receives the results WeChat sends back after a share or a login, records analytics, shows the
 * user a message and finishes itself. onCreate and onNewIntent pass each incoming intent to the
 * WeChat API, which calls back onResp with this activity as the handler. A response that is a
 * SendAuth.Resp is treated as a login; any other response is a share, whose transaction string
 * starts with a digit naming the screen that shared. A successful login sends the authorization
 * code through WeixinLoginInteractor, and that callback signs the account in before closing the
 * activity.
 */
package com.youku.vr.lite.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.interactor.WeixinLoginInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.BaseActivity;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent to parse later intents.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty full-screen layout gives the activity a window for dialogs and toasts without
        // any interface of its own.
        RelativeLayout layout = new RelativeLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(layout);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Parses the intent WeChat sent and dispatches it to onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Returning to this activity after it was stopped closes it, so it does not stay on the
        // back stack.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests that start from WeChat are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // There are three outcomes: success, user cancel, and any other error code. Every path
        // ends in finish, but the login success path calls it only from the interactor's callback.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (!(resp instanceof SendAuth.Resp)) { // 分享
                // With no transaction, a share result records nothing and shows no dialog; it only
                // finishes.
                if (resp.transaction != null) {
                    // The transaction must begin with a digit. For example, a transaction starting
                    // with "2" gives type 2 and records a player share. Types other than 1 to 3
                    // record no event but still show the dialog.
                    int type = Integer.parseInt(resp.transaction.substring(0, 1));
                    if (type == 1) {
                        AnalyticsReporter.hotPagesWechatShare(getApplicationContext(), true);
                    } else if (type == 2) {
                        AnalyticsReporter.playerWechatShare(getApplicationContext(), true);
                    } else if (type == 3) {
                        AnalyticsReporter.editorChoiceWechatShare(getApplicationContext(), true);
                    }

                    CommonUtils.showAlertDialog(this, "", getResources().getString(R.string.share_success), true);
                }

                finish();
            } else {
                // The one-time code from SendAuth.Resp is exchanged by the interactor. The
                // activity stays open until the success or error callback runs.
                new WeixinLoginInteractor(this, new ResponseCallback() {

                    @Override
                    public void onResponse(@NonNull Object user) {
                        // The callback delivers an untyped object, which is cast to User here.
                        handleLogin((User) user);
                    }

                    public void handleLogin(@NonNull User user) {
                        AnalyticsReporter.loginWechat(WXEntryActivity.this, true);
                        AnalyticsReporter.loginSucResultStat(WXEntryActivity.this, getString(R.string.umeng_login_type_wx));

                        // Signs in with a VideoHistory record built from the user's id, name and
                        // both avatar sizes.
                        ServiceLocator.getService(Account.class).signIn(
                                getApplicationContext(),
                                new VideoHistory(user.getId(), user.getName(), user.getAvatar(),
                                        user.getAvatar_large(), null), null);
                        // Saves the WeChat login type string under the key login_type.
                        CommonUtils.saveString(getApplicationContext(), "login_type",
                                getString(R.string.umeng_login_type_wx), "LiteVr");

                        finish();
                    }

                    @Override
                    public void onErrorResponse(int responseErrCode, String responseErrMsg) {
                        AnalyticsReporter.loginWechat(getApplicationContext(), false);

                        Toast.makeText(WXEntryActivity.this, responseErrMsg, Toast.LENGTH_LONG).show();
                        finish();
                    }
                }).loginByWeixin(((SendAuth.Resp) resp).code);
            }
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A cancel shows the dialog only for share types 1 to 3. A cancelled login, or a share
            // with no transaction, just finishes and records no analytics.
            if (resp.transaction != null) {
                int type = Integer.parseInt(resp.transaction.substring(0, 1));
                if (type == 1 || type == 2 || type == 3) {
                    CommonUtils.showAlertDialog(this, "", getResources().getString(R.string.share_cancel), true);
                }
            }

            finish();
        } else {
            // WeChat's error text is shown only when it is non-empty.
            if (resp.errStr != null && resp.errStr.length() > 0) {
                Toast.makeText(this, resp.errStr, Toast.LENGTH_LONG).show();
            }

            // A failed share mirrors the success branch, but it reports false and shows the
            // failure dialog.
            if (!(resp instanceof SendAuth.Resp)) { // 分享
                if (resp.transaction != null) {
                    int type = Integer.parseInt(resp.transaction.substring(0, 1));
                    if (type == 1) {
                        AnalyticsReporter.hotPagesWechatShare(getApplicationContext(), false);
                    } else if (type == 2) {
                        AnalyticsReporter.playerWechatShare(getApplicationContext(), false);
                    } else if (type == 3) {
                        AnalyticsReporter.editorChoiceWechatShare(getApplicationContext(), false);
                    }

                    CommonUtils.showAlertDialog(this, "", getResources().getString(R.string.share_fail), true);
                }

                finish();
            } else {
                // A failed login records analytics and then closes the activity.
                AnalyticsReporter.loginWechat(getApplicationContext(), false);
                finish();
            }
        }

    }

}
