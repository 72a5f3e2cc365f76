package com.youku.vr.baseproject.service.account;

import android.content.Context;

import com.youku.vr.baseproject.model.VideoHistory;

/**
 * Account system contract. isLoggedIn checks only the persisted account and does not validate it,
 * so true does not mean the account is still valid.
 */
public interface Account {

    /**
     * 账号体系是否可用
     *
     */
    boolean isAvailable(Context context);

    /**
     * 检测持久化账号是否可用，不对账号有效性做校验
     */
    boolean isLoggedIn(Context context);

    /**
     * 账号注销
     */

    void logout(Context context);

    /**
     * 账号注册
     *
     * @param username    昵称
     * @param password    密码
     * @param listener    注册成功/失败回调
     */

    void register(Context context, String username, String password, AccountListener listener);

    /**
     * 根据不同的账号体系完成下一步的跳转
     *
     * @param accountListener    成功/失败回调
     * @param username    昵称
     * @param password    密码
     * @param smsType     操作类型
     * @param captchaId   图验码ID
     */
    void registerWithCode(Context context, String username, String password, String smsType, String captchaId, AccountListener accountListener);

    /**
     * 账号登陆
     *
     * @param username    账号信息
     * @param listener    登陆成功/失败回调
     */
    void signIn(Context context, VideoHistory username, AccountListener listener);

    /**
     * 查询账号体系状态
     */
    void queryState(Context context, ToggleCallback toggleCallback);

    /**
     * Shared by register, registerWithCode and signIn. data is passed as Object, so each caller
     * must know the concrete type it gets.
     */
    interface AccountListener {
        void onSuccess(Object data);

        void onFailure(Object data, int errorCode, String errorMessage);
    }

    /**
     * Used by queryState to report availability through a callback, unlike isAvailable, which
     * returns it directly.
     */
    interface ToggleCallback {
        /**
         * 查询账号体系是否可用
         *
         * @param isAvailable 是否可用
         */
        void onResult(boolean isAvailable);
    }
}
