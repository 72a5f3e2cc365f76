/*
 * Flattens a device profile's viewer data (lens geometry, field of view, distortion) and its
 * screen size into one JSON object under fixed key names. The constructor reads both sub-profiles
 * once, then writes each value with put. A JSONException stops the remaining puts, prints the
 * stack trace and leaves only the keys written so far. A null viewer or screen throws out of the
 * constructor, because only JSONException is caught.
 */
package unity;

import com.youku.vr.ScreenMetrics;
import com.youku.vr.DeviceProfile;
import com.youku.vr.ViewerProfile;

import org.json.JSONException;
import org.json.JSONObject;

public class UnityHmdParameters extends JSONObject {

	public UnityHmdParameters(DeviceProfile deviceProfile) {
		final ViewerProfile viewerProfile = deviceProfile.getViewer();
		final ScreenMetrics screenMetrics = deviceProfile.getScreen();
		try {
			put("vendor", viewerProfile.getVendor());
			put("model", viewerProfile.getModel());
			put("interLensDistance", viewerProfile.getInterLensDistance()); // left right lens
			put("verticalAlignment", viewerProfile.getVerticalAlignment()); // up and down
			put("verticalDistanceToLensCenter", viewerProfile.getVerticalDistanceToLensCenter());
			put("screenToLensDistance", viewerProfile.getScreenToLensDistance()); // the screen to the lens distance

			// Only left-eye maximum FOV keys are written, and they are filled from the viewer's
			// single FOV set.
			put("leftEyeMaxFovLeft", viewerProfile.getFovLeft());
			put("leftEyeMaxFovRight", viewerProfile.getFovRight());
			put("leftEyeMaxFovBottom", viewerProfile.getFovBottom());
			put("leftEyeMaxFovTop", viewerProfile.getFovTop());

			// lens distortion coefficients
			put("coefficientK1", viewerProfile.getDistortion1());
			put("coefficientK2", viewerProfile.getDistortion2());

			put("width", screenMetrics.getWidthMeters());
			put("height", screenMetrics.getHeightMeters());
			put("borderSize", screenMetrics.getBorderSizeMeters());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
