/*
 * Shows the evaluations for the target whose targetId arrives in the launching intent's extras.
 * onCreate binds an adapter to the shared list_pj_total, and init_pj then fetches the evaluations,
 * appends each as a map of four strings and refreshes the list. Each row also needs the poster's
 * name and avatar: until the reply data is cached in json, getView calls get_json, which fetches
 * it and hands it to setIv; once json is cached, getView calls setIv directly. The request queue
 * made in onCreate backs both requests and the image loader, and onDestroy stops it.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class pj_activity extends Activity {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	/**
	 * The adapter holds this same list object, so maps appended here show up after
	 * notifyDataSetChanged without building a new adapter.
	 */
	List<Map<String, String>> list_pj_total = new ArrayList<Map<String, String>>();//存放所有评价
	/**
	 * Raw get_json response shared by all rows; it stays null until the first response arrives,
	 * and getView tests it to choose between fetching and reusing.
	 */
	String json = null;
	/**
	 * Counts get_json errors across every row and is never reset.
	 */
	int tries = 0;
	ListView listView;
	Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pj_activity);
		// 创建请求队列
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		bundle = getIntent().getExtras();
		listView = (ListView) findViewById(R.id.ListView);
		// Set before init_pj so its response callback can reach the adapter through getAdapter and
		// the cast to BaseAdapter holds.
		listView.setAdapter(new myada_pj(list_pj_total));
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});	
		init_pj();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	// 加载评价，最新的在前
	private void init_pj() {
		// The launching intent must carry extras, since bundle is read here without a check.
		String url = "http://203.0.113.10:8080/springQuartz/Member/loadPayComment?targetId=" + bundle.getString("targetId");
		// The error listener is null, so a failed load leaves the list empty.
		requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// The body must be an object whose "json" key holds an array; any
					// JSONException is only printed.
					JSONArray array = new JSONObject(response).getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						// optString turns a missing key into an empty string, so each map holds
						// all four keys.
						map.put("memberId", object.optString("memberId"));
						map.put("startNum", object.optString("startNum"));
						map.put("content", object.optString("content"));
						map.put("commentTime", object.optString("commentTime"));
						list_pj_total.add(map);
					}
					((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null));
	}

	/**
	 * Adapter over the evaluation maps; each row view keeps its ViewHolder in its tag so recycled
	 * rows skip the lookups.
	 */
	class myada_pj extends  BaseAdapter{
		List<Map<String, String>> list;
		public myada_pj(List l){	
			list=l;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A fresh row is inflated and its views found once; a recycled row reuses the holder
			// stored in its tag.
			if (convertView==null) {

				holder=new ViewHolder();
				convertView=View.inflate(pj_activity.this, R.layout.recommendation, null);
				holder.ratingBar=(RatingBar) convertView.findViewById(R.id.ratingBar);
				holder.imageView1=(ImageView) convertView.findViewById(R.id.imageView1);
				holder.textView_name=(TextView) convertView.findViewById(R.id.textView1);
				holder.textView_time=(TextView) convertView.findViewById(R.id.textView3);
				holder.textView_txt=(TextView) convertView.findViewById(R.id.textView4);
				convertView.setTag(holder);
			} else{
				holder=(ViewHolder) convertView.getTag();			
			}
			// startNum becomes the star count, e.g. "4" gives a rating of 4.0.
			holder.ratingBar.setRating(Float.valueOf(list.get(position).get("startNum")));
			holder.textView_time.setText(list.get(position).get("commentTime"));
			holder.textView_txt.setText(list.get(position).get("content"));
			String id = list.get(position).get("memberId");
			// This tag records which member the row now shows, so a late get_json response can
			// tell whether the row was reused.
			holder.textView_name.setTag(id);

			// Until the first reply response is stored, every row drawn sends its own request;
			// after that rows resolve from the cached json.
			if(json==null){
				get_json(id,holder.imageView1,holder.textView_name);

			}else{
				setIv(id,holder.imageView1,holder.textView_name);
			}
			return convertView;
		}
		class ViewHolder{
			ImageView imageView1;
			TextView textView_name;
			TextView textView_time;
			TextView textView_txt;
			RatingBar ratingBar;
			Button bt_hf;
		}
	}

	// 获取头像
	public void get_json(final String id,final ImageView imageView1,final TextView tv_name){
		// The query uses the page's targetId, not the row's memberId, so one response serves every
		// row.
		String url = ServerUrl.ly_load+"?targetId="+bundle.getString("targetId");
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"----------setIv");
				// Stored before the tag check, so even a response for a reused row fills the cache
				// for rows drawn later.
				json = response;
				// the row may show another evaluation by now
				if (id.equals(tv_name.getTag())) {
					setIv(id,imageView1,tv_name);
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// An error re-issues the same request with the same row views, at most 3 times in
				// all and not once the screen is closing.
				if (isFinishing()) {
					return;
				}
				if (tries++ < 3) {
					get_json(id,imageView1,tv_name);
				} else {
					Toast.makeText(pj_activity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}

			}

		});
		requestQueue.add(request);

	}

	/**
	 * Scans the cached reply array for entries whose replay is "1" and whose memberId matches,
	 * setting the name and starting an avatar load for each match; with several matches the last
	 * one's name stays.
	 */
	public void setIv(String id,ImageView imageView1,TextView tv_name){
		try {
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("json");

			for(int i = 0;i<array.length();i++){
				JSONObject object = array.getJSONObject(i);
				// getString throws on an entry without replay, and the catch below then ends the
				// scan for this row.
				if(object.getString("replay").equals("1")&&object.optString("memberId").equals(id)){
					tv_name.setText(object.optString("name"));
					String headImg = object.optString("headImg");
					if(!headImg.equals("")){
						imageView1.setTag(headImg);
						// 设置网络加载图片的监听。 若添加到对于图片的请求队列，则显示默认无图片，
						ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(imageView1, R.drawable.anull,
								R.drawable.anull);
						// 调用方法，获取网络上的图片。参数：图片Url,ImageListener监听对象 , 宽度, 高度
						mImageLoader.get(headImg, mImageListener, 300, 200);	
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
