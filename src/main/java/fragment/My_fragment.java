/*
 * Fragment that lists the logged-in member's own message-board entries. The "type" argument read
 * in onAttach picks the empty-list text for types 1 to 4, but set_list sends a request only for
 * type 1. That request GETs the entries for the memberId read from the "login" preferences and
 * copies ten fields of each entry into the shared list. set_ly then passes the list, with
 * memberId, to Myadapter_ly, and onDestroyView stops the Volley queue created in onCreateView.
 */
package fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class My_fragment extends Fragment {
	ListView listView;

	String memberId;
	SharedPreferences preferences;
    private RequestQueue requestQueue ;

	List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	int type ;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A missing "type" key yields 0, which leaves the empty view with its default text and
		// sends no request.
		type = getArguments().getInt("type");
	};



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment, null);
		listView = (ListView) view.findViewById(R.id.lv_fragment);
		
		TextView tv_null = (TextView) view.findViewById(R.id.tv_null);
		if(type == 1){
			tv_null.setText("暂无留言");
		}
		if(type == 2){
			tv_null.setText("暂无资料");
		}
		if(type == 3){
			tv_null.setText("暂无音频预约");
		}
		if(type == 4){
			tv_null.setText("暂无视频预约");
		}
		
		listView.setEmptyView(tv_null);
		
        requestQueue=Volley.newRequestQueue(getActivity());
        preferences=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
        // memberId is read before set_list because the request URL embeds it; with no login entry
        // the id is empty.
        memberId = preferences.getString("memberId", "");
		
		set_list(type);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		requestQueue.stop();
	}
	private void set_list(int tag) {
		switch (tag) {
		case 1:
			
			initdate1();
			break;
		}

	}

	private void initdate1() {
		// Clearing before the request stops a reload from duplicating rows.
		list.clear();
		String url = "http://203.0.113.10:8080/springQuartz/Member/getMyMesBoard?memberId="
				+ memberId;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0);
						// a reply that comes after the tab has changed finds the fragment detached
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject object = new JSONObject(arg0);
							JSONArray jsonArray = object.getJSONArray("json");
							for (int a = 0; a < jsonArray.length(); a++) {
								JSONObject object2 = jsonArray.getJSONObject(a);
								Map<String, String> map = new HashMap<String, String>();
								// optString stores an empty string for any missing key, so one
								// incomplete entry does not stop the parse; only a malformed body
								// or a missing "json" array reaches the catch.
								map.put("content", object2.optString("content"));
								map.put("name", object2.optString("name"));
								map.put("headImg",
										object2.optString("headImg"));
								map.put("mesTime",
										object2.optString("mesTime"));
								map.put("title", object2.optString("title"));
								map.put("priceTotal", object2.optString("priceTotal"));
								map.put("timeTotal", object2.optString("timeTotal"));
								map.put("targetId", object2.optString("targetId"));
								map.put("rid", object2.optString("rid"));
								map.put("orderNum", object2.optString("orderNum"));
								list.add(map);
							}
							// set_ly runs once after the loop, so an empty array still installs an
							// adapter with zero rows and the empty view shows.
							set_ly(list);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
		requestQueue.add(stringRequest);
	}
	private void set_ly(List<Map<String, String>> list) {
	   listView.setAdapter(new Myadapter_ly(list, getActivity(),memberId));
	}
}
