// Stand-in for the Bmob pay SDK (billing): once set up, sends the request that waited for it.
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

import java.util.Map;

final class h extends BmobPayXListener {
	private final g a;
	private final int b_3;
	private final String c;
	private final String d_2;
	private final Map e;
	private final BmobPayXListener f;

	h(g secret, int type, String action, String url, Map params, BmobPayXListener listener) {
		this.a = secret;
		this.b_3 = type;
		this.c = action;
		this.d_2 = url;
		this.e = params;
		this.f = listener;
	}

	@Override
	public void onSuccess(String result) {
		a.a.a(b_3, c, d_2, e, f);
	}

	@Override
	public void onFailure(int code, String msg) {
		f.onFailure(code, msg);
	}
}
