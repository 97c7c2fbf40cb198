/*
 * Listener for the secret request that d sends while uninitialised: failures go straight to the
 * caller's listener, and on success the returned secretKey is stored in a static field of
 * com.bmob.pay.util.b before an init request is sent. The caller's type, action, url, params and
 * listener travel on in h, wrapped by f, as that init request's listener.
 */
package com.bmob.pay.a;

import com.bmob.pay.listener.BmobPayXListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验后返回密钥秘钥信息
 */
final class g extends BmobPayXListener {
	final d a;
	private final BmobPayXListener b_3;
	private final int c;
	private final String d_2;
	private final String e;
	private final Map f;
	g(d manager,BmobPayXListener listener,int type,String action,String url,Map params) {
		this.a = manager;
		this.b_3 = listener;
		this.c = type;
		this.d_2 = action;
		this.e = url;
		this.f = params;
	}

	
	@Override
	public final void onFailure(int code, String msg) {
		b_3.onFailure(code, msg);
		
	}

	@Override
	public final void onSuccess(String result) {
		JSONObject jObject = null;
		try {
			jObject = new JSONObject(result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String secretKey= jObject.optString("secretKey");
		com.bmob.pay.util.b.a_3 = secretKey;
		// 保存密钥后请求初始化
		JSONObject jObject2 = new JSONObject();
		Map map = new HashMap();
		map.put("params", jObject2);
		a.b(new c(a.a, 1, "init", "https://open.bmob.cn/8/init", map), new f(a,new h(this,c, d_2, e,f,b_3))); 
	}

}
