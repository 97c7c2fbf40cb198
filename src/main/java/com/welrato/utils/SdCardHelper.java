package com.welrato.utils;

import android.os.Environment;

/**
 * Helper class for Sd card operation
 * 
 * 
 */
public class SdCardHelper {

	/**
	 * Check the external storage
	 * 
	 * @return true if the external storage is ready
	 */
	public static boolean isExternalStorageMounted() {

		// A read-only mount reports a different state, so it counts as not ready.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

	}
}
