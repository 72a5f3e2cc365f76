/*
 * Wraps the Umeng MobclickAgent analytics API in static methods, one per tracked event, so callers
 * pass a Context and a few plain values instead of building event payloads themselves. Most
 * methods turn booleans or integer codes into fixed string labels, put them in a fresh string map
 * and pass it to onEvent. Methods that report amounts use onEventValue, first converting
 * millisecond durations or byte sizes to whole seconds or megabytes by integer division.
 * sessionResume and sessionPause are meant to be called as a pair from an activity's resume and
 * pause. A few methods also read device state (Wi-Fi, build info, resources, device id) or trigger
 * the app's own play and login reporting interactors alongside the Umeng event.
 */
package com.youku.vr.lite.analytics;

import android.content.Context;
import android.os.Build;

import com.umeng.analytics.MobclickAgent;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.interactor.LoginReportInteractor;
import com.youku.vr.lite.interactor.PlayLogInteractor;
import com.youku.vr.lite.ui.widget.LocalVideoVrSwitchView;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟数据统计的封装类: 每一个报点对应一个静态方法
 */
public class AnalyticsReporter {

    /**
     * Methods that send parameters declare their own local map, and where it is named extraParams
     * it shadows this field; each event therefore gets a fresh map, and no parameter carries over
     * from one call to the next.
     */
    private static Map<String, String> extraParams = new HashMap<>();

    /**
     * 用在resume(例如在activity中第一个生命周期OnResume中使用)
     */
    public static void sessionResume(Context context) {
        // Pair this with sessionPause in the same activity's onPause so the session tracked by
        // Umeng has both a start and an end.
        MobclickAgent.onResume(context);
    }

    /**
     * 用在pause(例如在activity中第一个生命周期OnPause中使用)
     */
    public static void sessionPause(Context context) {
        // Counterpart of sessionResume; call it from the same activity whose resume opened the
        // session.
        MobclickAgent.onPause(context);
    }

    /**
     * 编辑精选/品类具体点击
     */
    public static void editorChoiceCategoryClick(Context context) {
        // Plain counting event: only the event id is sent, with no attributes.
        MobclickAgent.onEvent(context, "EditorChoiceCategory_Click");
    }

