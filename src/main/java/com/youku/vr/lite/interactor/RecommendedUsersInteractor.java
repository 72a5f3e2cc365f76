/*
 * Loads pages of recommended users through a signed GET and keeps page 1's raw result in the
 * LiteVr prefs under FindRecommendedChannels. loadPageWithSize records the requested page.
 * handleResponse saves the tid, parses the ContentList and delivers it. When a load fails,
 * onErrorResponse serves the saved first page instead of an error if the last requested page was 1
 * and a copy exists, then shows the error message in a dialog.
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

public class RecommendedUsersInteractor extends BaseInteractor implements ResponseCallback {
  /**
   * The page of the latest request, read by onErrorResponse to decide whether the cached page may
   * be used.
   */
  private int pageNumber;

  public RecommendedUsersInteractor(Context context,ResponseCallback listener) {
    super(context,listener);
  }

  public void loadFirstPage(){
    // Pages are 1-based, with 20 items per page.
    loadPage(1);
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
    params.put("pn", String.valueOf(pageNumber));
    params.put("pl", String.valueOf(pageSize));
    String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/subscribe/findRecommendedUsers", params);
    ServiceLocator.getHttpService(context).get(url, this, isUseSession(), false,this);
    // Replaced on every call, so the fallback check always uses the newest request.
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

        // The key is this class's simple name plus _tid, stored in the profiles prefs.
        CommonUtils.saveString(context,getClass().getSimpleName() + "_tid", tid, "profiles");
        contentList = parseContentList(resultJson);
         // Only page 1 is cached, and each store replaces the earlier copy.
         if (contentList.getPn() == 1&&resultJson!=null) {
           CommonUtils.saveString(context, "FindRecommendedChannels", String.valueOf(resultJson.toString()), "LiteVr");
         }
         // A successful reply returns only when a callback is set. Otherwise control falls through
         // to onErrorResponse, where the null callback stops everything.
         if (callback != null) {
           callback.onResponse(contentList);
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
     if ((callback != null)&&(context!=null)) {
       String localContent = CommonUtils.getStringPref(context, "FindRecommendedChannels", "LiteVr");
       // Example: if page 1 fails and a copy is saved, the listener receives the cached list and
       // then a dialog appears; if page 3 fails, the listener receives the error.
       if ((TextUtils.isEmpty(localContent)) || (this.pageNumber != 1)) {
         callback.onErrorResponse(code, message);
       } else {
         ContentList localContentList = parseContentList(JSON.parseObject(localContent, com.alibaba.fastjson.JSONObject.class));
         callback.onResponse(localContentList);
         CommonUtils.showAlertDialog(context, "", message, true);
       }
     }
  }

  @NonNull
  @Override
  public String getApiName(Context context) {
    return context == null ? "" : context.getResources().getString(R.string.http_find_recommended_Channels);
  }

}
