/*
 * Shows the logged-in member's own articles in a list. On creation it builds a Volley queue and an
 * image loader, reads memberId from the "login" preferences, then fetches all articles and keeps
 * only those whose memberId matches. After parsing, a new adapter is attached; each row shows
 * title, content, praise and read counts, and a cover image loaded through the shared image cache.
 * A row's delete button sends the article id to the server and, on the success message, removes
 * that row and refreshes the list. The list field is shared by the fetch callback, the adapter and
 * the delete handler.
 */
package activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.MyImageCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.MyImageListenerFactory;

/**
 * @category 我的发表页面
 */
public class MysendActivity extends Activity{

	/**
	 * One map per matching article, keyed by the JSON field names; filled by the fetch callback,
	 * read by the adapter and shrunk by delete.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private RequestQueue requestQueue;
	SharedPreferences preferences;
	String memberId;
	private ImageLoader mImageLoader;
	TextView view_null;
	ListView listView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_follow);
		init();
	}
	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Empty string when no member is stored, so an article matches only if its memberId is
		// also empty.
		memberId = preferences.getString("memberId", "");
		listView = (ListView) findViewById(R.id.lv_list);
		view_null = (TextView) findViewById(R.id.tv_null);
		view_null.setText("暂无文章");
		// The empty view shows the no-articles text whenever the list is empty, including before
		// the response arrives.
		listView.setEmptyView(view_null);
		// Must run after the views are found, because the response callback attaches the adapter
		// to listView.
		initdate();
	}
	private void initdate() {
		StringRequest listRequest = new StringRequest(Method.GET, ServerUrl.fb_load,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							// Expects an object with an "article" array; a missing key in any
							// entry throws, so no adapter is set and the failure toast is shown.
							JSONObject json_obj = new JSONObject(response);
							JSONArray json = json_obj.getJSONArray("article");
							for (int i = 0; i < json.length(); i++) {
								JSONObject jsonobj = json.getJSONObject(i);
								String authorId = jsonobj.getString("memberId");
								//判断id 符合
								if(authorId.equals(memberId)){
									System.out.println("yes");
									Map<String, String> map = new HashMap<String, String>();
									map.put("id", jsonobj.getString("id"));
									map.put("memberId", jsonobj.getString("memberId"));
									map.put("title", jsonobj.getString("title"));
									map.put("cover", jsonobj.getString("cover"));
									map.put("name", jsonobj.getString("name"));
									map.put("headImg", jsonobj.getString("headImg"));
									map.put("readNum", jsonobj.getString("readNum"));
									map.put("praiseNum", jsonobj.getString("praiseNum"));
									map.put("content", jsonobj.getString("content"));
									list.add(map);
								}
							}
							// The adapter is created only after every entry is parsed, so getView
							// never sees a partly built list.
							set_list();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(MysendActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				}, null);
		//add到请求队列
		requestQueue.add(listRequest);
	}
	/**
	 * @category 设置和加载listview
	 */
	protected void set_list() {
		// Replaces any earlier adapter; delete refreshes through this field.
		myadapter = new Myadapter();
		listView.setAdapter(myadapter);
	}
	Myadapter myadapter;
	class Myadapter extends BaseAdapter{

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
		public View getView(int position,View convertView,ViewGroup parent) {
			// Recycled rows carry their holder as a tag, so the findViewById lookups run only when
			// a row is first inflated.
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = View.inflate(MysendActivity.this, R.layout.my_txt, null);
				viewHolder.imageView_content = (ImageView) convertView.findViewById(R.id.imageView_content);
				viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				viewHolder.tv_txt = (TextView) convertView.findViewById(R.id.tv_txt);
				viewHolder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
				viewHolder.tv_read = (TextView) convertView.findViewById(R.id.tv_read);
				viewHolder.bt_delete = (Button) convertView.findViewById(R.id.bt_delete);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_title.setText(list.get(position).get("title").toString());
			viewHolder.tv_txt.setText(list.get(position).get("content").toString());
			viewHolder.tv_zan.setText(list.get(position).get("praiseNum").toString());
			viewHolder.tv_read.setText(list.get(position).get("readNum").toString());
			/******************************加载网络图片*********************************************/
			String path_pic = list.get(position).get("cover").toString();
			if(!path_pic.equals("")){
				viewHolder.imageView_content.setTag(path_pic);
				if(viewHolder.imageView_content.getTag() != null && viewHolder.imageView_content.getTag().equals(path_pic)){
					ImageLoader.ImageListener mImageListener = MyImageListenerFactory.getImageListener(viewHolder.imageView_content, R.drawable.icon, R.drawable.icon);
					mImageLoader.get(path_pic, mImageListener, 300, 200);
				}
			}else{
				// A recycled row gets the icon in place of the previous row's cover.
				viewHolder.imageView_content.setTag("");
				viewHolder.imageView_content.setImageResource(R.drawable.icon);
			}
			//内部记录position的值，便于删除的时候使用
			viewHolder.bt_delete.setTag(position);
			viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					System.out.println("55");
					//获取按钮的标记值,即点击的是那个条目
					int num = (Integer) v.getTag();
					String id = list.get(num).get("id").toString();
					delete(id,num);
				}

			});
			return convertView;
		}
		/**
		 * Appends the article id as the Id query parameter of the delete address.
		 */
		protected void delete(String id,final int num) {
			//拼接字符串
			String url = ServerUrl.txt_delete+"?Id="+id;
			// Captures the map itself rather than the index, so the response removes this article
			// even if the list has shifted meanwhile.
			final Map<String, String> item = list.get(num);
			//根据地址进行请求
			StringRequest  delete_request= new StringRequest(Method.GET, url, new Response.Listener<String>(){
				@Override
				public void onResponse(String response) {
					System.out.println(response);
					try {
						JSONObject json = new JSONObject(response);
						String info = json.getString("info");
						// Only this exact info text removes the row; any other value leaves the
						// list unchanged, and a non-JSON reply is only logged.
						if(info.equals("删除成功")){
							list.remove(item);
							myadapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);
			//加入队列中
			requestQueue.add(delete_request);
		}
		//内部类管理控件，显示优化
		class ViewHolder{
			/**
			 * Cover image; its tag records the cover path last bound to it.
			 */
			ImageView imageView_content;
			TextView tv_title;
			TextView tv_txt;
			TextView tv_zan;
			TextView tv_read;
			Button bt_delete;
		}
	}
}
