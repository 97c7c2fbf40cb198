/*
 * Walks the article feed (PublishActivity) against the live server. An author writes an article
 * with a camera cover, a second member reads, likes and comments on it, and the author deletes it.
 * A second test makes the feed's first loads fail and checks that it recovers on resume.
 * Activities started by a click are built from the intent that getNextStartedActivity returns, and
 * signIn switches the member before each new feed is built.
 */
package articles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import activity.CommentActivity;
import activity.EssayActivity;
import activity.PublishActivity;
import activity.TxtActivity;

import com.welrato.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class ArticlesTest extends AppTest {

	/** An article written with a cover appears in the feed; others like and comment it and see no delete; its author deletes it. */
	@Test
	public void writeLikeCommentAndDeleteAnArticle() throws Exception {
		String author = newMember("123456");
		signIn(author);
		Activity feed = Robolectric.buildActivity(PublishActivity.class).setup().get();
		feed.findViewById(R.id.bt_Publish).performClick();
		Activity essay = Robolectric.buildActivity(EssayActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		// Each save with a missing field must toast and keep the editor open; the title is checked
		// before the text.
		essay.findViewById(R.id.bt_save).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(essay, R.id.et_name, "春天");
		essay.findViewById(R.id.bt_save).performClick();
		assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
		type(essay, R.id.et_txt, "花开了");

		// With external storage mounted, item 0 of the picture dialog starts a capture intent
		// whose EXTRA_OUTPUT names the file the photo is to be written to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		essay.findViewById(R.id.iv_pic).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(essay).getNextStartedActivity();
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a 64 by 48 PNG where the camera would save its photo, then hands
		// RESULT_OK back for the capture intent.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(essay).receiveResult(camera, Activity.RESULT_OK, null);
		essay.findViewById(R.id.bt_save).performClick();
		waitFor(essay::isFinishing);

		String reader = newMember("123456");
		signIn(reader);
		feed = Robolectric.buildActivity(PublishActivity.class).setup().get();
		ListView lv = feed.findViewById(R.id.lv_list);
		// The reader's feed counts as ready once its first row shows the new title.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0 && text(row(lv, 0), R.id.tv_title).equals("春天"));
		long until = System.currentTimeMillis() + 1500; // both start-up loads of the feed have answered
		waitFor(() -> System.currentTimeMillis() > until);
		// After both start-up loads have answered, the row count must equal the server's own
		// article count, so a list filled by both loads at once would fail here.
		assertEquals(new JSONObject(post(SERVER + "Publish/loadAllArticle")).getJSONArray("article").length(), lv.getAdapter().getCount());
		// The cover's URL is kept as the image view's tag. The bytes served there must equal the
		// essay_pic.jpg file in external storage, so the upload kept the cover byte for byte.
		String cover = (String) row(lv, 0).findViewById(R.id.imageView_content).getTag();
		try (InputStream in = new URL(cover).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "essay_pic.jpg").toPath()), in.readAllBytes());
		}
		// The delete button is hidden from anyone but the author. One press on the like area must
		// take the count from 0 to 1, read back once the row refreshes.
		assertEquals(View.GONE, row(lv, 0).findViewById(R.id.bt_delete).getVisibility());
		assertEquals("0", text(row(lv, 0), R.id.tv_zan));
		row(lv, 0).findViewById(R.id.ll_zan).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_zan).equals("1"));

		row(lv, 0).findViewById(R.id.bt_detailed).performClick();
		Activity page = Robolectric.buildActivity(TxtActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
		assertEquals("花开了", text(page.findViewById(android.R.id.content), R.id.tv_txt));
		page.findViewById(R.id.bt_pl).performClick();
		Intent toComment = shadowOf(page).getNextStartedActivity();
		// The int extra defaults to 0, so reading 2 shows the detail page really set type.
		assertEquals(2, toComment.getIntExtra("type", 0));
		Activity comments = Robolectric.buildActivity(CommentActivity.class, toComment).setup().get();
		type(comments, R.id.et_content, "真好");
		comments.findViewById(R.id.bt_send).performClick();
		ListView cl = comments.findViewById(R.id.lv_comment);
		// waitFor retries until the sent comment has been posted and the list has reloaded with
		// exactly one row.
		waitFor(() -> cl.getAdapter().getCount() == 1);
		assertEquals("真好", text(row(cl, 0), R.id.tv_content));
		JSONObject article = new JSONObject(post(SERVER + "Publish/loadAllArticle")).getJSONArray("article").getJSONObject(0);
		// Opening the detail page once has raised the article's readNum to 1.
		assertEquals("1", article.getString("readNum"));

		signIn(author);
		feed = Robolectric.buildActivity(PublishActivity.class).setup().get();
		ListView mine = feed.findViewById(R.id.lv_list);
		waitFor(() -> mine.getAdapter() != null && mine.getAdapter().getCount() > 0);
		settle(500); // PublishActivity loads the list twice as it starts (onCreate, onResume)
		// The count is taken after the double start-up load has settled, so the wait below can
		// only succeed through the delete removing one row.
		int before = mine.getAdapter().getCount();
		assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.bt_delete).getVisibility());
		row(mine, 0).findViewById(R.id.bt_delete).performClick();
		waitFor(() -> mine.getAdapter().getCount() == before - 1);
	}

	/** A feed whose first loads failed lists the articles once the screen is back in front. */
	@Test
	public void aFeedWhoseFirstLoadFailedListsOnReturn() throws Exception {
		String author = newMember("123456");
		post(SERVER + "Publish/publicArticle", "memberId", author, "title", "夏天", "content", "下雨了");
		signIn(newMember("123456"));
		// Pointing http.proxyPort at port 1 makes every request sent while the activity starts
		// fail. The finally block restores the old value even if setup throws, so later requests
		// reach the server again.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		ActivityController<PublishActivity> feed;
		try {
			feed = Robolectric.buildActivity(PublishActivity.class).setup();
			settle(500);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Pausing and resuming runs the onResume load again, now with a reachable server, and that
		// load alone must fill the list.
		feed.pause().resume();
		ListView lv = feed.get().findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("夏天", text(row(lv, 0), R.id.tv_title));
	}
}
