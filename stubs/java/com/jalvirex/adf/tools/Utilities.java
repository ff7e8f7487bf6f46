/* Stand-in for the maker's adf library (served by no registry): only the members the app calls. */
package com.jalvirex.adf.tools;

import android.os.Environment;

public class Utilities {
	/** Whether external storage is mounted. */
	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
