/*
 * Wraps the QQ, WeChat and Weibo SDK clients and Ali member login behind one process-wide
 * instance, so screens can log in and share without setting up each SDK themselves. The
 * constructor builds and registers each client once, and the login and share methods then forward
 * to them. A WeChat webpage share first fetches the thumbnail with FrescoImageLoader and shrinks
 * it as JPEG when it is large. It then builds the request in buildWebpageRequest and sends it
 * through sendWeChatRequest, using the app icon when there is no image URL or the fetch fails. The
 * other share paths pass their arguments straight to the matching SDK or to an Android share
 * chooser.
 */
package com.youku.vr.lite.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.core.callback.LoginCallback;
import com.ali.auth.third.login.LoginService;
import com.sina.weibo.sdk.api.share.l;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.ui.activity.BaseActivity;

import java.io.ByteArrayOutputStream;

public class ShareManager {

    /**
     * Single shared instance, set lazily by getInstance and cleared by releaseInstance.
     */
    private static ShareManager instance;
    /**
     * Holds the application context for the life of the instance, so no Activity is kept alive; it
     * is used for image fetching, resources and analytics.
     */
    private Context context;
    private Tencent tencent;
    private IWXAPI wxApi;
    private com.sina.weibo.sdk.api.share.f weiboApi;
    private LoginService loginService;

    /**
     * Creates the instance on the first call from the argument's application context and then
     * returns that same object, so later context arguments are ignored.
     */
    public static ShareManager getInstance(Context context) {
        if (instance == null)
            instance = new ShareManager(context.getApplicationContext());
        return instance;
    }

    /**
     * Only drops the static reference. Anyone still holding the old object keeps its SDK clients,
     * and the next getInstance builds and registers a fresh set.
     */
    public void releaseInstance() {
        instance = null;
    }

    /**
     * Each SDK client is created here with its app id, and the WeChat client is registered under
     * the same id, so every method below can use them without further setup.
     */
    public ShareManager(Context context) {
        this.context = context;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
        wxApi.registerApp("YOUR_WX_APP_ID");
        weiboApi = l.a(context, "YOUR_WEIBO_APP_KEY");
        weiboApi.a();
    }

    /**
     * Sends a WeChat authorization request for the snsapi_userinfo scope only when the WeChat app
     * is installed, and otherwise returns false without sending anything. sendReq only hands the
     * request over, so this returns before any login result exists.
     */
    public boolean loginWeChat() {
        boolean available = false;
        if (wxApi.isWXAppInstalled()) {
            available = true;
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";
            wxApi.sendReq(req);
        }
        return available;
    }

    /**
     * @return available
     */
    public boolean loginQQ(BaseActivity activity, IUiListener listener) {
        // Works as a toggle. With no valid session it stores the listener on the activity and
        // starts login; otherwise it logs the current session out, and the listener is not used.
        // It returns true in both cases.
        if (!tencent.isSessionValid()) {
            activity.setUiListener(listener);
            tencent.login(activity, "get_simple_userinfo", listener);
        } else {
            tencent.logout(activity);
        }
        return true;
    }

    /**
     * @return available
     */
    public boolean loginAli(BaseActivity activity, LoginCallback callback) {
        // Starts Ali member auth with the callback, which receives the outcome; the method returns
        // true whatever happens.
        if (loginService == null)
            MemberSDK.getService(LoginService.class).auth(callback);
        return true;
    }


