/*
 * Implements the Account service on top of local preferences, the user database, login broadcasts
 * and push registration. Both registration methods send credentials through YoukuLoginInteractor
 * and, on a User response, reuse signIn before notifying their listener. queryState opens
 * LoginActivity and parks its callback in a field; the next signIn fires that callback once and
 * clears it. logout undoes signIn's local state and re-registers push under "*".
 */
package com.youku.vr.lite.provider.account;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.ali.auth.third.core.callback.LoginCallback;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tauth.IUiListener;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.YoukuLoginInteractor;
import com.youku.vr.lite.model.User;
import com.youku.vr.lite.service.ShareManager;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.BaseActivity;
import com.youku.vr.lite.ui.activity.LoginActivity;

import java.util.HashMap;

public class AccountProviderImpl extends AccountProviderBase {

    /**
     * Pending callback from queryState; signIn clears it after firing, and a second queryState
     * before sign-in replaces it, so the first callback never runs.
     */
    ToggleCallback listener = null;

    @Override
    public boolean isLoggedIn(Context context) {
        return PlayerPrefs.isLoggedIn(context);
    }

    @Override
    public void signIn(Context context, VideoHistory history, AccountListener listener) {
        // The user row and the saved user id are written before the broadcast, so receivers that
        // check isLoggedIn see the new state.
        DbService.getInstance(context).saveUser(history);
        PlayerPrefs.saveUserId(context);
        CommonUtils.sendLoginBroadcast(context, "com.youku.vr.lite.account",
                true);
        // The waiting callback runs once, for the sign-in it waited for.
        ToggleCallback waiting = this.listener;
        this.listener = null;
        if (waiting != null) {
            waiting.onResult(true);
        }
        // Push is registered under the history's title after the local state is saved.
        XGPushManager.registerPush(Youku.getInstance(), history.getTitle());
    }

    @Override
    public void registerWithCode(Context context, String email, String pwd, String username, String code, AccountListener listener) {
        YoukuLoginInteractor interactor = new YoukuLoginInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object param) {
                // A User response signs in first and only then reports success; a HashMap response
                // is passed back to onFailure with code -1.
                if(param instanceof User){
                    User user = (User)param;
                    signIn(context, new VideoHistory(user.getId(), user.getName(), user.getAvatar(), user.getAvatar_large(), null), listener);
                    if(listener != null) {
                        listener.onSuccess(param);
                    }
                }else if(param instanceof HashMap){
                    if (listener != null) {
                        listener.onFailure(param, -1, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(null, code, msg);
                }
            }
        });
        // Sends email, pwd, username and code through loginByPassword.
        interactor.loginByPassword(email, pwd, username, code);
    }

    @Override
    public void register(Context context, final String email, final String pwd, AccountListener listener) {
        YoukuLoginInteractor interactor = new YoukuLoginInteractor(context, new ResponseCallback() {
            @Override
            public void onResponse(@NonNull Object param) {
                if(param instanceof User){
                    User user = (User) param;
                    signIn(context, new VideoHistory(user.getId(), user.getName(), user.getAvatar(), user.getAvatar_large(), null), listener);
                    if (listener != null) {
                        listener.onSuccess(param);
                    }
                }else if(param instanceof HashMap){
                    if (listener != null) {
                        // Unlike registerWithCode, the failure map is not forwarded here;
                        // onFailure gets null with code -1.
                        listener.onFailure(null, -1, null);
                    }
                }
            }

            @Override
            public void onErrorResponse(int code, String msg) {
                if (listener != null) {
                    listener.onFailure(null, code, msg);
                }
            }
        });
        // The email argument is sent as the first value to loginByMobile.
        interactor.loginByMobile(email, pwd);
    }

    @Override
    public void logout(Context context) {
        PlayerPrefs.clearUserId(context);
        DbService.getInstance(context).deleteAllUsers();
        CommonUtils.sendLoginBroadcast(context, "com.youku.vr.lite.account",
                false);
        // Push is re-registered under "*" instead of the user's title.
        XGPushManager.registerPush(Youku.getInstance(), "*");
    }

    @Override
    public void queryState(Context context, ToggleCallback callback) {
        // The callback must be stored before the activity starts, so that a sign-in completed
        // there can reach it.
        listener = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(335544320);
        context.startActivity(intent);
    }

    @Override
    public boolean isAvailable(Context context) {
        // A null context returns false without touching ShareManager.
        if(context == null){
            return false;
        }
        ShareManager manager = ShareManager.getInstance(context);
        return manager.loginWeChat();
    }

    /**
     * Returns false for a null activity; otherwise returns the result of ShareManager.loginQQ.
     */
    public boolean loginWithQq(BaseActivity activity, IUiListener listener) {
        if(activity == null){
            return false;
        }
        ShareManager manager = ShareManager.getInstance(activity);
        return manager.loginQQ(activity, listener);
    }

    /**
     * Returns false for a null activity; otherwise returns the result of ShareManager.loginAli.
     */
    public boolean loginWithAlipay(BaseActivity activity, LoginCallback listener) {
        if(activity == null){
            return false;
        }
        ShareManager manager = ShareManager.getInstance(activity);
        return manager.loginAli(activity, listener);
    }
}
