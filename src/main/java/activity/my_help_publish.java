/*
 * Builds a help request from a title, content and either a fixed reward or negotiated pay, and
 * posts it to the seek-help endpoint. With the alter flag, the fields start filled from the extras
 * and the request id is sent too. The server's success text for either creating or editing closes
 * the screen; other replies are only shown.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布求助：新建，或带 alter=true（title, content, seekImg, id, isdiscuss, beforePay）时修改。
 */
public class my_help_publish extends Activity {
	private RequestQueue requestQueue;
	String memberId;
	Bundle bundle;
	EditText et_title, et_content, et_pay;
	RadioButton rb_help1, rb_help2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_publish);
		requestQueue = Volley.newRequestQueue(this);
		memberId = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");
		bundle = getIntent().getExtras();
		et_title = (EditText) findViewById(R.id.et_title);
		et_content = (EditText) findViewById(R.id.et_content);
		et_pay = (EditText) findViewById(R.id.et_pay);
		rb_help1 = (RadioButton) findViewById(R.id.rb_help1);
		rb_help2 = (RadioButton) findViewById(R.id.rb_help2);
		// bundle is null when the screen starts with no extras, so both alter checks test it
		// first.
		if (bundle != null && bundle.getBoolean("alter", false)) {
			et_title.setText(bundle.getString("title"));
			et_content.setText(bundle.getString("content"));
			// Negotiated requests select the second option and leave the pay field empty; any
			// other value fills the reward instead.
			if ("1".equals(bundle.getString("isdiscuss"))) {
				rb_help2.setChecked(true);
			} else {
				et_pay.setText(bundle.getString("beforePay"));
			}
		}
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_publish)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in the order title, content, reward, and only the first failure is
				// shown. The reward is required only while the first option is checked.
				if (et_title.getText().toString().trim().equals("")) {
					Toast.makeText(my_help_publish.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (et_content.getText().toString().trim().equals("")) {
					Toast.makeText(my_help_publish.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				} else if (rb_help1.isChecked() && et_pay.getText().toString().trim().equals("")) {
					Toast.makeText(my_help_publish.this, "请输入报酬", Toast.LENGTH_SHORT).show();
				} else {
					publish();
				}
			}
		});
	}

	private void publish() {
		String url = "http://203.0.113.10:8080/springQuartz/SeekHelp/PhoneAddSeekHelp";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					String info = new JSONObject(response).optString("info");
					Toast.makeText(my_help_publish.this, info, Toast.LENGTH_SHORT).show();
					if (info.equals("发布成功") || info.equals("修改成功")) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls this when it builds the body, so the fields are read at that
				// moment. Negotiated pay always sends beforePay 0: with the second option checked
				// and 50 typed in, the server gets isdiscuss 1 and beforePay 0. With the first
				// option and " 30 ", it gets 0 and 30. Only edits carry the id.
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("title", et_title.getText().toString().trim());
				map.put("content", et_content.getText().toString().trim());
				map.put("isdiscuss", rb_help2.isChecked() ? "1" : "0");
				map.put("beforePay", rb_help2.isChecked() ? "0" : et_pay.getText().toString().trim());
				if (bundle != null && bundle.getBoolean("alter", false)) {
					map.put("id", bundle.getString("id"));
				}
				return map;
			}
		};
		requestQueue.add(request);
	}
}
