/*
 * Singleton payment manager that sends requests through the s obtained from p.a. Each request
 * first needs an app key; without one, an error callback is posted to the main thread and nothing
 * is sent. While flag d is false, a secret request goes out first and g carries the caller's type,
 * action, url, params and listener into the following init step; once d is true, requests are sent
 * directly.
 */
package com.bmob.pay.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bmob.pay.c.a.p;
import com.bmob.pay.c.s;
import com.bmob.pay.listener.BmobPayXListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 支付管理入口。
 */
public final class d {
	/**
	 * Checked on each request; while false, every call starts with the secret and init exchange.
	 */
	final AtomicBoolean d = new AtomicBoolean(false);
	private s b_3;
	Context a;
	private static d c;

	private d(Context context) {
		this.a = context;
		if (b_3 == null)
			b_3 = p.a(context);
		this.b_3 = b_3;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance; later calls ignore their
	 * context and return the first one.
	 */
	public static synchronized d a(Context context) {
		if (c == null)
			c = new d(context);
		return c;
	}

	final void a(int type,String action,String url,Map params,BmobPayXListener listener) {
		c request = new c(a, type, action, url, params);
		b(request, listener);
		return;
	}

	/**
	 * 请求bmob服务器操作
	 */
	final void b(c request, BmobPayXListener listener) {

		// onStart fires on the calling thread before the request is queued.
		listener.onStart();
		b_3.a(new b(request, new i(this, listener), new j(this, listener)));
	}

	public final void a(c request, BmobPayXListener listener) {
		//判断是否有初始化话ApplicationId
		if (TextUtils.isEmpty(com.bmob.pay.util.b.b(a))) {
			e callback = new e(this, listener, "AppKey is Null, Please initialize BmobSDK.");
			// Posted to the main looper so the listener hears of the failure on the UI thread,
			// whatever thread called in.
			new Handler(Looper.getMainLooper()).post(callback);
			return;
		}  
		int type = request.b_3;
		String action = request.g;
		String url = request.a;
		Map params = request.d;
		if (!d.get()){
			g callback = new g(this, listener , type, action, url, params); 
			JSONObject jObject = new JSONObject();
			Map map = new HashMap();
			map.put("params", jObject);
			b(new c(a, 1, "init", "https://open.bmob.cn/8/secret", map), callback);
		}else{
			a(type, action, url, params, listener);
		}
	} 
}
