/*
 * Posts a short toast to the activity's UI thread, so it can be called from worker threads such as
 * network callbacks.
 */
package com.utils;

import android.app.Activity;
import android.widget.Toast;

/**
 * 在UI线程中显示提示
 */
public class HandlerToastUI {

	public static void getHandlerToastUI(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
