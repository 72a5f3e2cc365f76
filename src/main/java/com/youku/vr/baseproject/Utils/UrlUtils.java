/*
 * Builds request URLs. buildSignedUrl adds device fields and a timestamp to the caller's map and
 * signs the map. It URL-encodes the search text for one endpoint and appends the pairs using
 * toQueryString.
 */
package com.youku.vr.baseproject.Utils;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * 拼接url引用的
 */
public class UrlUtils {
	public final static SimpleDateFormat HTTP_DATE_FORMAT = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);
	public static String toQueryString(Map<String, String> parameters) {
		// Returns null, not an empty string, for a null or empty map. Keys and values are joined
		// with = and & in the map's iteration order, without encoding.
		if (parameters == null || parameters.size() == 0) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (Iterator<Map.Entry<String, String>> i = parameters.entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, String> param = i.next();
			sb.append(param.getKey()).append("=").append(param.getValue());
			if (i.hasNext()) {
				sb.append("&");
			}
		}

		return sb.toString();
	}
	
	public static String buildSignedUrl(final Context ctx, String url, Map<String, String> params){
		StringBuilder sb = new StringBuilder(CommonUtils.isStringEmpty(url) ? "" : url);
	
		// The caller's map is modified, so it must be mutable. gtk is computed before the text is
		// encoded, so the signature covers the raw text.
		params.put("deviceUid", CommonUtils.getPhoneId(ctx));
		params.put("mac", CommonUtils.getMacAddress2(ctx));
		params.put("timestamp", String.valueOf(System.currentTimeMillis()/1000));
		params.put("gtk", CommonUtils.signParams(params));
		/**
		 * 以下处理是应对特殊情况，处理特殊字符
		 */	
		if((AppConfig.vrBackUrl+"/search/findByText").equals(url)){//搜索视频的接口，可能有一些特殊字符需要处理
			try {
				// Only the text value is encoded; for example "a b" becomes "a+b".
				params.put("text", URLEncoder.encode(params.get("text"), "utf-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String paramString = UrlUtils.toQueryString(params);
		if(!CommonUtils.isStringEmpty(paramString)){
			// With a null url no ? or & is added, so the result is just the pairs.
			if(url != null){
				if (!url.contains("?")) {
					sb.append("?");
				}else{
					sb.append("&");
				}
			}
			sb.append(paramString);
		}
		return sb.toString();
	}
}
