// Stand-in for the Bmob pay SDK (billing): makes the request queue (com.bmob.pay.c.s).
package com.bmob.pay.c.a;

import android.content.Context;

import com.bmob.pay.c.s;

public final class p {
	public static s a(Context context) {
		return new s();
	}
}
