/*
 * Emptiness check that accepts null. A string of spaces counts as not empty.
 */
package com.jalvirex.mobile.account_pa.base.utils;

/**
 * 字符串工具
 */
public class StringHelper {
	/** true for null or "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
