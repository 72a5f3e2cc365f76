/*
 * Requests content from recommended users for the current user through a signed GET to
 * findRecommendedUserLockers. On a code-1 reply with a result, handleResponse posts the parsing
 * and delivery as a Runnable to a new Handler. The listener is therefore called later on that
 * Handler's looper, not during the reply call. Nothing is saved to prefs here. A null reply or any
 * other code goes to onErrorResponse.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.Logger;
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

/**
 * 本类用于请求推荐用户信息
 *
 */

public class RecommendedUserLockersInteractor extends BaseInteractor implements ResponseCallback {

  public RecommendedUserLockersInteractor(Context context,ResponseCallback listener) {
    super(context,listener);
  }

  public void loadFirstPage(){
    // Loads page 1 with a drawout of 20.
    loadPage(1, 20);
  }

  /**
   * The second argument is sent as drawout, not as the page size, and pl stays 20: loadPage(2, 5)
   * sends pn=2, pl=20, drawout=5.
   */
  public void loadPage(int pageNumber,int pageSzie ) {
    loadPageWithSize(pageNumber, 20,pageSzie);
  }

  public void loadPageWithSize(int pageNumber, int pageSize,int drawOut) {
    Map<String, String> params = getBaseParams();
    VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
    if (currentUser != null&&currentUser.getTitle()!=null) {
      params.put("userID", currentUser.getTitle());
    } else {
      params.put("userID", "");
    }

    params.put("pn", String.valueOf(pageNumber));
    params.put("pl", String.valueOf(pageSize));
    params.put("drawout", String.valueOf(drawOut));
    String url = UrlUtils.buildSignedUrl(context, AppConfig.vrBackUrl + "/subscribe/findRecommendedUserLockers", params);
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
          final com.alibaba.fastjson.JSONObject resultJson = httpResult.getResult();
          // Handler() uses the calling thread's Looper and throws if that thread has none.
          new Handler().post(new Runnable(){
            public void run(){
              ContentList contentList=null;
              // A parse failure is logged, and the callback then receives null instead of an
              // error.
              try{
                contentList = parseContentList(resultJson);
              } catch(Exception e){
                  Logger.warn("DiscoverGetLockersInteractor warning:::" + e.getMessage());
              }
              if (callback != null) {
                callback.onResponse(contentList);
              }
            }
          });
         // Returns before parsing runs; the listener is called only from the posted Runnable.
         return;
      } else{
        if (httpResult != null) {
          code = httpResult.getCode();
          errorMsg = httpResult.getMsg();
        }
      }
    }
    onErrorResponse(code, errorMsg);
  }

  @Override
  public void onErrorResponse(int code, String message) {
    // Errors are dropped when either the callback or the context is null.
    if ((callback != null)&&(context!=null)) {
      callback.onErrorResponse(code, message);
    }
  }

  @NonNull
  @Override
  public String getApiName(Context context) {
    // Uses the same api name string as RecommendedUsersInteractor.
    return context == null ? "" : context.getResources().getString(R.string.http_find_recommended_Channels);
  }
}
