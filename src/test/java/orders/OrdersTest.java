/*
 * Drives the consulting and payment screens end to end under Robolectric against the server at
 * SERVER. Helpers create an expert with a per-minute price and walk from DescribeActivity to
 * Ask_soon and on to Order_Activity. From there, payment goes through the wallet or through a
 * recharge on addMoneyActivity. Each screen is built from the Intent the previous one started,
 * taken with next(). Server balances are read back with balance() to check what each payment path
 * moved. Order_Activity.ispay and the flag set through s.setPaid are static, so they are shared
 * across tests and reset after each one.
 */
package orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import activity.Ask_soon;
import activity.CallBackActivity;
import activity.Cash_out_Activity;
import activity.DescribeActivity;
import activity.Look_Money;
import activity.MoneyActivity;
import activity.OrderActivity;
import activity.Order_Activity;
import activity.addMoneyActivity;

import com.bmob.pay.c.s;
import com.welrato.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class OrdersTest extends AppTest {

	/**
	 * Runs after every test, including a failing one, so a flag left true by one test cannot make
	 * the next test's payments succeed.
	 */
	@After
	public void unpaid() {
		s.setPaid(false);
		Order_Activity.ispay = false;
	}

	/** An expert whose consulting costs mesCharge yuan a minute (set as the expert would, through addMemberCharge). */
	static String expert(String mesCharge) throws Exception {
		// Only mesCharge varies; the data, audio and video charges are fixed at "0", so only the
		// message price is exercised.
		String id = newMember("123456");
		post(SERVER + "Member/addMemberCharge", "memberId", id, "mesCharge", mesCharge, "dataCharge", "0", "audioCharge", "0",
				"videoCharge", "0");
		return id;
	}

	/**
	 * Returns the balance as the server's text, such as "10" or "4.0", so callers compare strings
	 * rather than numbers.
	 */
	static String balance(String memberId) throws Exception {
		return new JSONObject(post(SERVER + "Charge/getBalance", "memberId", memberId)).getString("balance");
	}

	/** HeadActivity's button_ask → DescribeActivity → 立即咨询 → Ask_soon, once the price has loaded. */
	static Ask_soon askSoon(String expert) {
		// mesCharge is passed empty, so any price Ask_soon later shows must have been loaded from
		// the server; id and targetId both carry the expert's member id.
		Intent head = new Intent().putExtra("introContent", "十年经验").putExtra("introTitle", "法律咨询").putExtra("head", "")
				.putExtra("headIntro", "律师").putExtra("id", expert).putExtra("byId", "").putExtra("name1", "王律师")
				.putExtra("targetId", expert).putExtra("head2", "").putExtra("mesCharge", "");
		DescribeActivity d = Robolectric.buildActivity(DescribeActivity.class, head).setup().get();
		d.findViewById(R.id.tv_get1).performClick();
		// Ask_soon is built from the intent DescribeActivity actually started, so it sees only the
		// extras DescribeActivity forwarded.
		Ask_soon a = Robolectric.buildActivity(Ask_soon.class, next(d, Ask_soon.class)).setup().get();
		TextView tag = a.findViewById(R.id.textView_tag);
		// Before the price arrives the tag reads "咨询：元/分钟", so checking the prefix alone would
		// return too early; with a price of 2.5 the tag becomes "咨询：2.5元/分钟".
		waitFor(() -> tag.getText().toString().startsWith("咨询：") && !tag.getText().toString().equals("咨询：元/分钟"));
		return a;
	}

	/** Ask_soon with text and minutes submitted → the order screen. */
	static ActivityController<Order_Activity> order(String expert) {
		Ask_soon a = askSoon(expert);
		// Both fields must be non-empty, or the rl click toasts instead of starting
		// Order_Activity.
		a.editText_message.setText("合同纠纷");
		a.EditText_time.setText("2");
		a.findViewById(R.id.rl).performClick();
		// Returns the controller rather than the activity so callers can pause and resume the
		// order screen before checking what it starts.
		return Robolectric.buildActivity(Order_Activity.class, next(a, Order_Activity.class)).setup();
	}

	static void payFromWallet(Activity order) {
		// ll_ye only opens a confirmation dialog; the payment starts when its positive button is
		// clicked.
		order.findViewById(R.id.ll_ye).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** addMoneyActivity: pays through util.Pay, and only a paid payment is recharged. */
	static addMoneyActivity recharge(Intent intent, String money, int button) {
		addMoneyActivity m = Robolectric.buildActivity(addMoneyActivity.class, intent).setup().get();
		((TextView) m.findViewById(R.id.price)).setText(money);
		// Cleared so the wait below can only see a toast produced by this click, not one left by
		// an earlier step.
		ShadowToast.reset();
		m.findViewById(button).performClick();
		// A toast appears in both outcomes: the failure text for an unpaid payment and the success
		// text for a paid one.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return m;
	}

	/** The price comes from loadMemberCharge, minutes make the fee, the checks toast, and a paid service opens the order. */
	@Test
	public void askServiceOpensOrderWithFee() throws Exception {
		signIn(newMember("123456"));
		Ask_soon a = askSoon(expert("2.5"));
		assertEquals("咨询：2.5元/分钟", ((TextView) a.findViewById(R.id.textView_tag)).getText().toString());
		a.findViewById(R.id.rl).performClick();
		// The checks run in order, empty message first and missing minutes second, so each click
		// here triggers exactly one of them.
		assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
		a.editText_message.setText("合同纠纷");
		a.findViewById(R.id.rl).performClick();
		assertEquals("请填写时间", ShadowToast.getTextOfLatestToast());
		a.EditText_time.setText("4");
		// The fee is price times minutes, 2.5 × 4 = 10.0, printed as a double, and it updates as
		// soon as the minutes are set, before any click.
		assertEquals("费用：10.0", ((TextView) a.findViewById(R.id.textView_tootle)).getText().toString());

		a.findViewById(R.id.rl).performClick();
		Intent o = next(a, Order_Activity.class);
		// The fee travels as the tag extra and the minutes as time; Order_Activity combines them
		// into its two-line summary.
		assertEquals("10.0", o.getStringExtra("tag"));
		assertEquals("4", o.getStringExtra("time"));
		assertEquals("合同纠纷", o.getStringExtra("content"));
		assertEquals("法律咨询", o.getStringExtra("title"));
		Order_Activity order = Robolectric.buildActivity(Order_Activity.class, o).setup().get();
		assertEquals("费用：10.0元\n时长：4分钟", ((TextView) order.findViewById(R.id.textView2)).getText().toString());
	}

	/** An expert who has set no price: the minutes give no fee, and 提交 toasts instead of opening the order. */
	@Test
	public void askServiceWithoutPriceToasts() throws Exception {
		signIn(newMember("123456"));
		// The target is a fresh member who never called addMemberCharge, so no price can load.
		Intent head = new Intent().putExtra("introTitle", "法律咨询").putExtra("headIntro", "律师").putExtra("name1", "王律师")
				.putExtra("targetId", newMember("123456")).putExtra("head2", "");
		Ask_soon a = Robolectric.buildActivity(Ask_soon.class, head).setup().get();
		// Here the empty-price text is the final state, so the wait is for equality rather than
		// for a change.
		waitFor(() -> text(a, R.id.textView_tag).equals("咨询：元/分钟"));
		a.editText_message.setText("合同纠纷");
		a.EditText_time.setText("2");
		// With no price, the fee label stays at its bare prefix even though minutes are filled in.
		assertEquals("费用：", text(a, R.id.textView_tootle));
		a.findViewById(R.id.rl).performClick();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A free service sends the message at once and opens my consultations. */
	@Test
	public void freeServiceSendsMessage() throws Exception {
		signIn(newMember("123456"));
		// A price of "0" takes the free path: no order screen opens, and Ask_soon finishes itself
		// once the message is sent.
		Ask_soon a = askSoon(expert("0"));
		a.editText_message.setText("请问");
		a.EditText_time.setText("5");
		a.findViewById(R.id.rl).performClick();
		waitFor(() -> a.isFinishing());
		next(a, CallBackActivity.class);
		// The static describeActivity points at the DescribeActivity opened in askSoon, and the
		// free path finishes it as well.
		assertTrue(DescribeActivity.describeActivity.isFinishing());
	}

	/** Too little in the wallet opens the recharge; an unpaid recharge adds nothing, a paid one does; then the wallet pays the order. */
	@Test
	public void walletPaysAfterRecharge() throws Exception {
		String me = newMember("123456");
		signIn(me);
		// A price of 3 per minute for the 2 minutes set in order() gives a fee of 6, which is more
		// than the new member's empty wallet.
		ActivityController<Order_Activity> c = order(expert("3"));
		Order_Activity order = c.get();
		payFromWallet(order);
		waitFor(() -> "余额不足，请先充值。".equals(ShadowToast.getTextOfLatestToast()));
		Intent add = next(order, addMoneyActivity.class);
		assertEquals("pay", add.getStringExtra("pay"));

		// The first recharge runs with the flag still false, so it toasts the failure and the
		// server balance stays "0".
		addMoneyActivity m = recharge(add, "10", R.id.alipay);
		assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());
		assertEquals("0", balance(me));

		// The same intent is used for a fresh addMoneyActivity; after s.setPaid(true) the wxpay
		// recharge finishes the screen and the balance becomes "10".
		s.setPaid(true);
		m = recharge(add, "10", R.id.wxpay);
		waitFor(m::isFinishing);
		assertEquals("充值成功", ShadowToast.getTextOfLatestToast());
		assertEquals("10", balance(me));

		// The order screen goes through pause and resume before the second attempt, as it would
		// when the user comes back from the recharge screen.
		c.pause().resume();
		payFromWallet(order);
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		next(order, CallBackActivity.class);
		// 10 minus the fee of 6 leaves 4, which the server reports as "4.0".
		assertEquals("4.0", balance(me));
	}

	/** Alipay left unpaid shows the failure and sends nothing; a paid WeChat payment sends the order. */
	@Test
	public void thirdPartyPaymentSendsOrderOnlyWhenPaid() throws Exception {
		signIn(newMember("123456"));
		ActivityController<Order_Activity> c = order(expert("1"));
		Order_Activity order = c.get();
		// With the flag false, the alipay row only toasts the failure.
		order.findViewById(R.id.ll_alipay).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("支付失败：未支付", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		// Even after a resume, an unpaid payment must start nothing.
		assertNull(shadowOf(order).getNextStartedActivity());

		s.setPaid(true);
		order.findViewById(R.id.ll_weixin).performClick();
		// Waits for the static ispay flag, then cycles pause and resume before waiting for
		// CallBackActivity to start.
		waitFor(() -> Order_Activity.ispay);
		c.pause().resume();
		waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
		next(order, CallBackActivity.class);
		assertTrue(order.isFinishing());
	}

	/** Paying in help mode (my_help_person's pay): the wallet pays and the applicant is chosen; no consulting order is sent. */
	@Test
	public void helpModeWalletPaymentChoosesApplicant() throws Exception {
		String me = newMember("123456"), applicant = newMember("123456");
		// The help carries beforePay "3"; with the recharge of 5 below, paying it from the wallet
		// should leave "2".
		post(SERVER + "SeekHelp/PhoneAddSeekHelp", "memberId", me, "title", "搬家", "content", "周六", "beforePay", "3", "isdiscuss", "0");
		JSONArray helps = new JSONObject(post(SERVER + "SeekHelp/getAllSeekInfo")).getJSONArray("json");
		// The help just posted is taken to be the last entry of the full list.
		String helpId = helps.getJSONObject(helps.length() - 1).getString("id");
		post(SERVER + "SeekHelp/PhoneAddApplyHelp", "helpId", helpId, "applyId", applicant);
		String applyList = SERVER + "SeekHelp/PhoneMyApplyList";
		// This is the application's id, not the applicant's member id; Order_Activity receives it
		// as id in help mode.
		String applyId = new JSONObject(post(applyList, "helpId", helpId)).getJSONArray("json").getJSONObject(0).getString("id");
		post(SERVER + "Charge/recharge", "memberId", me, "money", "5");
		signIn(me);

		// The help extra set to true makes Order_Activity mark the application as chosen instead
		// of sending a consulting order, as the assertions below confirm.
		Intent intent = new Intent().putExtra("name1", "应征者").putExtra("headIntro", "").putExtra("head2", "").putExtra("tag", "3")
				.putExtra("time", "应征者").putExtra("targetId", "应征者").putExtra("title", "搬家").putExtra("content", "周六")
				.putExtra("id", applyId).putExtra("isdiscuss", "0").putExtra("beforePay", "3").putExtra("help", true);
		Order_Activity order = Robolectric.buildActivity(Order_Activity.class, intent).setup().get();
		payFromWallet(order);
		waitFor(order::isFinishing);
		assertEquals("2", balance(me));
		assertEquals("求助方已选择", new JSONObject(post(applyList, "helpId", helpId)).getJSONArray("json").getJSONObject(0).getString("choice"));
		// Unlike the consulting path, nothing opens CallBackActivity here.
		assertNull(shadowOf(order).getNextStartedActivity());
	}

	/** The wallet shows the balance, its records, the orders list, and withdraws to a card. */
	@Test
	public void walletShowsBalanceRecordsAndWithdraws() throws Exception {
		String me = newMember("123456");
		signIn(me);
		s.setPaid(true);
		// With the flag set, recharging 20 succeeds; recharge() returns at the toast, and this
		// line waits further until the screen finishes.
		waitFor(recharge(new Intent(), "20", R.id.alipay)::isFinishing);

		MoneyActivity w = Robolectric.buildActivity(MoneyActivity.class, new Intent().putExtra("name", "李四").putExtra("head", ""))
				.setup().get();
		TextView left = w.findViewById(R.id.tv_leaveNum);
		// The balance loads asynchronously, so the wait is for the exact text.
		waitFor(() -> left.getText().toString().equals("20"));

		w.findViewById(R.id.cash_out).performClick();
		Cash_out_Activity out = Robolectric.buildActivity(Cash_out_Activity.class, next(w, Cash_out_Activity.class)).setup().get();
		assertEquals("20", ((TextView) out.findViewById(R.id.tv_num)).getText().toString());
		((TextView) out.findViewById(R.id.et_card)).setText("6222000011112222");
		((TextView) out.findViewById(R.id.et_money)).setText("5");
		out.findViewById(R.id.bt_submit).performClick();
		waitFor(out::isFinishing);
		// Withdrawing 5 leaves 20 − 5 = 15 on the server.
		assertEquals("15", balance(me));

		w.findViewById(R.id.tv_look).performClick();
		Look_Money look = Robolectric.buildActivity(Look_Money.class, next(w, Look_Money.class)).setup().get();
		ListView records = look.findViewById(R.id.lv_top);
		waitFor(() -> records.getAdapter() != null);
		// There are two records, the recharge and the withdrawal; row 1 shows the withdrawal as
		// "-5".
		assertEquals(2, records.getAdapter().getCount());
		View row = records.getAdapter().getView(1, null, records);
		assertEquals("-5", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());

		w.findViewById(R.id.tv_order).performClick();
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, next(w, OrderActivity.class)).setup().get();
		ListView list = orders.findViewById(R.id.lv_list);
		// The count is taken right after setup with no wait, so the rows must already be filled;
		// tv_null stays GONE while the list has rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(View.GONE, orders.findViewById(R.id.tv_null).getVisibility());
	}
}
