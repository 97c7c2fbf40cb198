// Stand-in for the Bmob pay SDK (billing): the answer to "init": marks the service set up, then goes on.
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

final class f extends BmobPayXListener {
	private final d a;
	private final BmobPayXListener b_3;

	f(d manager, BmobPayXListener next) {
		this.a = manager;
		this.b_3 = next;
	}

	@Override
	public void onSuccess(String result) {
		a.d.set(true);
		b_3.onSuccess(result);
	}

	@Override
	public void onFailure(int code, String msg) {
		b_3.onFailure(code, msg);
	}
}
