// Stand-in for the Bmob pay SDK (billing): the keys the pay service was set up with
// (the application id given by a(Context, String), and the secret key the service answered).
package com.bmob.pay.util;

import android.content.Context;

public final class b {
	public static String a_3;
	private static String appId;

	public static void a(Context context, String applicationId) {
		appId = applicationId;
	}

	public static String b(Context context) {
		return appId;
	}
}
