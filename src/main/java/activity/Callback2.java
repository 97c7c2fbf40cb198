/*
 * Lists the replies to one message. init reads rid and targetId from the extras and memberId from
 * preferences. initdate then GETs the replies and adds content, name, headImg and mesTime for each
 * element to the shared list before setting Myadapter. Each row shows the reply text, name and
 * head image, and its look button opens MessageActivity for that reply's author under the same
 * targetId. onDestroy stops the queue.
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

public class Callback2 extends Activity {
	private RequestQueue requestQueue;
	ListView lv_list;
	String rid, targetId, memberId;
	Bundle bundle;
	SharedPreferences preferences;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callback2);
		lv_list = (ListView) findViewById(R.id.lv_list);
		TextView tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无回复");
		// tv_null stays visible until the response sets an adapter with at least one row.
		lv_list.setEmptyView(tv_null);
		init();
		initdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		bundle = getIntent().getExtras();
		rid = bundle.getString("rid");
		targetId = bundle.getString("targetId");
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
	}

	private void initdate() {
		String path = "http://203.0.113.10:8080/springQuartz/Member/getOneReplay?memberId="
				+ memberId + "&targetId=" + targetId + "&replayId=" + rid;
		StringRequest request = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject
									.getJSONArray("json");
							// Each array element becomes one map, and optString supplies empty
							// strings for missing fields.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("content", json.optString("content"));
								map.put("name", json.optString("name"));
								map.put("headImg", json.optString("headImg"));
								map.put("mesTime", json.optString("mesTime"));
								list.add(map);
							}
							lv_list.setAdapter(new Myadapter());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(request);
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count follows list, which grows only inside the response handler before the
			// adapter is set.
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
			// Only a fresh view is inflated and given a holder; a recycled view brings its holder
			// back through the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(Callback2.this,
						R.layout.callback2_item, null);
				viewHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				viewHolder.textView1 = (TextView) convertView
						.findViewById(R.id.textView1);
				viewHolder.textView_title = (TextView) convertView
						.findViewById(R.id.textView_title);
				viewHolder.textView_txt = (TextView) convertView
						.findViewById(R.id.textView_txt);
				viewHolder.look = (Button) convertView.findViewById(R.id.look);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind, so the captured position matches the row
			// shown now, not the row the recycled view was first built for.
			viewHolder.look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Callback2.this,
							MessageActivity.class);
					// name1 is sent empty, while name2 and head come from the tapped reply.
					intent.putExtra("name1", "");
					intent.putExtra("name2", list.get(position).get("name"));
					intent.putExtra("head", list.get(position).get("headImg"));
					intent.putExtra("targetId", targetId);
					startActivity(intent);
				}
			});
			viewHolder.textView_txt.setText(list.get(position).get("content"));
			viewHolder.textView1.setText(list.get(position).get("name"));
			String path = list.get(position).get("headImg");
			// The URL tag ties the image view to its current row. R.drawable.icon is passed as
			// both the default image and the error image.
			viewHolder.iv_head.setTag(path);
			if (viewHolder.iv_head.getTag() != null
					&& viewHolder.iv_head.getTag().equals(path)) {
				ImageLoader.ImageListener mImageListener = ImageListenerFactory
						.getImageListener(viewHolder.iv_head, R.drawable.icon,
								R.drawable.icon);
				mImageLoader.get(path, mImageListener);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView iv_head;
			TextView textView1, textView_title, textView_txt;
			Button look;
		}

	}

}
