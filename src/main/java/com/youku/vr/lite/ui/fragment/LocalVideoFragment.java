/*
 * Shows the videos found on the device in a selectable list and lets the user mark and remove
 * them. When content is inflated, one background task fills localVideos through LocalVideoQuery
 * and hands that list to the adapter. At the same time a media scanner connection walks external
 * storage and submits video files the media provider does not know yet; if it submitted any, it
 * reruns the load. Selection lives in the adapter's selectedVideos, and changes of edit mode or
 * list content are reported to a SelectionListener, taken from the constructor or else from the
 * hosting context, while the scanner is released in onDestroyView.
 */
package com.youku.vr.lite.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.analytics.LocalVideoQuery;
import com.youku.vr.localvideo.LocalVideoUtils;
import com.youku.vr.lite.model.LocalVrVideoInfo;
import com.youku.vr.lite.ui.adapter.LocalVideoAdapter;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

/**
 * This fragment contains local videos
 */
public class LocalVideoFragment extends SelectableListFragment {
    /**
     * Result of the last load; scanLocalVideos replaces this reference rather than refilling it,
     * so each load hands the adapter a new list object.
     */
    ArrayList<LocalVrVideoInfo> localVideos = new ArrayList<>();
    LocalVideoAdapter adapter;
    /**
     * Bound scanner connection, or null before the first scan and after the view is destroyed.
     */
    MediaScanner mediaScanner;

    /**
     * Receives edit-mode and selection events; it may stay null, so each use is guarded.
     */
    SelectionListener callback;

    /**
     * Default Constructor
     */
    public LocalVideoFragment() {
    }

    /**
     * Creates a new instance of local video fragment, with a callback implementation
     */
    public LocalVideoFragment(SelectionListener callback) {
        this();
        this.callback = callback;
    }

    /**
     * Rebuilt by the system with the default constructor, as after a recreation, the fragment
     * reports to its activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener passed to the constructor wins; the host context is used only when none was
        // given.
        if (callback == null && context instanceof SelectionListener) {
            callback = (SelectionListener) context;
        }
    }

    @Nullable
    @Override
    public void inflateContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.inflateContent(inflater, container, savedInstanceState);

        // The adapter is attached before either background job starts, so their results have a
        // list to land in.
        initAdapter();

        onRetry(); // loads videos asynchronously
        scanMediaStorage(); // scans data on SD card asynchronously

        // The listener only forwards to the default behavior and adds no handling of its own.
        addScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Releases the scanner service bound through the application context, which would
        // otherwise outlive the view.
        if (mediaScanner != null) {
            mediaScanner.disconnect();
            mediaScanner = null;
        }
        super.onDestroyView();
    }

    @Override
    public void selectAll() {
        // Empties the selection, resets the shown count to 0 and redraws the full list, so
        // afterwards nothing is marked.
        adapter.selectedVideos.clear();
        showProgress(0);
        adapter.setVideos(localVideos);
    }

    @Override
    public void deselectAll() {
        if (adapter.selectedVideos != null || adapter.selectedVideos.size() > 0) {
            adapter.selectedVideos.clear();
        }
        // Replaces any prior selection with every loaded video, so the shown count equals the list
        // size; for example, 5 loaded videos show a count of 5.
        adapter.selectedVideos.addAll(localVideos);
        showProgress(adapter.selectedVideos.size());
        adapter.setVideos(localVideos);

    }

    /**
     * Remove selected videos from local video list
     */
    @Override
    public void deleteSelected() {
        if (adapter.selectedVideos != null && adapter.selectedVideos.size() > 0) {
            // Runs from the last index down, so if the adapter removes the row at i, the positions
            // of entries still to be checked stay unchanged.
            for (int i = localVideos.size() - 1; i >= 0; i--) {
                if (adapter.selectedVideos.contains(localVideos.get(i))) {
                    adapter.deleteVideo(localVideos.get(i), i);
                }
            }
            // The selection is cleared, a fresh background load starts, and reloadVideos leaves
            // edit mode at once without waiting for that load.
            adapter.selectedVideos.clear();
            onRetry();
            reloadVideos();
        }
    }

