/*
 * Displays one article entirely from the extras it is started with. The texts go straight into
 * their views, and the author head and cover image are fetched through a Volley ImageLoader backed
 * by MyImageCache. The comment button sets the static comment-load URL, then starts
 * CommentActivity with the article's ids and type 2. The back arrow just finishes.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.welrato.R;
import com.welrato.utils.ImageListenerFactory;
import com.welrato.utils.MyImageCache;

import url.ServerUrl;

import util.MyImageListenerFactory;

/**
 * 文章详情：作者头像、昵称、阅读量、标题、封面、正文；评论进入 CommentActivity（type 2）。
 */
public class TxtActivity extends Activity {
	private RequestQueue requestQueue;
	private ImageLoader mImageLoader;
	Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_txt);
		requestQueue = Volley.newRequestQueue(this);
		mImageLoader = new ImageLoader(requestQueue, MyImageCache.getInstance());
		// The extras are kept in a field because the comment button reads mainId, byId and
		// articleId from them later, at click time.
		bundle = getIntent().getExtras();
		((TextView) findViewById(R.id.textView_name2)).setText(bundle.getString("name"));
		((TextView) findViewById(R.id.textView1)).setText("阅读 " + bundle.getString("readnum"));
		((TextView) findViewById(R.id.tv_title)).setText(bundle.getString("title"));
		((TextView) findViewById(R.id.tv_txt)).setText(bundle.getString("txt"));
		ImageView iv_head = (ImageView) findViewById(R.id.iv_head);
		// A missing or empty head URL defaults to an empty string, so no request is queued and the
		// view keeps whatever the layout gives it.
		String head = bundle.getString("head", "");
		if (!head.equals("")) {
			iv_head.setTag(head);
			// Volley decodes the head scaled to fit within 100 by 100 pixels; one placeholder
			// drawable serves as both default and error image.
			mImageLoader.get(head, ImageListenerFactory.getImageListener(iv_head, R.drawable.anull, R.drawable.anull), 100, 100);
		}
		ImageView iv_pic = (ImageView) findViewById(R.id.imageView_content);
		String pic = bundle.getString("pic", "");
		if (!pic.equals("")) {
			iv_pic.setTag(pic);
			mImageLoader.get(pic, MyImageListenerFactory.getImageListener(iv_pic, R.drawable.anull, R.drawable.anull), 600, 400);
		}
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((Button) findViewById(R.id.bt_pl)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This writes a static field, so every later reader of ServerUrl.Comment_load sees
				// this URL, not only the CommentActivity started here.
				ServerUrl.Comment_load = "http://203.0.113.1:8080/springQuartz/Publish/loadComment";
				Intent intent = new Intent(TxtActivity.this, CommentActivity.class);
				intent.putExtra("mainId", bundle.getString("mainId"));
				intent.putExtra("byId", bundle.getString("byId"));
				intent.putExtra("articleId", bundle.getString("articleId"));
				intent.putExtra("type", 2);
				startActivity(intent);
			}
		});
	}
}
