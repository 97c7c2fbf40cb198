/*
 * Shows the logged-in member's unanswered messages and the data files linked to them in one
 * ListView, with two tab labels to switch between them. Each tab click clears the shared list and
 * sends a Volley request. Its response handler refills the list only if the num field still names
 * that tab. It then installs the matching adapter (Myadapter or Myadapter2) and drops the other.
 * Message rows open a reply dialog that posts through send_msg, and data rows can also download
 * their file on a worker thread, save it under external storage and record its local path in the
 * download preferences. The queue created in init serves every request and is stopped in
 * onDestroy.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

public class MyAskActivity extends Activity {
	/**
	 * Rows shared by both tabs and both adapters; each reload clears it, so whichever adapter is
	 * attached reads what the current tab's response put here.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	ListView lv_list;
	private ProgressDialog pdialog;
	TextView tv_ly, tv_zl;
	/**
	 * After a load only one of these two is non-null: set_list drops myadapter2 and the data tab
	 * drops myadapter, which is how initdate decides between building an adapter and just
	 * notifying the existing one.
	 */
	Myadapter myadapter = null;
	Myadapter2 myadapter2 = null;
	SharedPreferences preferences;
	SharedPreferences preferences_save;
	SharedPreferences.Editor editor;
	String memberId;
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	/**
	 * EditText of the most recently opened reply dialog; send_msg reads its text when Volley
	 * builds the request body, not when the button is pressed.
	 */
	EditText et_txt;
	/**
	 * Selected tab, 1 for messages and 2 for data; both response handlers compare against it so a
	 * late response for the other tab does not refill the list.
	 */
	int num = 1;
	TextView view_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ask);
		// Separate preferences store that save_file fills with remote path to local file path
		// entries.
		preferences_save = getSharedPreferences("download", MODE_PRIVATE);
		editor = preferences_save.edit();
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue's dispatcher threads; the queue exists because onCreate always runs
		// init.
		requestQueue.stop();
	}

	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Empty string when no login has been stored, and that empty value is then sent as
		// targetId.
		memberId = preferences.getString("memberId", "");

		tv_ly = (TextView) findViewById(R.id.tv_ly);
		tv_zl = (TextView) findViewById(R.id.tv_zl);
		lv_list = (ListView) findViewById(R.id.lv_list);
		view_null = (TextView) findViewById(R.id.tv_null);
		// The ListView shows this view whenever its adapter reports zero rows, which includes the
		// time between a tab click and its response.
		lv_list.setEmptyView(view_null);

		initdate();

		tv_ly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching num before loading makes any data-tab response still in flight skip
				// its parsing.
				num = 1;
				System.out.println(1);
				view_null.setText("暂无留言");
				lv_list.setEmptyView(view_null);
				initdate();
			}
		});
		tv_zl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				num = 2;
				System.out.println(2);
				view_null.setText("暂无资料");
				lv_list.setEmptyView(view_null);
				initdate2();
			}
		});
	}

	/**
	 * Loads the data tab: POSTs targetId through getParams and, on success, builds rows holding
	 * dataInfo, memberId, name and headImg.
	 */
	protected void initdate2() {
		list.clear();
		// Notifying right after the clear makes the visible list empty at once instead of keeping
		// the previous tab's rows until the response arrives.
		if (lv_list.getAdapter() != null) {
			((BaseAdapter) lv_list.getAdapter()).notifyDataSetChanged();
		}
		String path = "http://203.0.113.10:8080/springQuartz/Member/loadData";
		StringRequest request = new StringRequest(Request.Method.POST, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						// ignore responses that arrive after switching tabs
						if (num == 2) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONArray jsonArray = jsonObject
										.getJSONArray("json");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									Map<String, String> map = new HashMap<String, String>();
									map.put("dataInfo",
											jsonObject2.getString("dataInfo"));
									map.put("memberId",
											jsonObject2.getString("memberId"));
									map.put("name",
											jsonObject2.getString("name"));
									map.put("headImg",
											jsonObject2.getString("headImg"));
									list.add(map);
								}
								// A fresh data adapter is attached each time, and myadapter is
								// dropped so the next message-tab load goes through set_list and
								// attaches a new adapter.
								myadapter2 = new Myadapter2();
								lv_list.setAdapter(myadapter2);
								myadapter=null;
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("targetId", memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Loads the message tab with a GET that carries targetId in the query string.
	 */
	private void initdate() {
		list.clear();
		if (lv_list.getAdapter() != null) {
			((BaseAdapter) lv_list.getAdapter()).notifyDataSetChanged();
		}
		System.out.println(888);
		String path = ServerUrl.ly_load + "?targetId=" + memberId;
		StringRequest request = new StringRequest(Request.Method.GET, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						if (num == 1) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONArray jsonArray = jsonObject
										.getJSONArray("json");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray
											.getJSONObject(i);
									// only messages that have not been replied to yet
									if (jsonObject2.getString("replay").equals(
											"0")) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("content",
												jsonObject2
														.getString("content"));
										map.put("name",
												jsonObject2.getString("name"));
										map.put("headImg", jsonObject2
												.getString("headImg"));
										map.put("mesTime", jsonObject2.getString("mesTime"));
										map.put("targetId", jsonObject2.getString("targetId"));
										map.put("id", jsonObject2.getString("id"));
										map.put("memberId", jsonObject2.getString("memberId"));
										list.add(map);
									}
								}
								// On the first load, or after the data tab dropped it, myadapter
								// is null and set_list attaches a new adapter; otherwise the
								// attached one is notified because list was refilled in place.
								if (myadapter == null) {
									set_list();
								} else {
									myadapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, null);
		requestQueue.add(request);
	}

	/**
	 * Attaches a new message adapter and drops the data adapter, mirroring what initdate2 does the
	 * other way round.
	 */
	protected void set_list() {
		myadapter = new Myadapter();
		lv_list.setAdapter(myadapter);
		myadapter2=null;
	}

	/**
	 * Message-row adapter: each row shows name, time, content and avatar plus a reply button, all
	 * read from list by position.
	 */
	class Myadapter extends BaseAdapter {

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
			ViewHolder viewHolder = null;
			// A row is inflated only when the ListView has no view to reuse; reused views carry
			// their holder in the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyAskActivity.this,
						R.layout.comment_item, null);
				viewHolder.imageView_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				viewHolder.textView_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.textView_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewHolder.textView_content = (TextView) convertView
						.findViewById(R.id.tv_content);
				viewHolder.bt_hf = (Button) convertView
						.findViewById(R.id.bt_hf);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The listener is set again on every bind because a recycled row would otherwise keep
			// the one bound to its previous position.
			viewHolder.bt_hf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(555);
					AlertDialog.Builder alBuilder = new AlertDialog.Builder(
							MyAskActivity.this);
					View view = View.inflate(MyAskActivity.this,
							R.layout.hf_item, null);
					et_txt = (EditText) view.findViewById(R.id.et_txt);
					alBuilder.setView(view);
					alBuilder.setPositiveButton("回复",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Only an empty text is rejected; whitespace-only replies
									// pass.
									if (et_txt.getText().toString().equals("")) {
										Toast.makeText(MyAskActivity.this,
												"回复不能为空", Toast.LENGTH_SHORT)
												.show();
									} else {
										System.out.println(11);
										// Example: a row with id "17", targetId "a" and memberId
										// "b" leads to send_msg("17", "a", "b"), which posts
										// memberId=a, replayId=17 and targetId=b.
										String rid = list.get(position).get("id");
										String targetId = list.get(position).get("targetId");
										String memberId = list.get(position).get("memberId");
										System.out.println(targetId);
										send_msg(rid,targetId,memberId);
									}
								}
							});
					alBuilder.setNegativeButton("取消", null);
					alBuilder.create().show();
				}
			});
			// Every row built by initdate holds these keys with non-null values from getString, so
			// toString has a value to call on.
			viewHolder.textView_name.setText(list.get(position).get("name")
					.toString());
			viewHolder.textView_time.setText(list.get(position)
					.get("mesTime").toString());
			viewHolder.textView_content.setText(list.get(position)
					.get("content").toString());
			String path = list.get(position).get("headImg").toString();
			viewHolder.imageView_head.setTag(path);
			if (viewHolder.imageView_head.getTag() != null
					&& viewHolder.imageView_head.getTag().equals(path)) {
				ImageLoader.ImageListener mImageListener = ImageListenerFactory
						.getImageListener(viewHolder.imageView_head,
								R.drawable.icon, R.drawable.icon);
				// Volley's ImageLoader answers from MyImageCache or fetches the URL, reporting to
				// a listener built with icon as both default and error image.
				mImageLoader.get(path, mImageListener);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView imageView_head;
			Button bt_hf;
			TextView textView_name, textView_time, textView_content;
		}
	}
	/**
	 * Posts a reply, mapping the arguments to the server's memberId, replayId and targetId fields
	 * with an empty title; the response is only printed.
	 */
	private void send_msg(final String rid, final String targetId, final String ownerId) {
		String path = "http://203.0.113.10:8080/springQuartz/Member/addReplay";
		StringRequest request = new StringRequest(Request.Method.POST, path, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);				
			}
		}, null){
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> map=new HashMap<String, String>();
				map.put("memberId", targetId);
				map.put("replayId", rid);
				map.put("title", "");
				map.put("targetId", ownerId);
				// Evaluated when Volley builds the body, so it uses whichever dialog last assigned
				// et_txt.
				map.put("content", et_txt.getText().toString());
				return map;
			}
		};
		
		requestQueue.add(request);
	}

	/**
	 * GETs the expertProfit endpoint for ownerId and only prints the response.
	 */
	protected void add_money(final String ownerId) {
		String url = "http://203.0.113.10:8080/springQuartz/Charge/expertProfit?targetId="+ownerId;
		StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response);
			}
		}, null);
		requestQueue.add(request);
	}

	/**
	 * Data-file adapter: each row shows owner name, avatar and file name, with a look button that
	 * opens a reply dialog and a download button.
	 */
	class Myadapter2 extends BaseAdapter {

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
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(MyAskActivity.this,
						R.layout.dowload_item, null);
				viewHolder.iv_head = (ImageView) convertView
						.findViewById(R.id.iv_head);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.bt_look = (Button) convertView
						.findViewById(R.id.bt_look);
				viewHolder.bt_download = (Button) convertView
						.findViewById(R.id.bt_dowload);
				viewHolder.tv_file = (TextView) convertView
						.findViewById(R.id.tv_file);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_name.setText(list.get(position).get("name"));
			String head_path=(list.get(position).get("headImg")).toString();
			// An empty headImg skips the avatar request for this row.
			if (!head_path.equals("")) {
				viewHolder.iv_head.setTag(head_path);
				if (viewHolder.iv_head.getTag()!=null&&viewHolder.iv_head.getTag().equals(head_path)) {
					ImageLoader.ImageListener mImageListener = ImageListenerFactory
							.getImageListener(viewHolder.iv_head,
									R.drawable.anull, R.drawable.anull);
					// The 300 by 300 limits make Volley decode the avatar scaled down to fit those
					// bounds.
					mImageLoader.get(head_path, mImageListener, 300, 300);
				}
			}
			viewHolder.bt_look.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(11);
					AlertDialog.Builder alBuilder = new AlertDialog.Builder(
							MyAskActivity.this);
					View view = View.inflate(MyAskActivity.this,
							R.layout.hf_item, null);
					et_txt = (EditText) view.findViewById(R.id.et_txt);
					alBuilder.setView(view);
					alBuilder.setPositiveButton("回复",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (et_txt.getText().toString().equals("")) {
										Toast.makeText(MyAskActivity.this,
												"回复不能为空", Toast.LENGTH_SHORT)
												.show();
									} else {
										System.out.println(11);
										// Here the reply carries an empty replayId; memberId is
										// the activity's logged-in member, so send_msg posts
										// memberId as the logged-in id and targetId as this row's
										// member.
										String targetId = list.get(position).get("memberId");
										System.out.println(memberId);
										send_msg("",memberId,targetId);
									}
								}
							});
					alBuilder.setNegativeButton("取消", null);
					alBuilder.create().show();
				}
			});
			final String path = list.get(position).get("dataInfo");
			// Example: dataInfo "x/member/report_v2.pdf" gives the index of "member"; adding 7
			// skips the word and the following separator, leaving "report_v2.pdf". Without
			// "member" indexOf is -1 and the name starts at index 6.
			String fileName = path
					.substring(path.indexOf("member") + 7);
			viewHolder.tv_file.setText(fileName);
			// The look button rides in the download button's tag so the click handler can pass it
			// to download.
			viewHolder.bt_download.setTag(viewHolder.bt_look);
			viewHolder.bt_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					System.out.println(555);
					 // The last 8 characters become the saved file's suffix:
					 // "x/member/report_v2.pdf" yields "t_v2.pdf" and the file "winst_v2.pdf". A
					 // path shorter than 8 characters makes substring throw.
					 String type = path.substring(path.length() - 8);
					 System.out.println(type);
					// pdialog stays open until download's finally block dismisses it.
					pdialog = ProgressDialog.show(MyAskActivity.this,
							"文件下载", "正在下载...");
					Button button=(Button) v.getTag();
					download(path, type , position , button);
				}
			});
			return convertView;
		}

		/**
		 * The transfer runs on a new thread because Android does not allow network I/O on the main
		 * thread.
		 */
		protected void download( final String path,final  String type,final  int position,final Button button) {
			 new Thread(new Runnable() {
					
					@Override
					public void run() {
						HttpURLConnection connection = null;
						InputStream is = null;
						FileOutputStream os = null;
						boolean saved = false;
						try {
							URL url=new URL(path);
							connection=(HttpURLConnection) url.openConnection();
							int code=connection.getResponseCode();
							System.out.println(code+"--------------");
							// Only status 200 writes a file; any other code leaves saved false, so
							// the failure toast appears.
							if (code == 200) {
								System.out.println(555);
		                	    is = connection.getInputStream();
		                	    System.out.println(Environment.getExternalStorageDirectory().getAbsolutePath());
		                        // Folder under the external storage root, created along with
		                        // missing parents on the first download.
		                        File destDir = new File(Environment.getExternalStorageDirectory(),"wins_upload/download");
		                        if(!destDir.exists()){
		                            destDir.mkdirs();
		                        }
		                        System.out.println(destDir.exists());
		                        // Every download lands in the same folder named "wins" plus the
		                        // suffix, so two paths ending in the same 8 characters map to the
		                        // same file.
		                        File file = new File(destDir,"wins"+type);
		                        os = new FileOutputStream(file);
		                        byte[] b = new byte[1024*5];
		                        int l;
		                        while((l = is.read(b))!=-1){
		                            os.write(b,0,l);
		                            os.flush();
		                        }
		                        // The stream is closed before save_file so the file is complete
		                        // when its path is recorded.
		                        os.close();
		                        save_file(file,position,button);
		                        // saved turns true only after save_file returns, so an exception
		                        // there also leads to the failure toast.
		                        saved = true;
		                    }
						} catch (Exception e) {
							
							e.printStackTrace();
						} finally {
							try {
								if (os != null) os.close();
								if (is != null) is.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (connection != null) connection.disconnect();
							// Runs after both success and failure so the progress dialog closes
							// either way.
							pdialog.dismiss();
							if (!saved) {
								// Toasts have to be shown from the UI thread, hence runOnUiThread.
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(MyAskActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
						
					}

					// remembers the local copy of the downloaded file, keyed by its remote path
					private void save_file(final File file,final int position,final Button button) {
						
						// commit writes synchronously, which this worker thread can afford; the
						// row is looked up by position at completion time.
						editor.putString(list.get(position).get("dataInfo"), file.getAbsolutePath()).commit();
						System.out.println(55);
						// View changes must happen on the UI thread.
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								button.setVisibility(View.VISIBLE);
								button.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										System.out.println("55");
									}
								});
							}
						});
					}
				}).start();
		}

		class ViewHolder {
			ImageView iv_head;
			TextView tv_name, tv_file;
			Button bt_download, bt_look;
		}
	}
	/**
	 * Labels a millisecond timestamp relative to the start of the current day: today shows time
	 * only, the previous day and the one before get prefixes, older times show month and day too.
	 */
	public String displayTime(long time) {
		SimpleDateFormat mh = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm:ss");

		long curTime = System.currentTimeMillis();
		// Subtracting the remainder of 86,400,000 ms gives the most recent midnight in UTC, while
		// the formatters print in the device's default zone.
		long currentDate = curTime - curTime % (1000 * 3600 * 24);
		long seconds = (currentDate - time) / 1000;

		String temp = "";
		// Example: a time one hour before that midnight gives 3600 seconds and the first prefix;
		// 30 hours before gives 108000, which falls in the second range; beyond 172800 the full
		// date format is used.
		if (seconds <= 0) {
			temp = hm.format(time);
		} else {
			if (seconds > 0 && seconds <= 24 * 3600) {
				temp = "昨天" + hm.format(time);
			} else if (seconds > 24 * 3600 && seconds <= 48 * 3600) {
				temp = "前天" + hm.format(time);
			} else {
				temp = mh.format(time);
			}
		}
		return temp;
	}
}
