/*
 * Tests the help-request screens against the server. my_help opens my_help_publish when the member
 * has no request, and otherwise lists and edits that request. my_help_person lists applicants,
 * with give-up and pay buttons, and pay leads into Order_Activity in help mode. seek_ask applies
 * to a request and opens AskMe, whose list lives in a fragment. seekHelp publishes through the
 * server and finds the new id by scanning all requests for the member, and applications waits for
 * AskMe's fragment view and adapter before returning the list.
 */
package help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import activity.AskMe;
import activity.HomePageActivity;
import activity.Order_Activity;
import activity.my_help;
import activity.my_help_person;
import activity.my_help_publish;
import activity.seek_ask;
import activity.seek_list;

import com.bmob.pay.c.s;
import com.welrato.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class HelpTest extends AppTest {

	/**
	 * Runs after every test, so that the setPaid(true) in giveUpOneApplicantAndPayAnother cannot
	 * carry over into another test.
	 */
	@After
	public void unpaid() {
		s.setPaid(false);
	}

	/** With no request my_help opens the publish screen; a published request is listed, closes (label → reopen) and is edited. */
	@Test
	public void publishCloseReopenAndEditMyRequest() throws Exception {
		signIn(newMember("123456"));
		Activity first = Robolectric.buildActivity(my_help.class).setup().get();
		// With no request yet, my_help finishes itself and starts the publish screen.
		waitFor(first::isFinishing);
		Intent toPublish = shadowOf(first).getNextStartedActivity();
		assertEquals(my_help_publish.class.getName(), toPublish.getComponent().getClassName());

		Activity publish = Robolectric.buildActivity(my_help_publish.class, toPublish).setup().get();
		publish.findViewById(R.id.tv_publish).performClick();
		// An empty title is rejected with a toast and the screen stays open.
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		type(publish, R.id.et_title, "修水管");
		type(publish, R.id.et_content, "厨房漏水");
		type(publish, R.id.et_pay, "20");
		publish.findViewById(R.id.tv_publish).performClick();
		waitFor(publish::isFinishing);

		ActivityController<my_help> c = Robolectric.buildActivity(my_help.class).setup();
		ListView lv = c.get().findViewById(R.id.lv_list);
		// The adapter arrives asynchronously, so the wait also covers it being null.
		waitFor(() -> lv.getAdapter() != null && text(row(lv, 0), R.id.tv_close).equals("关闭求助"));
		assertEquals("修水管", text(row(lv, 0), R.id.tv_title));
		// Close and reopen flip the same label, each confirmed by the server before the next tap.
		row(lv, 0).findViewById(R.id.tv_close).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_close).equals("重启求助"));
		row(lv, 0).findViewById(R.id.tv_close).performClick();
		waitFor(() -> text(row(lv, 0), R.id.tv_close).equals("关闭求助"));

		row(lv, 0).findViewById(R.id.tv_alter).performClick();
		Activity edit = Robolectric.buildActivity(my_help_publish.class, shadowOf(c.get()).getNextStartedActivity()).setup().get();
		assertEquals("20", text(edit.findViewById(android.R.id.content), R.id.et_pay));
		type(edit, R.id.et_title, "修水龙头");
		edit.findViewById(R.id.rb_help2).performClick();
		edit.findViewById(R.id.tv_publish).performClick();
		waitFor(edit::isFinishing);
		// Pausing and resuming makes my_help reload, which is how the edited title shows; the
		// count must stay 1, so an edit replaces the request rather than adding one.
		c.pause().resume();
		waitFor(() -> text(row(lv, 0), R.id.tv_title).equals("修水龙头"));
		assertEquals(1, lv.getAdapter().getCount());
	}

	/** The applicants of my request: giving one up marks it; paying one opens Order_Activity in help mode, whose paid order chooses it. */
	@Test
	public void giveUpOneApplicantAndPayAnother() throws Exception {
		String me = newMember("123456");
		String helpId = seekHelp(me, "搬家", "20");
		String chosen = newMember("123456");
		// A throwaway member applies first and chosen second; the server rows are read later at
		// index 1 for chosen.
		post(SERVER + "SeekHelp/PhoneAddApplyHelp", "helpId", helpId, "applyId", newMember("123456"));
		post(SERVER + "SeekHelp/PhoneAddApplyHelp", "helpId", helpId, "applyId", chosen);
		signIn(me);
		Activity mine = Robolectric.buildActivity(my_help.class).setup().get();
		ListView lv = mine.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null);
		row(lv, 0).findViewById(R.id.tv_person).performClick();
		waitFor(() -> shadowOf(mine).peekNextStartedActivity() != null);
		Activity persons = Robolectric.buildActivity(my_help_person.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		ListView people = persons.findViewById(R.id.lv_list);
		assertEquals(2, people.getAdapter().getCount());

		row(people, 0).findViewById(R.id.tv_tao).performClick();
		// Giving up relabels the row and hides its pay button.
		waitFor(() -> text(row(people, 0), R.id.tv_tao).equals("已淘汰"));
		assertEquals(View.GONE, row(people, 0).findViewById(R.id.tv_pay).getVisibility());

		// Position 1 is built fresh through getView rather than taken from laid-out children.
		people.getAdapter().getView(1, null, people).findViewById(R.id.tv_pay).performClick();
		Intent pay = next(persons, Order_Activity.class);
		// isvip false is the help-mode flag, with the reward of 20 shown as the price.
		assertEquals(Boolean.FALSE, pay.getExtras().get("isvip"));
		ActivityController<Order_Activity> c = Robolectric.buildActivity(Order_Activity.class, pay).setup();
		Order_Activity order = c.get();
		assertEquals("报酬：20", text(order, R.id.textView2));
		s.setPaid(true);
		order.findViewById(R.id.ll_weixin).performClick();
		// ispay is a static flag on Order_Activity, polled here until the payment result sets it.
		waitFor(() -> Order_Activity.ispay);
		// The order is completed on resume, as after returning from payment, and the activity then
		// finishes.
		c.pause().resume();
		waitFor(order::isFinishing);
		JSONArray rows = new JSONObject(post(SERVER + "SeekHelp/PhoneMyApplyList", "helpId", helpId)).getJSONArray("json");
		assertEquals("求助方已选择", rows.getJSONObject(1).getString("choice"));
		signIn(chosen);
		ListView asked = applications(Robolectric.buildActivity(AskMe.class).setup().get());
		assertEquals(View.VISIBLE, row(asked, 0).findViewById(R.id.button_yy).getVisibility());
	}

	/** Applying through seek_ask opens AskMe; applying twice is answered and opens AskMe again, with one application kept. */
	@Test
	public void applyToARequestTwice() throws Exception {
		String helpId = seekHelp(newMember("123456"), "翻译", "50");
		signIn(newMember("123456"));
		// Pass 0 shows the fixed pay of 50 and pass 1 shows the negotiable label; the second pass
		// also applies again to the same request.
		for (String isdiscuss : new String[] { "0", "1" }) {
			Intent i = new Intent().putExtra("title", "翻译").putExtra("txt", "英译中").putExtra("isdiscuss", isdiscuss)
					.putExtra("beforePay", "50").putExtra("id", helpId);
			Activity ask = Robolectric.buildActivity(seek_ask.class, i).setup().get();
			assertEquals(isdiscuss.equals("1") ? "报酬：协商" : "报酬：50", text(ask.findViewById(android.R.id.content), R.id.tv_tag));
			ask.findViewById(R.id.bt1).performClick();
			waitFor(ask::isFinishing);
			assertEquals(AskMe.class.getName(), shadowOf(ask).getNextStartedActivity().getComponent().getClassName());
		}
		JSONArray rows = new JSONObject(post(SERVER + "SeekHelp/PhoneMyApplyList", "helpId", helpId)).getJSONArray("json");
		// Two applications by one member leave a single server row, still waiting for the
		// requester's answer.
		assertEquals(1, rows.length());
		assertEquals("等待求助方发反馈", rows.getJSONObject(0).getString("choice"));
	}

	/** From the home tab: 求助 lists other members' open requests only; applying there shows the application in AskMe. */
	@Test
	public void applyFromTheHomeTabList() throws Exception {
		// Three requests share a unique title prefix: an open one by another member, a closed one
		// and the signed-in member's own. Only the first may be listed.
		String t = "报税" + System.nanoTime(), me = newMember("123456");
		seekHelp(newMember("123456"), t, "30");
		post(SERVER + "SeekHelp/closeState", "id", seekHelp(newMember("123456"), t + "关", "10"));
		seekHelp(me, t + "我", "10");
		signIn(me);
		Activity home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
		home.findViewById(R.id.ll_seek).performClick();
		Activity seek = Robolectric.buildActivity(seek_list.class, shadowOf(home).getNextStartedActivity()).setup().get();
		ListView lv = seek.findViewById(R.id.lv_fragment);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			titles.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_title));
		assertFalse(titles.contains(t + "关") || titles.contains(t + "我"));
		// The item is chosen by title position, with a null view.
		lv.performItemClick(null, titles.indexOf(t), 0);
		Activity ask = Robolectric.buildActivity(seek_ask.class, shadowOf(seek).getNextStartedActivity()).setup().get();
		assertEquals("报酬：30", text(ask.findViewById(android.R.id.content), R.id.tv_tag));
		ask.findViewById(R.id.bt1).performClick();
		waitFor(ask::isFinishing);
		Activity askMe = Robolectric.buildActivity(AskMe.class, shadowOf(ask).getNextStartedActivity()).setup().get();
		assertEquals(View.GONE, askMe.findViewById(R.id.tv_top).getVisibility());
		ListView asked = applications(askMe);
		assertEquals(t, text(row(asked, 0), R.id.tv_title));
		assertEquals("已报名，等求助方反馈。", text(row(asked, 0), R.id.tv_txt2));
	}

	/** AskMe's list (AskMe_fragment), once it has loaded. */
	static ListView applications(Activity askMe) {
		// The fragment's view exists only once it is attached, so the wait comes before the list
		// is looked up.
		waitFor(() -> askMe.getFragmentManager().findFragmentById(R.id.ll_Fragment).getView() != null);
		ListView asked = askMe.getFragmentManager().findFragmentById(R.id.ll_Fragment).getView().findViewById(R.id.lv_fragment);
		waitFor(() -> asked.getAdapter() != null);
		return asked;
	}

	/** Another member's help request, published through the stand-in; returns its id. */
	static String seekHelp(String memberId, String title, String pay) throws Exception {
		post(SERVER + "SeekHelp/PhoneAddSeekHelp", "memberId", memberId, "title", title, "content", title,
				"isdiscuss", "0", "beforePay", pay);
		// Returns the first request listed for the member, so a member with several requests gets
		// whichever the server lists first; AssertionError if none is found.
		JSONArray all = new JSONObject(post(SERVER + "SeekHelp/getAllSeekInfo")).getJSONArray("json");
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("memberId").equals(memberId))
				return all.getJSONObject(i).getString("id");
		throw new AssertionError("not published");
	}

}
