/*
 * Keeps a splash image's settings in the LiteVr SharedPreferences and the image itself in a file
 * in the app cache directory. fetchSplashConfig asks SplashInteractor for the backend config. The
 * response handler stores the show flag, the time window and an optional button action, then
 * queues a background download of the first picture to splashPath. isSplashVisible, reached
 * through refreshSplash, answers only from those stored values and whether the file exists, and
 * loadSplashBitmap decodes that same file. The download runs in an AsyncTask that first deletes
 * the old file, so the image from a given fetch may not be on disk yet when refreshSplash returns.
 */
package com.youku.vr.lite.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.youku.vr.baseproject.Utils.AppConfig;
import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.interactor.SplashInteractor;
import com.youku.vr.lite.service.callback.ResponseCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class SplashManager {
	
	/**
	 * Used for preferences and handed to SplashInteractor; it is kept for the life of the object.
	 */
	Context context;
	
	/**
	 * One fixed path shared by the download, delete, visibility check and decode; each new
	 * download overwrites it.
	 */
	private static final String splashPath = AppConfig.cacheDirPath + "/ShowSplash.png";
	
	public SplashManager(Context context) {
		this.context = context;
	}
	
	/**
	 * get config from backend
	 * return whether show splash or not
	 * */
	public boolean refreshSplash() {
		// The check runs right after fetchBootstrap returns, so it sees whatever the prefs and the
		// file hold at that moment, which may still be data from an earlier fetch.
		fetchSplashConfig();
		return isSplashVisible();
	}
	
	/**
	 * True only when a picture URL is stored, isShow is true, the current time is strictly between
	 * the stored start and end, and the image file exists. The timestamps are read as milliseconds
	 * since the epoch through new Date(long).
	 */
	private boolean isSplashVisible() {
		boolean splashVisible = false;
		String picUrl = CommonUtils.getStringPref(context, "picUrl", "LiteVr");
		if (!TextUtils.isEmpty(picUrl)) {
			if(CommonUtils.getBooleanPref(context, "isShow", "LiteVr")) {
				long stmp = CommonUtils.getLongPref(context, "startTimestamp", "LiteVr");
				long etmp = CommonUtils.getLongPref(context, "endTimestamp", "LiteVr");
				if(!isOutsidePeriod(new Date(stmp), new Date(etmp))) {
					File imgFile = new File(splashPath); 
					if(imgFile.exists())  {
						splashVisible = true;
					}
				}
			} 
		}
		return splashVisible;
	}
	
	public void fetchSplashConfig() {
		SplashInteractor splashInteractor = new SplashInteractor(context, new ResponseCallback() {

			@Override
			public void onResponse(Object response) {
				handleSplashResponse((JSONObject)response);
			}

			@Override
			public void onErrorResponse(int errorCode, String errorMsg) {
			}
			
			public void handleSplashResponse(JSONObject jsonResponse) {
	            // isShow, startTimestamp and endTimestamp must be present. fastjson returns boxed
	            // values here, and unboxing a missing one throws NullPointerException.
	            boolean isShow = jsonResponse.getBoolean("isShow");
	            JSONArray picUrls = jsonResponse.getJSONArray("picUrls");
	            long startTimestamp = jsonResponse.getLong("startTimestamp");
	            long endTimestamp = jsonResponse.getLong("endTimestamp");
	            JSONObject buttonJson = jsonResponse.getJSONObject("action");
	            // The action fields are saved only when an action object is present; otherwise the
	            // previously saved action, actionData and url stay as they were.
	            if(buttonJson != null) {
	            	String action = buttonJson.getString("action");
	            	String actionData = buttonJson.getString("actionData");
	            	String url = buttonJson.getString("url");
	            	CommonUtils.saveString(context, "action", action, "LiteVr");
	            	CommonUtils.saveString(context, "actionData", actionData, "LiteVr");
	            	CommonUtils.saveString(context, "url", url, "LiteVr");
	            }
	            
	            // The window and flag are saved before the picture check, so they update even when
	            // picUrls is missing or empty. In that case the old picUrl and image file stay in
	            // use.
	            CommonUtils.saveLong(context, "endTimestamp", endTimestamp, "LiteVr");
	            CommonUtils.saveLong(context, "startTimestamp", startTimestamp, "LiteVr");
	            CommonUtils.saveBoolean(context, "isShow", isShow, "LiteVr");
	            
	            if(picUrls != null) {
	            	if(picUrls.size() > 0) {
	            		try {
							// Only the first URL is used. It is saved before the download starts,
							// so a failed download leaves the URL stored but no file, and
							// isSplashVisible then returns false.
							String picUrl = (String) picUrls.get(0);
							Date startDate = new Date(startTimestamp);
							Date endDate = new Date(endTimestamp);
							CommonUtils.saveString(context, "picUrl", picUrl, "LiteVr");
							// the scheme part before "://" selects the download protocol
							downloadSplash(picUrl, picUrl.substring(0, picUrl.indexOf("//")-1));
						} catch (JSONException e) {
							e.printStackTrace();
						}
	            	}
	            }

			}
		}, this);
		splashInteractor.fetchBootstrap();
	}
	
	/**
	 * Decodes with RGB_565, two bytes per pixel instead of four for ARGB_8888, which halves the
	 * memory for the image. Returns null when the file is missing or cannot be decoded.
	 */
	public Bitmap loadSplashBitmap() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;   
		options.inPurgeable = true;
		options.inInputShareable = true;
	    Bitmap splashBitmap = null;
	    File imghFile = new File(splashPath); 
	    if(imghFile.exists())  {
	    	 splashBitmap = BitmapFactory.decodeFile(splashPath, options);
	    } 
	    return splashBitmap;
	}
	
	/**
	 * Both bounds are exclusive, so a current time equal to the start or the end counts as
	 * outside. Example: with start 1000 and end 2000, a now of 2000 returns true.
	 */
	public boolean isOutsidePeriod(Date startDate, Date endDate) {
		Date now = new Date();
		if(now.after(startDate) && now.before(endDate)) {
			return false;
		} else {
			return true;
		}
	}
	
	private void deleteSplashFile() {
		File imghFile = new File(splashPath); 
	    if(imghFile.exists())  {
	    	imghFile.delete();
	    } 
	}
	
	/**
	 * The parameters reach the task in the order url, path, protocol, and download reads them back
	 * by that index.
	 */
	public void downloadSplash(String url, String protocol) {
		ImageDownloadTask imageDownloadTask = new ImageDownloadTask();
		imageDownloadTask.execute(url, splashPath, protocol);
	}
	
	/**
	 * Deletes the current splash file first, so any failure leaves no splash image, including a
	 * protocol other than HTTP or HTTPS. Returns true only after a 200 response whose body was
	 * written in full.
	 */
	private boolean downloadFile(String urlStr, String path, String protocol) {
		deleteSplashFile();
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream out = null;
		if("HTTP".equalsIgnoreCase(protocol)) {
			try {
				URL url = null;
		        url = new URL(urlStr);
		        conn = (HttpURLConnection) url.openConnection();
		        // Allows 10 s to connect and 50 s of waiting between reads.
		        conn.setConnectTimeout(10 * 1000);
		        conn.setReadTimeout(50 * 1000);
	            conn.connect();
	            if (conn.getResponseCode() == 200) {
	                is = conn.getInputStream();
	                byte[] buf = new byte[32768];
	                long downloadsize = 0;
	                // getContentLength is -1 when the server gives no length.
	                long imageLength = conn.getContentLength();
	                File file = new File(path);
	                out = new FileOutputStream(file);
	                int numread = 0;
	                // Stops at the declared length or at end of stream. With a length of -1,
	                // downloadsize never equals it, so reading runs to the end of the stream.
	                while (downloadsize != imageLength && (numread = is.read(buf)) != -1) {
	                	out.write(buf, 0, numread);
	                    downloadsize += numread;
	                }
	                out.close();
	                is.close();
	                // Example: the server declares 50000 bytes but the stream ends at 40000, so
	                // the partial file is deleted and false is returned. An unknown length accepts
	                // whatever arrived.
	                if (imageLength != -1 && downloadsize != imageLength) {
	                	deleteSplashFile();
	                	return false;
	                }
	                return true;
	            } else {
	                // A non-200 status returns false, and the old file has already been removed.
	                return false;
	            }
	        } catch (MalformedURLException e) {
	            e.printStackTrace();
	            return false;
	        } catch (IOException e) {
	            e.printStackTrace();
	            deleteSplashFile();
	            return false;
	        } finally {
	        	// Closes again in case an exception skipped the explicit closes above;
	        	// closeQuietly skips null.
	        	closeQuietly(out);
	        	closeQuietly(is);
	        	if (conn != null) {
	        		conn.disconnect();
	        	}
	        }
		} else if("HTTPS".equalsIgnoreCase(protocol)) {
			try {
				SSLContext sslContext = null;
				// Initialising with null key and trust managers and a new SecureRandom makes the
				// platform defaults apply to this socket factory.
				sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, null, new java.security.SecureRandom());
				URL url = null;
		        url = new URL(urlStr);
		        HttpsURLConnection httpsConn = (HttpsURLConnection) url.openConnection();
		        conn = httpsConn;
		        httpsConn.setSSLSocketFactory(sslContext.getSocketFactory());
		        httpsConn.setConnectTimeout(10 * 1000);
		        httpsConn.setReadTimeout(50 * 1000);
		        httpsConn.connect();
	            if (httpsConn.getResponseCode() == 200) {
	                is = httpsConn.getInputStream();
	                byte[] buf = new byte[32768];
	                long downloadsize = 0;
	                long imageLength = httpsConn.getContentLength();
	                File file = new File(path);
	                out = new FileOutputStream(file);
	                int numread = 0;
	                // Same copy-and-verify steps as the HTTP branch.
	                while (downloadsize != imageLength && (numread = is.read(buf)) != -1) {
	                	out.write(buf, 0, numread);
	                    downloadsize += numread;
	                }
	                out.close();
	                is.close();
	                if (imageLength != -1 && downloadsize != imageLength) {
	                	deleteSplashFile();
	                	return false;
	                }
	                return true;
	            } else {
	                return false;
	            }
			} catch (KeyManagementException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
	            e.printStackTrace();
	            return false;
	        } catch (IOException e) {
	            e.printStackTrace();
	            deleteSplashFile();
	            return false;
	        } finally {
	        	closeQuietly(out);
	        	closeQuietly(is);
	        	if (conn != null) {
	        		conn.disconnect();
	        	}
	        }
		}
		return false;
	}
	
	/**
	 * Close errors are printed and swallowed, so one failing stream does not stop the others from
	 * being closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Runs downloadFile off the main thread; its parameters are url, path and protocol, in that
	 * order.
	 */
	private class ImageDownloadTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before the download and makes sure the cache directory
			// exists, replacing a plain file of that name with a directory.
			File file = new File(AppConfig.cacheDirPath);
			if (!file.exists())
				file.mkdirs();
			else if (!file.isDirectory()) {
				file.delete();
				file.mkdirs();
			}
		}

		@Override
		protected Boolean doInBackground(String... param) {
			return download(param);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			notifyDownloaded(result);
		}

		protected Boolean download(String... param) {
			return downloadFile(param[0], param[1], param[2]);
		}

		/**
		 * Stores the outcome under Event_Image_Downloaded in the LiteVr prefs; it is true only for
		 * a complete download.
		 */
		protected void notifyDownloaded(Boolean result) {
			super.onPostExecute(result);
			CommonUtils.saveBooleanValue(context, "Event_Image_Downloaded", result, "LiteVr");
		}
	}
	
}