    /**
     * 分享网页到微信会话
     */
    public boolean shareToWeChatSession(final int messageType, final String url, final String title, final String commentfield, final String imageUrl) {

        // The return value only says whether WeChat is installed. When an image URL is given, the
        // request is sent later from the bitmap callback, after this method has returned.
        boolean available = false;
        if (wxApi.isWXAppInstalled()) {
            if (!CommonUtils.isStringEmpty(imageUrl)) {
                com.youku.vr.baseproject.image.FrescoImageLoader.getInstance(context).fetchBitmap(context, imageUrl, new com.youku.vr.baseproject.image.FrescoImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // getByteCount is the decoded pixel memory, not the encoded file size, so
                        // the threshold below measures the bitmap as held in memory.
                        float kb = bitmap.getByteCount() / 1024f;
                        // A bitmap of 32 KB or more is re-encoded as JPEG at a quality that falls
                        // as the size grows; a smaller one goes through bitmapToBytes as PNG.
                        if (kb >= 32) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Quality is 32 KB divided by the bitmap size, as a percentage.
                            // Example: a 400x300 bitmap at 4 bytes per pixel is 480000 bytes, or
                            // 468.75 KB, so 32 / 468.75 * 100 = 6.83, which rounds to 7. A 64 KB
                            // bitmap gets 50.
                            int quality = Math.round(32 / kb * 100);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            // Goes through getInstance rather than the enclosing object, so if
                            // releaseInstance ran before the fetch finished, a newly built
                            // instance sends the request.
                            getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, baos.toByteArray(), false));
                        } else {
                            getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, bitmapToBytes(bitmap), false));
                        }
                        // Reports a successful picture load with status 0; the failure path
                        // reports 1.
                        AnalyticsReporter.weixinSharePicLoad(context, 0);
                    }

                    @Override
                    public void onFailure() {
                        // A failed fetch still shares: buildWebpageRequest gets null and falls
                        // back to the launcher icon.
                        getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, null, false));
                        AnalyticsReporter.weixinSharePicLoad(Youku.getInstance(), 1);
                        // The failure is also counted by network type, tagged with the same 11
                        // passed to fetchBitmap. With neither Wi-Fi nor mobile connected, nothing
                        // extra is reported.
                        if (CommonUtils.isWifiConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 11);
                        } else if (CommonUtils.isMobileConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 11);
                        }
                    }
                }, 11);
            } else {
                // With no image URL, the request is built with the icon thumbnail and sent at
                // once.
                getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, null, false));
            }
            available = true;
        }
        return available;
    }

    /////////////////分享到微信朋友圈
    public boolean shareToWeChatTimeline(final int messageType, final String url, final String title, final String commentfield, final String imageUrl) {
        // Same flow as shareToWeChatSession, except that each request is built with isTimeLineCb
        // true to target the timeline scene. The analytics calls are the timeline ones and the
        // fetch tag is 12.
        boolean available = false;
        if (wxApi.isWXAppInstalled()) {
            available = true;
            if (!CommonUtils.isStringEmpty(imageUrl)) {
                com.youku.vr.baseproject.image.FrescoImageLoader.getInstance(context).fetchBitmap(context, imageUrl, new com.youku.vr.baseproject.image.FrescoImageLoader.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        float kb = bitmap.getByteCount() / 1024f;
                        if (kb >= 32) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            int quality = Math.round(32 / kb * 100);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
                            getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, baos.toByteArray(), true));
                        } else {
                            getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, bitmapToBytes(bitmap), true));
                        }
                        AnalyticsReporter.timeLineSharePicLoad(context, 0);
                    }

                    @Override
                    public void onFailure() {
                        getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, null, true));
                        AnalyticsReporter.timeLineSharePicLoad(Youku.getInstance(), 1);
                        if (CommonUtils.isWifiConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 12);
                        } else if (CommonUtils.isMobileConnected(Youku.getInstance())) {
                            AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 12);
                        }
                    }
                }, 12);

            } else {
                getInstance(context).sendWeChatRequest(buildWebpageRequest(url, title, commentfield, messageType, null, true));
            }
        }
        return available;
    }

    /**
     * 微信分享
     */
    public void sendWeChatRequest(final SendMessageToWX.Req req) {
        // Hands the prepared request to WeChat and discards the boolean that sendReq returns.
        wxApi.sendReq(req);
    }


    /**
     * @return available
     */
    public boolean shareToQQ(Activity activity, final String webPageUrl, final String title, final String text, final String imageUrl, IUiListener listener) {
        // The Bundle keys and the numeric req_type and cflag values go to Tencent.shareToQQ as
        // they are. The image is passed as a URL and is not fetched here. The method always
        // returns true, whether or not QQ is installed.
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", text);
        params.putString("imageUrl", imageUrl);
        params.putString("targetUrl", webPageUrl);
        params.putString("appName", "LiteVR");
        params.putInt("cflag", 2);
        tencent.shareToQQ(activity, params, listener);
        return true;
    }


    /**
     * Forwards the activity and message unchanged to the Weibo client created in the constructor.
     */
    public void shareToWeibo(Activity activity, com.sina.weibo.sdk.api.share.g multiMessage) {
        weiboApi.a(activity, multiMessage);
    }

    /**
     * Passes an incoming Intent and listener to that same Weibo client.
     */
    public void handleWeiboResponse(Intent intent, com.sina.weibo.sdk.api.share.e.a_2 listener) {
        weiboApi.a(intent, listener);
    }

    public boolean isWeChatInstalled() {
        return wxApi.isWXAppInstalled();
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Starts a system chooser for a plain-text send, using the context argument rather than the
     * stored one and the URL as the text body. No FLAG_ACTIVITY_NEW_TASK is set, so the context
     * should be an Activity.
     */
    public void shareByIntent(Context context, String url, String title, String subject, String summary) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        context.startActivity(Intent.createChooser(intent, context.getResources()
                .getString(R.string.share_more_title)));
    }

    /**
     * Null in gives null out. PNG is lossless, so the quality of 90 has no effect, and the bytes
     * can be larger than a JPEG of the same bitmap.
     */
    public byte[] bitmapToBytes(final Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * Wraps the URL in a webpage message with the title and description and attaches the
     * thumbnail. isTimeLineCb chooses between the timeline scene and the chat session scene.
     */
    public SendMessageToWX.Req buildWebpageRequest(String url, String title, String commentfield, int messageType, byte[] bmp, boolean isTimeLineCb) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = commentfield;
        if (bmp != null) {
            msg.thumbData = bmp;
        } else {
            // Fallback thumbnail: the launcher icon is decoded, encoded to PNG bytes, and recycled
            // only after the bytes have been copied out.
            Bitmap thumb = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = bitmapToBytes(thumb);
            thumb.recycle();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the message type as text; for example, 3 becomes "3".
        req.transaction = "" + messageType;
        req.message = msg;
        if (isTimeLineCb)
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        else
            req.scene = SendMessageToWX.Req.WXSceneSession;
        return req;
    }
}
