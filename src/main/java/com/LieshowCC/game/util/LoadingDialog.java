/*
 * Builds a plain Dialog in code holding a spinner beside a text line; builder must run first,
 * since it creates mDialog and mText, which every other method uses and would otherwise find null.
 */
package com.LieshowCC.game.util;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LoadingDialog {
    private final Context mContext;
    private Dialog mDialog;
    private TextView mText;

    public LoadingDialog(Context context) {
        mContext = context;
    }

    /**
     * Returns this so it chains after the constructor; calling it again replaces both the dialog
     * and the text view.
     */
    public LoadingDialog builder() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(mContext));
        mText = new TextView(mContext);
        layout.addView(mText);
        mDialog = new Dialog(mContext);
        mDialog.setContentView(layout);
        return this;
    }

    public void setDialogText(String text) {
        mText.setText(text);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void show() {
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void closeDialog() {
        mDialog.dismiss();
    }
}
