/*
 * Follows one paid consultation through both sides. The member sees the order in CallBackActivity,
 * the expert replies from AskMe and opens the thread in Callback2, and the member rates the reply
 * twice in Appraise. pj_activity then lists both ratings on the expert's page. A second test uses
 * serve() to answer the rating list but fail the raters' names, and checks that the rating still
 * shows while a toast reports the failure.
 */
package consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import activity.Appraise;
import activity.AskMe;
import activity.CallBackActivity;
import activity.Callback2;
import activity.HeadActivity;
import activity.pj_activity;

import com.welrato.R;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My consultations, the expert's reply and its thread, rating the reply. */
public class ConsultationsTest extends Consults {

	@Test
	public void replyShowsInThreadAndIsRated() throws Exception {
		String me = member("李四"), expert = member("王律师");
		// The braced suffix in the title and the timeTotal, priceTotal and orderNum fields supply
		// the row's order details.
		post(SERVER + "Member/addMesBoard", "memberId", me, "targetId", expert, "title", "合同{2+10.0}", "content", "请看看",
				"timeTotal", "2", "priceTotal", "10.0", "orderNum", "1700000000");
		signIn(me);
		CallBackActivity c = Robolectric.buildActivity(CallBackActivity.class).setup().get();
		View mine = row(c.findViewById(R.id.lv_fragment), 0);
		assertEquals("订单号：1700000000", ((TextView) mine.findViewById(R.id.tv_ding)).getText().toString());
		// Worked example: priceTotal 10.0 and timeTotal 2 show as "10.0元", with "时长：2分钟" on a
		// second line.
		assertEquals("10.0元\n时长：2分钟", ((TextView) mine.findViewById(R.id.button_ask)).getText().toString());
		assertEquals("王律师", ((TextView) mine.findViewById(R.id.textView_name1)).getText().toString());
		// Before any reply, the status says the message has been sent and is waiting for the
		// expert.
		assertEquals("已发送给专家，等待回复", ((TextView) mine.findViewById(R.id.tv_call)).getText().toString());

		// the expert answers from 咨询我的 (AskMe): an empty reply toasts, a reply is sent and its thread lists it
		signIn(expert);
		AskMe askMe = Robolectric.buildActivity(AskMe.class).setup().get();
		// The AskMe list sits in a fragment inside ll_Fragment whose view may not exist yet, hence
		// the wait before looking up lv_fragment.
		waitFor(() -> askMe.getFragmentManager().findFragmentById(R.id.ll_Fragment).getView() != null);
		ListView asked = askMe.getFragmentManager().findFragmentById(R.id.ll_Fragment).getView().findViewById(R.id.lv_fragment);
		View q = row(asked, 0);
		assertEquals("李四", ((TextView) q.findViewById(R.id.textView4)).getText().toString());
		TextView call = q.findViewById(R.id.tv_call);
		// A press on a view without a click listener does nothing, so the test waits for one
		// first.
		waitFor(call::hasOnClickListeners);
		call.performClick();
		reply("");
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		call.performClick();
		reply("合同第三条有问题");
		// button2 becomes visible once the reply has been saved, and it opens the thread in
		// Callback2.
		View button2 = q.findViewById(R.id.button2);
		waitFor(() -> button2.getVisibility() == View.VISIBLE);
		button2.performClick();
		Intent thread = next(askMe, Callback2.class);
		Callback2 t = Robolectric.buildActivity(Callback2.class, thread).setup().get();
		View r = row(t.findViewById(R.id.lv_list), 0);
		assertEquals("合同第三条有问题", ((TextView) r.findViewById(R.id.textView_txt)).getText().toString());

		// I see the reply, and rate it: empty text toasts, a rating is saved
		signIn(me);
		c = Robolectric.buildActivity(CallBackActivity.class).setup().get();
		mine = row(c.findViewById(R.id.lv_fragment), 0);
		View rate = mine.findViewById(R.id.button1);
		// The rate button shows once the reply has reached the member's row, which then carries
		// the reply text in tv_call.
		waitFor(() -> rate.getVisibility() == View.VISIBLE);
		assertEquals("合同第三条有问题", ((TextView) mine.findViewById(R.id.tv_call)).getText().toString());
		rate.performClick();
		Appraise ap = Robolectric.buildActivity(Appraise.class, next(c, Appraise.class)).setup().get();
		// Worked example: the stored title 合同{2+10.0} shows here as 合同, with the braced part
		// dropped.
		assertEquals("合同", ((TextView) ap.findViewById(R.id.textView_title)).getText().toString());
		// With the rating text empty, submit toasts and the screen stays open.
		ap.findViewById(R.id.button1).performClick();
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((RatingBar) ap.findViewById(R.id.ratingbar3)).setRating(4);
		((EditText) ap.findViewById(R.id.et_txt)).setText("很专业");
		ap.findViewById(R.id.button1).performClick();
		waitFor(ap::isFinishing);
		// The same reply is rated a second time, giving two ratings to list.
		rate.performClick();
		Appraise ap2 = Robolectric.buildActivity(Appraise.class, next(c, Appraise.class)).setup().get();
		((RatingBar) ap2.findViewById(R.id.ratingbar3)).setRating(2);
		((EditText) ap2.findViewById(R.id.et_txt)).setText("回复很快");
		ap2.findViewById(R.id.button1).performClick();
		waitFor(ap2::isFinishing);

		// the expert's page → 评价 (pj_activity): both ratings, newest first, with stars, text and the rater's name
		HeadActivity head = Robolectric.buildActivity(HeadActivity.class, new Intent().putExtra("name1", "王律师")
				.putExtra("targetId", expert).putExtra("head2", "").putExtra("byId", "")).setup().get();
		head.findViewById(R.id.button_look).performClick();
		pj_activity pj = Robolectric.buildActivity(pj_activity.class, next(head, pj_activity.class)).setup().get();
		ListView pjs = pj.findViewById(R.id.ListView);
		// Rater names come from a later request than the ratings, so the test waits on row 1's
		// name to be sure both rows are complete before the loop.
		waitFor(() -> ((TextView) row(pjs, 1).findViewById(R.id.textView1)).getText().toString().equals("李四"));
		for (int i = 0; i < 2; i++) {
			View p = row(pjs, i);
			assertEquals("李四", ((TextView) p.findViewById(R.id.textView1)).getText().toString());
			// Worked example: row 0 is the later rating (2 stars, 回复很快) and row 1 the earlier one
			// (4 stars, 很专业).
			assertEquals(i == 0 ? "回复很快" : "很专业", ((TextView) p.findViewById(R.id.textView4)).getText().toString());
			assertEquals(i == 0 ? 2f : 4f, ((RatingBar) p.findViewById(R.id.ratingBar)).getRating(), 0);
		}
		pj.findViewById(R.id.iv_back).performClick();
		assertTrue(pj.isFinishing());
	}

	@Test
	public void ratingsGiveUpWhenTheNamesCannotLoad() throws Exception {
		// a server that lists one rating and answers the raters' names with an error
		try (AutoCloseable down = serve(x -> {
			// One rating, by member 1, with 4 stars and an empty commentTime.
			byte[] b = "{\"json\":[{\"memberId\":\"1\",\"startNum\":\"4\",\"content\":\"很专业\",\"commentTime\":\"\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			// Only a path ending in loadPayComment gets the JSON with its length and content type;
			// every other path, the names lookup included, gets 500 with no body.
			if (x.getRequestURI().getPath().endsWith("loadPayComment")) {
				x.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
				x.sendResponseHeaders(200, b.length);
				x.getResponseBody().write(b);
			} else {
				x.sendResponseHeaders(500, -1);
			}
			x.close();
		})) {
			pj_activity pj = Robolectric.buildActivity(pj_activity.class, new Intent().putExtra("targetId", "2")).setup().get();
			// The rating text shows even though its rater's name never loads, and the failure
			// comes out as the 加载失败 toast.
			assertEquals("很专业", ((TextView) row(pj.findViewById(R.id.ListView), 0).findViewById(R.id.textView4)).getText().toString());
			waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		}
	}
}
