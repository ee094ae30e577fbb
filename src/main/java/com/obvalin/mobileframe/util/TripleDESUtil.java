/*
 * Encrypts UTF-8 text with Triple DES in ECB mode with PKCS5 padding, then returns the ciphertext
 * as single-line Base64.
 */
package com.obvalin.mobileframe.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES加密,请求报文加密时用("sec-"前缀)
 */
public class TripleDESUtil {
	/** 密钥,24字节 **/
	private static final String KEY = "obvalin-mobileframe-3des";

	/**
	 * 3DES加密后转为Base64
	 */
	public static String encode(String text) throws Exception {
		// The key bytes are the UTF-8 encoding of the constant, so its byte length sets the key
		// length.
		SecretKeySpec key = new SecretKeySpec(KEY.getBytes("UTF-8"), "DESede");
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// Ciphertext length is the next multiple of 8 bytes; for example, 5 bytes of text pad to
		// 8, and 8 bytes grow to 16.
		return Base64Util.encode(cipher.doFinal(text.getBytes("UTF-8")));
	}
}
