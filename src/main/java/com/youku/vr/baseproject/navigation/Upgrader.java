package com.youku.vr.baseproject.navigation;

import android.content.Context;

/**
 * App Check Upgrade
 */
public interface Upgrader {

    /**
     * 检查更新服务入口
     *
     * @param context 上下文
     */
    void check(Context context);

    /**
     * 检查最新版本
     *
     * @param url             最新版本地址
     * @param upgradeListener 结果回调
     * @param updateVersion   检查到的最新版本
     */
    void fetchVersion(String url, UpgradeListener upgradeListener, String updateVersion);

    /**
     * 强制清空缓存
     */
    void clearUpgradeCache(Context context);

    /**
     * 下载/安装更新APK
     *
     * @param context         上下文
     * @param apkUrl          最新版本APK地址
     * @param file            下载到本地存储文件名称
     * @param flag            安装方式
     */
    void install(Context context, String apkUrl, String file, int flag);

    /**
     * 检查更新日志
     *
     * @param url             更新地址
     * @param upgradeListener 结果回调
     * @param changeLogTitle  更新日志显示标题
     */
    void fetchChangelog(String url, UpgradeListener upgradeListener, String changeLogTitle);

    /**
     * Shared by fetchVersion and fetchChangelog. onSuccess data is untyped, and onError carries a
     * numeric message id alongside the text.
     */
    interface UpgradeListener {
        void onError(int errorMessageId, String errorMessage);

        void onSuccess(Object data);
    }
}
