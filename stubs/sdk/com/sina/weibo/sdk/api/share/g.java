// Stand-in for the Weibo share SDK's share request (obfuscated as g): the message a share sends.
package com.sina.weibo.sdk.api.share;

public class g {
}
