/*
 * Base64-encodes bytes as one single line, with none of the line breaks that the default flag
 * inserts.
 */
package com.obvalin.mobileframe.util;

import android.util.Base64;

/**
 * Base64编码
 */
public class Base64Util {

	/**
	 * 编码,不换行
	 */
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
