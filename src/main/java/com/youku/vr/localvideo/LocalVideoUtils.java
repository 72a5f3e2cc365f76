/*
 * Collects local video entries from Android's MediaStore and reports them to a caller as a JSON
 * string. startScan records the activity, extension filter and callback. It then either reads
 * MediaStore at once on a background task or, when SD-card support is on and the API level is 19
 * or higher, binds a MediaScannerConnection. That connection's onServiceConnected walks external
 * storage, queues unindexed video files for scanning and then reads MediaStore. Both paths finish
 * on the main thread by clearing the scanning flag, passing LocalVideosResult's JSON to the
 * callback, dropping the connection and forgetting the activity; the static helpers query or
 * delete MediaStore rows for single files.
 */
package com.youku.vr.localvideo;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取本地视频数据
 *
 */
public class LocalVideoUtils {

	private static final String TAG = "LocalVideoUtils";
	/**
	 * One shared instance, also reached by LocalVideosResult for its permission check, so the
	 * activity held here affects that check.
	 */
	private static LocalVideoUtils instance;
	/**
	 * Replaced wholesale by the background read; becomes null when getLocalVideosFromMediaStore
	 * returns null, which LocalVideosResult treats like an empty list.
	 */
	private List<LocalVideoInfo> mLocalVideos = new ArrayList<LocalVideoInfo>();
	private boolean mScanning;
	private boolean mHasFinishScan;
	/**
	 * Extensions to exclude, compared case-insensitively including the leading dot, e.g. ".avi";
	 * null or empty excludes nothing.
	 */
	private List<String> mFilterType;

	/**
	 * Held only while a scan runs; once cleared, MediaStore reads return null and checkPermission
	 * returns false.
	 */
	private Activity mActivity;
	private CallMethod.Callback callback;

	public static final int SCAN_STATE_NOT = 0;
	public static final int SCAN_STATE_COMPLETE = 1;
	public static final int SCAN_STATE_SCANNING = 2;
	public static final int SCAN_STATE_NO_PERMISSION = 3;

	/**
	 * Created lazily on the first call.
	 */
	public static LocalVideoUtils getInstance() {
		if (instance == null) {
			instance = new LocalVideoUtils();
		}
		return instance;
	}

	/**
	 * 是否扫描完成
	 * 
	 * @return the mHasFinishScan
	 */
	public boolean ismHasFinishScan() {
		return mHasFinishScan;
	}

	/**
	 * 是否扫描中
	 * 
	 * @return the mScanning
	 */
	public boolean ismScanning() {
		return mScanning;
	}

	/**
	 * 扫描状态
	 */
	private int scanState = SCAN_STATE_NOT;

	/**
	 * 视频列表
	 * 
	 * @return the mLocalVideos
	 */
	public String getmLocalVideos() {
		// Builds a fresh JSON string from the current list on each call; after a scan has ended
		// the activity is already cleared, so an empty list is reported with code -1.
		return new LocalVideosResult(mLocalVideos).toString();
	}

	private Connection mConnection;

