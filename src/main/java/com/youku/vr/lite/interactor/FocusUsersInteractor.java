/*
 * Loads pages of the users the current user follows, ordered by the orderBy value given at
 * construction, through a signed GET. handleResponse saves the tid, parses the result into a
 * ContentList, and caches page 1's raw result in the LiteVr prefs under FindFocusUsers. When a
 * load fails, onErrorResponse falls back to that cached first page if the last requested page was
 * 1. It hands that page to the listener as a success and then shows the error message in a dialog.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.UrlUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.model.ContentList;
import com.youku.vr.lite.model.HttpResponse;
import com.youku.vr.lite.service.ServiceLocator;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.baseproject.model.VideoHistory;

import java.util.Map;

import org.json.JSONObject;

public class FocusUsersInteractor extends BaseInteractor implements ResponseCallback {
  /**
   * Sent as orderBy on every request; the constructor always replaces the default of 1.
   */
  private int orderBy=1;
  /**
   * The page number of the latest request; onErrorResponse uses it to decide whether the cached
   * page may stand in.
   */
  private int pageNumber;

  public FocusUsersInteractor(Context context,ResponseCallback listener,int orderBy) {
    super(context,listener);
    this.orderBy=orderBy;
  }

  public void loadPage(int pageNumber ) {
    loadPageWithSize(pageNumber, 20);
  }

  public void loadPageWithSize(int pageNumber, int pageSize) {
    Map<String, String> params = getBaseParams();
    VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
    if (currentUser != null&&currentUser.getTitle()!=null) {
      params.put("userID", currentUser.getTitle());
    } else {
      params.put("userID", "");
    }
    params.put("orderBy", String.valueOf(orderBy));
    params.put("pn", String.valueOf(pageNumber));
    params.put("pl", String.valueOf(pageSize));
    String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/subscribe/findFocusUsers", params);
    ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false,this);

    // Only the latest request's page is kept, so a reply to an earlier request is judged against
    // the newest page number.
    this.pageNumber = pageNumber;
  }
  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  public void handleResponse(JSONObject response) {
    String errorMsg = context.getString(R.string.net_error);
    int code = -4;
    ContentList contentList=null;

    if (response != null) {
      HttpResponse httpResult = JSON.parseObject(response.toString(), HttpResponse.class);
      if (httpResult != null&&(httpResult.getCode()== 1)&&(httpResult.getResult()!=null)){
          String tid=httpResult.getTid();
          com.alibaba.fastjson.JSONObject resultJson = httpResult.getResult();
          CommonUtils.saveString(context,getClass().getSimpleName() + "_tid", tid, "profiles");
          contentList = parseContentList(resultJson);
          // Only page 1 is cached, and each store replaces the earlier copy.
          if (contentList.getPn() == 1&&resultJson!=null) {
            CommonUtils.saveString(context, "FindFocusUsers", String.valueOf(resultJson.toString()), "LiteVr");
          }
        if (callback != null) {
          callback.onResponse(contentList);
        }
        return;
      }else{
        code = httpResult.getCode();
        errorMsg = httpResult.getMsg();
      }
    }
      onErrorResponse(code, errorMsg);
    }

  @Override
  public void onErrorResponse(int code, String message) {
    if ((callback != null)&&(context!=null)) {
      String localContent = CommonUtils.getStringPref(context, "FindFocusUsers", "LiteVr");
      // For example, a failed load of page 2 always reaches the listener as an error. A failed
      // page 1 with a saved copy reaches it as that copy instead.
      if ((TextUtils.isEmpty(localContent)) || (this.pageNumber != 1)) {
        callback.onErrorResponse(code, message);
      } else {
        // The cached string goes through the same parseContentList as a live reply.
        ContentList localContentList = parseContentList(JSON.parseObject(localContent, com.alibaba.fastjson.JSONObject.class));
        callback.onResponse(localContentList);
        // The dialog shows the error message even though the listener has already received data.
        CommonUtils.showAlertDialog(context, "", message, true);
      }
    }
  }

  @NonNull
  @Override
  public String getApiName(Context context) {
    return context == null ? "" : context.getResources().getString(R.string.http_find_focus_users);
  }


}
