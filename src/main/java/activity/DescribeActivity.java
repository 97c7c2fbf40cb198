/*
 * Shows one expert's service details, taken from the extras of the launching intent. It loads two
 * images and asks the server whether that member is signed, which shows a badge and sets isvip.
 * The two buttons pass the same extras on to Ask_soon, with isvip added, or to AskActivity.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 服务详情界面：立即咨询(Ask_soon)，留言或上传资料(AskActivity)
 * */
public class DescribeActivity extends Activity {
	/**
	 * Static reference set in onCreate so other screens can reach this instance. It keeps pointing
	 * at the most recently created one.
	 */
	public static Activity describeActivity;
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	Bundle bundle;
	ImageView iv_sign;
	/**
	 * Set only by the isSign reply, so a tap on tv_get1 before that reply arrives passes false.
	 */
	boolean isvip = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.describe_activity);
		describeActivity = this;
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		// The extras are read without a null check, so the activity must be started with a bundle.
		bundle = getIntent().getExtras();
		iv_sign = (ImageView) findViewById(R.id.iv_sign);
		((TextView) findViewById(R.id.textView_name1)).setText(bundle.getString("name1"));
		((TextView) findViewById(R.id.tv_oneword)).setText(bundle.getString("headIntro"));
		((TextView) findViewById(R.id.tv_title)).setText(bundle.getString("introTitle"));
		((TextView) findViewById(R.id.tv_txt)).setText(bundle.getString("introContent"));
		((TextView) findViewById(R.id.textView_tag)).setText("咨询：" + bundle.getString("mesCharge", "") + "元/分钟");
		// head2 fills the head image and head the middle image. A missing key gives "", and load
		// then skips that view.
		load((ImageView) findViewById(R.id.imageView_head), bundle.getString("head2", ""));
		load((ImageView) findViewById(R.id.iv_middle), bundle.getString("head", ""));
		getisSign();

		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 立即咨询
		findViewById(R.id.tv_get1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DescribeActivity.this, Ask_soon.class);
				intent.putExtras(bundle);
				intent.putExtra("isvip", isvip);
				startActivity(intent);
			}
		});
		// 留言、上传资料
		findViewById(R.id.tv_get2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DescribeActivity.this, AskActivity.class);
				intent.putExtras(bundle);
				intent.putExtra("head", bundle.getString("head2", ""));
				startActivity(intent);
			}
		});
	}

	private void load(ImageView view, String path) {
		// An empty path leaves the view's layout image in place. The path is set as the view's tag
		// before the request, and the ImageLoader call asks for at most 300 by 300 pixels.
		if (!path.equals("")) {
			view.setTag(path);
			ImageLoader.ImageListener mImageListener = ImageListenerFactory.getImageListener(view, R.drawable.anull, R.drawable.anull);
			mImageLoader.get(path, mImageListener, 300, 300);
		}
	}

	private void getisSign() {
		// The member queried is the one in the targetId extra, not the current user.
		String path = "http://203.0.113.10:8080/springQuartz/Member/isSign?memberId=" + bundle.getString("targetId");
		StringRequest stringRequest = new StringRequest(Request.Method.GET, path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any info other than the empty-result text counts as signed. Because
					// optString returns "" for a missing key, a reply with no info also sets
					// isvip.
					if (!jsonObject.optString("info").equals("获取为空")) {
						isvip = true;
						iv_sign.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		requestQueue.add(stringRequest);
	}
}
