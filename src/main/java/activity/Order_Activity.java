/*
 * Presents an order for payment. It builds an order number from the current time in milliseconds
 * and shows the counterpart's name, intro, fee, duration and avatar from the intent extras. WeChat
 * and Alipay payment go through Pay. Wallet payment asks for confirmation, fetches the balance,
 * and debits it through a freeCost request only if the balance covers the amount. After a
 * successful wallet debit, or when the public static ispay flag is true on resume, the order is
 * completed: by choosing the applicant when the "help" extra is true, otherwise by posting the
 * order as a message.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import config.BasicInformation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.Pay;

/** 
 * @Description: 订单界面
 * */
public class Order_Activity extends Activity {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	static String help_id;
	TextView textView_name1;
	TextView tv_oneword;
	TextView textView2;
	ImageView imageView_head;
	/**
	 * Static, and assigned in init from the intent extras, so it always holds the extras of the
	 * most recently created instance.
	 */
	public static Bundle bundle;
	TextView ding;
	ImageView iv_sign;
	/**
	 * Checked and cleared in onResume, so one setting triggers completion only once.
	 */
	public static boolean ispay=false;
	SharedPreferences preferences;
	String id;
	/**
	 * Millisecond timestamp used both as the displayed order number and as the orderNum sent with
	 * the message.
	 */
	long time;
	LinearLayout ll_weixin;
	LinearLayout ll_ye;
	LinearLayout ll_alipay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_activity);
		 ding=(TextView) findViewById(R.id.ding);
		//订单号按照系统时间的毫秒值生成
		 time=System.currentTimeMillis();
		 ding.setText("订单号："+String.valueOf(time));
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Logged-in member id from the "login" preferences, or an empty string when absent; it is
		// the payer in the balance, debit and message requests.
		id=preferences.getString("memberId","");
		
		// Must run before the bundle reads below, because init is where bundle is assigned.
		init();
		
		iv_sign=(ImageView) findViewById(R.id.iv_sign);
		if(bundle.getBoolean("isvip", false))
			iv_sign.setVisibility(View.VISIBLE);
		
		//选择微信支付的
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_weixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Pay pay = new Pay();;
				// The "tag" extra holds the amount as a string and is the value handed to every
				// payment path.
				pay.pay_wx(bundle.getString("tag"), Order_Activity.this);
			}
		});
		
		//选择余额支付的
		ll_ye = (LinearLayout) findViewById(R.id.ll_ye);
		ll_ye.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				AlertDialog.Builder builder=new AlertDialog.Builder(Order_Activity.this);
				builder.setTitle("提示");
				builder.setMessage("你将向"+bundle.getString("name1")+"支付"+bundle.getString("tag")+"元");
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface arg0, int arg1) {	
						System.out.println("yesss_____");
						
						// The balance is only checked after the user confirms, so cancelling sends
						// no request.
						get_ye();
					}

					
				});
				builder.create().show();
			
			}
			
		});
		
		//选择支付宝支付的
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BasicInformation.pay=true;
				Pay pay = new Pay();
				pay.alipay(bundle.getString("tag"), Order_Activity.this);
				
			}
		});
		
		
		//如果是求助讨论，ui稍有不同。
		if(bundle.getBoolean("help", false)){
			// In help mode this replaces the fee text init wrote: "1" shows the reward as
			// negotiable, any other value shows the beforePay extra.
			if (bundle.getString("isdiscuss").equals("1")) {
				textView2.setText("报酬：协商");
			}else{
				textView2.setText("报酬："+bundle.getString("beforePay"));	
			}
			TextView tv_title=(TextView) findViewById(R.id.tv_title);
			LinearLayout ll_seek=(LinearLayout)findViewById(R.id.ll_seek);
			ll_seek.setVisibility(View.VISIBLE);
			tv_title.setText(bundle.getString("title"));
			TextView tv_txt=(TextView)findViewById(R.id.tv_txt);
			tv_txt.setVisibility(View.VISIBLE);
			tv_txt.setText(bundle.getString("content"));
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Completion is routed the same way as after a wallet debit in pay(): help mode chooses
		// the applicant, otherwise the order is sent.
		if(ispay){
			ispay=false;
			if(bundle.getBoolean("help", false)){
				chose();
			}else{
				send();
			}
		}
	}

	//求助模式：付款后选定该应征者
	private void chose() {
		// Marks the applicant given by the "id" extra as chosen, then closes this screen whatever
		// the response body says.
		String p="http://203.0.113.10:8080/springQuartz/SeekHelp/choseApplyUser?id="+bundle.getString("id");
		StringRequest request=new StringRequest(Method.GET, p, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println("----help-------");
				System.out.println(response);
				Order_Activity.this.finish();
			}
		}, null){};
		requestQueue.add(request);
	}

	//获取个人钱包的余额
	private void get_ye() {
		String p="http://203.0.113.10:8080/springQuartz/Charge/getBalance?memberId="+id;
		StringRequest request=new StringRequest(Method.GET, p,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("-----------");
				System.out.println(response);
				try {
					JSONObject j = new JSONObject(response);
					// optString yields the balance as text, which is then compared numerically
					// with the amount.
					String num = j.optString("balance");
					Double pay = Double.valueOf(bundle.getString("tag"));
					Double ye = Double.valueOf(num);
					// Strictly less: with balance "20.5" and tag "30", 20.5 < 30, so the top-up
					// screen opens with extra "pay". A balance equal to the amount goes on to
					// pay().
					if(ye<pay){
						Toast.makeText(Order_Activity.this, "余额不足，请先充值。", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(Order_Activity.this, addMoneyActivity.class);
						intent.putExtra("pay", "pay");
						startActivity(intent);
					}else{
						System.out.println("000");
						pay();
						
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(request);
	}
	
	
	//从个人钱包支付订单金额
		protected void pay() {
			// The debit amount is the same "tag" string shown in the dialog and sent to the Pay
			// paths.
			String p="http://203.0.113.10:8080/springQuartz/Charge/freeCost?memberId="+id+"&total="+bundle.getString("tag");
			StringRequest request=new StringRequest(Method.GET, p,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					try {
						JSONObject j=new JSONObject(response);
						String yes=j.getString("state");
						
						// Only state "1" continues to completion; any other state leaves the
						// screen open without a message.
						if(yes.equals("1")){
							System.out.println("yess");
							if(bundle.getBoolean("help", false)) chose(); else send();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);
			requestQueue.add(request);
		}
	
	
	
	
	//将订单发送给对方
	public void send() {
		// POST to ServerUrl.Message; its form fields come from getParams below.
		StringRequest stringRequest=new StringRequest(Method.POST, ServerUrl.Message, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject j=new JSONObject(response);
					// Success is judged by the info text "留言成功". It closes this screen, the
					// Ask_soon screen if one exists and the describe screen, then opens
					// CallBackActivity.
					if(j.getString("info").equals("留言成功")){
						Order_Activity.this.finish();
						if (Ask_soon.ask_soon != null)
							Ask_soon.ask_soon.finish();
						DescribeActivity.describeActivity.finish();
						startActivity(new Intent(Order_Activity.this, CallBackActivity.class));
					}else{
						Toast.makeText(Order_Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Order_Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Fields sent: duration, amount, payer id, title, target member, content and the
				// order number that was shown on screen.
				Map<String, String> map = new HashMap<String, String>();
				map.put("timeTotal", bundle.getString("time"));
				map.put("priceTotal", bundle.getString("tag"));
				map.put("memberId", id);
				map.put("title", bundle.getString("title"));
				map.put("targetId", bundle.getString("targetId"));
				map.put("content", bundle.getString("content"));
				map.put("orderNum",String.valueOf(time));
				return map;
			};
		};
		requestQueue.add(stringRequest);
		
	}
	
	private void init() {
		requestQueue=Volley.newRequestQueue(this);
		mImageLoader=new ImageLoader(requestQueue, MyImageCache.getInstance());
		// Every view update below and the payment handlers depend on this assignment.
		bundle = getIntent().getExtras();
		imageView_head = (ImageView) findViewById(R.id.imageView_head);
		textView_name1 = (TextView) findViewById(R.id.textView_name1);
		tv_oneword = (TextView) findViewById(R.id.tv_oneword);
		textView2 = (TextView) findViewById(R.id.textView2);
		textView_name1.setText(bundle.getString("name1"));
		tv_oneword.setText(bundle.getString("headIntro"));
		// With tag "50" and time "30" this reads "费用：50元\n时长：30分钟".
		textView2.setText("费用：" + bundle.getString("tag") + "元\n时长："+ bundle.getString("time") + "分钟");
		String head = bundle.getString("head2");
		if (!head.equals("")) {
			imageView_head.setTag(head);
			ImageLoader.ImageListener mImageListener=ImageListenerFactory.getImageListener(imageView_head, R.drawable.anull, R.drawable.anull);
			// Volley decodes the avatar to at most 300 by 200 pixels.
			mImageLoader.get(head, mImageListener, 300, 200);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers, so requests still queued are not processed after the
		// screen is gone.
		requestQueue.stop();
	}

}
