/*
 * A screen for rating and commenting on another member whose id, name, title and avatar arrive as
 * intent extras. onCreate reads the member id from the "login" preferences, init binds the views
 * and loads the header, and a GET on the target's sign status decides whether the badge is shown.
 * The rating listener keeps the latest value in start_num, which the submit button reads. The
 * submit button posts the member id, target id, whole-star count and text, and closes the screen
 * when the server replies.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class Appraise extends Activity {
	EditText et_txt;
	Button button1;
	ImageView iv_head;
	TextView textView1;
	TextView textView2;
	TextView textView_title;
	public RatingBar ratingbar3;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	String id;
	Bundle bundle;
	SharedPreferences preferences;
	/**
	 * Stays 0 until the user moves the rating bar.
	 */
	float start_num;
	ImageView textView_isSign;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appraise);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		id = preferences.getString("memberId", "");
		init();

		// 签约标识默认隐藏，查询到签约信息后再显示
		textView_isSign = (ImageView) findViewById(R.id.textView_isSign);
		textView_isSign.setVisibility(View.GONE);
		// bundle is assigned in init, so init must run before this line.
		getisSign(textView_isSign, bundle.getString("targetId"));
		ratingbar3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar arg0, float arg1, boolean arg2) {
				System.out.println(arg1);
				start_num = arg1;
			}
		});
		button1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println(start_num);
				// Only an exact empty string is rejected. Text made only of spaces is sent.
				if (et_txt.getText().toString().equals("")) {
					Toast.makeText(Appraise.this, "评论不能为空", Toast.LENGTH_SHORT).show();
				} else {
					// The cast truncates, so a rating of 3.5 is sent as 3.
					final int stars = (int) start_num;
					System.out.println(stars);
					String path = "http://203.0.113.10:8080/springQuartz/Member/savePayComment";
					StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

						@Override
						public void onResponse(String arg0) {
							System.out.println(arg0);
							// Closes on any successful reply without parsing its body.
							Appraise.this.finish();
						}
					}, null) {

						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("memberId", id);
							map.put("targedId", bundle.getString("targetId"));
							map.put("startNum", String.valueOf(stars));
							map.put("content", et_txt.getText().toString());
							return map;
						}
					};
					requestQueue.add(request);
				}

			}

		});
	}

	private void getisSign(final ImageView isSignView, String targetId) {
		String url = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId=" + targetId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response + "----------=========");
				try {
					JSONObject jsonObject = new JSONObject(response);
					// optString gives "" when "info" is missing. So {"info":"获取为空"} keeps the
					// badge hidden, while {} or any other info value shows it.
					if (!jsonObject.optString("info").equals("获取为空")) {
						textView_isSign.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, null);
		requestQueue.add(request);

	}

	private void init() {
		et_txt = (EditText) findViewById(R.id.et_txt);
		button1 = (Button) findViewById(R.id.button1);
		ratingbar3 = (RatingBar) findViewById(R.id.ratingbar3);
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		iv_head = (ImageView) findViewById(R.id.iv_head);
		bundle = getIntent().getExtras();
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView1.setText(bundle.getString("name"));
		String title = bundle.getString("title");
		// Drops a trailing brace section, e.g. "Lawyer{12}" is shown as "Lawyer".
		if (title.endsWith("}")) {
			textView_title.setText(title.substring(0, title.indexOf("{")));
		} else {
			textView_title.setText(title);
		}
		String path = bundle.getString("headImg");
		// An empty headImg skips the load and leaves the layout's own image in place.
		if (!path.equals("")) {
			iv_head.setTag(path);
			if (iv_head.getTag() != null && iv_head.getTag().equals(path)) {
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(iv_head, R.drawable.anull, R.drawable.anull);

				// The 300 by 300 arguments cap the decoded bitmap's width and height.
				mImageLoader.get(path, mImageListener, 300, 300);
			}
		}
	}
}