	/**
	 * 开始扫描
	 * 
	 * @param activity
	 * @param callback
	 * @param supportSDCard
	 */
	public void startScan(Activity activity, List<String> filterType,
			CallMethod.Callback callback, boolean supportSDCard) {
		// Returns before anything is stored, so the given callback is never invoked.
		if (activity == null)
			return;
		this.callback = callback;
		mActivity = activity;
		// Flags are set before any background work so ismScanning reports true immediately.
		mScanning = true;
		mHasFinishScan = false;
		mFilterType = filterType;
		if (supportSDCard) {
			Context context = mActivity.getApplicationContext();
			if (Build.VERSION.SDK_INT >= 19) {
				Client client = new Client();
				// An earlier connection is disconnected first so only one is held, and that one is
				// later disconnected in onPostExecute.
				if (mConnection != null) {
					mConnection.disconnect();
					mConnection = null;
				}
				mConnection = new Connection(context, client);
				// For this path the MediaStore read starts from Connection.onServiceConnected, so
				// results arrive only after the scanner service binds.
				mConnection.connect();
				// Also asks the system scanner, by broadcast, to scan the storage root alongside
				// the per-file scans queued by scanFiles.
				Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				scanner.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
				activity.sendBroadcast(scanner);
			} else {
				// Below API 19 the whole external storage is announced as mounted to prompt a
				// system rescan.
				activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			}
		}
		if (!supportSDCard || Build.VERSION.SDK_INT < 19) {
			// Without SD card support, or below API 19 after the mount broadcast, the existing
			// MediaStore rows are read as they are, without waiting for a rescan.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						mLocalVideos = getLocalVideosFromMediaStore();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Runs on the main thread after the read, whether or not it threw.
					mScanning = false;
					mHasFinishScan = true;
					// The JSON is built before mActivity is cleared below, so LocalVideosResult's
					// permission check still sees the activity.
					if (callback != null) {
						LocalVideosResult lvr = new LocalVideosResult(mLocalVideos);
						callback.result(lvr.toString());
					}
					if (mConnection != null) {
						mConnection.disconnect();
						mConnection = null;
					}
					// Releases the activity reference until the next startScan.
					if (mActivity != null) {
						mActivity = null;
					}
					super.onPostExecute(result);
				}

			}.execute();
		}
	}

	/**
	 * Supplies the client that MediaScannerConnection requires, with no-op callbacks; nothing here
	 * waits on onScanCompleted.
	 */
	class Client implements MediaScannerConnection.MediaScannerConnectionClient {

		@Override
		public void onMediaScannerConnected() {
		}

		@Override
		public void onScanCompleted(String path, Uri uri) {
		}

	}

	class Connection extends MediaScannerConnection {

		public Connection(Context context, MediaScannerConnectionClient client) {
			super(context, client);
		}

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			super.onServiceConnected(className, service);
			// The walk and the query run off the main thread, and only once the service is bound,
			// because scanFile needs a connected service.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					try {
						File rootFile = Environment.getExternalStorageDirectory();
						scanFiles(rootFile);
						mLocalVideos = getLocalVideosFromMediaStore();
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Same completion steps as the direct path in startScan, including building
					// the JSON before mActivity is cleared.
					mScanning = false;
					mHasFinishScan = true;
					if (callback != null) {
						LocalVideosResult lvr = new LocalVideosResult(mLocalVideos);
						callback.result(lvr.toString());
					}
					if (mConnection != null) {
						mConnection.disconnect();
						mConnection = null;
					}
					if (mActivity != null) {
						mActivity = null;
					}
					super.onPostExecute(result);
				}

			}.execute();
		}

		/**
		 * listFiles is used only for its filter's side effects and its returned array is ignored.
		 * Directories are recursed into, video files are handled without descending, and other
		 * files are rejected.
		 */
		private void scanFiles(File rootFile) {
			rootFile.listFiles(new FileFilter() {

				@Override
				public boolean accept(File file) {
					// Once mActivity is cleared, the filter neither queues scans nor recurses.
					if (mActivity != null) {
						if (isVideoFile(file)) {
							// Queues only files MediaStore does not already list, and only while
							// the connection is bound. The plain path goes into
							// isVideoInMediaProvider's suffix match, e.g.
							// "/storage/emulated/0/a.mp4" matches rows whose DATA ends with it. A
							// null MIME type lets the scanner infer the type from the extension.
							if (!isVideoInMediaProvider(mActivity, Uri.parse(file.getPath())) && isConnected()) {
								scanFile(file.getPath(), null);
							}
							return true;
						} else if (file.isDirectory()) {
							scanFiles(file);
						}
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

	/**
	 * 从扫描出的MediaStore信息表中读取相关视频信息
	 */
	public ArrayList<LocalVideoInfo> getLocalVideosFromMediaStore() {
		Cursor mCursor = null;
		try {
			// The caller stores this null into mLocalVideos.
			if (mActivity == null) {
				return null;
			}
			ArrayList<LocalVideoInfo> videoList = new ArrayList<LocalVideoInfo>();
			Context context = mActivity.getApplicationContext();
			String[] mCursor_cols = { MediaColumns.DURATION, MediaColumns.DISPLAY_NAME, MediaColumns.DATA,
					MediaStore.Video.Media.DATE_ADDED, MediaColumns._ID, MediaColumns.SIZE, MediaColumns.WIDTH,
					MediaColumns.HEIGHT };
			// Sorted by DATE_ADDED ascending; the loop below walks from the last row backwards, so
			// the list comes out newest first.
			mCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mCursor_cols,
					null, null, MediaStore.Video.Media.DATE_ADDED);
			// A null cursor yields an empty list, unlike the null returned when there is no
			// activity or an outer failure occurs.
			if (mCursor == null)
				return videoList;
			try {
				// On an empty cursor moveToLast fails and the column read in addVideoInfo throws;
				// the inner catch then returns the still-empty list.
				mCursor.moveToLast();
				// 获取信息
				addVideoInfo(mCursor, videoList);
				while (mCursor.moveToPrevious()) {
					addVideoInfo(mCursor, videoList);
				}
				return videoList;
			} catch (Exception e) {
				// An exception partway through returns the rows collected so far.
				return videoList;
			} finally {
				if (mCursor != null) {
					mCursor.close();
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Reads the row at the cursor's current position; rows whose extension matches mFilterType are
	 * skipped.
	 */
	private void addVideoInfo(Cursor cursor, ArrayList<LocalVideoInfo> videoList) {
		String videoName = cursor.getString(cursor.getColumnIndex(MediaColumns.DISPLAY_NAME));
		if (filterByName(videoName)) {
			return;
		}
		LocalVideoInfo video = new LocalVideoInfo();
		video.setVideoName(videoName);
		video.setVideoPath(cursor.getString(cursor.getColumnIndex(MediaColumns.DATA)));
		video.setVideoAddDate(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
		video.setVideoWidth(cursor.getInt(cursor.getColumnIndex(MediaColumns.WIDTH)));
		video.setVideoHeight(cursor.getInt(cursor.getColumnIndex(MediaColumns.HEIGHT)));
		video.setVideoDuration(cursor.getLong(cursor.getColumnIndex(MediaColumns.DURATION)));
		videoList.add(video);
	}

	/**
	 * 删除MediaProvider中的记录：根据视频文件所在路径从MediaProvider中删除相应的记录
	 * 
	 * @param context
	 * @param path
	 * @return
	 */
	public static boolean deleteVideoMediaInfo(Context context, String path) {
		// Matches DATA exactly; returns true when at least one row was deleted.
		String columnName = MediaStore.Video.Media.DATA;
		String args[] = { path };
		int count = context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				columnName + " = ?", args);
		return count > 0;
	}

	/**
	 * 根据视频文件的路径从MediaProvider中获取标题名称或者显示文件名
	 * 
	 * @param context
	 * @return
	 */
	public static String getTitleFromMediaData(Context context, Uri uri) {
		Cursor cursor = null;
		String title = null;
		try {
			String selection = MediaStore.Video.Media.DATA + " LIKE '%"
					+ Uri.decode(uri.toString()).replaceAll("'", "''").replaceFirst("file:///", "") + "'";
			String[] projection = { MediaStore.Video.Media.TITLE };
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, null);
			title = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return title;
	}

	/**
	 * 根据视频文件的路径从MediaProvider中获取时长
	 * 
	 * @param context
	 * @return
	 */
	public static double getDurationFromMediaData(Context context, Uri uri) {
		Cursor cursor = null;
		double duration = 0;
		try {
			String selection = MediaStore.Video.Media.DATA + " LIKE '%"
					+ Uri.decode(uri.toString()).replaceAll("'", "''").replaceFirst("file:///", "") + "'";
			String[] projection = { MediaStore.Video.Media.DURATION };
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, null);
			// The long duration is widened to double; 0 when no row matches or the query throws
			// SQLiteException.
			duration = cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return duration;
	}

	/**
	 * 根据uri从MediaProvider中获取获取时长
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static double getDurationFromDisplayName(Context context, Uri uri) {
		Cursor cursor = null;
		double duration = 0;
		try {
			String[] projection = { MediaStore.Video.Media.DURATION };
			// Queries the given content URI directly rather than matching by path; an
			// IllegalArgumentException from the resolver is also caught, leaving 0.
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			duration = cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : 0;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return duration;
	}

	/**
	 * 根据视频文件的路径从MediaProvider中获取标题名称或者显示文件名
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getTitleFromDisplayName(Context context, Uri uri) {
		Cursor cursor = null;
		String title = null;
		try {
			String[] projection = { MediaStore.Video.Media.TITLE };
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			// Null when the URI yields no row or the query throws SQLiteException.
			title = cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return title;
	}

	/**
	 * 根据视频文件的路径从MediaProvider中获取文件名
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getTitleFromData(Context context, Uri uri) {
		Cursor cursor = null;
		String title = null;
		try {
			String[] projection = { MediaStore.Video.Media.DATA };
			cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// Keeps only the last name component of the stored path, e.g.
				// "/sdcard/Movies/clip.mp4" gives "clip.mp4"; any exception yields null.
				File file = new File(cursor.getString(0));
				title = file.getName();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return title;
	}

	/**
	 * 从uri的最后一段路径中获取文件名
	 * 
	 * @param uri
	 * @return
	 */
	public static String getTitleFromUri(Uri uri) {
		String lastPathSegment = uri.getLastPathSegment();
		// Percent-escapes in the last segment are decoded.
		String title = Uri.decode(lastPathSegment);
		return title;
	}

	/**
	 * 判断视频文件是否存在于MediaProvider中
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static boolean isVideoInMediaProvider(Context context, Uri uri) {
		if (context == null) {
			return false;
		}
		Cursor cursor = null;
		try {
			// Same suffix LIKE selection as getTitleFromMediaData; any matching row counts as
			// present, and an SQLiteException counts as absent.
			String selection = MediaStore.Video.Media.DATA + " LIKE '%"
					+ Uri.decode(uri.toString()).replaceAll("'", "''").replaceFirst("file:///", "") + "'";
			String[] projection = { MediaStore.Video.Media.TITLE };
			cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
					selection, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * 是否为视频文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean isVideoFile(File file) {
		String name = file.getName();
		// The extension runs from the last dot, including it, and is compared case-insensitively,
		// so "trip.final.MKV" yields ".MKV" and matches; names with no dot are not videos.
		int index = name.lastIndexOf('.');
		if (index != -1) {
			String type = name.substring(index);
			if (type.equalsIgnoreCase(".mp4") || type.equalsIgnoreCase(".3gp") || type.equalsIgnoreCase(".wmv")
					|| type.equalsIgnoreCase(".ts") || type.equalsIgnoreCase(".rmvb") || type.equalsIgnoreCase(".mov")
					|| type.equalsIgnoreCase(".m4v") || type.equalsIgnoreCase(".avi") || type.equalsIgnoreCase(".m3u8")
					|| type.equalsIgnoreCase(".3gpp") || type.equalsIgnoreCase(".3gpp2") || type.equalsIgnoreCase(".mkv")
					|| type.equalsIgnoreCase(".flv") || type.equalsIgnoreCase(".divx") || type.equalsIgnoreCase(".f4v")
					|| type.equalsIgnoreCase(".rm") || type.equalsIgnoreCase(".asf") || type.equalsIgnoreCase(".ram")
					|| type.equalsIgnoreCase(".mpg") || type.equalsIgnoreCase(".v8") || type.equalsIgnoreCase(".swf")
					|| type.equalsIgnoreCase(".m2v") || type.equalsIgnoreCase(".asx") || type.equalsIgnoreCase(".ra")
					|| type.equalsIgnoreCase(".ndivx") || type.equalsIgnoreCase(".xvid")) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 过滤文件
	 * 
	 * @param videoName
	 * @return
	 */
	private boolean filterByName(String videoName) {
		if (mFilterType == null || mFilterType.size() <= 0) {
			return false;
		}

		// With [".avi"], "clip.AVI" gives ".AVI" and is filtered out; a name with no dot is kept.
		int index = videoName.lastIndexOf('.');
		if (index != -1) {
			String type = videoName.substring(index);
			for (int i = 0; i < mFilterType.size(); i++) {
				if (type.equalsIgnoreCase(mFilterType.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 检查系统权限，权限被禁止了。返回false
	 * 
	 * @param permission
	 * @return
	 */
	public boolean checkPermission(String permission) {
		// False with no activity or on any exception; true only when PackageManager reports
		// PERMISSION_GRANTED for this app's package.
		boolean result = false;
		if (mActivity != null) {
			try {
				String pkgName = mActivity.getApplication().getPackageName(); // current
																				// app
				int hasPermission = mActivity.getApplication().getPackageManager()
						.checkPermission(permission, pkgName);
				result = hasPermission == PackageManager.PERMISSION_GRANTED;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
