/*
 * Lets a member edit a recommended business card (a title, a content text, a message charge and
 * one picture) and send it to the server. onCreate fills the fields from the launching intent's
 * extras and loads the current picture. Saving runs a fixed chain of calls. The form is stored
 * locally, then save_money posts the charge and, depending on its reply, goes to save_card
 * directly or through add_money. save_card either finishes the screen or hands the picked picture
 * to UploadFileTask. The field img_path, set by the picture-picking results, decides which of
 * those two happens.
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.MyImageCache;
import com.welrato.utils.PicUtil;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.ImageUtil;
import util.MyImageListenerFactory;

public class Editor_tj extends Activity {
	
	/**
	 * Stays null until a picked picture has been resized and decoded; save_card reads it to choose
	 * between finishing and uploading.
	 */
	String img_path=null;
	/**
	 * Member id read from the "login" preferences; it is an empty string when no login is stored.
	 */
	String id;
	/**
	 * Extras of the launching intent. init, save_money, save_card and the upload all read keys
	 * from it, so the activity must be started with extras.
	 */
	Bundle bundle;
	/**
	 * File URI handed to the camera. It is kept in the saved state so that the camera result can
	 * still find the file if this activity is recreated meanwhile.
	 */
	private Uri outputFileUri;
	EditText et_introTitle;
	EditText et_introContent2;
	EditText et_msg;
	ImageView iv_choose;
	ImageView iv_middle;
	Button button_save;
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.button_tj);
		// Restores the camera target before any onActivityResult call for request code 2 reads it.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
		}

		id = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");
		button_save=(Button) findViewById(R.id.button_save);

		// One request queue serves every POST here and also the image loader used in initdate2.
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue,MyImageCache.getInstance());

		bundle=getIntent().getExtras();
		et_msg=(EditText) findViewById(R.id.et_msg);
		et_msg.setText(bundle.getString("mesCharge", ""));
		init();
		set_click();
	}
	/**
	 * Both image views open the same picker dialog. Whichever view is tapped, the result is shown
	 * only in iv_middle.
	 */
	private void set_click() {
		iv_choose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Editor_tj.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// 拍照
									if (SdCardHelper.isExternalStorageMounted()) {
										// Request code 2 marks a camera capture in
										// onActivityResult. The capture is written to external
										// storage, so it is only offered when that storage is
										// mounted.
										takePictures(2);
									} else {
										Toast.makeText(Editor_tj.this, "内存卡不存在", Toast.LENGTH_SHORT)
										.show();
									}

									break;
								case 1:
									// 从相册选择
									photoAlbum(11);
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
						Editor_tj.this);
				builder.setTitle("选择图片");
				builder.setItems(new String[] { "拍照", "从相册选择" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									// 拍照
									if (SdCardHelper.isExternalStorageMounted()) {
										takePictures(2);
									} else {
										Toast.makeText(Editor_tj.this, "内存卡不存在", Toast.LENGTH_SHORT)
										.show();
									}
									break;
								case 1:
									// 从相册选择
									photoAlbum(11);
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
			public void onClick(View v) {
				SharedPreferences loginPrefs = getSharedPreferences("login",
						MODE_PRIVATE);
				id = loginPrefs.getString("memberId", "");
				// The form text is stored in a preferences file named after the member id. For
				// member "42" the file is "42" and it gets keys tj_txt1, tj_txt2 and mesCharge.
				preferences = getSharedPreferences(id, MODE_PRIVATE);
				editor = preferences.edit();
				editor.putString("tj_txt1", et_introTitle.getText().toString().trim());
				editor.putString("tj_txt2", et_introContent2.getText().toString().trim());
				// The charge is stored untrimmed, unlike the two text fields.
				editor.putString("mesCharge", et_msg.getText().toString());
				editor.commit();

				// commit has already written the preferences synchronously before the network
				// chain starts.
				save_money();
			}
		});

	}
	/**
	 * Posts a new charge record for the member. On any response it continues to save_card, so the
	 * card is saved whether or not this call succeeded.
	 */
	protected void add_money(final String memberId, final String charge) {
		String path= ServerUrl.cash_add;

		StringRequest stringRequest=new StringRequest(Method.POST, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0);
						save_card();
					}
				}, null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params=new HashMap<String, String>();
				params.put("memberId", memberId);
				// An empty charge is sent as "0", so "" becomes "0" and "5" stays "5"; the other
				// three charges are always "0".
				params.put("mesCharge", charge.equals("")?"0":charge);
				params.put("dataCharge", "0");
				params.put("audioCharge", "0");
				params.put("videoCharge", "0");
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}
	/**
	 * Posts the message charge as a change. If the reply's info field equals the expected success
	 * text, it goes straight to save_card. Any other info value, including a missing one, falls
	 * back to add_money. A reply that is not JSON stops the chain here.
	 */
	protected void save_money() {
		String path=ServerUrl.cash_change;
		StringRequest request=new StringRequest(Method.POST, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0+"----money");
						try {
							JSONObject object=new JSONObject(arg0);
							String info= object.optString("info");
							if(info.equals("修改成功")){
								save_card();
							}else{
								add_money(id, et_msg.getText().toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params=new HashMap<String, String>();
				// This request sends the "byId" extra as memberId, while add_money and save_card
				// send the logged-in id.
				params.put("memberId", bundle.getString("byId"));
				String charge=et_msg.getText().toString();
				params.put("mesCharge", charge.equals("")?"0":charge);
				params.put("dataCharge", "0");
				params.put("audioCharge", "0");
				params.put("videoCharge", "0");
				return params;
			}
		};
		requestQueue.add(request);
	}
	/**
	 * Posts the card title, content and the "introContent" extra as personality, with an empty
	 * oprange.
	 */
	protected void save_card() {
		String path="http://203.0.113.10:8080/springQuartz/Member/updateBcard";
		StringRequest stringRequest=new StringRequest(Method.POST, path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0+"-----------card");

						// Without a picked picture the save ends here. The static
						// person_three.person_three, when set, is finished along with this
						// activity.
						if(img_path==null){
							if (person_three.person_three!=null) {
								person_three.person_three.finish();
							}
							Editor_tj.this.finish();
						}
						// With a picture, the activity stays open until UploadFileTask reports its
						// result.
						if (img_path!=null) {
							String Android_upload="http://203.0.113.10:8080/springQuartz/Member/updateRecommendbusCard";
							UploadFileTask  task = new UploadFileTask(Android_upload,false);
							task.execute(img_path);

						}

					}
				}, null){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params=new HashMap<String, String>();
				params.put("introTitle", et_introTitle.getText().toString().trim());
				params.put("introContent", et_introContent2.getText().toString().trim());
				params.put("oprange", "");
				params.put("personality", bundle.getString("introContent"));
				params.put("memberId", id);
				return params;
			}
		};
		requestQueue.add(stringRequest);

	}

	/**
	 * Uploads one file, whose path is params[0], off the main thread, sending the "byId" extra
	 * along with it.
	 */
	class UploadFileTask extends AsyncTask<String, Void, String> {

		String requestURL = null;
		/**
		 * When true, a successful result only clears this flag instead of finishing. save_card
		 * always passes false.
		 */
		boolean get=false;
		ProgressDialog pdialog;

		public UploadFileTask(String requestURL, boolean get) {
			this.requestURL = requestURL;
			this.get=get;
			// The progress dialog is shown as soon as the task is constructed, so construct it on
			// the main thread.
			pdialog = ProgressDialog.show(Editor_tj.this, "图片上传",  "正在上传...");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println(result);
			if (pdialog.isShowing())
				pdialog.dismiss();
			// Only a result of exactly "1" counts as success. Any other result, including null,
			// shows the failure toast and leaves the screen open so the user can retry.
			if ("1".equalsIgnoreCase(result)) {
				if(get){
					get=false;
				}else{
					if (person_three.person_three!=null) {
						person_three.person_three.finish();
					}
					Editor_tj.this.finish();
				}
			}else{
				Toast.makeText(Editor_tj.this, "上传失败!", Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected String doInBackground(String... params) {
			File file=new File(params[0]);

			return UploadUtils.uploadFile(file, requestURL, bundle.getString("byId"));
		}
	}
	private Uri photoUri;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery leaves img_path and the preview unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}

		if (requestCode == 2) {

			// The camera returns no data for this request, so the picture is read from the file
			// named in outputFileUri.
			String picpath = outputFileUri.getPath();

			// 显示图片，默认会有旋转角度,
			int degree = ImageUtil.getBitmapDegree(picpath);

			// The source path, a file name and 300, 300 go to PicUtil.gethead, and the returned
			// file becomes img_path, the file that is previewed and later uploaded.
			File f = PicUtil.gethead(picpath, "mp_pic.jpg", 300, 300);
			img_path = f.getAbsolutePath();
			Bitmap bitmap1 = BitmapFactory.decodeFile(img_path);
			// A file that can't be decoded clears img_path, so a save does not try to upload it.
			if (bitmap1 == null) {
				img_path = null;
				Toast.makeText(Editor_tj.this, "选择图片文件出错", Toast.LENGTH_LONG)
				.show();
				return;
			}


			// The rotation read from the source file is applied to the decoded copy, so the
			// preview shows the picture upright.
			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap1, 0, 0,
					bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

			iv_middle.setImageBitmap(rotatedBitmap);


		}
		// Gallery results are checked separately; codes other than 2 and 11 are ignored.
		if (requestCode == 11) {
			doPhoto2(requestCode, data);
		}


	}
	/**
	 * Turns the picked content URI into a file path through the MediaStore DATA column, then
	 * resizes, decodes and rotates it in the same way as a camera capture.
	 */
	private void doPhoto2(int requestCode, Intent data) {
		if (data == null) {
			Toast.makeText(Editor_tj.this, "选择图片文件出错", Toast.LENGTH_LONG)
			.show();
			return;
		}
		photoUri = data.getData();
		if (photoUri == null) {
			Toast.makeText(Editor_tj.this, "选择图片文件出错", Toast.LENGTH_LONG)
			.show();
			return;
		}

		String[] pojo = { MediaStore.Images.Media.DATA };
		// managedQuery ties the cursor to the activity. An explicit close is made only below API
		// level 14.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			// An empty cursor gives a null path, which shows the error toast.
			String picpath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
			if (picpath == null) {
				Toast.makeText(Editor_tj.this, "选择图片文件出错", Toast.LENGTH_LONG)
				.show();
				return;
			}
			if (android.os.Build.VERSION.SDK_INT < 14) {
				cursor.close();
			}
			// 显示图片，默认会有旋转角度,
			int degree = ImageUtil.getBitmapDegree(picpath);
			// This writes the same output name as the camera path, so a second pick replaces the
			// first one's working file.
			File f = PicUtil.gethead(picpath, "mp_pic.jpg", 300, 300);

			img_path = f.getAbsolutePath();
			Bitmap bitmap1 = BitmapFactory.decodeFile(img_path);
			if (bitmap1 == null) {
				img_path = null;
				Toast.makeText(Editor_tj.this, "选择图片文件出错", Toast.LENGTH_LONG)
				.show();
				return;
			}


			Matrix matrix = new Matrix();
			matrix.setRotate(degree);
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap1, 0, 0,
					bitmap1.getWidth(), bitmap1.getHeight(), matrix, true);

			iv_middle.setImageBitmap(rotatedBitmap);

		}
	}
	private void photoAlbum(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, requestCode);
	}
	/**
	 * The capture is always written to head.jpg at the root of external storage, replacing any
	 * earlier capture there.
	 */
	private void takePictures(int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File file = new File(Environment.getExternalStorageDirectory(),
				"head.jpg");
		outputFileUri = Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, requestCode);
	}
	private void init() {
		iv_choose=(ImageView) findViewById(R.id.iv_choose);
		et_introTitle = (EditText) findViewById(R.id.et_introTitle);
		et_introContent2 = (EditText) findViewById(R.id.et_introContent2);
		et_introContent2.setText(bundle.getString("introContent2"));
		et_introTitle.setText(bundle.getString("introTitle"));

		iv_middle = (ImageView) findViewById(R.id.iv_middle);
		initdate2();
	}
	/**
	 * Loads the member's current recommendation picture into iv_middle by posting the same id as
	 * both myId and memberId.
	 */
	private void initdate2() {
		String path="http://203.0.113.10:8080/springQuartz/Member/getHomeRecommendImg";
		StringRequest request=new StringRequest(Method.POST, path,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						System.out.println(arg0);
						try {
							JSONObject object=new JSONObject(arg0);
							String url_small = object.optString("Img");
							// An empty or missing Img value leaves the view as it is.
							if(!url_small.equals("")){
								iv_middle.setTag(url_small);
								ImageLoader.ImageListener imageListener = MyImageListenerFactory.getImageListener(iv_middle,
										R.drawable.anull, R.drawable.anull);

								// The picture is requested at up to 600 by 600, with the anull
								// drawable as both the placeholder and the error image. The view's
								// tag holds the URL being loaded.
								mImageLoader.get(url_small, imageListener,600,600);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> params =new HashMap<String, String>();
				params.put("myId", id);
				params.put("memberId", id);
				return params;
			}
		};
		requestQueue.add(request);
	}
}
