/*
 * Shows the logged-in member's consultation message board. onCreate sets the layout and calls
 * init2, which sets the empty-state text, creates the Volley queue, reads memberId and calls
 * initdate1. The GET response turns each element of the "json" array into a string map in the
 * shared list and installs a Myadapter_ly over it. The back image finishes the screen, and
 * displayTime formats a millisecond timestamp relative to the current day.
 */
package activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import fragment.My_fragment;
import fragment.Myadapter_ly;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CallBackActivity extends Activity {

	TextView tv_1, tv_2, tv_3, tv_4;
	MYadapter myadapter = null;
	ListView listView;
	/**
	 * Filled only by the initdate1 response and handed to Myadapter_ly. It is cleared before each
	 * fetch so a reload does not duplicate rows.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private RequestQueue requestQueue;
	String memberId;
	SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		init2();
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void init2() {
		listView = (ListView) findViewById(R.id.lv_fragment);
		TextView tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无咨询");
		// The ListView shows tv_null whenever its adapter is empty or not yet set, so the text is
		// visible until the response arrives.
		listView.setEmptyView(tv_null);
		requestQueue = Volley.newRequestQueue(this);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
		initdate1();
	}

	private void initdate1() {
		list.clear();
		// memberId is appended as is, and an empty id from missing login data still sends the
		// request.
		String path = "http://203.0.113.10:8080/springQuartz/Member/getMyMesBoard?memberId="
				+ memberId;
		StringRequest request = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							JSONArray jsonArray = jsonObject
									.getJSONArray("json");
							// optString turns missing fields into empty strings, so every row map
							// carries the same ten keys. A body without a "json" array throws
							// JSONException, and the list stays without an adapter.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("content", json.optString("content"));
								map.put("name", json.optString("name"));
								map.put("headImg", json.optString("headImg"));
								map.put("mesTime", json.optString("mesTime"));
								map.put("title", json.optString("title"));
								map.put("targetId", json.optString("targetId"));
								map.put("rid", json.optString("rid"));
								map.put("priceTotal",
										json.optString("priceTotal"));
								map.put("timeTotal", json.optString("timeTotal"));
								map.put("orderNum", json.optString("orderNum"));
								list.add(map);
							}
							// The adapter is set once, after the loop, so the list appears only
							// when it is complete.
							listView.setAdapter(new Myadapter_ly(list,
									CallBackActivity.this, memberId));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(request);
	}

	/**
	 * Reports a single row and inflates call_back without binding any data. The holder is stored
	 * on the view tag for reuse.
	 */
	class MYadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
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
			if (convertView == null) {
				convertView = View.inflate(CallBackActivity.this,
						R.layout.call_back, null);
				ViewHolder viewHolder = new ViewHolder();
				viewHolder.textView_name = (TextView) convertView
						.findViewById(R.id.textView6);
				viewHolder.textView_time = (TextView) convertView
						.findViewById(R.id.textView5);
				viewHolder.textView_content = (TextView) convertView
						.findViewById(R.id.textView4);
				viewHolder.button = (Button) convertView
						.findViewById(R.id.button1);
				convertView.setTag(viewHolder);
			} else {
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			}

			return convertView;
		}

		class ViewHolder {
			TextView textView_name;
			TextView textView_time;
			TextView textView_content;
			Button button;
		}

	}

	private void onclick() {
		tv_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				set_fragment(1);
			}
		});
		tv_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				set_fragment(2);
			}
		});
		tv_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				set_fragment(3);
			}
		});
		tv_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				set_fragment(4);
			}
		});
	}

	private void init() {
	}

	/**
	 * Replaces the content of ll_Fragment with a new My_fragment whose "type" argument carries the
	 * tab number, 1 to 4, passed from onclick.
	 */
	private void set_fragment(int i) {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		My_fragment fragment = new My_fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", i);
		fragment.setArguments(bundle);
		transaction.replace(R.id.ll_Fragment, fragment);
		transaction.commit();
	}

	private void initdate() {
	}

	/**
	 * Finds how many seconds the timestamp lies before the start of the current day and chooses a
	 * format from that. Because epoch milliseconds are cut to whole days, that start is midnight
	 * UTC. The same day shows the time only. Up to one day earlier gets one prefix, up to two days
	 * a second prefix, and anything older shows month-day and time.
	 */
	public String displayTime(long time) {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss");
		/**
		 * 今天的0点做毫秒
		 */
		final long SECONDS_IN_DAY = 60 * 60 * 24;
		final long MILLIS_IN_DAY = 1000 * SECONDS_IN_DAY;
		long dayBegin = (System.currentTimeMillis() / MILLIS_IN_DAY)
				* MILLIS_IN_DAY;
		long seconds = (dayBegin - time) / 1000;
		String disPlayTime = "";
		// Example: a time 3600000 ms before dayBegin gives seconds = 3600, which is within one
		// day, so the first prefix is used. Any time at or after dayBegin gives seconds <= 0 and
		// shows the bare time.
		if (seconds <= 0) {
			disPlayTime = format2.format(time);
		} else if (seconds > 0 && seconds <= SECONDS_IN_DAY) {
			disPlayTime = "昨天" + format2.format(time);
		} else if (seconds > SECONDS_IN_DAY && seconds <= 2 * SECONDS_IN_DAY) {
			disPlayTime = "前天" + format2.format(time);
		} else {
			disPlayTime = format.format(time);
		}
		return disPlayTime;
	}

}
