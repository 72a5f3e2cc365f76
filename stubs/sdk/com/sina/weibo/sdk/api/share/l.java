// Stand-in for the Weibo share SDK's factory (obfuscated as l): makes the stand-in share client.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public class l {

    /** createWeiboAPI(context, appKey) */
    public static f a(Context context, String appKey) {
        return new f(appKey);
    }
}
