/*
 * Writes info-level messages to Android's log under one fixed tag.
 */
package com.welrato.utils;

import android.util.Log;

/** The app's log. */
public class L {
	private static final String TAG = "welrato";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
