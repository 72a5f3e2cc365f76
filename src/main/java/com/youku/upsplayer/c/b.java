package com.youku.upsplayer.c;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Play-info request: the query of GET /ups/get.json. Fields hold values ready for the query
 * (callers URL-encode what needs it); null fields are left out.
 */
public class b {
    /** anti-theft token (ckey) */
    public String a;
    /** client IP */
    public String b;
    /** client time, seconds */
    public String c;
    /** device id (utdid) */
    public String d;
    /** video id */
    public String e;
    /** client id */
    public String f;
    public String l;
    public String n;
    public String o;
    /** MAC address */
    public String u;
    /** network type */
    public String v;
    /** device brand */
    public String w;
    /** OS version */
    public String x;
    /** app name and version */
    public String y;

    public Map<String, String> toParams() {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("vid", e);
        params.put("ckey", a);
        params.put("client_ip", b);
        params.put("client_ts", c);
        params.put("utid", d);
        params.put("client_id", f);
        params.put("l", l);
        params.put("n", n);
        params.put("o", o);
        params.put("mac", u);
        params.put("network", v);
        params.put("brand", w);
        params.put("os_ver", x);
        params.put("app_ver", y);
        return params;
    }
}
