// Stand-in for the Bmob pay SDK (billing): the request queue. It reaches no address: it answers each
// request here, on the main thread, as the pay service would. "secret" gives a secret key, "init" accepts
// it, and every payment answers unpaid (a failure) unless a test's own call, setPaid(true), said the
// payer paid.
package com.bmob.pay.c;

import android.os.Handler;
import android.os.Looper;

import com.bmob.pay.a.b;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public final class s {
	public static final int UNPAID = 10010;
	private static boolean paid;

	/** Test-only: whether the payer pays from now on. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void a(final b request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				answer(request);
			}
		});
	}

	private void answer(b request) {
		String url = request.a.url();
		try {
			if (url.endsWith("/secret")) {
				request.answer(new JSONObject().put("secretKey", UUID.randomUUID().toString().replace("-", "")).toString());
			} else if (url.endsWith("/init")) {
				if (com.bmob.pay.util.b.a_3 == null || com.bmob.pay.util.b.a_3.isEmpty())
					request.fail(UNPAID, "secret key missing");
				else
					request.answer("{}");
			} else if (paid) {
				Map params = request.a.params();
				JSONObject order = new JSONObject(String.valueOf(params == null ? null : params.get("params")));
				order.put("orderId", UUID.randomUUID().toString().replace("-", ""));
				order.put("status", "SUCCESS");
				request.answer(order.toString());
			} else {
				request.fail(UNPAID, "未支付");
			}
		} catch (Exception e) {
			request.fail(UNPAID, String.valueOf(e.getMessage()));
		}
	}
}
