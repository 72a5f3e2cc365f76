/*
 * Loads pages of content from the users the current user follows through a signed GET that also
 * sends a fixed drawout count. The reply arrives through onResponse. fastjson parses it on an
 * AsyncTask worker thread, and the result is checked on the main thread. On code 1 with a result,
 * the tid is saved to the profiles prefs, the list is parsed, page 1's raw result is stored in the
 * LiteVr prefs under FindFocusUserLockers, and the listener receives the ContentList. Other codes
 * go to onErrorResponse with the reply's code and message.
 */
package com.youku.vr.lite.interactor;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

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

public class FocusUserLockersInteractor extends BaseInteractor implements ResponseCallback {
  /**
   * Sent as drawout on every request; nothing in this class changes it from 20.
   */
  private int drawout = 20;

  public FocusUserLockersInteractor(Context context, ResponseCallback listener) {
    super(context, listener);
  }

  public void loadPage(int pageNumber) {
    // Uses a fixed page size of 20.
    loadPageWithSize(pageNumber, 20);
  }

  public void loadPageWithSize(int pageNumber, int pageSize) {
    Map<String, String> params = getBaseParams();
    VideoHistory currentUser = PlayerPrefs.getCurrentUser(context);
    // Only a null title falls back to an empty userID; an empty title is sent as it is.
    if (currentUser != null&&currentUser.getTitle()!=null) {
      params.put("userID", currentUser.getTitle());
    } else {
      params.put("userID", "");
    }
    params.put("pn", String.valueOf(pageNumber));
    params.put("pl", String.valueOf(pageSize));
    params.put("drawout", String.valueOf(this.drawout));

    String url = UrlUtils.buildSignedUrl(context,AppConfig.vrBackUrl + "/subscribe/findFocusUserLockers", params);
    // The fourth get argument is false for every page here, page 1 included.
    ServiceLocator.getHttpService(context).get(url,this,isUseSession(),false,this);
  }

  @Override
  public void onResponse(Object response) {
    handleResponse((JSONObject)response);
  }

  /**
   * response is final so the anonymous AsyncTask can read it on the worker thread.
   */
  public void handleResponse(final JSONObject response) {
    String errorMsg = context.getString(R.string.net_error);
    if (response != null) {
        // AsyncTask runs doInBackground on a worker thread and onPostExecute on the main thread,
        // so the callback is always called on the main thread.
        new AsyncTask<Void, Void, HttpResponse>() {
        @Override
        @WorkerThread
        protected HttpResponse doInBackground(Void... params) {
          // Only the JSON parse runs off the main thread.
          HttpResponse resp = JSON.parseObject(response.toString(), HttpResponse.class);
          return resp;
        }

        @Override
        protected void onPostExecute(HttpResponse resp) {
          handleResult(resp);
        }

        protected void handleResult(HttpResponse httpResult) {
          if ((httpResult == null) || (httpResult.getCode() != 1) || (httpResult.getResult() == null)) {
            onErrorResponse(httpResult.getCode(), httpResult.getMsg());
          } else {
            String tid = httpResult.getTid();
            com.alibaba.fastjson.JSONObject resultJson = httpResult.getResult();

            // getClass() here is the anonymous AsyncTask, and getSimpleName() of an anonymous
            // class is empty, so the key is just _tid rather than one built from
            // FocusUserLockersInteractor.
            CommonUtils.saveString(FocusUserLockersInteractor.this.context, getClass().getSimpleName() + "_tid", tid, "profiles");

            ContentList contentList = parseContentList(resultJson);
            // Only page 1's raw result is stored, and each store replaces the one before; this
            // class never reads it back.
            if ((contentList.getPn() == 1) && (resultJson != null)) {
              CommonUtils.saveString(FocusUserLockersInteractor.this.context, "FindFocusUserLockers", String.valueOf(resultJson.toString()), "LiteVr");
            }
            if (callback != null) {
              callback.onResponse(contentList);
            }
          }

        }
      }.execute(new Void[0]);

    }  else {
      // A null reply fails at once with -4 and starts no task.
      onErrorResponse(-4, errorMsg);
     }
  }


  @Override
  @NonNull
  public String getApiName(Context context) {
    // Returns an empty string for any context, null or not.
    return "";
  }

  @Override
  public void onErrorResponse(int code, String message) {
    if (callback != null) {
      callback.onErrorResponse(code, message);
    }
  }
}
