/*
 * Shows at most one blocking progress dialog at a time, held in a static field: each show first
 * dismisses the previous one, and a null text skips showing entirely.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的等待框
 */
public class LoadingDialog {
    private static Dialog dialog;

    /**
     * @param text 提示文字，为null时不显示等待框
     */
    public static void show(Context context, String text) {
        if (text == null) {
            return;
        }
        dismissDialog();
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setPadding(30, 0, 0, 0);
        layout.addView(textView);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside taps leave it up until dismissDialog is
        // called.
        dialog.setCancelable(false);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * 可在任意线程调用
     */
    public static void dismissDialog() {
        Dialog current = dialog;
        // Clearing the field before dismissing makes a second call do nothing.
        dialog = null;
        if (current != null) {
            current.dismiss();
        }
    }
}
