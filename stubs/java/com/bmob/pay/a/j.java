// Stand-in for the Bmob pay SDK (billing): hands a request's failure to its listener.
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

final class j {
	private final d a;
	private final BmobPayXListener b_3;

	j(d manager, BmobPayXListener listener) {
		this.a = manager;
		this.b_3 = listener;
	}

	void a(int code, String msg) {
		b_3.onFailure(code, msg);
	}
}
