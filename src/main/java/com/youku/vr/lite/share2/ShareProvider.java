/*
 * Implements the Downloader methods as share actions through ShareManager. start shares to QQ and
 * relays the QQ listener's results, pause and resume share to the WeChat session and timeline,
 * stop calls shareByIntent, and cancel copies a URL to the clipboard. The listener codes 0, 1 and
 * 2 tell the caller which target produced the result.
 */
package com.youku.vr.lite.share2;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.service.ShareManager;

public class ShareProvider extends AbstractShareProvider {
    @Override
    public void start(Context context, String title, String summary, String url, String imageURL, final DownloadListener listener) {
        if (context != null) {
            ShareManager em = ShareManager.getInstance(context);
            IUiListener mListener = new IUiListener() {

                @Override
                public void onComplete(Object obj) {
                    if (listener != null) {
                        listener.onComplete(0, obj);
                    }
                }

                @Override
                public void onError(UiError e) {
                    // An error first shows an alert with the QQ error message, then forwards the
                    // UiError with code 0.
                    CommonUtils.showAlertDialog(context, "", e.errorMessage, true);
                    if (listener != null) {
                        listener.onFailed(0, e);
                    }
                }

                @Override
                public void onCancel() {
                    // A cancel is only logged; the listener is not told.
                    Logger.debug("ShareByQQ onCancel");
                }
            };
            em.shareToQQ((Activity) context, title, summary, url, imageURL, mListener);
        }
    }

    @Override
    public void pause(Context context, String title, String summary, String url, String imageURL, DownloadListener listener) {
        if (context != null) {
            ShareManager em = ShareManager.getInstance(context);
            // onComplete(1, null) follows the call directly; no result from ShareManager is passed
            // on.
            em.shareToWeChatSession(1, title, summary, url, imageURL);
            if (listener != null) {
                listener.onComplete(1, null);
            }
        }
    }

    @Override
    public void resume(Context context, String title, String summary, String url, String imageURL, DownloadListener listener) {
        if (context != null) {
            ShareManager em = ShareManager.getInstance(context);
            // Same pattern as pause, but for the timeline target and reporting code 2.
            em.shareToWeChatTimeline(1, title, summary, url, imageURL);
            if (listener != null) {
                listener.onComplete(2, null);
            }
        }
    }

    @Override
    public void stop(Context context, String title, String summary, String url, String imageURL, DownloadListener listener) {
        if (context != null) {
            ShareManager em = ShareManager.getInstance(context);
            // stop never calls the listener.
            em.shareByIntent(context, title, summary, url, imageURL);
        }
    }

    @Override
    public void cancel(Context context, String originUrl) {
        // Copies originUrl as plain text through the older android.text clipboard API and confirms
        // it with a short toast.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(originUrl);
        ToastHelper.show(context,
                context.getResources().getString(R.string.copy_share_url_success),
                Toast.LENGTH_SHORT);
    }
}
