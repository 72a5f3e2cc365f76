package com.youku.vr.baseproject.service.request;

import android.content.Context;

/**
 * Network request contract. Outcomes reach the caller through the listener passed to fetch, not as
 * return values.
 */
public interface RequestClient {

    /**
     * 发起网络请求
     *
     * @param isGet     false-post; true-get
     * @param context   上下文
     * @param url        请求地址
     * @param retryCount 重试次数
     * @param listener   请求结果回调
     */
    void fetch(boolean isGet, Context context, String url, int retryCount, RequestListener listener);

    /**
     * onResult carries only a boolean, so a caller learns whether the request succeeded, not the
     * response body.
     */
    interface RequestListener<T, K> {

        /**
         * 请求成功
         *
         * @param result 返回结果
         * @param inner  请求是否在service内部发生
         */
        void onResult(boolean result, boolean inner);

        /**
         * 请求失败
         *
         * @param errorCode 错误码
         * @param message    错误描述
         */
        void onError(int errorCode, String message);
    }
}
