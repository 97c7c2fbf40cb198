/*
 * Follows the home tab's more link to ExpertOnlineActivity and finds a signed expert with a
 * service card by a unique name. Tapping that row must open OnlineItemActivity showing the name,
 * personality and range set through updateBcard.
 */
package experts;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import activity.ExpertOnlineActivity;
import activity.HomePageActivity;
import activity.OnlineItemActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The online experts list (from the home tab) and a member's item page. */
public class OnlineExpertsTest extends Experts {

	@Test
	public void onlineExpertsListOpensTheItemPage() throws Exception {
		String name = "赵专家" + System.nanoTime();
		String expert = member(name);
		post(MEMBER + "updateBcard", "memberId", expert, "personality", "资深顾问", "oprange", "税务筹划");
		sign(expert);
		signIn(member("访客"));
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.tv_more).performClick();
		ExpertOnlineActivity on = Robolectric.buildActivity(ExpertOnlineActivity.class, next(home, ExpertOnlineActivity.class)).setup().get();
		ListView lv = on.findViewById(R.id.ListView_online);
		waitFor(() -> count(lv) > 0);
		View row = null;
		// Scans every row and keeps the last match; row stays null, and the click below throws, if
		// the expert is not listed.
		for (int i = 0; i < count(lv); i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			if (text(r, R.id.tv_name).equals(name)) row = r;
		}
		row.performClick();
		OnlineItemActivity item = Robolectric.buildActivity(OnlineItemActivity.class, next(on, OnlineItemActivity.class)).setup().get();
		View v = item.getWindow().getDecorView();
		// The item page loads its fields asynchronously, so the name is polled before the other
		// two are read.
		waitFor(() -> text(v, R.id.TextView_name1).equals(name));
		assertEquals("资深顾问", text(v, R.id.EditText_text));
		assertEquals("税务筹划", text(v, R.id.et_oprange));
	}
}
