/*
 * Opens HeadActivity the way the online tab does, for members created on the server, and checks
 * the header, the sign badge, the follows tab and what each row's buttons and the page's links
 * start. followsTab is shared with CommentsTest. It lets the first list settle, switches to tab 2
 * and waits for exactly one row, so callers must set up exactly one follow for the expert. The
 * follow test checks both the button text and queryAttention on the server. The last three tests
 * change server data or hold back a request while the page is open, and then check how the list is
 * rebuilt.
 */
package experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import activity.CommentActivity;
import activity.DescribeActivity;
import activity.DetailedActivity;
import activity.HeadActivity;

import com.welrato.R;

import org.junit.Test;

/** An expert's page: header, sign badge, the list tabs, follow / unfollow a row, comment, details, ask. */
public class ExpertPageTest extends Experts {

	/** The page of an expert who follows one member, with the list switched to tab 2 (its follows). */
	static ListView followsTab(HeadActivity page) throws Exception {
		// Gives the page's initial list time before switching;
		// aTabTappedBeforeTheOtherListCameInShowsItsMembers covers the opposite order.
		settle(1500);
		page.findViewById(R.id.tv_list2).performClick();
		ListView lv = page.findViewById(R.id.lv_list);
		waitFor(() -> count(lv) == 1);
		return lv;
	}

	@Test
	public void pageShowsTheExpertAndOpensCommentsDetailsAndAsk() throws Exception {
		String me = member("访客"), expert = member("刘律师"), followed = member("陈会计");
		sign(expert);
		follow(expert, followed);
		signIn(me);
		HeadActivity page = head(expert, "刘律师");
		assertEquals("刘律师", text(page.getWindow().getDecorView(), R.id.textView_name1));
		waitFor(() -> page.findViewById(R.id.iv_sign).getVisibility() == View.VISIBLE);
		// tab 2 reads every follow, the first one too
		View row = row(followsTab(page), 0);
		assertEquals("陈会计", text(row, R.id.textView_name1));

		row.findViewById(R.id.bt_comment).performClick();
		Intent c = next(page, CommentActivity.class);
		assertEquals(followed, c.getStringExtra("mainId"));
		assertEquals(me, c.getStringExtra("byId"));
		assertEquals(1, c.getIntExtra("type", 0));
		page.findViewById(R.id.button_ask).performClick();
		assertEquals(expert, next(page, DescribeActivity.class).getStringExtra("targetId"));
		page.findViewById(R.id.tv_detailed).performClick();
		Intent d = next(page, DetailedActivity.class);
		// The badge arrived before this tap, so the page passes isvip true; DetailsTest covers the
		// false case.
		assertTrue(d.getBooleanExtra("isvip", false));
		assertEquals(expert, d.getStringExtra("targetId"));
	}

	@Test
	public void followThenFollowAgainCancels() throws Exception {
		String me = member("访客"), expert = member("刘律师"), followed = member("陈会计");
		follow(expert, followed);
		signIn(me);
		Button b = row(followsTab(head(expert, "刘律师")), 0).findViewById(R.id.ImageView_PrivateLetter);
		b.performClick();
		// follows returns the raw queryAttention body, so this only checks that the followed id
		// appears somewhere in it.
		waitFor(() -> follows(me).contains(followed));
		assertEquals("已关注", b.getText().toString());
		b.performClick();
		waitFor(() -> b.getText().toString().equals("关注"));
		// With no follows left, the server answers with only an info message, compared here in
		// full.
		assertEquals("{\"info\":\"您还没有关注别人，先去关注吧！\"}", follows(me));
	}

	/**
	 * Wraps the checked exception so the call can sit inside a waitFor lambda.
	 */
	static String follows(String myId) {
		try {
			return post(MEMBER + "queryAttention", "myId", myId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void aMemberWithAServiceIsListedOnce() throws Exception {
		String expert = member("刘律师"), asker = member("陈会计");
		// The asker both has a service card and left a message for the expert, so the member could
		// reach the page's list by two routes.
		post(MEMBER + "updateBcard", "memberId", asker, "introTitle", "报税");
		post(SERVER + "Member/addMesBoard", "memberId", asker, "targetId", expert, "title", "合同", "content", "请看看");
		signIn(member("访客"));
		ListView lv = head(expert, "刘律师").findViewById(R.id.lv_list);
		waitFor(() -> count(lv) > 0);
		// Lets any later load add a duplicate before the count is checked.
		settle(1500);
		assertEquals(1, count(lv));
	}

	@Test
	public void aTabWithNoMembersEmptiesTheList() throws Exception {
		String expert = member("刘律师"), followed = member("陈会计");
		follow(expert, followed);
		signIn(member("访客"));
		HeadActivity page = head(expert, "刘律师");
		ListView lv = followsTab(page);
		// The follow is removed on the server only; tapping tab 2 again must reload the list down
		// to zero rather than keep the old row.
		post(MEMBER + "cancelAttention", "myId", expert, "attentionId", followed);
		page.findViewById(R.id.tv_list2).performClick();
		waitFor(() -> count(lv) == 0);
	}

	@Test
	public void aTabTappedBeforeTheOtherListCameInShowsItsMembers() throws Exception {
		String expert = member("刘律师"), followed = member("陈会计");
		follow(expert, followed);
		post(MEMBER + "updateBcard", "memberId", followed, "introTitle", "报税");
		signIn(member("访客"));
		// loadHome fails while held, so tab 2 is reached without the other list ever arriving.
		try (AutoCloseable held = holdBack("Member/loadHome")) {
			ListView lv = followsTab(head(expert, "刘律师"));
			assertEquals("陈会计", text(row(lv, 0), R.id.textView_name1));
		}
	}
}
