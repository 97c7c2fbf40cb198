/*
 * Lets the logged-in member write a titled message to another member and post it to the server.
 * onCreate takes the launching intent's extras into bundle. init then builds the Volley queue and
 * image loader, reads the stored memberId, shows the recipient's name and, when a head path is
 * given, loads the avatar. A tap on the send button checks that title and body are non-empty
 * before send posts them with memberId and the target id from the extras. A matching success reply
 * closes the screen, and onDestroy stops the queue that init created.
 */
package activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class MessageActivity extends Activity {
	private TextView textView_name2;
	private ImageView imageView_head;
	private Bundle bundle;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	private EditText editText_title,editText_message;
	private String memberId; //当前用户id
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// The activity expects to be launched with extras holding "name2", "head" and "targetId".
		// init and getParams read them from this bundle directly.
		bundle=getIntent().getExtras();
		init();
	}
	private void init() {
		requestQueue=Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());
		preferences=getSharedPreferences("login", MODE_PRIVATE);
		// This is an empty string when no memberId was stored, and it is then sent as it is.
		memberId=preferences.getString("memberId", "");
		editText_title=(EditText) findViewById(R.id.et_title);
		editText_message=(EditText) findViewById(R.id.et_message);
		textView_name2=(TextView) findViewById(R.id.tv_name);
		textView_name2.setText(bundle.getString("name2"));
		imageView_head=(ImageView) findViewById(R.id.iv_head);
		String head_path=bundle.getString("head");
		// An empty path skips the network load and leaves the view as the layout defines it.
		if(!head_path.equals("")){
			// The tag records which URL the view is waiting for. It is set just before the check,
			// so the check passes here.
			imageView_head.setTag(head_path);
			if (imageView_head.getTag() != null
					&& imageView_head.getTag().equals(head_path)) {
				// The same placeholder drawable is used while loading and on error.
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(
						imageView_head, R.drawable.empty_photo,
							R.drawable.empty_photo);
				mImageLoader.get(head_path, mImageListener);
			}
		}
	}

	/**
	 * Only bt_send is handled. The title is checked first, so an empty title is reported even when
	 * the body is also empty.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_send:
			if (editText_title.getText().toString().equals("")) {
				Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT).show();
			} else {
				if (editText_message.getText().toString().equals("")) {
					Toast.makeText(this, "正文不能为空", Toast.LENGTH_SHORT).show();
				} else {
					send();
				}
			}

			break;
		default:
			break;
		}
	}

	private void send() {
		// The error listener is null, so a network failure shows no toast and the screen stays
		// open.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ServerUrl.Message, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject=new JSONObject(response);
							// Success needs the "info" field to equal this exact text. Any other
							// value shows the failure toast. A body that is not JSON, or has no
							// "info", goes to the catch and shows the same toast.
							if(jsonObject.getString("info").equals("留言成功")){
								MessageActivity.this.finish();
							}else{
								Toast.makeText(MessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MessageActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
						}

					}
				}, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("title", editText_title.getText().toString());
				map.put("targetId",bundle.getString("targetId"));
				map.put("content", editText_message.getText().toString());
				return map;
			}

		};
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, which serve both this screen's post and its image load.
		requestQueue.stop();
	}
}
