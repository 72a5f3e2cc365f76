// Stand-in for Alibaba MemberSDK's Session: the signed-in Taobao identity.
package com.ali.auth.third.core.model;

public class Session {
    public String openId;
    public String openSid;
    public String nick;
}
