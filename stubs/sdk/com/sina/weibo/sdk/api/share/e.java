// Stand-in for the Weibo share SDK's response handler (obfuscated as e): holds the handler type for share responses.
package com.sina.weibo.sdk.api.share;

public interface e {

    /** The handler a share response is given to; no Weibo app answers here. */
    interface a_2 {
    }
}
