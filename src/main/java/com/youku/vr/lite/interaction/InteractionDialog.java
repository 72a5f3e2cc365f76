/*
 * Shows a bottom-sheet action menu for one piece of content and turns taps on its entries into
 * calls on an InteractionCallback. The constructor only stores the content, activity, callback,
 * mode and position. showDialog builds the sheet on its first call, using the live layout for
 * LiveVideo and the recommendation layout otherwise, and reuses it on later calls. On every call
 * it decides whether the download entry appears and with what size, taking the size from the video
 * or from an asynchronous play-URL request. The listener field handles the taps and reads the same
 * content, dialog and downloadFileSize fields.
 */
package com.youku.vr.lite.interaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;
import com.youku.vr.baseproject.Dialog.DialogLive;
import com.youku.vr.baseproject.Dialog.DialogRecommand;
import com.youku.vr.baseproject.Dialog.DialogVideoInteraption;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.Logger;
import com.youku.vr.baseproject.service.DbService;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.download.DownloadVideo;
import com.youku.vr.lite.interactor.AliPlayUrlInteractor;
import com.youku.vr.lite.model.BaseContent;
import com.youku.vr.lite.model.LiveVideo;
import com.youku.vr.lite.model.Video;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.WebActivity;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class InteractionDialog {

    /**
     * Held weakly so this object does not keep the activity reachable; each use calls get() and
     * returns early on null.
     */
    WeakReference<Activity> activityRef;
    BaseContent content;
    InteractionCallback callback;
    BottomSheet dialog;
    /**
     * Size last put on the download entry, set by showDialog either directly or later from the
     * async response, and passed to onDownload; it stays 0 until one of those paths sets it.
     */
    int downloadFileSize;
    /**
     * Value 5 shows the delete entry and 1 shows the uninterested entry; other values hide both.
     * It is read only when the sheet is first built.
     */
    private int mode;
    DialogVideoInteraption interactionView;
    private int position;
    /**
     * Set once in the constructor for DownloadVideo content; when true, showDialog hides the
     * download entry instead of sizing it.
     */
    private boolean isDownloadOnly = false;

    public InteractionDialog(Activity activityR, BaseContent content, InteractionCallback callback, int mode, int position) {
        this.content = content;
        if (content instanceof DownloadVideo) {
            isDownloadOnly = true;
        }
        this.activityRef = new WeakReference<>(activityR);
        this.callback = callback;
        this.mode = mode;
        this.position = position;
    }

    public void showDialog(final Context context) {
        // Without content no sheet is built or shown.
        if (content == null) {
            return;
        }

        // Reuse path: the existing sheet is shown again and the favorite mark refreshed, since it
        // may have changed since the last showing; the mode checks are not run again.
        if (dialog != null && interactionView != null) {
            dialog.show();
            interactionView.refreshFavorite();
        } else {
            dialog = new BottomSheet.Builder(context, R.style.BottomSheet_StyleDialog).show();
            View contentView = null;
            // A live sheet is a DialogLive, so every later download step, guarded by instanceof
            // DialogRecommand, leaves it untouched.
            if (content instanceof LiveVideo) {
                contentView = View.inflate(context, R.layout.dialog_live_interaption, null);
                interactionView = (DialogLive) contentView.findViewById(R.id.live_interaption);
            } else {
                contentView = View.inflate(context, R.layout.dialog_recommand_interaption, null);
                interactionView = (DialogRecommand) contentView.findViewById(R.id.video_interaption);
                if (mode == 5) {
                    ((DialogRecommand) interactionView).showDelete();
                } else {
                    ((DialogRecommand) interactionView).hideDelete();
                }
                if (mode == 1) {
                    ((DialogRecommand) interactionView).showUninterested();
                } else {
                    ((DialogRecommand) interactionView).hideUninterested();
                }
            }
            interactionView.setInteraptionListener(interactionListener);
            dialog.setContentView(contentView);
        }
        // This download decision runs on every call, whether the sheet was just built or reused.
        if (isDownloadOnly) {
            if (interactionView instanceof DialogRecommand) {
                ((DialogRecommand) interactionView).hideDownload();

            }
        } else if (content instanceof Video) {
            final Video video = (Video) content;
            // Download is offered only when store type is 1 and the panorama flag is nonzero; for
            // example storeType 1 with isParanoma 0 hides it.
            if (video.getStoreType() != 1 || video.getIsParanoma() == 0) {
                if (interactionView instanceof DialogRecommand) {
                    ((DialogRecommand) interactionView).hideDownload();
                }
            } else {
                // The request is asynchronous, so showDialog returns before the size is known; the
                // callbacks below set the field and the entry when the answer arrives.
                if (video.getFileSize() == 0) {
                    // No stored size yet: read the "length" of the play URL entry
                    new AliPlayUrlInteractor(context, new ResponseCallback() {
                        @Override
                        public void onResponse(Object model) {
                            try {
                                JSONObject json = ((JSONObject) model).getJSONObject("result");
                                // Rate 3 is used unless PlayerPrefs reports the black-screen flag,
                                // in which case the stored rate is used; pickStreamUrl then reads
                                // the "length" value for that rate.
                                int r = 3;
                                if (PlayerPrefs.isAliBlackScreen(context)) {
                                    r = PlayerPrefs.getAliFormatRate(context);
                                }
                                String url = PlayerPrefs.pickStreamUrl(r, json, "length");
                                if (interactionView instanceof DialogRecommand) {
                                    if (url != null) {
                                        // A non-numeric or out-of-range value throws
                                        // NumberFormatException, which the catch below turns into
                                        // a hidden entry; a null value leaves the entry as it was.
                                        downloadFileSize = Integer.parseInt(url);
                                        ((DialogRecommand) interactionView).showDownload();
                                        ((DialogRecommand) interactionView).setDownloadFileSize(CommonUtils.formatFileSize(downloadFileSize));
                                        // The fetched size is saved against the video ID; the
                                        // in-memory video's fileSize is not changed here.
                                        DbService.getInstance(context).updateFileSize(video.getVideoID(), downloadFileSize);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure while reading the response (cast, missing "result",
                                // parse) ends here and hides the entry.
                                Logger.debug("TAG", "Get download url fail~~~~~");
                                if (interactionView instanceof DialogRecommand) {
                                    ((DialogRecommand) interactionView).hideDownload();
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(int errorCode, String msg) {
                            // A failed request hides the entry, so no size is ever shown for it.
                            Logger.error("TAG", "error:" + msg);
                            if (interactionView instanceof DialogRecommand) {
                                ((DialogRecommand) interactionView).hideDownload();
                            }
                        }
                    }).loadPlayUrl(video.getVideoID(), video.getTranscodingType());
                } else {
                    if (interactionView instanceof DialogRecommand) {
                        // The size is rebuilt from getDefaulFileSize and saved unless both the
                        // preferred rate and the video's rate are 3; for example preferred 3 with
                        // video rate 2 rebuilds it.
                        if (PlayerPrefs.getAliFormatRate(context) != 3
                                || (video.getFormatRat() != 3)) {
                            video.setFileSize(video.getDefaulFileSize(video.getFileStr(), context));
                            DbService.getInstance(context).updateFileSize(video.getVideoID(), (int) video.getFileSize());
                        }
                        // Narrowed to int so the same field feeds both the label and onDownload.
                        downloadFileSize = (int) video.getFileSize();
                        ((DialogRecommand) interactionView).showDownload();
                        ((DialogRecommand) interactionView).setDownloadFileSize(CommonUtils.formatFileSize(downloadFileSize));
                    }
                }
            }
        }
    }


    /**
     * Receives the sheet's taps and forwards most of them to the callback; all of its methods read
     * the outer fields.
     */
    private DialogVideoInteraption.InteraptionListener interactionListener = new DialogVideoInteraption.InteraptionListener() {
        @Override
        public void onFavoriteClick() {
            Activity context = activityRef.get();
            // A collected activity means no login prompt can be shown, so the tap is ignored.
            if (context == null) {
                return;
            }
            if (content instanceof Video) {
                final Video video = (Video) content;
                // A logged-out user is sent through the account query; its result, success or not,
                // re-enters this method, which checks the login state again before toggling.
                if (context != null && !PlayerPrefs.isLoggedIn(context)) {


                    Account.ToggleCallback loginCallback = new Account.ToggleCallback() {
                        @Override
                        public void onResult(boolean success) {
                            onFavoriteClick();
                        }
                    };
                    ServiceLocator.getService(Account.class).queryState(context, loginCallback);
                } else {
                    // The view mark flips at once and the callback gets the state from before the
                    // tap (false when adding, true when removing); the Video's own flag is not
                    // changed here.
                    if (video != null && !video.isFavorite()) {
                        interactionView.setFavorite(true);

                        if (callback != null) {
                            callback.onFavoriteChanged(false);
                        }

                    } else if (video != null && video.isFavorite()) {
                        interactionView.setFavorite(false);

                        if (callback != null) {
                            callback.onFavoriteChanged(true);
                        }
                    }
                }
            }
        }

        @Override
        public void onShareClick() {
            if (callback != null) {
                callback.onShare();
            }
        }

        @Override
        public void onCancelClick() {
            if (dialog != null) {
                dialog.cancel();
            }
        }

        @Override
        public boolean isFavorite2() {
            if (content instanceof Video) {
                return ((Video) content).isFavorite();
            }
            return false;
        }

        @Override
        public void onDetailClick() {
            // Only live content has a detail page; the instanceof test already fails for null.
            if (!(content instanceof LiveVideo) || content == null) {
                return;
            }

            openDetail((LiveVideo) content);
        }

        @Override
        public void onDownloadClick() {
            if (content == null) {
                return;
            }
            // Passes the last computed size, which is 0 if neither sizing path has run yet.
            if (callback != null) {
                if (callback != null) {
                    callback.onDownload(downloadFileSize);
                }
            }
        }

        @Override
        public void onDeleteClick() {
            if (callback != null) {
                callback.onPlay();
            }
        }

        @Override
        public void onUninterestedClick() {
            if (callback != null) {
                callback.onDismiss();
            }
        }
    };


    /**
     * Implemented by the caller; each method is invoked by exactly one listener method above.
     */
    public interface InteractionCallback<T> {
        void onShare();

        void onDownload(int size);

        void onFavoriteChanged(boolean favorite);

        void onPlay();

        void onDismiss();

    }


    /**
     * Starts WebActivity with the detail URL, the name (or "" when empty), the LiveVideo itself
     * and is_live true; an empty URL shows an alert instead, and a collected activity does
     * nothing.
     */
    public void openDetail(LiveVideo video) {
        Activity context = activityRef.get();
        if (context == null) {
            return;
        }
        Intent i = new Intent(context, WebActivity.class);
        if (CommonUtils.isStringEmpty(video.getDetailUrl())) {
            CommonUtils.showAlertDialog(context, "", context.getResources().getString(R.string.no_detail_url), true);

        } else {
            i.putExtra("detail_url", video.getDetailUrl());
            i.putExtra("web_title", CommonUtils.isStringEmpty(video.getName()) ? "" : video.getName());
            i.putExtra("video", video);
            i.putExtra("is_live", true);
            context.startActivity(i);

        }

    }
}
