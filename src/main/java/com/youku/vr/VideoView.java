package com.youku.vr;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.vr.sdk.base.Eye;
import com.google.vr.sdk.base.GvrViewerParams;
import com.google.vr.sdk.base.HeadTransform;
import com.google.vr.sdk.base.Viewport;
import com.youku.vr.render.VrRenderer;

import javax.microedition.khronos.egl.EGLConfig;

/**
 * A {@link GvrView} that displays video through a {@link VrRenderer} and turns
 * touch input into rotation and pinch-zoom of the display.
 */
public class VideoView extends GvrView implements View.OnTouchListener, com.google.vr.sdk.base.GvrView.StereoRenderer {

    Context context;

    private PointF delta = new PointF();
    private PointF scale = new PointF();
    private PointF lastTouch = new PointF();
    private PointF downTouch = new PointF();

    private VrRenderer renderer;
    private GestureListener listener;
    private RenderCallback callback;

    /**
     * Gesture state: 0 = none, 1 = one-finger drag, 2 = two-finger pinch. Only onTouch changes it,
     * and a new ACTION_DOWN is the only way back to 1.
     */
    private int touchMode = 0;
    private float pinchDistance;
    private float lastPinchDistance;
    private float initialPinchDistance;
    /**
     * Multiplies the relative pinch change before it reaches the renderer; at 0 every pinch sample
     * yields a zoom of exactly 1.
     */
    private float zoomScaleFactor;

    private boolean dragging;
    /**
     * dpScale is pixels per dp; touchSlop is already in pixels, so both compare directly with
     * MotionEvent coordinates.
     */
    private float dpScale;
    private float touchSlop;


    /**
     * Interface for touch callbacks.
     */
    public interface GestureListener {

        /**
         * Called when the view receives a single tap.
         */
        public void onTap();

        /**
         * Called when the view receives a swipe.
         */
        public void onSwipe();

        /**
         * Called when a two-finger scaling gesture ends.
         * 
         * @param pinchedOut
         *            Whether the gesture was "pinch out"; "pinch in" if false.
         */
        public void onPinchEnd(boolean pinchedOut);
    }

    /**
     * Interface for render callbacks.
     */
    public interface RenderCallback {

        /**
         * Called when the surface size changes.
         * 
         * @param width
         *            New pixel width of surface.
         * @param height
         *            New pixel height of surface.
         */
        public void onSurfaceSizeChanged(int width, int height);

        /**
         * Called when the renderer's Surface is ready to draw.
         *
         * @param surface
         *            Android Surface.
         */
        public void onSurfaceReady(Surface surface);

        /**
         * Called when the renderer is shut down.
         */
        public void onShutdown();
    }