    /**
     * Leaves edit mode of the adapter and resets the selection count
     */
    public void hideView() {
        if (callback != null) {
            callback.onEditModeChanged(true);
        }
        showProgress(0);
        adapter.exitEditMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Starts selecting videos for delete, as a long press on one does.
     */
    public void enterEditMode() {
        adapter.setEditMode(true);
    }

    /**
     * Toggles bottom bar for edit local videos
     */
    @Override
    public void toggleBottomBar() {
        super.toggleBottomBar();

        // If the bar is now hidden, the selection is cleared through selectAll; the listener then
        // gets false in either case.
        if (!isBottomBarVisible()) {
            selectAll();
        }

        if (callback != null) {
            callback.onEditModeChanged(false);
        }
    }

    @Override
    public boolean isAllSelected() {
        // The selectedCount > 0 test keeps an empty list from counting as fully selected, since 0
        // == 0 would pass on its own.
        return selectedCount > 0 && selectedCount == localVideos.size();
    }

    @Override
    public void onRetry() {
        // Each call starts a new task, so overlapping calls may finish in any order and the last
        // to finish decides what the adapter shows.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Runs the query off the main thread; the result lands in localVideos and the
                // return value is unused.
                scanLocalVideos();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // A non-empty result hides the empty view and reports true with 1; an empty or
                // null list shows the empty view with argument 4 and reports false with 1.
                if (localVideos != null && localVideos.size() > 0) {
                    LocalVideoFragment.this.hideEmptyView();
                    if (callback != null) {
                        callback.onSelectionChanged(true, 1);
                    }
                    if (adapter != null) {
                        adapter.setVideos(localVideos);
                    } else {
                        // The adapter may be missing here, so it is created before the list is
                        // set.
                        initAdapter();
                        if (localVideos != null) {
                            adapter.setVideos(localVideos);
                        }
                    }
                } else {
                    LocalVideoFragment.this.showEmptyView(4);
                    if (callback != null) {
                        callback.onSelectionChanged(false, 1);
                    }
                }
            }
        }.execute();
    }

    private void initAdapter() {
        adapter = new LocalVideoAdapter(this);
        setAdapter(adapter);
    }

    /**
     * Loads the local videos
     */
    public ArrayList<LocalVrVideoInfo> scanLocalVideos() {
        // Once the fragment is detached, returns null and leaves localVideos as it was, which can
        // happen when the background task outlives the activity.
        if (getActivity() == null) {
            return null;
        }
        ArrayList<LocalVrVideoInfo> videos = LocalVideoQuery.listLocalVideos(getActivity());
        // The old list is emptied before the reference is swapped, so anything still holding the
        // previous list object sees it empty.
        localVideos.clear();
        localVideos = videos;
        return videos;
    }

    /**
     * Scans data on SD card, and insert those unknown videos to MediaStore.
     */
    private void scanMediaStorage() {
        if (getActivity() == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 19) { // From KITKAT on, use MediaScanner to scan sdcard
            MediaScanListener listener = new MediaScanListener();

            // Drops any earlier connection first, so only one scanner is bound at a time.
            if (mediaScanner != null) {
                mediaScanner.disconnect();
                mediaScanner = null;
            }
            mediaScanner = new MediaScanner(getActivity().getApplicationContext(), listener);
            mediaScanner.connect();

            // Also asks the system by broadcast to scan the storage root, alongside the directory
            // walk that starts once the scanner connects.
            Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            broadcastIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            getActivity().sendBroadcast(broadcastIntent);
        } else { // BEFORE KITKAT, use broadcast to trigger media scan
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())));
        }
    }

    public void reloadVideos() {
        // Reports true, clears the selection, then hideView reports true again, resets the count
        // and takes the adapter out of edit mode.
        if (callback != null) {
            callback.onEditModeChanged(true);
        }
        selectAll();
        hideView();
    }

    public void cancelSelection() {
        if (callback != null) {
            callback.onEditModeChanged(false);
        }
        adapter.setEditMode(true);
    }

    /**
     * Both client callbacks are empty; completion is handled by the task that MediaScanner starts
     * itself.
     */
    class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

        @Override
        public void onMediaScannerConnected() {

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
        }
    }

    class MediaScanner extends MediaScannerConnection {

        /**
         * Set on the background thread when at least one file was submitted; read and reset in
         * onPostExecute on the main thread.
         */
        boolean needsRescan = false;

        public MediaScanner(Context context, MediaScannerConnectionClient client) {
            super(context, client);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The walk starts only after the service is bound, since scanFile needs a live
            // connection.
            super.onServiceConnected(name, service);
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    File sdcard = Environment.getExternalStorageDirectory();
                    scanDirectory(sdcard);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Reloads only when files were submitted; for example, a walk that submits 2
                    // unknown videos sets the flag once and triggers a single onRetry.
                    if (needsRescan) {
                        onRetry();
                        needsRescan = false;
                    }
                    super.onPostExecute(aVoid);
                }
            }.execute();
        }

        /**
         * Recursive walk that does all its work inside the listFiles filter callback; the returned
         * array is discarded.
         */
        private void scanDirectory(File dir) {
            dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Matches nothing once the fragment is detached, which also stops the descent
                    // into subdirectories.
                    if (getActivity() == null) {
                        return false;
                    }
                    // Video files whose path differs from the download directory are checked
                    // against the media provider, and unknown ones are submitted only while
                    // connected.
                    if (LocalVideoUtils.isVideoFile(pathname)
                            && !pathname.getPath().equals(CommonUtils.getDownloadDir(getActivity().getApplicationContext()))) {
                        if (!LocalVideoUtils.isVideoInMediaProvider(getActivity(), Uri.parse(pathname.getPath()))) {
                            if (isConnected()) {
                                scanFile(pathname.getPath(), null);
                                needsRescan = true;
                            }
                        }
                        return true;
                    } else if (pathname.isDirectory()) {
                        scanDirectory(pathname);
                    }
                    return false;
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            super.onServiceDisconnected(name);
        }
    }

}
