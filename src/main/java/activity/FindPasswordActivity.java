/*
 * Recovers a password in three steps. bt_get checks through GET_BACK_PASSWORD that the account
 * exists. sendCode then makes a six-digit code and posts it to the SMS endpoint. bt_find compares
 * the typed code and account with the pair saved after a successful send, then opens
 * ResettingActivity with the account. onClick is bound from the layout, and code and codeAccount
 * carry the state between steps.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

/**
 * 忘记密码：查找账号，发送验证码，校验后进入重置密码
 */
public class FindPasswordActivity extends Activity {

	private EditText et_account, et_code;
	private RequestQueue requestQueue;

	// 已发送的验证码和账号
	private String code, codeAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpsw);
		requestQueue = Volley.newRequestQueue(this);
		et_account = (EditText) findViewById(R.id.et_account);
		et_code = (EditText) findViewById(R.id.et_code);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		// Read once for both buttons, and trimmed, so spaces never make two accounts differ.
		String account = et_account.getText().toString().trim();
		switch (view.getId()) {
		case R.id.bt_get:
			if (account.equals("")) {
				Toast.makeText(this, "账号不能为空", Toast.LENGTH_SHORT).show();
			} else {
				find(account);
			}
			break;
		case R.id.bt_find:
			// code stays null until a send succeeds, so pressing bt_find first fails. The account
			// must still equal the one the code was sent to, so editing the account afterwards
			// requires a new code.
			if (code != null && account.equals(codeAccount) && code.equals(et_code.getText().toString().trim())) {
				Intent intent = new Intent(this, ResettingActivity.class);
				intent.putExtra("account", account);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(this, "验证码不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 查找账号
	 */
	private void find(final String account) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.GET_BACK_PASSWORD, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					String info = new JSONObject(response).getString("info");
					// Only the exact user-missing text stops the flow. Any other info goes on to
					// send a code.
					if (info.equals("该用户不存在")) {
						Toast.makeText(FindPasswordActivity.this, "该用户不存在", Toast.LENGTH_SHORT).show();
					} else {
						sendCode(account);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("account", account);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 通过短信网关发送验证码
	 */
	private void sendCode(final String account) {
		// nextInt(900000) yields 0..899999, so the code is always six digits, 100000..999999. For
		// example, 42 gives "100042".
		final String newCode = String.valueOf(100000 + new Random().nextInt(900000));
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.CODE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// The SMS reply is matched as text for a Success return status rather than parsed
				// as JSON.
				if (response.contains("<returnstatus>Success</returnstatus>")) {
					// Code and account are stored only after a successful send, so a failed send
					// leaves any earlier pair in place.
					code = newCode;
					codeAccount = account;
					Toast.makeText(FindPasswordActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(FindPasswordActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "send");
				// The account text is sent as the mobile number.
				map.put("mobile", account);
				map.put("content", "您的验证码是" + newCode);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
