// Stand-in for the Bmob pay SDK (billing): the data of one request to the pay service.
package com.bmob.pay.a;

import android.content.Context;

import java.util.Map;

public final class c {
	final Context f;
	final int b_3;
	final String g;
	final String a;
	final Map d;

	public c(Context context, int type, String action, String url, Map params) {
		this.f = context;
		this.b_3 = type;
		this.g = action;
		this.a = url;
		this.d = params;
	}

	public String url() {
		return a;
	}

	public Map params() {
		return d;
	}
}
