/*
 * Shows one member's online profile. It reads the member id from the launching intent's extras,
 * fetches a JSON list over HTTP with Volley, and keeps the entry whose memberId matches. It then
 * fills the name, operating range and personality text, and loads the head and content images.
 * onCreate must call init before initdate, because the response handler uses the request queue and
 * the views that init sets up. Data flows from the response into the map field and then onto the
 * views, all inside the Volley response callback.
 */
package activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 在线许愿条目详情页面
 */
public class OnlineItemActivity extends Activity {
	/**
	 * Intent extras of the launching intent; only the "id" key is read.
	 */
	private Bundle bundle;
	//请求json数据相关数据
	private RequestQueue requestQueue;
	private SharedPreferences preferences;
	
	//图片显示相关数据
	private ImageLoader mImageLoader;
	private ImageView imageView_head;
	private ImageView imageView_content;
	private TextView  tv_oprange;
	private TextView textView_name;
	private TextView tv_text;
	/**
	 * Sent as the myId query parameter and also used to pick the matching entry out of the
	 * returned array.
	 */
	private String memberId;
	/**
	 * Stays null until an entry with the same memberId is found; each later match replaces it, so
	 * with duplicates the last matching entry is shown.
	 */
	private Map<String,String> map=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_onlineitem);
		bundle = getIntent().getExtras();
		memberId = bundle.getString("id");
		// Order matters: initdate adds its request to the queue created in init and writes into
		// the views init looks up.
		init();
		initdate();
	}
	//获取json数据
			private void initdate() {
				String path="http://203.0.113.10:8080/springQuartz/Member/loadHome?myId="+memberId;
				// A null body with GET makes this a plain query. No error listener is passed, so
				// only successful responses reach the handler below.
				JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Method.GET, path, (JSONObject) null, new Response.Listener<JSONObject>(){
					@Override
					public void onResponse(JSONObject response) {
						System.out.println(response);
						try {
							// The reply must carry its list under the key "json". If that key is
							// absent, a JSONException jumps to the catch below and the views keep
							// their layout defaults.
							JSONArray array=response.getJSONArray("json");//该方法返回一个array数组
							for (int i = 0; i < array.length(); i++) {//其内部有length方法
								JSONObject object = array.getJSONObject(i);
							 // getString throws if an entry lacks any of these fields, which
							 // aborts the whole loop, including entries after it.
							 if(object.getString("memberId").equals(memberId)){
								 map=new HashMap<String, String>();
									map.put("nickname", "");
									map.put("name", object.getString("name"));
									map.put("pic_head", object.getString("headImg"));
									map.put("pic_content", object.getString("busImg"));
									map.put("content", object.getString("personality"));
									map.put("manage", object.getString("oprange"));
							 }
								
							}
							// When no entry matched, nothing on screen changes.
							if (map!=null) {
								mImageLoader=new ImageLoader(requestQueue, MyImageCache.getInstance());
								tv_oprange.setText(map.get("manage").toString());
								textView_name.setText(map.get("name").toString());
								tv_text.setText(map.get("content").toString());
								
								String head = map.get("pic_head").toString();
								// An empty image URL skips the request, so the view keeps whatever
								// image the layout gives it.
								if (!head.equals("")) {
									imageView_head.setTag(head);
									if(imageView_head.getTag()!=null && imageView_head.getTag().equals(head)){
										ImageLoader.ImageListener mImageListener=ImageListenerFactory.getImageListener(imageView_head, R.drawable.empty_photo, R.drawable.empty_photo);
										mImageLoader.get(head, mImageListener);
									}
								}
								String content = map.get("pic_content").toString();
								if (!content.equals("")) {
									imageView_content.setTag(content);
									if(imageView_content.getTag()!=null && imageView_content.getTag().equals(content)){
										ImageLoader.ImageListener mImageListener=ImageListenerFactory.getImageListener(imageView_content, R.drawable.empty_photo, R.drawable.empty_photo);
										mImageLoader.get(content, mImageListener);
									}
								}
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
				// The request runs asynchronously; Volley delivers onResponse on the main thread,
				// which is why the handler may touch views directly.
				requestQueue.add(jsonObjectRequest);
			}
			
			
			
			private void init() {
				requestQueue=Volley.newRequestQueue(this);
				mImageLoader=new ImageLoader(requestQueue, MyImageCache.getInstance());
				tv_oprange=(TextView) findViewById(R.id.et_oprange);
				textView_name = (TextView) findViewById(R.id.TextView_name1);
				imageView_head = (ImageView) findViewById(R.id.ImageView_head);
				tv_text = (TextView) findViewById(R.id.EditText_text);
				imageView_content = (ImageView) findViewById(R.id.imageView_content);
			}

}
