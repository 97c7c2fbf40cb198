/*
 * Entry screen for contacting another member by uploading data or leaving a message, each priced
 * per member. The message and data prices come from intent extras. When no data price is passed,
 * init_money fetches the prices for targetId from ServerUrl.cash_load and overwrites the fields
 * when it answers. onClick routes on the price: an empty price shows a load failure, a price above
 * zero asks for confirmation, and otherwise UploadActivity or MessageActivity opens directly.
 * Confirming an upload calls pay, which opens UploadActivity only after the GET succeeds.
 * Confirming a message opens MessageActivity with no payment request.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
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

public class AskActivity extends Activity {
	public Bundle bundle;
	private TextView textView_name1;
	private ImageView imageView_head;

	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	public String mesCharge;
	public String dataCharge;
	public String name;

	String memberId;
	String targetId;

	/**
	 * Filled only from the init_money response.
	 */
	public String audioCharge, videoCharge;

	SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask);
		bundle = getIntent().getExtras();
		targetId = bundle.getString("targetId");

		requestQueue = Volley.newRequestQueue(this);
		// The "" default keeps these non-null when an extra is absent, so the equals checks in
		// onClick cannot hit null.
		mesCharge = bundle.getString("mesCharge", "");
		dataCharge = bundle.getString("dataCharge", "");
		// Only a missing data price triggers the fetch. If dataCharge is passed but mesCharge is
		// not, mesCharge stays "" and the message button reports a load failure.
		if (bundle.getString("dataCharge", "").equals("")) {
			init_money();
		}
		// Runs after the queue exists because init builds the ImageLoader on it.
		init();
	}

	private void init() {
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");

		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		textView_name1 = (TextView) findViewById(R.id.TextView_name1);
		textView_name1.setText(bundle.getString("name1"));

		imageView_head = (ImageView) findViewById(R.id.iv_head);
		String head_path = bundle.getString("head");
		if (!head_path.equals("")) {
			imageView_head.setTag(head_path);
			if (imageView_head.getTag() != null && imageView_head.getTag().equals(head_path)) {
				ImageLoader.ImageListener mImageListener =
						ImageListenerFactory.getImageListener(imageView_head, R.drawable.empty_photo, R.drawable.empty_photo);

				mImageLoader.get(head_path, mImageListener);
			}
		}
		name = getIntent().getStringExtra("name1");
	}

	private void init_money() {
		String path = ServerUrl.cash_load;
		StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response + "-----++++");
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					// Fields are set in order, so a missing key such as audioCharge keeps the
					// earlier values and leaves the later ones unchanged.
					mesCharge = jsonObject.getString("mesCharge");
					dataCharge = jsonObject.getString("dataCharge");
					audioCharge = jsonObject.getString("audioCharge");
					videoCharge = jsonObject.getString("videoCharge");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On failure the prices keep their extras or "", so an empty price still shows the
				// load-failure toast.
				System.out.println(1231);
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map2 = new HashMap<String, String>();
				map2.put("memberId", targetId);
				return map2;
			}
		};// 声明一个请求对象。
		requestQueue.add(request);
	}


	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_upload:
				// Example: "5" parses to 5.0 and opens the confirmation dialog. "0" skips payment
				// and opens UploadActivity at once.
				if (dataCharge.equals("")) {
					Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(dataCharge) > 0) {

					ask_upload();
				} else {
					Intent intent = new Intent(this, UploadActivity.class);
					intent.putExtra("name1", "");
					intent.putExtra("name2", name);
					intent.putExtra("head", bundle.getString("head"));
					intent.putExtra("targetId", bundle.getString("targetId"));
					startActivity(intent);
				}
				break;
			case R.id.bt_Message:
				System.out.println(mesCharge == null);
				if (mesCharge.equals("")) {
					Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(mesCharge) > 0) {
					ask_ly();
				} else {
					System.out.println("免费");
					Intent intent = new Intent(this, MessageActivity.class);
					intent.putExtra("name1", "");
					intent.putExtra("name2", bundle.getString("name1"));
					intent.putExtra("head", bundle.getString("head"));
					intent.putExtra("targetId", bundle.getString("targetId"));
					startActivity(intent);
				}
				System.out.println(555);
				break;
			default:
				break;
		}
	}

	private void ask_upload() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("传资料");
		// The dialog text uses name from the "name1" extra and the current dataCharge string.
		builder.setMessage(name + "的传资料收费为" + dataCharge + "元" + "\n" + "是否提交订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				pay();
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	protected void pay() {
		// memberId comes from preferences and targetId from the extras. Both are joined into the
		// query string.
		String url = "http://203.0.113.10:8080/springQuartz/Charge/uploadDataPay?memberId=" + memberId + "&targetId=" + targetId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				System.out.println("---------pay");
				System.out.println(arg0);

				Intent intent = new Intent(AskActivity.this, UploadActivity.class);
				intent.putExtra("name1", "");
				intent.putExtra("name2", name);
				intent.putExtra("head", bundle.getString("head"));
				intent.putExtra("targetId", bundle.getString("targetId"));
				startActivity(intent);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Every Volley error, network failures included, is reported with this same
				// balance message.
				Toast.makeText(AskActivity.this, "你的余额不足请先充值", Toast.LENGTH_SHORT).show();
			}
		});
		requestQueue.add(request);

	}

	/**
	 * Confirmation only: unlike ask_upload, accepting sends no payment request before opening
	 * MessageActivity.
	 */
	private void ask_ly() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("留言");
		builder.setMessage(name + "的留言收费为" + mesCharge + "元" + "\n" + "是否提交订单？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(AskActivity.this, MessageActivity.class);
				intent.putExtra("name1", "");
				intent.putExtra("name2", bundle.getString("name1"));
				intent.putExtra("head", bundle.getString("head"));
				intent.putExtra("targetId", bundle.getString("targetId"));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue created in onCreate, which also carries the price and payment requests.
		requestQueue.stop();
	}
}
