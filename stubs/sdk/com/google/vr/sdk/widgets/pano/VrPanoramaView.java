// Stand-in for the Google VR SDK's VrPanoramaView: shows the loaded panorama bitmap flat instead of on a sphere.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.vr.sdk.widgets.common.VrWidgetView;

public class VrPanoramaView extends VrWidgetView {

    public static class Options {
        public static final int TYPE_MONO = 1;

        public int inputType = TYPE_MONO;
    }

    private final ImageView imageView;

    public VrPanoramaView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        // The options are ignored here, unlike the SDK, where inputType chooses mono or stereo
        // input.
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void shutdown() {
        imageView.setImageDrawable(null);
    }
}
