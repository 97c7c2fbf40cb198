/*
 * Changes an account's password in two chained POSTs. The click handler checks the form locally.
 * check() then sends the account and old password to the login endpoint. Only when that reply
 * reports a successful login does save() post the new password to the password-update endpoint.
 * Both requests share the one Volley queue made in onCreate, and the screen closes itself only
 * after the update reply reports success.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

/**
 * 修改密码：账号和原密码验证后修改为新密码
 */
public class AlterActivity extends Activity {

	// 账号、原密码、新密码、确认密码
	private EditText editText_account, editText_old, editText_psw, editText_psw2;
	/**
	 * Created once in onCreate and used by both check and save, so neither may run before
	 * onCreate.
	 */
	private RequestQueue requestQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter);
		requestQueue = Volley.newRequestQueue(this);
		editText_account = (EditText) findViewById(R.id.editText1);
		editText_old = (EditText) findViewById(R.id.editText2);
		editText_psw = (EditText) findViewById(R.id.editText3);
		editText_psw2 = (EditText) findViewById(R.id.editText4);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.button1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// All four fields are trimmed, so leading or trailing spaces never count toward
				// the six-character minimum.
				String account = editText_account.getText().toString().trim();
				String old = editText_old.getText().toString().trim();
				String psw = editText_psw.getText().toString().trim();
				String psw2 = editText_psw2.getText().toString().trim();
				if (account.equals("")) {
					Toast.makeText(AlterActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
				} else if (psw.equals(psw2) && psw.length() >= 6) {
					check(account, old, psw);
				} else {
					Toast.makeText(AlterActivity.this, "密码有误", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 验证原密码
	 */
	private void check(final String account, final String old, final String psw) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.LOGIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					// Success means the info string equals the exact login-success text, and any
					// other text counts as a wrong old password. A reply that is not JSON or has
					// no info throws JSONException, which is only printed, so the user sees no
					// message.
					if (new JSONObject(response).getString("info").equals("登陆成功")) {
						save(account, psw);
					} else {
						Toast.makeText(AlterActivity.this, "原密码不正确", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The login endpoint takes the account under the key phone, while save sends it
				// under account.
				map.put("phone", account);
				map.put("password", old);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 修改密码
	 */
	private void save(final String account, final String psw) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.PASSWORD_UPDATE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					if (new JSONObject(response).getString("info").equals("修改成功")) {
						Toast.makeText(AlterActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// The screen closes only on success, so after a failed update the form
						// stays filled for another try.
						finish();
					} else {
						Toast.makeText(AlterActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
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
				map.put("password", psw);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
