/*
 * Shows a member's charge records in a list. onCreate binds the list and its empty-text view, then
 * posts memberId to the record endpoint; each entry of the response's record array is copied into
 * list as a map of chargeMoney, chargeTime and changeType, and an adapter is then attached.
 * Myadapter reads list directly, showing amount and time per row and reusing rows through a
 * ViewHolder. displayTime formats a millisecond timestamp relative to the start of the current
 * day.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class Look_Money  extends Activity{
	ListView lv_list;
	TextView tv_null;
	private RequestQueue requestQueue;
	SharedPreferences preferences;
	String memberId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_top);
		init();
		initdate();
	};
	/**
	 * Filled by the response handler; the adapter reads it by position, and changeType is stored
	 * but not shown in a row.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	Myadapter myadapter;
	/**
	 * The adapter is attached only after all records parse, so the empty view set in init shows
	 * until then; a JSON error shows a failure toast instead.
	 */
	private void initdate() {
		String url = ServerUrl.look_money;
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println("11----"+response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray jsonArray = jsonObject.getJSONArray("record");
					for(int i=0;i<jsonArray.length();i++){
						JSONObject record = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("chargeMoney", record.optString("chargeMoney"));
						map.put("chargeTime", record.optString("chargeTime"));
						map.put("changeType", record.optString("changeType"));
						list.add(map);
					}
					myadapter = new Myadapter();
					lv_list.setAdapter(myadapter);
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Look_Money.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}
	private void init() {
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
		requestQueue = Volley.newRequestQueue(this);
		lv_list = (ListView)findViewById(R.id.lv_top);
		tv_null = (TextView)findViewById(R.id.tv_null);
		tv_null.setText("暂无记录");
		// The ListView shows tv_null whenever its adapter is absent or has no rows.
		lv_list.setEmptyView(tv_null);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		requestQueue.stop();
	}
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * getView reads rows straight from list, so these two methods are not used for row lookup.
		 */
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
			ViewHolder viewHolder;
			// A row is inflated only when no recycled view is passed in; otherwise the holder kept
			// in the tag gives the text views without another findViewById.
			if(convertView==null){
				viewHolder = new ViewHolder();
			convertView =	View.inflate(Look_Money.this, R.layout.look_money, null);
			viewHolder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
			viewHolder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv_money.setText(list.get(position).get("chargeMoney"));
			viewHolder.tv_time.setText(list.get(position).get("chargeTime"));
			return convertView;
		}
		class ViewHolder{
			TextView tv_money;
			TextView tv_time;
		}
	};
	/**
	 * Counts whole seconds from time back to midnight today. Times today or later (s <= 0) get
	 * only HH:mm:ss, up to one day before midnight gets the first prefix, up to two days the
	 * second, and older times also show month and day. For example, 10:00 yesterday is 50400 s
	 * before midnight, within 86400, so it takes the first prefix. Integer division truncates, so
	 * a time under one second before midnight gives s = 0 and shows as today.
	 */
	public String displayTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm:ss");

		long currentTime = System.currentTimeMillis();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long today = calendar.getTimeInMillis();
		long s = (today - time) / 1000;

		if (s <= 0) {
			return sdf1.format(time);
		} else if (0 < s && s <= 60 * 60 * 24) {
			return "昨天" + sdf1.format(time);
		} else if (60 * 60 * 24 < s && s <= 60 * 60 * 24 * 2) {
			return "前天" + sdf1.format(time);
		} else {
			return sdf.format(time);
		}

	}
	
}
