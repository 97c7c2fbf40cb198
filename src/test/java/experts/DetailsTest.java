/*
 * Reaches DetailedActivity through an expert page's details link and checks three paths. First,
 * the industry, region, company and sign badge load from the server, and the follow button answers
 * a first and a repeated tap. Second, on the signed-in member's own details the ask button reads
 * as edit and opens the profile editor. Third, on another member's details it opens that member's
 * service page. The details helper always passes isvip false, so any badge must come from the
 * details' own request.
 */
package experts;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import activity.DescribeActivity;
import activity.DetailedActivity;
import activity.HeadActivity;
import activity.PersonalInformationActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** An expert's details: basic info, company, sign badge, follow; on one's own details, edit; on another's, ask. */
public class DetailsTest extends Experts {

	/**
	 * Builds the page, taps its details link and starts DetailedActivity from the intent the page
	 * fired.
	 */
	static DetailedActivity details(String targetId) {
		HeadActivity page = head(targetId, "刘律师");
		page.findViewById(R.id.tv_detailed).performClick();
		// tapped before the page's own sign badge arrived: the details ask for it themselves
		Intent i = next(page, DetailedActivity.class).putExtra("isvip", false);
		return Robolectric.buildActivity(DetailedActivity.class, i).setup().get();
	}

	@Test
	public void detailsShowInfoCompanyAndBadgeAndFollow() throws Exception {
		String me = member("访客"), expert = member("刘律师", "5");
		post(SERVER + "Member/updatePerson", "memberId", expert, "name", "刘律师", "industryId", "5", "pro", "广东—", "city", "广州");
		post(MEMBER + "updateCompany", "memberId", expert, "companyName", "大成律所", "companyPost", "合伙人", "companyAdd", "天河路1号");
		sign(expert);
		signIn(me);
		DetailedActivity d = details(expert);
		View v = d.getWindow().getDecorView();
		// All three values arrive asynchronously, so the test polls for the label shown for
		// industry 5, the company name and the badge set by sign() together.
		waitFor(() -> text(v, R.id.tv_hy).equals("法律") && text(v, R.id.tv_comName).equals("大成律所")
				&& d.findViewById(R.id.iv_sign).getVisibility() == View.VISIBLE);
		assertEquals("广东—广州", text(v, R.id.tv_dy));
		assertEquals("天河路1号", text(v, R.id.tv_comAddress));

		// The first tap stores the follow; the second is expected to get the already-followed
		// toast rather than cancel it.
		d.findViewById(R.id.bt_gz).performClick();
		waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
		d.findViewById(R.id.bt_gz).performClick();
		waitFor(() -> "已经关注过".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void ownDetailsOpenTheProfileEditor() throws Exception {
		String me = member("刘律师");
		signIn(me);
		DetailedActivity d = details(me);
		// The target equals the signed-in member here, which is what turns the ask button into
		// edit.
		assertEquals("编辑", text(d.getWindow().getDecorView(), R.id.button_ask));
		d.findViewById(R.id.button_ask).performClick();
		assertEquals("need_save", next(d, PersonalInformationActivity.class).getStringExtra("need_save"));
	}

	@Test
	public void anothersDetailsAskOpensTheirServicePage() throws Exception {
		String me = member("访客"), expert = member("刘律师");
		signIn(me);
		DetailedActivity d = details(expert);
		d.findViewById(R.id.button_ask).performClick();
		// Ask leads to DescribeActivity carrying the expert's id as targetId and showing the name
		// the page was opened with.
		DescribeActivity ask = Robolectric.buildActivity(DescribeActivity.class, next(d, DescribeActivity.class)).setup().get();
		assertEquals("刘律师", text(ask.getWindow().getDecorView(), R.id.textView_name1));
		assertEquals(expert, ask.getIntent().getStringExtra("targetId"));
	}
}
