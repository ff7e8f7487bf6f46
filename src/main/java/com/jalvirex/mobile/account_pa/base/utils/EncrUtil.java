/*
 * Hashes rodam followed by key with MD5 and writes the 16-byte digest as 32 lowercase hex digits.
 */
package com.jalvirex.mobile.account_pa.base.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 加密工具
 */
public class EncrUtil {
	/**
	 * The lowercase hex MD5 of rodam + key (UTF-8).
	 */
	public static String encode(String rodam, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		byte[] digest = MessageDigest.getInstance("MD5").digest((rodam + key).getBytes("UTF-8"));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			// %02x pads each byte to two digits, e.g. 10 becomes "0a" and -1, masked to 255,
			// becomes "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
