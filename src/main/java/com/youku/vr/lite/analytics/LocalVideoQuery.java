/*
 * Reads the video rows of external storage from the MediaStore, newest added first, and turns each
 * row into a LocalVrVideoInfo in one list.
 */
package com.youku.vr.lite.analytics;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import com.youku.vr.lite.model.LocalVrVideoInfo;

import java.util.ArrayList;

/**
 * The local videos that the MediaStore knows, newest first, as the local list shows them.
 */
public class LocalVideoQuery {

    public static ArrayList<LocalVrVideoInfo> listLocalVideos(Context context) {
        ArrayList<LocalVrVideoInfo> videos = new ArrayList<>();
        // The getters below read by position, so this projection order fixes the meaning of
        // indexes 0 to 5; reordering it means renumbering them.
        String[] columns = {MediaColumns.DATA, MediaColumns.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED,
                MediaColumns.WIDTH, MediaColumns.HEIGHT, MediaColumns.DURATION};
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list rather than an exception.
        if (cursor == null) {
            return videos;
        }
        // The finally block closes the cursor even when a getter throws, so no cursor is left
        // open.
        try {
            while (cursor.moveToNext()) {
                LocalVrVideoInfo video = new LocalVrVideoInfo();
                video.filePath = cursor.getString(0);
                video.fileName = cursor.getString(1);
                video.addDate = cursor.getLong(2);
                video.width = cursor.getInt(3);
                video.height = cursor.getInt(4);
                video.duration = cursor.getLong(5);
                videos.add(video);
            }
        } finally {
            cursor.close();
        }
        return videos;
    }
}
