/*
 * Resolves a folder under external storage, creating missing parents with mkdirs, and returns its
 * absolute path ending in a separator, or null if creation fails.
 */
package com.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 外部存储下的应用目录，不存在时创建
	 *
	 * @param folderName 相对于外部存储根目录的路径
	 * @return 以分隔符结尾的目录路径，无法创建时为null
	 */
	public static String getAppSdcardDateFolder(String folderName) {
		File folder = new File(Environment.getExternalStorageDirectory(), folderName);
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		return folder.getAbsolutePath() + File.separator;
	}
}
