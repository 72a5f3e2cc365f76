/*
 * Shows a bottom sheet of share buttons for a Video or LiveVideo and, on a tap, passes the chosen
 * content's URL, title, intro and picture to the Downloader service. showShareDialog builds the
 * sheet once and caches it, and each showing re-checks ShareManager to disable the WeChat or QQ
 * entries. onClick maps the tapped button's id to an action number that picks the Downloader call
 * in shareTo. The constructor's type number, kept in shareType, independently selects which fields
 * the four getters read. video and liveVideo are filled only by showShareDialog, so shareTo finds
 * content only after the sheet has been shown.
 */
package com.youku.vr.lite.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cocosw.bottomsheet.BottomSheet;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.download.Downloader;
import com.youku.vr.lite.R;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.ShareManager;

public class ShareDialog implements View.OnClickListener {

    /**
     * Filled from content by showShareDialog, together with liveVideo; the getters and shareTo
     * read whichever is non-null.
     */
    Video video;
    LiveVideo liveVideo;
    Downloader.DownloadListener listener;
    /**
     * Chooses the fields the getters return; it is separate from the per-tap action number that
     * shareTo switches on.
     */
    int shareType;
    BaseContent content;
    private BottomSheet shareDialog;

    public ShareDialog(int type, BaseContent mContent, Downloader.DownloadListener listener) {
        this.listener = listener;
        content = mContent;
        shareType = type;
    }

    public void share(final Activity activity) {
        showShareDialog(activity);
    }

