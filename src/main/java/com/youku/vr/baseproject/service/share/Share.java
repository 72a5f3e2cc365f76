package com.youku.vr.baseproject.service.share;

import android.app.Activity;
import android.content.Context;

/**
 * Sharing contract. initShare must be called with an Activity before any share call. The platform
 * strings taken by the report and info methods are wxSession, wxTimeline and sinaWeibo.
 * shareContent carries an explicit mediaId and url. shareWithOptions fixes no share type and
 * carries only a showId. category is the same value passed to canShare and getShareInfo.
 */
public interface Share {

    /**
     * 调用分享之前，请先进行分享初始化
     *
     * @param activity    上下文
     */
    void initShare(Activity activity);

    /**
     * 分享内容
     *
     * @param title       节目名称
     * @param overview    描述
     * @param category    节目类型
     * @param thumb       图片
     * @param showId    节目ID
     * @param mediaId     影片ID
     * @param url         视频地址
     */
    void shareContent(Activity activity, String title, String overview, int category, String thumb, String showId, String mediaId, String url);

    /**
     * 不指定类型分享视频
     *
     * @param title       节目名称
     * @param category    节目类型
     * @param screenMode  分享方式
     * @param thumb       图片
     * @param showId      节目ID
     */
    void shareWithOptions(Activity activity, boolean showProgress, String title, String overview, String thumb, int category, int screenMode, String showId);

    /**
     * 分享成功上传统计数据
     *
     * @param platform 平台 wxSession(微信好友) wxTimeline（微信朋友圈） sinaWeibo(微博)
     * @param showId 刚才分享完成的 showId
     * @param mediaId 刚才分享完成的 videoId
     */
    void reportShare(Context context, String platform, String showId, String mediaId);

    /**
     * 上传统计数据
     *
     * @param platform 平台 wxSession(微信好友) wxTimeline（微信朋友圈） sinaWeibo(微博)
     * @param showId 当前播放的 showId
     * @param screenType 当前视频方式（全景/vr等……）
     * @param shareID 分享id
     * @param action 分享操作 "ok", "cancel", "error"
     * @param duration 实际播放时长
     */
    void reportShareDetail(Context context, String platform, String showId, String[] screenType, String shareID, double duration, String action);

    /**
     * 获取分享内容
     *
     * @param platform 平台 wxSession(微信好友) wxTimeline（微信朋友圈） sinaWeibo(微博)
     * @param category  节目类型
     * @param listener  回调
     */
    void getShareInfo(Context context, String platform, int category, ShareCallback listener);

    /**
     * 可以分享？
     */
    boolean canShare(Context context, int category);

    /**
     * 设置分享模式
     *
     * @param mode 分享模式
     */
    void setShareMode(Context context, int mode);
}
