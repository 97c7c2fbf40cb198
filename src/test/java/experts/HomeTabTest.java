/*
 * Tests HomePageActivity's expert list and its bottom bar. A list row shows a follower count and
 * opens HeadActivity with the target, that count and the viewer in the intent. Each bottom-bar
 * button starts its tab activity and finishes home. Back asks for confirmation in a dialog and
 * finishes only after the positive button.
 */
package experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import activity.AskBottomActivity;
import activity.HeadActivity;
import activity.HomePageActivity;
import activity.OnlineActivity;
import activity.PersonalActivity;
import activity.PublishActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home tab, its list of experts and the bottom bar. */
public class HomeTabTest extends Experts {

	@Test
	public void homeListOpensTheExpertPageWithItsFollowers() throws Exception {
		// A nanoTime suffix keeps the name unique, since the list also holds members left by other
		// tests.
		String name = "周教授" + System.nanoTime();
		String me = member("读者"), expert = member(name);
		follow(me, expert);
		signIn(me);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		ListView lv = home.findViewById(R.id.lv_list);
		waitFor(() -> position(lv, name) >= 0);
		int p = position(lv, name);
		View row = row(lv, p);
		// One follower, from follow(me, expert).
		assertEquals("1", text(row, R.id.tv_zan));
		lv.performItemClick(row, p, 0);
		Intent i = next(home, HeadActivity.class);
		assertEquals(expert, i.getStringExtra("targetId"));
		assertEquals("1", i.getStringExtra("zan"));
		assertEquals(me, i.getStringExtra("byId"));
	}

	/**
	 * Builds each row with getView instead of reading laid-out children, so positions off screen
	 * are found too; returns -1 when the name is absent.
	 */
	static int position(ListView lv, String name) {
		for (int i = 0; i < count(lv); i++)
			if (text(lv.getAdapter().getView(i, null, lv), R.id.textView_name1).equals(name)) return i;
		return -1;
	}

	@Test
	public void bottomBarMovesBetweenTabsAndBackAsksBeforeLeaving() {
		Class<?>[] tabs = { AskBottomActivity.class, OnlineActivity.class, PublishActivity.class, PersonalActivity.class };
		int[] ids = { R.id.bt_ask, R.id.bt_online, R.id.bt_publish, R.id.bt_me };
		for (int k = 0; k < ids.length; k++) {
			// A fresh home for each button, because each tap finishes the home it was made on.
			HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
			home.findViewById(ids[k]).performClick();
			next(home, tabs[k]);
			assertTrue(home.isFinishing());
		}
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出应用", shadowOf(d).getTitle().toString());
		// Only the positive button leads to finishing; waitFor allows it to happen asynchronously.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(home::isFinishing);
	}
}
