/*
 * Loads all help requests with one GET when the screen opens and keeps those whose state is 0 and
 * that belong to someone else. It shows the title, content and reward of each. The response
 * handler refills list, which the adapter reads, and tapping a row passes that request's fields on
 * to seek_ask.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 求助: the open help requests of other members; a row opens seek_ask to apply.
 */
public class seek_list extends Activity {
	ListView lv_list;
	Myadapter myadapter = new Myadapter();
	RequestQueue requestQueue;
	/**
	 * One map per shown request, keyed title, content, id, beforePay and isdiscuss; each value
	 * comes from optString, so a missing key becomes an empty string, not null.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The shared list layout is reused, with its heading text set just below.
		setContentView(R.layout.my_fragment);
		SharedPreferences shared_user = getSharedPreferences("login", MODE_PRIVATE);
		memberId = shared_user.getString("memberId", "");
		requestQueue = Volley.newRequestQueue(this);
		((TextView) findViewById(R.id.tv_top)).setText("求助");
		TextView tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无求助");
		lv_list = (ListView) findViewById(R.id.lv_fragment);
		lv_list.setEmptyView(tv_null);
		lv_list.setAdapter(myadapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Map<String, String> map = list.get(arg2);
				Intent intent = new Intent(seek_list.this, seek_ask.class);
				intent.putExtra("title", map.get("title"));
				// The content is handed on under the key txt, not content.
				intent.putExtra("txt", map.get("content"));
				intent.putExtra("isdiscuss", map.get("isdiscuss"));
				intent.putExtra("beforePay", map.get("beforePay"));
				intent.putExtra("id", map.get("id"));
				startActivity(intent);
			}
		});
		findViewById(R.id.imageView1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		initdate();
	}

	private void initdate() {
		String url = "http://203.0.113.10:8080/springQuartz/SeekHelp/getAllSeekInfo";
		requestQueue.add(new StringRequest(Method.GET, url, new Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				// Clearing first makes a repeated load replace the rows instead of appending to
				// them.
				list.clear();
				try {
					JSONArray jsonArray = new JSONObject(arg0).getJSONArray("json");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object1 = jsonArray.getJSONObject(i);
						// only open requests of other members
						if (object1.optString("state").equals("0") && !object1.optString("memberId").equals(memberId)) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("title", object1.optString("title"));
							map.put("content", object1.optString("content"));
							map.put("id", object1.optString("id"));
							map.put("beforePay", object1.optString("beforePay"));
							map.put("isdiscuss", object1.optString("isdiscuss"));
							list.add(map);
						}
					}
					// The adapter is told of the change only after the whole array has been read.
					myadapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null));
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
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = View.inflate(seek_list.this, R.layout.seek_item, null);
			// The reward label reads negotiated when isdiscuss is 1 and otherwise appends
			// beforePay, so isdiscuss 0 with beforePay 20 shows the label followed by 20.
			// isdiscuss cannot be null here because it was stored through optString.
			Map<String, String> map = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(map.get("title"));
			((TextView) convertView.findViewById(R.id.tv_txt)).setText(map.get("content"));
			((TextView) convertView.findViewById(R.id.tv_tag)).setText(map.get("isdiscuss").equals("1") ? "报酬：协商" : "报酬：" + map.get("beforePay"));
			return convertView;
		}
	}
}
