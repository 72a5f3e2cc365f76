/*
 * Shows a cardboard button that, when tapped, fans five video-mode options out from the button and
 * folds them back into it. The chosen mode is saved as an enum ordinal. Child views are bound
 * after inflation, and the stored mode decides which option is marked selected and which icon the
 * button shows. Picking an option saves it, notifies the ModelSwitchListener, reports analytics,
 * collapses the menu and updates the selection. A VrVideoController, when set, has its timed
 * controls refreshed on touches and clicks. Its button row is hidden while the menu opens and
 * shown again once the menu has finished closing.
 */
package com.youku.vr.lite.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youku.vr.baseproject.Utils.CommonUtils;
import com.youku.vr.lite.R;
import com.youku.vr.lite.analytics.AnalyticsReporter;
import com.youku.vr.lite.player.VrVideoController;

public class LocalVideoVrSwitchView extends RelativeLayout  implements View.OnClickListener {
    private TextView normalTypeView;
    private TextView vrTypeView;
    private TextView lf3dTypeView;
    private TextView tb3dTypeView;
    private TextView lf3d180TypeView;
    private View switchParent;
    private ImageView cardboardButton;
    /**
     * True from the start of a collapse animation until it ends or is cancelled; hideSwitchOptions
     * does nothing while it is set, so repeated taps cannot stack collapse animations.
     */
    private boolean animating;
    private ModelSwitchListener modelSwitchListener;
    private VrVideoController vrVideoController;
    /**
     * Ordinals are what get saved under the localVrType preference and passed to the listener:
     * Panorama 0, VR 1, TB_3D 2, LF_3D 3, LF_3D_180 4. Reordering or inserting constants changes
     * the meaning of values already saved.
     */
    public enum VideoView_Type {
        Panorama, VR, TB_3D, LF_3D, LF_3D_180
    }

    public LocalVideoVrSwitchView(Context context) {
        super(context, null);
    }

