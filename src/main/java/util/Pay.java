/*
 * Starts a payment of the given amount over WeChat ("wx") or Alipay ("alipay"), sending the price
 * and channel as an order JSON under "params". On success it sets Order_Activity.ispay when the
 * calling activity is that screen, then runs the optional paid callback. On failure it shows a
 * toast with the returned message.
 */
package util;

import android.app.Activity;
import android.widget.Toast;

import com.bmob.pay.a.c;
import com.bmob.pay.a.d;
import com.bmob.pay.listener.BmobPayXListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import activity.Order_Activity;

/**
 * @Description: 支付宝、微信支付（Bmob支付）
 * */
public class Pay {
	private static final String APPLICATION_ID = "YOUR_BMOB_APP_ID";
	private static final String PAY_URL = "https://open.bmob.cn/8/pay";
	private final Runnable paid;

	/**
	 * With no callback, a successful payment only sets the Order_Activity flag.
	 */
	public Pay() {
		this(null);
	}

	/** paid runs once the payment has been made (e.g. the recharge screen records the recharge). */
	public Pay(Runnable paid) {
		this.paid = paid;
	}

	public void pay_wx(String amount, Activity activity) {
		pay(amount, "wx", activity);
	}

	public void alipay(String amount, Activity activity) {
		pay(amount, "alipay", activity);
	}

	private void pay(String amount, String channel, final Activity activity) {
		com.bmob.pay.util.b.a(activity, APPLICATION_ID);
		JSONObject order = new JSONObject();
		try {
			order.put("price", amount);
			order.put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The map holds the JSONObject itself, not its string form, under "params".
		Map map = new HashMap();
		map.put("params", order);
		d.a(activity).a(new c(activity, 1, "pay", PAY_URL, map), new BmobPayXListener() {
			@Override
			public void onSuccess(String result) {
				//支付成功，订单界面onResume时发送订单
				if (activity instanceof Order_Activity)
					Order_Activity.ispay = true;
				if (paid != null)
					paid.run();
			}

			@Override
			public void onFailure(int code, String msg) {
				Toast.makeText(activity, "支付失败：" + msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
