package com.youku.vr.lite.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Envelope of every server reply: code and msg, the payload under result (or data for the live
 * calls), and the extra top-level fields some calls read.
 */
public class HttpResponse {

    public int code;
    public String msg;
    public JSONObject result;
    public JSONObject data;
    public String tid;
    public JSONArray recommended;
    public String entryVideoID;
    public int steps;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JSONObject getResult() {
        return result;
    }

    public JSONObject getData() {
        return data;
    }

    public String getTid() {
        return tid;
    }

    public JSONArray getRecommended() {
        return recommended;
    }

    public String getEntryVideoID() {
        return entryVideoID;
    }

    public int getSteps() {
        return steps;
    }
}
