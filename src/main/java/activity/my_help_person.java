/*
 * Shows the people who applied to a help request and lets the requester act on each one. The
 * launching intent's "response" extra is parsed when the screen is created, and onResume then
 * posts the request's "id" extra to the server and parses the reply the same way. json() replaces
 * the shared list and installs a new adapter. Each row either sends a give-up request and reloads
 * through update(), or opens Order_Activity with extras taken from the row and from the launching
 * bundle.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class my_help_person extends Activity {
	/**
	 * Row data, one map per applicant with the keys applyName, headImg, headIntro, id and choice;
	 * only json() writes it, and the adapter reads it by position.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ListView lv_list;
	Myadapter myadapter;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;//volley图片加载框架
	Bundle bundle;
	ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help_person);
		// One queue serves the list reloads, the give-up requests and the image loads.
		requestQueue=Volley.newRequestQueue(my_help_person.this);
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());
		lv_list=(ListView)findViewById(R.id.lv_list);
		TextView tv_null=(TextView)findViewById(R.id.tv_null);
		// When the list has zero rows, tv_null is shown in its place.
		lv_list.setEmptyView(tv_null);
		Intent intent = getIntent();
		bundle = intent.getExtras();
		// The launching intent must carry a "response" string, because its length is read at once.
		String str = bundle.getString("response");
		// Text of five characters or fewer counts as no data and is not parsed; for example, "{}"
		// (2 characters) leaves the list empty.
		if(str.length()>5){
			json(str);
		}
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again each time the screen comes back to the front, for example
		// after Order_Activity closes, so the list is refetched from the server.
		update();
		
	}
	
	private void update() {
		String url="http://203.0.113.10:8080/springQuartz/SeekHelp/PhoneMyApplyList";
		// With no error listener, a failed request leaves the current list as it is.
		StringRequest request = new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {

			@Override
			public void onResponse(String result) {
				if(result.length()>5){
					json(result);
				}

			}
		},null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The request is named by the "id" extra from the launching bundle.
				map.put("helpId", bundle.getString("id"));
				return map;
			}};
		requestQueue.add(request);
		
	}
	
	private void json(String result) {
		try {
			JSONObject object = new JSONObject(result);
			// If the "json" key is missing, this throws before list.clear(), so the old rows
			// survive.
			JSONArray json=object.getJSONArray("json");
			// each response holds the whole list, so old entries are replaced
			list.clear();
			for(int i=0;i<json.length();i++){
				JSONObject object2=json.getJSONObject(i);
				Map<String, String> map=new HashMap<String, String>();
				// optString gives "" for a missing key, so every stored value is non-null; the
				// equals() calls on choice and headImg depend on that.
				map.put("applyName", object2.optString("applyName"));
				map.put("headImg", object2.optString("headImg"));
				map.put("headIntro", object2.optString("headIntro"));
				map.put("id", object2.optString("id"));
				map.put("choice", object2.optString("choice"));//判断是否显示的参数
				list.add(map);
			}
			// A new adapter is set on every parse instead of notifying the old one.
			myadapter=new Myadapter();
			lv_list.setAdapter(myadapter);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			ViewHolder holder=new ViewHolder();
			// A fresh row is inflated on every call and the recycled view is ignored, so
			// visibility, text and listeners always start from the layout.
			arg1=View.inflate(my_help_person.this, R.layout.my_help_personitem, null);
			ImageView head = (ImageView)arg1.findViewById(R.id.head);
			TextView tv_name = (TextView)arg1.findViewById(R.id.tv_name);
			TextView tv_one = (TextView)arg1.findViewById(R.id.tv_one);
			TextView tv_tao = (TextView)arg1.findViewById(R.id.tv_tao);
			TextView tv_pay = (TextView)arg1.findViewById(R.id.tv_pay);
			String choice=list.get(position).get("choice");
			tv_tao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Sends this row's id to the server to give the applicant up; on success
					// update() reloads the whole list.
					String url="http://203.0.113.10:8080/springQuartz/SeekHelp/giveUpApplyUser?id="+list.get(position).get("id");
					StringRequest request = new StringRequest(Request.Method.GET, url,new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							System.out.println("-----------");
							System.out.println(result);
							update();
							
						}
					},null){

			
					};
					requestQueue.add(request);
										
					
				}
				
				
			});
			// Order matters: for any state other than the two named ones, the give-up listener set
			// above is replaced with one that does nothing, and the button is relabelled.
			if(choice.equals("求助方已选择")){//求助方已选择，隐藏支付按钮
				tv_pay.setVisibility(View.GONE);
			}else if(choice.equals("等待求助方发反馈")){
				
			}else{
				// Any other value, including "" from a missing key, hides pay and makes the
				// give-up button inert.
				tv_pay.setVisibility(View.GONE);
				tv_tao.setText("已淘汰");
				tv_tao.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						
					}
					
					
				});
			}
			tv_pay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Later puts of the same key replace earlier ones, so "title" and "content"
					// end up with the bundle's values, while "targetId" and "time" get applyName.
					Intent intent=new Intent(my_help_person.this,Order_Activity.class);
					intent.putExtra("name1", list.get(position).get("applyName"));
					intent.putExtra("introTitle", list.get(position).get("applyName"));
					intent.putExtra("introContent", list.get(position).get("applyName"));
					intent.putExtra("headIntro", list.get(position).get("headIntro"));
					intent.putExtra("head", list.get(position).get("headImg"));
					intent.putExtra("head2", list.get(position).get("headImg"));
					intent.putExtra("byId", list.get(position).get("applyName"));
					intent.putExtra("mesCharge", list.get(position).get("applyName"));
					intent.putExtra("isvip", false);
					intent.putExtra("targetId", list.get(position).get("applyName"));
					intent.putExtra("time", list.get(position).get("applyName"));
					intent.putExtra("tag", bundle.getString("beforePay"));
					intent.putExtra("content", list.get(position).get("applyName"));
					intent.putExtra("title", list.get(position).get("applyName"));
					intent.putExtra("targetId", list.get(position).get("applyName"));
					intent.putExtra("time", list.get(position).get("applyName"));
					intent.putExtra("title", bundle.getString("title"));
					intent.putExtra("id", list.get(position).get("id"));
					intent.putExtra("content", bundle.getString("content"));
					intent.putExtra("isdiscuss", bundle.getString("isdiscuss"));
					intent.putExtra("beforePay", bundle.getString("beforePay"));
					intent.putExtra("help", true);
					startActivity(intent);
					
				}
			
				
			});
			tv_name.setText(list.get(position).get("applyName"));
			tv_one.setText(list.get(position).get("headIntro"));
			String head_path=list.get(position).get("headImg");
			// With an empty headImg no load is made, so the image keeps its layout default.
			if(!head_path.equals("")){
				// The tag records which URL this view should show.
				head.setTag(head_path);// 防止加载图片错位。给imageview设置tag
				if (head.getTag() != null && head.getTag().equals(head_path)) {
					ImageLoader.ImageListener imageListener = ImageListenerFactory
							.getImageListener(head,
                                    R.drawable.anull,
                                    R.drawable.anull);
					// Requests the image at no more than 200×200, with the same drawable given for
					// both the loading image and the error image.
					mImageLoader.get(head_path, imageListener,200, 200); // 设置图片的高宽
				}
			}
			
			return arg1;
		}
		
		
		class ViewHolder{
			TextView tv_title;
			TextView tv_time;
			TextView tv_person;
			TextView tv_close;
			TextView tv_delete;
			TextView tv_alter;
		}
		
		
	}


	
}
