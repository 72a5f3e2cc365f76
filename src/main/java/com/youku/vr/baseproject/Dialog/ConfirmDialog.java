/*
 * Wraps an AlertDialog that shows a message with a positive and a negative button and reports
 * which one was pressed. The constructor builds and shows the dialog at once. A listener attached
 * afterwards through setListener still receives the click, and each button dismisses the dialog
 * after notifying it.
 */
package com.youku.vr.baseproject.Dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ConfirmDialog {
    public interface ConfirmListener {
        void onCancel();

        void onConfirm();
    }

    private AlertDialog dialog;
    private Context context;
    private ConfirmListener listener;
    private String message;
    private String positiveText;
    private String negativeText;

    /**
     * The listener starts null, so a button pressed before setListener is called only dismisses
     * the dialog. The context must be able to host a dialog, because the dialog is built and shown
     * here.
     */
    public ConfirmDialog(Context context, String message, String positiveText, String negativeText) {
        this.listener = null;
        this.context = context;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        buildDialog();
    }

    private void buildDialog() {
        // The title is null, so only the message shows. Each handler calls the listener, if one is
        // set, before dismissing.
        this.dialog = new AlertDialog.Builder(this.context).setTitle(null).setMessage(this.message).setPositiveButton(this.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onConfirm();
                }
                ConfirmDialog.this.dismissDialog();
            }
        }).setNegativeButton(this.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (ConfirmDialog.this.listener != null) {
                    ConfirmDialog.this.listener.onCancel();
                }
                ConfirmDialog.this.dismissDialog();
            }
        }).create();
        this.dialog.show();
    }

    /**
     * This may be called at any time before a button is pressed, because the handlers read the
     * field on each click rather than capturing it at build time.
     */
    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    private void dismissDialog() {
        this.dialog.dismiss();
    }

    /**
     * Returns false when no dialog exists, instead of throwing.
     */
    public boolean isShowing() {
        return this.dialog != null ? this.dialog.isShowing() : false;
    }
}
