/*
 * This activity is the sign-in screen. On creation it looks for a named older package and offers
 * to uninstall it. It then sets up shared preferences, a Volley queue and ShareSDK, wires the
 * login and register buttons, and offers network settings when offline. Password login posts the
 * credentials to a login endpoint. QQ, Weibo and WeChat logins use the platform user id as the
 * account name with a fixed password and try to register it, falling back to a plain login when
 * registration is refused. A successful registration chains three POSTs (basic profile, card
 * profile, then login with isFrist true), and the memberId from the login reply is kept in the
 * "login" preferences.
 */
package com.welrato;

import activity.EmailRegisterActivity;
import activity.FindPasswordActivity;
import activity.HomePageActivity;
import activity.PersonalActivity;
import activity.PhoneRegisterActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welrato.dao.UserDB;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.SharePreferenceUtil;
import com.welrato.utils.UploadFileTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class LoginActivity extends Activity implements PlatformActionListener {

	/**
	 * Assigned in init, so it holds whichever instance was created last and lets other screens
	 * reach this activity.
	 */
	public static LoginActivity loginActivity;

	/**
	 * Private preferences file named "login"; the editor is shared by login, download_pic, get and
	 * insert, and each of them commits its own writes.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private RequestQueue requestQueue;

	private int[] arrIcon = new int[] { R.drawable.a2, R.drawable.a3, R.drawable.a4 };
	/**
	 * Backing list for MyAdapter; the adapter's page count is this list's size.
	 */
	private List<View> list_view = new ArrayList();
	private View view_login;
	private ImageView[] imageViews_dot = new ImageView[3];

	/**
	 * These dialog widgets are looked up again by init_login each time the login dialog is built,
	 * so they always point at the current dialog.
	 */
	private EditText editText_username;
	private EditText editText_password;
	private ImageView imageView_qq;
	private ImageView imageView_weibo;
	private ImageView imageView_weixin;

	/**
	 * Kept as fields so the anonymous completion callbacks can read the authorized user's id and
	 * name from the platform db.
	 */
	private Platform p_weibo;
	private Platform p_qq;

	private AlertDialog alertDialog_login;

	/**
	 * Filled from the platform user name when QQ or Weibo authorization completes.
	 */
	private String first_name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// The uninstall prompt and button wiring run first; the network check comes last, so its
		// dialog appears on top of the laid-out screen.
		uninstall();
		init();
		init_ViewPager();

		if (!isConn(getApplicationContext())) {
			setNetworkMethod(this);
		}

	}

	/**
	 * Returns false when there is no active network; otherwise returns whether the active network
	 * is available.
	 */
	private boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null) {
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
		}
		return bisConnFlag;
	}

	private void setNetworkMethod(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// GINGERBREAD_MR1 is API 10, so newer systems use the wireless-settings
						// action, while API 10 and below open the settings component directly with
						// a VIEW action.
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Set only after a successful registration, so save2 can log in with the same credentials
	 * after two intermediate requests. The parameters of login shadow these names.
	 */
	String myPhone, myPassword;

	private void uninstall() {
		System.out.println(isInstalled("com.zhy.baiduyun.im") + "-----888");
		// When the package is present, the confirm button launches the system uninstall screen
		// through ACTION_DELETE with a package: uri.
		if (isInstalled("com.zhy.baiduyun.im")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("应用删除");
			builder.setMessage("由于版本问题，现将你的问世旧版本删除。");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					System.out.println("uninstall");
					Uri uri = Uri.parse("package:com.zhy.baiduyun.im");
					System.out.println(uri);
					Intent intent = new Intent(Intent.ACTION_DELETE, uri);
					startActivity(intent);
				}
			});
			builder.create().show();

		}
	}

	/**
	 * A null or empty name returns false without querying. Otherwise getApplicationInfo decides: a
	 * NameNotFoundException leaves the result false. The GET_UNINSTALLED_PACKAGES flag also counts
	 * packages that were removed but kept their data.
	 */
	public boolean isInstalled(String packagename) {
		boolean packageflag = false;
		if (packagename == null || "".equals(packagename)) {
			return packageflag;
		}

		try {
			getPackageManager().getApplicationInfo(packagename, PackageManager.GET_UNINSTALLED_PACKAGES);
			packageflag = true;
		} catch (NameNotFoundException e) {

		}
		return packageflag;
	}

	private void init() {

		loginActivity = this;
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		editor = preferences.edit();
		// App-wide helpers come from the PushApplication singleton rather than being created here.
		mSpUtil = PushApplication.getInstance().getSpUtil();
		mUserDB = PushApplication.getInstance().getUserDB();
		mGson = PushApplication.getInstance().getGson();

		// The queue is built on the application context and shared by every request method below.
		requestQueue = Volley.newRequestQueue(getApplicationContext());

		// ShareSDK must be initialised before the click handlers call getPlatform or construct
		// Wechat.
		ShareSDK.initSDK(this);
	}

	private void init_ViewPager() {

		set_button();

	}

	private void set_button() {

		Button button_login = (Button) this.findViewById(R.id.button_login);
		button_login.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				loginDialog();
			}

			private void loginDialog() {

				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				// A fresh view is inflated for each dialog, and init_login must run before setView
				// so the fields and listeners belong to this view.
				view_login = View.inflate(LoginActivity.this, R.layout.dialog_login, null);
				init_login();

				builder.setTitle("登录");
				builder.setView(view_login);
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					// Both inputs are trimmed and an empty account is reported before an empty
					// password. Only when both are filled does it call login with isFrist false,
					// so success leads to HomePageActivity.
					public void onClick(DialogInterface arg0, int arg1) {
						String username = editText_username.getText().toString().trim();
						String password = editText_password.getText().toString().trim();
						if (username.equals("")) {
							Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
						} else if (password.equals("")) {
							Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
						} else {
							login(username, password, false);
						}
					}
				});
				alertDialog_login = builder.create();
				alertDialog_login.show();
			}

			private void init_login() {

				editText_username = (EditText) view_login.findViewById(R.id.editText_username);
				editText_password = (EditText) view_login.findViewById(R.id.editText_password);
				imageView_qq = (ImageView) view_login.findViewById(R.id.imageView_login_qq);
				imageView_weibo = (ImageView) view_login.findViewById(R.id.imageView_login_weibo);
				imageView_weixin = (ImageView) view_login.findViewById(R.id.imageView_login_weixin);

				Button bt_find = (Button) view_login.findViewById(R.id.bt_find);
				bt_find.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						System.out.println("555");
						startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
					}
				});

				imageView_qq.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The dialog is closed before authorization starts; completion is handled
						// by the listener below rather than by the activity.
						alertDialog_login.dismiss();
						p_qq = null;
						p_qq = ShareSDK.getPlatform(LoginActivity.this, QQ.NAME);
						p_qq.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform plat, int arg1, Throwable arg2) {
								System.out.println("onError");

							}

							@Override
							public void onComplete(Platform plat, int arg1, HashMap<String, Object> arg2) {
								// 执行登录或者注册操作
								final String openid = p_qq.getDb().getUserId();
								final String password = "123456";
								first_name = p_qq.getDb().getUserName();
								System.out.println(openid + "---------openid");
								System.out.println(first_name + "----first_name");
								auto_register(openid, password);

								// Clearing the stored authorization means the next QQ tap prompts
								// again.
								p_qq.removeAccount();
							}

							@Override
							public void onCancel(Platform arg0, int arg1) {
								System.out.println("onCancel");

							}
						});
						p_qq.SSOSetting(true);
						p_qq.showUser(null);
					}
				});

				imageView_weibo.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog_login.dismiss();
						p_weibo = null;
						p_weibo = ShareSDK.getPlatform(LoginActivity.this, SinaWeibo.NAME);
						// Any previous Weibo session is cleared before authorizing.
						p_weibo.removeAccount(true);
						p_weibo.setPlatformActionListener(new PlatformActionListener() {

							@Override
							public void onError(Platform arg0, int arg1, Throwable arg2) {
								System.out.println("onError");

							}

							@Override
							public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
								// 执行登录或者注册操作
								String openid = p_weibo.getDb().getUserId();
								String password = "123456";
								// The request is asynchronous, so first_name is still set before
								// any registration response arrives.
								auto_register(openid, password);
								first_name = p_weibo.getDb().getUserName();
								System.out.println(openid + "-------------openid");

							}

							@Override
							public void onCancel(Platform arg0, int arg1) {

							}
						});
						p_weibo.SSOSetting(true);
						p_weibo.showUser(null);

					}
				});

				imageView_weixin.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unlike the QQ and Weibo handlers, this one checks that the dialog exists
						// and is showing. Results arrive at the activity's own onComplete, because
						// authorize registers this activity as the listener.
						if ((alertDialog_login != null) && (alertDialog_login.isShowing())) {
							alertDialog_login.dismiss();
						}
						authorize(new Wechat(LoginActivity.this));
					}
				});
			}
		});

		Button button_register = (Button) this.findViewById(R.id.button_register);
		button_register.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				registerDialog();
			}

			private void registerDialog() {

				AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
				builder.setTitle("注册");

				builder.setItems(new String[] { "手机注册", "邮箱注册" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 0 opens phone registration and item 1 opens email registration; any
						// other index does nothing.
						switch (which) {
						case 0:
							startActivity(new Intent(LoginActivity.this, PhoneRegisterActivity.class));
							break;
						case 1:
							startActivity(new Intent(LoginActivity.this, EmailRegisterActivity.class));
							break;
						default:
							break;
						}
					}
				});
				builder.create().show();

			}
		});
	}

	// 网页授权流程
	private void authorize(Platform plat) {
		// The stored account is cleared first, so the early return for an already valid platform
		// with a non-empty user id applies only if the platform still reports valid afterwards.
		plat.removeAccount(true);
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				return;
			}
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(true);
		plat.showUser(null);
	}

	// 自动注册
	private void auto_register(final String openid, final String password) {
		// The queue is recreated if it is null, because save, save2 and login also add to it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(Method.POST, "http://203.0.113.10:8080/springQuartz/Member/registered", new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				System.out.println(arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					// Only the exact success text counts. Any other "info" value is treated as an
					// existing account and leads to a plain login. Malformed JSON or a missing
					// "info" is printed and nothing further happens.
					if (object.getString("info").equals("注册成功")) {
						first_login = true;
						myPhone = openid;
						myPassword = password;
						// optString yields an empty string when memberId is absent, and the
						// profile chain still starts with it.
						String memberId = object.optString("memberId");
						
						System.out.println(memberId+"----memberId");
						
						save(memberId);
					} else {
						// 注册失败就直接登录吧
						login(openid, password, false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, null) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				// The platform id is sent under the "phone" key, the same key login uses.
				map.put("phone", openid);
				map.put("password", password);
				return map;
			}
		};

		requestQueue.add(stringRequest);
	}
	// 把初始的基本信息和名片信息插入数据库
		protected void save(final String memberId) {
			// This is the first step of the new-account chain: a default basic profile with empty
			// text fields and industry and profession ids of 1. Any successful response, whatever
			// its body, moves on to save2.
			StringRequest stringRequest = new StringRequest(Method.POST, ServerUrl.basic_update, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					System.out.println(arg0);
					save2(memberId);
				}
			}, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", "");
					map.put("sex", "男");
					map.put("industryId", "1");
					map.put("professionId", "1");
					map.put("pro", "");
					map.put("city", "");
					map.put("phone", "");
					map.put("qq", "");
					map.put("mailbox", "");
					map.put("headIntro", "");
					map.put("memberId", memberId);
					return map;
				}
			};

			requestQueue.add(stringRequest);

		
		}
		protected void save2(final String memberId) {
			// This is the second step: empty card fields for memberId. Its response triggers login
			// with the remembered credentials and isFrist true, so a new QQ user goes
			// auto_register, save, save2, login, then PersonalActivity.
			StringRequest stringRequest = new StringRequest(Method.POST,ServerUrl.card_update, new Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					System.out.println(arg0);
					login(myPhone,myPassword,true);
				}
			}, null) {
				@Override
				protected Map<String, String> getParams()throws AuthFailureError {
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

	// 自动登录
	protected void login(final String myPhone, final String myPassword, final boolean isFrist) {

		// Only the exact success text counts as a login. memberId is read with getString, which
		// throws if it is missing; that case is caught and printed, with no navigation.
		StringRequest stringRequest = new StringRequest(Method.POST, "http://203.0.113.10:8080/springQuartz/Member/login", new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				System.out.println(arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					if (object.getString("info").equals("登陆成功")) {

						String memberId = object.getString("memberId");
						// The memberId is committed before navigation so the next screen can read
						// it from the "login" preferences.
						editor.putString("memberId", memberId).commit();
						
						// 默认注册的第一次登录
						if(isFrist){
							// With isFrist true the user goes to PersonalActivity with the flag as
							// an extra; otherwise the user goes to HomePageActivity. Both paths
							// finish this activity so Back does not return to it.
							Intent intent = new Intent(LoginActivity.this, PersonalActivity.class);
							intent.putExtra("isFrist", true);
							LoginActivity.this.startActivity(intent);
							finish();
						}else{
							startActivity(new Intent(LoginActivity.this, HomePageActivity.class));
							finish();
						}
						
					} else {
						Toast.makeText(LoginActivity.this, "登录失败，请输入有效账号和密码", Toast.LENGTH_SHORT).show();
						System.out.println("登录失败，请输入有效账号和密码");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("phone", myPhone);
				map.put("password", myPassword);
				return map;
			}
		};

		requestQueue.add(stringRequest);
	}

	protected void download_pic(final String headImg) {
		// This runs only when external storage is mounted, and it works on its own thread. It
		// checks for an HTTP 200 response, then reads the image through a separate url.openStream
		// call.
		if (SdCardHelper.isExternalStorageMounted()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(headImg);
						HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
						if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							InputStream is = url.openStream();
							File out = new File(Environment.getExternalStorageDirectory(), "smHead.jpg");
							FileOutputStream fos = new FileOutputStream(out);
							// The 5 * 1024 = 5120 byte buffer is refilled until read returns -1;
							// each chunk of len bytes is written out as it arrives.
							byte b[] = new byte[5 * 1024];
							while (true) {
								int len = is.read(b);
								if (len == -1) {
									break;
								}
								fos.write(b, 0, len);
								fos.flush();
							}
							fos.close();
							is.close();
							urlConn.disconnect();

							// The saved path points at the downloaded file in the external storage
							// root.
							editor.putString("img_path", out.getAbsolutePath());
							editor.commit();
							System.out.println("editor.commit();");

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			}).start();

		}
	}

	protected void get(final String memberId) {
		// The memberId is appended as a query parameter to the basic-profile load URL.
		String path = ServerUrl.basic_load + "?memberId=" + memberId;
		StringRequest request = new StringRequest(Method.GET, path, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				System.out.println(888);
				System.out.println(arg0);
				try {
					JSONObject object = new JSONObject(arg0);
					// The stored name is updated unless the reply's info equals the not-found
					// text.
					if (!object.getString("info").equals("未加载到")) {

						editor.putString("name", object.getString("name")).commit();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println(555);
			}
		});

		requestQueue.add(request);

	}

	private void insert() {
		// 自动把默认的头像插入数据库
		try {
			// The bundled default photo is copied to the external storage root. Its path is saved
			// under the same img_path key that download_pic uses, and the file is then handed to
			// UploadFileTask.
			InputStream is = getAssets().open("empty_photo.png");
			File out = new File(Environment.getExternalStorageDirectory(), "head.jpg");
			FileOutputStream fos = new FileOutputStream(out);

			byte b[] = new byte[5 * 1024];
			while (true) {
				int len = is.read(b);
				if (len == -1) {
					break;
				}
				fos.write(b, 0, len);
				fos.flush();
			}
			fos.close();
			is.close();
			editor.putString("img_path", out.getAbsolutePath()).commit();

			// requestURL is static, so this assignment affects every UploadFileTask.
			UploadFileTask.requestURL = img_path;

			UploadFileTask uploadFileTask = new UploadFileTask(this, out.getAbsolutePath());
			uploadFileTask.execute(new String[] { out.getAbsolutePath() });

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ProgressDialog mLoadingDialog;

	// 加载的默认图片路径
	private String img_path;

	/**
	 * Created along with the activity, so it is bound to the thread that builds it.
	 */
	private Handler mHandler = new Handler();

	private Gson mGson;
	private SharePreferenceUtil mPreferenceUtil;
	private SharePreferenceUtil mSpUtil;
	/**
	 * Set to true by auto_register when registration succeeds.
	 */
	boolean first_login = false;
	private UserDB mUserDB;

	/**
	 * The page views themselves serve as the keys: instantiateItem adds the view and returns it,
	 * which is why isViewFromObject compares by identity.
	 */
	public class MyAdapter extends PagerAdapter {

		public CharSequence getPageTitle(int position) {
			// Titles are one-based, so position 0 yields a title built around 1.
			String title = "\ufffd\ufffd" + (position + 1) + "\u04b3";
			return title;
		}

		@Override
		public int getCount() {
			return list_view.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(list_view.get(position));
			return list_view.get(position);

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view at the given position; the object argument is not used.
			container.removeView(list_view.get(position));
		}

	}

	@Override
	public void onCancel(Platform arg0, int arg1) {

	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// This is the activity-level callback used by authorize, currently for WeChat. It
		// registers with the platform user id and the fixed password, and unlike the QQ handler it
		// does not clear the account afterwards.
		auto_register(arg0.getDb().getUserId(), "123456");
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Errors are only printed; no message is shown to the user.
		arg2.printStackTrace();

	}

}
