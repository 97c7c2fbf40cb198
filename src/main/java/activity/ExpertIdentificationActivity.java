/*
 * Shows the logged-in member's verification details and records their agreement. onCreate runs
 * three steps in order. init_content reads memberId from the "login" preferences and binds the
 * detail views, init links the nested scroll views and loads the agreement text, and initdate
 * creates the request queue and fetches the saved details for that member. The response fills the
 * text fields and loads the front and back images. Saving requires the agreement checkbox, then
 * sends a GET with memberId through the queue created in initdate.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.MyImageCache;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.MyImageListenerFactory;

/**
 * 专家认证页面
 *
 */
public class ExpertIdentificationActivity extends Activity {

	private ImageView ImageView_front,ImageView_back;
	private TextView textView_name,textView_num,textView_address,textView_open,textView_account,textView_txt;
	private ScrollView parentScroll;
	private CheckBox checkBox_agree;
	
	/**
	 * Receives the outer ScrollView in init, so the two scroll views can coordinate.
	 */
	private InnerScrollView innerScrollView;
	SharedPreferences preferences;

	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expertidentification);
		init_content();
		init();
		initdate();
	}

	/**
	 * Written by the response listener and read by the runnable it posts.
	 */
	JSONObject jsonObject;
	/**
	 * 请求网络数据
	 */
	private void initdate() {
		requestQueue=Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		String p = "http://203.0.113.10:8080/springQuartz/Member/proveinit?memberId="+memberId;
		StringRequest request = new StringRequest(Method.GET, p,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							jsonObject = new JSONObject(response);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									textView_name.setText(jsonObject.optString("idName"));
									textView_num.setText(jsonObject.optString("idCard"));
									textView_address.setText(jsonObject.optString("address"));
									textView_open.setText(jsonObject.optString("bankPerson"));
									textView_account.setText(jsonObject.optString("bankName"));
									String openFace = jsonObject.optString("openFace");
									// optString returns "" for a missing field, and that empty
									// value means no image is loaded. The URL is set as the view's
									// tag, the icon is used both as placeholder and on error, and
									// the image is limited to 300x300.
									if (!openFace.equals("")) {
										ImageView_front.setTag(openFace);
										ImageListener mImageListener = MyImageListenerFactory.getImageListener(ImageView_front,R.drawable.icon, R.drawable.icon);
										mImageLoader.get(openFace, mImageListener, 300, 300);
									}
									String closeFace = jsonObject.optString("closeFace");
									if (!closeFace.equals("")) {
										ImageView_back.setTag(closeFace);
										ImageListener mImageListener = MyImageListenerFactory.getImageListener(ImageView_back,R.drawable.icon, R.drawable.icon);
										mImageLoader.get(closeFace, mImageListener, 300, 300);
									}
								}
							});
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(request);
	}

	/**
	 * 初始化控件
	 */
	private void init_content() {
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		// Without a stored login this is "", and the requests then carry an empty memberId.
		memberId=preferences.getString("memberId", "");
		textView_name=(TextView) findViewById(R.id.textView_name);
		textView_num=(TextView) findViewById(R.id.textView_num);
		ImageView_front=(ImageView) findViewById(R.id.iv_front);
		ImageView_back=(ImageView) findViewById(R.id.iv_back);
		textView_address=(TextView) findViewById(R.id.textView_address);
		textView_open=(TextView) findViewById(R.id.textView_open);
		textView_account=(TextView) findViewById(R.id.textView_account);
	}

	/**
	 * 读取文件txt，并设置通告中
	 */
	private void set_txt() {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// The whole file is collected in 1024-byte chunks and decoded as UTF-8 once, so a
		// multi-byte character split across two chunks still decodes correctly. The
		// try-with-resources block closes the asset stream.
		try (InputStream inputStream = getAssets().open("txt2.txt")) {
			byte[] tem = new byte[1024];
			int len;
			while ((len = inputStream.read(tem)) != -1) {
				stream.write(tem, 0, len);
				stream.flush();
			}
			String string = new String(stream.toByteArray(), "utf-8");
			System.out.println(string);
			textView_txt.setText(string);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void init() {
		parentScroll=(ScrollView) findViewById(R.id.ScrollView_parent);
		innerScrollView=(InnerScrollView) findViewById(R.id.InnerScrollView_child);
		innerScrollView.parentScrollView=parentScroll;
		checkBox_agree=(CheckBox) findViewById(R.id.CheckBox_agree);
		textView_txt=(TextView) findViewById(R.id.TextView_txt);
		set_txt();
	}

	/**
	 * Dispatches on the view id; only the save button is handled.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			if (checkBox_agree.isChecked()) {
				save();
			}else {
				Toast.makeText(this, "请选择同意本协议内容", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 提交个人认证,请求网络数据
	 */
	private void save() {
		System.out.println(11);
		String p=ServerUrl.prove_update+"?memberId="+memberId;
		StringRequest request = new StringRequest(Method.GET, p,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
					}
				}, null);
		requestQueue.add(request);
		finish();
	}

}
