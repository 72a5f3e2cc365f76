// Stand-in for Alibaba MemberSDK's InitResultCallback: the outcome of MemberSDK.init.
package com.ali.auth.third.core.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
