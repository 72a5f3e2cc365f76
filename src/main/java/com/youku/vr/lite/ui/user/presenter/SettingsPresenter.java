/*
 * Presentation logic for the user and settings screen. It turns menu ids into activity launches,
 * checks for app updates and installed-version changes, and loads the current user's avatar and
 * name and the chosen VR viewer name, pushing every result to a ViewUpdater. The update callback,
 * refresh and the system-setting click share the hasUpdate, updateInfo and localVersionChanged
 * fields, so later calls see what earlier checks stored. Entry id 5 (report) and id 6 (system
 * setting) are passed to showProgress and setVisibility to set and clear red dots. Preferences
 * come from the "LiteVr" store under the keys ignoreVersions, localVerName, vrViewerCategory and
 * vrViewerName.
 */
package com.youku.vr.lite.ui.user.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.youku.vr.baseproject.Utils.BitmapUtils;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.VrDeviceRegistry;
import com.youku.vr.baseproject.image.FrescoImageLoader;
import com.youku.vr.baseproject.image.ImageLoader;
import com.youku.vr.baseproject.model.VideoHistory;
import com.youku.vr.baseproject.service.ServiceLocator;
import com.youku.vr.baseproject.service.account.Account;
import com.youku.vr.lite.R;
import com.youku.vr.lite.Youku;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.analytics.PlayerPrefs;
import com.youku.vr.lite.interactor.CheckUpdateInteractor;
import com.youku.vr.lite.model.UpdateInfo;
import com.youku.vr.lite.service.callback.ResponseCallback;
import com.youku.vr.lite.ui.activity.FavoriteActivity;
import com.youku.vr.lite.ui.activity.HistoryActivity;
import com.youku.vr.lite.ui.activity.LocalVideoActivity;
import com.youku.vr.lite.ui.activity.SettingsActivity;
import com.youku.vr.lite.ui.activity.SystemSettingActivity;
import com.youku.vr.lite.ui.activity.VRViewerActivity;
import com.youku.vr.lite.ui.activity.WebActivity;
import com.youku.vr.lite.ui.updates.ViewUpdater;

public class SettingsPresenter {

    /**
     * context is used for preferences, intents and resources; view receives every UI update.
     */
    Context context;
    ViewUpdater view;
    /**
     * Only the update callback sets this, so it stays false until a check returns a non-null
     * response.
     */
    boolean hasUpdate;
    /**
     * checkLocalVersion sets this; refresh reads it to choose between showView and reset.
     */
    boolean localVersionChanged;
    /**
     * Holds the last non-null update response and is forwarded to SystemSettingActivity in the
     * intent bundle.
     */
    UpdateInfo updateInfo;

    public SettingsPresenter(Context context, ViewUpdater view) {
        this.context = context;
        this.view = view;
    }

