package com.dialog;

/**
 * Callback interface for AlertView when a dismiss action occurs
 *
 */
public interface  OnDismissListener {

    /**
     * Called when the AlertView is dismissed with the AlertView object
     *
     * @param o the AlertView object that was dismissed
     */
    void onDismiss(Object o);
}
