/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters.
 */
package com.obvalin.cqbys.utils;

import java.security.MessageDigest;

/**
 * MD5加密
 */
public class MD5Util {

	/**
	 * 小写十六进制的MD5
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and prints a negative byte as two digits; for example,
				// byte -1 gives "ff".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e); // 每台机器都有MD5和UTF-8
		}
	}
}
