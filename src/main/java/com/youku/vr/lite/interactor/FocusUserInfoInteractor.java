/*
 * Fetches information about one followed user, focusUserId, for the current user through a signed
 * GET and delivers it to the listener as a Channel. handleResponse is called back through
 * onResponse. It saves the reply's tid to the profiles prefs under this class's simple name plus
 * _tid, then parses the data only when the result type is 5. A success reply of any other type, or
 * a null reply, ends in onErrorResponse with code -4.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.Channel;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ChannelCache;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class FocusUserInfoInteractor extends BaseInteractor implements ResponseCallback {

  public FocusUserInfoInteractor(Context context,ResponseCallback listener) {
    super(context,listener);
  }

  public void loadFocusUserInfo(String focusUserId){
    Map<String, String> params = getBaseParams();
    VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
    // Only a null title falls back to an empty userID; an empty title is sent as it is.
    if (currentUser != null&&currentUser.getTitle()!=null) {
      params.put("userID", currentUser.getTitle());
    } else {
      params.put("userID", "");
    }
    params.put("focusUserID",focusUserId);
    String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/subscribe/findFocusUserInfo", params);
    ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false,this);
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  public void handleResponse(JSONObject response) {
    String errorMsg = context.getString(R.string.net_error);
    int code = -4;

    if (response != null) {
      HttpResponse httpResult = JSON.parseObject(response.toString(), HttpResponse.class);
      if (httpResult != null&&(httpResult.getCode()== 1)&&(httpResult.getResult()!=null)){
        String tid=httpResult.getTid();
        com.alibaba.fastjson.JSONObject resultJson = httpResult.getResult();
        // The tid is saved for every accepted reply, before the type is checked.
        CommonUtils.saveString(context,getClass().getSimpleName() + "_tid", tid, "profiles");
        // Type 5 is the only result type accepted; any other type falls through to the error with
        // code -4 and net_error.
        if (resultJson.getIntValue("type") == 5) {
          Channel channel = ChannelCache.parseChannel(resultJson.getIntValue("type"), resultJson.getJSONObject("data"));
          if (callback != null) {
            // The listener receives the Channel that ChannelCache.parseChannel builds from the
            // data object.
            callback.onResponse(channel);
          }
          return;
        }
      } else{
        code = httpResult.getCode();
        errorMsg = httpResult.getMsg();
      }
    }
    onErrorResponse(code, errorMsg);
  }

  @Override
  public void onErrorResponse(int code, String message) {
    if (callback != null) {
      callback.onErrorResponse(code, message);
    }
  }

  @NonNull
  @Override
  public String getApiName(Context context) {
    // Returns an empty string when the context is null.
    return context == null ? "" : context.getResources().getString(R.string.http_find_focus_user_info);
  }


}
