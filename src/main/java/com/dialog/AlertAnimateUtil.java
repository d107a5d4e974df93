package com.dialog;

import android.view.Gravity;

import com.android.jcj.tongxin_trp.R;

public class AlertAnimateUtil {
    /**
     * Indicate an invalid animation
     */
    private static final int INVALID = -1;

    /**
     * Get animation resource based on gravity and animation status
     *
     * @param gravity     Gravity used in AlertView
     * @param isInAnimation  True for in animation, false for out animation
     * @return  Animation resource
     */
    static int getAnimationResource(int gravity, boolean isInAnimation) {
        int animationResource = INVALID;
        switch (gravity) {
            case Gravity.BOTTOM:
                animationResource = isInAnimation ? R.anim.slide_in_bottom : R.anim.slide_out_bottom;
                break;
            case Gravity.CENTER :
                animationResource = isInAnimation ? R.anim.fade_in_center : R.anim.fade_out_center;
                break;
        }
        return animationResource;
    }

}
