/*
 * Builds a flat JSON video record under fixed keys. One constructor writes placeholder values
 * (false, 0 or null) plus the user id and login flag. The other copies each field of a Video model
 * and adds the play URL, seek offset, category, next flag, user, login, source and third-party
 * flag. Only the second constructor writes playSource.
 */
package unity;

import com.youku.vr.lite.model.Video;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityVideo extends JSONObject {

	public UnityVideo(String user, boolean isLogin) {
		try {
			put("isParanoma", false);
			// With org.json, putting a null value removes the key, so these null placeholders are
			// absent from the object rather than stored as JSON null.
			put("videoID", null);
			put("videoThumb", null);
			put("videoBigThumb", null);
			put("videoTitle", null);
			put("duration", 0);
			put("showid", null);
			put("published", null);
			put("storeType", 0);
			put("isFavorite", false);
			put("favorCount", 0);
			put("isPlay", false);
			put("playCount", 0);
			put("isRecommend", false);
			put("intro", null);
			put("shareUrl", null);
			put("sharePic", null);
			put("timestamp", 0);
			put("encodingType", 0);
			put("transcodingType", 0);
			put("rotateType", 0);
			put("dimensionType", 0);
			put("realUrl", null);
			put("seek", 0);

			put("categoryId", null);
			put("isNext", false);
			put("userId", user);
			put("isLogin", isLogin);
			put("fromThirdPartVideoOnly", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public UnityVideo(Video video, String src, int seek, String cateId,
					  boolean isNext, String user, boolean isLogin, String fromApp,
					  boolean fromThirdPartVideo) {

		// Every Video getter is read inside the try, and any exception, including one from a null
		// video, ends filling silently, leaving only the keys already put.
		try {
			put("isParanoma", video.getIsParanoma());
			put("videoID", video.getVideoID());
			put("videoThumb", video.getVideoThumb());
			put("videoBigThumb", video.getVideoBigThumb());
			put("videoTitle", video.getVideoTitle());
			put("duration", video.getDuration());
			put("showid", video.getShowid());
			put("published", video.getPublished());
			put("storeType", video.getStoreType());
			put("isFavorite", video.isFavorite());
			put("favorCount", video.getFavorCount());
			put("isPlay", video.isPlay());
			put("playCount", video.getPlayCount());
			put("isRecommend", video.isRecommend());
			put("intro", video.getIntro());
			put("shareUrl", video.getShareUrl());
			put("sharePic", video.getSharePic());
			put("timestamp", video.getTimestamp());
			put("encodingType", video.getEncodingType());
			put("transcodingType", video.getTranscodingType());
			put("rotateType", video.getRotateType());
			put("dimensionType", video.getDimensionType());
			// realUrl comes from the src argument, not from the Video model.
			put("realUrl", src);
			put("seek", seek);

			put("categoryId", cateId);
			put("isNext", isNext);
			put("userId", user);
			put("isLogin", isLogin);
			put("playSource", fromApp);
			put("fromThirdPartVideoOnly", fromThirdPartVideo);
		} catch (Exception e) {
		}
	}

}
