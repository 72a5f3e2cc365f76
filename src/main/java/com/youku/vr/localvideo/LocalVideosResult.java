/*
 * Wraps a video list into a JSON object with code, msg and result fields. A non-empty list gives
 * code 1, "success" and an array of per-video objects. A null or empty list gives code -1 when
 * READ_EXTERNAL_STORAGE is not granted to the singleton's held activity, otherwise code 0, both
 * with "error".
 */
package com.youku.vr.localvideo;

import android.Manifest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalVideosResult extends JSONObject{
	
	public int code;
	public String msg;
	public JSONArray result;
	
	public LocalVideosResult(List<LocalVideoInfo > list) {
			if(list != null && list.size()>0){
				result = new JSONArray();
				code = 1;
				msg = "success";
				for(LocalVideoInfo video : list){
					JSONObject object = new JSONObject();
					try {
						object.put("videoName", video.getVideoName());
						object.put("videoPath", video.getVideoPath());
						object.put("videoAddDate", video.getVideoAddDate());
						object.put("videoWidth", video.getVideoWidth());
						object.put("videoHeight", video.getVideoHeight());
						object.put("videoDuration", video.getVideoDuration());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// An object whose field puts failed is still appended with the fields set so
					// far.
					result.put(object);
				}
			}else{
				result = null;
				boolean hasReadPremission = LocalVideoUtils.getInstance().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
				if(!hasReadPremission){
					code = -1;
					msg = "error";
				}else{
					code = 0;
					msg = "error";
				}
			}
		try {
			put("code", code);
			put("msg", msg);
			// With result null, org.json removes the "result" key, so error objects carry only
			// code and msg.
			put("result", result);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
