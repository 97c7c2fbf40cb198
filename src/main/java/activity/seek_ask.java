/*
 * Shows one help request passed in the intent extras (title, text, and either a fixed pay or a
 * negotiable-pay label) beside the profile of the logged-in member. onCreate reads memberId from
 * the "login" preferences, fills the text views from the bundle and calls init, which fetches that
 * member's name, intro and avatar. The first button posts an application for this help request
 * under the same memberId, then opens AskMe and closes this screen; the second button only closes
 * it. The request queue made in onCreate is stopped in onDestroy.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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

/**
 *            求助
 */
public class seek_ask extends Activity {
	Button bt1;
	Button bt2;
	TextView tv_title,tv_txt,tv_name,tv_one,tv_tag;
	ImageView imageView1;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	/**
	 * Read once in onCreate and used by both init and PhoneAddApplyHelp.
	 */
	String memberId;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seek_ask);
		// 创建请求队列
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());	
		bundle = getIntent().getExtras();
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_tag = (TextView) findViewById(R.id.tv_tag);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_txt = (TextView) findViewById(R.id.tv_txt);

		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		 // An empty memberId means no logged-in member. Both requests then send it empty.
		 memberId = sp.getString("memberId", "");
		tv_title.setText(bundle.getString("title"));
		tv_txt.setText(bundle.getString("txt"));
		// The extras must contain isdiscuss, since equals is called on it directly; "1" shows
		// negotiable pay, any other value shows beforePay, e.g. "50" gives "报酬：50".
		if(bundle.getString("isdiscuss").equals("1")){
			tv_tag.setText("报酬：协商");
		}else{
			tv_tag.setText("报酬："+bundle.getString("beforePay"));	
		}
		
		bt1 = (Button) findViewById(R.id.bt1);
		bt1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PhoneAddApplyHelp() ;
			}
		});
		bt2 = (Button) findViewById(R.id.bt2);
		bt2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs after memberId is read, because the profile URL is built from it.
		init();
	}
	
     /**
      * Posts helpId, taken from the id extra, and applyId as form fields; any response moves on to
      * AskMe and finishes this screen, so back does not return here.
      */
     protected void PhoneAddApplyHelp() {
    	 String url = "http://203.0.113.1:8080/springQuartz/SeekHelp/PhoneAddApplyHelp";
    	 StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
 			@Override
 			public void onResponse(String response) {
 				System.out.println(response);
 				Intent intent = new Intent(seek_ask.this, AskMe.class);
 				startActivity(intent);
 				seek_ask.this.finish();
 			}

 		}, null){

 			@Override
 			protected Map<String, String> getParams() throws AuthFailureError {
 				Map<String, String> map = new HashMap<String, String>();
 				map.put("helpId",bundle.getString("id"));
 				map.put("applyId", memberId);

 				return map;
 			}
 			
 		};
 		requestQueue.add(request);
	}


	private void init(){
		
		String url = "http://203.0.113.1:8080/springQuartz/Member/getheadImgAndinTro?memberId="+memberId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jObject = new JSONObject(response);
					// optString gives an empty string for a missing key, so an absent name or
					// intro clears the view rather than failing.
					tv_name.setText(jObject.optString("name"));
					tv_one.setText(jObject.optString("headIntro"));
					String headImg = jObject.optString("headImg");
					// An empty headImg skips the avatar load and leaves the layout's own image in
					// place.
					if(!headImg.equals("")){
						imageView1.setTag(headImg);	
						if(imageView1.getTag()!=null&&imageView1.getTag().equals(headImg)){
							// 设置网络加载图片的监听。 若添加到对于图片的请求队列，则显示默认无图片，
							ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(imageView1, R.drawable.anull,
									R.drawable.anull);
							// 调用方法，获取网络上的图片。参数：图片Url,ImageListener监听对象 , 宽度, 高度
							mImageLoader.get(headImg, mImageListener, 200, 200);			
						}		
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}


		}, null);
		requestQueue.add(request);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers, so requests still waiting when the screen is
		// destroyed are not run.
		requestQueue.stop();
	}

}
