/*
 * Builds an Android screen that lists experts by industry and lets the user open one expert's
 * detail page. onCreate reads the signed-in member id, wires the views, then queues four kinds of
 * Volley GET requests: industry tabs into list_top, a ranked strip of experts into list_top2, and
 * a full expert list kept as the parallel lists name_array and list_person. Tapping an industry
 * tab reloads both expert views for that industry, and submitting a search reloads the full list
 * by name. Tapping an expert in the strip fills an Intent and looks up that member's intro fields
 * in one or two server lists before starting HeadActivity. Every callback runs on the main thread
 * and shares the fields below, and failed requests draw on one retry budget held in tries.
 */
package activity;

import adapter.SortAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.CharacterParser;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;
import com.welrato.utils.PinyinComparator;
import com.welrato.utils.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import view.CustomProgressDialog;
import view.HorizontalListView;

//第二个主界面
public class OnlineActivity extends Activity{
	    
		/**
		 * Horizontal strip of industry tabs, filled from list_top through
		 * HorizontalListViewAdapter.
		 */
		private HorizontalListView hListView;
		/**
		 * Horizontal strip of the few experts returned for the current industry, filled from
		 * list_top2; it is hidden when the server returns none.
		 */
		private HorizontalListView hListView2;
		private HorizontalListViewAdapter hListViewAdapter;
		private HorizontalListViewAdapter2 hListViewAdapter2;
		private RequestQueue requestQueue;
		/**
		 * One map per industry tab, with keys "iid" (server id) and "iname" (label), in server
		 * order.
		 */
		private List<Map<String, String>> list_top=new ArrayList<Map<String,String>>();
		/**
		 * Kept index for index with name_array: entry i holds "headImg" and "memberId" for the
		 * name at name_array index i, and filledData relies on that pairing.
		 */
		private List<Map<String, String>> list_person=new ArrayList<Map<String,String>>();
		/**
		 * Experts for the strip, each with "headImg", "name" and "memberId"; cleared at the start
		 * of every init3 response.
		 */
		private List<Map<String, String>> list_top2=new ArrayList<Map<String,String>>();
		/**
		 * True until tab 0 has been drawn once, so the default grey selection is only applied on
		 * the first render of that tab.
		 */
		boolean first;
		

		/*SearchView的控件*/
		SearchView search_view;
		
		/*列表的控件*/
		private ListView listView_online;
		/**
		 * Display names for the full list; each response replaces it with a new list and only adds
		 * names that are not empty.
		 */
		private ArrayList<String> name_array;
		
		private SortAdapter adapter;
		
		/**
		 * 汉字转换成拼音的类
		 */
		private CharacterParser characterParser;
		/**
		 * SortModel rows built from name_array and list_person, sorted by PinyinComparator before
		 * they reach SortAdapter.
		 */
		private List<SortModel> sourceDataList;

		/**
		 * 根据拼音来排列ListView里面的数据类
		 */
		private PinyinComparator pinyinComparator;
		/**
		 * Shares requestQueue with the JSON requests and caches bitmaps in MyImageCache for the
		 * strip's head images.
		 */
		private ImageLoader mImageLoader;
		/**
		 * Signed-in member id from the "login" preferences; it is empty when no id was saved, and
		 * it is sent as myId and byId.
		 */
		String myid;
		SharedPreferences preferences;
		
		/**
		 * The requests queued below answer asynchronously on the main thread, so their callbacks
		 * always run after onCreate returns and after the dialog is shown.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_online);	
			// Resets the one-time default selection for tab 0.
			first=true;
			preferences=getSharedPreferences("login",MODE_PRIVATE);
			myid=preferences.getString("memberId", "");
			// init must run first because it creates requestQueue, which every request method
			// below adds to.
			init();
			initdate();
			initdate2();
			// Loads the strip for industry "1", the same id initdate2 uses, so both expert views
			// start on one industry.
			init3("1");
			
			// Whichever of the init3 or initdate2 responses parses first dismisses this dialog and
			// nulls the field, so the other finds null and skips it.
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);
			}
			progressDialog.show();
		}
		
		 @Override
		 protected void onResume() {
		 	super.onResume();
		 }

		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Stops the queue's dispatchers so requests still waiting are not sent after the
			// screen is gone.
			requestQueue.stop();
		}

		/**
		 * One counter for every request type on this screen; it is never reset, so the retry
		 * budget is spent across the whole lifetime of the activity.
		 */
		int tries = 0;