    /**
     * Instantiates a new VideoView. Use this constructor if VideoView will be
     * initialized programmatically.
     *
     * @param context
     *            Instantiating context.
     */
    public VideoView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Instantiates a new VideoView. Use this constructor if VideoView will be
     * initialized from an XML layout. See {@link GvrView}
     * for keys for available attributes.
     *
     * @param context
     *            Instantiating Context.
     * @param attributeSet
     *            Additional attributes.
     */
    public VideoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initialize(context);
    }

    /**
     * Instantiates a new VideoView configured for the given format.
     *
     * @param context
     *            Instantiating context.
     * @param videoFormat
     *            Desired video format.
     */
    public VideoView(Context context, VideoFormat videoFormat) {
        super(context);
        initWithFormat(context, videoFormat, null);
    }

    /**
     * Instantiates a new video view tuned for a specific device.
     *
     * @param context
     *            Instantiating context.
     * @param videoFormat
     *            Desired video mode.
     * @param viewerProfile
     *            Desired device configuration. Null will result in default.
     */
    public VideoView(Context context, VideoFormat videoFormat, ViewerProfile viewerProfile) {
        super(context);
        initWithFormat(context, videoFormat, viewerProfile);
    }

    /**
     * Initializes the view and sets event listeners.
     *
     * @param context
     *            Instantiating Context.
     */
    public void initialize(Context context) {
        this.context = context;

        setZoomScaleFactor(1.0f);

        // dpScale must be set before setTouchScale below, which divides by it.
        dpScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                context.getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Drag scale per dp. With 3 px per dp each axis becomes 0.15333334 / 3 ≈ 0.0511 per pixel,
        // so a 100 px drag rotates by about 5.11.
        setTouchScale(0.15333334f, 0.15333334f);

        setOnTouchListener(this);
    }

    /**
     * Initializes the view with the given format.
     */
    private void initWithFormat(Context context, VideoFormat videoFormat, ViewerProfile viewerProfile) {
        // The context must be stored before setVideoFormat, which passes it to the VrRenderer
        // constructor.
        this.context = context;
        setVideoFormat(videoFormat);
        setPhysicalViewerParams(viewerProfile);
        initialize(context);
    }

    /**
     * Sets or resets the viewer physical parameters for this view.
     *
     * @param viewer
     *            Viewer configuration, or null to reset to defaults.
     */
    public void setPhysicalViewerParams(ViewerProfile viewer) {
        if (viewer != null) {
            setViewerParams(viewer.toGvrViewerParams());
        } else {
            // Reset renderer to use default GVR headset config.
            setViewerParams(new GvrViewerParams());
        }
    }

    /**
     * Sets the scale factor applied to touch drag events, given per
     * density-independent pixel.
     *
     * @param scaleH
     *            Horizontal scale.
     * @param scaleV
     *            Vertical scale.
     */
    public void setTouchScale(float scaleH, float scaleV) {
        // Touch coordinates are in pixels, so the per-dp scale is turned into a per-pixel one.
        // Passing 0, 0 disables dragging: the first move then hands the gesture back to the
        // parent.
        scale.set(scaleH / dpScale, scaleV / dpScale);
    }

    /**
     * Handles display rotation from touch input.
     * @param dx  change in x axis
     * @param dy  change in y axis
     */
    private void onDrag(float dx, float dy) {
        // Touch rotation applies only outside VR mode, and is dropped until a renderer exists.
        if (renderer != null && !getVRMode()) {
            renderer.onRotate(dx, dy);
        }

    }

    /**
     * Sets scale factor applied to pinch-zooming.
     *
     * @param factor
     *            Scale factor.
     */
    public void setZoomScaleFactor(float factor) {
        zoomScaleFactor = factor;
    }

    /**
     * Handles display zoom.
     *
     * @param scale
     *            Factor by which to scale display.
     */
    private void setZoomScale(float scale) {
        if (renderer != null && !getVRMode()) {
            renderer.onZoom(scale);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean processed = true;

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            touchMode = 1;
            downTouch.set(event.getX(), event.getY());
            lastTouch.set(event.getX(), event.getY());
            // Keeps parent scroll containers from taking over the gesture until it ends or is
            // given back on a zero scale.
            v.getParent().requestDisallowInterceptTouchEvent(true);
            dragging = false;
            break;

        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1) {
                if (!dragging) {
                    // With zero scale a drag would do nothing, so the parent may intercept and the
                    // move is reported as not consumed.
                    if (scale.x == 0 && scale.y == 0) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return false; // save processing time
                    }

                    // Only horizontal travel past the slop sets dragging. Rotation below is
                    // applied on every move either way.
                    if (Math.abs(event.getX() - downTouch.x) > touchSlop) {
                        dragging = true;
                    }
                }
                // Deltas are measured from the previous event, not from the down point, so each
                // move rotates incrementally.
                delta.x = scale.x * (event.getX() - lastTouch.x);
                delta.y = scale.y * (event.getY() - lastTouch.y);

                onDrag(delta.x, delta.y);

                lastTouch.set(event.getX(), event.getY());

            } else if (touchMode == 2) {
                // Only pointers 0 and 1 are measured; any further fingers are ignored.
                pinchDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));

                // Samples closer than the slop are skipped, which also keeps the division by
                // pinchDistance away from zero. Example: last 200, now 250, factor 1 gives 1 -
                // 50/250 = 0.8. Spreading the fingers gives below 1, closing them gives above 1.
                if (pinchDistance >= touchSlop) {
                    if (pinchDistance >= lastPinchDistance) {
                        setZoomScale(1.0f - ((pinchDistance - lastPinchDistance) / pinchDistance) * zoomScaleFactor);
                    } else {
                        setZoomScale(1.0f + ((lastPinchDistance - pinchDistance) / pinchDistance) * zoomScaleFactor);
                    }
                    // Updated only for used samples, so a skipped sample does not move the
                    // reference distance.
                    lastPinchDistance = pinchDistance;
                }
            }
            break;

        case MotionEvent.ACTION_UP:
            touchMode = 0;
            // A tap needs the up point within the slop of the down point on both axes; anything
            // else, including the last finger lifting after a pinch, counts as a swipe.
            if (Math.abs(event.getX() - downTouch.x) < touchSlop && Math.abs(event.getY() - downTouch.y) < touchSlop) {
                if (listener != null) {
                    listener.onTap();
                }
            } else {
                if (listener != null) {
                    listener.onSwipe();
                }
            }
            v.getParent().requestDisallowInterceptTouchEvent(false);
            break;

        // multi touch
        case MotionEvent.ACTION_POINTER_DOWN:
            // Pinch mode starts only when the fingers are at least the slop apart; otherwise
            // touchMode stays 1 and moves keep rotating.
            lastPinchDistance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            initialPinchDistance = lastPinchDistance;
            if (lastPinchDistance >= touchSlop) {
                touchMode = 2;
            }
            break;

        // multi touch
        case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture; the remaining finger does not resume dragging
            // until the next ACTION_DOWN.
            touchMode = 0;
            // Final distance is compared to the distance at pointer-down; an unchanged distance
            // counts as pinched out.
            if (initialPinchDistance >= touchSlop && lastPinchDistance >= touchSlop) {
                if (listener != null) {
                    listener.onPinchEnd(lastPinchDistance >= initialPinchDistance);
                }
            }
            break;

        // Other actions, including ACTION_CANCEL, are reported as not consumed.
        default:
            processed = false;
        }

        return processed;
    }

    /**
     * Sets a callback for gesture events on the view.
     *
     * @param listener
     *            Event listener.
     */
    public void setEventListener(GestureListener listener) {
        this.listener = listener;
    }

    /**
     * Sets a callback for render events.
     *
     * @param callback
     *            Event listener.
     */
    public void setCallback(RenderCallback callback) {
        this.callback = callback;
        // GL callbacks reach this view only after it is registered as the StereoRenderer here.
        setRenderer(this);
    }

    @Override
    public void setVRModeEnabled(boolean enabled) {
        super.setVRModeEnabled(enabled);
        // Head tracking follows VR mode; while it is on, touch rotation and zoom are ignored.
        renderer.setHeadTrackingEnabled(enabled);
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onNewFrame(HeadTransform headTransform) {
        renderer.onNewFrame(headTransform);
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onDrawEye(Eye eye) {
        renderer.onDrawEye(eye);
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onFinishFrame(Viewport viewport) {
        renderer.onFinishFrame(viewport);
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onSurfaceChanged(final int width, final int height) {
        // Called on the GL thread. The callback is posted so that it runs on the UI thread, after
        // the renderer has been resized.
        renderer.onSurfaceChanged(width, height);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSurfaceSizeChanged(width, height);

                }
            });
        }
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onSurfaceCreated(EGLConfig eglConfig) {
        // The renderer's Surface is created on the GL thread and handed to the callback on the UI
        // thread.
        final Surface surface = renderer.onSurfaceCreated(eglConfig);
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSurfaceReady(surface);
                }
            });
        }
    }

    /**
     * StereoRenderer callback, forwarded to the renderer.
     */
    @Override
    public void onRendererShutdown() {
        // call on GL thread
        renderer.configureGlState();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onShutdown();
                }
            });
        }
    }

    /**
     * Marks the renderer as having no new frame available.
     */
    public void resetRenderer() {
        renderer.setFrameAvailable(false);
    }

    /**
     * Checks if a new frame is available to be drawn.
     */
    public boolean getFrameAvailable() {
        return renderer.initParams();
    }

    /**
     * Sets or resets the video format for this view.
     *
     * @param format
     *            Target video format.
     */
    public void setVideoFormat(VideoFormat format) {
        // The first call creates the renderer with the stored context; later calls reconfigure the
        // existing one.
        if (renderer == null) {
            renderer = new VrRenderer(context, format);
        } else {
            renderer.setRendererConfig(format);
        }
    }

    public VideoFormat getVideoFormat() {
        return new VideoFormat(renderer.buildVertices());
    }
}
