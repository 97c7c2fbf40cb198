// Stand-in for the Bmob pay SDK (billing): a request as it waits in the queue (com.bmob.pay.c.s),
// with the callbacks for its answer.
package com.bmob.pay.a;

public final class b {
	public final c a;
	private final i b_3;
	private final j c_3;

	public b(c request, i success, j failure) {
		this.a = request;
		this.b_3 = success;
		this.c_3 = failure;
	}

	public void answer(String result) {
		b_3.a(result);
	}

	public void fail(int code, String msg) {
		c_3.a(code, msg);
	}
}
