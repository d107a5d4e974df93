package com.dialog;

/**
 * Callback interface for AlertView when a dismiss action occurs
 *
 */
public interface  OnDismissListener {

    /**
     * Called when the AlertViewHelper is dismissed with the AlertViewHelper object
     *
     * @param o the AlertViewHelper object that was dismissed
     */
    void onDismiss(Object o);
}
