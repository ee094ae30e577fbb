/*
 * Returns the path of the external cache directory when storage is mounted or not removable;
 * otherwise it falls back to the internal cache directory.
 */
package com.obvalin.cqbys.utils;

import android.content.Context;
import android.os.Environment;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 缓存目录:有外部存储时用外部缓存,否则用内部缓存
	 */
	public static String getDiskCacheDir(Context context) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
				|| !Environment.isExternalStorageRemovable()) {
			return context.getExternalCacheDir().getPath();
		}
		return context.getCacheDir().getPath();
	}
}
