// Stand-in for the XG push SDK's XGPushClickedResult: a push notification the user clicked, with its custom content (JSON).
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private final String customContent;

    public XGPushClickedResult(String customContent) {
        this.customContent = customContent;
    }

    public String getCustomContent() {
        return customContent;
    }
}
