/*
 * Shows an app-update dialog and, when the user taps download, fetches the new APK through the
 * system DownloadManager. The constructor builds and shows the dialog at once. onClick notifies
 * the UpdateListener, logs the choice and dismisses the dialog, and on download calls
 * startDownload. startDownload either installs an APK already on disk, warns that the same version
 * is still downloading, or enqueues a Wi-Fi-only download. It records the download id and version
 * in the "LiteVr" preferences so a repeat tap is caught.
 */
package com.youku.vr.lite.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.baseproject.Utils.ToastHelper;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.model.UpdateInfo;

import java.io.File;

public class UpdateDialog implements View.OnClickListener {
    private UpdateListener listener;
    private UpdateInfo updateInfo;
    private AlertDialog dialog;

    /**
     * The dialog is shown from the constructor, so updateInfo and listener must be set before
     * showDialog reads them.
     */
    public UpdateDialog(@NonNull Activity activity, UpdateInfo updateInfo, UpdateListener listener){
        this.updateInfo = updateInfo;
        this.listener = listener;
        showDialog(activity);
    }

    private void showDialog(Activity activity) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View v = activity.getLayoutInflater()
                .inflate(R.layout.dialog_update, null);
        builder.setView(v);
        v.findViewById(R.id.download_text).setOnClickListener(this);
        v.findViewById(R.id.ignore_text).setOnClickListener(this);
        final TextView contentText = (TextView) v.findViewById(R.id.update_content_text);
        contentText.setText(updateInfo.getText());
        final TextView titleText = (TextView) v.findViewById(R.id.update_title);
        // The title is the update_text_title string followed directly by the version, with no
        // separator added.
        titleText.setText(activity.getResources().getString(R.string.update_text_title) + updateInfo.getVersion());
        dialog = builder.show();
        // The width is applied after show() returns, once the dialog window exists.
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        if (lp != null) {
            lp.width = (int) activity.getResources().getDimension(R.dimen.update_dialog_width);
            dialog.getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.ignore_text){
            if(listener != null){
                // The listener is told first; analytics logs true for an ignored update.
                listener.onIgnore(updateInfo.getVersion());
            }
            AnalyticsReporter.autoUpdate(v.getContext(), true);
            if(dialog != null){
                dialog.dismiss();
            }
        }else if(v.getId() == R.id.download_text){
            if(listener != null){
                // The listener gets the URL before the download starts; analytics logs false for
                // this choice.
                listener.onDownload(updateInfo.getUrl());
            }
            AnalyticsReporter.autoUpdate(v.getContext(), false);
            startDownload(v.getContext(), updateInfo.getUrl(), updateInfo.getVersion());
            if(dialog != null){
                dialog.dismiss();
            }
        }
    }

    private void startDownload(Context context, String url, String version) {

        final String storageState = Environment.getExternalStorageState();

        // If external storage is not mounted, nothing happens and no message is shown, though the
        // dialog is still dismissed.
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            android.app.DownloadManager downloadManager = null;
            String destFileName = CommonUtils.getApkUri(context, version);
            // The APK for this version is already on disk: install it directly
            if (destFileName.startsWith("file:/")) {
                // Strips the "file:/" prefix to get the path that is checked for an existing file.
                String uri = destFileName.substring("file:/".length());
                File file = new File(uri);
                if (file != null && file.exists()) {
                    String destinationUri = CommonUtils.getApkUri(context, version);
                    CommonUtils.installApk(context, destinationUri);
                    return;
                }
            }
            // A download of the same version is still running
            String downloadedVersion = CommonUtils.getStringPref(
                    context, "apk_download_version", "LiteVr");
            // The saved version is written on each enqueue below. For example, a first tap for
            // version 2.0 stores "2.0", so a second tap only shows update_text_downloading.
            if (downloadedVersion != null && downloadedVersion.equals(version)) {
                String prompt = context.getResources().getString(R.string.update_text_downloading);
                ToastHelper.show(context, prompt, Toast.LENGTH_SHORT);
            } else {
                ToastHelper.show(context, context.getString(R.string.update_text_toast), Toast.LENGTH_SHORT);
                String fileName = CommonUtils.getApkFileName(context, version);

                Uri resource = Uri.parse(url);
                android.app.DownloadManager.Request request = new android.app.DownloadManager
                        .Request(resource);
                // The download is limited to Wi-Fi, so on mobile data it stays queued.
                request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI);
                MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
                request.setShowRunningNotification(true);
                request.setVisibleInDownloadsUi(true);
                request.setTitle(fileName);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                downloadManager = (android.app.DownloadManager) context.getSystemService(Context
                        .DOWNLOAD_SERVICE);
                long dowloadId = downloadManager.enqueue(request);
                // The id and version are saved only after enqueue succeeds, and both go under the
                // same "LiteVr" preference name.
                CommonUtils.saveLong(context, "apk_download_id", dowloadId, "LiteVr");
                CommonUtils.saveString(context, "apk_download_version", version,
                        "LiteVr");
            }
        }
    }

    /**
     * Both callbacks run before the analytics and download steps in onClick.
     */
    public interface UpdateListener<T>{
        void onIgnore(String version);
        void onDownload(String url);
    }
}
