/*
 * Tests the my-services screen, consultation, together with its editor Editor_tj. Services are
 * seeded with updateBcard or published through the editor, and the list is read through its
 * adapter with titles, list and row. The tests check publishing when the list is empty, pinning,
 * deleting, and editing text, price and picture. The last test uses a local server that fails
 * every reload after the first, and checks that the laid-out list then shows no rows.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import activity.Editor_tj;
import activity.consultation;

import com.welrato.R;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** My services (consultation): list, publish (Editor_tj), pin, delete, edit (Editor_tj). */
public class ServicesTest extends Profiles {

	/** The rows' titles, pinned first. */
	static String titles(ListView lv) {
		// Each row is built fresh by the adapter, not read from the screen, so the text reflects
		// the data even when the list is not laid out. Each row adds "title top;".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			sb.append(text(row, R.id.tv_title)).append(' ').append(text(row, R.id.tv_top)).append(';');
		}
		return sb.toString();
	}

	static ListView list(consultation c, int rows) {
		ListView lv = c.findViewById(R.id.listview);
		// The count must be exactly rows, so a list that is still loading or holds stale rows does
		// not pass.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == rows);
		return lv;
	}

	@Test
	public void withNoServicesItOpensThePublisherAndListsWhatItPublished() throws Exception {
		String id = me("张三");
		consultation c = Robolectric.buildActivity(consultation.class).setup().get();
		// With no services, the list screen finishes itself and starts Editor_tj.
		waitFor(c::isFinishing);
		Editor_tj tj = Robolectric.buildActivity(Editor_tj.class, next(c, Editor_tj.class)).setup().get();
		((EditText) tj.findViewById(R.id.et_introTitle)).setText("合同审查");
		((EditText) tj.findViewById(R.id.et_introContent2)).setText("三天内审完");
		((EditText) tj.findViewById(R.id.et_msg)).setText("50");
		tj.findViewById(R.id.button_save).performClick();
		waitFor(tj::isFinishing);

		ListView lv = list(Robolectric.buildActivity(consultation.class).setup().get(), 1);
		View row = row(lv, 0);
		assertEquals("合同审查", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("置顶", ((TextView) row.findViewById(R.id.tv_top)).getText().toString());
		assertEquals("50", call("Recommend/getRecommendListByMemberId", "memberId", id).getJSONArray("json")
				.getJSONObject(0).getString("rprice"));
	}

	@Test
	public void pinAndDeleteChangeTheList() throws Exception {
		String id = me("张三");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "合同审查", "introContent", "审合同", "personality", "合同法");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "劳动仲裁", "introContent", "仲裁代理", "personality", "");
		consultation c = Robolectric.buildActivity(consultation.class).setup().get();
		ListView lv = list(c, 2);
		// Rows come newest first: 劳动仲裁, posted second, leads while neither is pinned, and unpinned
		// rows show 置顶.
		assertEquals("劳动仲裁 置顶;合同审查 置顶;", titles(lv));

		row(lv, 1).findViewById(R.id.tv_top).performClick();
		// Pinning row 1 moves 合同审查 to the top, and its label becomes 已置顶.
		waitFor(() -> titles(lv).equals("合同审查 已置顶;劳动仲裁 置顶;"));

		// Row 1 is now 劳动仲裁. Deleting asks for confirmation before the row goes.
		row(lv, 1).findViewById(R.id.tv_delete).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> titles(lv).equals("合同审查 已置顶;"));
	}

	@Test
	public void editChangesThatServicesTextPriceAndPicture() throws Exception {
		String id = me("张三");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "合同审查", "introContent", "审合同", "personality", "合同法");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "劳动仲裁", "introContent", "仲裁代理", "personality", "");
		consultation c = Robolectric.buildActivity(consultation.class).setup().get();
		row(list(c, 2), 1).findViewById(R.id.tv_alter).performClick();
		Editor_tj tj = Robolectric.buildActivity(Editor_tj.class, next(c, Editor_tj.class)).setup().get();
		assertEquals("审合同", ((EditText) tj.findViewById(R.id.et_introContent2)).getText().toString());
		((EditText) tj.findViewById(R.id.et_introContent2)).setText("两天内审完");
		((EditText) tj.findViewById(R.id.et_msg)).setText("80");
		takePicture(tj, R.id.iv_choose);
		tj.findViewById(R.id.button_save).performClick();
		waitFor(tj::isFinishing);
		org.json.JSONArray l = call("Recommend/getRecommendListByMemberId", "memberId", id).getJSONArray("json");
		assertEquals(2, l.length());
		// The untouched service keeps an empty picture, so the upload went only to the edited
		// service at index 1, which keeps its title.
		assertEquals("", l.getJSONObject(0).getString("recommendImg"));
		JSONObject edited = l.getJSONObject(1);
		assertEquals("合同审查 两天内审完 80", edited.getString("title") + " " + edited.getString("content") + " " + edited.getString("rprice"));
		assertTrue(edited.getString("recommendImg").startsWith("http://"));
	}

	@Test
	public void whileTheListReloadsNoOldRowIsLeftToTap() throws Exception {
		// a server that gives two services, then fails the reload
		AtomicInteger loads = new AtomicInteger();
		try (AutoCloseable down = serve(x -> {
			byte[] body = "{\"json\":[{\"id\":\"1\",\"title\":\"合同审查\",\"istop\":\"0\"},{\"id\":\"2\",\"title\":\"劳动仲裁\",\"istop\":\"0\"}]}"
					.getBytes(StandardCharsets.UTF_8);
			// The first load answers with two rows, and every later load fails with 500.
			if (loads.incrementAndGet() == 1) {
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
			} else {
				x.sendResponseHeaders(500, -1);
			}
			x.close();
		})) {
			ActivityController<consultation> c = Robolectric.buildActivity(consultation.class).setup();
			ListView lv = list(c.get(), 2);
			// Measuring and laying out at 480 by 800 makes the ListView create child views, so
			// getChildCount counts the rows on screen.
			lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
			assertEquals(2, lv.getChildCount());

			// Pausing and resuming makes the screen load again, which shows up as the second
			// request.
			c.pause().resume();
			waitFor(() -> loads.get() == 2);
			settle(300);
			lv.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 800);
			// After the failed reload no child views remain, so no old row is left to tap.
			assertEquals(0, lv.getChildCount());
		}
	}
}
