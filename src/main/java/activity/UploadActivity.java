/*
 * Lets the user check regular files from the wins_upload folder on external storage and upload
 * them one after another. onCreate fills list once from the folder, and the adapter's check boxes
 * add and remove entries in list_choose. The confirm button starts UploadFileTask, which posts
 * each chosen file with the member id and the extras' targetId and reports a single pass or fail.
 * A full success closes the screen.
 */
package activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrato.R;
import com.welrato.utils.UploadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 传资料: lists the files in wins_upload on the SD card; the checked ones are uploaded to the
 * expert (targetId), who reads them through Member/loadData.
 */
public class UploadActivity extends Activity {
	private Bundle bundle;
	private ListView listView;
	private String memberId;
	private SharedPreferences preferences;
	/**
	 * All regular files found at startup, in the order listFiles returns them; rows index into it
	 * by position.
	 */
	List<File> list = new ArrayList<File>();
	/**
	 * Files currently checked. Every entry is taken from list and matched by File.equals, and this
	 * is what the upload walks.
	 */
	List<File> list_choose = new ArrayList<File>();
	ProgressDialog pdialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		bundle = getIntent().getExtras();
		preferences = getSharedPreferences("login", MODE_PRIVATE);
		// Falls back to an empty string when no member id is saved.
		memberId = preferences.getString("memberId", "");
		TextView textView_name2 = (TextView) findViewById(R.id.TextView_name2);
		textView_name2.setText(bundle.getString("name2"));
		listView = (ListView) findViewById(R.id.ListView_upload);
		TextView tv_null = (TextView) findViewById(R.id.tv_null);
		tv_null.setText("暂无文件");
		listView.setEmptyView(tv_null);
		// listFiles returns null when the folder is missing or unreadable, which leaves the list
		// empty and shows the empty view; subfolders are skipped.
		File[] files = new File(Environment.getExternalStorageDirectory(), "wins_upload").listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		listView.setAdapter(new Myadapter());
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_yes:
			// Blocking an empty selection here means the task starts only with at least one file
			// checked.
			if (list_choose.size() == 0) {
				Toast.makeText(this, "请选择文件", Toast.LENGTH_SHORT).show();
			} else {
				new UploadFileTask().execute();
			}
			break;
		case R.id.button_no:
			finish();
			break;
		default:
			break;
		}
	}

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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row gets its own listener bound to its
			// position.
			View v = View.inflate(UploadActivity.this, R.layout.upload_item, null);
			TextView textView_filename = (TextView) v.findViewById(R.id.TextView_filename);
			textView_filename.setText(list.get(position).getName());
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.CheckBox);
			// The saved state is restored before the listener is attached, so this call cannot add
			// or remove anything.
			checkBox.setChecked(list_choose.contains(list.get(position)));
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						list_choose.add(list.get(position));
					} else {
						list_choose.remove(list.get(position));
					}
				}
			});
			return v;
		}
	}

	class UploadFileTask extends AsyncTask<String, Void, String> {

		public UploadFileTask() {
			// Built on the UI thread from onClick, so the dialog is up before execute() runs the
			// upload.
			pdialog = ProgressDialog.show(UploadActivity.this, "资料上传", "正在上传...");
		}

		@Override
		protected void onPostExecute(String result) {
			if (pdialog.isShowing())
				pdialog.dismiss();
			if ("1".equalsIgnoreCase(result)) {
				Toast.makeText(UploadActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
				UploadActivity.this.finish();
			} else {
				Toast.makeText(UploadActivity.this, "上传失败!", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// The result starts as success and turns to failure on any upload that does not answer
			// 1, but the loop still sends every remaining file. With three files where only the
			// second fails, all three are sent and 0 is returned.
			String rsp = "1";
			String url = "http://203.0.113.10:8080/springQuartz/Member/uploadData?targetId="
					+ bundle.getString("targetId");
			for (File file : list_choose) {
				if (!"1".equals(UploadUtils.uploadFile(file, url, memberId))) {
					rsp = "0";
				}
			}
			return rsp;
		}
	}
}
