/*
 * Shows one member's home page: the header's name, intro and avatar come from the launching
 * Intent's extras, and a list below is built from server JSON fetched through one Volley queue.
 * onCreate starts a chain init_home, then init_home2, then init_zx, which keeps the two recommend
 * responses in top and other as raw strings. Each id query (init_zx, set_tv_list, set_tv_list2,
 * set_tv_list3) refills the shared ids set and idArray and then calls set_list. set_list merges
 * the matching rows of top and other into list2 and binds a new Myadapter. The three tab TextViews
 * rerun those queries, friend-state requests relabel bt_add, and each row's buttons follow,
 * unfollow or open comments.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.AsyncRunner;
import util.BarfooError;
import util.BaseHttp;
import util.MyImageListenerFactory;

public class HeadActivity extends Activity implements Handler.Callback {
	/**
	 * Replaced by a new instance whenever set_list2 or the empty branches of set_tv_list2 and
	 * set_tv_list3 run; fb, yy, zx and gz call notifyDataSetChanged on it, so they need one to
	 * exist first.
	 */
	Myadapter myadapter;
	
	/**
	 * Row maps filled by fb and init_gz; Myadapter draws from list2, not from this list.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ListView lv_list;
	int num;
	/**
	 * The first three children of ll_list, the tab strip; a tab click clears all three backgrounds
	 * and paints its own entry green.
	 */
	TextView[] textViews = new TextView[3];
	private RequestQueue requestQueue;
	
	TextView view;
	Bundle bundle;
	TextView textView_name1,tv_oneword;
	ImageView iv_head;
	private ImageLoader mImageLoader;
	String mainId;
	String memberId;
	TextView tv_list1,tv_list2,tv_list3;
	SharedPreferences preferences;
	/**
	 * Raw body of loadHomeRecommend, stored only when its json array is non-empty; while it stays
	 * null, set_list skips the top pass.
	 */
	String top = null;//自身推荐
	/**
	 * Raw body of the home_load reply, under the same non-empty rule; set_list parses both strings
	 * again on every call.
	 */
	String other = null;//其他发布
	/**
	 * Member ids from the latest id query; init_zx, set_tv_list, set_tv_list2 and set_tv_list3
	 * each clear it first, so only the last reply's ids remain.
	 */
	HashSet<String> ids = new HashSet<String>();
	/**
	 * Snapshot of ids handed to set_list, which blanks each matched slot to "", so every id query
	 * refills it before calling set_list again.
	 */
	Object[] idArray;

	/**
	 * Starts four independent request flows: friend state, the header's signed mark, the home list
	 * chain, and a delayed attention query.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_head);
		// Must run first: it creates requestQueue, reads bundle and mainId, and binds bt_add,
		// which every later step uses.
		init();
		// mainId is the logged-in member from the "login" preferences. On a member's own page the
		// buttons are hidden.
		if(bundle.getString("targetId", "").equals(mainId)){
			bt_add.setVisibility(View.GONE);
			findViewById(R.id.button_ask).setVisibility(View.GONE);
		}
		init_friend2();
		// Bound before getisSign queues its request, so the reply listener always finds the view.
		iv_sign=(ImageView) this.findViewById(R.id.iv_sign);
		getisSign();
		init_home();
		// Runs one second after the init_home chain starts and queues its own attention query.
		// This response and init_zx both clear ids, refill idArray and rebuild list2, so
		// whichever reply arrives last decides the rows. If the sleep is interrupted, no query is
		// sent.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					// Queries the attention list of the viewed member (targetId), the same query
					// the first tab sends.
					String path = "http://203.0.113.10:8080/springQuartz/Member/queryAttention?myId=" + bundle.getString("targetId");
					// set_tv_list only queues the request; Volley delivers the reply on the main
					// thread, so no view is touched from this background thread.
					set_tv_list(path);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue keeps queued requests and retries from being dispatched after the
		// page closes; image loads share this queue too.
		requestQueue.stop();
	}

	/**
	 * One counter shared by every retrying request (init_home, init_home2, init_friend2,
	 * init_friend) and never reset. For example, two init_home failures and one init_friend
	 * failure use up the budget, so the next failure anywhere shows the toast.
	 */
	int tries = 0;

	/**
	 * Whether a failed load may be queued again: at most three times in all, and not once the page
	 * is finishing. When it gives up, the user is told.
	 */
	private boolean retry() {
		// Checked before the counter, so failures that arrive while finishing use up no retries.
		if (isFinishing()) {
			return false;
		}
		if (tries++ < 3) {
			return true;
		}
		Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
		return false;
	}

	/**
	 * Fetches an attention list and keeps at most zan member ids, where zan is a count passed in
	 * the Intent extras. The error listener is null, so a failed fetch leaves the rows as they
	 * were.
	 */
	private void set_tv_list(String path) {
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"--------set_tv_l");
				// Cleared before parsing, so a reply that fails to parse leaves ids empty while
				// idArray and list2 stay unchanged.
				ids.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing json key gives "" here and skips the rebuild; an empty array gives
					// "[]", still goes on with num 0, and so empties list2.
					if(!jsonObject.optString("json").equals("")){
						JSONArray array = jsonObject.getJSONArray("json");
						// Integer.valueOf throws on a missing or non-numeric zan; the Exception
						// catch below takes it, and no rows are rebuilt.
						int zan = Integer.valueOf(bundle.getString("zan"));
						// Caps the members taken at zan. For example, 10 entries with zan "3" read
						// only the first three. Repeated ids collapse in the set, so idArray can
						// hold fewer than that.
						int num = array.length()<zan?array.length():zan;
						for (int i = 0; i < num; i++) {
							JSONObject object = array.getJSONObject(i);
							ids.add(object.optString("memberId"));
						}
						idArray = ids.toArray();
						set_list();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}




	/**
	 * Last step of the start chain: it loads ids from ly_load for targetId, the same source as the
	 * third tab, and runs set_list against the top and other strings stored by the two earlier
	 * steps.
	 */
	private void init_zx(){
		System.out.println("-----init_zx");
		String path = ServerUrl.ly_load + "?targetId=" + bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"----000");
				ids.clear();
				try {
					// getJSONArray throws when json is missing; set_list is then never called and
					// the list stays empty from the start.
					JSONArray array = new JSONObject(response).getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						if(!object.optString("memberId").equals("126")){//跳过ID为126的会员
							ids.add(object.optString("memberId"));
						}
					}
					System.out.println(ids);
					idArray = ids.toArray();
					set_list();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}
	/**
	 * Rows drawn by Myadapter; the row click, follow and unfollow handlers index it by ListView
	 * position.
	 */
	List<Map<String, String>> list2 = new ArrayList<Map<String, String>>();//合并集合
	
	/**
	 * Merges the stored recommend responses against idArray and copies sixteen fields into one row
	 * map per matched member. Example: idArray ["7","9"], top holds 9, other holds 7 and 9; the
	 * rows are 9 from top, then 7, and the second 9 finds its slot already blank.
	 */
	protected void set_list() {
		// Cleared first so each call rebuilds from scratch; ids found in neither response give no
		// row.
		list2.clear();
		if(top != null){
			try {
				JSONObject object = new JSONObject(top);
				JSONArray jsonArray = object.getJSONArray("json");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.optString("memberId");
					// idArray comes from a HashSet, so each id matches a row at most once. Rows
					// follow the order of the top array and then the other array, not the order of
					// idArray. A matched id is blanked, so each member yields one row.
					for (int j = 0; j < idArray.length; j++) {
						if(idArray[j].toString().equals(id)){
							idArray[j] = "";
							// Keys are renamed for the adapter: recommendTitle to introTitle,
							// headImg to pic_head, busImg to pic_content, personality to content,
							// oprange to manage and num to zan.
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jsonObject.optString("name"));
							map.put("introTitle", jsonObject.optString("recommendTitle"));
							map.put("introContent", jsonObject.optString("recommendContent"));
							map.put("recommendImg", jsonObject.optString("recommendImg"));
							map.put("pic_head", jsonObject.optString("headImg"));
							map.put("pic_content", jsonObject.optString("busImg"));
							// optString yields "" for a missing key, and getView hides any text
							// view whose value is "".
							map.put("content", jsonObject.optString("personality"));
							map.put("manage", jsonObject.optString("oprange"));
							map.put("zan",jsonObject.optString("num"));
							// Only the text 已关注 makes the row's follow button show that label; any
							// other value shows 关注.
							map.put("attention", jsonObject.optString("attention"));
							map.put("memberId", jsonObject.optString("memberId"));
							map.put("mesCharge", jsonObject.optString("mesCharge"));
							map.put("dataCharge", jsonObject.optString("dataCharge"));
							map.put("audioCharge", jsonObject.optString("audioCharge"));
							map.put("videoCharge", jsonObject.optString("videoCharge"));
							map.put("headIntro", jsonObject.optString("headIntro"));
							list2.add(map);
						}
					}

				}
			} catch (JSONException e) {
				// A parse failure ends the top pass, but other is still merged below.
				e.printStackTrace();
			}
		}
		// Runs after the top pass, so it only adds members that top did not supply.
		if(other != null){
			try {
				JSONObject object = new JSONObject(other);
				JSONArray jsonArray = object.getJSONArray("json");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String id = jsonObject.optString("memberId");
					for (int j = 0; j < idArray.length; j++) {
						if(idArray[j].toString().equals(id)){
							idArray[j] = "";
							System.out.println(id);
							Map<String, String> map = new HashMap<String, String>();
							map.put("name", jsonObject.optString("name"));
							map.put("introTitle", jsonObject.optString("recommendTitle"));
							map.put("introContent", jsonObject.optString("recommendContent"));
							map.put("recommendImg", jsonObject.optString("recommendImg"));
							map.put("pic_head", jsonObject.optString("headImg"));
							map.put("pic_content", jsonObject.optString("busImg"));
							map.put("content", jsonObject.optString("personality"));
							map.put("manage", jsonObject.optString("oprange"));
							map.put("zan",jsonObject.optString("num"));
							map.put("attention", jsonObject.optString("attention"));
							map.put("memberId", jsonObject.optString("memberId"));
							map.put("mesCharge", jsonObject.optString("mesCharge"));
							map.put("dataCharge", jsonObject.optString("dataCharge"));
							map.put("audioCharge", jsonObject.optString("audioCharge"));
							map.put("videoCharge", jsonObject.optString("videoCharge"));
							map.put("headIntro", jsonObject.optString("headIntro"));
							list2.add(map);
						}
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// A new adapter over the rebuilt list2, also when other has not come in.
		set_list2();
		System.out.println(list2.size()+"-------list2");
		
	}




	/**
	 * Myadapter keeps no data of its own and reads list2 on each call, so a new instance simply
	 * rebinds the ListView to the current list2.
	 */
	private void set_list2() {
		myadapter = new Myadapter();
		lv_list.setAdapter(myadapter);		
	}




	/**
	 * Second step of the chain: it stores the home_load reply in other when its array is
	 * non-empty, then starts init_zx either way. A parse error stops the chain here, so the list
	 * is never built.
	 */
	private void init_home2(){
		String path = ServerUrl.home_load + "?myId=" + bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"------------other");
				try {
					JSONArray array = new JSONObject(response).getJSONArray("json");
					System.out.println(array.length()+"----array");
					if(array.length() != 0){
						other = response;
					}
					init_zx();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a Volley error the same request is queued again at once, as retry allows.
				if (retry()) {
					init_home2();
				}
			}
		});
		requestQueue.add(stringRequest);
	}
	/**
	 * First step of the chain: on a parsed reply it moves on to init_home2 even when the array is
	 * empty, leaving top null for set_list to skip. A parse error ends the chain.
	 */
	private void init_home(){
		String path = "http://203.0.113.10:8080/springQuartz/Member/loadHomeRecommend?myId=" + bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"------------主页top");
				try {
					JSONArray array = new JSONObject(response).getJSONArray("json");
					System.out.println(array.length()+"----array");
					if(array.length() != 0){
						top = response;
					}
					init_home2(); 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// On a Volley error the same request is queued again at once, as retry allows.
				if (retry()) {
					init_home();
				}
			}
		});
		requestQueue.add(stringRequest);
	}
	
	ImageView iv_sign;
	
	/**
	 * Shows the header's sign mark and sets isvip when the isSign reply's info is anything other
	 * than 获取为空. A reply without info also counts, since optString gives "". isvip is read when
	 * tv_detailed is tapped, so a tap before this reply passes false.
	 */
	private void getisSign() {
		String p = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId=" + bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Method.GET, p,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"----------=========");
				try {
					if(!new JSONObject(response).optString("info").equals("获取为空")){
						iv_sign.setVisibility(View.VISIBLE);
						isvip=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);

		requestQueue.add(stringRequest);
	}



	/**
	 * Sets tv_state to 专家 when any Online_all entry's memberId equals the viewed member; no match
	 * leaves the text unchanged.
	 */
	private void init_state() {
		StringRequest stringRequest = new StringRequest(Method.GET, ServerUrl.Online_all, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"下面列表");
				try {
					JSONObject object = new JSONObject(response);
					JSONArray jsonArray = object.getJSONArray("json");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String id = jsonObject.optString("memberId");
						if(id.equals(memberId)){
							tv_state.setText("专家");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}
	Button bt_add;
	LinearLayout layout;
	
	
	/**
	 * Posts the logged-in mainId to loadMyFriends. A friendId equal to the viewed memberId means
	 * the two are friends already, so bt_add is hidden. Every other entry queues its own
	 * init_friend, so five other friends mean five loadRequest posts, and an empty array queues
	 * none.
	 */
	private void init_friend2() {
		String path = "http://203.0.113.10:8080/springQuartz/Friend/loadMyFriends";
		StringRequest stringRequest = new StringRequest(Method.POST, path, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"------888");
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray array = jsonObject.getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject friend = array.getJSONObject(i);
						// getString throws when friendId is missing, which ends the loop at that
						// entry.
						String id = friend.getString("friendId");
						if(id.equals(memberId)){
							bt_add.setText("删除好友");
							bt_add.setVisibility(View.GONE);
						} else {
							init_friend();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				System.out.println(55);
				// Queued again on an error, as retry allows.
				if (retry()) {
					init_friend2();
				}
			}} ){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", mainId);
				return map;
			}
		};

		requestQueue.add(stringRequest);
	
		
	}
	/**
	 * Posts the viewed memberId as mainId to loadRequest; when any pending request's friendId
	 * equals the logged-in mainId, bt_add shows 申请中 and stops taking taps. The parameter roles are
	 * the reverse of those in init_friend2.
	 */
	private void init_friend() {
		System.out.println(888);
		String path = "http://203.0.113.10:8080/springQuartz/Friend/loadRequest";
		StringRequest stringRequest = new StringRequest(Method.POST, path, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response+"------888");
				try {
					JSONObject jsonObject = new JSONObject(response);
					JSONArray array = jsonObject.getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject request = array.getJSONObject(i);
						String id = request.getString("friendId");
		
						
						if(id.equals(mainId)){
							bt_add.setText("申请中");
							bt_add.setClickable(false);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
				
			}
		}, new Response.ErrorListener(){

			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Queued again on an error, as retry allows.
				if (retry()) {
					init_friend();
				}
			}} ){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", memberId);
				return map;
			}
		};
		
	requestQueue.add(stringRequest);
	}
	/**
	 * Reads the extras like init does, but takes memberId from id instead of targetId and loads
	 * head with the icon placeholder.
	 */
	private void init2() {
		bundle = getIntent().getExtras();
		memberId = bundle.getString("id");
		String sub = bundle.getString("head");
		// Bundle.getString returns null for an absent key, and equals then throws, so callers must
		// pass head.
		if(!sub.equals("")){
			iv_head.setTag(sub);
			if(iv_head.getTag()!=null&&iv_head.getTag().equals(sub)){
				ImageListener mImageListener = ImageListenerFactory.getImageListener(iv_head,R.drawable.icon, R.drawable.icon);
				// Max width and height of 300 let ImageLoader decode a scaled-down bitmap and
				// cache it under that size.
				mImageLoader.get(sub, mImageListener,300,300);
			}
		}	
	}
	/**
	 * A tap on bt_add (加好友) sends a friend request.
	 */
	private void click() {
		bt_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				System.out.println(arg0);
				addFriend();
			}
		});
	}
	/**
	 * Posts the viewed memberId as mainId and the logged-in mainId as friendId. Only the info text
	 * 申请添加成功 switches bt_add to 申请中 and makes it unclickable; any other reply leaves it tappable
	 * for another try.
	 */
	protected void addFriend() {
		String path = "http://203.0.113.10:8080/springQuartz/Friend/addFriend";
		StringRequest stringRequest = new StringRequest(Method.POST, path, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String info = jsonObject.getString("info");
					if(info.equals("申请添加成功")){
						bt_add.setText("申请中");
						bt_add.setClickable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null){
			@Override
			protected Map<String,String> getParams() throws AuthFailureError {
				Map<String,String> map = new HashMap<String, String>();
				map.put("mainId", memberId);
				map.put("friendId",mainId);
				return map;	
			}
		};
		requestQueue.add(stringRequest);
	}
	

	/**
	 * Binds views, reads the login preferences and Intent extras, creates the Volley queue and
	 * image loader, and wires every click handler; onCreate needs all of this before any request
	 * starts.
	 */
	private void init() {
		lv_list = (ListView) findViewById(R.id.lv_list);
		textView_isSign = (TextView) findViewById(R.id.textView_isSign);
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		mainId = preferences.getString("memberId", "");
		
		requestQueue = Volley.newRequestQueue(this);
		// Image loads go through the same request queue, so they are subject to the same stop in
		// onDestroy.
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());
		iv_head = (ImageView) findViewById(R.id.imageView_head);
		textView_name1 = (TextView) findViewById(R.id.textView_name1);
		tv_oneword = (TextView) findViewById(R.id.tv_oneword);
		
		// getExtras returns null when the Intent carries none, and each bundle.getString below
		// would then throw, so callers must pass the extras.
		bundle = getIntent().getExtras();
		// From here on memberId is the viewed member (targetId) and mainId the logged-in one.
		memberId = bundle.getString("targetId");
		textView_name1.setText(bundle.getString("name1"));
		tv_oneword.setText(bundle.getString("headIntro"));
		
		String sub = bundle.getString("head2");
		if(!sub.equals("")){
			iv_head.setTag(sub);
			if(iv_head.getTag()!=null&&iv_head.getTag().equals(sub)){
				ImageListener mImageListener = ImageListenerFactory.getImageListener(iv_head,R.drawable.anull, R.drawable.anull);
				mImageLoader.get(sub, mImageListener,300,300);
			}
		}
		// bt_add points at button_ask only long enough to attach the DescribeActivity handler; it
		// is rebound just below, so later uses of bt_add mean the add-friend button.
		bt_add = (Button) findViewById(R.id.button_ask);

		bt_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HeadActivity.this, DescribeActivity.class);
				intent.putExtra("introContent", bundle.getString("introContent"));
				intent.putExtra("introTitle", bundle.getString("introTitle"));
				intent.putExtra("head", bundle.getString("head"));
				intent.putExtra("headIntro",  bundle.getString("headIntro"));
				intent.putExtra("id", bundle.getString("id"));
				intent.putExtra("byId", bundle.getString("byId"));
				intent.putExtra("name1",  bundle.getString("name1"));
				intent.putExtra("targetId",  bundle.getString("targetId"));
				intent.putExtra("head2",  bundle.getString("head2"));
				intent.putExtra("mesCharge",  bundle.getString("mesCharge"));
				startActivity(intent);
			}
		});
		bt_add = (Button) findViewById(R.id.bt_add);//加好友
		// Has to follow the rebinding so the addFriend listener lands on the add-friend button.
		click();
		LinearLayout ll_list = (LinearLayout) findViewById(R.id.ll_list);
		// Expects ll_list to have at least three children, each a TextView; getChildAt returns
		// null past the end.
		for (int i = 0; i < 3; i++) {
			textViews[i] = (TextView) ll_list.getChildAt(i);
		}
		tv_list1 = (TextView) findViewById(R.id.tv_list1);
		tv_list2 = (TextView) findViewById(R.id.tv_list2);
		tv_list3 = (TextView) findViewById(R.id.tv_list3);//留言
		tv_list1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("11");
				for (int i = 0; i < 3; i++) {
					textViews[i].setBackgroundColor(Color.TRANSPARENT);
				}
				textViews[0].setBackgroundColor(Color.parseColor("#00E617"));
				String path = "http://203.0.113.10:8080/springQuartz/Member/queryAttention?myId=" + bundle.getString("targetId");
				set_tv_list(path);
			}
		});
		// Same attention query as the first tab, but set_tv_list2 applies no zan cap, skips member
		// 126 and clears the rows when info is non-empty.
		tv_list2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < 3; i++) {
					textViews[i].setBackgroundColor(Color.TRANSPARENT);
				}
				textViews[1].setBackgroundColor(Color.parseColor("#00E617"));
				String path = "http://203.0.113.10:8080/springQuartz/Member/queryAttention?myId=" + bundle.getString("targetId");
				set_tv_list2(path);
			}
		});
		// Uses the same ly_load source as init_zx, but set_tv_list3 also clears the rows on the
		// two known empty-info replies.
		tv_list3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < 3; i++) {
					textViews[i].setBackgroundColor(Color.TRANSPARENT);
				}
				textViews[2].setBackgroundColor(Color.parseColor("#00E617"));
				String path = ServerUrl.ly_load + "?targetId=" + bundle.getString("targetId");
				set_tv_list3(path);
			}
		});

		//详细资料
		tv_detailed = (TextView) findViewById(R.id.tv_detailed);
		
		// Sends isvip as known at tap time and finishes this page, so going back from
		// DetailedActivity does not return here.
		tv_detailed.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HeadActivity.this, DetailedActivity.class);
				intent.putExtra("isvip", isvip);
				intent.putExtra("introContent", bundle.getString("introContent"));
				intent.putExtra("introTitle", bundle.getString("introTitle"));
				intent.putExtra("head", bundle.getString("head"));
				intent.putExtra("headIntro",  bundle.getString("headIntro"));
				intent.putExtra("introContent2",  bundle.getString("introContent2"));
				intent.putExtra("byId", bundle.getString("byId"));
				intent.putExtra("name1",  bundle.getString("name1"));
				intent.putExtra("targetId",  bundle.getString("targetId"));
				intent.putExtra("head2",  bundle.getString("head2"));
				intent.putExtra("mesCharge",  bundle.getString("mesCharge"));
				startActivity(intent);
				finish();
			}
		});
		lv_list.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				System.out.println(arg2+"-----------arg2");
				Intent intent = new Intent(HeadActivity.this, DescribeActivity.class);
				intent.putExtra("introContent", list2.get(arg2).get("introContent").toString());
				intent.putExtra("introTitle", list2.get(arg2).get("introTitle").toString());
				intent.putExtra("recommendImg", list2.get(arg2).get("recommendImg").toString());
				intent.putExtra("introTitle", list2.get(arg2).get("introTitle").toString());
				intent.putExtra("head", list2.get(arg2).get("pic_content").toString());//...大图
				intent.putExtra("headIntro",  list2.get(arg2).get("headIntro").toString());
				intent.putExtra("id", list2.get(arg2).get("memberId").toString());//被阅读者
				intent.putExtra("byId", mainId);//阅读者
				intent.putExtra("name1", list2.get(arg2).get("name").toString());
				intent.putExtra("targetId", list2.get(arg2).get("memberId").toString());
				intent.putExtra("head2", list2.get(arg2).get("pic_head").toString());//..头像
				intent.putExtra("mesCharge", list2.get(arg2).get("mesCharge").toString());//..消息服务费
				startActivity(intent);				
			}
		});
	}
	TextView tv_state;
	TextView textView_isSign;
	TextView tv_detailed;
	/**
	 * Set only by getisSign's reply and never reset.
	 */
	boolean isvip = false;//是认证专家吗
	
	
	/**
	 * Same query as the first tab, without the zan cap and skipping member 126. An empty info
	 * means data and goes on to read json; a non-empty info empties the list.
	 */
	protected void set_tv_list2(String path) {
		StringRequest stringRequest = new StringRequest(Method.GET, path,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"--------set_tv_list3");
				ids.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(jsonObject.optString("info").equals("")){
						JSONArray array = jsonObject.optJSONArray("json");
						// Walks from the last entry down to index 0. Expects json to be present
						// whenever info is empty.
						for (int i = array.length()-1; i >=0; i--) {
							JSONObject object = array.getJSONObject(i);
							if(!object.optString("memberId").equals("126")){//跳过ID为126的会员
								ids.add(object.optString("memberId"));
							}
						}
						idArray = ids.toArray();
						set_list();
					} else {
						// Emptying list2 and binding a new adapter removes the previous tab's
						// rows.
						list2.clear();
						myadapter = new Myadapter();
						lv_list.setAdapter(myadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}
	/**
	 * Loads ids from ly_load for the viewed member. The two known empty-info texts clear the list;
	 * any other info value goes on to read json, which throws when json is missing and leaves the
	 * old rows in place.
	 */
	protected void set_tv_list3(String path) {
		StringRequest stringRequest = new StringRequest(Method.GET, path,new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"--------set_tv_list3");
				ids.clear();
				try {
					JSONObject jsonObject = new JSONObject(response);
					if(!jsonObject.optString("info").equals("留言为空")
							&& !jsonObject.optString("info").equals("您还没有关注别人，先去关注吧！")){
						JSONArray array = jsonObject.getJSONArray("json");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							if(!object.optString("memberId").equals("126")){ //跳过ID为126的会员
								ids.add(object.optString("memberId"));
							}
						}
						idArray = ids.toArray();
						set_list();
					} else {
						list2.clear();
						myadapter = new Myadapter();
						lv_list.setAdapter(myadapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}

	/**
	 * 增加阅读量
	 */
	protected void add(String id) {
		String path = "http://203.0.113.10:8080/springQuartz/Publish/addReadNum?Id=" + id;
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
			}
		}, null);
		requestQueue.add(stringRequest);
	}

	/**
	 * Loads every article from fb_load and keeps in list only those whose memberId equals the
	 * viewed member. notifyDataSetChanged runs once per article read, matched or not. getString
	 * throws on any missing field, which keeps the rows added so far.
	 */
	protected void fb() {
		num = 3;
		view.setText("暂无发布");
		lv_list.setEmptyView(view);
		list.clear();
		StringRequest stringRequest = new StringRequest(Method.GET, ServerUrl.fb_load, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					JSONArray array = object.getJSONArray("article");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.getJSONObject(i);
						String id = object2.getString("memberId");
						if (id.equals(memberId)) {
							System.out.println("yes");
							Map<String, String> map = new HashMap<String, String>();
							map.put("id", object2.getString("id"));
							map.put("memberId", object2.getString("memberId"));
							map.put("title", object2.getString("title"));
							map.put("cover", object2.getString("cover"));
							map.put("name", object2.getString("name"));
							map.put("headImg", object2.getString("headImg"));
							map.put("readNum", object2.getString("readNum"));
							map.put("praiseNum", object2.getString("praiseNum"));
							map.put("content", object2.getString("content"));
							list.add(map);
						}
						myadapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);

		requestQueue.add(stringRequest);

		

	}

	/**
	 * Empties list and sets 暂无邀约 as the ListView's empty-view text.
	 */
	protected void yy() {
		view.setText("暂无邀约");
		lv_list.setEmptyView(view);
		list.clear();
		myadapter.notifyDataSetChanged();
		
	}

	protected void zx() {
		view.setText("暂无咨询");
		lv_list.setEmptyView(view);
		list.clear();
		myadapter.notifyDataSetChanged();
		
	}

	protected void gz() {
		view.setText("暂无关注");
		lv_list.setEmptyView(view);
		list.clear();
		myadapter.notifyDataSetChanged();
		
	}



	/**
	 * Fills list with memberId, name and headImg for each member the viewed member follows; the
	 * first reply creates the adapter and later replies only notify it.
	 */
	private void init_gz() {
		list.clear();
		String path = "http://203.0.113.10:8080/springQuartz/Member/queryAttention?myId=" + memberId;
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject object = new JSONObject(response);
					JSONArray array = object.getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object2 = array.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("memberId", object2.getString("memberId"));
						map.put("name", object2.getString("name"));
						map.put("headImg", object2.getString("headImg"));
						list.add(map);
					}
					if (myadapter == null) {
						myadapter = new Myadapter();
						lv_list.setAdapter(myadapter);
					} else {
						myadapter.notifyDataSetChanged();
					}


				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, null);

		requestQueue.add(stringRequest);
	}
	/**
	 * Unfollows attentionId for myId. It is called from the follow handler's background callback,
	 * but it only queues a Volley request, and the reply listener runs on the main thread where
	 * the button can be touched.
	 */
	private void cancel( String attentionId,String myId,final View button,final int position) {
		String path =  ServerUrl.gz_cancel + "?attentionId=" + attentionId + "&myId=" + myId;
		StringRequest stringRequest = new StringRequest(Method.GET, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					String info = jsonObject.getString("info");
					if (info.equals("取消成功")) {

						// Updating list2 as well as the button keeps a later getView of this
						// position showing 关注.
						list2.get(position).put("attention", "关注");
						((Button) button).setText("关注");

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);

	}
	
	
	/**
	 * Handles only button_look, which opens the rating page for targetId; any other view id is
	 * ignored.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_look:
			//评价
			startActivity(new Intent(this, pj_activity.class).putExtra("targetId", bundle.getString("targetId")));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Draws list2 rows from txt2_item. getItem returns null and getItemId returns 0, so only
	 * position means anything to callers.
	 */
	class Myadapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list2.size();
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
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Subviews are looked up once per inflated row and cached in the holder; recycled rows
			// reuse them.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(HeadActivity.this, R.layout.txt2_item, null);

				holder.iv_sign = (ImageView) view.findViewById(R.id.iv_sign);
				holder.textView_content = (TextView) view.findViewById(R.id.textView_content);
				holder.tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
				holder.tv_oneword = (TextView) view.findViewById(R.id.tv_oneword);
				holder.imageView_head = (ImageView) view.findViewById(R.id.imageView_head);
				holder.imageView_content = (ImageView) view.findViewById(R.id.imageView_content);
				holder.textView_name1 = (TextView) view.findViewById(R.id.textView_name1);
				view.setTag(holder);

			} else {

				holder = (ViewHolder) view.getTag();
			}
			// The comment and follow buttons are looked up and given new listeners on every bind,
			// so a recycled row never keeps an earlier row's position.
			holder.button_comment = (Button) view.findViewById(R.id.bt_comment);
			holder.button_comment.setTag(position);
			holder.button_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(HeadActivity.this, CommentActivity.class);

					// The tag set above holds this row's position, so the tap opens comments for
					// that row's member.
					intent.putExtra("mainId", list2.get((Integer) view.getTag()).get("memberId").toString());
					intent.putExtra("byId", mainId);
					intent.putExtra("type", 1);
					// Overwrites the static Comment_load, which is shared across the app, just
					// before CommentActivity starts.
					ServerUrl.Comment_load="http://203.0.113.10:8080/springQuartz/Member/loadComment";
					startActivity(intent);

				}
			});
			holder.bt_follow = (Button) view.findViewById(R.id.ImageView_PrivateLetter);

			// Reset to 关注 first because a recycled view may still show the previous row's 已关注.
			holder.bt_follow.setText("关注");
			if (list2.get(position).get("attention").toString().equals("已关注")) {
				holder.bt_follow.setText("已关注");
			}

			holder.bt_follow.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
					// 请求关注的人ID
					AsyncRunner.HttpGet(new AsyncRunner.RequestListener() {

						@Override
						public void onRequesting() throws BarfooError, JSONException {
							String attentionId = list2.get(position).get("memberId");
							Bundle params = new Bundle();
							params.putString("attentionId", attentionId);
							params.putString("myId", mainId);
							JSONObject result = BaseHttp.httpGet(BaseHttp.build_api(ServerUrl.guangzhu, params));
							System.out.println(result+"---------");
							if (result.getString("info").equals("已经关注过")) {
								cancel(attentionId,mainId,v,position);
							}
							if (result.getString("info").equals("关注成功")) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										list2.get(position).put("attention", "已关注");
										((Button) v).setText("已关注");
									}
								});
							}

						}
						@Override
						public void onReading() {
						}
						@Override
						public void onDone() {

						}
						@Override
						public void onBarfooError(BarfooError e) {

						}
					});
				}
			});

			// Hidden and tagged with the position first, so the mark stays hidden unless this
			// row's own isSign reply shows it; every bind queues one isSign request.
			holder.iv_sign.setVisibility(View.GONE);
			holder.iv_sign.setTag(position);
			getisSign(list2.get(position).get("memberId").toString(),holder.iv_sign,position);
			holder.textView_content.setVisibility(View.GONE);

			String content2 = list2.get(position).get("content").toString();
			if (!content2.equals("")) {
				holder.textView_content.setVisibility(View.VISIBLE);
				holder.textView_content.setText(content2);
			}
			if (!list2.get(position).get("manage").toString().equals("")) {

			}
			holder.tv_recommend.setVisibility(View.GONE);

			String introTitle = list2.get(position).get("introTitle").toString();
			if (!introTitle.equals("")) {
				holder.tv_recommend.setVisibility(View.VISIBLE);
				holder.tv_recommend.setText(introTitle);
			}
			
			holder.tv_oneword.setVisibility(View.GONE);
			String word = list2.get(position).get("headIntro").toString();
			if (!word.equals("")) {
				holder.tv_oneword.setText(word);
				holder.tv_oneword.setVisibility(View.VISIBLE);
			}

			holder.textView_name1.setText(list2.get(position).get("name").toString());

			String head_path = list2.get(position).get("pic_head").toString();
			if(!head_path.equals("")){
				// Tagging the view with its URL ties the pending image load to this row's picture.
				holder.imageView_head.setTag(head_path);
				if(holder.imageView_head.getTag()!=null&&holder.imageView_head.getTag().equals(head_path)){
					ImageListener mImageListener = ImageListenerFactory.getImageListener(holder.imageView_head,R.drawable.anull, R.drawable.anull);
					mImageLoader.get(head_path, mImageListener,300,300);
				}
			}
			String content = list2.get(position).get("pic_content").toString();
			if(!content.equals("")){
				holder.imageView_content.setTag(content);
				if(holder.imageView_content.getTag()!=null&&holder.imageView_content.getTag().equals(content)){
					// The content picture is loaded at up to 300 by 200 through a different
					// listener factory than the avatar.
					ImageListener mImageListener = MyImageListenerFactory.getImageListener(holder.imageView_content,R.drawable.anull, R.drawable.anull);
					mImageLoader.get(content, mImageListener,300,200);
				}
			}
			return view;
		}
		/**
		 * Per-row form of the header's sign check with the same rule on info; it shows the mark
		 * only when the view's tag still equals the position it was bound for.
		 */
		public  void getisSign(String id,final ImageView iv_sign,final int position){
			String p = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId=" + id;
			StringRequest stringRequest = new StringRequest(Method.GET, p,new Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(response+"----------=========");
					try {
						if(!new JSONObject(response).optString("info").equals("获取为空")){
							// 仅在视图仍属于该位置时显示
							if((Integer)iv_sign.getTag()==position){
								iv_sign.setVisibility(View.VISIBLE);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);

			requestQueue.add(stringRequest);
		}
		/**
		 * Caches a row's subviews; button_comment and bt_follow are reassigned on every bind
		 * rather than cached once.
		 */
		class ViewHolder {
			ImageView iv_sign;
			Button button_comment;
			Button bt_follow;
			TextView textView_content;
			TextView tv_oneword;
			TextView tv_newTxt;
			TextView tv_recommend;

			ImageView imageView_head;
			ImageView imageView_content;
			TextView textView_name1;
		}
	}

	/**
	 * Returning false lets a Handler that uses this callback fall through to its own
	 * handleMessage.
	 */
	@Override
	public boolean handleMessage(Message arg0) {
		return false;
	}
}
