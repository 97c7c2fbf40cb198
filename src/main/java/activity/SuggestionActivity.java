/*
 * Sends user feedback to the server. init finds the views and reads the member id from the login
 * preferences before onclick attaches the listeners that use them. On send, the contact and
 * content are URL-encoded as UTF-8 and empty content is rejected with a toast. Otherwise all three
 * values go as query parameters of a GET, and the screen closes on any reply.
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SuggestionActivity extends Activity {

	Button bt_send;
	EditText et_Content;
	EditText et_way;
	ImageView iv_back;
	String memberId;
	private RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggestionactivity);
		init();
		onclick();
	}

	private void onclick() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		bt_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//发送到服务器后台
				String contact = et_way.getText().toString().trim();
				//utf-8编码
				try {
					// Encoding keeps spaces, ampersands and non-ASCII text from breaking the query
					// string; for example "a b&c" becomes "a+b%26c".
					contact = URLEncoder.encode(contact, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}
				String content = et_Content.getText().toString().trim();
				//utf-8编码
				try {
					content = URLEncoder.encode(content, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// Checking after encoding still works, since empty text encodes to empty and
				// whitespace-only text was already trimmed away.
				if(content.equals("")){
					Toast.makeText(SuggestionActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
				String path="http://203.0.113.1:8080/springQuartz/Member/addFeedback?memberId="+memberId+"&contact="+contact+"&content="+content;
				StringRequest request =new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						finish();
					}
				}, null){
				};
				requestQueue.add(request);
				}
			}
		});
	}

	private void init() {
		requestQueue=Volley.newRequestQueue(this);
		bt_send=(Button) findViewById(R.id.bt_send);
		et_Content=(EditText) findViewById(R.id.et_Content);
		et_way=(EditText) findViewById(R.id.et_way);
		iv_back=(ImageView) findViewById(R.id.iv_back);
		SharedPreferences preferences;
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		// memberId is empty when no login is stored and is sent as it is.
		memberId=preferences.getString("memberId", "");
	}
}
