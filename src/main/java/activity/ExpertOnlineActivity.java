/*
 * Lists online experts. On create it binds the pull-to-refresh list, attaches an empty-text view,
 * and requests the online list. Each element of the response's "json" array becomes a map holding
 * memberId, name and headIntro, and the list of maps is handed to Myadapter_HomeTop. The back
 * button closes the page.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrato.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import fragment.Myadapter_HomeTop;

public class ExpertOnlineActivity extends Activity {

	private PullToRefreshListView listView_online;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_online);
		init();
	}

	private void init() {
		listView_online=(PullToRefreshListView) findViewById(R.id.ListView_online);
		TextView textView_null=(TextView) findViewById(R.id.TextView_null);
		// The empty text shows until an adapter with items is set, and it stays if the request or
		// parsing fails.
		listView_online.setEmptyView(textView_null);
		initdate();
	}

	//在线专家
	private void initdate() {
		StringRequest request = new StringRequest(Request.Method.GET, ServerUrl.Online_all, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				try {
					// Missing fields become "" through optString; a JSON error skips setAdapter
					// entirely.
					JSONArray array = new JSONObject(response).getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("memberId", object.optString("memberId"));
						map.put("name", object.optString("name"));
						map.put("headIntro", object.optString("headIntro"));
						list.add(map);
					}
					listView_online.setAdapter(new Myadapter_HomeTop(ExpertOnlineActivity.this, list));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		// Each call creates a new request queue.
		Volley.newRequestQueue(this).add(request);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
