/*
 * Shows the signed-in member's profile page and routes taps on its rows to other screens. onCreate
 * builds one Volley queue and image loader, wires the listeners and reads memberId from the
 * "login" preferences. Each onResume clears the cached profile and starts a chain of requests:
 * basic_load gives the name, then home_load looks for the member's own entry, then
 * loadHomeRecommend is tried, and the last step falls back to preferences stored under the member
 * id. Whichever step finds data fills the shared map and flags that the edit row later reads.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;
import com.welrato.utils.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.RoundBitmap;

/**
 * The listeners and response callbacks all run on the main thread, so the fields below are read
 * and written without locking.
 */
public class PersonalActivity extends Activity {
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	private SharePreferenceUtil mPreferenceUtil;
	private SharedPreferences preferences;
	private ImageView imageView_head;
	private TextView textView_name;
	RelativeLayout rl;
	/**
	 * Stays true until a response holds an entry whose memberId equals the signed-in member; it
	 * then selects which source the edit and header rows pass on.
	 */
	boolean need_save = true;
	/**
	 * Holds the member's profile fields as strings; it is a new empty map on every onResume, so
	 * values from an earlier visit are dropped.
	 */
	Map<String, String> map = null;
	TextView tv_one;
	/**
	 * Stays null until a load step has finished (record found or fallback shown); the edit row
	 * ignores taps while it is null.
	 */
	String click=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		rl=(RelativeLayout)this.findViewById(R.id.rl);
		// The static reference is set here and cleared in onDestroy only if it still points to
		// this instance, so an older instance being destroyed cannot clear a newer one.
		personalActivity = this;
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		// Listeners only read memberId when tapped, so they can be wired before init() reads it;
		// both run before onResume, which uses memberId in request URLs.
		init_Layout();
		init();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatchers so queued requests are not sent after the page is gone.
		requestQueue.stop();
		if (personalActivity == this) {
			personalActivity = null;
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Only the first event of a back press opens the dialog; repeat events from a held key go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {   
			
			AlertDialog.Builder builder = new AlertDialog.Builder(PersonalActivity.this);
			
			builder.setTitle("退出应用").setMessage("是否确定退出本应用")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					
					System.out.println(55);
					finish();
				}
			})
			.setNegativeButton("取消", null)
			.create().show();
			
			// Consuming the key keeps the activity open until the user confirms; cancelling just
			// closes the dialog.
			return true;
		} else
			{
				return super.onKeyDown(keyCode, event);
			}
	}


	private void init_Layout() {
		LinearLayout my_help=(LinearLayout)this.findViewById(R.id.my_help);
		my_help.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(PersonalActivity.this,my_help.class);
				startActivity(intent);
				
			}
		});
		// The header row picks its extras by need_save: with a found record it passes headImg and
		// headIntro from map, otherwise an empty need_save extra and no profile fields.
		this.rl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(111);
				if(!need_save){
					Intent intent=new Intent(PersonalActivity.this,PersonalInformationActivity.class);
					intent.putExtra("need_save", "need_save");
					intent.putExtra("isFrist", getIntent().getBooleanExtra("isFrist", false));
					// map.get returns null if the key was never filled, so the extra can be null.
					intent.putExtra("headImg",map.get("headImg")
							);
					intent.putExtra("headIntro",map.get("headIntro")
							);
					startActivity(intent);
				}else{
					Intent intent=new Intent(PersonalActivity.this,PersonalInformationActivity.class);
					intent.putExtra("need_save", "");
					intent.putExtra("isFrist", getIntent().getBooleanExtra("isFrist", false));
					startActivity(intent);
				}
			}
		});
		// 编辑迷拍
		LinearLayout layout_edit = (LinearLayout) findViewById(R.id.LinearLayout_edit);
		layout_edit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps before any load step has finished do nothing.
				if(click!=null){
					// Server data case: the fields come from map, and memberId serves as both byId
					// and targetId.
					if(!need_save){
						Intent intent = new Intent(PersonalActivity.this,Editor_mp.class);
						intent.putExtra("introContent",map.get("personality")
								);
						intent.putExtra("introTitle",map.get("introTitle")
								);
						intent.putExtra("head",map.get("busImg")
								);
						intent.putExtra("headIntro",map.get("headIntro")
								);
						intent.putExtra("introContent2",map.get("introContent")
								);
						intent.putExtra("byId",memberId);
						intent.putExtra("name1",map.get("name"));
						intent.putExtra("targetId",memberId);
						intent.putExtra("head2",map.get("headImg"));
						startActivity(intent);
					}else{
						//进入一个编辑迷拍的页面  Editor_mp
						System.out.println("111");
						Intent intent = new Intent(PersonalActivity.this,Editor_mp.class);
						// No server record, so values saved locally in a preferences file named
						// after the member id are used, each defaulting to an empty string.
						SharedPreferences prefs=PersonalActivity.this.getSharedPreferences(memberId, MODE_PRIVATE);
						intent.putExtra("introContent",prefs.getString("mp_txt1", "")
								);
						intent.putExtra("introTitle",prefs.getString("tj_txt1", "")
								);
						intent.putExtra("head",prefs.getString("mp_pic", "")
								);
						intent.putExtra("headIntro",prefs.getString("headIntro", "")
								);
						intent.putExtra("introContent2",prefs.getString("tj_txt2", "")
								);
						intent.putExtra("byId",memberId);
						intent.putExtra("name1",prefs.getString("name", ""));
						intent.putExtra("targetId",memberId);
						intent.putExtra("head2",prefs.getString("head_path", ""));
						// Only this branch sets need_save on the intent.
						intent.putExtra("need_save","need_save");
						startActivity(intent);
					}

				}

			}
		});

		// 咨询详情
		LinearLayout layout_edit2 = (LinearLayout) findViewById(R.id.layout_edit2);
		layout_edit2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						consultation.class);
				startActivity(intent);

			}
		});
		// 身份认证
		LinearLayout layout_identification = (LinearLayout) findViewById(R.id.LinearLayout_identification);
		layout_identification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalActivity.this,
						IdentificationActivity.class));
			}
		});

		// 名片夹
		LinearLayout layout_card = (LinearLayout) findViewById(R.id.LinearLayout_card);
		layout_card.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the same screen as the header row's branch with no server record: empty
				// need_save and the isFrist flag of the intent that started this page.
				startActivity(new Intent(PersonalActivity.this,
						PersonalInformationActivity.class).putExtra("need_save", "").putExtra("isFrist", getIntent().getBooleanExtra("isFrist", false)));
			}
		});

		// 动态
		LinearLayout layout_dynamic = (LinearLayout) findViewById(R.id.LinearLayout_Dynamic);
		layout_dynamic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalActivity.this,
						DynamicActivity.class));
			}
		});

		// 设置
		LinearLayout layout_set = (LinearLayout) findViewById(R.id.LinearLayout_set);
		layout_set.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalActivity.this,
						SetUpActivity.class));
			}
		});
		// 资金管理
		LinearLayout layout_cash = (LinearLayout) findViewById(R.id.LinearLayout_money);
		layout_cash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PersonalActivity.this,
						MoneyActivity.class);
				// name and head_path stay null until the load steps fill them, so early taps pass
				// null extras.
				intent.putExtra("name", name);
				intent.putExtra("head", head_path);
				startActivity(intent);
			}
		});
	}

	/**
	 * 有没有申请成功过
	 */
	protected void check() {
		String url = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId="
				+ memberId;
		// Asks the server whether the member already applied: when info equals the "empty" literal
		// the identification screen opens, otherwise a toast says the application is awaiting
		// review. A body that is not JSON is only logged.
		StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						
						try {
							JSONObject json = new JSONObject(response);
							if (json.optString("info").equals("获取为空")) {
								System.out.println("获取为空");
								// 如果可以申请，进入申请身份认证页面
								startActivity(new Intent(PersonalActivity.this,
										IdentificationActivity.class));

							} else {
								Toast.makeText(PersonalActivity.this, "已在申请列表中，请耐心等候审核",
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		requestQueue.add(stringRequest);
	}
	String name;
	String head_path;
	/**
	 * Counts failed home_load attempts; reset in onResume so every visit gets its own retries.
	 */
	int tries;
	@Override
	protected void onResume() {
		super.onResume();
		// Resetting need_save and click here means the edit row waits for this visit's data
		// instead of using the last visit's.
		map=new HashMap<String, String>();need_save=true;
		click=null;
		tries=0;
		initdate2();
		initdate3();
	}
	private void initdate3() {
		
		
	}
	private void initdate2() {
		
		// memberId is appended as a raw query value; an empty id still sends the request.
		String url= ServerUrl.basic_load+"?memberId="+memberId;
		
		final StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println("888-------------");
						System.out.println(response);
						try {
							JSONObject json = new JSONObject(response);
							// Name is shown only when info matches the success literal; otherwise
							// the view keeps its previous text.
							if(json.optString("info").equals("加载完毕")){
								textView_name.setText(json.optString("name"));
								map.put("name", json.optString("name"));
								name = json.optString("name");
							}
							// The next step runs whenever the body parses as JSON, whatever info
							// said; a parse failure ends the chain here.
							initdate();
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						System.out.println("132");
					}
				});
		requestQueue.add(stringRequest);
	
		
	}

	/**
	 * 这个是往服务端上传数据
	 */
	protected void add_date1() {
		// Sends a form POST to basic_update with fixed default values, keeping only memberId from
		// the member; the reply is just logged.
		StringRequest stringRequest = new StringRequest(Method.POST,
				ServerUrl.basic_update, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
					}

				}, null) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {

				// A local map that shadows the profile field, so building the form does not touch
				// the cached profile.
				Map<String, String> map = new HashMap<String, String>();
				
				map.put("name", "");
				map.put("sex", "男");
				map.put("industryId", 1 + "");
				map.put("professionId", 1 + "");
				map.put("pro", "");
				map.put("city", "");
				map.put("phone", "");
				map.put("qq", "");
				map.put("mailbox", "");
				map.put("headIntro", "");
				map.put("memberId", memberId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Looks for the member's own entry in the home list; on a match it fills map, sets both flags,
	 * shows headIntro and starts the avatar load.
	 */
	private void initdate(){
		String url= ServerUrl.home_load+"?myId="+memberId;
		
		final StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
						JSONObject jsonobject=new JSONObject(response);
	                       JSONArray json =jsonobject.getJSONArray("json");
							// Every entry is scanned, so if more than one matches memberId the
							// last one's values remain.
							for (int i = 0; i < json.length(); i++) {
								JSONObject object2 = json.getJSONObject(i);
								// getString throws if an entry has no memberId, which abandons the
								// whole list and skips the get_other fallback.
								String id=object2.getString("memberId");
								if(id.equals(memberId)){
									System.out.println(object2.toString()+"---object2");
									map.put("mesCharge", object2.optString("mesCharge"));
									map.put("introContent", object2.optString("introContent"));
									map.put("headIntro", object2.optString("headIntro"));
									map.put("personality", object2.optString("personality"));
									map.put("headImg", object2.optString("headImg"));
									map.put("introTitle", object2.optString("introTitle"));
									map.put("busImg", object2.optString("busImg"));
									need_save=false;
									click="ok";
									tv_one.setText(object2.optString("headIntro"));
									
									// head_path is kept in a field so the money row can pass it
									// on.
									head_path=object2.getString("headImg");
									if(!head_path.equals("")){
										// The URL is stored as the view's tag and the bitmap is
										// requested with both sides capped at 300 pixels;
										// empty_photo is given as the placeholder and error image.
										imageView_head.setTag(head_path);
										ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(imageView_head, R.drawable.empty_photo, R.drawable.empty_photo);
										mImageLoader.get(head_path, mImageListener,300, 300);
							        }
								}
							}
							
							// Without a matching entry the recommend list is tried next.
							if(need_save){
								//获取别的人
								//还是没有自己的数据
								get_other();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						//如果失败，重新发送请求（最多3次）
						if(isFinishing()){
							return;
						}
						// Pre-increment gives three attempts in all: failures one and two raise
						// tries to 1 and 2 and resend; the third makes it 3, which fails the test,
						// so the toast shows.
						if(++tries<3){
							initdate();
						}else{
							Toast.makeText(PersonalActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
		requestQueue.add(stringRequest);
		
	}
	
	/**
	 * Same matching as initdate, against the recommend list; if that also lacks the member,
	 * locally saved header values are used.
	 */
	protected void get_other() {
		String url="http://203.0.113.10:8080/springQuartz/Member/loadHomeRecommend?myId="
				+memberId;
		final StringRequest stringRequest = new StringRequest(Method.GET, url,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonobject=new JSONObject(response);
		                    JSONArray json =jsonobject.getJSONArray("json");
							for (int i = 0; i < json.length(); i++) {
								JSONObject object2 = json.getJSONObject(i);
								String id=object2.getString("memberId");
								if(id.equals(memberId)){
									map.put("mesCharge", object2.optString("mesCharge"));
									map.put("introContent", object2.optString("introContent"));
									map.put("headIntro", object2.optString("headIntro"));
									map.put("personality", object2.optString("personality"));
									map.put("headImg", object2.optString("headImg"));
									map.put("introTitle", object2.optString("introTitle"));
									map.put("busImg", object2.optString("busImg"));
									need_save=false;
									click="ok";
									tv_one.setText(object2.optString("headIntro"));
									
									head_path=object2.getString("headImg");
									if(!head_path.equals("")){
										imageView_head.setTag(head_path);
										ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(imageView_head, R.drawable.empty_photo, R.drawable.empty_photo);
										mImageLoader.get(head_path, mImageListener,300, 300);
							        }
								}
							}
							
							// Setting click here lets the edit row open with preference values
							// even though no server record exists.
							if(need_save){
								//没有其他数据，显示空数据
								click="ok";
								//没有头像，没有head_path;   需要从sharedpreperence中获取
								SharedPreferences prefs=PersonalActivity.this.getSharedPreferences(memberId, MODE_PRIVATE);
								tv_one.setText(prefs.getString("top_word", ""));
								
								// This local variable shadows the field, so the field keeps its
								// earlier value and the money row gets that value.
								String head_path = prefs.getString("top_head", "");
								textView_name.setText(prefs.getString("top_name", ""));
								if(!head_path.equals("")){
									// decodeFile returns null when the path is missing or not an
									// image, so the view then keeps its current drawable.
									Bitmap bitmap = BitmapFactory.decodeFile(head_path);
									if(bitmap!=null){
										Bitmap round_bitmap = RoundBitmap.toRoundBitmap(bitmap);
										imageView_head.setImageBitmap(round_bitmap);
									}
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
	 * Points at the live instance from onCreate until onDestroy, letting other code reach the open
	 * page.
	 */
	public static PersonalActivity personalActivity;

	private void init() {
		imageView_head = (ImageView) this.findViewById(R.id.imageView_head);
		textView_name = (TextView) this.findViewById(R.id.textView_name);
		preferences = getSharedPreferences("login", Activity.MODE_PRIVATE);
		// An empty string here when no one has saved a login; request URLs then carry an empty
		// memberId.
		memberId = preferences.getString("memberId", "");
		tv_one=(TextView)this.findViewById(R.id.tv_one);
	}

	String memberId = null;

	/**
	 * Dispatches taps by view id; unmatched ids fall through to default and do nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			Intent intent = new Intent(this, PersonalInformationActivity.class);
			// Always false here, unlike the rows that copy isFrist from this page's intent.
			intent.putExtra("isFrist", false);
			startActivity(intent);

			break;
		case R.id.LinearLayout_expert:
			startActivity(new Intent(this, ExpertIdentificationActivity.class));
			break;
		case R.id.bt_home:
			startActivity(new Intent(this, HomePageActivity.class));
			// The bottom tab buttons finish this page after starting the target, so it leaves the
			// back stack; the first two cases keep it open.
			finish();
			break;
		case R.id.bt_ask:
			startActivity(new Intent(this, AskBottomActivity.class));
			finish();
			break;
		case R.id.bt_online:// 在线课程
			startActivity(new Intent(this, OnlineActivity.class));
			finish();
			break;
		case R.id.bt_publish:// 发布
			startActivity(new Intent(this, PublishActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