    public LocalVideoVrSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
    }

    private void initViews() {
        normalTypeView = (TextView) findViewById(R.id.videoview_type_normal);
        normalTypeView.setOnClickListener(this);

        lf3dTypeView = (TextView) findViewById(R.id.videoview_type_3dlf);
        lf3dTypeView.setOnClickListener(this);

        tb3dTypeView = (TextView) findViewById(R.id.videoview_type_3dtb);
        tb3dTypeView.setOnClickListener(this);

        lf3d180TypeView = (TextView) findViewById(R.id.videoview_type_3dlf_180);
        lf3d180TypeView.setOnClickListener(this);

        vrTypeView = (TextView) findViewById(R.id.videoview_type_VR);
        vrTypeView.setOnClickListener(this);

        cardboardButton = (ImageView) findViewById(R.id.local_cardboard);
        cardboardButton.setOnClickListener(this);

        switchParent = findViewById(R.id.switch_parent);
        switchParent.setOnClickListener(this);

        // Restores the last chosen mode; a value matching no VideoView_Type ordinal leaves every
        // option unselected and the button image as inflated.
        int typeIndex = CommonUtils.getIntPref(getContext(), "localVrType", "LiteVr");
        updateTypeSelection(typeIndex);
    }

    public void setModelSwitchLister(ModelSwitchListener modelSwitchLister) {
        this.modelSwitchListener = modelSwitchLister;
    }

    public void setVrVideoController(VrVideoController vrVideoController) {
        this.vrVideoController = vrVideoController;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (vrVideoController != null) {
            vrVideoController.showControlsTimed();
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();

        // Stays -1 for the cardboard button and the backdrop, which only open or close the menu;
        // only the five option views yield a type.
        int type = -1;
        switch (resId) {
            case R.id.local_cardboard:
                AnalyticsReporter.localCardboardClick(getContext());
                // The backdrop's visibility tells whether the menu is open. It is made visible
                // before showSwitchOptions so that its fade-in is seen.
                if (switchParent.getVisibility() == View.VISIBLE) {
                    hideSwitchOptions();
                } else {
                    switchParent.setVisibility(View.VISIBLE);
                    showSwitchOptions();
                }
                break;
            // Tapping the backdrop outside the options closes the menu without changing the mode.
            case R.id.switch_parent:
                hideSwitchOptions();
                break;
            case R.id.videoview_type_3dlf:
                type = VideoView_Type.LF_3D.ordinal();
                break;
            case R.id.videoview_type_3dtb:
                type = VideoView_Type.TB_3D.ordinal();
                break;
            case R.id.videoview_type_3dlf_180:
                type = VideoView_Type.LF_3D_180.ordinal();
                break;
            case R.id.videoview_type_VR:
                type = VideoView_Type.VR.ordinal();
                break;
            case R.id.videoview_type_normal:
                type = VideoView_Type.Panorama.ordinal();
                break;
            default:
                break;
        }

        if (type >= 0) {
            selectVideoType(type);
        }

        // Runs for every click, including those that only toggle the menu.
        if (vrVideoController != null) {
            vrVideoController.showControlsTimed();
        }
    }

    /**
     * All five option animations and the backdrop fade run together over 300 ms. Each option's
     * start offset is read from getX/getY, so this relies on every translation being back at 0,
     * which the collapse's end and cancel handlers restore.
     */
    private void showSwitchOptions() {
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet aniNormal = createShowAnimator(cardboardButton, normalTypeView, normalTypeView);
        AnimatorSet aniLF3D = createShowAnimator(cardboardButton, lf3dTypeView, lf3dTypeView);
        AnimatorSet aniTB3D = createShowAnimator(cardboardButton, tb3dTypeView, tb3dTypeView);
        AnimatorSet aniLF3D_180 = createShowAnimator(cardboardButton, lf3d180TypeView, lf3d180TypeView);
        AnimatorSet aniVR = createShowAnimator(cardboardButton, vrTypeView, vrTypeView);
        ObjectAnimator switchParentAlpha = ObjectAnimator.ofFloat(switchParent, "alpha", 0.0f, 1.0f);
        animatorSet.play(aniNormal).with(aniLF3D).with(aniTB3D).with(aniLF3D_180).with(aniVR).with(switchParentAlpha);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.start();
        // The button row stays hidden while the menu is open and returns only in the collapse's
        // end handler.
        if (vrVideoController != null) {
            vrVideoController.hideButtonParent();
        }
    }

    /**
     * Start X centres the option horizontally on the button and start Y lines up their tops. For
     * example, button x=100, width 40 and option x=300, width 80 give (40-80)/2 + (100-300) =
     * -220, which puts the option's centre at 120, the button's centre. Every animator ends at
     * translation 0 and alpha 1.
     */
    private AnimatorSet createShowAnimator(View buttonView, View targetView, View animateView) {
        AnimatorSet animate = new AnimatorSet();
        ObjectAnimator animTranslateX = ObjectAnimator.ofFloat(animateView, "translationX",
                (buttonView.getWidth() - targetView.getWidth()) / 2.0f + (buttonView.getX() - targetView.getX()), 0f);
        ObjectAnimator animTranslateY = ObjectAnimator.ofFloat(animateView, "translationY",
                buttonView.getY() - targetView.getY(), 0f);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(animateView, "alpha", 0.0f, 1.0f);
        animate.play(animTranslateX).with(animTranslateY).with(animAlpha);
        return animate;
    }

    private void hideSwitchOptions() {
        if (!animating) {
            AnimatorSet animatorSet = new AnimatorSet();
            AnimatorSet aniNormal = createHideAnimator(normalTypeView, cardboardButton, normalTypeView);
            AnimatorSet aniLF3D = createHideAnimator(lf3dTypeView, cardboardButton, lf3dTypeView);
            AnimatorSet aniTB3D = createHideAnimator(tb3dTypeView, cardboardButton, tb3dTypeView);
            AnimatorSet aniLF3D_180 = createHideAnimator(lf3d180TypeView, cardboardButton, lf3d180TypeView);
            AnimatorSet aniVR = createHideAnimator(vrTypeView, cardboardButton, vrTypeView);
            ObjectAnimator switchParentAlpha = ObjectAnimator.ofFloat(switchParent, "alpha", 1.0f, 0.0f);
            animatorSet.play(aniNormal).with(aniLF3D).with(aniTB3D).with(aniLF3D_180).with(aniVR).with(switchParentAlpha);
            animatorSet.setDuration(300);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Translations go back to 0 so that getX/getY give layout positions again for
                    // the next expansion; alpha stays 0 until the next show animates it up.
                    switchParent.setVisibility(View.INVISIBLE);
                    normalTypeView.setTranslationX(0);
                    normalTypeView.setTranslationY(0);
                    lf3dTypeView.setTranslationX(0);
                    lf3dTypeView.setTranslationY(0);
                    tb3dTypeView.setTranslationX(0);
                    tb3dTypeView.setTranslationY(0);
                    lf3d180TypeView.setTranslationX(0);
                    lf3d180TypeView.setTranslationY(0);
                    vrTypeView.setTranslationX(0);
                    vrTypeView.setTranslationY(0);
                    animating = false;

                    if (vrVideoController != null) {
                        vrVideoController.showButtonParent();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancel resets only translations and the flag; the backdrop stays visible
                    // and the controller's button row is not restored.
                    normalTypeView.setTranslationX(0);
                    normalTypeView.setTranslationY(0);
                    lf3dTypeView.setTranslationX(0);
                    lf3dTypeView.setTranslationY(0);
                    tb3dTypeView.setTranslationX(0);
                    tb3dTypeView.setTranslationY(0);
                    lf3d180TypeView.setTranslationX(0);
                    lf3d180TypeView.setTranslationY(0);
                    vrTypeView.setTranslationX(0);
                    vrTypeView.setTranslationY(0);
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Mirror of createShowAnimator. buttonX - targetX - (targetW - buttonW)/2 equals (buttonW -
     * targetW)/2 + buttonX - targetX, so collapsing ends where expanding started and both trace
     * the same path.
     */
    private AnimatorSet createHideAnimator(View targetView, View buttonView, View animateView) {
        AnimatorSet animate = new AnimatorSet();
        float valueX = targetView.getWidth();

        ObjectAnimator animTranslateX = ObjectAnimator.ofFloat(animateView, "translationX", 0f,
                buttonView.getX() - targetView.getX() - (valueX - buttonView.getWidth()) / 2.0f);
        ObjectAnimator animTranslateY = ObjectAnimator.ofFloat(animateView, "translationY", 0f, buttonView.getY() - targetView.getY());
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(animateView, "alpha", 1.0f, 0.0f);
        animate.play(animTranslateX).with(animTranslateY).with(animAlpha);
        return animate;
    }

    /**
     * Persists first, then notifies the listener with the raw ordinal, reports, collapses the
     * menu, and finally marks the option. Choosing the mode that is already selected still goes
     * through every step.
     */
    private void selectVideoType(int type) {
        CommonUtils.saveInt(getContext(), "localVrType", type, "LiteVr");
        if (modelSwitchListener != null) {
            modelSwitchListener.onModelSwitched(type);
        }

        AnalyticsReporter.switchLocalVideoModel(getContext(), type);
        hideSwitchOptions();
        updateTypeSelection(type);
    }

    /**
     * Marks exactly one option selected and sets the matching icon on the cardboard button; any
     * other value changes nothing.
     */
    private void updateTypeSelection(int type) {
        if (type == VideoView_Type.Panorama.ordinal()) {
            normalTypeView.setSelected(true);
            vrTypeView.setSelected(false);
            lf3dTypeView.setSelected(false);
            tb3dTypeView.setSelected(false);
            lf3d180TypeView.setSelected(false);
            cardboardButton.setImageResource(R.drawable.ic_vr_paranoma);
        } else if (type == VideoView_Type.VR.ordinal()) {
            normalTypeView.setSelected(false);
            vrTypeView.setSelected(true);
            lf3dTypeView.setSelected(false);
            tb3dTypeView.setSelected(false);
            lf3d180TypeView.setSelected(false);
            cardboardButton.setImageResource(R.drawable.ic_vr_normal);
        } else if (type == VideoView_Type.LF_3D.ordinal()) {
            normalTypeView.setSelected(false);
            vrTypeView.setSelected(false);
            lf3dTypeView.setSelected(true);
            tb3dTypeView.setSelected(false);
            lf3d180TypeView.setSelected(false);
            cardboardButton.setImageResource(R.drawable.ic_vr_3d_lf);
        } else if (type == VideoView_Type.TB_3D.ordinal()) {
            normalTypeView.setSelected(false);
            vrTypeView.setSelected(false);
            lf3dTypeView.setSelected(false);
            tb3dTypeView.setSelected(true);
            lf3d180TypeView.setSelected(false);
            cardboardButton.setImageResource(R.drawable.ic_vr_3d_tb);
        } else if (type == VideoView_Type.LF_3D_180.ordinal()) {
            normalTypeView.setSelected(false);
            vrTypeView.setSelected(false);
            lf3dTypeView.setSelected(false);
            tb3dTypeView.setSelected(false);
            lf3d180TypeView.setSelected(true);
            cardboardButton.setImageResource(R.drawable.ic_vr_180_3d_lf);
        }
    }

    public interface ModelSwitchListener {
        void onModelSwitched(int modelIndex);
    }
}
