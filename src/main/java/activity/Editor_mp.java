/*
 * Lets a member edit a business card: it shows a round head image, a card picture and intro text
 * taken from the launching Intent's extras, and lets the user replace either image from the camera
 * or the gallery. init must run first in onCreate, because it fills bundle, the views, the Volley
 * queue and the image loader that every later step reads. Picking an image stores a processed file
 * path in head_path or img_path. Pressing save writes those paths and the intro text to
 * preferences, posts the card text, then chains UploadFileTask uploads according to which paths
 * are set.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;
import com.welrato.utils.PicUtil;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.UploadUtils;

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

public class Editor_mp extends Activity {

	Button button_save;
	Bundle bundle;

	TextView et_name;
	EditText et_introduce;
	ImageView iv_choose,iv_head,iv_middle;
	TextView et_one;
	SharedPreferences preferences;
	String id;
	SharedPreferences.Editor editor;

	/**
	 * head_path and img_path stay null until a new head or card image is picked and decoded;
	 * save_card uses their null/non-null pair to choose which uploads to run.
	 */
	String head_path=null;
	String img_path=null;
	private ImageLoader mImageLoader;
	private RequestQueue requestQueue;
	
	/**
	 * Filled by get_date from the server response and read by save_basic; while it is null,
	 * save_basic sends fixed default values instead.
	 */
	Map<String, String> date=null;
	/**
	 * Each maps an industry or profession name to its 1-based position in the server list, as a
	 * string, built by init_array.
	 */
	Map<String, String> industryList=null;
	Map<String, String> professionList=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button_mp);
		// Restored so that a camera result delivered after the activity was recreated can still
		// find the file the camera wrote to.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}
		// Empty string when no member id was stored; the save handler later uses it as the
		// preferences file name.
		id = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");

		button_save = (Button) findViewById(R.id.button_save);
		// init must run before set_click and the bundle reads below, since it assigns bundle and
		// the views they dereference.
		init();
		
		set_click();

		et_introduce.setText(bundle.getString("introContent"));
		et_name.setText(bundle.getString("name1"));
		et_one.setText(bundle.getString("headIntro"));

		// "need_save" marks the head2 and head extras as local file paths to decode directly;
		// otherwise they are treated as URLs fetched through the Volley image loader.
		if (bundle.getString("need_save", "").equals("need_save")) {
			System.out.println("8888888888");
			
			String headPath=bundle.getString("head2");
			// An empty path leaves the head view with its layout image, and an undecodable file is
			// skipped the same way.
			if(!headPath.equals("")){
				Bitmap b=BitmapFactory.decodeFile(headPath);
				if(b!=null){
					iv_head.setImageBitmap(RoundBitmap.toRoundBitmap(b));
				}
			}
			
			String cardPath=bundle.getString("head");
			if(!cardPath.equals("")){
				Bitmap b=BitmapFactory.decodeFile(cardPath);
				if(b!=null){
					iv_middle.setImageBitmap(b);
				}
			}else{
				// With no local card file the card view is hidden; it becomes visible again once a
				// card image is picked.
				iv_middle.setVisibility(View.GONE);
			}
			
		} else {
			
			//head
			String headUrl=bundle.getString("head2");
			if(!headUrl.equals("")){
				iv_head.setTag(headUrl);
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(iv_head,
						R.drawable.anull, R.drawable.anull);
				// The last two arguments cap the decoded size at 200 by 200 pixels for the head,
				// and at 600 by 600 for the card below.
				mImageLoader.get(headUrl, mImageListener, 200, 200);
			}
			
			//middle mp_pic
			String cardUrl=bundle.getString("head");
			if(!cardUrl.equals("")){
				iv_middle.setTag(cardUrl);
				ImageLoader.ImageListener mImageListener = MyImageListenerFactory.getImageListener(iv_middle,
						R.drawable.anull, R.drawable.anull);
				mImageLoader.get(cardUrl, mImageListener, 600, 600);
				iv_middle.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Loads the profile of the member named by the byId extra. On any Volley error it calls itself
	 * again, issuing a fresh request each time with no delay or retry limit.
	 */
	private void get_date() {
		
			String url = ServerUrl.basic_load +"?memberId="+bundle.getString("byId");
			StringRequest request = new StringRequest(Request.Method.GET, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							System.out.println(888);
							System.out.println(s);
							try {
								JSONObject json = new JSONObject(s);
								// The industry and profession lookup tables are rebuilt on every
								// response, before the info check, so they are filled even when
								// date is not.
								init_array(json);
								if (json.optString("info").equals("加载完毕")) {
									date = new HashMap<>();
									date.put("name", json.optString("name"));
									date.put("sex", json.optString("sex"));
									date.put("industry",json.optString("industry"));
									date.put("profession",json.optString("profession"));
									// An area such as "A—B" is split at its first dash into pro
									// "A" and city "B", both trimmed. An area of three characters
									// or fewer gives an empty pro and city. A longer area without
									// the dash adds neither key.
									if (json.optString("area").length()>3) {
										String area=json.optString("area");
										if (area.contains("—")) {
											String a1=area.substring(0, area.indexOf("—"));
											String a2=area.substring(area.indexOf("—")+1,area.length());
											System.out.println(a1+"------a1");
											System.out.println(a2+"------a2");
											date.put("pro",a1.trim());
											date.put("city", a2.trim());
										}
									}else{
										date.put("pro", "");
										date.put("city","");
									}
									date.put("phone",json.optString("phone"));
									date.put("qq",json.optString("qq"));
									date.put("mailbox",json.optString("mailbox"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							get_date();
						}
					});
			requestQueue.add(request);
	}

	/**
	 * Turns the industryList and professionList arrays into name-to-position maps, so the second
	 * entry's iname maps to "2". A repeated name keeps the later position. If the second array is
	 * missing, the exception is caught after industryList is already rebuilt, and professionList
	 * keeps its previous value.
	 */
	protected void init_array(JSONObject json) {
			try {
				JSONArray array_trade=json.getJSONArray("industryList");
				industryList=new HashMap<>();
				System.out.println(array_trade.length());
				for (int i = 0; i < array_trade.length(); i++) {
					JSONObject data=array_trade.getJSONObject(i);
					industryList.put(data.optString("iname"), String.valueOf(i+1));
					System.out.println(i);
				}
				
				JSONArray array_direction=json.getJSONArray("professionList");
				professionList=new HashMap<>();
				for (int i = 0; i < array_direction.length(); i++) {
					JSONObject data=array_direction.getJSONObject(i);
					professionList.put(data.optString("pname"), String.valueOf(i+1));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	}

	/**
	 * Opens a gallery picker, and the result comes back to onActivityResult under requestCode: 10
	 * for the head and 11 for the card.
	 */
	private void photoAlbum(int requestCode){
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}
	
	/**
	 * File URI the camera is told to write to; takePictures sets it, and request codes 1 and 2
	 * read it back.
	 */
	private Uri outputFileUri;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or capture changes nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Codes are 1 for a camera head, 2 for a camera card, 10 for a gallery head (doPhoto) and
		// 11 for a gallery card (doPhoto2).
		if (requestCode == 1) {
			String path=outputFileUri.getPath();
			// The angle is read from the original capture before PicUtil.gethead produces the 300
			// by 300 copy, and is then applied to the decoded copy with a Matrix.
			int angle=ImageUtil.getBitmapDegree(path);
			
			File file = PicUtil.gethead(path, "smHead.jpg", 300, 300);
			head_path=file.getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(head_path);
			if (bitmap == null) {
				// Clearing the path on a failed decode keeps save from storing or uploading a file
				// that could not be read.
				head_path = null;
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Matrix m = new Matrix();
			m.setRotate(angle);
			Bitmap newbitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					m, true);
			iv_head.setImageBitmap(RoundBitmap.toRoundBitmap(newbitmap));
		}
		if (requestCode == 2) {
			String path=outputFileUri.getPath();
			int angle=ImageUtil.getBitmapDegree(path);
			
			File file = PicUtil.gethead(path, "mp_pic.jpg", 300, 300);
			img_path=file.getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(img_path);
			if (bitmap == null) {
				img_path = null;
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Matrix m = new Matrix();
			m.setRotate(angle);
			Bitmap newbitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					m, true);
			
			iv_middle.setImageBitmap(newbitmap);
			iv_middle.setVisibility(View.VISIBLE);
		}
		if(requestCode==10){
			this.doPhoto(requestCode, data);
		}
		if(requestCode==11){
			this.doPhoto2(requestCode, data);
		}
	}
	private Uri photoUri;
	/**
	 * Gallery counterpart of request code 2. It resolves the picked content URI to a file path
	 * through the MediaStore DATA column, processes it into mp_pic.jpg and shows it in the card
	 * view. A missing Intent, URI or path shows an error toast and returns before img_path is
	 * touched.
	 */
	private void doPhoto2(int requestCode, Intent data) {
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}
		
		photoUri = data.getData();
		if (photoUri == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}

		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		
		// A null cursor ends the method with no toast and no change.
		if (cursor != null) {
			
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			// moveToFirst is false for an empty result, which is treated like a missing path.
			String picPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;    // 照片路径
			if (picPath == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			
			// Below API 14 the cursor is closed here; from 14 on, closing is left to the activity,
			// which manages cursors obtained through managedQuery.
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
			
			int angle=ImageUtil.getBitmapDegree(picPath);
			
			File file = PicUtil.gethead(picPath, "mp_pic.jpg", 300, 300);
			img_path=file.getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(img_path);
			if (bitmap == null) {
				img_path = null;
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Matrix m = new Matrix();
			m.setRotate(angle);
			Bitmap newbitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					m, true);
			
			iv_middle.setImageBitmap(newbitmap);
			
			iv_middle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same steps as doPhoto2, for request code 10. The result is written to smHead.jpg, stored in
	 * head_path and shown as a round bitmap in the head view.
	 */
	private void doPhoto(int requestCode, Intent data) {
		if (data == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}
		
		photoUri = data.getData();
		if (photoUri == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}

		String[] pojo = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		
		if (cursor != null) {
			
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			String picPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;    // 照片路径
			if (picPath == null) {
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			
			if (Integer.parseInt(Build.VERSION.SDK) < 14) {
				cursor.close();
			}
			
			int angle=ImageUtil.getBitmapDegree(picPath);
			
			File file = PicUtil.gethead(picPath, "smHead.jpg", 300, 300);
			head_path=file.getAbsolutePath();
			Bitmap bitmap = BitmapFactory.decodeFile(head_path);
			if (bitmap == null) {
				head_path = null;
				Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
				return;
			}
			Matrix m = new Matrix();
			m.setRotate(angle);
			Bitmap newbitmap = Bitmap.createBitmap(
					bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
					m, true);
			iv_head.setImageBitmap(RoundBitmap.toRoundBitmap(newbitmap));
		}
	}
	
	/**
	 * Every capture targets the same head.jpg in external storage, for head and card alike; the
	 * requestCode decides which view receives it.
	 */
	private void takePictures(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = new File(Environment.getExternalStorageDirectory(),
				"head.jpg");
		outputFileUri = Uri.fromFile(out);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * Wires the image views and the save button. The head view routes to codes 1 and 10, while
	 * iv_choose and iv_middle both route to codes 2 and 11, so either one replaces the card image.
	 */
	private void set_click() {

		iv_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Editor_mp.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									// Camera capture is offered only when external storage is
									// mounted, since takePictures writes into it.
									if (SdCardHelper.isExternalStorageMounted()) {
										takePictures(1);
									} else {
										Toast.makeText(Editor_mp.this,
												"内存卡不存在", Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:
									photoAlbum(10);
									break;
								default:
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		
		iv_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Editor_mp.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									if (SdCardHelper.isExternalStorageMounted()) {
										takePictures(2);
									} else {
										Toast.makeText(Editor_mp.this,
												"内存卡不存在", Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:
									photoAlbum(11);
									break;
								default:
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
				
			}
		});
		
		iv_middle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Editor_mp.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:
									if (SdCardHelper.isExternalStorageMounted()) {
										takePictures(2);
									} else {
										Toast.makeText(Editor_mp.this,
												"内存卡不存在", Toast.LENGTH_SHORT).show();
									}
									break;
								case 1:
									photoAlbum(11);
									break;
								default:
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});

		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {	
				// Preferences are keyed by the member id read in onCreate. A path is written only
				// when a new image was chosen, so a previously stored path survives.
				preferences = getSharedPreferences(id, MODE_PRIVATE);
				editor = preferences.edit();
				if (img_path!=null) {
					editor.putString("mp_pic", img_path);				
				}
				if (head_path!=null) {
					editor.putString("head_path", head_path);	
				}
				editor.putString("mp_txt1", et_introduce.getText().toString().trim());
				// commit writes synchronously, before save_card starts the network request.
				editor.commit();		
				save_card();
			}
		});
	}

	/**
	 * Posts the card text, then uploads images once the server answers. With neither path set it
	 * finishes at once. With only head_path it uploads the head, and with only img_path it uploads
	 * the card. With both, it uploads the head with get set to true, so that the task's success
	 * handler starts the card upload. No error listener is given, so a failed post starts no
	 * upload and leaves the screen open.
	 */
	protected void save_card() {
		String url="http://203.0.113.10:8080/springQuartz/Member/updateBcard";
		
		StringRequest request=new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				System.out.println(s+"-------card");
				
				if (head_path==null&&img_path==null) {
					// The static person_three.person_three activity, when set, is finished
					// together with this one.
					if (person_three.person_three!=null) {
						person_three.person_three.finish();
					}
					finish();
				}
				if (head_path!=null&&img_path==null) {
					String requestURL = "http://203.0.113.10:8080/springQuartz/Member/changeHeadImg";
					UploadFileTask task = new UploadFileTask(requestURL,false);
					task.execute(head_path);	
				}
				if (head_path!=null&&img_path!=null) {
					String requestURL = "http://203.0.113.10:8080/springQuartz/Member/changeHeadImg";
					UploadFileTask task = new UploadFileTask(requestURL,true);
					task.execute(head_path);	
				}
				
				if (head_path==null&&img_path!=null) {
					String requestURL = "http://203.0.113.10:8080/springQuartz/Member/changebusCard";
					UploadFileTask task = new UploadFileTask(requestURL,false);
					task.execute(img_path);	
				}
				
			}
		}, null){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map=new HashMap<>();
				map.put("introTitle", bundle.getString("introTitle"));
				// introContent is sent from the introContent2 extra, while the screen showed the
				// introContent extra; personality carries the edited text.
				map.put("introContent", bundle.getString("introContent2"));
				map.put("oprange", "");
				map.put("personality", et_introduce.getText().toString().trim());
				map.put("memberId", bundle.getString("byId"));
				return map;
			}
		};
		requestQueue.add(request);
	}
	
	 /**
	  * Posts basic profile fields. Industry and profession names from date are turned back into
	  * ids through the maps from init_array, and a name not in the map yields null from get.
	  * Without date it sends fixed defaults, with industry and profession id "1".
	  */
	 protected void save_basic() {
		StringRequest request = new StringRequest(Request.Method.POST, ServerUrl.basic_update,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						System.out.println(s+"---------basic");
					}
				}, null) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map=new HashMap<>();	
				if (date!=null) {
					map.put("sex", date.get("sex"));
					if (industryList!=null) {
						map.put("industryId", industryList.get(date.get("industry")));	
					}
					if (professionList!=null) {
						map.put("professionId", professionList.get(date.get("profession")));	
					}
					map.put("phone", date.get("phone"));
					map.put("qq", date.get("qq"));
					map.put("mailbox", date.get("mailbox"));
					if (date.get("city").equals("")) {
						map.put("pro", "");
						map.put("city", "");	
					}else{
						// The dash removed when get_date split the area is appended back to pro,
						// so "A" and "B" go out as "A—" and "B".
						map.put("pro", date.get("pro")+"—");
						map.put("city", date.get("city"));
					}	
				}else{
					map.put("sex", "男");
					map.put("industryId", "1");
					map.put("professionId", "1");
					map.put("pro", "");
					map.put("city", "");
					map.put("phone", "");
					map.put("qq", "");
					map.put("mailbox", "");
				}
				// Name, one-line intro and member id come from the screen and extras in both
				// branches.
				map.put("name", et_name.getText().toString());
				map.put("headIntro", et_one.getText().toString());
				map.put("memberId", bundle.getString("byId"));
				
				return map;
			}
		};
		requestQueue.add(request);
	}

	/**
	 * Creates the request queue and an image loader that shares it and the MyImageCache instance,
	 * reads the extras into bundle, and binds the views; et_name and et_one are bound as
	 * TextViews.
	 */
	private void init() {
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		
		bundle = getIntent().getExtras();
		iv_head=(ImageView) findViewById(R.id.imageView_head);
		et_name = (TextView) findViewById(R.id.textView_name1);
		et_one=(TextView) findViewById(R.id.tv_oneword);
		
		iv_middle=(ImageView) findViewById(R.id.iv_middle);
		et_introduce=(EditText) findViewById(R.id.et_introduce);
		
		iv_choose=(ImageView) findViewById(R.id.iv_choose);
	}
	
	/**
	 * Uploads one file on a background thread while showing a progress dialog. The constructor
	 * shows the dialog, so a task must be created on the UI thread. A result of "1", in any letter
	 * case, counts as success: with get set, the task clears the flag and starts the card upload
	 * for img_path; otherwise it finishes the screen. Any other result shows a failure toast and
	 * leaves the screen open.
	 */
	class UploadFileTask extends AsyncTask<String, Void, String> {
		
		String requestURL = null;
	    /**
	     * When true, a successful upload is followed by the card upload instead of closing the
	     * screen.
	     */
	    boolean get=false;
	    ProgressDialog pdialog;

	    public UploadFileTask(String requestURL,boolean get) {
	        this.requestURL = requestURL;
	        this.get=get;
	 
	        pdialog =ProgressDialog.show(Editor_mp.this, "图片上传", "正在上传...");       
	    }

	    @Override
	    protected void onPostExecute(String result) {
	        super.onPostExecute(result);
	        System.out.println(result);
	        // The dialog is dismissed before the result is examined, so a chained task shows its
	        // own fresh dialog.
	        if (pdialog.isShowing())
	        	pdialog.dismiss();
	        if ("1".equalsIgnoreCase(result)) {
	        	if (get) {
	        		get=false;
	        		String requestURL = "http://203.0.113.10:8080/springQuartz/Member/changebusCard";
					UploadFileTask task = new UploadFileTask(requestURL,false);
					task.execute(img_path);
				}else{
					 if (person_three.person_three!=null) {
							person_three.person_three.finish();
						}		
						finish();
				}	
	        }else{
	        	Toast.makeText(Editor_mp.this, "上传失败!", Toast.LENGTH_SHORT).show();
	        }
	    }

	    @Override
	    protected String doInBackground(String... params) {
	    	
	    	File f=new File(params[0]);	
	    	
	 		// params[0] is the single path passed to execute, and the member id from the byId
	 		// extra is sent with it.
	 		return UploadUtils.uploadFile(f, requestURL,bundle.getString("byId"));	
	    }
	}
}
