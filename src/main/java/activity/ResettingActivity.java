/*
 * Lets a user set a new password for the account passed in the starting intent's extras. onCreate
 * reads those extras before init, because init shows the account from them. The confirm button
 * calls save, which checks that the two trimmed entries match and hold at least six characters. If
 * they do, it POSTs the account and password as form parameters and closes the screen when a reply
 * arrives; if not, it shows an error toast.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

public class ResettingActivity extends Activity {

	EditText editText_psw;
	EditText editText_psw2;
	TextView textView_acc;
	private RequestQueue requestQueue;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetting);
		bundle = getIntent().getExtras();
		init();
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		
		textView_acc = (TextView)findViewById(R.id.tv_account);
		textView_acc.setText(bundle.getString("account"));
		editText_psw = (EditText)findViewById(R.id.et_psw);
	
		editText_psw2 = (EditText)findViewById(R.id.et_psw2);
			
		
	}
	/**
	 * 点击事件
	 * @param view
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_confirm:
			save();
			break;
		default:
			break;
		}
		
	}
	
	
	private void save() {
		String psw = editText_psw.getText().toString().trim();
		String psw2 = editText_psw2.getText().toString().trim();
		// Example: "abc123" and "abc123 " both trim to "abc123", six characters, so they pass;
		// "abc12" fails the length check.
		if(psw.equals(psw2)&&psw.length()>=6){
			StringRequest stringRequest=new StringRequest(Request.Method.POST,"http://203.0.113.1:8080/springQuartz/Member/updatePassword",new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					// Closes on any reply body without looking at its content.
					finish();
				}
			}, null){
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map =new HashMap<String, String>();
					map.put("account", bundle.getString("account"));
					map.put("password", editText_psw.getText().toString());
					return map;
				}
			};
			requestQueue.add(stringRequest);
		}else {
			Toast.makeText(this, "密码有误", Toast.LENGTH_SHORT).show();
			Toast.makeText(this, "密码有误", Toast.LENGTH_SHORT).show();
			System.out.println("亲，密码有误");
		}
	}
}
