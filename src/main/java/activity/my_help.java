/*
 * Lists the logged-in member's help requests and lets the member close or reopen each one, edit
 * it, or view who applied. Each onResume fetches all requests as a string, parses them as JSON and
 * keeps only entries whose memberId equals the one stored in the "login" preferences. If none
 * remain, the activity opens my_help_publish and finishes. Row buttons either post a state change
 * and then call initdate to reload, or fetch the applicant list and pass the raw response on to
 * my_help_person.
 */
package activity;

import android.app.Activity;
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
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class my_help extends Activity {
	ListView lv_list;
	Myadapter myadapter;
	RequestQueue requestQueue;
	/**
	 * Filled only by initdate's response handler and read by Myadapter by position; each map holds
	 * string fields copied from one JSON entry, empty when a field is missing.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ImageView iv_back;
	TextView tv_publish;
	String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_help);
		SharedPreferences shared_user = getSharedPreferences("login",
				MODE_PRIVATE);
		 // Empty when no login is stored; the filter then keeps only entries whose memberId is
		 // empty or missing, since optString returns "" for both.
		 memberId = shared_user.getString("memberId", "");
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		requestQueue = Volley.newRequestQueue(this);
		lv_list = (ListView) findViewById(R.id.lv_list);
		onclick();

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

	}
	private void set_list() {
		myadapter = new Myadapter();
		lv_list.setAdapter(myadapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from the publish, edit or applicant screens reloads
		// the list.
		initdate();
	}

	private void initdate() {
		String url = "http://203.0.113.10:8080/springQuartz/SeekHelp/getAllSeekInfo";
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The list is cleared when the response arrives rather than before
						// sending, so old rows stay visible until then. Because the clear comes
						// before parsing, a parse failure leaves the list empty, and the catch
						// notifies the adapter.
						list.clear();
						System.out.println(arg0);
						try {
							// The whole body must be a JSON object with an array under "json"; a
							// malformed body, or any other exception below, goes to the catch,
							// which shows a toast.
							JSONObject object = new JSONObject(arg0);
							JSONArray jsonArray = object.getJSONArray("json");
							System.out.println(jsonArray.length());
							if (jsonArray.length() > 0) {
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject object1 = jsonArray
											.getJSONObject(i);
									// keep only the current member's requests
									String id=object1.optString("memberId");
									// All entries are downloaded, and those not belonging to this
									// member are dropped here by plain string equality.
									if(id.equals(memberId)){
									
									Map<String, String> map = new HashMap<String, String>();
									map.put("memberId",
											object1.optString("memberId"));
									map.put("title",
											object1.optString("title"));
									map.put("content",
											object1.optString("content"));
									map.put("seekTime",
											object1.optString("seekTime"));
									map.put("seekImg",
											object1.optString("seekImg"));
									map.put("headImg",
											object1.optString("headImg"));
									map.put("id", object1.optString("id"));
									map.put("beforePay",
											object1.optString("beforePay"));
									map.put("state",
											object1.optString("state"));
									map.put("isdiscuss",
											object1.optString("isdiscuss"));
									list.add(map);
								}
								}
								System.out.println("------5651651561-");
								// Two cases lead to the publish screen: an empty array, or an
								// array with no entries for this member.
								if(list.size()==0){
									Intent intent=new Intent(my_help.this, my_help_publish.class);
									startActivity(intent);
									finish();
								}else{
								// A new adapter is attached on each load instead of notifying the
								// old one.
								set_list();}
							} else {
								Intent intent=new Intent(my_help.this, my_help_publish.class);
								startActivity(intent);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							if (myadapter != null)
								myadapter.notifyDataSetChanged();
							Toast.makeText(my_help.this, "加载失败", Toast.LENGTH_SHORT).show();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(arg0);
						Toast.makeText(my_help.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				});
		requestQueue.add(stringRequest);

	}

	class Myadapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A view is inflated on every call and convertView is ignored, so each row gets fresh
			// listeners that capture its own final position.
			ViewHolder viewHolder = new ViewHolder();
			convertView = View.inflate(my_help.this, R.layout.my_help_item, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_person = (TextView) convertView
					.findViewById(R.id.tv_person);
			viewHolder.tv_alter = (TextView) convertView
					.findViewById(R.id.tv_alter);
			viewHolder.tv_close = (TextView) convertView
					.findViewById(R.id.tv_close);

			viewHolder.tv_title.setText(list.get(position).get("title"));
			viewHolder.tv_time.setText(list.get(position).get("seekTime"));
			// State "0" offers closing; any other value, including empty, offers reopening. Both
			// posts send the entry id, reload through initdate on success, and show a toast on
			// failure.
			if (list.get(position).get("state").equals("0")) {
				viewHolder.tv_close.setText("关闭求助");
				viewHolder.tv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						System.out.println("viewHolder.tv_close");
						String path = "http://203.0.113.10:8080/springQuartz/SeekHelp/closeState";
						StringRequest stringRequest = new StringRequest(
								Method.POST, path, new Listener<String>() {

									@Override
									public void onResponse(String arg0) {
										System.out.println(arg0);
										initdate();
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										Toast.makeText(my_help.this, "操作失败", Toast.LENGTH_SHORT).show();
									}
								}) {

							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								// Volley calls getParams when it builds the request body, after
								// the click, so the id is read from list at that moment by the
								// captured position.
								map.put("id", list.get(position).get("id"));
								return map;
							}
						};
						requestQueue.add(stringRequest);

					}
				});
			} else {
				viewHolder.tv_close.setText("重启求助");
				viewHolder.tv_close.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						System.out.println("viewHolder.tv_close");
							String path = "http://203.0.113.10:8080/springQuartz/SeekHelp/reStartState";
						StringRequest stringRequest = new StringRequest(
								Method.POST, path, new Listener<String>() {

									@Override
									public void onResponse(String arg0) {
										System.out.println(arg0);
										initdate();
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError arg0) {
										Toast.makeText(my_help.this, "操作失败", Toast.LENGTH_SHORT).show();
									}
								}) {

							@Override
							protected Map<String, String> getParams()
									throws AuthFailureError {
								Map<String, String> map = new HashMap<String, String>();
								map.put("id", list.get(position).get("id"));
								return map;
							}
						};
						requestQueue.add(stringRequest);

					}
				});
			}
			viewHolder.tv_alter.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println("tv_alter");
					Intent intent = new Intent(my_help.this,
							my_help_publish.class);
					// Passes the alter flag and the entry's editable fields to my_help_publish;
					// seekTime and state are not passed.
					intent.putExtra("alter", true);
					intent.putExtra("title", list.get(position).get("title"));
					intent.putExtra("content",
							list.get(position).get("content"));
					intent.putExtra("seekImg",
							list.get(position).get("seekImg"));
					intent.putExtra("id", list.get(position).get("id"));
					intent.putExtra("isdiscuss",
							list.get(position).get("isdiscuss"));
					intent.putExtra("beforePay",
							list.get(position).get("beforePay"));
					startActivity(intent);
				}
			});
			// The position tag is read back both when the params are built and when the response
			// arrives.
			viewHolder.tv_person.setTag(position);
			viewHolder.tv_person.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					System.out.println("tv_person");
					// Posts the request id as helpId. Only a successful response opens
					// my_help_person, with the raw body and the entry's fields; the error listener
					// is null, so a failure shows nothing.
					String url = "http://203.0.113.10:8080/springQuartz/SeekHelp/PhoneMyApplyList";
					StringRequest stringRequest = new StringRequest(Method.POST,
							url, new Listener<String>() {

								@Override
								public void onResponse(String arg0) {
									System.out.println(arg0);
									Intent intent = new Intent(my_help.this,
											my_help_person.class);
									intent.putExtra("response", arg0);
									intent.putExtra("id", list.get((int) v
											.getTag()).get("id"));
									intent.putExtra("title",list.get((int) v.getTag()).get("title"));
									intent.putExtra("content",list.get((int) v.getTag()).get("content"));
									intent.putExtra("isdiscuss",list.get((int) v.getTag()).get("isdiscuss"));
									intent.putExtra("beforePay",list.get((int) v.getTag()).get("beforePay"));
									startActivity(intent);
								}
							}, null) {

						@Override
						protected Map<String, String> getParams()
								throws AuthFailureError {
							Map<String, String> map = new HashMap<String, String>();
							map.put("helpId", list.get((int) v.getTag()).get(
									"id"));
							return map;
						}
					};
					requestQueue.add(stringRequest);
				}
			});
			return convertView;

		}

		class ViewHolder {
			TextView tv_person, tv_alter, tv_time, tv_close, tv_delete,
					tv_title;
		}
	}

	// formats a timestamp relative to the start of today
	public String displayTime(long time) {

		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss");

		long now = System.currentTimeMillis();
		// Adding the default zone's offset before taking the remainder makes todayStart local
		// midnight. For example, at UTC+8 and 02:00 local time, now plus the offset lands 2 h past
		// a day boundary, so todayStart is 2 h before now.
		long todayStart = now - (now + TimeZone.getDefault().getOffset(now))
				% (24 * 60 * 60 * 1000);
		String timeStr = null;
		// Seconds from time back to local midnight: zero or negative shows HH:mm:ss only, up to
		// 86400 gets the first prefix, up to 172800 the second, and anything older shows month and
		// day too.
		long PERIOD = (todayStart - time) / 1000;

		if (PERIOD <= 0) {
			timeStr = hm.format(time);
		} else if (PERIOD > 0 && PERIOD <= 1 * 24 * 60 * 60) {
			timeStr = "昨天" + hm.format(time);
		} else if (PERIOD > 1 * 24 * 60 * 60 && PERIOD <= 2 * 24 * 60 * 60) {
			timeStr = "前天" + hm.format(time);

		} else {
			timeStr = mh.format(time);
		}

		return timeStr;
	}

	private void onclick() {
		// Opens the publish screen with no extras and without finishing, so backing out returns
		// here and onResume reloads the list.
		tv_publish.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(my_help.this, my_help_publish.class);
				startActivity(intent);
			}
		});
	}
}
