/*
 * Reports whether a file or directory exists at the given path.
 */
package com.jalvirex.mobile.account_pa.base.utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileHelper {
	public static boolean fileIsExists(String path) {
		return new File(path).exists();
	}
}
