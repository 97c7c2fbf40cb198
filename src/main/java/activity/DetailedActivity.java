/*
 * Shows another member's profile, identified by the targetId extra, and lets the viewer follow
 * that member or open related screens. onCreate reads the viewer's memberId from the login
 * preferences and fills header fields from the intent extras. It then fires three independent
 * requests on one Volley queue: a sign check that can reveal iv_sign, a basic-info load for
 * industry and area, and a company load. The ask button changes role: when targetId equals the
 * viewer's own memberId it opens an edit screen, otherwise it forwards every extra to
 * DescribeActivity.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class DetailedActivity extends Activity {
	TextView textView_name1;
	TextView tv_oneword;
	ImageView iv_head;
	Button button_ask;
	/**
	 * The signed-in viewer's id from the login preferences, or an empty string when none is
	 * stored; it is compared with targetId and sent as myId when following.
	 */
	String memberId;
	SharedPreferences preferences;
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	TextView textView_isSign;
	TextView tv_qq;
	TextView tv_share;
	TextView tv_top;
	TextView tv_state;
	TextView tv_hy;
	TextView tv_dy;
	TextView tv_name;
	TextView tv_comName;
	TextView tv_comWork;
	TextView tv_comAddress;
	TextView tv_pl;
	TextView tv_zt;
	TextView tv_phone;
	TextView tv_email;
	ImageView iv_sign;
	/**
	 * Intent extras, assigned in init and again in set; every request and click handler reads
	 * targetId and the other profile fields from it.
	 */
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detailed);
		// iv_sign is looked up before getisSign runs, since that request's callback can make it
		// visible.
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		// init must run first: it assigns bundle, the queue and the image loader that getisSign,
		// click and both loads use.
		init();
		getisSign();

		// Either this extra or the sign check can show iv_sign; neither path hides it.
		if (bundle.getBoolean("isvip", false)) {
			iv_sign.setVisibility(View.VISIBLE);
		}
		click();
		initdate();
		// loadCompany
		initdate2();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	/**
	 * GETs isSign for targetId and shows iv_sign whenever the reply's info differs from the
	 * server's empty-result string, including when info is absent, since optString then returns an
	 * empty string.
	 */
	private void getisSign() {
		String path = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId="
				+ bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response+"----------=========");
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.optString("info");
							if (!info.equals("获取为空")) {
								iv_sign.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
		requestQueue.add(stringRequest);
	}

	/**
	 * POSTs memberId set to targetId to loadCompany and fills the three company fields.
	 */
	private void initdate2() {
		String path = "http://203.0.113.10:8080/springQuartz/Member/loadCompany";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response + "-------7788");
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.optString("info");
							// The second test implies the first, so the company fields are set
							// only when info is empty or missing from the reply.
							if (!info.equals("获取为空！") && info.equals("")) {
								tv_comAddress.setText(jsonObject
										.optString("companyAdd"));
								tv_comName.setText(jsonObject
										.optString("companyName"));
								tv_comWork.setText(jsonObject
										.optString("companyPost"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", bundle.getString("targetId"));
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * GETs basic info for targetId and sets industry and area unless info equals the not-loaded
	 * string.
	 */
	private void initdate() {
		System.out.println(55);
		String path = ServerUrl.basic_load + "?memberId="
				+ bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(888);
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// getString throws when info is absent, so such a reply is dropped in
							// the catch without touching the views.
							String info = jsonObject.getString("info");
							if (!info.equals("未加载到")) {
								System.out.println("yes");
								tv_hy.setText(jsonObject.optString("industry"));
								tv_dy.setText(jsonObject.optString("area"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
		requestQueue.add(stringRequest);
	}

	/**
	 * Fills state, name and the head image from the extras; state keeps its current text when the
	 * extra is missing or empty, and the image is requested at most 300 by 300 with icon for both
	 * drawable arguments.
	 */
	private void set() {
		bundle = this.getIntent().getExtras();
		String state = bundle.getString("state", "");
		if (!state.equals("")) {
			tv_state.setText(state);
		}
		tv_name.setText(bundle.getString("name"));
		// 头像
		String path = bundle.getString("head");
		if (!path.equals("")) {
			iv_head.setTag(path);
			if (iv_head.getTag() != null && iv_head.getTag().equals(path)) {
				ImageLoader.ImageListener imageListener = ImageListenerFactory
						.getImageListener(iv_head, R.drawable.icon,
								R.drawable.icon);
				mImageLoader.get(path, imageListener, 300, 300);
			}
		}
	}

	private void click() {
		button_ask = (Button) findViewById(R.id.button_ask);
		// Viewing one's own profile turns the button into an edit action; any other profile gets
		// the ask action.
		if (bundle.getString("targetId", "").equals(memberId)) {
			button_ask.setText("编辑");
			button_ask.setBackgroundResource(R.drawable.corners_bg);
			button_ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("----------999");
					Intent intent = new Intent(DetailedActivity.this,
							PersonalInformationActivity.class);
					intent.putExtra("introContent",
							bundle.getString("introContent"));
					intent.putExtra("introTitle",
							bundle.getString("introTitle"));
					intent.putExtra("headIntro",
							bundle.getString("headIntro"));
					intent.putExtra("introContent2",
							bundle.getString("introContent2"));
					intent.putExtra("byId",
							bundle.getString("byId"));
					intent.putExtra("name1",
							bundle.getString("name1"));
					intent.putExtra("targetId",
							bundle.getString("targetId"));
					intent.putExtra("headImg", bundle.getString("head2"));
					intent.putExtra("mesCharge", bundle.getString("mesCharge"));
					intent.putExtra("need_save", "need_save");
					startActivity(intent);
				}
			});
		} else {
			button_ask.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Forwards the whole extras bundle unchanged.
					startActivity(new Intent(DetailedActivity.this, DescribeActivity.class).putExtras(bundle));
				}
			});
		}

	}

	private void init() {

		tv_hy = (TextView) findViewById(R.id.tv_hy);
		tv_dy = (TextView) findViewById(R.id.tv_dy);
		tv_comName = (TextView) findViewById(R.id.tv_comName);
		tv_comWork = (TextView) findViewById(R.id.tv_comWork);
		tv_comAddress = (TextView) findViewById(R.id.tv_comAddress);
		textView_isSign = (TextView) findViewById(R.id.textView_isSign);
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue,
				MyImageCache.getInstance());
		bundle = this.getIntent().getExtras();
		tv_top = (TextView) findViewById(R.id.tv_top);
		// Opens HeadActivity with a copy of the profile extras, then finishes this screen so going
		// back does not return here.
		tv_top.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DetailedActivity.this,
						HeadActivity.class);
				intent.putExtra("introContent",
						bundle.getString("introContent"));
				intent.putExtra("introTitle",
						bundle.getString("introTitle"));
				intent.putExtra("head", bundle.getString("head"));
				intent.putExtra("headIntro",
						bundle.getString("headIntro"));
				intent.putExtra("id", bundle.getString("id"));
				intent.putExtra("byId",
						bundle.getString("byId"));
				intent.putExtra("name1", bundle.getString("name1"));
				intent.putExtra("targetId",
						bundle.getString("targetId"));
				intent.putExtra("head2", bundle.getString("head2"));
				intent.putExtra("mesCharge", bundle.getString("mesCharge"));
				startActivity(intent);
				finish();
			}
		});
		iv_head = (ImageView) findViewById(R.id.imageView_head);
		textView_name1 = (TextView) findViewById(R.id.textView_name1);
		tv_oneword = (TextView) findViewById(R.id.tv_oneword);
		textView_name1.setText(bundle.getString("name1"));
		tv_oneword.setText(bundle.getString("headIntro"));
		// This extra must be present: a missing key gives null, and the equals call below would
		// throw.
		String path2 = bundle.getString("head2");
		if (!path2.equals("")) {
			iv_head.setTag(path2);
			if (iv_head.getTag() != null && iv_head.getTag().equals(path2)) {
				ImageLoader.ImageListener imageListener = ImageListenerFactory
						.getImageListener(iv_head, R.drawable.anull,
								R.drawable.anull);
				// Requested at most 300 by 300 pixels; anull is given for both drawable arguments
				// of the factory.
				mImageLoader.get(path2, imageListener, 300, 300);
			}
		}

	}

	/**
	 * Only bt_gz is handled; other ids are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_gz:
			follow();
			break;
		default:
			break;
		}

	}

	/**
	 * GETs the follow URL with attentionId set to targetId and myId set to memberId in the query
	 * string, then shows the server's info text as a toast; a reply that is not JSON shows
	 * nothing.
	 */
	private void follow() {
		String path = ServerUrl.guangzhu + "?attentionId="
				+ bundle.getString("targetId") + "&myId=" + memberId;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Toast.makeText(DetailedActivity.this, new JSONObject(response)
									.optString("info"), Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(stringRequest);
	}
}
