/*
 * Builds an in-window alert by inflating a layout into the activity's content view rather than a
 * separate window: the constructor fills the title, the message and a row of buttons, show
 * attaches it and animates it in, and dismiss animates it out and then detaches it. Every button
 * click reports its position to the item listener and then dismisses, so callers need no dismiss
 * call of their own; the dismiss listener fires only after the view is removed.
 */
package com.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.jcj.tongxin_trp.R;

/**
 * 显示在当前页面之上的提示框，按钮依次为destructive和others，位置从0开始，取消为-1
 */
public class AlertView {
    public enum Style {
        Alert
    }

    private static final int CANCEL_POSITION = -1;
    private final int gravity = Gravity.CENTER;
    private ViewGroup decorView;
    private View rootView;
    private View contentView;
    private OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        // The context is cast to Activity, so any other Context fails here with
        // ClassCastException.
        decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        // Inflated against decorView to get matching layout params but not attached; show does the
        // attaching.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_alertview, decorView, false);
        contentView = rootView.findViewById(R.id.loAlertContent);
        ((FrameLayout.LayoutParams) contentView.getLayoutParams()).gravity = gravity;
        setText((TextView) rootView.findViewById(R.id.tvAlertTitle), title);
        setText((TextView) rootView.findViewById(R.id.tvAlertMsg), msg);
        LinearLayout buttons = (LinearLayout) rootView.findViewById(R.id.loAlertButtons);
        // Cancel is added first, so it sits leftmost; positions for the rest run on from 0, e.g.
        // cancel "No", destructive {"Delete"} and others {"A","B"} give -1, 0, 1 and 2.
        if (cancel != null) {
            addButton(buttons, cancel, Color.GRAY, CANCEL_POSITION);
        }
        int position = 0;
        if (destructive != null) {
            for (String item : destructive) {
                addButton(buttons, item, Color.RED, position++);
            }
        }
        if (others != null) {
            for (String item : others) {
                addButton(buttons, item, Color.parseColor("#007aff"), position++);
            }
        }
    }

    private void setText(TextView textView, String text) {
        // A null text hides the view; an empty string still leaves it visible.
        if (text == null) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
        }
    }

    private void addButton(LinearLayout buttons, String text, int color, final int position) {
        TextView button = new TextView(buttons.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setGravity(Gravity.CENTER);
        // Zero width with weight 1 makes all buttons share the row width equally.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(AlertView.this, position);
                }
                dismiss();
            }
        });
        buttons.addView(button);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public void show() {
        // Calling show again before dismiss has finished would add a view that already has a
        // parent, which ViewGroup rejects with IllegalStateException.
        decorView.addView(rootView);
        contentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(gravity, true)));
    }

    public void dismiss() {
        Animation out = AnimationUtils.loadAnimation(rootView.getContext(),
                AlertAnimateUtil.getAnimationResource(gravity, false));
        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted rather than done inline, so the view is not detached from
                // inside the animation callback of its own drawing pass.
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(rootView);
                        if (onDismissListener != null) {
                            onDismissListener.onDismiss(AlertView.this);
                        }
                    }
                });
            }
        });
        contentView.startAnimation(out);
    }
}
