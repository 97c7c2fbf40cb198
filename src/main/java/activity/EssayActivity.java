/*
 * Publishes an article with an optional cover. The cover dialog opens either the gallery (request
 * 11) or the camera (request 2), which writes head.jpg to external storage. onActivityResult
 * resolves the chosen file, passes it through PicUtil.gethead and keeps the result in img_path and
 * iv_pic. The save button checks title and body, and save posts them. On the publish-success
 * reply, the screen either finishes at once or runs UploadFileTask to send the cover, and that
 * task finishes the activity whatever the upload returns.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.PicUtil;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.UploadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

/**
 * 写文章：标题、封面、正文。先发布文章（txt_save），再上传封面（txt_pic）。
 */
public class EssayActivity extends Activity {
	private RequestQueue requestQueue;
	String memberId;
	String img_path = null;
	private Uri outputFileUri;
	EditText et_name;
	EditText et_txt;
	ImageView iv_pic;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_essay);
		requestQueue = Volley.newRequestQueue(this);
		// Read from the "login" preferences. It is "" when nothing is stored, and that empty id is
		// still sent.
		memberId = getSharedPreferences("login", MODE_PRIVATE).getString("memberId", "");
		et_name = (EditText) findViewById(R.id.et_name);
		et_txt = (EditText) findViewById(R.id.et_txt);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// Links the inner scroll view to the page's outer scroll view so that touches on the body
		// scroll the body rather than the page.
		InnerScrollView innerScrollView = (InnerScrollView) findViewById(R.id.InnerScrollView_child);
		innerScrollView.parentScrollView = (ScrollView) findViewById(R.id.ScrollView_parent);
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(EssayActivity.this);
				builder.setTitle("选择封面");
				builder.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item 1 is the gallery and item 0 the camera. The camera branch needs
						// mounted external storage because the photo is written there.
						if (which == 1) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent, 11);
						} else if (SdCardHelper.isExternalStorageMounted()) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// Kept in a field because onActivityResult takes the camera photo's
							// path from this URI, not from the result intent.
							outputFileUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "head.jpg"));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
							startActivityForResult(intent, 2);
						} else {
							Toast.makeText(EssayActivity.this, "内存卡不存在", Toast.LENGTH_SHORT).show();
						}
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.bt_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title is checked before the body, so only the first empty field is reported.
				if (et_name.getText().toString().trim().equals("")) {
					Toast.makeText(EssayActivity.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else if (et_txt.getText().toString().trim().equals("")) {
					Toast.makeText(EssayActivity.this, "正文不能为空", Toast.LENGTH_SHORT).show();
				} else {
					save();
				}
			}
		});
	}

	private void save() {
		StringRequest request = new StringRequest(Request.Method.POST, ServerUrl.txt_save, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					// Only the exact publish-success text continues. Any other info does nothing
					// visible and the screen stays open.
					if (new JSONObject(response).getString("info").equals("发布成功")) {
						// img_path stays null until a cover is picked, so an article without a
						// cover closes the screen right away.
						if (img_path == null) {
							finish();
						} else {
							new UploadFileTask().execute(img_path);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("title", et_name.getText().toString().trim());
				map.put("content", et_txt.getText().toString().trim());
				return map;
			}
		};
		requestQueue.add(request);
	}

	class UploadFileTask extends AsyncTask<String, Void, String> {
		/**
		 * The dialog opens when the task object is constructed on the UI thread, before execute,
		 * and onPostExecute dismisses it.
		 */
		ProgressDialog pdialog = ProgressDialog.show(EssayActivity.this, "封面上传", "正在上传...");

		@Override
		protected String doInBackground(String... params) {
			// Runs off the main thread and returns the uploader's result string for the cover
			// file, the cover URL and memberId.
			return UploadUtils.uploadFile(new File(params[0]), ServerUrl.txt_pic, memberId);
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			// Only "1" counts as success, and any other value, null included, shows the failure
			// toast. finish runs either way because the article is already published.
			if (!"1".equals(result)) {
				Toast.makeText(EssayActivity.this, "封面上传失败", Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns here and leaves any earlier cover and img_path unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		String picpath = null;
		if (requestCode == 2) {
			picpath = outputFileUri.getPath();
		}
		if (requestCode == 11 && data != null && data.getData() != null) {
			// The gallery URI is turned into a file path through the MediaStore DATA column. A
			// null or empty cursor leaves picpath null, and the error toast follows.
			Cursor cursor = getContentResolver().query(data.getData(), new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				picpath = cursor.getString(0);
				cursor.close();
			}
		}
		if (picpath == null) {
			Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
			return;
		}
		// PicUtil.gethead receives the source path, the name essay_pic.jpg and 600 and 400. The
		// path of the file it returns is both shown and later uploaded.
		img_path = PicUtil.gethead(picpath, "essay_pic.jpg", 600, 400).getAbsolutePath();
		iv_pic.setImageBitmap(BitmapFactory.decodeFile(img_path));
	}
}
