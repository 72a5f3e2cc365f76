// Stand-in for the missing VideoRenderer of the cardboard player: it draws no sphere, it gives the PlaybackController a Surface to decode into and keeps the view's settings.
package com.youku.vr.player.render;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrView;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.youku.vr.player.PlaybackController;

import javax.microedition.khronos.egl.EGLConfig;

public class VideoRenderer implements GvrView.StereoRenderer {
    private final Activity activity;
    private final PlaybackController playback;
    private boolean vrModeEnabled;
    private float yaw;
    private float pitch;
    private SurfaceTexture surfaceTexture;
    private Surface surface;

    public VideoRenderer(Activity activity, PlaybackController playback) {
        this.activity = activity;
        this.playback = playback;
    }

    public void setVrModeEnabled(boolean enabled) {
        vrModeEnabled = enabled;
    }

    public void setYawPitchOffset(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
    }

    @Override
    public void onSurfaceCreated(EGLConfig config) {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        surfaceTexture = new SurfaceTexture(textures[0]);
        surface = new Surface(surfaceTexture);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playback.setSurface(surface);
            }
        });
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onNewFrame(HeadTransform headTransform) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }

    @Override
    public void onDrawEye(Eye eye) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    public void onFinishFrame(Viewport viewport) {
    }

    @Override
    public void onRendererShutdown() {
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
