/*
 * Lists the members the logged-in user follows and lets them unfollow one or open a member's page.
 * init builds the Volley queue and reads memberId from the login preferences, then initdate
 * fetches the follow list and set_list attaches Myadapter. Each row's cancel button calls cancel,
 * which removes that row from the shared list only after the server's info field reports success.
 * Tapping an avatar starts HeadActivity for that row, and the queue is stopped in onDestroy.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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

public class MyfollowActivity extends Activity {

	Myadapter myadapter;
	/**
	 * Rows with memberId, name and headImg, filled by initdate and shrunk by cancel.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	String memberId;
	SharedPreferences preferences;
	ListView listView;
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	TextView view_null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow);
		init();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads; onCreate always creates the queue through init.
		requestQueue.stop();
	}
	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Empty string when no login has been stored; the follow query then carries an empty myId.
		memberId = preferences.getString("memberId", "");
		listView= (ListView) findViewById(R.id.lv_list);
		view_null=(TextView) findViewById(R.id.tv_null);
		listView.setEmptyView(view_null);
		initdate();
	}
	private void initdate() {
		// Called only from init and never clears list, so the rows are filled once per activity
		// instance.
		String path = "http://203.0.113.10:8080/springQuartz/Member/queryAttention?myId="+memberId;
		StringRequest request = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("json");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject2 = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("memberId", jsonObject2.getString("memberId"));
						map.put("name", jsonObject2.getString("name"));
						map.put("headImg", jsonObject2.getString("headImg"));
						list.add(map);
					}
					// The adapter is attached only after every row parsed; the empty view covers
					// the time before that.
					set_list();

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			// Network or HTTP failures show a failure toast, and the list stays empty.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(MyfollowActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		requestQueue.add(request);
	}
	protected void set_list() {
		myadapter = new Myadapter();
		listView.setAdapter(myadapter);
	}
	class Myadapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyfollowActivity.this,
						R.layout.my_follow_item, null);
				viewHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.bt_qx = (Button) convertView
						.findViewById(R.id.bt_qx);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The position goes into the tag at every bind and is read back on click, so the
			// button always acts on the row it currently shows.
			viewHolder.bt_qx.setTag(position);
			viewHolder.bt_qx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					int num=(Integer) v.getTag();
					String id=list.get(num).get("memberId");
					cancel(id, num);
				}

			});
			viewHolder.tv_name.setText(list.get(position).get("name").toString());

			String path = list.get(position).get("headImg").toString();
			viewHolder.iv_head.setTag(path);
			if (viewHolder.iv_head.getTag() != null
					&& viewHolder.iv_head.getTag().equals(path)) {
				ImageLoader.ImageListener mImageListener = ImageListenerFactory
						.getImageListener(viewHolder.iv_head,
								R.drawable.icon, R.drawable.icon);
				mImageLoader.get(path, mImageListener);
			}
			// The listener is re-created per bind, capturing this bind's position so a recycled
			// row opens the right member.
			viewHolder.iv_head.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(MyfollowActivity.this,HeadActivity.class);
					intent.putExtra("name1", list.get(position).get("name").toString());
					intent.putExtra("head2", list.get(position).get("headImg").toString());
					intent.putExtra("targetId", list.get(position).get("memberId").toString());
					startActivity(intent);
				}
			});
			return convertView;
		}
		class ViewHolder {
			ImageView iv_head;
			TextView tv_name;
			Button bt_qx;
		}
		/**
		 * Unfollows the member id for the logged-in user with a GET to the gz_cancel URL carrying
		 * attentionId and myId.
		 */
		protected void cancel(String id, final int num) {
			// The row map is captured now and later removed as an object, since earlier removals
			// could shift index num to a different row before the response arrives.
			final Map<String, String> item = list.get(num);
			String path = ServerUrl.gz_cancel+"?attentionId="+id+"&myId="+memberId;			
			StringRequest request = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					try {
						JSONObject jsonObject=new JSONObject(response);
						// Only the success text in info removes the row; any other value shows the
						// failure toast, and a missing info key throws JSONException, which is
						// only printed.
						if (jsonObject.getString("info").equals("取消成功")) {
							list.remove(item);
							myadapter.notifyDataSetChanged();
						} else {
							Toast.makeText(MyfollowActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(MyfollowActivity.this, "取消失败", Toast.LENGTH_SHORT).show();
				}
			});
			requestQueue.add(request);
		}
	}
}
