// Stand-in for the Weibo share SDK's share request (obfuscated as g): the message a share sends.
package com.sina.weibo.sdk.api.share;

public class g {
    /** The shared page: its address, title, text and picture address. */
    public final String url;
    public final String title;
    public final String text;
    public final String imageUrl;

    public g(String url, String title, String text, String imageUrl) {
        this.url = url;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }
}