		/**
		 * Whether a failed request may be queued again: at most three times in all, and not once the
		 * screen is finishing. When it gives up, the loading dialog goes and the user is told.
		 */
		private boolean retry() {
			// A finishing screen gets no retry and no toast, and tries is left unchanged.
			if (isFinishing()) {
				return false;
			}
			// Post-increment: calls made while tries is 0, 1 and 2 return true, and every later
			// call falls through to the failure message.
			if (tries++ < 3) {
				return true;
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
			return false;
		}

		 /**
		  * The tab last shown grey; a tap turns it back to white before the new tab is marked.
		  */
		 TextView tv_selected;
		 
		/**
		 * Fetches the strip experts for one industry id and rebuilds HorizontalListViewAdapter2
		 * with a new adapter each time.
		 */
		private void init3(final String industryId) {
			
				String url="http://203.0.113.10:8080/springQuartz/Member/getThreeExpert?industryId="+industryId;
				
				StringRequest request=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						System.out.println(response+"-----33333");
						// Cleared before parsing, so a response with a malformed body still leaves
						// the strip's list empty.
						list_top2.clear();
						
						try {
							JSONObject json=new JSONObject(response);
							JSONArray jarray=json.getJSONArray("json");
							int num=jarray.length();
							// An empty "json" array hides the strip instead of showing an empty
							// row.
							if(num!=0){
								hListView2.setVisibility(View.VISIBLE);
								for(int i=0;i<jarray.length();i++){
									JSONObject ob=jarray.getJSONObject(i);
									Map<String,String> map=new HashMap<String, String>();
									map.put("headImg",ob.optString("headImg"));
									map.put("name", ob.optString("name"));
									map.put("memberId",ob.optString("memberId"));
									list_top2.add(map);
								}
								hListViewAdapter2 = new HorizontalListViewAdapter2();
								hListView2.setAdapter(hListViewAdapter2);
							}else {
								hListView2.setVisibility(View.GONE);
							}
							
							// The dialog is only dismissed after a successful parse; a
							// JSONException leaves it showing unless the initdate2 response
							// dismisses it.
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// A network error queues the same request again at once, as retry allows.
						// The same applies to get_date, get_other, initdate and initdate2.
						if (retry()) {
							init3(industryId);
						}
					}
				});
				requestQueue.add(request);
				
			
		}
		
		boolean not_found=true;  //用于控制判断
		/**
		 * not_found is set true just before each lookup and cleared by any match. If it is still
		 * true after the home recommendation list is scanned, the same member is looked up in the
		 * second list. The first match opens HeadActivity once.
		 */
		private void get_date(final String memberId,final Intent intent) {		
			// Fixed server address with the caller's own id as myId; memberId is only used to pick
			// a row out of the reply.
			String path = "http://203.0.113.10:8080/springQuartz/Member/loadHomeRecommend?myId="+myid;
			
			StringRequest request=new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					System.out.println(response+"------------主页top");
					
					try {
						JSONObject jsonobject=new JSONObject(response);
						
						JSONArray jsonarray=jsonobject.getJSONArray("json");
						
						
						
						System.out.println(jsonarray.length());
							for(int i=0;i<jsonarray.length();i++){
								JSONObject obj = jsonarray.getJSONObject(i);
								// optString returns an empty string for a missing key, so a row
								// without memberId only matches an empty id.
								if(obj.optString("memberId").equals(memberId)){
										not_found=false;
										intent.putExtra("introContent", obj.optString("introContent"));
										intent.putExtra("introTitle", obj.optString("introTitle"));
										intent.putExtra("headIntro", obj.optString("headIntro"));
										intent.putExtra("mesCharge", obj.optString("mesCharge"));
										// The Intent already carries name1, targetId, head2 and
										// byId from the strip click; these four intro fields are
										// added before it is started.
										startActivity(intent);
										break;
									}
									
								}
							// Stays true only if no row matched, and only then is the second list
							// queried.
							if(not_found){
								get_other(memberId,intent);
							}
							
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (retry()) {
						get_date(memberId,intent);
					}
				}
			});
			requestQueue.add(request);  
		
	}

		/**
		 * Second lookup used by get_date; it reads ServerUrl.home_load with the same myId and
		 * copies the same four intro fields into the shared Intent.
		 */
		protected void get_other(final String memberId,final Intent intent) {
			String path = ServerUrl.home_load+"?myId="+myid;
			
			StringRequest request=new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
				
				@Override
				public void onResponse(String response) {
					System.out.println(response+"------------other");
					
					try {
						JSONObject jsonobject=new JSONObject(response);
						
						JSONArray jsonarray=jsonobject.getJSONArray("json");
						
						
						for(int i=0;i<jsonarray.length();i++){
							JSONObject obj = jsonarray.getJSONObject(i);
							// Unlike get_date, this loop has no break, so startActivity is called
							// for each row whose memberId equals the one being looked up.
							if(obj.optString("memberId").equals(memberId)){
									not_found=false;
									intent.putExtra("introContent", obj.optString("introContent"));
									intent.putExtra("introTitle", obj.optString("introTitle"));
									intent.putExtra("headIntro", obj.optString("headIntro"));
									intent.putExtra("mesCharge", obj.optString("mesCharge"));
									startActivity(intent);
								}
								
							}
						
						
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (retry()) {
						get_other(memberId,intent);
					}
				}
			});
			requestQueue.add(request);
			
		}
			
				/**
				 * Intercepts Back so leaving the screen first needs a confirmation.
				 */
				@Override
				public boolean onKeyDown(int keyCode, KeyEvent event) {
					boolean flag = false;
					// getRepeatCount() == 0 limits the dialog to the first key-down event, so
					// holding Back does not stack several dialogs.
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& event.getRepeatCount() == 0) {
						AlertDialog.Builder build = new AlertDialog.Builder(this);
						build.setTitle("退出应用");
						build.setMessage("是否确定退出本应用");
						build.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										System.out.println(55);
										OnlineActivity.this.finish();
									}
								});
						// A null listener on the negative button just closes the dialog and keeps
						// the screen open.
						build.setNegativeButton("取消", null);
						build.create().show();
						
						
						// Returning true consumes the Back event, so the default finish does not
						// run before the user answers.
						flag = true;
					} else {
						flag = super.onKeyDown(keyCode, event);
					}

					return flag;

				}
		/**
		 * Adapter for the industry tabs, reading list_top by position; getItem and getItemId carry
		 * no data because clicks read the position from the view tag.
		 */
		class HorizontalListViewAdapter extends BaseAdapter {

			@Override
			public int getCount() {
				return list_top.size();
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
			public View getView(final int position, View convertView,ViewGroup parent) {
				// Builds a new holder and inflates a new row on every call, ignoring convertView,
				// so each drawn tab starts with a white background.
				final ViewHolder holder = new ViewHolder();
				View view = View.inflate(OnlineActivity.this, R.layout.horizontal_item, null);
				holder.textView_trade = (TextView) view.findViewById(R.id.textView_trade);
				// The position is stored as the tab's tag so the click handler can find its
				// list_top entry and index.
				holder.textView_trade.setTag(position);
				holder.textView_trade.setText(list_top.get(position).get("iname"));
				holder.textView_trade.setBackgroundColor(Color.parseColor("#ffffff"));
				 
				
				holder.textView_trade.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Both branches end with the tapped tab stored in tv_selected, and the old
						// one turns white only when one was set.
						if(tv_selected!=null){
							tv_selected.setBackgroundColor(Color.parseColor("#ffffff"));
						}else {
							tv_selected=(TextView) arg0;
						}
						
						arg0.setBackgroundColor(Color.parseColor("#c9c9c9"));
						tv_selected=(TextView) arg0;
						
						// The server's "iid" for the tapped industry drives the full list.
						String id=list_top.get((Integer)arg0.getTag()).get("iid");
						// Each response also empties list_person as it starts its name_array, so
						// indexes stay aligned even when two responses arrive.
						list_person.clear();
						update_list(id);
						
						
						//获取三名专家
						int clickedPosition = (Integer) arg0.getTag();  
						// The strip request uses the one-based tab position instead of iid, for
						// example the third tab (position 2) requests industryId "3".
						init3(String.valueOf(clickedPosition+1));
						
					}

					// Loads the full expert list for one industry; rows whose name is empty are
					// dropped from both parallel lists.
					private void update_list(String id) {
						String url="http://203.0.113.10:8080/springQuartz/Member/getTypeExpert?industryId="+id;
						
						// A null error listener means a failed request is neither retried nor
						// reported, and the current list stays as it was.
						StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
							
							@Override
							public void onResponse(String response) {
								System.out.println(response+"-------8899");
								try {
									JSONObject jsonObject=new JSONObject(response);
									JSONArray jsonArray=jsonObject.getJSONArray("json");
									// getString throws JSONException when a key is missing, so one
									// incomplete row abandons the whole response before setlist
									// runs.
									name_array=new ArrayList<String>();
									list_person.clear();
									for(int i=0;i<jsonArray.length();i++){
										JSONObject expert=jsonArray.getJSONObject(i);
										Map<String, String> map=new HashMap<String, String>();
										map.put("headImg", expert.getString("headImg"));
										map.put("memberId", expert.getString("memberId"));
										if(!expert.getString("name").equals("")){
											name_array.add(expert.getString("name"));
											list_person.add(map);
										}
									}
									setlist();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							}
						}, null);
						
						requestQueue.add(stringRequest);
					}
				});
				
				
				// Only on the first render of tab 0 is it pre-selected, matching the industry "1"
				// loaded by onCreate.
				if(position==0){
					System.out.println("---"+position);
					if(first){
						first=false;
						holder.textView_trade.setBackgroundColor(Color.parseColor("#c9c9c9"));
						tv_selected=holder.textView_trade;
					}
				}
				
				
				
				
				
				return view;
			}

			class ViewHolder {
				TextView textView_trade;
			}

		}
		
		
		/**
		 * Adapter for the expert strip, reading list_top2 by position and reusing rows through the
		 * ViewHolder stored in the row's tag.
		 */
		class HorizontalListViewAdapter2 extends BaseAdapter{

			@Override
			public int getCount() {
				return list_top2.size();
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
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// convertView is null when the list has no recycled row to offer; then the row is
				// inflated once and its child views cached in the holder.
				if(convertView==null){
					holder=new ViewHolder();
					convertView= View.inflate(OnlineActivity.this, R.layout.horizontal_item2, null);
					holder.textView_name=(TextView) convertView.findViewById(R.id.textView_name);
					holder.ll_item=(LinearLayout) convertView.findViewById(R.id.ll_item);
					holder.imageView_image=(ImageView) convertView.findViewById(R.id. imageView_image);
					
					convertView.setTag(holder);
				}else {
					holder=(ViewHolder) convertView.getTag();
				}
				
				// optString stored an empty string for a missing image, so head_path is never null
				// here.
				String head_path=list_top2.get(position).get("headImg");
				
				if(!head_path.equals("")){
					// The URL is kept as the image view's tag before the load is requested.
					holder.imageView_image.setTag(head_path);
					
					if (holder.imageView_image.getTag() != null
							&& holder.imageView_image.getTag().equals(head_path)) {
						// R.drawable.anull is passed as both the default and the error image, so
						// it shows while loading and if loading fails.
						ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(holder.imageView_image, R.drawable.anull, R.drawable.anull);
						mImageLoader.get(head_path, mImageListener);
						
					
					}
				}
				holder.textView_name.setText(list_top2.get(position).get("name"));
				
				
				// Only the first item gets a left margin, set in pixels and chosen by item count:
				// 3 items give 30, 2 give 250 and 1 gives 400, pushing a shorter row further
				// right.
				if(position==0){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					if(list_top2.size()==3){
						params.setMargins(30, 0, 0, 0);	
					}
					if(list_top2.size()==2){
						params.setMargins(250, 0, 0, 0);
					}
					if(list_top2.size()==1){
						params.setMargins(400, 0, 0, 0);
					}
					holder.ll_item.setLayoutParams(params);	
					
				}
				
				// The row's position is kept as its tag and read back in the click listener.
				holder.ll_item.setTag(position);
				
				
				holder.ll_item.setOnClickListener(new View.OnClickListener() {
					
					Intent intent;
					@Override
					public void onClick(View v) {
						// Only name1, targetId, head2 and byId are set here; get_date or get_other
						// add the intro fields once the member is found.
						intent= new Intent(OnlineActivity.this,HeadActivity.class);
						intent.putExtra("name1", list_top2.get((Integer)v.getTag()).get("name"));
						intent.putExtra("targetId", list_top2.get((Integer)v.getTag()).get("memberId"));
						intent.putExtra("head2", list_top2.get((Integer)v.getTag()).get("headImg"));
						intent.putExtra("byId", myid);
						not_found = true;
						// The screen changes only when a lookup response finds this memberId; if
						// neither list has it, nothing is started.
						get_date(list_top2.get((Integer)v.getTag()).get("memberId"),intent);   //自动跳转
						
					}
				});
				
				
				
				return convertView;
			}

		/**
		 * Caches the three child views of one strip row so recycled rows skip findViewById.
		 */
		class ViewHolder {
			TextView textView_name;
			LinearLayout ll_item;
			ImageView imageView_image;
		}
			
		}
		
		/** 初始化Activity的一些用于网络连接的核心配置和类对象的分配*/
		private void init() {
			// One queue per activity, stopped in onDestroy.
			requestQueue=Volley.newRequestQueue(this);
			
			// The image loader sends its image requests through the same queue, so stopping the
			// queue also halts image loading.
			mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
			hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
			hListView2 = (HorizontalListView) findViewById(R.id.horizon_listview2);
			
			/*ListView的控件*/
			listView_online=(ListView) findViewById(R.id.ListView_online);
			
			search_view=(SearchView) findViewById(R.id.search_view);
			
			// Keeps the search field expanded instead of collapsing it to an icon.
			search_view.setIconifiedByDefault(false);
			
			search_view.setSubmitButtonEnabled(true);
			
			search_view.setQueryHint("查询(姓名)");
			search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextSubmit(String query) {
					// The list is emptied again by search's response, so a failed search keeps
					// name_array but leaves list_person empty.
					list_person.clear();
					search(query);
					return true;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Returning false leaves typing to the default handling; only a submit starts
					// a request.
					return false;
				}
			});
			
			
			
			
			
		}
		/**
		 * Bottom bar handler dispatched by view id; each of the four buttons starts its activity,
		 * and any other id does nothing.
		 */
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.bt_home:
				Intent intent_home = new Intent(OnlineActivity.this,
						HomePageActivity.class);
				startActivity(intent_home);
				// finish() removes this screen, so Back from the new screen does not return here.
				finish();
				break;
			case R.id.bt_ask:
				Intent intent = new Intent(OnlineActivity.this,
						AskBottomActivity.class);
				startActivity(intent);
				finish();
				break;
			case R.id.bt_publish:
				Intent intent_publish = new Intent(OnlineActivity.this,
						PublishActivity.class);
				startActivity(intent_publish);
				finish();
				break;
			case R.id.bt_me:
				Intent intent_me = new Intent(OnlineActivity.this,
						PersonalActivity.class);
				startActivity(intent_me);
				finish();
				break;

			default:
				break;
			}
		}
			
		

		
		/**
		 * 专家数据
		 */
		private List<SortModel> filledData(String[] names){
			// Pairs each name with the list_person entry at the same index to build SortModel
			// rows, then labels each row with the first letter of its pinyin.
			List<SortModel> mSortList = new ArrayList<SortModel>();
			
			for(int i=0; i<names.length; i++){
				SortModel sortModel = new SortModel();
				// names must not be longer than list_person, or get(i) throws
				// IndexOutOfBoundsException.
				sortModel.id=list_person.get(i).get("memberId");
				sortModel.head=list_person.get(i).get("headImg");
				sortModel.setName(names[i]);
				//汉字转换成拼音
				String pinyin = characterParser.getSpelling(names[i]);
				System.out.println(names[i]);
				System.out.println(pinyin+"----------888");
				// Takes the first pinyin character in upper case, for example "zhang" gives "Z".
				String sortString = pinyin.substring(0, 1).toUpperCase();
				
				// 正则表达式，判断首字母是否是英文字母
				if(sortString.matches("[A-Z]")){
					// Letters A to Z become the section letter; anything else, such as a digit, is
					// filed under "#".
					sortModel.setSortLetters(sortString.toUpperCase());
				}else{
					sortModel.setSortLetters("#");
				}
				
				mSortList.add(sortModel);
			}
			return mSortList;
			
		}
		/**
		 * Rebuilds the full list from name_array and list_person each time a response arrives,
		 * with a new adapter and sorted rows.
		 */
		private void setlist() {
			//实例化汉字转拼音类
			characterParser = CharacterParser.getInstance();
			
			pinyinComparator = new PinyinComparator();
			
			// filledData reads list_person by the same index as name_array. Each response empties
			// list_person as it starts a new name_array, and appends to both together only for
			// non-empty names.
			sourceDataList = filledData(name_array.toArray(new String[name_array.size()]));
			
            // 根据a-z进行排序源数据  
			Collections.sort(sourceDataList, pinyinComparator);
			
			
			// A new SortAdapter replaces the old one, so the list view shows exactly the latest
			// response.
			adapter=new SortAdapter(this, sourceDataList);
			listView_online.setAdapter(adapter);
			// Sizing runs after setAdapter because it reads the adapter back from the list view.
			setListViewHeightBasedOnChildren(listView_online);
		}

		/**
		 * 用来表示列表的高度
		 * @param listView
		 */
		private void setListViewHeightBasedOnChildren(ListView listView) {
			// 获取ListView对应的Adapter    
	        ListAdapter listAdapter = listView.getAdapter();    
	        // No adapter means nothing to measure, and the layout height is left unchanged.
	        if (listAdapter == null) {    
	            return;    
	        }    
	  
	        int totalHeight = 0;    
	        int len = listAdapter.getCount();  
	        
	        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目    
	        	// Each row is built fresh and measured with 0, 0, which is MeasureSpec
	        	// UNSPECIFIED, so the row reports its natural height.
	        	View listItem = listAdapter.getView(i, null, listView);    
	            // 计算子项View 的宽高    
	            listItem.measure(0, 0);      
	            // 统计所有子项的总高度    
	            totalHeight += listItem.getMeasuredHeight();       
	        }    
	  
	        ViewGroup.LayoutParams params = listView.getLayoutParams();    
	        // Adds one divider between each pair of rows, for example 3 rows of 100 px with a 2 px
	        // divider give 300 + 2 * 2 = 304 px.
	        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()-1));      
	        listView.setLayoutParams(params);    
	    }  

		/**
		 * Loads the industry list into list_top and shows the tabs; a failed request is retried
		 * through retry().
		 */
		private void initdate() {
			StringRequest stringRequest=new StringRequest(Request.Method.GET, ServerUrl.Online_type, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							System.out.println(response+"----type");
							list_top.clear();
							try {
								JSONObject jsonObject=new JSONObject(response);
								// The industries come under "industryList", not the "json" key
								// used by the expert endpoints.
								JSONArray jsonArray=jsonObject.getJSONArray("industryList");
								for(int i=0;i<jsonArray.length();i++){
								    JSONObject obj=jsonArray.getJSONObject(i);
								    Map<String,String> map=new HashMap<String, String>();
								    // getString throws for a missing key, and the empty catch then
								    // drops the response without showing tabs or logging.
								    map.put("iid",obj.getString("iid"));
								    map.put("iname",obj.getString("iname"));
								    list_top.add(map);
								}
								// Tabs are only built after the whole array parses.
								settop_list();
							} catch (JSONException e) {
							}
						}					
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							if (retry()) {
								initdate();
							}
						}
					});
			requestQueue.add(stringRequest);
					
		
		}

		
		//下面放置的list,这里是专家
		private void initdate2() {
			// The initial full list is fixed to industry "1", matching init3("1") and the default
			// tab selection.
			String url="http://203.0.113.10:8080/springQuartz/Member/getTypeExpert?industryId=1";
			
			StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					System.out.println(response+"下面列表");
					try {
						JSONObject jsonObject=new JSONObject(response);
						JSONArray jsonArray=jsonObject.getJSONArray("json");
						// name_array is replaced and list_person cleared together, so the two
						// lists start this response empty and stay paired.
						name_array=new ArrayList<String>();
						list_person.clear();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject expert=jsonArray.getJSONObject(i);
							// Rows with an empty name are skipped in both lists together, so the
							// pairing holds.
							if(!expert.getString("name").equals("")){
								name_array.add(expert.getString("name"));
								Map<String, String> map=new HashMap<String, String>();
								map.put("headImg", expert.getString("headImg"));
								map.put("memberId", expert.getString("memberId"));
								list_person.add(map);
							}
							
						}
						// Runs even when no rows were added, giving an empty list.
						setlist();
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (retry()) {
						initdate2();
					}
				}
			} );
			
			requestQueue.add(stringRequest);
		}

		//筛选专家(姓名)
		private void search(String name) {
			// Uri.encode escapes the query, so spaces or Chinese characters form a valid URL
			// parameter.
			String url=ServerUrl.Online+"?name="+Uri.encode(name);
			StringRequest stringRequest=new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					try {
						// The reply is read from the "json" array, the same key as the industry
						// expert lists.
						JSONArray jsonArray=new JSONObject(response).getJSONArray("json");
						name_array=new ArrayList<String>();
						list_person.clear();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject expert=jsonArray.getJSONObject(i);
							if(!expert.getString("name").equals("")){
								name_array.add(expert.getString("name"));
								Map<String, String> map=new HashMap<String, String>();
								map.put("headImg", expert.getString("headImg"));
								map.put("memberId", expert.getString("memberId"));
								list_person.add(map);
							}
						}
						// The result replaces the current list; with no error listener, a failed
						// search leaves the screen as it was.
						setlist();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, null);
			requestQueue.add(stringRequest);
		}

		//放置行业分类的list
		private void settop_list() {
			// A new adapter is made each time the industry list loads, and it reads list_top
			// directly.
			hListViewAdapter = new HorizontalListViewAdapter();
			hListView.setAdapter(hListViewAdapter);
		}
		
		/**
		 * Created in onCreate and set to null whenever it is dismissed, so each dismiss site
		 * checks for null first.
		 */
		private CustomProgressDialog progressDialog = null;
}
