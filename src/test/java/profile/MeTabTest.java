/*
 * Checks the Me tab, PersonalActivity. It shows a signed-in member's name, introduction and
 * uploaded head, and each entry starts the expected screen with the expected extras. A failing
 * home-list request is retried and then reported. The second test swaps in a local server through
 * serve, which answers the basic information, returns 500 for every loadHome request and counts
 * those requests.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import activity.DynamicActivity;
import activity.Editor_mp;
import activity.ExpertIdentificationActivity;
import activity.IdentificationActivity;
import activity.MoneyActivity;
import activity.PersonalActivity;
import activity.PersonalInformationActivity;
import activity.SetUpActivity;
import activity.consultation;
import activity.my_help;

import com.welrato.R;
import com.welrato.utils.UploadUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The Me tab shows the member and opens each of its entries. */
public class MeTabTest extends Profiles {

	@Test
	public void showsNameIntroAndHeadAndOpensEveryEntry() throws Exception {
		String id = me("张三");
		post(SERVER + "Member/updatePerson", "memberId", id, "name", "张三", "headIntro", "十年律师");
		File head = File.createTempFile("head", ".jpg");
		Files.write(head.toPath(), new byte[] { 1, 2, 3 });
		// uploadFile answers 1 on success. The stored head URL is then read back to compare with
		// what the tab shows.
		assertEquals("1", UploadUtils.uploadFile(head, SERVER + "Member/changeHeadImg", id));
		String headUrl = call("Member/personCenterinit", "memberId", id).getString("headImg");

		PersonalActivity a = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		TextView name = a.findViewById(R.id.textView_name), intro = a.findViewById(R.id.tv_one);
		waitFor(() -> intro.getText().toString().equals("十年律师"));
		assertEquals("张三", name.getText().toString());
		// The head view carries its image URL as its tag, so the URL is checked without loading a
		// picture.
		assertEquals(headUrl, a.findViewById(R.id.imageView_head).getTag());

		a.findViewById(R.id.rl).performClick();
		assertEquals("need_save", next(a, PersonalInformationActivity.class).getStringExtra("need_save"));
		a.findViewById(R.id.LinearLayout_edit).performClick();
		assertEquals("张三", next(a, Editor_mp.class).getStringExtra("name1"));
		a.findViewById(R.id.layout_edit2).performClick();
		next(a, consultation.class);
		a.findViewById(R.id.my_help).performClick();
		next(a, my_help.class);
		a.findViewById(R.id.LinearLayout_identification).performClick();
		next(a, IdentificationActivity.class);
		a.findViewById(R.id.LinearLayout_expert).performClick();
		next(a, ExpertIdentificationActivity.class);
		a.findViewById(R.id.LinearLayout_Dynamic).performClick();
		next(a, DynamicActivity.class);
		a.findViewById(R.id.LinearLayout_set).performClick();
		next(a, SetUpActivity.class);
		a.findViewById(R.id.LinearLayout_money).performClick();
		Intent money = next(a, MoneyActivity.class);
		assertEquals("张三", money.getStringExtra("name"));
		assertEquals(headUrl, money.getStringExtra("head"));
		// 名片夹 opens the profile editor, which starts from what it is handed
		a.findViewById(R.id.LinearLayout_card).performClick();
		// The 名片夹 entry's Intent builds the editor, which must load the member and stay open.
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class,
				next(a, PersonalInformationActivity.class)).setup().get();
		waitFor(() -> ((TextView) p.findViewById(R.id.EditText_nickname)).getText().toString().equals("张三"));
		assertTrue(!p.isFinishing());
	}

	@Test
	public void theHomeListIsTriedThreeTimesThenFailureIsShown() throws Exception {
		me("张三");
		// a server that answers the basic information but fails the home list
		AtomicInteger homeTries = new AtomicInteger();
		try (AutoCloseable down = serve(x -> {
			byte[] body = "{\"info\":\"加载完毕\",\"name\":\"张三\"}".getBytes(StandardCharsets.UTF_8);
			if (x.getRequestURI().toString().contains("loadHome")) {
				homeTries.incrementAndGet();
				// A length of -1 sends the headers with no body, so each loadHome try fails at
				// once.
				x.sendResponseHeaders(500, -1);
			} else {
				x.sendResponseHeaders(200, body.length);
				x.getResponseBody().write(body);
			}
			x.close();
		})) {
			Robolectric.buildActivity(PersonalActivity.class).setup();
			waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			// After the failure toast, the looper runs 300 ms more so that an extra try would be
			// counted. Exactly three tries are expected.
			settle(300);
			assertEquals(3, homeTries.get());
		}
	}
}
