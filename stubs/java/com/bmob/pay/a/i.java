// Stand-in for the Bmob pay SDK (billing): hands a request's answer to its listener.
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

final class i {
	private final d a;
	private final BmobPayXListener b_3;

	i(d manager, BmobPayXListener listener) {
		this.a = manager;
		this.b_3 = listener;
	}

	void a(String result) {
		b_3.onSuccess(result);
	}
}
