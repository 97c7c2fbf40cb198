/*
 * Collects a member's identity and bank details, two photos of an identity card and acceptance of
 * an agreement, then posts them to a server. On start it restores the pending camera target from
 * saved state, binds views and listeners, and fetches any stored record for the member; if that
 * fetch fails it posts a blank record instead. The field flag is shared by the image click
 * listeners, the camera and gallery launches and the result handler, so it decides which picture
 * path and image view a returned photo fills. Saving passes the agreement check, then field
 * validation, then a form POST whose response may start the front picture upload.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.PicUtil;
import com.welrato.utils.SdCardHelper;
import com.welrato.utils.UploadFileTask;

import config.BasicInformation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import url.ServerUrl;

import util.ImageUtil;

public class IdentificationActivity extends Activity {
	private EditText editText_name, editText_cardnum, editText_address,
			editText_bankPerson, editText_account;
	private RadioGroup group_sex, group_cardtype;
	private RadioButton button_man, button_woman, button_type1, button_type2,
			button_type3;
	private ImageView imageView_front, imageView_back;
	private TextView textView_txt,tv_mynum;
	private CheckBox checkBox_agree;
	private RequestQueue requestQueue;
	private SharedPreferences preferences;
	private String memberId;
	private ScrollView parentScroll;
	private InnerScrollView innerScrollView;
	private String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Request code for the camera launch; onActivityResult tells a camera result from a gallery
	 * result (SELECT_PIC_BY_PICK_PHOTO, 2) by this value.
	 */
	private int TAKE_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	/**
	 * outputFileUri is the file the camera was told to write; it is saved in onSaveInstanceState
	 * so the result can still be read if the activity is recreated while the camera runs.
	 */
	private Uri outputFileUri, photoUri;
	private int flag = 0;// which picture is being picked: 1 = front, 2 = back
	/**
	 * Value sent as sex by submit; the sex radio group listener replaces it, and it starts as the
	 * literal that listener assigns for button_man.
	 */
	private String sex = "\u7537";
	private String cardtype = "1";// card type id sent to the server
	/**
	 * Local paths of the chosen front and back pictures; check requires both to be non-empty
	 * before submitting.
	 */
	private String picPath_front = null, picPath_back = null;
	ImageView iv_pdf1,iv_pdf2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identification);
		// Restores the camera target and the side being captured, so onActivityResult can still
		// read them after recreation.
		if (savedInstanceState != null) {
			outputFileUri = savedInstanceState.getParcelable("outputFileUri");
			flag = savedInstanceState.getInt("flag");
		}
		// Bound here rather than in init, but still before set_RadioGroup reads it in its
		// listener.
		button_type3 = (RadioButton)findViewById(R.id.button_type3);
		init();
		set_ImageView();
		set_RadioGroup();
		// load runs last because it needs memberId and requestQueue, which init sets.
		load();
		
	}
	private void load() {

		String url = ServerUrl.prove_load+"?memberId="+ memberId;
		StringRequest request = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response+"--------");
						try {
							JSONObject jsonObject = new JSONObject(response);
							String info = jsonObject.getString("info");
							// Only a matching info literal fills the form; any other info leaves
							// the fields untouched, and missing keys become empty strings through
							// optString.
							if (info.equals("\u52a0\u8f7d\u6210\u529f")) {
								editText_name.setText(jsonObject.optString("idName"));
								editText_cardnum.setText(jsonObject.optString("idCard"));
								editText_address.setText(jsonObject.optString("address"));
								editText_bankPerson.setText(jsonObject.optString("bankPerson"));
								// bankName goes into editText_account, the same pairing submit
								// uses when it sends the form back.
								editText_account.setText(jsonObject.optString("bankName"));
							} else {
								System.out.println("no");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Runs for any Volley error on the load request and then posts a blank
						// record through add().
						System.out.println("555");
						// no record could be loaded, so create an empty one
						add();
					}
				});
		requestQueue.add(request);

	}
	/**
	 * Posts a record holding only memberId and the current cardtype, with every other field empty,
	 * to the same save endpoint submit uses; the response is only printed.
	 */
	protected void add() {
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/springQuartz/Member/saveprove",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);

					}
				}, null
				) {
			// Volley calls getParams when it builds the POST body, so the values are read at send
			// time, not when the request object is created.
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("sex", "");
				map.put("idName", "");
				map.put("cardTypeId",cardtype);
				map.put("idCard","");
				map.put("openFace", "");
				map.put("closeFace", "");
				map.put("address", "");
				map.put("bankPerson", "");
				map.put("bankName", "");
				
				return map;
			}
		};
		requestQueue.add(stringRequest);	
	}
	/**
	 * Reads the asset txt2.txt fully into memory in 1 KB chunks, decodes it as UTF-8 and shows it
	 * in textView_txt; an IO error only prints a stack trace and leaves the text view as it was.
	 */
	private void set_txt() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		// try-with-resources closes the asset stream on both the normal and the exception path.
		try (InputStream is = getAssets().open("txt2.txt")) {
			int len = -1;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
				bos.flush();
			}
			String str = new String(bos.toByteArray(), "utf-8");
			System.out.println(str);
			textView_txt.setText(str);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves exactly the two values onCreate restores; without them the result handler would
		// not know which file or which side a camera result belongs to.
		super.onSaveInstanceState(outState);
		outState.putParcelable("outputFileUri", outputFileUri);
		outState.putInt("flag", flag);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With EXTRA_OUTPUT set, the photo is read from outputFileUri rather than from the result
		// intent; a camera result other than RESULT_OK is ignored.
		if (requestCode == TAKE_PHOTO) {
			if (resultCode == RESULT_OK) {
				Bitmap bmp = BitmapFactory.decodeFile(outputFileUri.getPath());
				// The camera file is shown as decoded, without the resizing copy and rotation that
				// doPhoto applies to gallery pictures.
				switch (flag) {
				case 1:
					picPath_front = outputFileUri.getPath();
					imageView_front.setImageBitmap(bmp);
					break;
				case 2:
					picPath_back = outputFileUri.getPath();
					imageView_back.setImageBitmap(bmp);
					break;
				}

			}
		} else if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
			doPhoto(requestCode, data);
		}
	}

	/*
	 * Handles a picture picked from the gallery
	 */
	private void doPhoto(int requestCode, Intent data) {
		// A missing intent and a missing URI both show the same error toast and leave the picture
		// paths unchanged.
		if (data == null) {
			Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG).show();
			return;
		}

		photoUri = data.getData();
		if (photoUri == null) {
			Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG).show();
			return;
		}
		// Asks the media provider for the file-system path column of the picked image.
		String[] pojo = { MediaStore.Images.Media.DATA };

		// managedQuery lets the activity manage this cursor's lifecycle.
		Cursor cursor = managedQuery(photoUri, pojo, null, null, null);
		if (cursor != null) {
			int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
			// An empty cursor or a null path stops here with the error toast.
			if (!cursor.moveToFirst() || cursor.getString(columnIndex) == null) {
				Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG).show();
				return;
			}
			switch (flag) {
			case 1:
				picPath_front = cursor.getString(columnIndex);
				// The rotation is read from the picked file before picPath_front is replaced by
				// the path of the file PicUtil.gethead returns, named card_pic.jpg and given 300
				// and 200.
				int angle = ImageUtil.getBitmapDegree(picPath_front);

				// front image
				File file = PicUtil.gethead(picPath_front, "card_pic.jpg", 300,
						200);
				picPath_front = file.getAbsolutePath();
				 Bitmap bm = BitmapFactory.decodeFile(picPath_front);
				 // If that file cannot be decoded, the front path is cleared so check will ask for
				 // the front picture again.
				 if (bm == null) {
					 picPath_front = null;
					 Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG).show();
					 return;
				 }
				 // Rotates only the preview by the angle read above, e.g. 90 swaps the bitmap's
				 // width and height; the file at picPath_front stays as written.
				 Matrix m = new Matrix();
			        m.setRotate(angle);
			        bm=Bitmap.createBitmap(bm,0,0,bm.getWidth(),
			        bm.getHeight(),m,true);
			        imageView_front.setImageBitmap(bm);
				break;
			case 2:
				// Same steps as the front case, using card_pic2.jpg, picPath_back and
				// imageView_back.
				picPath_back = cursor.getString(columnIndex);
				int angle2 = ImageUtil.getBitmapDegree(picPath_back);
				// back image
				File file1 = PicUtil.gethead(picPath_back, "card_pic2.jpg",
						300, 200);
				picPath_back = file1.getAbsolutePath();
				 Bitmap bm2 = BitmapFactory.decodeFile(picPath_back);
				 if (bm2 == null) {
					 picPath_back = null;
					 Toast.makeText(this, "\u9009\u62e9\u56fe\u7247\u6587\u4ef6\u51fa\u9519", Toast.LENGTH_LONG).show();
					 return;
				 }
				 Matrix m2 = new Matrix();
			        m2.setRotate(angle2);
			        bm2=Bitmap.createBitmap(bm2,0,0,bm2.getWidth(),
			        bm2.getHeight(),m2,true);
			        imageView_back.setImageBitmap(bm2);
				break;
			default:
				break;
			}

			// Build.VERSION.SDK is the API level as a string; below 14 the cursor is closed here.
			if (Integer.parseInt(Build.VERSION.SDK) < 14)
				cursor.close();
		}
	}

	/*
	 * Click listeners for the picture views
	 */
	private void set_ImageView() {
		// Each picture view records its side in flag before opening the chooser; the camera launch
		// and result handling read it later.
		imageView_front.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 1;
				get_picture();
			}
		});
		imageView_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				flag = 2;
				get_picture();
			}
		});
	}

	/**
	 * Shows a two-item chooser: item 0 starts the camera only when external storage is mounted,
	 * otherwise it shows a toast; item 1 opens the gallery.
	 */
	protected void get_picture() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u83b7\u53d6\u7167\u7247");
		final String[] list = { "\u62cd\u7167", "\u4ece\u76f8\u518c\u9009\u62e9" };
		builder.setItems(list, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					// the camera needs external storage
					if (SdCardHelper.isExternalStorageMounted()) {
						takePictures();
					} else {
						Toast.makeText(IdentificationActivity.this, "\u5185\u5b58\u5361\u4e0d\u5b58\u5728",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 1:
					photoAlbum();
					break;
				}
			}
		});
		builder.create().show();

	}

	/**
	 * ACTION_PICK with an image type returns the chosen image's URI in the result data, which
	 * doPhoto reads.
	 */
	protected void photoAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
	}

	/**
	 * The camera writes to one fixed file per side in the external storage root, so a new capture
	 * for the same side overwrites the last one; flag must be 1 or 2 here, as the image listeners
	 * set it, or out stays null.
	 */
	protected void takePictures() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File out = null;
		switch (flag) {
		case 1:
			out = new File(Environment.getExternalStorageDirectory(),
					"pic_front.jpg");
			break;
		case 2:
			out = new File(Environment.getExternalStorageDirectory(),
					"pic_back.jpg");
			break;
		}
		outputFileUri = Uri.fromFile(out);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		startActivityForResult(intent, TAKE_PHOTO);
	}

	/*
	 * RadioGroup change listeners
	 */
	private void set_RadioGroup() {
		group_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == button_man.getId()) {
					sex = "\u7537";
				} else if (checkedId == button_woman.getId()) {
					sex = "\u5973";
				}
			}
		});
		// Selecting a card type unchecks the other two buttons, sets cardtype to 1, 2 or 3 and
		// relabels the number field; type 3 uses a different label from types 1 and 2.
		group_cardtype.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == button_type1.getId()) {
					button_type1.setChecked(true);
					button_type2.setChecked(false);
					button_type3.setChecked(false);
					cardtype = "1";
					tv_mynum.setText("\u8bc1\u4ef6\u53f7\u7801");
				}
				if (checkedId == button_type2.getId()) {
					button_type1.setChecked(false);
					button_type2.setChecked(true);
					button_type3.setChecked(false);
					cardtype = "2";
					tv_mynum.setText("\u8bc1\u4ef6\u53f7\u7801");
				}
				if (checkedId == button_type3.getId()) {
					button_type1.setChecked(false);
					button_type2.setChecked(false);
					button_type3.setChecked(true);
					cardtype = "3";
					tv_mynum.setText("\u624b\u673a\u53f7\u7801");
				}
			}
		});
	}

	/**
	 * Binds views, creates the Volley queue and reads memberId from the login preferences; it must
	 * run before set_ImageView, set_RadioGroup and load, which use these fields.
	 */
	private void init() {
		tv_mynum = (TextView)findViewById(R.id.tv_mynum);
		parentScroll = (ScrollView) findViewById(R.id.ScrollView_parent);
		innerScrollView = (InnerScrollView) findViewById(R.id.InnerScrollView_child);
		// InnerScrollView keeps a reference to the outer scroll view through this public field.
		innerScrollView.parentScrollView = parentScroll;
		requestQueue = Volley.newRequestQueue(getApplicationContext());
		editText_name = (EditText) findViewById(R.id.editText_name);
		group_sex = (RadioGroup) findViewById(R.id.radioGroup_sex);
		button_man = (RadioButton) findViewById(R.id.radio_man);
		button_woman = (RadioButton) findViewById(R.id.radio_woman);
		group_cardtype = (RadioGroup) findViewById(R.id.radioGroup_cardtype);
		button_type1 = (RadioButton) findViewById(R.id.radio_card1);
		button_type2 = (RadioButton) findViewById(R.id.radio_card2);
		editText_cardnum = (EditText) findViewById(R.id.editText_cardnum);
		imageView_front = (ImageView) findViewById(R.id.imageView_front);
		imageView_back = (ImageView) findViewById(R.id.imageView_back);
		editText_address = (EditText) findViewById(R.id.editText_address);
		editText_bankPerson = (EditText) findViewById(R.id.editText_bankPerson);
		editText_account = (EditText) findViewById(R.id.editText_account);
		checkBox_agree = (CheckBox) findViewById(R.id.CheckBox_agree);
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		memberId = preferences.getString("memberId", "");
		textView_txt = (TextView) findViewById(R.id.TextView_txt);

		// set_txt needs textView_txt, which is bound just above.
		set_txt();

		iv_pdf1 = (ImageView) findViewById(R.id.iv_pdf1);
		iv_pdf2 = (ImageView) findViewById(R.id.iv_pdf2);
		iv_pdf1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// PDFshow gets an int extra named pdf that chooses the document.
				Intent it = new Intent(IdentificationActivity.this,PDFshow.class);
				it.putExtra("pdf", 1);// 1 selects the first pdf
				startActivity(it);
			}
		});
		iv_pdf2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent it = new Intent(IdentificationActivity.this,PDFshow.class);
				it.putExtra("pdf", 2);// 2 selects the second pdf
				startActivity(it);
			}
		});
	}

	private void persistValues(String pdffilename) {
		
	}

	/**
	 * Public and taking a View, so it can serve as a layout click handler; only button_save is
	 * handled, and validation runs only when the agreement box is checked.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_save:
			if (!checkBox_agree.isChecked()) {
				Toast.makeText(this, "\u8bf7\u9009\u62e9\u540c\u610f\u672c\u534f\u8bae\u5185\u5bb9", Toast.LENGTH_SHORT).show();
			} else {
				check();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the form before submitting
	 */
	private void check() {
		// Stops at the first failing rule in this order: name, number, front picture, back
		// picture, address, account holder, account, each with its own toast. Text fields are
		// trimmed first, so spaces alone count as empty.
		if (editText_name.getText().toString().trim().equals("")) {
			Toast.makeText(this, "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		} else if (editText_cardnum.getText().toString().trim().equals("")) {
			Toast.makeText(this, "\u8bc1\u4ef6\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		} else if (picPath_front == null || picPath_front.equals("")) {
			Toast.makeText(this, "\u8bf7\u4e0a\u4f20\u8bc1\u4ef6\u6b63\u9762", Toast.LENGTH_SHORT).show();
		} else if (picPath_back == null || picPath_back.equals("")) {
			Toast.makeText(this, "\u8bf7\u4e0a\u4f20\u8bc1\u4ef6\u80cc\u9762", Toast.LENGTH_SHORT).show();
		} else if (editText_address.getText().toString().trim().equals("")) {
			Toast.makeText(this, "\u901a\u8baf\u5730\u5740\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		} else if (editText_bankPerson.getText().toString().trim().equals("")) {
			Toast.makeText(this, "\u5f00\u6237\u4eba\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		} else if (editText_account.getText().toString().trim().equals("")) {
			Toast.makeText(this, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		} else {
			submit();
		}
	}

	private void toUploadFile() {
		// Starts one UploadFileTask per non-empty picture path, front then back, each running on
		// its own.
		if (picPath_front != null && picPath_front.length() > 0) {
			UploadFileTask task = new UploadFileTask(this);
			task.execute(picPath_front);
		}
		if (picPath_back != null && picPath_back.length() > 0) {
			UploadFileTask task = new UploadFileTask(this);
			task.execute(picPath_back);
		}
	}

	// submits the verification data, then uploads the pictures
	private void submit() {
		// Posts the trimmed form with sex and cardtype; openFace and closeFace go empty, and the
		// front picture is uploaded only after the response arrives.
		System.out.println("-------submit");
		StringRequest stringRequest = new StringRequest(
				Request.Method.POST,
				"http://203.0.113.10:8080/springQuartz/Member/saveprove",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// One info literal means an application already exists: the user is
							// told and the activity closes without uploading. Any other info value
							// takes the upload branch.
							if (jsonObject.getString("info")
									.equals("\u60a8\u5df2\u7ecf\u7533\u8bf7\u8fc7")) {
								Toast.makeText(IdentificationActivity.this, "\u5df2\u5728\u7533\u8bf7\u5217\u8868\u4e2d\uff0c\u8bf7\u8010\u5fc3\u7b49\u5019\u5ba1\u6838", Toast.LENGTH_LONG)
										.show();
								finish();
							} else {
								// Leaves static state for other classes: the back path and a
								// second upload URL are stored in BasicInformation, while only the
								// front picture is uploaded here.
								PersonalInformationActivity.isFrist = false;
								BasicInformation.pic = true;
								BasicInformation.picPath_back = picPath_back;
								BasicInformation.second = "http://203.0.113.10:8080/springQuartz/Member/closeProve";

								// requestURL is a static field, so the value is shared by all
								// UploadFileTask instances and must be set before this task runs.
								UploadFileTask.requestURL = "http://203.0.113.10:8080/springQuartz/Member/openProve";
								UploadFileTask task = new UploadFileTask(
										IdentificationActivity.this,
										picPath_front);
								task.execute(picPath_front);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				map.put("sex", sex);
				map.put("idName", editText_name.getText().toString().trim());
				map.put("cardTypeId",cardtype);
				map.put("idCard", editText_cardnum.getText().toString().trim());
				map.put("openFace", "");
				map.put("closeFace", "");
				map.put("address", editText_address.getText().toString().trim());
				map.put("bankPerson", editText_bankPerson.getText().toString().trim());
				map.put("bankName", editText_account.getText().toString().trim());
				
				return map;
			}
		};
		requestQueue.add(stringRequest);

	}

	

}