    private void setUpdateInfo(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    private UpdateInfo getUpdateInfo() {
        return this.updateInfo;
    }

    public void setLocalVersionChanged(boolean localVersionChanged) {
        this.localVersionChanged = localVersionChanged;
    }

    public void checkUpdate() {
        // Results arrive through the interactor callback. Errors are ignored, so hasUpdate and the
        // system-setting dot keep their previous state.
        new CheckUpdateInteractor(context, new ResponseCallback<UpdateInfo>() {
            @Override
            public void onResponse(@NonNull UpdateInfo updateInfo) {
                // A null response leaves every field and the view unchanged.
                if (updateInfo == null) {
                    return;
                }
                // The response is stored before its version is checked, so a response with no
                // version still replaces updateInfo and still reaches the system-settings screen.
                setUpdateInfo(updateInfo);
                String version = updateInfo.getVersion();
                String ignoreVersion = CommonUtils.getStringPref(context, "ignoreVersions", "LiteVr");
                // Any non-null version counts as an available update; no comparison with the
                // installed version is made here. For example, with "2.1" ignored and "2.1"
                // offered, the red dot and showView still happen but the dialog does not; with
                // "2.2" offered, the dialog shows as well.
                if (version != null) {
                    hasUpdate = true;
                    view.showProgress(6);
                    view.showView();
                    // The update dialog is skipped only for the version the user chose to ignore
                    if (!CommonUtils.isStringEmpty(ignoreVersion)) {
                        if (!ignoreVersion.equals(version)) {
                            view.showUpdateInfo(updateInfo);
                        }
                    } else {
                        view.showUpdateInfo(updateInfo);
                    }
                } else {
                    // A null version clears the system-setting red dot.
                    hasUpdate = false;
                    view.setVisibility(6);
                }
            }

            @Override
            public void onErrorResponse(int statusCode, String message) {
            }
        }).checkUpdate();
    }

    /**
     * Routes a clicked row id to its action. It returns false for unknown ids and also for the
     * glasses and user rows, even though those rows act; every other matched id returns true.
     */
    public boolean handleMenuClick(int id) {
        boolean consumed = true;
        if (id == R.id.historyLayout) {
            AnalyticsReporter.historyPageClick(context);
            Intent historyIntent = new Intent(context, HistoryActivity.class);
            context.startActivity(historyIntent);
        } else if (id == R.id.favoriteLayout) {
            AnalyticsReporter.likePageClick(context);
            // When logged out, the account service is asked for the login state, and the callback
            // opens FavoriteActivity whatever its success flag reports.
            if (!PlayerPrefs.isLoggedIn(context)) {
                Account.ToggleCallback callback = new Account.ToggleCallback() {
                    @Override
                    public void onResult(boolean success) {
                        Intent favoriteIntent = new Intent(context, FavoriteActivity.class);
                        context.startActivity(favoriteIntent);
                    }
                };
                ServiceLocator.getService(Account.class).queryState(context, callback);
            } else {
                Intent favoriteIntent = new Intent(context, FavoriteActivity.class);
                context.startActivity(favoriteIntent);
            }
        } else if (id == R.id.systemSettingLayout) {
            AnalyticsReporter.systemActivityClick(context);
            Intent sysSettingIntent = new Intent(context, SystemSettingActivity.class);
            Bundle bundle = new Bundle();
            // The bundle is always attached; the "updateinfo" entry is present only after a check
            // has returned data. "needupdate" carries hasUpdate as it stands at click time.
            if (getUpdateInfo() != null) {
                bundle.putParcelable("updateinfo", getUpdateInfo());
            }
            sysSettingIntent.putExtra("bundle", bundle);
            sysSettingIntent.putExtra("needupdate", hasUpdate);
            context.startActivity(sysSettingIntent);
        } else if (id == R.id.menu_setting) {
            Intent settingIntent = new Intent(context, SettingsActivity.class);
            context.startActivity(settingIntent);
        } else if (id == R.id.localLayout || id == R.id.downloadLayout) {
            Intent localVideoIntent = new Intent(context, LocalVideoActivity.class);
            context.startActivity(localVideoIntent);
        } else if (id == R.id.reportLayout) {
            // Besides opening the feedback web page and sending the local
            // "com.youku.vr.lite.drawclos" broadcast, this records the installed versionName as
            // localVerName. The next checkLocalVersion then finds a match and clears the report
            // red dot.
            AnalyticsReporter.fourCaseFeedbackClick(context);
            Intent webIntent = new Intent(context, WebActivity.class);
            webIntent.putExtra("detail_url", "https://jinshuju.net/f/TrXEJz");
            webIntent.putExtra("web_title", context.getString(R.string.menu_experience_report));
            context.startActivity(webIntent);
            Intent intent = new Intent("com.youku.vr.lite.drawclos");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                CommonUtils.saveString(context, "localVerName", packageInfo.versionName, "LiteVr");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.glassesLayout) {
            Intent vrIntent = new Intent(context, VRViewerActivity.class);
            context.startActivity(vrIntent);
            consumed = false;
        } else if (id == R.id.userLayout) {
            // When logged in, the view is asked to confirm logout; when logged out, the account
            // service is queried with no callback.
            if (PlayerPrefs.isLoggedIn(context)) {
                view.hideView();
            } else {
                ServiceLocator.getService(Account.class).queryState(context, null);
            }
            consumed = false;
        } else if (id == R.id.debugLayout) {
            Intent settingIntent = new Intent(context, SettingsActivity.class);
            context.startActivity(settingIntent);
        } else {
            consumed = false;
        }
        return consumed;
    }

    public void refresh(ViewUpdater called) {
        // The local version check runs before checkUpdate and both flags are read right after it
        // returns, so hasUpdate matches this check only if its callback has already run. For
        // example, an unchanged version and no update lead to reset(); either flag set leads to
        // showView().
        checkLocalVersion(called);
        checkUpdate();
        if (!hasUpdate && !localVersionChanged) {
            called.reset();
        } else {
            called.showView();
        }
    }

    // Marks the report entry while the stored version name differs from the installed one
    public void checkLocalVersion(ViewUpdater called) {
        String localVersion = CommonUtils.getStringPref(context, "localVerName", "LiteVr");
        // A missing or empty stored name, as before the report page has ever been opened, counts
        // as changed and shows the report dot.
        if (localVersion == null || CommonUtils.isStringEmpty(localVersion)) {
            called.showProgress(5);
            setLocalVersionChanged(true);
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
                String nowName = packageInfo.versionName;
                // For example, stored "1.0" and installed "1.1" show the dot, and the early return
                // keeps the flag true. Equal names clear the dot and fall through to set the flag
                // to false, as a failed package lookup also does without touching the dot.
                if (!localVersion.equals(nowName)) {
                    called.showProgress(5);
                    setLocalVersionChanged(true);
                    return;
                } else {
                    called.setVisibility(5);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            setLocalVersionChanged(false);
        }
    }

    public void loadUserAvatar(ImageLoader imageLoader) {
        String loadCover = null;
        // The avatar source is the current user's cover, falling back to its path. With no user or
        // both values empty, the default account icon is shown instead.
        VideoHistory videoHistory = PlayerPrefs.getCurrentUser(context);
        if (videoHistory != null) {
            loadCover = videoHistory.getCover();
            if (CommonUtils.isStringEmpty(loadCover)) {
                loadCover = videoHistory.getPath();
            }
        }
        if (!CommonUtils.isStringEmpty(loadCover) && videoHistory != null) {
            FrescoImageLoader loader = FrescoImageLoader.getInstance(context);
            loader.fetchBitmap(context, loadCover, new FrescoImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap) {
                    // On success, a load result of 0 is reported, the bitmap is cropped round to
                    // the user icon size, and it is pushed to the view.
                    AnalyticsReporter.avatarLargeLoad(Youku.getInstance(), 0);
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(),
                            BitmapUtils.cropRoundedBitmap(context, bitmap,
                                    (int) context.getResources().getDimension(R.dimen.user_icon_width),
                                    (int) context.getResources().getDimension(R.dimen.user_icon_height)));
                    view.showImage(bitmapDrawable);
                }

                @Override
                public void onFailure() {
                    // On failure, a load result of 1 is reported, plus a network request report
                    // only when on Wi-Fi or mobile data. The view is not updated, so the previous
                    // icon stays.
                    AnalyticsReporter.avatarLargeLoad(Youku.getInstance(), 1);
                    if (CommonUtils.isWifiConnected(Youku.getInstance())) {
                        AnalyticsReporter.imageRequestWifi(Youku.getInstance(), false, 3);
                    } else if (CommonUtils.isMobileConnected(Youku.getInstance())) {
                        AnalyticsReporter.imageRequestWwan(Youku.getInstance(), false, 3);
                    }
                }
            }, 3);
        } else {
            view.showImage(context.getResources().getDrawable(R.mipmap.ic_account_circle_black_48dp));
        }
        // The name (url; the title holds the user id) is shown even when the icon falls back;
        // tourist text appears only with no current user.
        if (videoHistory != null) {
            view.showText(videoHistory.getUrl());
        } else {
            String initUser = context.getString(R.string.tourist_mode);
            view.showText(initUser);
        }
    }

    public void loadVrViewerName() {
        String category = CommonUtils.getStringPref(context, "vrViewerCategory", "LiteVr");
        String vrViewerName = CommonUtils.getStringPref(context, "vrViewerName", "LiteVr");
        // The stored viewer name is shown only when the registry accepts the stored category and
        // name pair; otherwise the default device name string is shown.
        if (VrDeviceRegistry.isSupported(category, vrViewerName)) {
            view.showMessage(vrViewerName);
        } else {
            String defauName = context.getString(R.string.cardboard_select_default_device_name);
            view.showMessage(defauName);
        }
    }
}
