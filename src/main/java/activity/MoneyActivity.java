/*
 * Shows the logged-in member's balance, name and avatar, and links to the top-up, history, order
 * and cash-out screens. init binds the views, builds the Volley queue and image loader, and reads
 * the launching extras and the stored memberId. on_click then attaches the listeners. Each
 * onResume calls initdate, which fetches the balance by GET, keeps it in balance and displays it,
 * so the figure refreshes on return from another screen. The cash-out screen receives name, head
 * and the last fetched balance, and onDestroy stops the queue.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyActivity extends Activity{
	TextView tv_leaveNum;
	TextView tv_order;
	TextView tv_look;
	TextView tv_cz;
	SharedPreferences preferences;
	String memberId;
	TextView tv_name;
	ImageView iv_head;
	Bundle bundle;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	/**
	 * Holds the last balance string from the server. It is null until the first reply arrives.
	 */
	String balance;
	TextView cash_out;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.money_activity);		
		// init must run before on_click, because the listeners attach to views that init looks up.
		// It also sets memberId before onResume first calls initdate.
		init();
		on_click();
	}
	private void initdate(){	
		// memberId is appended directly as the query parameter. An empty id from a missing login
		// still sends the request.
		String url="http://203.0.113.10:8080/springQuartz/Charge/getBalance?memberId="+memberId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {	
				System.out.println("-----------");
				System.out.println(response);
				try {
					JSONObject obj=new JSONObject(response);//创建一个包含所有json的对象
					// optString returns an empty string when "balance" is absent, so the view is
					// cleared instead. Only a body that is not JSON reaches the catch, and then
					// the old text stays.
					balance=obj.optString("balance");
					tv_leaveNum.setText(balance);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(request);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one right after onCreate.
		initdate();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	
	private void on_click(){		
		tv_cz.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				System.out.println(55);
					Intent intent=new Intent(MoneyActivity.this,addMoneyActivity.class);
					startActivity(intent);	
			}
		});
		tv_look.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
					System.out.println(memberId);
					Intent intent=new Intent(MoneyActivity.this,Look_Money.class);
					startActivity(intent);
				
			}
		});
		tv_order.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
					System.out.println("111");
					Intent intent=new Intent(MoneyActivity.this,OrderActivity.class);
					startActivity(intent);
				
			}
		});
		cash_out.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
					Intent intent=new Intent(MoneyActivity.this,Cash_out_Activity.class);
					// Name and head come from the extras held since init, with empty strings as
					// defaults. If no reply has arrived yet, balance is still null and "num"
					// carries null.
					intent.putExtra("name", bundle.getString("name",""));
					intent.putExtra("head", bundle.getString("head",""));
					intent.putExtra("num", balance);
					startActivity(intent);
				
			}
		});
	}
	private void init(){
		cash_out=(TextView) findViewById(R.id.cash_out);
		tv_leaveNum=(TextView) findViewById(R.id.tv_leaveNum);
		tv_order=(TextView) findViewById(R.id.tv_order);
		tv_look=(TextView) findViewById(R.id.tv_look);
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());
		tv_cz=(TextView) findViewById(R.id.tv_cz);
		tv_name=(TextView) findViewById(R.id.tv_name);
		iv_head=(ImageView) findViewById(R.id.iv_head);
		// The activity must be launched with extras, since the lines below read this bundle
		// directly.
		bundle=getIntent().getExtras();
		tv_name.setText(bundle.getString("name",""));
		String  head_path=bundle.getString("head","");
		System.out.println(head_path==null);
		if(!head_path.equals("")){
			// Records the requested URL on the view.
			iv_head.setTag(head_path);		
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(
						iv_head, R.drawable.icon,
							R.drawable.icon);
				// Requests the image scaled to at most 300 by 300 pixels. The icon drawable serves
				// as both the loading and the error image.
				mImageLoader.get(head_path, mImageListener, 300, 300);
		}
		
		preferences=this.getSharedPreferences("login", MODE_PRIVATE);
		// An empty string results when no login has been stored.
		memberId=preferences.getString("memberId", "");
	}
}
