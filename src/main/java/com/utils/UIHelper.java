package com.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows a short toast centred on screen instead of at the default bottom position.
 */
public class UIHelper {

	/**
	 * 在屏幕中间显示提示
	 */
	public static void showToastAsCenter(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
