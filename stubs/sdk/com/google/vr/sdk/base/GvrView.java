// Stand-in for the Google VR SDK's GvrView: only the renderer callback types that the app implements and hands on.
package com.google.vr.sdk.base;

import javax.microedition.khronos.egl.EGLConfig;

public class GvrView {

    /** A renderer that draws both eyes itself. */
    public interface Renderer {
        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }

    /** A renderer that is called once per eye. */
    public interface StereoRenderer {
        void onNewFrame(HeadTransform headTransform);

        void onDrawEye(Eye eye);

        void onFinishFrame(Viewport viewport);

        void onSurfaceChanged(int width, int height);

        void onSurfaceCreated(EGLConfig config);

        void onRendererShutdown();
    }
}
