/*
 * Keeps one boolean bind flag in the private "pre_tuisong" preferences file. isBind reads it and
 * gives false if it was never written; bind and unbind overwrite it with true or false and commit
 * synchronously.
 */
package com.welrato.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreUtils {
	private static final String BIND_FLAG = "bind_flag";

	public static boolean isBind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pre_tuisong",Context.MODE_PRIVATE);
		return sp.getBoolean(BIND_FLAG, false);
	}

	public static void bind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pre_tuisong",Context.MODE_PRIVATE);
		sp.edit().putBoolean(BIND_FLAG, true).commit();
	}

	public static void unbind(Context context) {
		SharedPreferences sp = context.getSharedPreferences("pre_tuisong",Context.MODE_PRIVATE);
		sp.edit().putBoolean(BIND_FLAG, false).commit();
	}
}
