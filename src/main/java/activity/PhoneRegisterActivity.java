/*
 * Handles phone sign-up as a chain of POSTs on one Volley queue. The code button checks the
 * number's format, checkName asks whether it is taken, and sendCode sends a six-digit code through
 * the SMS endpoint and records it with the number. The complete button checks code, number and
 * password, and register creates the member. save and save2 then post blank profile and card data
 * for the new memberId, and login signs in, stores memberId in the "login" preferences, opens
 * PersonalActivity and closes both this screen and the login screen. Each step starts only from
 * the previous step's reply.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.welrato.LoginActivity;
import com.welrato.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

/**
 * 手机注册：验证手机号未被注册，通过短信网关发送验证码，校验后注册并登录
 */
public class PhoneRegisterActivity extends Activity {

	private EditText editText_phone, editText_code, editText_password, editText_passwordConfirm;
	private Button button_getCode, button_complete;

	private RequestQueue requestQueue;
	/**
	 * Editor for the same "login" preferences from which the other screens read memberId.
	 */
	private SharedPreferences.Editor editor;

	// 已发送的验证码和手机号
	private String code, codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phoneregister);
		init();
		onclick();
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		editText_phone = (EditText) findViewById(R.id.editText_phone);
		editText_code = (EditText) findViewById(R.id.editText_code);
		editText_password = (EditText) findViewById(R.id.editText_password);
		editText_passwordConfirm = (EditText) findViewById(R.id.editText_passwordConfirm);
		button_getCode = (Button) findViewById(R.id.button_getCode);
		button_complete = (Button) findViewById(R.id.button_complete);
		editor = getSharedPreferences("login", Context.MODE_PRIVATE).edit();
	}

	private void onclick() {
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_getCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editText_phone.getText().toString().trim();
				// Must be 11 digits starting with 1. "13800000000" passes, while a ten-digit
				// number or one starting with 2 shows the error.
				if (!phone.matches("^1[0-9]{10}$")) {
					Toast.makeText(PhoneRegisterActivity.this, "手机号不正确", Toast.LENGTH_SHORT).show();
				} else {
					checkName(phone);
				}
			}
		});
		button_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = editText_phone.getText().toString().trim();
				String password = editText_password.getText().toString().trim();
				String passwordConfirm = editText_passwordConfirm.getText().toString().trim();
				// The code is checked first. It is null until a send succeeds, and the number must
				// equal the one the code went to, so changing the number after sending requires a
				// new code. After that, the trimmed password must equal its confirmation and have
				// at least six characters.
				if (code == null || !phone.equals(codePhone) || !code.equals(editText_code.getText().toString().trim())) {
					Toast.makeText(PhoneRegisterActivity.this, "验证码不正确", Toast.LENGTH_SHORT).show();
				} else if (password.equals(passwordConfirm) && password.length() >= 6) {
					register(phone, password);
				} else {
					Toast.makeText(PhoneRegisterActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 验证手机号是否已注册
	 */
	private void checkName(final String phone) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.NAME, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					String info = new JSONObject(response).getString("info");
					// Only the exact already-exists text stops the flow. Any other info proceeds
					// to send a code.
					if (info.equals("该用户已存在")) {
						Toast.makeText(PhoneRegisterActivity.this, "该用户已存在", Toast.LENGTH_SHORT).show();
					} else {
						sendCode(phone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 通过短信网关发送验证码
	 */
	private void sendCode(final String phone) {
		// nextInt(900000) yields 0..899999, so the code is 100000..999999. For example, 0 gives
		// "100000".
		final String newCode = String.valueOf(100000 + new Random().nextInt(900000));
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.CODE, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// Success is a text match on the SMS reply. Code and number are stored only then,
				// so a failed send keeps any earlier pair.
				if (response.contains("<returnstatus>Success</returnstatus>")) {
					code = newCode;
					codePhone = phone;
					Toast.makeText(PhoneRegisterActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PhoneRegisterActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("action", "send");
				map.put("mobile", phone);
				map.put("content", "您的验证码是" + newCode);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 注册接口
	 */
	protected void register(final String phone, final String password) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.REGISTER, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					// Any info other than success shows the already-exists message, whatever the
					// server actually said. On success, the new memberId from the reply drives the
					// next two posts.
					if (object.getString("info").equals("注册成功")) {
						save(object.getString("memberId"), phone, password);
					} else {
						Toast.makeText(PhoneRegisterActivity.this, "该用户已存在", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("password", password);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 把初始的基本信息和名片信息插入数据库（同 EmailRegisterActivity.save / save2），然后登录
	 */
	protected void save(final String memberId, final String phone, final String password) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.basic_update, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// The reply is printed but not checked, so save2 runs after any successful HTTP
				// response.
				save2(memberId, phone, password);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// Default profile: empty name and text fields, sex 男, industry and profession ids
				// 1, and the new number as phone.
				map.put("name", "");
				map.put("sex", "男");
				map.put("industryId", "1");
				map.put("professionId", "1");
				map.put("pro", "");
				map.put("city", "");
				map.put("phone", phone);
				map.put("qq", "");
				map.put("mailbox", "");
				map.put("headIntro", "");
				map.put("memberId", memberId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	protected void save2(final String memberId, final String phone, final String password) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.card_update, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				// Likewise unchecked, so login follows any successful HTTP response to the card
				// update.
				login(phone, password);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("introContent", "");
				map.put("introTitle", "");
				map.put("personality", "");
				map.put("oprange", "");
				map.put("memberId", memberId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 登录
	 */
	protected void login(final String phone, final String password) {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.LOGIN, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("info").equals("登陆成功")) {
						// commit writes synchronously before PersonalActivity starts, so that
						// screen can read memberId. If the info is not the success text, nothing
						// happens and the user stays here.
						editor.putString("memberId", object.getString("memberId")).commit();
						Intent intent = new Intent(PhoneRegisterActivity.this, PersonalActivity.class);
						// PersonalActivity is started with the isFrist extra set to true.
						intent.putExtra("isFrist", true);
						startActivity(intent);
						finish();
						// Closes the login screen through its static reference, so neither it nor
						// this screen stays behind PersonalActivity. This requires
						// LoginActivity.loginActivity to be set.
						LoginActivity.loginActivity.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				map.put("password", password);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
}
