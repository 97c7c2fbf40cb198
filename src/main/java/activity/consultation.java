/*
 * Shows the logged-in member's recommendation entries in a list and lets the member publish, edit,
 * pin or delete them. The member id comes from the "login" preferences in onCreate. Each onResume
 * empties the shared list and refetches it with a Volley JSON GET; the response fills list with
 * one string map per entry, and set_list attaches a fresh Myadapter. When the fetched array is
 * empty, the activity opens Editor_tj for a new entry and finishes itself. Row buttons in
 * Myadapter post pin or delete requests and, on a response, call onResume again, so the list is
 * rebuilt from the server.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class consultation extends Activity {

	/**
	 * Created only after a fetch that returned entries, so it is null until then; onResume checks
	 * for that before notifying.
	 */
	Myadapter myadapter;
	private RequestQueue requestQueue;
	TextView tv_publish;
	Bundle bundle;
	ListView listview;
	String id;
	/**
	 * Backing data shared by initdate, which appends to it, and Myadapter, which reads it by
	 * position; the server's rprice field is stored here under the key mesCharge.
	 */
	List<Map<String,String>> list=new ArrayList();
	ImageView iv_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consultation);
		bundle=getIntent().getExtras();
		tv_publish=(TextView) findViewById(R.id.tv_publish);
		listview=(ListView) findViewById(R.id.listview);		
		set_click();
		SharedPreferences shared_user=getSharedPreferences("login", MODE_PRIVATE);
		 // Empty string when no login is stored; that empty value is then sent as the memberId
		 // query parameter.
		 id=shared_user.getString("memberId", "");
		 // One queue per activity instance, shared by the list fetch and the pin and delete posts.
		 requestQueue=Volley.newRequestQueue(this);
		 iv_back=(ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
	}
	 @Override
	protected void onResume() {
		super.onResume();
		// Clearing before the refetch keeps entries from being appended twice when the screen
		// returns or a row action reloads; notifying right away keeps the ListView from reading
		// positions that no longer exist while the request is in flight.
		list.clear() ;
		if(myadapter!=null){
			myadapter.notifyDataSetChanged();
		}
		 initdate();
	}
	private void initdate() {
		// The member id is appended to the query string without encoding.
		String path="http://203.0.113.10:8080/springQuartz/Recommend/getRecommendListByMemberId?memberId="+id;
		JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Method.GET, path, (JSONObject) null, new Response.Listener<JSONObject>()  {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response+"--initdate-");
				try{
				// Throws JSONException when "json" is missing or not an array; the catch only
				// prints it, so the list stays empty and no toast appears.
				JSONArray jsonArray=response.getJSONArray("json");
				if(jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
				JSONObject object=jsonArray.getJSONObject(i);
				Map<String,String> map=new HashMap<String,String>();
				// optString yields an empty string for a missing field, so every map holds all
				// eight keys and the istop comparison in getView never sees null.
				map.put("content", object.optString("content"));
				map.put("id",object.optString("id"));
				map.put("title", object.optString("title"));
				map.put("memberId", object.optString("memberId"));
				map.put("recommendImg", object.optString("recommendImg"));
				map.put("istop", object.optString("istop"));
				map.put("addTime", object.optString("addTime"));
				map.put("mesCharge", object.optString("rprice"));
				list.add(map);
				}
				// A new adapter replaces the old one on each successful load instead of notifying
				// it.
				set_list();
				}else{
					// nothing published yet: go straight to the publish screen
					Intent intent=new Intent(consultation.this,Editor_tj.class);
					intent.putExtra("byId", id).putExtra("introContent", "");
					startActivity(intent);
					// Finishing here means that backing out of the editor does not return to this
					// empty list.
					finish();
	
				}
				}catch(JSONException e){
				e.printStackTrace();	
				}	
				
			}
		},new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only network or HTTP failures reach this toast; the list, cleared in onResume,
				// stays empty.
				Toast.makeText(consultation.this, "加载失败", Toast.LENGTH_SHORT).show();
			}
			
		}){};
		requestQueue.add(jsonObjectRequest);	
	}
	private void set_list() {
		myadapter=new Myadapter();
		listview.setAdapter(myadapter);
	}
	private void set_click() {
		tv_publish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(consultation.this,Editor_tj.class);
				intent.putExtra("byId", id).putExtra("introContent", "");
				startActivity(intent);
			}
		});
	}
	/**
	 * Rows read the outer list directly. isEnabled returns false for every position, so the rows
	 * themselves take no clicks and only the buttons inside them respond.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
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
			ViewHolder viewHolder;
			// Views are recycled through the ViewHolder tag, so every text and listener below is
			// set again on each call, not only when a row is inflated.
			if(convertView==null){
				viewHolder=new ViewHolder();
				convertView=View.inflate(consultation.this, R.layout.consultation_item, null);
				viewHolder.tv_title=(TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_delete=(TextView) convertView.findViewById(R.id.tv_delete);
				viewHolder.tv_top=(TextView) convertView.findViewById(R.id.tv_top);
				viewHolder.tv_alter=(TextView) convertView.findViewById(R.id.tv_alter);
				viewHolder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			viewHolder.tv_time.setText(list.get(position).get("addTime"));
			// The position is stored on the view and read back at click time, so a recycled view
			// acts on the row it currently shows.
			viewHolder.tv_alter.setTag(position);
			viewHolder.tv_alter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(consultation.this,Editor_tj.class);
					intent.putExtra("id", list.get((Integer)v.getTag()).get("id"));
					intent.putExtra("introContent2",list.get((Integer)v.getTag()).get("content"));
					intent.putExtra("introTitle",list.get((Integer)v.getTag()).get("title"));
					intent.putExtra("head",list.get((Integer)v.getTag()).get("recommendImg"));
					intent.putExtra("mesCharge",list.get((Integer)v.getTag()).get("mesCharge") );
					// byId comes from the entry's own memberId, and introContent is cleared, as
					// with the publish button.
					intent.putExtra("byId",list.get((Integer)v.getTag()).get("memberId") );
					intent.putExtra("introContent", "");
					startActivity(intent);	
				}
			});
			// "1" shows the pinned label; any other value, including empty, shows the pin label.
			// The click posts set_top in both cases.
			if(list.get(position).get("istop").equals("1")){
			viewHolder.tv_top.setText("已置顶");
			}else{
				viewHolder.tv_top.setText("置顶");
			}
			viewHolder.tv_top.setTag(position);
			viewHolder.tv_top.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This local id shadows the member id field; only the entry id goes to
					// set_top.
					String id=list.get((int) v.getTag()).get("id");
					set_top(id);
				}
			});
			viewHolder.tv_title.setText(list.get(position).get("title"));
			viewHolder.tv_delete.setTag(position);
			viewHolder.tv_delete.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new Builder(consultation.this);  
					builder.setTitle("");
					String title=list.get((Integer)v.getTag()).get("title");
					builder.setMessage("确定删除"+"\""+title+"\"");  
					builder.setNegativeButton("取消", null);
					// The entry id is captured before the dialog opens, so confirming deletes the
					// tapped entry even if the row is recycled meanwhile.
					final String id=list.get((Integer)v.getTag()).get("id");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
					
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							delete(id);	
						}  
					});
					builder.create().show();
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView tv_alter;
			TextView tv_top;
			TextView tv_time;
			TextView tv_delete;
			TextView tv_title;
		}
		/**
		 * Posts the entry id and the member id as form parameters, then calls onResume on any
		 * response, which clears and refetches the list. With a null error listener, a failed post
		 * gives no feedback and leaves the list as it was.
		 */
		protected void set_top(final String topId) {
			String url="http://203.0.113.10:8080/springQuartz/Recommend/topRecommend";
			StringRequest stringRequest=new StringRequest(Method.POST, url, new Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response+"---set_top-");
				     onResume();
				}
			},null){
				
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					
					Map<String,String> map=new HashMap<String,String>();
					map.put("id", topId);
					map.put("memberId", id);
					return map;
				}
			};
			requestQueue.add(stringRequest);	
		}
		// formats a timestamp relative to the start of today
		public String displayTime(long time){ 
	        SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm:ss");
	        SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss");

	        long currentTime = System.currentTimeMillis() ;
	        // Rounds now down to a whole number of days in epoch milliseconds, which is midnight
	        // UTC. For example, now = 129600000 gives todayStart = 86400000. PERIOD counts the
	        // seconds from time back to that point: times after it show HH:mm:ss only, up to 86400
	        // s before gets the first prefix, up to 172800 s the second, and anything older shows
	        // month and day too.
	        long todayStart=currentTime-currentTime%(24*60*60*1000);
	        String timeStr = null;
	        long PERIOD=(todayStart-time)/1000;
	      
	        if(PERIOD<=0){
	            timeStr = hm.format(time);
	        }else if(PERIOD>0&&PERIOD<=1*24*60*60){
	            timeStr = "昨天"+hm.format(time);
	        }else if(PERIOD>1*24*60*60&&PERIOD<=2*24*60*60){
	        	timeStr = "前天"+hm.format(time);
	            
	        }else{
	            timeStr = mh.format(time);
	        }
	       
	        
	        return timeStr;
	    }
		/**
		 * Posts only the entry id. On a response it reloads through onResume, like set_top, and a
		 * failure leaves the list unchanged.
		 */
		protected void delete(final String id) {
			String url="http://203.0.113.10:8080/springQuartz/Recommend/deleteOneRecommend";
			StringRequest stringRequest=new StringRequest(Method.POST, url, new Listener<String>() {

				@Override
				public void onResponse(String arg0) {
					System.out.println(arg0+"---delete-");
				     onResume();
				}
			},null){
				
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					
					Map<String,String> map=new HashMap<String,String>();
					map.put("id", id);
					return map;
				}
			};
			requestQueue.add(stringRequest);	
		}	
	}

}