    /**
     * 编辑的精选列表单元喜欢按钮点击参数为喜欢/取消喜欢
     */
    public static void editorChoiceLike(Context context, boolean isLike) {
        Map<String, String> extraParams = new HashMap<>();
        // The boolean becomes the "result" attribute: true sends "like" and false sends "unlike",
        // so both directions count under one event id and are split by attribute.
        String result = isLike ? "like" : "unlike";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "EditorChoiceLike", extraParams);
    }

    /**
     * 在编辑精选分享到qq 接收成功或者失败
     */
    public static void editorChoiceQqShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        // Share outcome is sent as "succ" for true and "fail" for false under the single key
        // "result"; the other QQ and WeChat share-result methods here use the same two labels.
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "EditorChoiceQQShare", extraParams);
    }

    /**
     * 在编辑精选分享到微信 接收成功或者失败
     */
    public static void editorChoiceWechatShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "EditorChoiceWechatShare", extraParams);
    }

    /**
     * 历史/收藏列表单元的点击
     */
    public static void historyPageClick(Context context) {
        // No attributes, so only the number of taps on the history or favorites list is recorded.
        MobclickAgent.onEvent(context, "HistoryPageClick");
    }

    /**
     * 热播单元喜欢按钮点击参数为是否喜欢
     */
    public static void hotPagesLike(Context context, boolean isLike) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isLike ? "like" : "unlike";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "HotPagesLike", extraParams);
    }

    /**
     * 热播单元分享到qq按钮点击参数为成功/失败
     */
    public static void hotPagesQqShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "HotPagesQQShare", extraParams);
    }

    /**
     * 热播单元分享到微信 参数为成功/失败
     */
    public static void hotPagesWechatShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "HotPagesWechatShare", extraParams);
    }

    /**
     * LIKE界面 单条内容点击
     */
    public static void likePageClick(Context context) {
        MobclickAgent.onEvent(context, "LikePageClick");
    }

    /**
     * 登录QQ的结果报点 成功/失败
     */
    public static void loginQq(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        // The QQ, WeChat and Taobao login methods each use their own event id but the same
        // "result" key with "succ"/"fail", so their outcomes can be compared side by side.
        MobclickAgent.onEvent(context, "LoginQQ", extraParams);
    }

    /**
     * 登录微信的结果报点 成功/失败
     */
    public static void loginWechat(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "LoginWechat", extraParams);
    }
    /**
     * 登录淘宝的结果报点 成功/失败
     */
    public static void loginTaobao(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "LoginTaobao", extraParams);
    }

    /**
     * 在播放界面点击VR切换
     */
    public static void playerCardboardSwitch(Context context) {
        // Counts switches only; the mode being switched to is not sent.
        MobclickAgent.onEvent(context, "PlayerCardboardSwitch");
    }

    /**
     * 播放界面喜欢按钮点击参数为是否喜欢
     */
    public static void playerLike(Context context, boolean isLike) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isLike ? "like" : "unlike";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "PlayerLike", extraParams);
    }

    /**
     * 播放界面分享到qq成功／失败
     */
    public static void playerQqShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "PlayerQQShare", extraParams);
    }

    /**
     * 播放界面分享到微信 成功失败
     */
    public static void playerWechatShare(Context context, boolean isResultOk) {
        Map<String, String> extraParams = new HashMap<>();
        String result = isResultOk ? "succ" : "fail";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "PlayerWechatShare", extraParams);
    }

    /**
     * 视频播放时常 单位：秒
     */
    public static void videoPlayTime(Context context, int time, String zeroDurationUrl) {
        // Starts as null so that in the usual case no attribute map is sent at all, only the
        // numeric value.
        Map<String, String> extraParams = null;
        // time is treated as milliseconds and truncated to whole seconds, so anything under 1000
        // (for example 999) gives 0 and, when a URL is given, adds a "zeroReason" attribute
        // holding it; 1500 gives 1 and sends no attributes.
        if (time / 1000 <= 0 && zeroDurationUrl != null) {
            extraParams = new HashMap<>();
            extraParams.put("zeroReason", zeroDurationUrl);
        }
        // The whole-second count is the event's numeric value; negative input also truncates
        // toward zero, for example -1500 gives -1, which the check above also treats as zero or
        // less.
        MobclickAgent.onEventValue(context, "VideoPlayTime", extraParams, time / 1000);
    }

    /**
     * 视频播放出错
     */
    public static void videoReduce(Context context) {
        // Generic playback-error counter with no code attached; the Youku and Ali variants below
        // carry the error code.
        MobclickAgent.onEvent(context, "VideoReduce");
    }

    /**
     * 记录视频播放出错 优酷接口
     */
    public static void videoReduceYouku(Context context, int errorCode) {
        Map<String, String> map = new HashMap<>();
        // The attribute key is the Android release string and the value joins the device model and
        // the error code with an underscore, for example error code 5 on a model named M gives
        // "M_5", so errors are grouped per OS release.
        map.put(Build.VERSION.RELEASE, Build.MODEL + "_" + String.valueOf(errorCode));
        MobclickAgent.onEvent(context, "VideoReduceYouku", map);
    }

    /**
     * 记录播放错误 Ali接口
     */
    public static void videoReduceAli(Context context, int errorCode) {
        Map<String, String> map = new HashMap<>();
        // Same key and value layout as videoReduceYouku, under a separate event id so the two
        // playback back ends can be told apart.
        map.put(Build.VERSION.RELEASE, Build.MODEL + "_" + String.valueOf(errorCode));
        MobclickAgent.onEvent(context, "VideoReduceAli", map);
    }

    /**
     * live播放次数
     */
    public static void livePlayCount(Context context) {
        MobclickAgent.onEvent(context, "LivePlayCount");
    }

    /**
     * 点击带来的缩放次数，live/vod/local
     */
    public static void zoomToView(Context context, int viewType, boolean isZoomIn) {
        Map<String, String> extraParams = new HashMap<>();
        // Maps the numeric view type to a label: 0 gives "live", 1 "demand", 2 "local", and any
        // other value, negatives included, falls back to "demand", so the event always has a type.
        switch (viewType) {
            case 0:
                extraParams.put("type", "live");
                break;
            case 1:
                extraParams.put("type", "demand");
                break;
            case 2:
                extraParams.put("type", "local");
                break;
            default:
                extraParams.put("type", "demand");
                break;
        }

        // Zoom direction goes into a second attribute of the same map, for example viewType 2 with
        // isZoomIn false sends type=local and result=zoom_out.
        String result = isZoomIn ? "zoom_in" : "zoom_out";
        extraParams.put("result", result);

        MobclickAgent.onEvent(context, "ZoomToView", extraParams);
    }

    /**
     * 分享vod到QQ
     */
    public static void vodCardShareQq(Context context) {
        // The VOD, live-card and player-page share methods that follow carry no result; they count
        // taps, unlike the result-based share methods earlier.
        MobclickAgent.onEvent(context, "VodCardShareQQ");
    }

    /**
     * 分享vod到微信好友
     */
    public static void vodCardShareWeixin(Context context) {
        MobclickAgent.onEvent(context, "VodCardShareWeixin");
    }

    /**
     * 分享vod到朋友圈
     */
    public static void vodCardShareCircle(Context context) {
        MobclickAgent.onEvent(context, "VodCardShareCircle");
    }

    /**
     * 分享live卡片到微信好友
     */
    public static void liveCardShareWeixin(Context context) {
        MobclickAgent.onEvent(context, "LiveCardShareWeixin");
    }

    /**
     * 分享live卡片到朋友圈
     */
    public static void liveCardShareCircle(Context context) {
        MobclickAgent.onEvent(context, "LiveCardShareCircle");
    }

    /**
     * 播放页面分享到微信好友
     */
    public static void vodPlayerShareWeixin(Context context) {
        MobclickAgent.onEvent(context, "VodPlayerShareWeixin");
    }

    /**
     * 播放页面分享到微信朋友圈
     */
    public static void vodPlayerShareCircle(Context context) {
        MobclickAgent.onEvent(context, "VodPlayerShareCircle");
    }

    /**
     * 进入登录界面
     */
    public static void enterLoginUi(Context context) {
        MobclickAgent.onEvent(context, "EnterLoginUi");
    }
    /**
     * 账号登录成功
     */
    public static void loginByAccountSuccess(Context context) {
        Map<String, String> extraParams = new HashMap<>();
        // Success and failure share the "LoginByAccount" event id and are told apart by "Success"
        // or "Fail" in the "result" attribute.
        extraParams.put("result", "Success");
        MobclickAgent.onEvent(context, "LoginByAccount", extraParams);
    }
    /**
     * 账号登录失败
     */
    public static void loginByAccountFail(Context context, String errorMsg) {
        // Failure sends two events in order: "LoginByAccount" with result=Fail, then
        // "AccountLoginFailResult" with the error message.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("result", "Fail");
        MobclickAgent.onEvent(context, "LoginByAccount", extraParams);
        // Clearing drops "result", so the second event carries errorMsg alone; without it both
        // keys would go out with the second event.
        extraParams.clear();
        extraParams.put("errorMsg", errorMsg);
        MobclickAgent.onEvent(context, "AccountLoginFailResult", extraParams);
    }

    /**
     * 点击注册
     */
    public static void clickRegister(Context context) {
        MobclickAgent.onEvent(context, "ClickRegister");
    }

    /**
     * 点击忘记密码
     */
    public static void clickForgetPassword(Context context) {
        MobclickAgent.onEvent(context, "ClickForgetPassword");
    }

    /**
     * 进入注册界面
     */
    public static void enterRegisterUi(Context context) {
        MobclickAgent.onEvent(context, "EnterRegisterUi");
    }

    /**
     * 注册失败
     */
    public static void registerFail(Context context, String result) {
        Map<String, String> extraParams = new HashMap<>();
        // result is passed through as given, so the caller decides the failure label.
        extraParams.put("result", result);
        MobclickAgent.onEvent(context, "RegisterFail", extraParams);
    }

    /**
     * 注册成功
     */
    public static void registerSuccess(Context context) {
        MobclickAgent.onEvent(context, "RegisterSuccess");
    }

    /**
     * 点击获取验证码
     */
    public static void getVerificationCode(Context context) {
        MobclickAgent.onEvent(context, "GetVerificationCode");
    }

    /**
     *  VR 视频播放时长
     * @param context
     * @param time 毫秒
     */
    public static void vrPlayDuration(Context context, int time) {
        // Milliseconds are truncated to whole seconds (59,999 gives 59) and no attributes are
        // sent; the other millisecond duration reporters here use the same conversion.
        MobclickAgent.onEventValue(context, "VRPlayDuration", null, time / 1000);
    }

    /**
     *  普通视频播放时长
     * @param context
     * @param time 毫秒
     */
    public static void standPlayDuration(Context context, int time) {
        MobclickAgent.onEventValue(context, "StandPlayDuration", null, time / 1000);
    }

    /**
     * 点击搜索入口
     * @param context
     */
    public static void searchEntranceClick(Context context) {
        MobclickAgent.onEvent(context, "SearchEntranceClick");
    }

    /**
     * 点击搜索
     * @param context
     */
    public static void searchText(Context context, String text) {
        Map<String, String> extraParams = new HashMap<>();
        // The raw search text is sent as the "key" attribute.
        extraParams.put("key", text);
        MobclickAgent.onEvent(context, "SearchText", extraParams);
    }

    /**
     * 清除搜索历史
     * @param context
     */
    public static void searchHistoryClear(Context context, int num) {
        // num is sent as the event value unchanged, so it is a count of entries rather than a
        // time.
        MobclickAgent.onEventValue(context, "SearchHistoryClear", null, num);
    }

    /**
     * Plain count of taps on the local-video entry.
     */
    public static void localVideoClick(Context context) {
        MobclickAgent.onEvent(context, "LocalVideoClick");
    }

    /**
     *
     * @param context
     * @param durationMinutes 分钟数
     */
    public static void localVideoPlay(Context context,String durationMinutes, String videoName) {
        // Both values are caller-supplied strings; durationMinutes is sent as given, not
        // converted, unlike the millisecond durations elsewhere in this class.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("title", videoName);
        extraParams.put("duration", durationMinutes);
        MobclickAgent.onEvent(context, "LocalVideoPlay", extraParams);
    }

    /**
     * Same attributes as localVideoPlay under a separate event id, so playback started from
     * another app is counted apart from in-app local playback.
     */
    public static void localPlayFromThirdParty(Context context, String durationMinutes, String videoName) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("title", videoName);
        extraParams.put("duration", durationMinutes);
        MobclickAgent.onEvent(context, "LocalPlayFromThirdParty", extraParams);
    }

    /**
     *  本地播放VR视频的播放时间 秒
     * @param context
     * @param time 毫秒
     */
    public static void localVrVideoPlayTime(Context context, int time) {
        // Same millisecond-to-second truncation as vrPlayDuration, for locally played VR videos.
        MobclickAgent.onEventValue(context, "LocalVRVideoPlayTime", null, time / 1000);
    }

    /**
     *  本地播放普通视频的播放时间 秒
     * @param context
     * @param time 毫秒
     */
    public static void localStandardVideoPlayTime(Context context, int time) {
        MobclickAgent.onEventValue(context, "LocalStandardVideoPlayTime", null, time / 1000);
    }

    /**
     * 进入欢迎界面
     *
     * @param context
     */
    public static void beginningPage(Context context) {
        Map<String, String> extraParams = new HashMap<>();
        // Attaches the identifier from CommonUtils.getDeviceUuid under "key", so welcome-page
        // views can be told apart per device.
        extraParams.put("key", CommonUtils.getDeviceUuid(context));
        MobclickAgent.onEvent(context, "BeginningPage", extraParams);
    }

    /**
     * 点击开始使用
     *
     * @param context
     */
    public static void startClick(Context context) {
        MobclickAgent.onEvent(context, "StartClick");
    }

    /**
     * 点击提醒
     *
     * @param context
     */
    public static void remindClick(Context context) {
        MobclickAgent.onEvent(context, "RemindClick");
    }

    /**
     * 取消提醒
     *
     * @param context
     */
    public static void cancelRemindClick(Context context) {
        MobclickAgent.onEvent(context, "CancelRemindClick");
    }

    /**
     * 点击意见反馈
     *
     * @param context
     */
    public static void feedBackClick(Context context) {
        MobclickAgent.onEvent(context, "FeedBackClick");
    }

    /**
     * 点击上传视频
     *
     * @param context
     */
    public static void uploadVideoQandAClick(Context context) {
        MobclickAgent.onEvent(context, "UploadVideoQandAClick");
    }

    /**
     * 点击用户协议
     *
     * @param context
     */
    public static void userAgreementClick(Context context) {
        MobclickAgent.onEvent(context, "UserAgreementClick");
    }

    /**
     * 点击QQ联系
     *
     * @param context
     */
    public static void linkQqClick(Context context) {
        MobclickAgent.onEvent(context, "LinkQQClick");
    }

    /**
     * 点击设置中的意见反馈
     *
     * @param context
     */
    public static void fourCaseFeedbackClick(Context context) {
        MobclickAgent.onEvent(context, "FourCaseFeedbackClick");
    }

    /**
     * 点击删除所有历史
     *
     * @param context
     */
    public static void deleteAllHistory(Context context) {
        MobclickAgent.onEvent(context, "DeleteAllHstory");
    }

    /**
     * 点击删除所有收藏
     *
     * @param context
     */
    public static void deleteAllFavorites(Context context) {
        MobclickAgent.onEvent(context, "DeleteAllFavorites");
    }

    /**
     * 切换本地视频播放模式事件
     */
    public static  void switchLocalVideoModel(Context context, int model){
        Map<String, String> extraParams = new HashMap<>();
        // The VR label is the default, so a model value that matches none of the branches below is
        // still reported as VR.
        String type = context.getResources().getString(R.string.videoview_type_VR);
        // model is compared with enum ordinals, so callers must pass ordinal() values; note that
        // Panorama is reported with the "normal" label, for example Panorama.ordinal() sends
        // videoview_type_normal.
        if(model == LocalVideoVrSwitchView.VideoView_Type.Panorama.ordinal()){
            type = context.getResources().getString(R.string.videoview_type_normal);
        }else if(model == LocalVideoVrSwitchView.VideoView_Type.VR.ordinal()){
            type = context.getResources().getString(R.string.videoview_type_VR);
        }else if(model == LocalVideoVrSwitchView.VideoView_Type.LF_3D.ordinal()){
            type = context.getResources().getString(R.string.videoview_type_3dlf);
        }else if(model == LocalVideoVrSwitchView.VideoView_Type.TB_3D.ordinal()){
            type = context.getResources().getString(R.string.videoview_type_3dtb);
        }

        // The label is read from string resources, so the value sent follows whichever resource
        // set applies on the device.
        extraParams.put("type", type);
        MobclickAgent.onEvent(context, "SwitchLocalVideoModel", extraParams);
    }

    /**
     * 点击本地视频页面的卡板模式
     *
     * @param context
     */
    public static void localCardboardClick(Context context) {
        MobclickAgent.onEvent(context, "LocalCardboardClick");
    }

    /**
     * 直播竖屏直播间竖屏下VR播放次数
     *
     * @param context
     */
    public static void liveVrscapeMode(Context context) {
        // The live-room counters below send only their event id, each counting one kind of
        // occurrence.
        MobclickAgent.onEvent(context, "LiveVRscapeMode");
    }

    /**
     * 直播竖屏直播间，直播流成功加载并播放的数量
     *
     * @param context
     */
    public static void liveStreamLoadSuccess(Context context) {
        MobclickAgent.onEvent(context, "LiveStreamLoadSuccess");
    }

    /**
     * 直播竖屏直播间，竖屏下的平面模式播放数量
     *
     * @param context
     */
    public static void liveLandscapeMode(Context context) {
        MobclickAgent.onEvent(context, "LiveLandscapeMode");
    }


    /**
     * 直播竖屏直播间,H5分享点击数
     *
     * @param context
     */
    public static void liveH5ShareClick(Context context) {
        MobclickAgent.onEvent(context, "LiveH5ShareClick");
    }


    /**
     * 进入虚拟影院节目单页面
     *
     * @param context
     */
    public static void enteringVirtualCinemaTab(Context context) {
        MobclickAgent.onEvent(context, "EnteringVirtualCinemaTAB");
    }

    /**
     * 在电影详情机型点击观看电影事件
     *
     * @param context
     */
    public static void watchingMovies(Context context) {
        MobclickAgent.onEvent(context, "WatchingMovies");
    }

    /**
     * 点击电影详情机型
     *
     * @param context
     */
    public static void viewMovieDetail(Context context) {
        MobclickAgent.onEvent(context, "ViewMovieDetail");
    }

    /**
     * 电影播放时长 单位:秒
     * @param context
     * @param playTime 毫秒
     */
    public static void moviePlayTime(Context context, long playTime){
        // Divides before casting, so the long input first becomes seconds, for example 125,400 ms
        // gives 125; the int cast only matters for durations beyond about 68 years.
        MobclickAgent.onEventValue(context, "MoviePlayTime", null, (int)(playTime/1000));
    }

    /**
     * http请求成功
     * @param context
     * @param httpType
     */
    public static void httpSuccess(Context context,String httpType,boolean isGetPost){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("type", httpType);
        // isGetPost true sends "get" and false sends "post"; "type" is whatever label the caller
        // passes.
        extraParams.put("httpType",isGetPost?"get":"post");
        // Network state is read when the report is made: "wifi" when isWifiConnected returns true,
        // "wwan" otherwise.
        boolean isWIFi=CommonUtils.isWifiConnected(context);
        extraParams.put("netStatus",isWIFi?"wifi":"wwan");
        MobclickAgent.onEvent(context, "HttpSuccess", extraParams);
    }

    /**
     * http请求失败
     * @param context
     * @param failResult
     * @param httpType
     */
    public static void httpFail(Context context,int failResult,String httpType){
        Map<String, String> extraParams = new HashMap<>();
        // The failure code goes out twice, as the "failResult" string attribute and as the numeric
        // value passed to onEventValue, so it can be grouped by label and also used as a number.
        extraParams.put("failResult", Integer.toString(failResult));
        extraParams.put("type", httpType);
        boolean isWIFi=CommonUtils.isWifiConnected(context);
        extraParams.put("netStatus",isWIFi?"wifi":"wwan");
        MobclickAgent.onEventValue(context, "HttpFail", extraParams,failResult);
    }

    /**
     * 全景图加载结果
     * @param context
     * @param result
     */
    public static void panoramaLoad(Context context, int result){
        Map<String, String> extraParams = new HashMap<>();
        // Result codes: 1 means "fail", 2 means "cancel", and every other value, including 0 and
        // negatives, is reported as "success"; the five image-load methods below use the same
        // mapping.
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "PanoramaLoad", extraParams);
    }

    /**
     * loading头像加载结果
     * @param context
     * @param result
     */
    public static void avatarLargeLoad(Context context, int result){
        Map<String, String> extraParams = new HashMap<>();
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "AvatarLargeLoad", extraParams);
    }

    /**
     * 直播频道logo加载结果
     * @param context
     * @param result
     */
    public static void channelAvatarLoad(Context context, int result){
        // Same 1/2/other mapping as panoramaLoad, for live channel logos.
        Map<String, String> extraParams = new HashMap<>();
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "ChannelAvatarLoad", extraParams);
    }

    /**
     * 视频播放页封面加载结果
     * @param context
     * @param result
     */
    public static void videoBigThumb(Context context, int result){
        Map<String, String> extraParams = new HashMap<>();
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "VideoBigThumb", extraParams);
    }

    /**
     * 微信分享单图片加载结果
     * @param context
     * @param result
     */
    public static void weixinSharePicLoad(Context context, int result){
        Map<String, String> extraParams = new HashMap<>();
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "WeixinSharePicLoad", extraParams);
    }

    /**
     * 微信朋友圈分享单图片加载结果
     * @param context
     * @param result
     */
    public static void timeLineSharePicLoad(Context context, int result){
        // Same mapping again; for example result 3 sends type=success.
        Map<String, String> extraParams = new HashMap<>();
        String type = "success";
        if(result == 1){
            type = "fail";
        }else if(result == 2){
            type = "cancel";
        }
        extraParams.put("type", type);

        MobclickAgent.onEvent(context, "TimeLineSharePicLoad", extraParams);
    }

    /**
     * 第三方应用通过播放全景图
     * @param context
     * @param packageName
     */
    public static void thirdPartyAppPlayPanorama(Context context, String packageName){
        Map<String, String> extraParams = new HashMap<>();
        // Records the package name of the app that started panorama playback.
        extraParams.put("packageName", packageName);

        MobclickAgent.onEvent(context, "ThirdPartyAppPlayPanoma", extraParams);
    }

    /**
     * 第三方应用通过播放电影的次数
     * @param context
     * @param packageName
     */
    public static void thirdPartyAppPlayMovies(Context context, String packageName){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("packageName", packageName);

        MobclickAgent.onEvent(context, "ThirdPartyAppPlayMovies", extraParams);
    }

    /**
     * 直播播放时长
     * @param context
     * @param time 单位毫秒
     */
    public static void livePlayTime(Context context, long time){
        // Long milliseconds are divided by 1000 and then cast to int, as in moviePlayTime.
        MobclickAgent.onEventValue(context,"LivePlayTime",null,(int)(time/1000));
    }

    /**
     * 进入直播页(直播中)但未播放就离开
     */
    public static void liveEnterWithoutPlay(Context context){
        MobclickAgent.onEvent(context,"LiveEnterWithoutPlay");
    }

    /**
     * 直播运行中返回错误码次数
     * @param context
     */
    public static void liveError(Context context){
        // Counts error occurrences only; no error code is attached.
        MobclickAgent.onEvent(context,"LiveError");
    }

    /**
     * 启动欢迎页面点击-统计多少新安装的用户经过引导页面进入主页
     * @param context
     */
    public static void welcomePageClick(Context context){
        MobclickAgent.onEvent(context,"WelcomePageClick");
    }

    /**
     * 点击编辑精选 tab 次数
     * @param context
     */
    public static void editorChoiceTabClick(Context context){
        MobclickAgent.onEvent(context, "EditorChoiceTabClick");
    }

    /**
     * 播放影片次数（有参数）
     * @param context
     *@param source  视频来自对应的专辑名字
     * @param videoId
     */
    public static void videoPlayFromAlbum(Context context, String source, int videoId){
        // A null album name returns before any event is sent, so plays without an album source are
        // not counted by this method.
        if(source == null){
            return;
        }

        Map extraParams = new HashMap<>();
        extraParams.put("albumName", source);
        // The numeric id becomes a string by concatenation and is stored under "playTime", for
        // example id 42 sends playTime="42".
        extraParams.put("playTime", "" + videoId);//视频id，用于标识一个具体视频
        MobclickAgent.onEvent(context, "VideoPlayFromAlbum", extraParams);
    }

    /**
     * 搜索触发播放的次数（有参数）
     * @param context
     * @param playIndex  播放情况，0套餐为空，1暂不支持，2正常搜索成功进入
     */
    public static void searchToPlayVideo(Context context, int playIndex){
        // playIndex is sent as its decimal string, so an out-of-range index still goes out
        // unchanged.
        Map extraParams = new HashMap<>();
        //result 0套餐为空，1暂不支持，2正常搜索成功进入
        extraParams.put("result", String.valueOf(playIndex));
        MobclickAgent.onEvent(context, "SearchToPlayVideo", extraParams);
    }

    /**
     * 下载影片总量（有参数）
     * @param context
     * @param filelen 影片视频大小，虚拟影院和普通视频区分
     * @param isWifi  wifi/wwan
     * @param isVR 是否为VR视频
     */
    public static void downloadContents(Context context, int filelen, boolean isWifi, boolean isVR){
        Map extraParams = new HashMap<>();
        // Two integer divisions by 1024 give whole megabytes, truncated: 5,242,880 bytes gives
        // "5MB" and anything under 1,048,576 gives "0MB"; since filelen is an int, the largest
        // reportable size is 2047MB.
        extraParams.put("Size", String.valueOf(filelen/1024/1024) + "MB");
        extraParams.put("Network", isWifi?"WiFi":"WWAN");
        extraParams.put("VideoType", isVR?"VR":"Movie");
        // The same megabyte count is also the numeric value of the event, so size can be
        // aggregated as well as grouped by the "Size" label.
        MobclickAgent.onEventValue(context, "DownloadContents", extraParams, filelen/1024/1024);
    }

    /**
     * 下载管理的操作
     * @param context
     * @param operation 暂停/开始/停止
     */
    public static void manageDownloaded(Context context, String operation){
        Map extraParams = new HashMap<>();
        // operation is passed through verbatim as the "Operation" attribute.
        extraParams.put("Operation", operation);
        MobclickAgent.onEvent(context, "ManageDownloaded", extraParams);
    }

    /**
     * 完成下载
     * @param context
     * @param filelen
     */
    public static void finishDownload(Context context, long filelen){
        Map extraParams = new HashMap<>();
        // Same megabyte truncation as downloadContents but on a long, so sizes are not capped at
        // 2047MB, for example 3,221,225,472 bytes gives "3072MB"; no numeric value is sent.
        extraParams.put("Size", String.valueOf(filelen/1024/1024) + "MB");
        MobclickAgent.onEvent(context, "FinishDownload", extraParams);
    }

    /**
     * 下载影片错误
     * @param context
     * @param err
     */
    public static void downloadError(Context context, String err){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("err", err);
        MobclickAgent.onEvent(context, "DownloadError", extraParams);
    }

    /**
     * wwan下图片加载
     * @param context
     * @param isSuc  成功or失败
     * @param what 城市结束，直播结束，LOADING界面,活动结束
     */
    public static void imageRequestWwan(Context context, boolean isSuc, int what){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("success",isSuc?"success":"fail");
        // what is turned into a screen label through PlayerPrefs.getLoadingText; "type" is added
        // only when that label is non-empty, so otherwise only the success attribute is sent.
        String type = PlayerPrefs.getLoadingText(context, what);
        if(!CommonUtils.isStringEmpty(type)) {
            extraParams.put("type", type);
        }
        MobclickAgent.onEvent(context, "ImageRequestWWAN", extraParams);
    }

    /**
     * wifi下图片加载
     * @param context
     * @param isSuc  成功or失败
     * @param what 城市结束，直播结束，LOADING界面,活动结束
     */
    public static void imageRequestWifi(Context context, boolean isSuc, int what){
        // Same as imageRequestWwan under the Wi-Fi event id; the caller, not this method, decides
        // which network applies.
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("success",isSuc?"success":"fail");
        String type = PlayerPrefs.getLoadingText(context, what);
        if(!CommonUtils.isStringEmpty(type)) {
            extraParams.put("type", type);
        }
        MobclickAgent.onEvent(context, "ImageRequestWIFI", extraParams);
    }

    /**
     * WIFI下http请求结果 电影播放反馈
     * @param context
     * @param isSuc
     * @param type 电影播放反馈/直播反馈
     */
    public static void httpRequestWifi(Context context, boolean isSuc, String type){
        Map<String, String> extraParams = new HashMap<>();
        // The network is chosen by which of the two http request methods the caller invokes, not
        // checked here; both use "success"/"fail" labels.
        extraParams.put("success",isSuc?"success":"fail");
        extraParams.put("type",type);
        MobclickAgent.onEvent(context, "HttpRequestWIFI", extraParams);
    }

    /**
     * wwan下http请求结果 电影播放反馈
     * @param context
     * @param isSuc
     * @param type 电影播放反馈/直播反馈
     */
    public static void httpRequestWwan(Context context, boolean isSuc, String type){
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("success",isSuc?"success":"fail");
        extraParams.put("type",type);

        MobclickAgent.onEvent(context, "HttpRequestWWAN", extraParams);
    }

    /**
     * "不感兴趣"按钮点击次数
     *
     * @param context
     */
    public static void notInterestedClick(Context context) {
        MobclickAgent.onEvent(context, "NotInterestedClick");
    }


    /**
     * 推荐卡片弹出菜单选项点击次数 [有参数] 卡片ID
     *
     * @param context
     * @param menuId
     */
    public static void recommendCardMenuClick(Context context, String menuId) {
        Map<String, String> extraParams = new HashMap<>();
        // menuId is stored under "click_from".
        extraParams.put("click_from", menuId);

        MobclickAgent.onEvent(context, "RecommendCardMenuClick", extraParams);
    }


    /**
     * 通过视频到关联的虚拟现实眼镜ID [有参数]
     * 眼镜ID
     * @param context
     */
    public static void chooseGlass(Context context, String glassId) {
        Map<String, String> extraParams = new HashMap<>();
        // glassId is stored under "name".
        extraParams.put("name", glassId);

        MobclickAgent.onEvent(context, "ChooseGlass", extraParams);
    }

    /**
     * 点击到淘宝购买
     *
     * @param context
     */
    public static void purchaseGlass(Context context) {
        MobclickAgent.onEvent(context, "PurchaseGlass");
    }

    /**
     * 启动阶段版本检测点击(更新/忽略)
     *
     * @param context
     */
    public static void autoUpdate(Context context, boolean isIgnore) {
        Map<String, String> extraParams = new HashMap<>();
        // isIgnore true sends "Ignore", false sends "Update".
        extraParams.put("action", isIgnore ? "Ignore" : "Update");
        MobclickAgent.onEvent(context, "AutoUpdate", extraParams);
    }

    /**
     * 系统消息点击数
     */
    public static void systemActivityClick(Context context) {
        MobclickAgent.onEvent(context, "SystemActivityClick");
    }


    public static void vodVV(Context context, String source, String videoId, String fromTab) { // 视频播放
        Map<String, String> map = new HashMap<>();
        map.put("source2", source);
        // fromTab is added only when it is non-null and non-empty; otherwise the event carries
        // only "source2".
        if (fromTab != null && !CommonUtils.isStringEmpty(fromTab)) {
            map.put("fromTab", fromTab);
        }
        // The Umeng event is sent first; the play log report below follows, on a new
        // PlayLogInteractor created for each call.
        MobclickAgent.onEvent(context, "vodVV", map);

        PlayLogInteractor interactor = new PlayLogInteractor(context);
        // Only videoId comes from the caller; the other arguments are the same for every call from
        // here.
        interactor.reportPlay(null, videoId, 0, 0, 0, true);
    }

    public static void ctrEntertab(Context context, String type) { // 进入页面
        Map<String, String> map = new HashMap<>();
        // type is passed through as the label of the page entered.
        map.put("type", type);
        MobclickAgent.onEvent(context, "CTREntertab", map);
    }

    public static void noVrContinueCancel(Context context) {
        MobclickAgent.onEvent(context, "NoVrContinueCancel");
    }

    public static void noVrContinueNext(Context context, boolean isClick) {
        Map<String, String> map = new HashMap<>();
        // isClick true sends "clickcancel", false sends "noclickcancel"; noVrContinuePrevious uses
        // the same labels under its own event id.
        map.put("cancel", isClick ? "clickcancel":"noclickcancel");
        MobclickAgent.onEvent(context, "NoVrContinueNext", map);
    }

    public static void noVrContinuePrevious(Context context, boolean isClick) {
        Map<String, String> map = new HashMap<>();
        map.put("cancel", isClick ? "clickcancel":"noclickcancel");
        MobclickAgent.onEvent(context, "NoVrContinuePrevious", map);
    }

    public static void noVrContinueRestart(Context context) {
        MobclickAgent.onEvent(context, "NoVrContinueRestart");
    }

    public static void noVrManualContinueCount(Context context) {
        MobclickAgent.onEvent(context, "NoVrManualContinueCount");
    }

    /**
     * result is a caller-supplied string code, sent as given.
     */
    public static void smsCodeLogin(Context context, String result) {
        Map<String, String> extraParams = new HashMap<>();
        //0: 成功 1: 失败
        extraParams.put("result", result);
        MobclickAgent.onEvent(context, "SmsCodeLogin", extraParams);
    }

    /**
     * 显示下载引导设置的
     * @param context
     */
    public static void showDownloadGuide(Context context) {
        MobclickAgent.onEvent(context,"ShowDownloadGuide");
    }


    /**
     * 规划 点击VOD 缩略图 or  点击精选大图 数
     * @param context
     */
    public static void videoPlayFromBanner(Context context) {
        MobclickAgent.onEvent(context,"VideoPlayFromBanner");
    }

    /**
     * 规划 点击 精选“小分类”中点击 总数
     * @param context
     */
    public static void smallCategoryClick(Context context) {
        MobclickAgent.onEvent(context, "SmallCategoryClick");
    }

    /**
     * 统计登录成功结果
     * @param context
     * @param result 1:成功 0:失败
     */
    public static void loginSucResultStat(Context context, String result) {
        Map<String , String> extraParams = new HashMap<>();
        extraParams.put("result", result);
        MobclickAgent.onEvent(context, "LoginSucResultStat", extraParams);
    }

    /**
     * 统计登录
     * @param context
     * @param result 1:成功 0:失败
     */
    public static void loginAttempt(Context context, String result) {
        // The same result string goes both to the app's own login report and to Umeng.
        Map<String , String> extraParams = new HashMap<>();
        extraParams.put("result", result);

        // 上报登录结果
        new LoginReportInteractor(context, null).reportLogin(result);

        // The app's own login report is issued before this Umeng event, through a new
        // LoginReportInteractor built for each call.
        MobclickAgent.onEvent(context, "LoginAttempt", extraParams);
    }

    /**
     *      视频播放时长 - 严格模式
     * @param context
     */
    public static void videoPlayTimeYm(Context context) {
        MobclickAgent.onEvent(context,"VideoPlayTimeYm");
    }

    public static void channelView(Context context, String value) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("value", value);
        // value is passed through unchanged as the channel being viewed.
        MobclickAgent.onEvent(context,"ChannelView", extraParams);
    }

    public static void channelAction(Context context, boolean subscribe) {
        Map<String, String> extraParams = new HashMap<>();
        // subscribe true sends "subscribe", false sends "unsubscribe".
        extraParams.put("value", subscribe ? "subscribe" : "unsubscribe");

        MobclickAgent.onEvent(context,"ChannelAction", extraParams);
    }

    public static void splashDisplay(Context context) {
        // Splash display and skip are separate counters, so their ratio gives the share of skipped
        // splashes.
        MobclickAgent.onEvent(context,"SplashDisplay");
    }

    public static void splashSkip(Context context) {
        MobclickAgent.onEvent(context,"SplashSkip");
    }

    public static void searchToSeries(Context context) {
        MobclickAgent.onEvent(context, "SearchToSeries");
    }

    /**
     * 精选点击"发现浏览"按钮
     * @param context
     */
    public static void channelDiscover(Context context) {
        MobclickAgent.onEvent(context, "ChannelDiscover");
    }

    /**
     * 用户开机时的登陆类型
     * @param context
     */
    public static void loginTypeAtStart(Context context, String result) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("result", result); //1:首次开机 2:重复开机
        // Sent through onEventValue with a fixed value of 0, so only the "result" attribute
        // distinguishes first and repeat starts.
        MobclickAgent.onEventValue(context, "LoginTypeAtStart", extraParams, 0);
    }

    public static void switchToVR(Context context, String source, String videoType) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("source", source);
        // videoType is optional and added only when non-null and non-empty; source is always put
        // as given.
        if (videoType != null && !CommonUtils.isStringEmpty(videoType)) {
            extraParams.put("videoType", videoType);
        }

        MobclickAgent.onEvent(context, "SwitchToVR", extraParams);
    }

    public static void addToPlaylist(Context context, String source) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("source", source);

        // source is passed through as the place the add was made from.
        MobclickAgent.onEvent(context, "AddtoPlaylist", extraParams);
    }

    public static void subscribe(Context context, boolean subscribe, String source) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("source", source);

        // The flag picks the event id: true reports "Subscribe", false "Unsubscribe", both with
        // the same source attribute.
        if (subscribe) {
            MobclickAgent.onEvent(context, "Subscribe", extraParams);
        } else {
            MobclickAgent.onEvent(context, "Unsubscribe", extraParams);
        }
    }

    public static void searchToEnterCategory(Context context) {
        MobclickAgent.onEvent(context, "SearchToEnterCatergory");
    }

    public static void drawerExposure(Context context, String name) {
        Map<String, String> extraParams = new HashMap<>();
        // The three drawer methods share the "name" key and differ only in event id: exposure,
        // drawer click and content click.
        extraParams.put("name", name);

        MobclickAgent.onEvent(context, "DrawerExposure", extraParams);
    }

    public static void drawerClick(Context context, String name) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("name", name);

        MobclickAgent.onEvent(context, "DrawerClick", extraParams);
    }

    public static void drawerContentClick(Context context, String name) {
        Map<String, String> extraParams = new HashMap<>();
        extraParams.put("name", name);

        MobclickAgent.onEvent(context, "DrawerContentClick", extraParams);
    }
}
