/*
 * Reads an amount and starts an Alipay or WeChat payment through Pay. Only the callback Pay runs
 * leads on to posting memberId and the amount to the recharge endpoint.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.Pay;

/**
 * @Description: 充值界面：经支付宝或微信付款，付款成功后记入余额；从订单来的("pay")充值后回到订单
 * */
public class addMoneyActivity extends Activity implements View.OnClickListener {
	private RequestQueue requestQueue;
	EditText price;
	String memberId;
	/**
	 * Set on each tap and read later by the recharge request's parameters, so the credited amount
	 * is the one from the most recent tap.
	 */
	String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addmoney);
		memberId = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");
		requestQueue = Volley.newRequestQueue(this);
		price = (EditText) findViewById(R.id.price);
		findViewById(R.id.alipay).setOnClickListener(this);
		findViewById(R.id.wxpay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		money = price.getText().toString().trim();
		// Only blank input is refused; anything else is passed on as typed after trimming.
		if (money.equals("")) {
			Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		// 付款成功后记入余额
		Pay pay = new Pay(new Runnable() {
			@Override
			public void run() {
				recharge();
			}
		});
		// Only the two pay buttons are registered with this listener, so the else branch means
		// WeChat.
		if (v.getId() == R.id.alipay) {
			pay.alipay(money, this);
		} else {
			pay.pay_wx(money, this);
		}
	}

	private void recharge() {
		StringRequest request = new StringRequest(Request.Method.POST, ServerUrl.add_money, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The screen stays open unless the returned info equals the success text; any
				// other info is still shown as a toast, and unparsable JSON is only logged.
				try {
					JSONObject j = new JSONObject(response);
					Toast.makeText(addMoneyActivity.this, j.getString("info"), Toast.LENGTH_SHORT).show();
					if (j.getString("info").equals("充值成功")) {
						// 回到钱包（onResume 里重读余额）或订单（"pay"）
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("money", money);
				return map;
			}
		};
		requestQueue.add(request);
	}
}
