/*
 * Checks MyfollowActivity, reached from DynamicActivity's follow button. Rows name the followed
 * member, a row's head opens that member's HeadActivity, and cancel removes rows until the empty
 * view shows. The second test taps two cancels close together and expects each to remove its own
 * row, leaving only the untapped third member.
 */
package experts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import activity.DynamicActivity;
import activity.HeadActivity;
import activity.MyfollowActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My follows (from DynamicActivity): the list, a member's page, cancelling down to the empty view. */
public class MyFollowsTest extends Experts {

	@Test
	public void followsOpenTheMembersPageAndCancelDownToTheEmptyView() throws Exception {
		String me = member("访客"), expert = member("刘律师");
		follow(me, expert);
		signIn(me);
		DynamicActivity dyn = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		dyn.findViewById(R.id.bt_gz).performClick();
		MyfollowActivity f = Robolectric.buildActivity(MyfollowActivity.class, next(dyn, MyfollowActivity.class)).setup().get();
		ListView lv = f.findViewById(R.id.lv_list);
		// Read right after setup with no wait, so the list is expected to be filled by then.
		View row = row(lv, 0);
		assertEquals("刘律师", text(row, R.id.tv_name));

		row.findViewById(R.id.iv_head).performClick();
		HeadActivity page = Robolectric.buildActivity(HeadActivity.class, next(f, HeadActivity.class)).setup().get();
		assertEquals("刘律师", text(page.getWindow().getDecorView(), R.id.textView_name1));

		// The row held from before the page was opened is reused; its cancel must still act on
		// this list.
		row.findViewById(R.id.bt_qx).performClick();
		waitFor(() -> count(lv) == 0);
		assertEquals(View.VISIBLE, f.findViewById(R.id.tv_null).getVisibility());
	}

	@Test
	public void twoCancelsBeforeTheirRepliesRemoveTheirOwnRows() throws Exception {
		String me = member("访客"), a = member("刘律师"), b = member("陈会计"), c = member("王医生");
		follow(me, a);
		follow(me, b);
		follow(me, c);
		signIn(me);
		MyfollowActivity f = Robolectric.buildActivity(MyfollowActivity.class).setup().get();
		ListView lv = f.findViewById(R.id.lv_list);
		waitFor(() -> count(lv) == 3);
		View first = row(lv, 0), second = row(lv, 1);
		// the second tap comes before the first one's reply is handled
		first.findViewById(R.id.bt_qx).performClick();
		// The pause lets the first cancel go out, so both requests are in flight at the same time.
		Thread.sleep(500);
		second.findViewById(R.id.bt_qx).performClick();
		waitFor(() -> count(lv) == 1);
		// Only the third follow, never tapped, may remain.
		assertEquals("王医生", text(row(lv, 0), R.id.tv_name));
	}
}
