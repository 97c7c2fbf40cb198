/*
 * Shows a list of articles fetched from the server and lets the signed-in member open, like,
 * comment on or delete them. init reads the stored member id and builds one Volley queue and image
 * loader that every request shares. initdate on create and refresh on each resume both GET the
 * same article feed and parse each entry into a string map in the shared list. They then either
 * create the adapter or tell it the data changed. The adapter binds each row from that list and
 * keeps the row position in each button's tag, so click handlers can look the entry up later.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.MyImageListenerFactory;

public class PublishActivity extends Activity {

 SharedPreferences preferences;
 private ImageLoader mImageLoader;
 private RequestQueue requestQueue;
 /**
  * Id of the signed-in member from the login preferences, or an empty string when none is stored;
  * compared with each article's memberId to decide who may delete.
  */
 String memberId;
 ListView lv_list;
 /**
  * Rows shown by the adapter, one map per article with keys id, memberId, title, cover, name,
  * headImg, readNum, praiseNum and content; changed only inside Volley response callbacks, which
  * run on the main thread.
  */
 List<Map<String, String>> list = new ArrayList<Map<String, String>>();
 /**
  * Stays null until the first load reaches set_list; refresh checks it to choose between creating
  * the adapter and notifying it.
  */
 Myadapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish);
		
		// init must run first because the load callback uses the request queue and list view it
		// creates.
		init();
		//加载文章
		initdate();		
	}

	/**
	 * 重写点击back键，弹出提示框到退出应用
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first down event of a back press opens the dialog, so a held key does not stack
		// dialogs; returning true consumes the key so the activity is not closed at once.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle("退出应用");
			builder.setMessage("是否确定退出本应用");
			builder.setPositiveButton("确定",
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
                         System.out.println(55);
                           finish();
						}
					});
			// A null listener means cancel only dismisses the dialog.
			builder.setNegativeButton("取消", null);

			builder.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}
	
	
	/**
	 * 加载文章
	 */
	private void initdate() {
		StringRequest request=new StringRequest(Request.Method.GET , ServerUrl.fb_load
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						JSONObject object;
						// A missing key or malformed JSON throws JSONException, which skips the
						// remaining entries and set_list; entries already added stay in the list.
						try {
							object = new JSONObject(response);
							JSONArray array=object.getJSONArray("article");
	                        for(int i=0;i<array.length();i++){
	                        object=array.getJSONObject(i);
	                        Map<String,String> map=new HashMap<String, String>();
	                        map.put("id", object.getString("id"));
	                        map.put("memberId", object.getString("memberId"));
	                        map.put("title", object.getString("title"));
	                        map.put("cover", object.getString("cover"));
	                        map.put("name", object.getString("name"));
	                        map.put("headImg", object.getString("headImg"));
	                        map.put("readNum", object.getString("readNum"));
	                        map.put("praiseNum", object.getString("praiseNum"));
	                        map.put("content", object.getString("content"));
	                        // Appends without clearing, unlike refresh.
	                        list.add(map);
	                      }
	                       set_list();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, null);
		
		requestQueue.add(request);
		
	}


	/**
	 * Builds a new adapter over the shared list and attaches it, which redraws every row.
	 */
	protected void set_list() {
          adapter=new Myadapter();
          lv_list.setAdapter(adapter);
		
	}

	
	private void init() {
		preferences=getSharedPreferences("login", Context.MODE_PRIVATE);
		//获得用户id
		memberId=preferences.getString("memberId", "");
		// One queue carries the feed, image, read count, like and delete requests of this screen.
		requestQueue=Volley.newRequestQueue(this);
		// Image fetches go through the same queue, with the cache returned by
		// MyImageCache.getInstance().
		mImageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, MyImageCache.getInstance());
      lv_list=(ListView) findViewById(R.id.lv_list);
	}
	
	//获得焦点刷新
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate as well, and again every time the screen comes back to the front.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not processed after the activity is
		// gone.
		requestQueue.stop();
	}
    //刷新
	protected void refresh() {
		StringRequest request=new StringRequest(Request.Method.GET , ServerUrl.fb_load
				, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						// Clearing before parsing makes this reply replace the list rather than
						// add to it.
						list.clear();
						JSONObject object;
						try {
							object = new JSONObject(response);
							JSONArray array=object.getJSONArray("article");
	                        for(int i=0;i<array.length();i++){
	                        object=array.getJSONObject(i);
	                        Map<String,String> map=new HashMap<String, String>();
	                        map.put("id", object.getString("id"));
	                        map.put("memberId", object.getString("memberId"));
	                        map.put("title", object.getString("title"));
	                        map.put("cover", object.getString("cover"));
	                        map.put("name", object.getString("name"));
	                        map.put("headImg", object.getString("headImg"));
	                        map.put("readNum", object.getString("readNum"));
	                        map.put("praiseNum", object.getString("praiseNum"));
	                        map.put("content", object.getString("content"));
	                        list.add(map);
	                      }
	                        // First successful load creates the adapter; later ones only notify
	                        // the existing one.
	                        if (adapter == null) {
	                        	set_list();
	                        } else {
	                        	adapter.notifyDataSetChanged();
	                        }
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, null);
		
		requestQueue.add(request);
	}
	
	/**
	 * 点击事件
	 */
	public void onClick(View view) {
		// Tab buttons open their screen and finish this one so tabs do not pile up on the back
		// stack; the publish button keeps this screen underneath.
		switch (view.getId()) {
		case R.id.bt_home:
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			break;
		case R.id.bt_ask:
			startActivity(new Intent(this,AskBottomActivity.class));
			finish();
			break;
		case R.id.bt_online:
			startActivity(new Intent(this,OnlineActivity.class));
			finish();
			break;
		case R.id.bt_me:
			startActivity(new Intent(this,PersonalActivity.class));
			finish();
			break;
		
		case R.id.bt_Publish:
			startActivity(new Intent(this,EssayActivity.class));
			break;
		

		default:
			break;
		}
	}

	
	private void Publish() {
		System.out.println(123);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("我要发布");
		builder.setItems(new String[] { "求助", "会议", "文章" },
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						
						
						// arg1 is the index of the chosen item in the array above, 0 to 2.
						switch(arg1){
						case 0:
							System.out.println(11);
							break;
						case 1:
							
							break;
						case 2:
							startActivity(new Intent(PublishActivity.this,EssayActivity.class));
							break;
						}
						
					}
					
				});
		builder.setNegativeButton("取消", null);
		builder.create().show();
		
	}

	/**
	 * Reads the activity's list directly, so each change to that list must be followed by
	 * notifyDataSetChanged or a new adapter.
	 */
	class Myadapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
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
		public View getView(int position, View view, ViewGroup parent) {
			
			ViewHolder viewHolder;
			// A row view is inflated and its child views cached in a ViewHolder tag only when no
			// recycled view is passed in.
			if(view==null){
				viewHolder=new ViewHolder();
				view=View.inflate(PublishActivity.this, R.layout.publish_item, null);
				viewHolder.iv_head = (ImageView) view.findViewById(R.id.imageView_head);
				viewHolder.name1 = (TextView) view.findViewById(R.id.textView_name1);
				viewHolder.read_num = (TextView) view.findViewById(R.id.textView2);
				viewHolder.pic=(ImageView) view.findViewById(R.id.imageView_content);
				viewHolder.title = (TextView) view.findViewById(R.id.tv_title);
				viewHolder.txt = (TextView) view.findViewById(R.id.tv_txt);
				viewHolder.detailed = (Button) view.findViewById(R.id.bt_detailed);
				viewHolder.pl = (Button) view.findViewById(R.id.bt_pl);
				viewHolder.tv_zan = (TextView)view.findViewById(R.id.tv_zan);
				viewHolder.ll_zan = (LinearLayout) view.findViewById(R.id.ll_zan);
				viewHolder.ll_line = (LinearLayout) view.findViewById(R.id.ll_line);
				viewHolder.bt_delete=(Button) view.findViewById(R.id.bt_delete);
				view.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) view.getTag();
		    }
			// Delete button and its separator are hidden first because a recycled view may still
			// show them from a row owned by this member.
			viewHolder.bt_delete.setVisibility(View.GONE);
			viewHolder.ll_line.setVisibility(View.GONE);

			String id=list.get(position).get("memberId").toString();
			if(id.equals(memberId)){
				viewHolder.bt_delete.setVisibility(View.VISIBLE);
				viewHolder.ll_line.setVisibility(View.VISIBLE);
				// Position goes into the tag and is read back at click time, so the listener acts
				// on the row the view shows when tapped.
				viewHolder.bt_delete.setTag(position);
				viewHolder.bt_delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						int num=(Integer)arg0.getTag();
						String id=list.get(num).get("id").toString();
						delete(id,num);
					}

				});
			
			}
			viewHolder.name1.setText(list.get(position).get("name").toString());
			viewHolder.read_num.setText(list.get(position).get("readNum").toString());
			viewHolder.title.setText(list.get(position).get("title").toString());
			viewHolder.txt.setText(list.get(position).get("content").toString());
			String path_head =list.get(position).get("headImg").toString();
			if(!path_head.equals("")){
				viewHolder.iv_head.setTag(path_head);
				if(viewHolder.iv_head.getTag()!=null){
					if(viewHolder.iv_head.getTag().equals(path_head)){
						// Requests the avatar scaled to at most 100 by 100, with the same
						// placeholder used while loading and on error.
						com.android.volley.toolbox.ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(viewHolder.iv_head, R.drawable.anull
								, R.drawable.anull);
						mImageLoader.get(path_head, mImageListener ,100,100);
					}
				}	
			}else{
				// Tag is still updated for an empty path so a recycled view carries the current
				// row's value.
				viewHolder.iv_head.setTag(path_head);
				viewHolder.iv_head.setImageResource(R.drawable.anull);
			}
			String path_pic =list.get(position).get("cover").toString();
			if(!path_pic.equals("")){
				viewHolder.pic.setTag(path_pic);
				if(viewHolder.pic.getTag()!=null){
					if(viewHolder.pic.getTag().equals(path_pic)){
						com.android.volley.toolbox.ImageLoader.ImageListener mImageListener = MyImageListenerFactory.getImageListener(viewHolder.pic, R.drawable.anull
								, R.drawable.anull);
						// Cover is requested at most 300 wide by 200 high.
						mImageLoader.get(path_pic, mImageListener,300,200);
					}
				}
			}else{
				viewHolder.pic.setTag(path_pic);
				// An empty cover clears the image instead of showing the placeholder.
				viewHolder.pic.setImageDrawable(null);
			}
			
			
			viewHolder.tv_zan.setText(list.get(position).get("praiseNum").toString());
			viewHolder.ll_zan.setTag(position);
			viewHolder.ll_zan.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Liking sends the article author's memberId, not the article id, together
					// with the current member's id.
					String id=list.get((int) arg0.getTag()).get("memberId").toString();
					System.out.println(id);
					zan(id);
				}
			});
			viewHolder.detailed.setTag(position);
			viewHolder.detailed.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					String id=list.get((int) arg0.getTag()).get("id").toString();
					// Read count request is sent before opening the detail screen, and its reply
					// is only printed.
					add(id);
					Intent intent = new Intent(PublishActivity.this, TxtActivity.class);
					intent.putExtra("head", list.get((int)arg0.getTag()).get("headImg").toString());
					intent.putExtra("name", list.get((int)arg0.getTag()).get("name").toString());
					intent.putExtra("readnum", list.get((int)arg0.getTag()).get("readNum").toString());
					intent.putExtra("title", list.get((int)arg0.getTag()).get("title").toString());
					intent.putExtra("pic", list.get((int) arg0.getTag()).get("cover").toString());
					intent.putExtra("txt", list.get((int)arg0.getTag()).get("content").toString());	
					intent.putExtra("mainId", list.get((int) arg0.getTag()).get("memberId").toString());
					// mainId is the article's author and byId the current member.
					intent.putExtra("byId", memberId);
					intent.putExtra("articleId", list.get((int) arg0.getTag()).get("id").toString());
					startActivity(intent);
				}
				//添加阅读量
				private void add(String id) {
					String path ="http://203.0.113.1:8080/springQuartz/Publish/addReadNum?Id="+id;
					StringRequest stringRequest=new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println(response);
						}
					}, null);
					requestQueue.add(stringRequest);
					
				}
			});
			viewHolder.pl.setTag(position);
			viewHolder.pl.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Sets the shared static comment URL before starting CommentActivity, which
					// receives type 2 with the ids.
					ServerUrl.Comment_load="http://203.0.113.1:8080/springQuartz/Publish/loadComment";
					Intent intent = new Intent(PublishActivity.this, CommentActivity.class);
					intent.putExtra("mainId", list.get((int)arg0.getTag()).get("memberId").toString());
					intent.putExtra("byId", memberId);
					intent.putExtra("articleId", list.get((int)arg0.getTag()).get("id").toString());
					intent.putExtra("type", 2);
					startActivity(intent);
				}
			});
			return view;
		}
		
		protected void delete(String id,final int num) {
			// The row's map is captured now and later removed by equality rather than by index, so
			// rows shifted by earlier deletions do not make another entry go.
			final Map<String, String> item = list.get(num);
			String path =ServerUrl.txt_delete+"?Id="+id;
			StringRequest request=new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					JSONObject object;
					try {
						object = new JSONObject(response);
						String info=object.getString("info");
						// The list changes only when the server's info text equals the success
						// message.
						if(info.equals("删除成功")){
						list.remove(item);
						adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, null);
			
			requestQueue.add(request);
			
		}
		protected void zan(String id) {
			String path="http://203.0.113.1:8080/springQuartz/Publish/addArticlePraise?mainId="+id+"&byId="+memberId;
			StringRequest stringRequest =new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response);
					JSONObject object;
					try {
						object = new JSONObject(response);
						String info=object.getString("info");
						// A successful like reloads the whole feed to pick up the new praise
						// count.
						if(info.equals("点赞成功")){
							//复用方法 避免数据重复加载
							refresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, null);
			requestQueue.add(stringRequest);
		}

		
		/**
		 * Cached child views of one row, kept in that row's tag.
		 */
		class ViewHolder{
			ImageView iv_head;
			TextView name1;
			TextView read_num;
			TextView title;
			TextView txt;
			ImageView pic;
			Button detailed;
			Button pl;
			Button bt_delete;
			LinearLayout ll_zan;
			TextView tv_zan;
			LinearLayout ll_line;
		}
	}

}
