// Stand-in for the Bmob pay SDK (billing): the callback of one request to the Bmob pay service.
package com.bmob.pay.listener;

public abstract class BmobPayXListener {
	public void onStart() {
	}

	public abstract void onSuccess(String result);

	public abstract void onFailure(int code, String msg);
}
