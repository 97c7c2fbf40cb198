/*
 * Registers a user by email and then logs them in. The button's click handler checks the email
 * format and the password pair, then chains four POST requests: register, profile update, card
 * update and login. Each request is queued from the previous request's success listener, so a step
 * runs only after the server has answered the one before it. The register step creates the shared
 * request queue and stores the email and password in fields that the login step reads later. When
 * login succeeds, the member id is committed to the "login" preferences and the personal page
 * opens.
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.LoginActivity;
import com.welrato.R;
import com.welrato.utils.UploadFileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class EmailRegisterActivity extends Activity {

	private EditText editText_email, editText_password, editText_passwordConfirm;
	private Button button_complete;

	private RequestQueue requestQueue;
	private SharedPreferences.Editor editor;
    /**
     * Progress dialog shared by check2 and the timeout handler; whichever of them dismisses it
     * first sets it to null so the other one skips it.
     */
    private ProgressDialog pdialog;
	
	/**
	 * Static values read by insert: img_path becomes the upload target and filename names the file
	 * saved on external storage.
	 */
	public static String img_path;
	public static String filename;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emailregister);
		init();
		completeRegister();
	}

	/**
	 * Must run after init, because the button field is only assigned there.
	 */
	private void completeRegister() {
		button_complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String email = editText_email.getText().toString().trim();
				String password = editText_password.getText().toString()
						.trim();
				String passwordConfirm = editText_passwordConfirm.getText()
						.toString().trim();
				check(email, password, passwordConfirm);
			}

			// All three values arrive already trimmed. An empty email and a malformed email both
			// show the same toast, and only input that passes both checks reaches register.
			private void check(String email, String password,
					String passwordConfirm) {
				if (email.equals("")) {
					Toast.makeText(EmailRegisterActivity.this, "邮箱不正确", Toast.LENGTH_SHORT)
							.show();
				} else {
					String check = "^[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\@[a-zA-Z0-9]+([\\_|\\-|\\.]?[a-zA-Z0-9])*\\.[a-zA-Z]{2,3}$";
					Pattern regex = Pattern.compile(check);
					Matcher matcher = regex.matcher(email);
					boolean isMatched = matcher.matches();
					if (isMatched) {
						// The length is measured after trimming, so "abc12" (5 characters) is
						// rejected even when both fields match.
						if (password.equals(passwordConfirm)
								&& password.length() >= 6) {
							System.out.println("----------正确邮箱");
							register(email,password);
						} else {
							Toast.makeText(EmailRegisterActivity.this, "密码不正确",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(EmailRegisterActivity.this, "邮箱不正确", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

			// Shows a dialog and posts message 1 to run after 10 seconds; if no response has
			// dismissed the dialog by then, the handler shows the failure toast. The email is read
			// again from the field, not taken from the parameter.
			private void check2(final String email, final String password) {
				System.out.println(55);
				pdialog=null;
				pdialog=ProgressDialog.show(EmailRegisterActivity.this, "邮箱验证", "正在验证邮箱...");
				handler.sendEmptyMessageDelayed(1, 10*1000);
				if (requestQueue == null) {
					requestQueue = Volley.newRequestQueue(EmailRegisterActivity.this);
				}
				StringRequest stringRequest = new StringRequest(
						Request.Method.GET,
						"http://v.juhe.cn/verifyemail/query?key=YOUR_JUHE_API_KEY&email="
								+ editText_email.getText().toString().trim(),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// Clearing the dialog here keeps the delayed timeout message from
								// also showing the failure toast.
								if (pdialog!=null && pdialog.isShowing()) {
									pdialog.dismiss();
									pdialog=null;
								}
								System.out.println(response);
								JSONObject object;
								try {
									object = new JSONObject(response);
									// Only "1" (logged) and "0" (toast) are handled; any other
									// status does nothing. A body without "result" throws
									// JSONException, which is printed.
									String status= object.getJSONObject("result").getString("status");
									if (status.equals("1")) {
										System.out.println("yes");
									}else if (status.equals("0")) {
										System.out.println("-----------no");
										Toast.makeText(EmailRegisterActivity.this, "请填写有效的邮箱", Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, null);
				requestQueue.add(stringRequest);
			}
		});
	}

	/**
	 * Set on register success and read by save2 when it starts the login, because by then only
	 * memberId is passed along the chain.
	 */
	String myPhone;
	String myPassword;
	/**
	 * 注册接口
	 * 
	 * @param email
	 * @param password
	 */
	protected void register(final String email, final String password) {
		// save, save2 and login use requestQueue without a null check, so they rely on it having
		// been created here.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/springQuartz/Member/registered",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							String info = jsonObject.getString("info");
							// Success is detected by an exact match on the info text, and every
							// other info value shows the user-exists toast. optString returns ""
							// when memberId is missing, and that empty id still goes to save.
							if (info.equals("注册成功")) {
								myPhone = email;
								myPassword = password;
								String memberId=jsonObject.optString("memberId");
								System.out.println(memberId+"----memberId");
								save(memberId, email);
							}else {
								Toast.makeText(EmailRegisterActivity.this, "该用户已存在", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The email is sent under the "phone" key; login sends it under the same key.
				map.put("phone",email);
				map.put("password",password);
				return map;
				
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 修改个人信息的接口
	 */
	protected void save(final String memberId,final String email) {
		// Fills the new member's profile with defaults: blank fields, a fixed sex, ids of 1, and
		// the email as mailbox. The listener calls save2 whatever the response says.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				ServerUrl.basic_update,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						save2(memberId);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", "");
				map.put("sex", "男");
				map.put("industryId", 1+"");
				map.put("professionId", 1+"");
				map.put("pro","");
				map.put("city", "");
				map.put("phone", "");
				map.put("qq", "");
				map.put("mailbox", email);
				map.put("headIntro","");
				map.put("memberId",memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * 修改职业信息的接口
	 */
	protected void save2(final String memberId) {
		// Sends blank card fields for the member; any response moves on to login with the stored
		// email and password.
		StringRequest request = new StringRequest(
				Request.Method.POST,
				ServerUrl.card_update,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						login(myPhone, myPassword);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("introContent","");
				map.put("introTitle", "");
				map.put("personality", "");
				map.put("oprange", "");
				map.put("memberId",memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}
	
	/**
	 * 登录
	 */
	protected void login(final String phone, final String password) {
		// On success the memberId is committed, PersonalActivity starts with "isFrist" set to
		// true, and both this screen and the login screen, reached through its static reference,
		// are finished. Any other info value leaves the user on this screen.
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/springQuartz/Member/login",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject object = new JSONObject(response);
							String info = object.getString("info");
							if (info.equals("登陆成功")) {
								String memberId = object.getString("memberId");
								editor.putString("memberId",memberId).commit();
								Intent intent=new Intent(EmailRegisterActivity.this,PersonalActivity.class);
								intent.putExtra("isFrist", true);
								startActivity(intent);
								finish();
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
	private void init() {
		editText_email = (EditText) findViewById(R.id.editText_email);
		editText_password = (EditText) findViewById(R.id.editText_password);
		editText_passwordConfirm = (EditText) findViewById(R.id.editText_passwordConfirm);
		button_complete = (Button) findViewById(R.id.button_complete);
		// Same "login" preferences file that ExpertIdentificationActivity reads memberId from.
		editor=getSharedPreferences("login",Context.MODE_PRIVATE).edit();
	}
	/**
	 * Built during field setup on the main thread, so handleMessage runs on the UI thread and can
	 * dismiss the dialog and show a toast. Only message 1, the 10-second timeout, does anything.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
		    switch (msg.what) {
			case 1:
				if (pdialog!=null && pdialog.isShowing()) {
					pdialog.dismiss();
					pdialog=null;
					Toast.makeText(EmailRegisterActivity.this, "验证失败，请重新验证", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
		    }
		}
	};
	/**
	 * 插入默认头像
	 */
	private void insert() {
		try {
			InputStream inputStream = getAssets().open("empty_photo.png");

			// 保存到sd卡
			File saveFile = new File(Environment.getExternalStorageDirectory(),
					EmailRegisterActivity.filename);
			FileOutputStream fileOutputStream = new FileOutputStream(saveFile);
			byte[] tem = new byte[5120];
			int len;
			while ((len = inputStream.read(tem)) != -1) {
				fileOutputStream.write(tem, 0, len);
				fileOutputStream.flush();
			}
			fileOutputStream.close();
			inputStream.close();
			System.out.println("pic888888888");
			editor.putString("img_path", saveFile.getAbsolutePath()).commit();// 保存sdcard路径
			UploadFileTask.requestURL = EmailRegisterActivity.img_path;
			UploadFileTask task = new UploadFileTask(this,
					saveFile.getAbsolutePath());
			task.execute(saveFile.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
