/*
 * Lets a member write a timed consultation message to a target, with a per-minute rate fetched
 * from the server and a total cost that updates as the time field changes. onCreate calls init,
 * which reads the Intent extras and starts set_tag; its response stores the rate in tag2 and
 * re-runs onTextChanged, so tag holds rate × minutes. Tapping the rl view posts the message
 * directly through send when tag is "0.0". For any other total it passes the extras, time, cost
 * and text to Order_Activity. The static ask_soon field exposes the live instance until onDestroy
 * clears it.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class Ask_soon extends Activity implements TextWatcher {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	TextView textView1, textView_tootle, textView_name1,
			textView_tag, tv_oneword;
	public EditText EditText_time, editText_message;
	RelativeLayout rl;
	Bundle bundle;
	SharedPreferences preferences;
	String id, tag2, tag;
	ImageView imageView_head, iv_sign;
	/**
	 * Holds the most recently created instance so other screens can reach it; onDestroy clears it
	 * only if it still refers to this instance.
	 */
	public static Ask_soon ask_soon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_soon);
		ask_soon = this;
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		editText_message = (EditText) findViewById(R.id.editText_message);
		textView_tootle = (TextView) findViewById(R.id.textView_tootle);
		EditText_time = (EditText) findViewById(R.id.EditText_time);
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		// init has to run before the isvip check, because init is where bundle gets assigned from
		// the Intent extras.
		init();
		if (bundle.getBoolean("isvip", false)) {
			iv_sign.setVisibility(View.VISIBLE);
		}
		EditText_time.addTextChangedListener(this);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order: message text, then time, then cost. tag stays null
				// until the rate has arrived and the time field is non-empty.
				if (editText_message.getText().toString().equals("")) {
					Toast.makeText(Ask_soon.this, "正文不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (EditText_time.getText().toString().equals("")) {
					Toast.makeText(Ask_soon.this, "请填写时间", Toast.LENGTH_SHORT)
							.show();
				} else if (tag == null) {
					Toast.makeText(Ask_soon.this, "加载失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					// tag comes from String.valueOf(double), so a zero total reads "0.0"; for
					// example, rate "0" times 5 minutes gives 0.0. A free consultation is posted
					// straight away, and any other total goes through the order screen.
					if (tag.equals("0.0")) {
						System.out.println("yyy");
						send();
					} else {
						Intent intent = new Intent(Ask_soon.this,
								Order_Activity.class);
						intent.putExtra("name1", bundle.getString("name1"));
						intent.putExtra("introTitle",
								bundle.getString("introTitle"));
						intent.putExtra("introContent",
								bundle.getString("introContent"));
						intent.putExtra("headIntro",
								bundle.getString("headIntro"));
						intent.putExtra("head", bundle.getString("head"));
						intent.putExtra("head2", bundle.getString("head2"));
						intent.putExtra("byId", bundle.getString("byId"));
						intent.putExtra("mesCharge",
								bundle.getString("mesCharge"));
						intent.putExtra("isvip",
								bundle.getBoolean("isvip", false));
						intent.putExtra("targetId",
								bundle.getString("targetId"));
						intent.putExtra("time", EditText_time.getText()
								.toString());
						intent.putExtra("tag", tag);
						intent.putExtra("content", editText_message.getText()
								.toString());
						intent.putExtra("title", textView1.getText()
								.toString());
						startActivity(intent);
					}
				}
			}
		});
	}

	public void onClick(View view) {

	}

	/**
	 * Posts the message. When the server's info field matches the expected success text, this
	 * closes this screen and DescribeActivity through its static reference, then opens
	 * CallBackActivity. Any other info, or an unparsable body, shows a failure toast.
	 */
	private void send() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ServerUrl.Message, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject json = new JSONObject(response);
							if (json.getString("info").equals("留言成功")) {
								finish();
								DescribeActivity.describeActivity.finish();
								startActivity(new Intent(Ask_soon.this,
										CallBackActivity.class));
							} else {
								Toast.makeText(Ask_soon.this, "发送失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(Ask_soon.this, "发送失败",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it performs the request, so the field values are
				// read at that moment.
				String time = EditText_time.getText().toString();
				System.out.println(time);
				System.out.println(tag);
				Map<String, String> map = new HashMap<String, String>();
				map.put("timeTotal", time);
				map.put("priceTotal", tag);
				map.put("memberId", id);
				map.put("title", textView1.getText().toString());
				map.put("targetId", bundle.getString("targetId"));
				map.put("content", editText_message.getText().toString());
				// orderNum is sent empty on this direct path, which is taken only for a zero
				// total.
				map.put("orderNum", "");
				return map;
			}

		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Reads the logged-in member id from the "login" preferences (empty string when absent), takes
	 * the extras, fills the header views and starts the rate request for targetId. equals is
	 * called on head2, so the extras must contain it.
	 */
	private void init() {
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		id = preferences.getString("memberId", "");
		textView_tag = (TextView) findViewById(R.id.textView_tag);
		imageView_head = (ImageView) findViewById(R.id.imageView_head);
		textView_name1 = (TextView) findViewById(R.id.textView_name1);
		tv_oneword = (TextView) findViewById(R.id.tv_oneword);
		textView1 = (TextView) findViewById(R.id.textView1);
		bundle = getIntent().getExtras();
		set_tag(textView_tag, bundle.getString("targetId"));

		textView_name1.setText(bundle.getString("name1"));
		textView1.setText(bundle.getString("introTitle"));
		tv_oneword.setText(bundle.getString("headIntro"));
		String head = bundle.getString("head2");
		if (!head.equals("")) {
			// Tagging the view with the URL links this image view to the request for that URL.
			imageView_head.setTag(head);
			ImageLoader.ImageListener mImageListener = ImageListenerFactory
					.getImageListener(imageView_head, R.drawable.anull,
							R.drawable.anull);
			mImageLoader.get(head, mImageListener, 300, 200);
		}

	}

	/**
	 * The id parameter shadows the field, so the request sends the target's id under the memberId
	 * key, not the logged-in member's id.
	 */
	private void set_tag(final TextView textView_tag, final String id) {
		String path = ServerUrl.cash_load;
		StringRequest request = new StringRequest(Request.Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response + "-----++++");
						try {
							JSONObject jsonObject = new JSONObject(response);
							// optString gives an empty string when mesCharge is missing, and
							// onTextChanged treats that as no rate known.
							tag2 = jsonObject.optString("mesCharge");
							textView_tag.setText("咨询：" + tag2 + "元/分钟");
							// Recomputes the total in case the user typed a time before the rate
							// arrived.
							onTextChanged(EditText_time.getText(), 0, 0, 0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", id);
				return map;
			}
		};
		requestQueue.add(request);
	}

	public void afterTextChanged(Editable s) {
		System.out.println("afterTextChanged---");
	}

	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("beforeTextChanged");
	}

	/**
	 * Ignores its arguments and reads the time field directly, which lets set_tag call it by hand.
	 * The time text is parsed as a whole number of minutes. Example: rate "1.5" and time "10" give
	 * BigDecimal 15.0, so tag becomes "15.0".
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		System.out.println("onTextChanged");
		if (!EditText_time.getText().toString().equals("") && tag2 != null
				&& !tag2.equals("")) {
			int time = Integer.valueOf(EditText_time.getText().toString());
			BigDecimal charge = new BigDecimal(tag2);
			tag = String.valueOf(charge.multiply(BigDecimal.valueOf(time))
					.doubleValue());
			textView_tootle.setText("费用：" + tag);
		} else {
			textView_tootle.setText("费用：");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so no more queued requests are processed for this
		// destroyed screen.
		requestQueue.stop();
		if (ask_soon == this) {
			ask_soon = null;
		}
	}

}
