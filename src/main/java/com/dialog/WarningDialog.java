/*
 * A modal alert with one text line above a row of buttons, built by chaining setTitle, setOkButton
 * and setCancelButton before showing it. The constructor inflates the layout and finds the text
 * view and button row. It also turns off dismissal by the back key or an outside touch, so only a
 * button closes the dialog. Each button dismisses the dialog before running its listener. Ok
 * buttons are appended on the right and cancel buttons are inserted on the left with a divider, so
 * one of each gives cancel | divider | ok whichever setter runs first.
 */
package com.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;

public class WarningDialog extends Dialog {
    private TextView showTextView;
    private LinearLayout buttonLinearLayout;
    private Context context;

    public static WarningDialog getInstance(Context context) {
        return new WarningDialog(context);
    }

    public WarningDialog(Context context) {
        super(context);
        this.context = context;
        super.setContentView(R.layout.warning_dialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        showTextView = (TextView) findViewById(R.id.showTextView);
        buttonLinearLayout = (LinearLayout) findViewById(R.id.buttonLinearLayout);
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // A dimAmount of 0.3 only shades the screen behind the dialog because FLAG_DIM_BEHIND is
        // added below.
        lp.dimAmount = 0.3f;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    public WarningDialog setTitle(String text) {
        showTextView.setText(text);
        return this;
    }

    public WarningDialog setOkButton(String buttonName, View.OnClickListener onClickListener) {
        addButton(true, buttonName, onClickListener);
        return this;
    }

    public WarningDialog setCancelButton(String buttonName, View.OnClickListener onClickListener) {
        addButton(false, buttonName, onClickListener);
        return this;
    }

    private void addButton(Boolean isOkButton, String buttonName, final View.OnClickListener onClickListener) {
        final Button button = new Button(context);
        button.setText(buttonName);
        button.setTextSize(21);
        button.setGravity(Gravity.CENTER);
        // Weight 1 lets the buttons share the row equally, while dividers get weight 0 and a fixed
        // 2-pixel width.
        button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener still closes the dialog, since dismiss runs before the null
                // check.
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
            }
        });
        if (isOkButton) {
            button.setTextColor(Color.parseColor("#007aff"));
            buttonLinearLayout.addView(button);
        } else {
            View divider = new View(context);
            divider.setBackgroundColor(Color.parseColor("#d7d7d7"));
            divider.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT, 0));
            // Inserting the divider and then the button at index 0 puts the button first, so an
            // existing [ok] row becomes [cancel | divider | ok].
            buttonLinearLayout.addView(divider, 0);
            button.setTextColor(Color.parseColor("#e31c38"));
            buttonLinearLayout.addView(button, 0);
        }
    }

}
