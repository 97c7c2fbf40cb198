// Stand-in for the Bmob pay SDK (billing): reports a failure found before any request was made.
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

final class e implements Runnable {
	private final d a;
	private final BmobPayXListener b_3;
	private final String c;

	e(d manager, BmobPayXListener listener, String msg) {
		this.a = manager;
		this.b_3 = listener;
		this.c = msg;
	}

	@Override
	public void run() {
		b_3.onFailure(9001, c);
	}
}
