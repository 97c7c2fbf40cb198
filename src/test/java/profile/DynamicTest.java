/*
 * Tests the dynamics menu and the my-articles list MysendActivity against the server. Articles are
 * posted directly, the list is opened, and rows are removed through their bt_delete buttons. After
 * each delete, both the list and the server's loadAllArticle are checked. One case taps two
 * deletes while the first reply is still pending. Another reuses a row view and checks that a
 * cover loaded for one article does not stay on an article that has none.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import activity.DynamicActivity;
import activity.MyAskActivity;
import activity.MyfollowActivity;
import activity.MysendActivity;

import com.welrato.R;
import com.welrato.utils.UploadUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The dynamics menu, and my articles (MysendActivity): only mine are listed, and delete removes one. */
public class DynamicTest extends Profiles {

	@Test
	public void myArticlesAreListedAndDeleted() throws Exception {
		// Another member's article is posted between two of mine, so the list must filter by
		// member.
		String id = me("张三"), other = newMember("123456");
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "合同要点", "content", "第一条");
		post(SERVER + "Publish/publicArticle", "memberId", other, "title", "别人的文章", "content", "正文");
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "劳动法", "content", "第二条");
		DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		d.findViewById(R.id.bt_zx).performClick();
		// The first two buttons only need to start the right screens; next() consumes each started
		// intent.
		next(d, MyAskActivity.class);
		d.findViewById(R.id.bt_gz).performClick();
		next(d, MyfollowActivity.class);
		d.findViewById(R.id.bt_mysend).performClick();
		MysendActivity m = Robolectric.buildActivity(MysendActivity.class, next(d, MysendActivity.class)).setup().get();
		ListView lv = m.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		// The list is newest first, so "劳动法", posted last, is row 0.
		assertEquals("劳动法", ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getText().toString());

		row(lv, 0).findViewById(R.id.bt_delete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("合同要点", ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getText().toString());
		org.json.JSONArray all = call("Publish/loadAllArticle").getJSONArray("article");
		int mine = 0;
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("memberId").equals(id)) mine++;
		// Counted across all articles on the server: exactly one of mine must remain.
		assertEquals(1, mine);
	}

	/**
	 * Builds MysendActivity and waits until the adapter holds exactly the given number of rows.
	 */
	static MysendActivity mine(int rows) {
		MysendActivity m = Robolectric.buildActivity(MysendActivity.class).setup().get();
		ListView lv = m.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return m;
	}

	@Test
	public void twoDeletesBeforeTheFirstReplyRemoveTheirOwnRows() throws Exception {
		String id = me("张三");
		for (String t : new String[] { "合同要点", "劳动法", "婚姻法" })
			post(SERVER + "Publish/publicArticle", "memberId", id, "title", t, "content", "正文");
		ListView lv = mine(3).findViewById(R.id.lv_list);
		// Both row views are taken before any delete, so the second tap hits the view that showed
		// "劳动法", while row 0 is "婚姻法".
		View first = row(lv, 0), second = row(lv, 1);
		first.findViewById(R.id.bt_delete).performClick();
		// the first reply is queued before the second delete is tapped
		long end = System.currentTimeMillis() + 15000;
		// Spins, for at most 15 s, until the main looper has queued work, so the second tap lands
		// while the first reply is still pending.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end)
			Thread.sleep(10);
		second.findViewById(R.id.bt_delete).performClick();
		// Waits on the server first, then on the list, which must keep only "合同要点".
		waitFor(() -> call("Publish/loadAllArticle").toString().indexOf("劳动法") < 0);
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("合同要点", text(row(lv, 0), R.id.tv_title));
	}

	@Test
	public void aReusedRowOfAnArticleWithoutCoverDropsTheOldCover() throws Exception {
		String id = me("张三");
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "合同要点", "content", "第一条");
		File cover = File.createTempFile("cover", ".png");
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", cover);
		// The cover upload must answer "1"; the article posted after it has no cover.
		assertEquals("1", UploadUtils.uploadFile(cover, SERVER + "Publish/changeCover", id));
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "劳动法", "content", "第二条");
		ListView lv = mine(2).findViewById(R.id.lv_list);
		// Row 1 is the older article with the cover; its view is built fresh, with no view passed
		// in for reuse.
		View withCover = lv.getAdapter().getView(1, null, lv);
		ImageView iv = withCover.findViewById(R.id.imageView_content);
		// the cover comes scaled to 266 x 200, in a batch the image loader hands over after 100 ms
		long end = System.currentTimeMillis() + 15000;
		// Idles the main looper in 50 ms steps until the scaled bitmap shows, for at most 15 s.
		while (!(iv.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth() == 266)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		Drawable shown = iv.getDrawable();
		assertTrue(shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 266);

		// Reusing the same view for row 0, which has no cover, must replace the drawable instead
		// of keeping the old bitmap.
		assertEquals("劳动法", text(lv.getAdapter().getView(0, withCover, lv), R.id.tv_title));
		assertNotSame(shown, iv.getDrawable());
	}
}
