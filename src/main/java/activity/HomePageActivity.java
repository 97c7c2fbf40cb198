/*
 * Lists experts on the home screen. init sets up the queue, image loader and list. init_home then
 * fetches recommended members, and its reply starts init_home2 for the rest, so recommended rows
 * come first. Both replies go through add_rows, which appends to the shared list and uses the ids
 * set to skip repeats. Myadapter draws the rows, and a tap opens HeadActivity with that row's
 * fields as extras. onClick is bound from the layout and opens other screens or switches tab.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

//第一个主界面：首页专家列表
public class HomePageActivity extends Activity {

	SharedPreferences preferences;
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	String memberId;
	ListView lv_list;
	/**
	 * Rows in display order. Each map holds the string fields copied in add_rows and is read by
	 * both the adapter and the item click handler.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * memberIds already in the list, so a member returned by both requests appears once, in its
	 * recommended place.
	 */
	HashSet<String> ids = new HashSet<String>();
	Myadapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		init();
		//先加载推荐，再加载其他专家
		init_home();
	}

	/**
	 * 重写点击back键，弹出提示框到退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the exit dialog, and returning true stops the default
		// close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出应用");
			builder.setMessage("是否确定退出本应用");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					finish();
				}
			});
			builder.setNegativeButton("取消", null);
			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void init() {
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		//获得用户id
		memberId = preferences.getString("memberId", "");
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setEmptyView(findViewById(R.id.tv_null));
		adapter = new Myadapter();
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the row position. It indexes list directly because getCount is
				// list.size() and no header view is added.
				Map<String, String> map = list.get(arg2);
				Intent intent = new Intent(HomePageActivity.this, HeadActivity.class);
				intent.putExtra("name1", map.get("name"));
				// The same memberId is sent as both targetId and id, and byId carries the current
				// user's id.
				intent.putExtra("targetId", map.get("memberId"));
				intent.putExtra("id", map.get("memberId"));
				intent.putExtra("head2", map.get("headImg"));
				intent.putExtra("head", map.get("busImg"));
				intent.putExtra("byId", memberId);
				intent.putExtra("introContent", map.get("introContent"));
				intent.putExtra("introTitle", map.get("introTitle"));
				intent.putExtra("headIntro", map.get("headIntro"));
				intent.putExtra("mesCharge", map.get("mesCharge"));
				intent.putExtra("zan", map.get("zan"));
				startActivity(intent);
			}
		});
	}

	//推荐专家
	private void init_home() {
		// memberId comes from preferences and is "" when nothing is stored. It is still sent as
		// myId.
		String path = "http://203.0.113.10:8080/springQuartz/Member/loadHomeRecommend?myId=" + memberId;
		requestQueue.add(new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// List and id set are cleared only here, before any rows are added, so the second
				// reply appends after the recommended rows.
				list.clear();
				ids.clear();
				add_rows(response);
				// Chained inside the reply so the second request starts only after the first
				// succeeds. Only a success listener is set, so if the first request fails,
				// init_home2 never runs.
				init_home2();
			}
		}, null));
	}

	//其他专家
	private void init_home2() {
		String path = ServerUrl.home_load + "?myId=" + memberId;
		requestQueue.add(new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				add_rows(response);
			}
		}, null));
	}

	private void add_rows(String response) {
		try {
			// The reply must hold a json array. A JSONException, for example from a missing key,
			// is only printed and skips the adapter refresh.
			JSONArray array = new JSONObject(response).getJSONArray("json");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				//跳过没有名字的和已经列出的会员
				if (object.optString("name").equals("") || !ids.add(object.optString("memberId"))) {
					continue;
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", object.optString("memberId"));
				map.put("name", object.optString("name"));
				map.put("headImg", object.optString("headImg"));
				map.put("busImg", object.optString("busImg"));
				map.put("headIntro", object.optString("headIntro"));
				map.put("personality", object.optString("personality"));
				map.put("introTitle", object.optString("introTitle"));
				map.put("introContent", object.optString("introContent"));
				map.put("mesCharge", object.optString("mesCharge"));
				// The server's num field is stored as zan, shown in tv_zan and passed on as the
				// zan extra.
				map.put("zan", object.optString("num"));
				list.add(map);
			}
			// One refresh per reply, after all its rows are added.
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_more:
			//在线专家
			startActivity(new Intent(this, ExpertOnlineActivity.class));
			break;
		case R.id.ll_add:
			//好友申请
			startActivity(new Intent(this, AddFriendActivity.class));
			break;
		case R.id.ll_seek:
			//求助
			startActivity(new Intent(this, seek_list.class));
			break;
		case R.id.bt_ask:
			startActivity(new Intent(this, AskBottomActivity.class));
			finish();
			break;
		case R.id.bt_online:
			startActivity(new Intent(this, OnlineActivity.class));
			finish();
			break;
		case R.id.bt_publish:
			startActivity(new Intent(this, PublishActivity.class));
			finish();
			break;
		case R.id.bt_me:
			startActivity(new Intent(this, PersonalActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// No item objects are returned. The click handler reads list by position instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// A row view is inflated only when there is none to reuse, and its ViewHolder travels
			// in the view's tag.
			if (view == null) {
				holder = new ViewHolder();
				view = View.inflate(HomePageActivity.this, R.layout.home_list, null);
				holder.imageView_head = (ImageView) view.findViewById(R.id.imageView_head);
				holder.textView_name1 = (TextView) view.findViewById(R.id.textView_name1);
				holder.tv_oneword = (TextView) view.findViewById(R.id.tv_oneword);
				holder.tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);
				holder.textView_content = (TextView) view.findViewById(R.id.textView_content);
				holder.tv_zan = (TextView) view.findViewById(R.id.tv_zan);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String, String> map = list.get(position);
			holder.textView_name1.setText(map.get("name"));
			holder.tv_oneword.setText(map.get("headIntro"));
			holder.tv_recommend.setText(map.get("introTitle"));
			holder.textView_content.setText(map.get("personality"));
			holder.tv_zan.setText(map.get("zan"));
			String head_path = map.get("headImg");
			// Reset to the placeholder first, because a reused row would otherwise keep the
			// previous row's image. head_path is never null, since optString supplied it.
			holder.imageView_head.setImageResource(R.drawable.anull);
			if (!head_path.equals("")) {
				holder.imageView_head.setTag(head_path);
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(holder.imageView_head, R.drawable.anull, R.drawable.anull);
				// The path was set as the tag before loading, and the decoded image is capped at
				// 300 by 300 pixels.
				mImageLoader.get(head_path, mImageListener, 300, 300);
			}
			return view;
		}

		class ViewHolder {
			ImageView imageView_head;
			TextView textView_name1;
			TextView tv_oneword;
			TextView tv_recommend;
			TextView textView_content;
			TextView tv_zan;
		}
	}
}
