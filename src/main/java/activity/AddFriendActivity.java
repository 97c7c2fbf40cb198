/*
 * Shows the logged-in member's pending friend requests and lets them accept or refuse each one.
 * onCreate sets up the empty-state text, then init builds the Volley queue and image loader and
 * reads memberId from the "login" preferences. initdate posts that id and fills the shared list
 * with one map per entry of the response's "json" array. The inner adapter renders that list, and
 * its buttons post the row's mainId and friendId to the accept or refuse endpoint, dropping the
 * row on reply. init must run before initdate because the request uses the queue and memberId.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

public class AddFriendActivity extends Activity {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	ListView lv_list;

	/**
	 * Shared between the load callback, the adapter and both button callbacks; each map holds
	 * mainId, friendId, friendName and friendHeadImg as strings.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Created lazily on the first parsed response, so setAdapter runs at most once.
	 */
	Myadapter myadapter = null;
	SharedPreferences preferences;
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callback2);
		lv_list = (ListView) findViewById(R.id.lv_list);

		TextView tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无申请");
		// Until an adapter is attached, and whenever the list becomes empty, the ListView shows
		// tv_null instead of rows.
		lv_list.setEmptyView(tv_null);
		init();
		initdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads started by Volley.newRequestQueue in init.
		requestQueue.stop();
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
	}

	private void initdate() {
		String path = "http://203.0.113.10:8080/springQuartz/Friend/loadRequest";
		StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response + "------888");
				try {
					JSONObject obj = new JSONObject(response);
					// A missing "json" key or any missing field throws JSONException, which skips
					// the rest of the loop and the adapter setup below. Maps added before the
					// failing entry stay in the list.
					JSONArray arr = obj.getJSONArray("json");
					for (int i = 0; i < arr.length(); i++) {
						JSONObject ob = arr.getJSONObject(i);
						Map<String, String> maps = new HashMap<String, String>();
						maps.put("mainId", ob.getString("mainId"));
						maps.put("friendId", ob.getString("friendId"));
						maps.put("friendName", ob.getString("friendName"));
						maps.put("friendHeadImg", ob.getString("friendHeadImg"));
						list.add(maps);
					}
					// The adapter reads list directly, so the rows added above appear once it is
					// attached.
					if (myadapter == null) {
						myadapter = new Myadapter();
						lv_list.setAdapter(myadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// memberId is "" when the preferences hold no login, and it is sent unchanged.
				map.put("mainId", memberId);
				return map;
			}

		};
		requestQueue.add(request);
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Follows the list's size, so rows removed in the accept or refuse callbacks shrink
			// the count after notifyDataSetChanged.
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Inflates and caches child views only for new rows. Recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(AddFriendActivity.this, R.layout.add_friend, null);
				viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
				viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.button_yes = (Button) convertView.findViewById(R.id.button_yes);
				viewHolder.button_no = (Button) convertView.findViewById(R.id.button_no);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(list.get(position).get("friendName").toString());
			String url = list.get(position).get("friendHeadImg").toString();
			viewHolder.iv_head.setTag(url);
			if (viewHolder.iv_head.getTag() != null && viewHolder.iv_head.getTag().equals(url)) {
				ImageLoader.ImageListener mImageListener =
						ImageListenerFactory.getImageListener(viewHolder.iv_head, R.drawable.empty_photo, R.drawable.empty_photo);
				// Loads through the shared ImageLoader, backed by MyImageCache, with empty_photo
				// passed for both placeholder arguments.
				mImageLoader.get(url, mImageListener);

			}
			// Listeners are rebound on every getView call, so a recycled row acts on the position
			// it currently shows.
			viewHolder.button_no.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					String mainId = list.get(position).get("mainId").toString();
					String friendId = list.get(position).get("friendId").toString();
					refuseRequest(mainId, friendId, position);
				}

			});
			viewHolder.button_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					System.out.println(555);
					String mainId = list.get(position).get("mainId").toString();
					String friendId = list.get(position).get("friendId").toString();
					acceptRequest(mainId, friendId, position);
				}
			});

			return convertView;

		}

		/**
		 * Captures the map object at click time and removes that object, not the index, on reply.
		 * Example: list [A, B, C], refuse C at position 2, A removed first; remove(item) still
		 * drops C, now at index 1. HashMap equality compares contents, so remove takes the first
		 * map with equal fields.
		 */
		protected void refuseRequest(final String mainId, final String friendId, final int position) {
			final Map<String, String> item = list.get(position);
			String path = "http://203.0.113.10:8080/springQuartz/Friend/refuseRequest";
			StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					list.remove(item);
					myadapter.notifyDataSetChanged();
				}
			}, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mainId", mainId);
					map.put("friendId", friendId);
					return map;
				}

			};
			requestQueue.add(request);
		}

		/**
		 * Same flow as refuseRequest; only the endpoint differs.
		 */
		protected void acceptRequest(final String mainId, final String friendId, final int position) {
			final Map<String, String> item = list.get(position);
			String path = "http://203.0.113.10:8080/springQuartz/Friend/operateRequest";
			StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					list.remove(item);
					myadapter.notifyDataSetChanged();
				}
			}, null) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					Map<String, String> map = new HashMap<String, String>();
					map.put("mainId", mainId);
					map.put("friendId", friendId);
					return map;
				}

			};
			requestQueue.add(request);
		}

		class ViewHolder {
			Button button_yes, button_no;
			TextView tv_name;
			ImageView iv_head;
		}
	}
}
