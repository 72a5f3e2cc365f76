// Stand-in for the missing VrRenderer of com.youku.vr.VideoView: it draws no sphere, it gives the player a Surface to decode into and keeps the view's settings.
package com.youku.vr.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.youku.vr.VideoFormat;

import javax.microedition.khronos.egl.EGLConfig;

public class VrRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private final Context context;
    private VideoFormat format;
    private boolean frameAvailable;
    private boolean headTracking;
    private float yaw;
    private float pitch;
    private float zoom = 1f;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public VrRenderer(Context context, VideoFormat format) {
        this.context = context;
        this.format = new VideoFormat(format);
    }

    public void setRendererConfig(VideoFormat format) {
        this.format = new VideoFormat(format);
    }

    /** The format in use. */
    public VideoFormat buildVertices() {
        return format;
    }

    /** Whether a new video frame waits to be drawn. */
    public boolean initParams() {
        return frameAvailable;
    }

    public synchronized void setFrameAvailable(boolean available) {
        frameAvailable = available;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        setFrameAvailable(true);
    }

    public void setHeadTrackingEnabled(boolean enabled) {
        headTracking = enabled;
    }

    public void onRotate(float dx, float dy) {
        yaw += dx;
        pitch = Math.max(-90f, Math.min(90f, pitch + dy));
    }

    public void onZoom(float scale) {
        zoom *= scale;
    }

    /** Makes the texture the video is decoded into, and the Surface over it. */
    public Surface onSurfaceCreated(EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
        return surface;
    }

    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public void onNewFrame(HeadTransform headTransform) {
        if (initParams() && surfaceTexture != null) {
            setFrameAvailable(false);
            surfaceTexture.updateTexImage();
        }
    }

    public void onDrawEye(Eye eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public void onFinishFrame(Viewport viewport) {
    }

    /** Called when the GL surface goes away: the Surface and its texture are let go. */
    public void configureGlState() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
