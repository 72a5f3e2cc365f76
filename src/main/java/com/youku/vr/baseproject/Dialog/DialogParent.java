/*
 * A share sheet laid out as a RelativeLayout. After inflation it registers itself as the click
 * handler for four share buttons and a cancel button. A click becomes either onCancel or onShare
 * with a numeric share type. setWXEnable toggles both weixin buttons and their icons together, and
 * clicks do nothing until setShareListener supplies a listener.
 */
package com.youku.vr.baseproject.Dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.youku.vr.baseproject.R;

@SuppressLint({"SimpleDateFormat"})
public class DialogParent extends RelativeLayout implements View.OnClickListener {
    private ShareListener shareListener;

    public interface ShareListener {
        void onCancel();

        void onShare(int i);
    }

    // Only the inflation constructors exist, and the two-argument form delegates with a default
    // style of 0.
    public DialogParent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogParent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.bt_share_weixin).setOnClickListener(this);
        findViewById(R.id.bt_share_weixin_timeline).setOnClickListener(this);
        findViewById(R.id.bt_share_qq).setOnClickListener(this);
        findViewById(R.id.dialog_cancle).setOnClickListener(this);
        findViewById(R.id.bt_share_more).setOnClickListener(this);
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    // Cancel is checked first, and every other registered button goes through getShareType. A
    // newly registered clickable view would therefore be reported as share type -1.
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_cancle) {
            if (this.shareListener != null) {
                this.shareListener.onCancel();
            }
        } else if (this.shareListener != null) {
            this.shareListener.onShare(getShareType(v));
        }
    }

    // Maps button ids to share codes: qq gives 0, weixin 1, weixin timeline 2 and more 3, and any
    // other id yields -1. For example, a tap on bt_share_weixin_timeline reaches onShare(2).
    private int getShareType(View v) {
        int i = -1;
        int vid = v.getId();
        if (vid == R.id.bt_share_qq) {
            i = 0;
        } else if (vid == R.id.bt_share_weixin) {
            i = 1;
        } else if (vid == R.id.bt_share_weixin_timeline) {
            i = 2;
        } else if (vid == R.id.bt_share_more) {
            i = 3;
        }
        return i;
    }

    // Sets enabled and clickable on each button but only enabled on the icons. With enable false
    // the two buttons stop firing onClick, so onShare(1) and onShare(2) cannot occur.
    public void setWXEnable(boolean enable) {
        findViewById(R.id.bt_share_weixin).setEnabled(enable);
        findViewById(R.id.bt_share_weixin).setClickable(enable);
        findViewById(R.id.ic_wexin).setEnabled(enable);
        findViewById(R.id.bt_share_weixin_timeline).setEnabled(enable);
        findViewById(R.id.bt_share_weixin_timeline).setClickable(enable);
        findViewById(R.id.ic_wexin_timeline).setEnabled(enable);
    }
}
