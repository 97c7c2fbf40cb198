/*
 * Drives the profile editor PersonalInformationActivity against the HTTP server at SERVER. seed
 * stores a member's basic information, company, charges and card, and open starts the editor with
 * the Me tab's extras and waits until all four have loaded. The tests then edit, save and read the
 * stored values back with call. Others cover the empty-nickname check, the province-to-city
 * dialog, a member with no industry, a camera photo that outlives the editor being rebuilt, and a
 * gallery item with no file.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Spinner;

import activity.PersonalInformationActivity;

import com.welrato.R;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The profile editor loads basic information, company, charges and card, and saves them all. */
public class EditProfileTest extends Profiles {

	/** The editor as the Me tab opens it once the member's row has loaded. */
	static PersonalInformationActivity open(String id) {
		Intent i = new Intent().putExtra("need_save", "need_save").putExtra("headImg", "").putExtra("headIntro", "十年律师");
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, i).setup().get();
		// The four sections arrive from separate requests, so the nickname alone is not enough:
		// the wait also holds until the message charge, company name and card title are filled.
		waitFor(() -> text(p, R.id.EditText_nickname).equals("张三") && !text(p, R.id.et_msg).isEmpty()
				&& !text(p, R.id.et_comname).isEmpty() && !text(p, R.id.et_introTitle).isEmpty());
		return p;
	}

	static String seed() throws Exception {
		String id = me("张三");
		// pro ends in a dash and city is appended to it, which is why the region reads 广东—广州 in
		// the first test.
		post(SERVER + "Member/updatePerson", "memberId", id, "name", "张三", "sex", "男", "industryId", "2", "professionId", "3",
				"pro", "广东—", "city", "广州", "phone", "13800000000", "qq", "", "mailbox", "", "headIntro", "十年律师");
		post(SERVER + "Member/updateCompany", "memberId", id, "companyName", "正义律所", "companyPost", "合伙人", "companyAdd", "广州");
		post(SERVER + "Member/addMemberCharge", "memberId", id, "mesCharge", "5", "dataCharge", "6", "audioCharge", "7", "videoCharge", "8");
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "合同审查", "introContent", "审合同", "personality", "合同法",
				"oprange", "企业");
		return id;
	}

	@Test
	public void loadsEverythingAndSavesItWithTheHead() throws Exception {
		String id = seed();
		PersonalInformationActivity p = open(id);
		// Ids come back as names: the seeded industryId 2 and professionId 3 show as 金融 and 市场营销.
		assertEquals("金融", text(p, R.id.TextView_trade));
		assertEquals("市场营销", text(p, R.id.TextView_direction));
		assertEquals("广东—广州", text(p, R.id.TextView_region));
		assertEquals("合伙人", text(p, R.id.et_comwork));
		assertEquals("6", text(p, R.id.et_data));
		assertEquals("企业", text(p, R.id.et_manage));

		type(p, R.id.EditText_nickname, "张小三");
		type(p, R.id.et_comname, "公平律所");
		type(p, R.id.et_msg, "9");
		type(p, R.id.et_introTitle, "合同起草");
		takePicture(p, R.id.imageView_head);
		p.findViewById(R.id.button_save).performClick();
		waitFor(p::isFinishing);

		JSONObject basic = call("Member/personCenterinit", "memberId", id);
		assertEquals("张小三", basic.getString("name"));
		assertEquals("金融", basic.getString("industry"));
		assertEquals("广东—广州", basic.getString("area"));
		assertTrue(basic.getString("headImg").startsWith("http://"));
		assertEquals("公平律所", call("Member/loadCompany", "memberId", id).getString("companyName"));
		JSONObject charge = call("Member/loadMemberCharge", "memberId", id);
		assertEquals("9", charge.getString("mesCharge"));
		// dataCharge was not retyped and keeps its seeded 6, so the untouched charges are saved
		// along with the changed message charge.
		assertEquals("6", charge.getString("dataCharge"));
		assertEquals("合同起草", call("Recommend/getRecommendListByMemberId", "memberId", id).getJSONArray("json")
				.getJSONObject(0).getString("title"));
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception {
		String id = seed();
		PersonalInformationActivity p = open(id);
		type(p, R.id.EditText_nickname, "");
		p.findViewById(R.id.button_save).performClick();
		// The empty nickname is refused at once: the toast shows, the editor stays open and the
		// stored name is still 张三.
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(!p.isFinishing());
		assertEquals("张三", call("Member/personCenterinit", "memberId", id).getString("name"));
	}

	@Test
	public void theProvinceSetsTheCityList() throws Exception {
		PersonalInformationActivity p = open(seed());
		p.findViewById(R.id.TextView_region).performClick();
		AlertDialog d = dialog();
		Spinner province = d.findViewById(R.id.spinner_province), city = d.findViewById(R.id.spinner_city);
		// The province spinner has 34 entries. Index 30 is 广东, whose 21 cities start at 广州. Index
		// 33 is the last, and its first city is 台北.
		assertEquals(34, province.getCount());
		province.setSelection(30);
		// The spinner's selection callback is posted to the main looper, so the looper must be
		// idled before the city list is refilled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("广东", province.getSelectedItem());
		assertEquals(21, city.getCount());
		assertEquals("广州", city.getItemAtPosition(0));
		province.setSelection(33);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("台北", city.getItemAtPosition(0));
		city.setSelection(3);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// City 3 under the last province gives 台湾 — 台中, with spaced dashes, unlike the seeded
		// 广东—广州.
		assertEquals("台湾 — 台中", text(p, R.id.TextView_region));
	}

	@Test
	public void aMemberWithNoIndustryOrProfessionSaves() throws Exception {
		String id = me("张三");
		Intent i = new Intent().putExtra("need_save", "need_save").putExtra("headImg", "").putExtra("headIntro", "");
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, i).setup().get();
		waitFor(() -> text(p, R.id.EditText_nickname).equals("张三"));
		// With no industry set, the trade field is empty, and the save must still go through.
		assertEquals("", text(p, R.id.TextView_trade));
		type(p, R.id.EditText_nickname, "张小三");
		p.findViewById(R.id.button_save).performClick();
		waitFor(p::isFinishing);
		assertEquals("张小三", call("Member/personCenterinit", "memberId", id).getString("name"));
	}

	@Test
	public void aPhotoTakenWhileTheEditorWasRecreatedIsKept() throws Exception {
		String id = seed();
		Intent i = new Intent().putExtra("need_save", "need_save").putExtra("headImg", "").putExtra("headIntro", "十年律师");
		ActivityController<PersonalInformationActivity> c = Robolectric.buildActivity(PersonalInformationActivity.class, i).setup();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		c.get().findViewById(R.id.imageView_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(c.get()).getNextStartedActivityForResult().intent;
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// A 400 by 300 PNG is written where the editor asked the camera to put its picture.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", out);
		// the system ends the app while the camera is in front, and builds the editor again on return
		Bundle saved = new Bundle();
		// The first editor saves its state into saved and is stopped before any camera result
		// reaches it.
		c.pause().saveInstanceState(saved).stop();
		// Static fields outlive an activity in one JVM, so pic_num is set back to 0 here. The
		// rebuilt editor must then take what it needs from the Bundle.
		PersonalInformationActivity.pic_num = 0;
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, i).setup(saved).get();
		// The result reaches the new instance under request code 1 with no data Intent, because
		// the picture is already in the EXTRA_OUTPUT file.
		shadowOf(p).callOnActivityResult(1, Activity.RESULT_OK, null);
		waitFor(() -> text(p, R.id.EditText_nickname).equals("张三") && !text(p, R.id.et_msg).isEmpty()
				&& !text(p, R.id.et_comname).isEmpty() && !text(p, R.id.et_introTitle).isEmpty());
		p.findViewById(R.id.button_save).performClick();
		waitFor(p::isFinishing);
		assertTrue(call("Member/personCenterinit", "memberId", id).getString("headImg").startsWith("http://"));
	}

	@Test
	public void aGalleryItemWithoutAFileIsRefused() throws Exception {
		me("张三");
		Intent i = new Intent().putExtra("need_save", "need_save").putExtra("headImg", "").putExtra("headIntro", "");
		PersonalInformationActivity p = Robolectric.buildActivity(PersonalInformationActivity.class, i).setup().get();
		// A null path gives the gallery row no file, and the editor answers with an error toast.
		VerificationTest.pickFromGallery(p, R.id.imageView_head, null);
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
	}
}
