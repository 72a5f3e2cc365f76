/*
 * Reports a share outcome: a post URL on success, or an error code and message.
 */
package com.youku.vr.baseproject.service.share;

public interface ShareCallback {

    void onSuccess(String postUrl);

    void onFailed(int errorCode, String errorMessage);
}
