/*
 * Adapter for uploaded-data rows. Each row shows the uploader's name and head image, the file name
 * taken from dataInfo, a button that opens a reply dialog and a button that downloads the file.
 * send_msg POSTs a reply using the member's own memberId from the "login" preferences, the row's
 * memberId as target, and the text from the shared et_txt field set when the dialog opens. A
 * download runs on a new thread that streams the file into wins_upload/download on external
 * storage, dismisses the shared progress dialog and posts a failure toast to the main looper when
 * nothing was saved.
 */
package fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Myadapter_data_askMe extends BaseAdapter {

	private ProgressDialog pdialog;
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	Context context;
	SharedPreferences preferences;
	    private RequestQueue requestQueue ;
	    private ImageLoader mImageLoader;
	public Myadapter_data_askMe(List<Map<String, String>> list, Context context) {
		super();
		this.list = list;
		this.context = context;
		// Each adapter instance creates its own Volley queue, which both the image loader and
		// send_msg use.
		requestQueue=Volley.newRequestQueue(context);
        mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
	}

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

		ViewHolder viewHolder;
		if(convertView==null){
			viewHolder=new ViewHolder();
			convertView=View.inflate(context,R.layout.dowload_item,null);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.bt_look = (Button) convertView.findViewById(R.id.bt_look);
			viewHolder.bt_download = (Button) convertView.findViewById(R.id.bt_dowload);
			viewHolder.tv_file = (TextView) convertView.findViewById(R.id.tv_file);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(list.get(position).get("name"));

		// toString throws if a row has no headImg; an empty value skips loading, and the row keeps
		// whatever image the recycled view last showed.
		String head_path = list.get(position).get("headImg").toString();
		if (!head_path.equals("")) {
			viewHolder.iv_head.setTag(head_path);
			if (viewHolder.iv_head.getTag() != null
					&& viewHolder.iv_head.getTag().equals(head_path)) {
				// The listener gets anull for both of its drawable arguments, and the image is
				// requested with a maximum size of 300 by 300.
				ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(
						viewHolder.iv_head, R.drawable.anull, R.drawable.anull);
				mImageLoader.get(head_path,mImageListener, 300, 300);
			}
		}
		viewHolder.bt_look.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(11);
				AlertDialog.Builder builder=new AlertDialog.Builder(context);
				View view=View.inflate(context, R.layout.hf_item,null);
				// et_txt is a single field, so it points at the text box of the most recently
				// opened dialog, and send_msg reads it when the request body is built.
				et_txt = (EditText) view.findViewById(R.id.et_txt);
				builder.setView(view);
				builder.setPositiveButton("回复", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// An empty reply only shows a toast; the dialog still closes, because an
						// AlertDialog positive button dismisses it on click.
						if(et_txt.getText().toString().equals("")){
							Toast.makeText(context, "回复不能为空", Toast.LENGTH_SHORT).show();
						}else{						
						System.out.println(11);
						
						String userId=list.get(position).get("memberId");
						send_msg(userId);
						}
						
					}
				});
				builder.setNegativeButton("取消", null);
				builder.create().show();
				
			}
		});
		
		String path = list.get(position).get("dataInfo");
		// The file name is whatever follows "member" and one more character: for
		// "a/member/report.pdf", indexOf gives 2, plus 7 is 9, which yields "report.pdf". If
		// "member" is absent, indexOf returns -1 and the substring starts at index 6.
		String fileName = path.substring(path.indexOf("member")+7);
		viewHolder.tv_file.setText(fileName);
		
		// The download button carries the look button as its tag, and onClick retrieves it and
		// passes it to download.
		viewHolder.bt_download.setTag(viewHolder.bt_look);
		viewHolder.bt_download.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				System.out.println(555);
				// type is the last eight characters of the path and becomes the saved file's
				// suffix: "a/member/report.pdf" gives "port.pdf", saved as "winsport.pdf". A path
				// shorter than eight characters throws.
				String type = path.substring(path.length()-8);
				System.out.println(type);
				//显示下载文件的progressDialog
				pdialog = ProgressDialog.show(context, "文件下载", "正在下载...");
				
				Button button=(Button) v.getTag();
				download(path,type,position,button);
			}
		});
		
		return convertView;
	}
	/**
	 * 执行文件下载
	 * @param path 文件路径
	 * @param type 文件类型
	 */
	protected void download(final String path, final String type,final int position,final Button button) {
		// Network and file work run off the UI thread, because HttpURLConnection cannot be used on
		// the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				InputStream is = null;
				FileOutputStream os = null;
				boolean saved = false;
				try {
					//获得URL对象
					URL url = new URL(path);
					//获得http连接对象
					connection = (HttpURLConnection) url.openConnection();
					int code = connection.getResponseCode();
					System.out.println(code+"--------------");
					// Only a 200 response is saved; any other code leaves saved false and leads to
					// the failure toast.
					if(code == 200){
						System.out.println(555);
						is = connection.getInputStream();
						System.out.println(Environment.getExternalStorageDirectory().getAbsolutePath());
						File destDir = new File(Environment.getExternalStorageDirectory(),"wins_upload/download");
						// mkdirs creates the whole wins_upload/download chain in one call when it
						// is missing.
						if(!destDir.exists()){
							destDir.mkdirs();
							
						}
						System.out.println(destDir.exists());
						// The file name depends only on the suffix, so a later download whose path
						// ends in the same eight characters replaces the earlier file.
						File file = new File(destDir,"wins"+type);
						os = new FileOutputStream(file);
						
						// The buffer holds 5 KB, and each chunk is written with its actual length
						// l, so a short final read adds no stale bytes.
						byte[] b = new byte[1024*5];
						int l =  -1;
						
						while((l=is.read(b))!=-1){
							os.write(b,0,l);
							os.flush();
						}
						os.close();
						// saved becomes true only after the whole stream has been copied, so an
						// exception midway still triggers the failure toast.
						saved = true;
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing in finally covers the exception paths; on success os is already
						// closed, and closing a FileOutputStream again has no effect.
						if (os != null) os.close();
						if (is != null) is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (connection != null) connection.disconnect();
					//下载结束,关闭progressDialog
					pdialog.dismiss();
					if (!saved) {
						// A Toast must be shown from the main thread, so it is posted to the main
						// looper rather than shown here.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		}).start();
		
	}
	/** 回复上传资料的人：memberId 是自己，targetId 是对方（同 MyAskActivity 的 addReplay） */
	private void send_msg(final String userId) {
		// The member's own id comes from the same "login" preferences the fragments read, and it
		// is empty if there is no login entry.
		preferences = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		final String memberId = preferences.getString("memberId", "");
		String url = "http://203.0.113.10:8080/springQuartz/Member/addReplay";
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
			}
		}, null) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				map.put("memberId", memberId);
				// title is sent empty, and content is read from et_txt when Volley builds the
				// body, not when send_msg is called.
				map.put("title", "");
				map.put("targetId", userId);
				map.put("content", et_txt.getText().toString());
				return map;
			}
		};
		requestQueue.add(request);
	}
	EditText et_txt;
	class ViewHolder{
		ImageView iv_head;
		TextView tv_name,tv_file;
		Button bt_look,bt_download;
	}
}
