/*
 * Covers a friend request end to end. A visitor taps add on an expert's page, and the button is
 * expected to change to its pending label. The expert then signs in, opens the requests list from
 * the home page, accepts the visitor and refuses a second request created directly through
 * addFriend. Afterwards the server's friend list is checked, and a fresh page for the visitor must
 * hide the add button.
 */
package experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import activity.AddFriendActivity;
import activity.HeadActivity;
import activity.HomePageActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A friend request from an expert's page, and the requests list (accept, refuse). */
public class FriendsTest extends Experts {

	static final String FRIEND = "http://203.0.113.10:8080/springQuartz/Friend/";

	@Test
	public void requestFromThePageIsAcceptedOrRefusedInTheRequestsList() throws Exception {
		String me = member("小王"), other = member("小李"), expert = member("刘律师");
		// A second pending request, so that the list holds two rows and refusing can be tested
		// after accepting.
		post(FRIEND + "addFriend", "mainId", expert, "friendId", other);
		signIn(me);
		Button add = head(expert, "刘律师").findViewById(R.id.bt_add);
		add.performClick();
		waitFor(() -> add.getText().toString().equals("申请中"));

		signIn(expert);
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.ll_add).performClick();
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class, next(home, AddFriendActivity.class)).setup().get();
		ListView lv = a.findViewById(R.id.lv_list);
		waitFor(() -> count(lv) == 2);
		// The visitor's request is expected at position 1, after the one added directly.
		View mine = row(lv, 1);
		assertEquals("小王", text(mine, R.id.tv_name));
		mine.findViewById(R.id.button_yes).performClick();
		// Accepting removes that row, leaving the other request at position 0.
		waitFor(() -> count(lv) == 1);
		row(lv, 0).findViewById(R.id.button_no).performClick();
		waitFor(() -> count(lv) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_null).getVisibility());
		String friends = post(FRIEND + "loadMyFriends", "mainId", expert);
		assertTrue(friends.contains("小王"));
		assertFalse(friends.contains("小李"));

		// once friends, the page no longer offers the request
		signIn(me);
		HeadActivity page = head(expert, "刘律师");
		waitFor(() -> page.findViewById(R.id.bt_add).getVisibility() == View.GONE);
	}
}
