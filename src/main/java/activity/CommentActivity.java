/*
 * Shows the comments for one item in a list and lets the user post a new one. The type extra picks
 * the mode: type 2 sends both mainId and articleId when loading and posting, type 1 sends only
 * mainId, and the two modes post to different endpoints. Each load empties the shared list and
 * posts to the comment-load URL through the activity's Volley queue. It then copies each returned
 * entry with a non-empty name into the list and refreshes the adapter. A successful post clears
 * the input box and reloads, while MyAdapter renders the same list and fetches avatars through the
 * shared image loader.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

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

public class CommentActivity extends Activity {
	/**
	 * Created in init and stopped in onDestroy; every load, post and avatar fetch goes through it.
	 */
	private RequestQueue requestQueue;
	/**
	 * Rows shown by MyAdapter, one map per comment with the keys name, headImg, content and
	 * commentTime; the load methods clear it and their callbacks refill it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Set by setlist, which init calls, so it is non-null by the time either load runs; both loads
	 * call notifyDataSetChanged on it before any null check.
	 */
	private MyAdapter adapter = null;
	private ListView listView;
	private ImageLoader mImageLoader;
	private EditText editText_content;
	/**
	 * Mode read from the intent extras, either 1 or 2; any other value loads nothing, and the send
	 * button then does nothing past the empty check.
	 */
	int type;
	String articleId;
	String mainId;
	private Bundle bundle;
	private String byId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		
		bundle=this.getIntent().getExtras();
		// init must come before the loads below, since they use the queue and notify the adapter
		// that init creates.
		init();
		type=bundle.getInt("type");
		articleId=bundle.getString("articleId");
		mainId=bundle.getString("mainId");
		if(type==2){
			initdate2(articleId,mainId);
		}
		if(type==1){
			initdate();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the dispatcher threads of the queue built in init.
		requestQueue.stop();
	}
	//考虑适配器复用会不会有问题
	private void initdate2(final String articleId,final String mainId) {
		list.clear();
		adapter.notifyDataSetChanged();
		String path = ServerUrl.Comment_load;
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(888);
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array_json = (jsonObject
								.getJSONArray("json"));
						// Entries whose name is missing or empty are skipped; the other fields
						// default to empty strings through optString.
						for (int i = 0; i < array_json.length(); i++) {
							final JSONObject jsonObject_json = array_json
									.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("name", jsonObject_json.optString("name"));
							item.put("headImg",
									jsonObject_json.optString("headImg"));
							item.put("content",
									jsonObject_json.optString("content"));
							item.put("commentTime",
									jsonObject_json.optString("commentTime"));
							if(! jsonObject_json.optString("name").equals(""))
								list.add(item);

						}
						// Because init has already run, the else branch is the one taken; the
						// first branch would only build the adapter if it were still null.
						if(adapter==null){
							setlist();
						}else{
							adapter.notifyDataSetChanged();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, null) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Sent as form fields of the POST; type 2 adds articleId to mainId.
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", mainId);
				map.put("articleId", articleId);//内容id
				return map;
			}
		};
		requestQueue.add(stringRequest);
		
	}
	private void setlist() {
		
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
	}
	/**
	 * Formats an epoch-millisecond time against local midnight today. exp is how many whole
	 * seconds the time lies before that midnight: zero or less means today, up to 86400 gets the
	 * first prefix, and up to 172800 gets the second. Anything older also shows month and day. For
	 * example, a time exactly one hour before midnight gives exp 3600 and the first prefix with
	 * its clock time.
	 */
	public String displayTime(long time)
	{
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
				
		// 当天零点（本地时区）
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long zero = today.getTimeInMillis();
		// Integer division truncates toward zero, so a time less than one second before midnight
		// gives exp 0 and shows as today; yesterday's 00:00:00 gives exactly 86400 and still takes
		// the first prefix.
		long exp=(zero-time)/1000;
		String timeString = null;
		if (exp <= 0 ) { // 今天 
			timeString = sdf2.format(time);
		}
		else if (exp > 0 && exp <= 60*60*24){//昨天
			timeString = "昨天"+sdf2.format(time);
		}
		else if (exp > 60*60*24  && exp <=60*60*24*2 ){//前天
			timeString = "前天"+sdf2.format(time);
		}
		else {
			timeString = sdf1.format(time);
		}
		return timeString;
	 
	} 
	/**
	 * Type 1 version of the load: same steps and response handling as initdate2, but the request
	 * carries only mainId.
	 */
	private void initdate() {
		list.clear();
		adapter.notifyDataSetChanged();
		String path = ServerUrl.Comment_load;
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
			path, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					System.out.println(11111111);
					System.out.println(response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						JSONArray array_json = (jsonObject
								.getJSONArray("json"));
						for (int i = 0; i < array_json.length(); i++) {
							final JSONObject jsonObject_json = array_json
									.getJSONObject(i);
							Map<String, String> item = new HashMap<String, String>();
							item.put("name", jsonObject_json.optString("name"));
							item.put("headImg",
									jsonObject_json.optString("headImg"));
							item.put("content",
									jsonObject_json.optString("content"));
							item.put("commentTime",
									jsonObject_json.optString("commentTime"));
							if(! jsonObject_json.optString("name").equals(""))
								list.add(item);
						}
						if(adapter==null){
							setlist();
						}else{
							adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, null) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", mainId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
		
	}
	
	private void init() {
		// One queue per activity; the image loader below shares it with the comment requests.
		requestQueue=Volley.newRequestQueue(this);
		listView = (ListView) findViewById(R.id.lv_comment);
		TextView view_null = (TextView) findViewById(R.id.tv_null);
		// The tv_null view is shown in place of the list whenever the adapter reports zero rows.
		listView.setEmptyView(view_null);
		//初始化ImageLoader
		mImageLoader = new ImageLoader(requestQueue,
				MyImageCache.getInstance());
		editText_content = (EditText) findViewById(R.id.et_content);
		// Creates the adapter now, before any response arrives, so the load methods can notify it.
		setlist();
	}
	/**
	 * Handles the send button: an empty input only shows a toast, otherwise the post method
	 * matching type runs. Whitespace-only input counts as non-empty.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_send:
			if (editText_content.getText().toString().equals("")) {
				Toast.makeText(CommentActivity.this, "评论不能为空",
						Toast.LENGTH_SHORT).show();
			} else {
				if(type==2)
					Comment2();
				if(type==1)
					Comment();
				
			}

			break;

		

		default:
			break;
		}

	}
	/**
	 * Posts a type 2 comment to a fixed address with mainId, byId from the intent extras, the
	 * typed text and articleId. Only an info value equal to the expected success string clears the
	 * box and reloads; any other value shows a failure toast, and a reply without info ends in the
	 * catch.
	 */
	private void Comment2() {
		System.out.println(888);
		String path = "http://203.0.113.10:8080/springQuartz/Publish/addComment";
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				path, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("info").equals("评论成功")) {
								editText_content.getText().clear();
								initdate2(articleId,mainId);
							} else {
								Toast.makeText(CommentActivity.this, "评论失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", mainId);
				map.put("byId", bundle.getString("byId"));
				// The text is read when the request body is built; the box is cleared only after a
				// successful reply, so the typed text is still there at that point.
				map.put("content", editText_content.getText().toString());//评论内容
				map.put("articleId", articleId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
		
	}
	/**
	 * Type 1 post to ServerUrl.Comment: same flow as Comment2 but without articleId, reloading
	 * through initdate on success.
	 */
	private void Comment() {

		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				ServerUrl.Comment, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.getString("info").equals("评论成功")) {
								editText_content.getText().clear();
								initdate();
							} else {
								Toast.makeText(CommentActivity.this, "评论失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("mainId", mainId);
				map.put("byId", bundle.getString("byId"));
				map.put("content", editText_content.getText().toString());//评论内容
				return map;
			}
		};
		requestQueue.add(stringRequest);
		
	}
	// 内部类适配器
	class MyAdapter extends BaseAdapter {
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
			ViewHolder holder;
			// A view is inflated only when none is recycled; the holder stored as its tag spares
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(CommentActivity.this,
						R.layout.comment_item, null);
				holder.bt_hf=(Button)convertView.findViewById(R.id.bt_hf);
				holder.imageView_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				holder.textView_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.textView_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.textView_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				// 把viewholder存起来
				convertView.setTag(holder);
			} else {
				// 复用之前的
				holder = (ViewHolder) convertView.getTag();
			}
			// The bt_hf button is hidden on every row, recycled ones included.
			holder.bt_hf.setVisibility(View.GONE);
			// Every map value came from optString, so these lookups return a string for all four
			// keys.
			holder.textView_name.setText(list.get(position).get("name")
					.toString());
			holder.textView_time.setText(list.get(position).get("commentTime")
					.toString());
			holder.textView_content.setText(list.get(position).get("content")
					.toString());
			String path = list.get(position).get("headImg").toString();
			// The avatar URL is stored as the image view's tag before the request is made.
			holder.imageView_head.setTag(path);
			if (holder.imageView_head.getTag() != null
					&& holder.imageView_head.getTag().equals(path)) {
				ImageLoader.ImageListener imageListener = ImageListenerFactory
						.getImageListener(holder.imageView_head,
								R.drawable.empty_photo,
								R.drawable.empty_photo);
				// Loads through the shared cache; the listener gets empty_photo for both of its
				// drawable arguments.
				mImageLoader.get(path, imageListener);
			}
			
			return convertView;
		}

		class ViewHolder {
			ImageView imageView_head;
			TextView textView_name;
			TextView textView_time;
			TextView textView_content;
			Button bt_hf;
		}
	}

}