    private void showShareDialog(final Activity activity) {
        // Without an activity or content nothing is shown; content other than Video or LiveVideo
        // also stops below.
        if (activity == null || content == null) {
            return;
        }
        if (content instanceof Video) {
            video = (Video) content;
        } else if (content instanceof LiveVideo) {
            liveVideo = (LiveVideo) content;
        } else
            return;
        // A Video without a share URL or a LiveVideo without a detail URL gets no sheet.
        if (video != null && CommonUtils.isStringEmpty(video.getShareUrl())) {
            return;
        }
        if (liveVideo != null && CommonUtils.isStringEmpty(liveVideo.getDetailUrl())) {
            return;
        }
        // Built once; later calls only show it again, so the show listener re-runs its checks on
        // every showing.
        if (shareDialog == null) {
            shareDialog = new BottomSheet.Builder(activity, R.style.BottomSheet_StyleDialog).show();

            final ShareDialogView dialogView = new ShareDialogView(activity);
            shareDialog.setContentView(dialogView);
            shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    // A missing WeChat disables both WeChat buttons; setShareButtonsEnabled is
                    // only called with false here, so they stay disabled on the reused sheet.
                    if (ShareManager.getInstance(activity.getApplicationContext()).isWeChatInstalled()) {

                    } else {
                        setShareButtonsEnabled(false, dialogView);
                    }
                    // When ShareManager reports not available, the share_by_qq text is disabled.
                    if (ShareManager.getInstance(activity.getApplicationContext()).isAvailable()) {

                    } else {
                        ((TextView) dialogView.findViewById(R.id.share_by_qq)).setEnabled(false);
                    }

                }
            });
        }

        shareDialog.show();
    }

    /**
     * Maps button ids to action numbers: qq 0, weixin 1, timeline 2, more 3, cory 4; any other id
     * gives -1, which shareTo's switch ignores.
     */
    private int resolveShareType(View v) {
        int shareType = -1;
        int id = v.getId();
        if (id == R.id.bt_share_qq) {
            shareType = 0;

        } else if (id == R.id.bt_share_weixin) {
            shareType = 1;

        } else if (id == R.id.bt_share_weixin_timeline) {
            shareType = 2;

        } else if (id == R.id.bt_share_more) {
            shareType = 3;

        } else if (id == R.id.bt_share_cory) {
            shareType = 4;

        }
        return shareType;
    }

    @Override
    public void onClick(View v) {
        // The cancel button and a tap on the sheet's root view, which also uses this listener,
        // both dismiss.
        if (v.getId() == R.id.dialog_cancle || v instanceof ShareDialog.ShareDialogView) {
            shareDialog.dismiss();
        } else {
            // Passes this object's listener field along with the action number.
            shareTo(v.getContext(), resolveShareType(v), listener);
        }
    }

    /**
     * Each guard below dismisses the sheet and returns. Actions 0 to 3 call start, pause, resume
     * and stop with URL, title, intro, picture and listener; 4 calls cancel with the URL and
     * dismisses. Other numbers do nothing and leave the sheet open.
     */
    public void shareTo(Context context, int shareType2, Downloader.DownloadListener listener) {
        if (context == null) {
            shareDialog.dismiss();
            return;
        }
        if (video == null && liveVideo == null) {
            shareDialog.dismiss();
            return;
        }
        if (video != null && CommonUtils.isStringEmpty(video.getShareUrl())) {
            shareDialog.dismiss();
            return;
        }
        if (liveVideo != null && CommonUtils.isStringEmpty(liveVideo.getDetailUrl())) {
            shareDialog.dismiss();
            return;
        }
        switch (shareType2) {
            case 0:
                // The getters read the shareType field, not the action number shareType2.
                ServiceLocator.getService(Downloader.class).start(context, getShareUrl(context), getShareTitle(), getShareIntro(context), getSharePic(), listener);
                break;
            case 1:
                ServiceLocator.getService(Downloader.class).pause(context, getShareUrl(context), getShareTitle(), getShareIntro(context), getSharePic(), listener);
                break;
            case 2:
                ServiceLocator.getService(Downloader.class).resume(context, getShareUrl(context), getShareTitle(), getShareIntro(context), getSharePic(), listener);
                break;
            case 3:
                ServiceLocator.getService(Downloader.class).stop(context, getShareUrl(context), getShareTitle(), getShareIntro(context), getSharePic(), listener);
                break;
            case 4:
                // Only this action dismisses the sheet after a successful call.
                ServiceLocator.getService(Downloader.class).cancel(context, getShareUrl(context));
                shareDialog.dismiss();
                break;
            default:
        }

    }

    /**
     * Buttons get both enabled and clickable set; the two icons get only enabled.
     */
    private void setShareButtonsEnabled(boolean enable, View v) {
        v.findViewById(R.id.bt_share_weixin).setEnabled(enable);
        v.findViewById(R.id.bt_share_weixin).setClickable(enable);
        v.findViewById(R.id.ic_wexin).setEnabled(enable);
        v.findViewById(R.id.bt_share_weixin_timeline).setEnabled(enable);
        v.findViewById(R.id.bt_share_weixin_timeline).setClickable(enable);
        v.findViewById(R.id.ic_wexin_timeline).setEnabled(enable);
    }

    /**
     * Inner class, so it needs an outer ShareDialog; it inflates the share layout into itself and
     * routes every click to the outer onClick.
     */
    class ShareDialogView extends RelativeLayout {

        ShareDialogView(Context context) {
            this(context, null);
        }

        ShareDialogView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        ShareDialogView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initViews(context);
        }

        private void initViews(Context context) {
            View shareDialogView = inflate(context, R.layout.share_dialog_layout, this);
            shareDialogView.findViewById(R.id.bt_share_weixin).setOnClickListener(ShareDialog.this);
            shareDialogView.findViewById(R.id.bt_share_weixin_timeline).setOnClickListener(ShareDialog.this);
            shareDialogView.findViewById(R.id.bt_share_qq).setOnClickListener(ShareDialog.this);
            shareDialogView.findViewById(R.id.dialog_cancle).setOnClickListener(ShareDialog.this);
            shareDialogView.findViewById(R.id.bt_share_more).setOnClickListener(ShareDialog.this);
            shareDialogView.findViewById(R.id.bt_share_cory).setOnClickListener(ShareDialog.this);
            // Makes taps on the root view reach onClick, which dismisses for them.
            this.setOnClickListener(ShareDialog.this);


        }
    }

    /**
     * shareType 0 and 2 give the video share URL, 1 and 5 the live detail URL, 3 whichever content
     * exists (video first), and 4 performer text; other values give null. For example shareType 1
     * with a Video gives null.
     */
    public String getShareUrl(Context context) {
        String shareUrl = null;
        switch (shareType) {
            case 0:
                shareUrl = video != null ? video.getShareUrl() : null;
                break;
            case 1:
                shareUrl = liveVideo != null ? liveVideo.getDetailUrl() : null;
                break;
            case 3:
                if (video != null) {
                    shareUrl = video.getShareUrl();
                } else if (liveVideo != null) {
                    shareUrl = liveVideo.getDetailUrl();
                }
                break;
            case 2:
                shareUrl = video != null ? video.getShareUrl() : null;
                break;
            case 5:
                if (liveVideo != null) {
                    shareUrl = liveVideo.getDetailUrl();
                }
                break;
            case 4:
                if (video != null) {
                    // For performers {"A","B"} this is the video_starring string followed by
                    // "A、B".
                    shareUrl = context.getString(R.string.video_starring) + joinNames(video.getShowPerformers());
                }
                break;
            default:
        }
        return shareUrl;
    }

    /**
     * Same type mapping as getShareUrl, except 4 gives the video title.
     */
    public String getShareTitle() {
        String shareTite = null;
        switch (shareType) {
            case 0:
                shareTite = video != null ? video.getVideoTitle() : null;
                break;
            case 1:
                shareTite = liveVideo != null ? liveVideo.getName() : null;
                break;
            case 3:
                if (video != null) {
                    shareTite = video.getVideoTitle();
                } else if (liveVideo != null) {
                    shareTite = liveVideo.getName();
                }
                break;
            case 2:
                shareTite = video != null ? video.getVideoTitle() : null;
                break;
            case 5:
                if (liveVideo != null) {
                    shareTite = liveVideo.getName();
                }
                break;
            case 4:
                shareTite = video != null ? video.getVideoTitle() : null;
                break;
            default:
        }
        return shareTite;
    }

    /**
     * Type 0 uses getShowIntro while 2 and 3 use getIntro; 4 builds the same performer text as
     * getShareUrl.
     */
    public String getShareIntro(Context context) {
        String shareContent = null;
        switch (shareType) {
            case 0:
                shareContent = video != null ? video.getShowIntro() : null;
                break;
            case 1:
                shareContent = liveVideo != null ? liveVideo.getIntro() : null;
                break;
            case 3:
                if (video != null) {
                    shareContent = video.getIntro();
                } else if (liveVideo != null) {
                    shareContent = liveVideo.getIntro();
                }
                break;
            case 2:
                shareContent = video != null ? video.getIntro() : null;
                break;
            case 5:
                if (liveVideo != null) {
                    shareContent = liveVideo.getIntro();
                }
                break;
            case 4:
                if (video != null) {
                    shareContent = context.getString(R.string.video_starring) + joinNames(video.getShowPerformers());
                }
                break;
            default:
        }
        return shareContent;
    }

    /**
     * Same mapping as getSharePic's siblings, except 4 uses the video's show picture instead of
     * its share picture.
     */
    public String getSharePic() {
        String sharePic = null;
        switch (shareType) {
            case 0:
                sharePic = video != null ? video.getSharePic() : null;
                break;
            case 1:
                sharePic = liveVideo != null ? liveVideo.getSharePic() : null;
                break;
            case 3:
                if (video != null) {
                    sharePic = video.getSharePic();
                } else if (liveVideo != null) {
                    sharePic = liveVideo.getSharePic();
                }
                break;
            case 2:
                sharePic = video != null ? video.getSharePic() : null;
                break;
            case 5:
                if (liveVideo != null) {
                    sharePic = liveVideo.getSharePic();
                }
                break;
            case 4:
                if (video != null) {
                    sharePic = video.getShowPic();
                }
                break;
            default:
        }
        return sharePic;
    }

    /**
     * Null or empty input gives ""; otherwise "、" goes between items with none at the end, so
     * {"A","B","C"} gives "A、B、C", and a null element is appended as "null".
     */
    private String joinNames(String[] values) {
        StringBuffer sb = new StringBuffer();
        if (values == null) {
            return "";
        }
        int iMax = values.length;
        if (iMax <= 0) {
            return "";
        }
        for (int i = 0; i < iMax; i++) {
            if (i != iMax - 1) {
                sb.append(values[i] + "、");
            } else {
                sb.append(values[i]);
            }
        }
        return sb.toString();
    }
}
