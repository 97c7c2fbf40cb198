package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import activity.Editor_mp;
import activity.Editor_tj;
import activity.PersonalActivity;
import activity.PersonalInformationActivity;

import com.welrato.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** D3: the business card (Editor_mp) and the recommendation (Editor_tj): edit, image, save, upload. */
public class CardEditorsTest extends Profiles {

	static JSONObject myRow(String id) throws Exception {
		org.json.JSONArray rows = call("Member/loadHome", "myId", id).getJSONArray("json");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getString("memberId").equals(id)) return rows.getJSONObject(i);
		return null;
	}

	@Test
	public void theCardIsEditedFromTheMeTabWithItsImage() throws Exception {
		String id = me("张三");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "合同审查", "introContent", "审合同", "personality", "合同法", "oprange", "企业");
		PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		waitFor(() -> {
			me.findViewById(R.id.LinearLayout_edit).performClick();
			return shadowOf(me).peekNextStartedActivity() != null;
		});
		Editor_mp mp = Robolectric.buildActivity(Editor_mp.class, next(me, Editor_mp.class)).setup().get();
		EditText text = mp.findViewById(R.id.et_introduce);
		assertEquals("合同法", text.getText().toString());
		assertEquals("张三", ((TextView) mp.findViewById(R.id.textView_name1)).getText().toString());
		text.setText("公司法");
		takePicture(mp, R.id.iv_choose);
		mp.findViewById(R.id.button_save).performClick();
		waitFor(mp::isFinishing);

		JSONObject row = myRow(id);
		assertEquals("公司法", row.getString("personality"));
		assertEquals("企业", row.getString("oprange"));
		assertTrue(row.getString("busImg").startsWith("http://"));
	}

	@Test
	public void theRecommendationIsSavedWithItsPriceAndImage() throws Exception {
		String id = me("张三");
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class,
				new Intent().putExtra("need_save", "")).setup().get();
		waitFor(() -> call("Member/loadMemberCharge", "memberId", id).has("mesCharge"));
		((EditText) p.findViewById(R.id.et_introTitle)).setText("法律顾问");
		((EditText) p.findViewById(R.id.et_introContent2)).setText("常年法律顾问");
		((EditText) p.findViewById(R.id.et_msg)).setText("30");
		p.findViewById(R.id.button_tj).performClick();
		Editor_tj tj = Robolectric.buildActivity(Editor_tj.class, next(p, Editor_tj.class)).setup().get();
		assertEquals("法律顾问", ((EditText) tj.findViewById(R.id.et_introTitle)).getText().toString());
		assertEquals("30", ((EditText) tj.findViewById(R.id.et_msg)).getText().toString());
		takePicture(tj, R.id.iv_choose);
		tj.findViewById(R.id.button_save).performClick();
		waitFor(tj::isFinishing);

		JSONObject service = call("Recommend/getRecommendListByMemberId", "memberId", id).getJSONArray("json").getJSONObject(0);
		assertEquals("常年法律顾问", service.getString("content"));
		assertEquals("30", service.getString("rprice"));
		assertTrue(service.getString("recommendImg").startsWith("http://"));
		assertEquals(service.getString("recommendImg"), call("Member/getHomeRecommendImg", "memberId", id).getString("Img"));
		assertEquals("30", call("Member/loadMemberCharge", "memberId", id).getString("mesCharge"));
	}
}
