/*
 * Drives CommentActivity in two ways. The first opens it from a follows-tab row on an expert's
 * page and checks the empty view, the toast for a blank comment, and the new row with the input
 * cleared after posting. The second builds it directly with the extras the page would pass. It
 * then checks that a post empties the list while the reload is still out. Both tests sign in the
 * commenting member first, so the posted row carries that member's name.
 */
package experts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import activity.CommentActivity;
import activity.HeadActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import url.ServerUrl;

/** Comments on a member (CommentActivity type 1, from a row of an expert's page). */
public class CommentsTest extends Experts {

	@Test
	public void emptyCommentToastsAndAPostedOneIsListed() throws Exception {
		// The expert must follow someone so that tab 2 of the page has a row whose comment button
		// leads here.
		String expert = member("刘律师"), followed = member("陈会计");
		follow(expert, followed);
		signIn(member("小王"));
		HeadActivity page = head(expert, "刘律师");
		ExpertPageTest.followsTab(page);
		View row = row(page.findViewById(R.id.lv_list), 0);
		row.findViewById(R.id.bt_comment).performClick();
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, next(page, CommentActivity.class)).setup().get();
		ListView lv = c.findViewById(R.id.lv_comment);
		// No comments exist yet for the followed member, so once the load settles only the empty
		// view should show.
		settle(300);
		assertEquals(View.VISIBLE, c.findViewById(R.id.tv_null).getVisibility());

		c.findViewById(R.id.bt_send).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.et_content)).setText("很专业");
		// A non-empty comment is posted; its row is expected at position 0 with the signed-in
		// member's name, and the input is expected to be cleared.
		c.findViewById(R.id.bt_send).performClick();
		View posted = row(lv, 0);
		assertEquals("小王", text(posted, R.id.tv_name));
		assertEquals("很专业", text(posted, R.id.tv_content));
		assertEquals("", text(c.getWindow().getDecorView(), R.id.et_content));
	}

	@Test
	public void aPostTellsTheListWhenItEmptiesItForTheReload() throws Exception {
		String expert = member("刘律师"), me = member("小王");
		post(SERVER + "Member/addComment", "mainId", expert, "byId", member("小李"), "content", "很专业");
		signIn(me);
		ServerUrl.Comment_load = MEMBER + "loadComment"; // as the expert page sets it before opening comments
		Intent i = new Intent().putExtra("mainId", expert).putExtra("byId", me).putExtra("type", 1);
		CommentActivity c = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
		ListView lv = c.findViewById(R.id.lv_comment);
		waitFor(() -> count(lv) == 1);
		// While held, loadComment requests fail, so the reload after posting never brings rows
		// back; closing restores the previous proxy selector.
		try (AutoCloseable held = holdBack("Member/loadComment")) {
			((EditText) c.findViewById(R.id.et_content)).setText("很耐心");
			c.findViewById(R.id.bt_send).performClick();
			waitFor(() -> count(lv) == 0);
			// the reload is still out: the list shows no old rows but its empty view
			assertEquals(0, lv.getCount());
			assertEquals(View.VISIBLE, c.findViewById(R.id.tv_null).getVisibility());
		}
	}
}
