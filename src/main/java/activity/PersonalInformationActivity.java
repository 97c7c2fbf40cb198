/*
 * Shows and edits one member's profile: basic info, company details, introduction text, four
 * charge rates, a round head image and a card image. onCreate calls init_view first, which builds
 * the shared Volley queue and image loader and reads memberId from the "login" preferences. It
 * then starts several loads (init_information, init_information2, init_pic, init_money). Their
 * callbacks fill the fields and, when the server reports no record, post default rows. Photos come
 * from the camera or gallery through onActivityResult, are resized to a file and kept in
 * image_path or middle_path. Saving is a chain of requests, each started by the previous response:
 * saveInformation, then savecom, then save_money, then save_card, which uploads any new images or
 * finishes the screen.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.welrato.PushApplication;
import com.welrato.R;
import com.welrato.bean.User;
import com.welrato.dao.UserDB;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;
import com.welrato.utils.PicUtil;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.SendMsgAsyncTask;
import com.welrato.utils.SharePreferenceUtil;
import com.welrato.utils.UploadFileTask;

import config.BasicInformation;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.ImageUtil;
import util.MyImageListenerFactory;
import util.RoundBitmap;

public class PersonalInformationActivity extends Activity {
	private Spinner spinner_province, spinner_city, spinner_year, spinner_month;
	private SharedPreferences preferences;
	private String memberId;
	private RequestQueue requestQueue;
	private TextView textView_direction, textView_region, textView_sex,
			textView_trade;
	private EditText editText_phone, editText_qq, editText_email, eText_msg,
			eText_data, eText_audio, eText_video,editText_nickname;
	private String IMAGE_UNSPECIFIED = "image/*";
	/*
	 * EditText_manage 擅长项目 EditText_introduce 个性描述 et_comname 公司名称 et_comwork
	 * 公司职位 et_comaddress 公司地址
	 */
	private EditText EditText_introduce, EditText_manage;
	EditText et_comname, et_comwork, et_comaddress, et_introContent,
			et_introTitle;
	/**
	 * Request codes for startActivityForResult: PHOTO_ZOOM (0) marks a gallery pick handled by
	 * doPhoto, and TAKE_PHOTO (1) marks a camera capture read back from outputFileUri.
	 */
	private int PHOTO_ZOOM = 0;
	private int TAKE_PHOTO = 1;
	private Uri photoUri, outputFileUri;
	/**
	 * Filled by init_array from the server's industry and profession lists, in server order, and
	 * shown as the choices in the trade and direction dialogs. They stay null until a basic-load
	 * response has been parsed.
	 */
	private String[] trade = null, direction = null;
	/**
	 * Map each displayed industry or profession name to its server id, so saveInformation can send
	 * ids while the screen shows names.
	 */
	private HashMap<String, String> map_trade = null, map_direction = null;
	/**
	 * Selects which image a camera or gallery result replaces: 1 is the head image and 2 is the
	 * card image. It is set in the click handler before the dialog opens and is written to the
	 * saved instance state, because the activity can be recreated while the camera is open.
	 */
	public static int pic_num;
	private String[] record = { "初中", "高中", "大专", "大本", "硕士", "博士" };
	private SendMsgAsyncTask task;
	private UserDB mUserDB;
	private Gson mGson;
	private ImageView imageView_head, imageView_middle;
	/**
	 * Path of the resized card image, or null when none was chosen in this session. save_card uses
	 * null to skip the card upload.
	 */
	String middle_path = null;
	/**
	 * image_path is the resized head image file (null means no new head). pro and city hold the
	 * province and city taken from the server's area text or from the region dialog, and
	 * saveInformation sends them.
	 */
	private String image_path = null, pro = null, city = null;
	EditText et_oneword;
	/**
	 * Static, so it outlives this instance. init_view sets it from the "isFrist" extra, and
	 * save_card clears it after sending the user to HomePageActivity the first time.
	 */
	public static boolean isFrist=true;
	/**
	 * Starts true and is set to false by init_pic when the server returns a home record for this
	 * member. While it is true, save_share writes head data to preferences and init_pic falls back
	 * to those preferences.
	 */
	boolean need_save=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personalinformation);
		// Must run before anything else here: it creates requestQueue, mImageLoader and memberId,
		// which every later load and listener uses.
		init_view();
		// Restores the camera output file and target image so a TAKE_PHOTO result delivered to a
		// recreated activity can still find the file and the view.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
			pic_num = savedInstanceState.getInt("pic_num");
		}
		//获取bundle对象
		bundle=getIntent().getExtras();
		
		// The "need_save" marker means the caller passed headIntro and headImg extras. Without it,
		// the values come from the preferences file named after memberId.
		String a=bundle.getString("need_save","");
		if(a.equals("need_save")){
			et_oneword.setText(bundle.getString("headIntro",""));
			
			String head_path=bundle.getString("headImg", "");
			if(!head_path.equals("")){
				
				// The view's tag is set to the URL being requested. The load asks for a 300x300
				// image, with empty_photo as both the default and the error drawable.
				imageView_head.setTag(head_path);
				ImageListener mImageListener = ImageListenerFactory
						.getImageListener(imageView_head,
								R.drawable.empty_photo,
								R.drawable.empty_photo);
				mImageLoader.get(head_path, mImageListener, 300, 300);
			}
			init_information();
			init_information2();
			choose();
		}else{
			// Reads the per-member preferences file under the keys top_word and top_head, which
			// the save button in onClick writes.
			SharedPreferences preferences = PersonalInformationActivity.this
					.getSharedPreferences(memberId, Context.MODE_PRIVATE);
			et_oneword.setText(preferences.getString("top_word", ""));
			String head_path = preferences.getString("top_head", "");
			if (!head_path.equals("")) {
				// decodeFile returns null for a missing or unreadable file, so the check keeps the
				// layout's default head image in that case.
				Bitmap bitmap = BitmapFactory.decodeFile(head_path);
				if(bitmap!=null){
				
				imageView_head.setImageBitmap(RoundBitmap
						.toRoundBitmap(bitmap));
				}
			}
			init_information();
			init_information2();
			choose();
		}
		// Both branches end here, so server values that init_pic and init_money receive later can
		// overwrite what was just filled in from extras or preferences.
		init_pic();
		init_money();
	}

	/**
	 * Loads the home records and scans the "json" array for the entry whose memberId equals ours.
	 * A match fills the introduction, specialty, project range and head text, and queues the head
	 * and card image loads. With no match, need_save stays true and the head text and image come
	 * from the preferences keys headIntro and head_path that save_share writes. No error listener
	 * is passed, so a failed request leaves the fields as they are.
	 */
	private void init_pic() {
		String path = "http://203.0.113.1:8080/springQuartz/Member/loadHome?myId="
				+ memberId;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, path, (JSONObject) null, new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				System.out.println(response);
				try {
					JSONArray array = response.getJSONArray("json");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						// getString throws when an entry has no memberId. The catch below then
						// ends the whole scan, and the preferences fallback is skipped too.
						if (object.getString("memberId").equals(memberId)) {
							need_save = false;
							System.out.println("yes");
							// 个人介绍
							String introTitle = object.optString("introTitle");
							System.out.println(object);
							et_introContent.setText(object.optString("introContent"));
							et_introTitle.setText(introTitle);
							//专业特长
							EditText_introduce.setText(object
									.optString("personality"));
							//擅长项目
							EditText_manage.setText(object.optString("oprange"));
							//头部区域
							et_oneword.setText(object.optString("headIntro"));
							// An empty headImg keeps the current head image; otherwise the server
							// URL is loaded into the head view.
							String head_path = object.optString("headImg");
							if (!head_path.equals("")) {
								imageView_head.setTag(head_path);
								ImageListener mImageListener = ImageListenerFactory
										.getImageListener(imageView_head,
												R.drawable.empty_photo,
												R.drawable.empty_photo);
								mImageLoader.get(head_path, mImageListener, 300, 300);
							}
							//名片
							String content = object.optString("busImg");
							// The card image uses MyImageListenerFactory rather than
							// ImageListenerFactory, so it is shown through a different listener
							// than the round head image.
							if (!content.equals("")) {
								imageView_middle.setTag(content);
								ImageListener mImageListener = MyImageListenerFactory
										.getImageListener(imageView_middle,
												R.drawable.empty_photo,
												R.drawable.empty_photo);
								mImageLoader.get(content, mImageListener, 300, 300);
							}
						}
					}
					// The fallback reads the keys headIntro and head_path, not the top_word and
					// top_head keys that onCreate reads from the same preferences file.
					if (need_save) {
						System.out.println("---------this");
						SharedPreferences preferences = getSharedPreferences(
								memberId, Context.MODE_PRIVATE);
						et_oneword.setText(preferences.getString("headIntro", ""));
						String head_path = preferences.getString("head_path", "");
						if (!head_path.equals("")) {
							Bitmap bitmap = BitmapFactory.decodeFile(head_path);
							if (bitmap != null) {
								imageView_head.setImageBitmap(RoundBitmap
										.toRoundBitmap(bitmap));
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Posts memberId to cash_load. An empty or absent mesCharge means there is no rate record yet,
	 * so add_money creates one; otherwise the four charge fields are filled. A missing dataCharge,
	 * audioCharge or videoCharge makes getString throw, and the catch leaves the remaining fields
	 * unfilled.
	 */
	private void init_money() {
		String path = ServerUrl.cash_load;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response + "-----++++");
						try {
							JSONObject object = new JSONObject(response);
							if(object.optString("mesCharge").equals("")){
								add_money();
							}else{
							eText_msg
									.setText(object.getString("mesCharge"));
							eText_data
									.setText(object.getString("dataCharge"));
							eText_audio.setText(object
									.getString("audioCharge"));
							eText_video.setText(object
									.getString("videoCharge"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(1231);
					}
				}) {
			// Volley calls getParams when it builds the POST body, so memberId is read at send
			// time and not when the request is created.
			protected java.util.Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("memberId", memberId);
			

				return map;
			};
		};
		requestQueue.add(stringRequest);
	}
	
	
	/**
	 * Creates the member's rate record with all four charges set to "0". The response is only
	 * printed and nothing reloads, so the charge fields on screen stay empty until the next
	 * init_money.
	 */
	protected void add_money() {
		String path = ServerUrl.cash_add;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response );
					}
				}, null) {
			protected java.util.Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("memberId", memberId);
				map.put("mesCharge", "0");
				map.put("dataCharge", "0");
				map.put("audioCharge", "0");
				map.put("videoCharge", "0");

				return map;
			};
		};
		requestQueue.add(stringRequest);
	}
	

	/**
	 * Builds the single RequestQueue that every request in this class uses, and an ImageLoader
	 * backed by the MyImageCache singleton.
	 */
	private void init_view() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		// memberId is the empty string when no login has been stored, and it is still used as both
		// a request parameter and a preferences file name.
		memberId = preferences.getString("memberId", "");
		et_introContent = (EditText) findViewById(R.id.et_introContent2);
		et_introTitle = (EditText) findViewById(R.id.et_introTitle);
		//获取界面传递来的参数
		Bundle bundle=getIntent().getExtras();
		// With no extras, the static isFrist keeps whatever value it already had. With extras but
		// no "isFrist" key, it resets to true.
		if(bundle!=null){
			isFrist=bundle.getBoolean("isFrist",true);
		}
		
		et_oneword = (EditText) findViewById(R.id.et_oneword);
		imageView_head = (ImageView) findViewById(R.id.imageView_head);
		editText_nickname = (EditText) findViewById(R.id.EditText_nickname);
		textView_sex = (TextView) findViewById(R.id.TextView_sex);
		textView_trade = (TextView) findViewById(R.id.TextView_trade);
		textView_direction = (TextView) findViewById(R.id.TextView_direction);
		textView_region = (TextView) findViewById(R.id.TextView_region);

		editText_phone = (EditText) findViewById(R.id.EditText_phone);
		editText_qq = (EditText) findViewById(R.id.EditText_qq);
		editText_email = (EditText) findViewById(R.id.EditText_email);
		et_comname = (EditText) findViewById(R.id.et_comname);
		et_comwork = (EditText) findViewById(R.id.et_comwork);
		et_comaddress = (EditText) findViewById(R.id.et_comaddress);

		imageView_middle = (ImageView) findViewById(R.id.iv_middle);
		EditText_introduce = (EditText) findViewById(R.id.et_introduce);
		EditText_manage = (EditText) findViewById(R.id.et_manage);
		eText_msg = (EditText) findViewById(R.id.et_msg);
		eText_data = (EditText) findViewById(R.id.et_data);
		eText_audio = (EditText) findViewById(R.id.et_audio);
		eText_video = (EditText) findViewById(R.id.et_video);
	}

	/**
	 * Creates an empty company record for this member. init_information2 calls it when the server
	 * reports that no company data exists.
	 */
	protected void add(){
		String path = "http://203.0.113.1:8080/springQuartz/Member/addCompanyMes";
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response);
					}

				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("memberId", memberId);
				map.put("companyName", "");
				map.put("companyPost", "");
				map.put("companyAdd", "");
				return map;
			}
		};
		requestQueue.add(stringRequest);
		
	}
	/**
	 * Holds the launching intent's extras, assigned in onCreate.
	 */
	Bundle bundle;
	
	/**
	 * GETs basic_load with memberId in the query. Every response goes through init_array first, so
	 * the industry and profession choices load even when info is not "加载完毕". Only that info value
	 * fills the basic fields.
	 */
	private void init_information() {
		String path = ServerUrl.basic_load+ "?memberId=" + memberId;
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(888);
						System.out.println(response);
						try {
							JSONObject object = new JSONObject(response);
							init_array(object);
							if (object.optString("info").equals("加载完毕")) {
								editText_nickname.setText(object
										.optString("name"));
								textView_sex.setText(object.optString("sex"));
								textView_trade.setText(object
										.optString("industry"));
								textView_direction.setText(object
										.optString("profession"));
								// The region is shown only when area is longer than 3 characters,
								// so short or empty values keep the current text and leave pro and
								// city unchanged.
								if (object.optString("area").length() > 3) {
									String area=object.optString("area");
									textView_region.setText(area);	
									// Splits the text at the first "—" into province and city.
									// Example: "X — Y" gives a1 "X " and a2 " Y", which trim to
									// pro "X" and city "Y". This is the same "province — city"
									// form the region dialog writes.
									if(area.contains("—")){
										
										String a1=area.substring(0,area.indexOf("—"));
										String a2=area.substring(area.indexOf("—")+1,area.length());
										System.out.println(a1+"------a1");
										System.out.println(a2+"------a2");
										pro=a1.trim();
										city=a2.trim();
									}
									
								}
								editText_phone.setText(object.optString("phone"));
								editText_qq.setText(object.optString("qq"));
								editText_email.setText(object
										.optString("mailbox"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(555);
					}
				});
		requestQueue.add(stringRequest);
	}

	/**
	 * Posts a default basic record (sex 男, industry and profession id "1", every other field
	 * empty), then reloads it through init_information so the screen shows the result.
	 */
	protected void add_date1() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				ServerUrl.basic_update, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						init_information();
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("name", "");
				map.put("sex", "男");
				map.put("industryId", "1");
				map.put("professionId", "1");
				map.put("pro", "");
				map.put("city","");
				map.put("phone", "");
				map.put("qq","");
				map.put("mailbox","");
				map.put("memberId",memberId);
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	

	/**
	 * Rebuilds trade with map_trade and direction with map_direction from industryList (iname/iid)
	 * and professionList (pname/pid). Example: [{"iname":"A","iid":"3"}] gives trade ["A"] and
	 * map_trade {"A":"3"}. A duplicate name appears twice in the list, but the map keeps only the
	 * last id. A missing industryList throws before the profession list is read, so direction
	 * keeps its previous value.
	 */
	protected void init_array(JSONObject object) {
		try {
			JSONArray array_trade = object.getJSONArray("industryList");
			trade = new String[array_trade.length()];
			map_trade = new HashMap<>();
			for (int i = 0; i < array_trade.length(); i++) {
				trade[i] = array_trade.getJSONObject(i).getString("iname");
				map_trade.put(array_trade.getJSONObject(i).getString("iname"),
						array_trade.getJSONObject(i).getString("iid"));
			}
			JSONArray array_direction = object.getJSONArray("professionList");
			direction = new String[array_direction.length()];
			map_direction = new HashMap<>();
			for (int i = 0; i < array_direction.length(); i++) {
				map_direction.put(
						array_direction.getJSONObject(i).getString("pname"),
						array_direction.getJSONObject(i).getString("pid"));
				direction[i] = array_direction.getJSONObject(i).getString(
						"pname");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the same default basic record as add_date1 but does not reload the fields afterwards.
	 */
	protected void add2() {
		StringRequest request = new StringRequest(Request.Method.POST,
				ServerUrl.basic_update, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("name", "");
				map.put("sex", "男");
				map.put("industryId", "1");
				map.put("professionId", "1");
				map.put("pro", "");
				map.put("city","");
				map.put("phone", "");
				map.put("qq","");
				map.put("mailbox","");
				map.put("memberId",memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Fills the basic fields directly from arguments. The area is applied only when it has at
	 * least 3 characters, otherwise the current region text stays.
	 */
	protected void update_data(String name, String sex, String industry,
			String profession, String area, String phone, String qq,
			String mailbox) {
		editText_nickname.setText(name);
		textView_sex.setText(sex);

		textView_trade.setText(industry);

		textView_direction.setText(profession);
		if (area.length() >= 3) {
			textView_region.setText(area);
		}

		editText_phone.setText(phone);
		editText_qq.setText(qq);
		editText_email.setText(mailbox);
	}

	/**
	 * Only RESULT_OK camera results are used, so a cancelled capture changes nothing. Gallery
	 * results go to doPhoto whatever the result code, and a null intent there shows an error
	 * toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes other than TAKE_PHOTO and PHOTO_ZOOM fall through and are ignored.
		if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				if (pic_num == 1) {
					String path = outputFileUri.getPath();
					// The rotation is read from the original capture, because the resized copy
					// that PicUtil.gethead writes is decoded afterwards and then turned by this
					// angle.
					int angle = ImageUtil.getBitmapDegree(path);
					File file = PicUtil.gethead(path, "smHead.jpg", 200, 200);
					image_path = file.getAbsolutePath();

					Bitmap bmp = BitmapFactory.decodeFile(image_path);
					Matrix m = new Matrix();
					// Example: with angle 90, a 200x150 decoded bitmap becomes a 150x200 bitmap.
					// The filter flag smooths the resampling.
					m.setRotate(angle);
					Bitmap transformed = Bitmap.createBitmap(bmp, 0, 0,
							bmp.getWidth(), bmp.getHeight(), m, true);
					imageView_head.setImageBitmap(RoundBitmap
							.toRoundBitmap(transformed));
				} else if (pic_num == 2) {
					String path = outputFileUri.getPath();
					int angle = ImageUtil.getBitmapDegree(path);
					File file = PicUtil.gethead(path, "middle.jpg", 300, 300);
					middle_path = file.getAbsolutePath();
					Bitmap bmp = BitmapFactory.decodeFile(middle_path);
					Matrix m = new Matrix();
					m.setRotate(angle);
					Bitmap transformed = Bitmap.createBitmap(bmp, 0, 0,
							bmp.getWidth(), bmp.getHeight(), m, true);
					// The card image is shown as rotated, without the circular crop that the head
					// image gets.
					imageView_middle.setImageBitmap(transformed);
				}
			}

		} else if (requestCode == PHOTO_ZOOM)
			doPhoto(requestCode, data);
	}

	/**
	 * Saves the two values onCreate restores, so a camera result can be handled after the activity
	 * is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
		outState.putInt("pic_num", pic_num);
	}

	/**
	 * Turns the gallery's content Uri into a file path through MediaStore's DATA column. A null
	 * intent, a null Uri, an empty cursor or a null path each show an error toast and stop. A null
	 * cursor does nothing. After that, the head or card is handled as in the camera branch:
	 * rotation read from the original, a resized copy written, decoded and rotated.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
		} else {
			photoUri = data.getData();

			if (photoUri == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			} else {
				String[] pojo = { MediaStore.Images.Media.DATA };
				Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
				if (cursor != null) {
					int columnIndex = cursor
							.getColumnIndexOrThrow(pojo[0]);
					String picPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
					if (picPath == null) {
						Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
						return;
					}
					// Build.VERSION.SDK is the API level as a string. The cursor is closed here
					// only below level 14.
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						cursor.close();
					}
					if (pic_num == 1) {
						int angle = ImageUtil.getBitmapDegree(picPath);
						File file = PicUtil.gethead(picPath, "smHead.jpg",
								200, 200);
						image_path = file.getAbsolutePath();

						Bitmap bmp = BitmapFactory.decodeFile(image_path);
						Matrix m = new Matrix();
						m.setRotate(angle);
						Bitmap transformed = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight(), m, true);
						imageView_head.setImageBitmap(RoundBitmap
								.toRoundBitmap(transformed));
					} else if (pic_num == 2) {
						int angle = ImageUtil.getBitmapDegree(picPath);
						File file = PicUtil.gethead(picPath, "middle.jpg", 300,
								300);
						middle_path = file.getAbsolutePath();
						Bitmap bmp = BitmapFactory.decodeFile(middle_path);
						Matrix m = new Matrix();
						m.setRotate(angle);
						Bitmap transformed = Bitmap.createBitmap(bmp, 0, 0,
								bmp.getWidth(), bmp.getHeight(), m, true);
						imageView_middle.setImageBitmap(transformed);
					}
				}
			}
		}
	}

	// 拍照
	private void takePictures() {
		// The camera writes a full-size image to head.jpg at the external storage root. The result
		// is read from this file rather than from the returned intent, so the Uri is kept in a
		// field and in the saved state.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(Environment.getExternalStorageDirectory(),
				"head.jpg");
		outputFileUri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/**
	 * Opens an image picker. The choice comes back to onActivityResult under PHOTO_ZOOM and is
	 * handled by doPhoto.
	 */
	private void photoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_ZOOM);
	}

	/**
	 * Installs the click handlers: the image views open a camera-or-gallery dialog, the sex, trade
	 * and direction views open single-choice lists, and the region view opens a two-spinner
	 * dialog. The choices change only on-screen text or fields; nothing is sent until save.
	 */
	private void choose() {
		imageView_head.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// pic_num is fixed before the dialog opens, so the later result replaces the head
				// (1) rather than the card (2).
				pic_num = 1;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case 0:
									// The camera is offered only when external storage is mounted,
									// because the capture is written there; otherwise a toast is
									// shown.
									if (SdCardHelper.isExternalStorageMounted())
										takePictures();
									else
										Toast.makeText(
												PersonalInformationActivity.this,
												"内存卡不存在", Toast.LENGTH_SHORT)
												.show();
									break;
								case 1:
									photoAlbum();
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		imageView_middle.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				pic_num = 2;
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case 0:
									if (SdCardHelper.isExternalStorageMounted())
										takePictures();
									else
										Toast.makeText(
												PersonalInformationActivity.this,
												"内存卡不存在", Toast.LENGTH_SHORT)
												.show();
									break;
								case 1:
									photoAlbum();
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		textView_sex.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("性别");
				builder.setItems(new String[] { "男", "女" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								switch (arg1) {
								case 0:
									textView_sex.setText("男");
									break;
								case 1:
									textView_sex.setText("女");
									break;
								}
							}
						});
				builder.create().show();
			}
		});

		// The list is the trade array from the last basic-load response. The chosen name is later
		// turned into an id through map_trade in saveInformation.
		textView_trade.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("行业");
				builder.setItems(trade, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						textView_trade.setText(trade[arg1]);
					}
				});
				builder.create().show();
			}
		});
		textView_direction.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("专业方向");
				builder.setItems(direction,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface arg0, int arg1) {
								textView_direction.setText(direction[arg1]);
							}
						});
				builder.create().show();
			}
		});

		// The province spinner loads R.array.province. Selecting position n loads the city array
		// in case n of setcity, so the switch order must match the order of that resource array.
		// "确定" stores both selections in pro and city and shows them as "province — city".
		textView_region.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						PersonalInformationActivity.this);
				builder.setTitle("地域");
				View view = View.inflate(getApplicationContext(),
						R.layout.dialog_cityname, null);
				spinner_province = (Spinner) view
						.findViewById(R.id.spinner_province);
				spinner_city = (Spinner) view.findViewById(R.id.spinner_city);

				ArrayAdapter<String> adapter_province = new ArrayAdapter<String>(
						getApplicationContext(), R.layout.simple_spinner_item,
						getResources().getStringArray(R.array.province));
				adapter_province
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner_province.setAdapter(adapter_province);
				spinner_province
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								setcity(arg2);
							}

							// Any province index without a case gets an empty city list through
							// the null check below.
							private void setcity(int arg2) {
								ArrayAdapter<String> adapter_city = null;
								switch (arg2) {
								case 0:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.beijing_array));
									break;
								case 1:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.tianjin_array));
									break;
								case 2:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.shanghai_array));
									break;
								case 3:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.chongqing_array));
									break;
								case 4:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.xianggang_array));
									break;
								case 5:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.aomen_array));
									break;

								case 6:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.liaoning_array));
									break;
								case 7:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.heilongjiang_array));
									break;
								case 8:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.jilin_array));
									break;
								case 9:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.neimenggu_array));
									break;
								case 10:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.xinjiang_array));
									break;
								case 11:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.qinghai_array));
									break;
								case 12:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.xizang_array));
									break;
								case 13:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.gansu_array));
									break;
								case 14:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.ningxia_array));
									break;
								case 15:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.shan3xi_array));
									break;
								case 16:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.shan1xi_array));
									break;

								case 17:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.hebei_array));
									break;
								case 18:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.shandong_array));
									break;
								case 19:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.jiangsu_array));
									break;
								case 20:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.anhui_array));
									break;
								case 21:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.henan_array));
									break;
								case 22:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.hubei_array));
									break;

								case 23:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.sichuan_array));
									break;
								case 24:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.yunnan_array));
									break;
								case 25:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.guizhou_array));
									break;
								case 26:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.hunan_array));
									break;
								case 27:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.jiangxi_array));
									break;
								case 28:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.zhejiang_array));
									break;
								case 29:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.fujian_array));
									break;
								case 30:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.guangdong_array));
									break;
								case 31:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.guangxi_array));
									break;
								case 32:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.hainan_array));
									break;

								case 33:
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											getResources().getStringArray(
													R.array.taiwan_array));
									break;

								default:
									break;
								}

								if (adapter_city == null) {
									adapter_city = new ArrayAdapter<String>(
											getApplicationContext(),
											R.layout.simple_spinner_item,
											new String[] {});
								}
								adapter_city
										.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
								spinner_city.setAdapter(adapter_city);

							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {

							}
						});

				builder.setView(view);
				builder.setNegativeButton("取消", null);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								// pro and city are stored as plain names. saveInformation appends
								// "—" to pro when sending.
								pro = spinner_province.getSelectedItem()
										.toString();
								city = spinner_city.getSelectedItem().toString();
								textView_region
										.setText(spinner_province
												.getSelectedItem().toString()
												+ " — "
												+ spinner_city
														.getSelectedItem().toString()
												);

							}
						});

				builder.create().show();
			}
		});
	}

	/**
	 * Reloads only the company fields, through init_information2.
	 */
	private void init() {
		init_information2();
	}

	/**
	 * Loads a head image URL from the "head" extra into the head view, using the same listener,
	 * placeholders and 300x300 request as onCreate.
	 */
	private void init_head() {
		String head_path = getIntent().getExtras().getString("head", "");
		if (!head_path.equals("")) {
			imageView_head.setTag(head_path);
			ImageListener mImageListener = ImageListenerFactory
					.getImageListener(imageView_head, R.drawable.empty_photo,
							R.drawable.empty_photo);
			mImageLoader.get(head_path, mImageListener, 300, 300);
		}
	}

	/**
	 * POSTs memberId to loadCompany. An info of "获取为空！" means no company record exists, so add
	 * creates an empty one. An empty info fills the three company fields, and any other info
	 * leaves them unchanged.
	 */
	private void init_information2() {
		StringRequest request = new StringRequest(Request.Method.POST,
				"http://203.0.113.1:8080/springQuartz/Member/loadCompany",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response + "-------7788");
						try {
							JSONObject object = new JSONObject(response);
							String info = object.optString("info");
							if (info.equals("获取为空！")) {
								add();
							} else if (info.equals("")) {

								et_comaddress.setText(object.optString("companyAdd"));
								et_comname.setText(object.optString("companyName"));
								et_comwork.setText(object.optString("companyPost"));
								

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(77);
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				return map;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Handles the three buttons. Save checks that a nickname is present, writes top_name, top_word
	 * and (only when a new head was chosen) top_head to the per-member preferences, then calls
	 * save_share and starts the server save chain. The other two buttons open editors with the
	 * current field values.
	 */
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button_save:
			// An empty nickname stops the save entirely: no preferences are written and no request
			// is sent.
			if (editText_nickname.getText().toString().equals("")) {
				Toast.makeText(this, "昵称不能为空", Toast.LENGTH_SHORT).show();
			} else {
				SharedPreferences preferences = this.getSharedPreferences(
						memberId, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("top_name", editText_nickname.getText()
						.toString());
				editor.putString("top_word", et_oneword.getText().toString());
				// Without a new head image, the stored top_head is kept, so onCreate still finds
				// the previous file.
				if (image_path != null) {
					editor.putString("top_head", image_path);
				}
				editor.commit();
				// save_share writes its keys only when need_save is true. saveInformation starts
				// the request chain that ends in save_card.
				save_share();
				saveInformation();
			}
			break;
		case R.id.button_tj:
			Intent intent = new Intent(PersonalInformationActivity.this, Editor_tj.class);
			intent.putExtra("byId", memberId).putExtra("mesCharge", eText_msg.getText().toString()).putExtra("introTitle", et_introTitle.getText().toString())
					.putExtra("introContent2", et_introContent.getText().toString()).putExtra("introContent", EditText_introduce.getText().toString().trim());
			startActivity(intent);
			break;
		case R.id.button_mp:
			// Passes the "need_save" marker that onCreate checks. head2 carries the new head path
			// and head the new card path, each as an empty string when none was chosen.
			Intent intent2 = new Intent(PersonalInformationActivity.this, Editor_mp.class);
			intent2.putExtra("byId", memberId).putExtra("introTitle", et_introTitle.getText().toString()).putExtra("introContent2", et_introContent.getText().toString())
					.putExtra("introContent", EditText_introduce.getText().toString().trim()).putExtra("name1", editText_nickname.getText().toString()).putExtra("headIntro", et_oneword.getText().toString())
					.putExtra("need_save", "need_save").putExtra("head2", image_path == null ? "" : image_path).putExtra("head", middle_path == null ? "" : middle_path);
			startActivity(intent2);
			break;
		}
	}

	/**
	 * Runs only while need_save is true, meaning the server had no home record. It writes
	 * headIntro, name and head_path, which are the keys init_pic's fallback reads.
	 */
	private void save_share() {
		if(need_save){
		SharedPreferences preferences = getSharedPreferences(memberId,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("headIntro", et_oneword.getText().toString());
		editor.putString("name", editText_nickname.getText().toString());
		if (image_path != null) {
			editor.putString("head_path", image_path);
		}
		editor.commit();
		}

	}

	/**
	 * Posts an education row with every field empty.
	 */
	private void addEducation() {
		String path = ServerUrl.education_add;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response);
					}

				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("school", "");
				map.put("schoolPro", "");
				map.put("schoolRecord", "");
				map.put("startTime", "");
				map.put("endTime", "");
				
				
				// memberId is sent as the literal "1", not the memberId field.
				map.put("memberId", "1");
				
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}

	/**
	 * First link of the save chain; its response starts savecom. No error listener is set, so a
	 * failed request ends the chain there and nothing after it is sent.
	 */
	private void saveInformation() {
		StringRequest stringRequest = new StringRequest(Request.Method.POST, ServerUrl.basic_update,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						savecom();
					}

				}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<>();
				map.put("name", editText_nickname.getText().toString().trim());
				map.put("sex", textView_sex.getText().toString().trim());
				// The displayed names go back to ids through the maps. An unknown name, or maps
				// not yet loaded, sends an empty id string.
				String industryId = map_trade == null ? null : map_trade.get(textView_trade.getText().toString().trim());
				String professionId = map_direction == null ? null : map_direction.get(textView_direction.getText().toString().trim());
				map.put("industryId", industryId == null ? "" : industryId);
				map.put("professionId", professionId == null ? "" : professionId);
				
				// Example: pro "X" and city "Y" are sent as pro "X—" and city "Y". A null pro or
				// city is sent as an empty string.
				if(pro==null){
					map.put("pro","");
				}else{
					map.put("pro", pro+"—");
				}
				
				if(city==null){
					map.put("city","");
				}
				else{
					map.put("city", city);
				}
				
				
				map.put("phone", editText_phone.getText().toString().trim());
				map.put("qq", editText_qq.getText().toString().trim());
				map.put("mailbox", editText_email.getText().toString().trim());
				map.put("memberId", memberId);
				map.put("headIntro", et_oneword.getText().toString().trim());
			
			
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Second link: sends the three company fields untrimmed, then starts save_money.
	 */
	protected void savecom() {
		String path="http://203.0.113.1:8080/springQuartz/Member/updateCompany";
		StringRequest request=new StringRequest(Request.Method.POST, path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out.println(response+"----22");
				save_money();
				}
		}, null){
			protected java.util.Map<String, String> getParams() throws AuthFailureError {
				
				
				Map<String, String>	map=new HashMap<>();
				
				map.put("memberId", memberId);
				map.put("companyName", et_comname.getText().toString());
				map.put("companyPost", et_comwork.getText().toString());
				map.put("companyAdd", et_comaddress.getText().toString());
				
				return map;
			};
		};
		requestQueue.add(request);
		
	}
	/**
	 * Third link: sends the four charges and then starts save_card.
	 */
	protected void save_money() {
		String path = ServerUrl.cash_change;
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				path, new Listener<String>() {

			@Override
			public void onResponse(String response) {
				System.out
						.println(response + "----money");
				save_card();
			}
		}, null) {
			protected java.util.Map<String, String> getParams()
					throws com.android.volley.AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();

				map.put("memberId", memberId);
				// Only an exactly empty field becomes "0". Example: blank becomes "0" and "5"
				// stays "5", while whitespace or non-numeric text is sent as typed.
				String a=eText_msg.getText().toString();
				if(a.equals("")){
					a="0";
				}
				map.put("mesCharge",a );
				String b=eText_data.getText().toString();
				if(b.equals("")){
					b="0";
				}
				map.put("dataCharge",b );
				String c=eText_audio.getText().toString();
				if(c.equals("")){
					c="0";
				}
				map.put("audioCharge",c );
				String d=eText_video.getText().toString();
				if(d.equals("")){
					d="0";
				}
				map.put("videoCharge", d);
				
				return map;
			};
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Last link: posts the introduction fields, then decides what happens next from which images
	 * were chosen. The four conditions on image_path and middle_path cannot overlap, so exactly
	 * one branch runs. With no new images, the screen finishes at once (on the first visit after
	 * opening HomePageActivity). When an image was chosen, an upload starts and this activity is
	 * not finished here.
	 */
	protected void save_card(){
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				"http://203.0.113.1:8080/springQuartz/Member/updateBcard",
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out
								.println(response + "----card");
						// isFrist is cleared before navigating, so a later save from this screen
						// just finishes.
						if(image_path==null&&middle_path==null){
							if(isFrist){
								isFrist=false;
								Intent intent = new Intent(
										PersonalInformationActivity.this,
										HomePageActivity.class);
								startActivity(intent);
								finish();
							}else{
								finish();
							}

						}if(image_path!=null&&middle_path!=null){
							// With both images, the card path and card URL go into
							// BasicInformation with pic set to true. Only the head upload starts
							// here.
							BasicInformation.pic = true;
							BasicInformation.picPath_back = middle_path;
							BasicInformation.second ="http://203.0.113.1:8080/springQuartz/Member/changebusCard";
							UploadFileTask.requestURL = "http://203.0.113.1:8080/springQuartz/Member/changeHeadImg";
							UploadFileTask task = new UploadFileTask(
									PersonalInformationActivity.this, image_path);
							task.execute(image_path);
						}
						// UploadFileTask.requestURL is static and shared, so it is set right
						// before each task to pick the head or card endpoint.
						if(image_path!=null&&middle_path==null){
							UploadFileTask.requestURL = "http://203.0.113.1:8080/springQuartz/Member/changeHeadImg";
							UploadFileTask task = new UploadFileTask(
									PersonalInformationActivity.this, image_path);
							task.execute(image_path);
						}
						
						if(middle_path!=null&&image_path==null){
							UploadFileTask.requestURL = "http://203.0.113.1:8080/springQuartz/Member/changebusCard";
							UploadFileTask task2 = new UploadFileTask(
									PersonalInformationActivity.this, middle_path);
							task2.execute(middle_path);
						}
					}

				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						System.out.println(arg0);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<>();
				map.put("introTitle", et_introTitle.getText().toString());
				map.put("personality", EditText_introduce.getText().toString().trim());
				map.put("oprange", EditText_manage.getText().toString().trim());
				map.put("memberId", memberId);
				map.put("introContent", et_introContent.getText().toString());
				return map;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Created in init_view and shared by onCreate, init_pic and init_head, so image loads go
	 * through the same request queue and cache.
	 */
	private ImageLoader mImageLoader;

	/**
	 * Stores the new head path through SharePreferenceUtil, then rewrites the User row in UserDB
	 * from the values read back from it, so the row reflects the stored values.
	 */
	protected void update_head(String headPath) {
		mUserDB = PushApplication.getInstance().getUserDB();
		SharePreferenceUtil mSpUtil = PushApplication.getInstance()
				.getSpUtil();
		mSpUtil.setHeadIcon(headPath);
		User u = new User(mSpUtil.getUserId(), mSpUtil.getChannelId(),
				mSpUtil.getNick(), mSpUtil.getHeadIcon(), 0);
		mUserDB.update(u);
	}

	/**
	 * Same update as update_head but for the nickname, and it then calls send_name.
	 */
	protected void update_nickname(String nickname) {

		mUserDB = PushApplication.getInstance().getUserDB();
		SharePreferenceUtil mSpUtil = PushApplication.getInstance()
				.getSpUtil();
		mSpUtil.setNick(nickname);
		User u = new User(mSpUtil.getUserId(), mSpUtil.getChannelId(),
				mSpUtil.getNick(), mSpUtil.getHeadIcon(), 0);
		mUserDB.update(u);
		send_name();

	}

	/**
	 * Builds a Message with the current time and an empty string, sets its hello text to "hello",
	 * serialises it with Gson and hands the JSON to SendMsgAsyncTask with an empty second
	 * argument.
	 */
	private void send_name() {
		mGson = PushApplication.getInstance().getGson();
		com.welrato.bean.Message firstSendMsg = new com.welrato.bean.Message(
				System.currentTimeMillis(), "");
		firstSendMsg.setHello("hello");
		task = new SendMsgAsyncTask(mGson.toJson(firstSendMsg), "");
		task.send();
	}
}
