/*
 * Fragment that lists items addressed to the logged-in member, chosen by the int "type" argument
 * read in onAttach. onCreateView sets the empty-list text for types 1 to 4, creates a Volley
 * queue, reads memberId from the "login" preferences and calls set_list, which sends a request
 * only for types 1 and 2. Type 1 sends a GET for messages that target the member and keeps those
 * whose replay field is "0"; type 2 POSTs targetId and lists uploaded data. Each response handler
 * fills the shared list and hands it to an adapter, and onDestroyView stops the queue that
 * onCreateView created.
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

import com.android.volley.AuthFailureError;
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

import url.ServerUrl;

public class AskMe_fragment extends Fragment{
	ListView listView ;

	String memberId;
	SharedPreferences preferences;
    private RequestQueue requestQueue ;
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();

	int type ;
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The arguments bundle must exist, or getInt fails; if the "type" key is missing it yields
		// 0, which matches no case and leaves the list empty.
		type = getArguments().getInt("type");
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.my_fragment, null);
		TextView tv_top = (TextView)view.findViewById(R.id.tv_top);
		tv_top.setText("咨询我的");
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
		
		// The empty view shows the type's text until an adapter with rows is set, and it stays for
		// any type that never loads.
		listView.setEmptyView(tv_null);
		
        requestQueue=Volley.newRequestQueue(getActivity());
        // memberId has to be read before set_list, because both requests build their parameters
        // from it; with no login entry an empty string is sent.
        preferences=getActivity().getSharedPreferences("login",Context.MODE_PRIVATE);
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
		// Types 3 and 4 match no case, so their lists stay empty and only the empty-view text
		// appears.
		switch (tag) {
		case 1:
			
			initdate1();
			break;
		case 2:
			
			initdate2();
			break;
		}

	}

	private void initdate2() {
		// Clearing first stops a repeated load from appending duplicate rows to the shared list.
		list.clear();
		String url="http://203.0.113.10:8080/springQuartz/Member/loadData";
		StringRequest stringRequest=new StringRequest(Request.Method.POST,url,new Response.Listener<String>() {

			@Override
			public void onResponse(String arg0) {
				System.out.println(arg0);
				// a reply that comes after the tab has changed finds the fragment detached
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject=new JSONObject(arg0);	
					// The body must be an object holding a "json" array; a malformed body or a
					// missing key only prints the stack trace, and no adapter is set for that
					// reply.
					JSONArray jsonArray=jsonObject.getJSONArray("json");
					for(int a=0;a<jsonArray.length();a++){
						JSONObject object=jsonArray.getJSONObject(a);
						Map<String, String> map=new HashMap<String, String>();
						
						// getString throws when any of these four keys is missing, which abandons
						// the remaining entries and skips setAdapter.
						map.put("dataInfo", object.getString("dataInfo"));
						map.put("memberId", object.getString("memberId"));
						map.put("name", object.getString("name"));
						map.put("headImg", object.getString("headImg"));
						list.add(map);
					}
					listView.setAdapter(new Myadapter_data_askMe(list, getActivity()));					
				} catch (JSONException e) {
					e.printStackTrace();
				}						
			}
		},null) {
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				// The member id goes out as the POST form field targetId, because Volley calls
				// getParams when it builds the request body.
				map.put("targetId", memberId);
				return map;
			};
		};
		requestQueue.add(stringRequest);	
	}

	private void initdate1() {
		list.clear();		
		// Type 1 passes targetId in the query string rather than in a form body.
		String url = ServerUrl.ly_load + "?targetId=" + memberId;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						
						System.out.println(arg0);
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject object = new JSONObject(arg0);
							JSONArray jsonArray = object.getJSONArray("json");
							for (int a = 0; a < jsonArray.length(); a++) {
								JSONObject object2 = jsonArray.getJSONObject(a);
								// Only entries whose replay value is the string "0" become rows.
								// getString throws if replay is absent, whereas the optString
								// calls store an empty string for a missing key.
								if (object2.getString("replay").equals("0")) {
									
								Map<String, String> map = new HashMap<String, String>();
								map.put("content", object2.optString("content"));
								map.put("name", object2.optString("name"));
								map.put("headImg",
										object2.optString("headImg"));
								map.put("mesTime",
										object2.optString("mesTime"));
								map.put("targetId",
										object2.optString("targetId"));
								map.put("title", object2.optString("title"));
								map.put("id", object2.optString("id"));
								map.put("memberId", object2.optString("memberId"));
								map.put("priceTotal", object2.optString("priceTotal"));
								map.put("timeTotal", object2.optString("timeTotal"));
								map.put("orderNum", object2.optString("orderNum"));
								map.put("choice", object2.optString("choice"));
								map.put("userName", object2.optString("userName"));
								map.put("headIntro", object2.optString("headIntro"));
								map.put("helpTitle", object2.optString("helpTitle"));
								map.put("helpContent", object2.optString("helpContent"));
								map.put("isdiscuss", object2.optString("isdiscuss"));
								map.put("beforePay", object2.optString("beforePay"));
								list.add(map);
								}
								
								// The adapter is rebuilt on each pass of the loop over the same
								// list, so the view ends up showing every kept row; an empty array
								// never sets an adapter, so the empty view stays.
								listView.setAdapter(new Myadapter_ly_askMe(getActivity(), list));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null);
		requestQueue.add(stringRequest);
	}

	private void set_ly() {
		
	}
}
