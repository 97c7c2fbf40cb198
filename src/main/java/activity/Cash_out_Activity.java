/*
 * Sends a withdrawal request for the logged-in member. onCreate reads memberId and the amount and
 * card fields. init shows the name, number and head image passed in the extras. onClick for
 * bt_submit encodes the trimmed inputs into a GET query and finishes the screen when the response
 * arrives. onDestroy stops the queue.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Cash_out_Activity extends Activity {
	ImageView iv_head;
	private ImageLoader mImageLoader;
	TextView tv_name, tv_num;
	Bundle bundle;
	EditText et_card, et_money;
	private RequestQueue requestQueue;
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_out_activity);
		memberId = getSharedPreferences("login", MODE_PRIVATE).getString(
				"memberId", "");
		et_card = (EditText) findViewById(R.id.et_card);
		et_money = (EditText) findViewById(R.id.et_money);
		init();
	}

	/**
	 * Only bt_submit is handled. The amount and card text are trimmed but not checked, so empty
	 * input is sent as empty parameters.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_submit:
			String money = et_money.getText().toString().trim();
			String rechargeType = et_card.getText().toString().trim();
			// user input goes into the query string, so encode it
			try {
				// Encoding keeps spaces, '&' or '=' typed by the user from breaking the query
				// string.
				money = URLEncoder.encode(money, "UTF-8");
				rechargeType = URLEncoder.encode(rechargeType, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String path = "http://203.0.113.10:8080/springQuartz/Charge/takeAppoint?memberId="
					+ memberId + "&money=" + money + "&rechargeType="
					+ rechargeType;
			StringRequest request = new StringRequest(Request.Method.GET, path,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							System.out.println(response);
							Cash_out_Activity.this.finish();
						}
					}, null) {

			};
			requestQueue.add(request);
			break;

		default:
			break;
		}
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		iv_head = (ImageView) findViewById(R.id.iv_head);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		bundle = getIntent().getExtras();
		// The "" defaults keep missing extras from putting null into the views, but the bundle
		// itself must be present.
		tv_name.setText(bundle.getString("name", ""));
		tv_num.setText(bundle.getString("num", ""));
		String head_path = bundle.getString("head", "");
		if (!head_path.equals("")) {
			iv_head.setTag(head_path);
			ImageLoader.ImageListener mImageListener = ImageListenerFactory
					.getImageListener(iv_head, R.drawable.icon, R.drawable.icon);
			// The head image is requested scaled to at most 300 by 300.
			mImageLoader.get(head_path, mImageListener, 300, 300);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
}
