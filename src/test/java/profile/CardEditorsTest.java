/*
 * Exercises the business-card editor Editor_mp and the recommendation editor Editor_tj under
 * Robolectric, then reads back what a save stored through the Member and Recommend endpoints.
 * Pictures come either from takePicture in Profiles or from camera(), which picks the first dialog
 * item and writes a real PNG where the camera intent asks. The cases cover a normal save, a
 * cancelled camera and an empty gallery pick, and a picture kept across recreate(). They also
 * cover an upload that fails because its file was deleted.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The business card (Editor_mp) and the recommendation (Editor_tj): edit, image, save, upload. */
public class CardEditorsTest extends Profiles {

	/**
	 * Scans every row Member/loadHome returns for myId and picks the one whose memberId matches;
	 * returns null when none does.
	 */
	static JSONObject myRow(String id) throws Exception {
		org.json.JSONArray rows = call("Member/loadHome", "myId", id).getJSONArray("json");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getString("memberId").equals(id)) return rows.getJSONObject(i);
		return null;
	}

	@Test
	public void theCardIsEditedFromTheMeTabWithItsImage() throws Exception {
		String id = me("张三");
		// The card is seeded on the server first, so the editor must load these values, such as
		// personality "合同法", rather than start empty.
		post(SERVER + "Member/updateBcard", "memberId", id, "introTitle", "合同审查", "introContent", "审合同", "personality", "合同法", "oprange", "企业");
		PersonalActivity me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		// The click is repeated inside the wait until some activity is started, since an early
		// single click may start nothing.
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

		// After the save, personality is replaced, oprange keeps its seeded value, and busImg
		// holds an uploaded URL.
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
		// Waits until the server reports a mesCharge for this member before the form is filled.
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
		// The home image endpoint must return the same URL that the recommendation stored.
		assertEquals(service.getString("recommendImg"), call("Member/getHomeRecommendImg", "memberId", id).getString("Img"));
		// The et_msg value 30 ends up both as the service's rprice and as the member's mesCharge.
		assertEquals("30", call("Member/loadMemberCharge", "memberId", id).getString("mesCharge"));
	}

	/** Taps the view, chooses "拍照", and writes the picture the camera takes; returns the camera's intent. */
	static Intent camera(Activity a, int viewId) throws Exception {
		// Reported as mounted so the editor sees usable external storage when it builds the camera
		// output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(viewId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// EXTRA_OUTPUT holds the Uri the editor chose; a 400 × 300 PNG is written there before any
		// result is delivered, so the caller can still delete it or choose which result to send.
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", out);
		return camera;
	}

	/**
	 * The minimal set of extras that both editors are started with in these tests.
	 */
	static Intent card(String id) {
		return new Intent().putExtra("byId", id).putExtra("head2", "").putExtra("head", "")
				.putExtra("introTitle", "合同审查").putExtra("introContent", "合同法").putExtra("introContent2", "审合同");
	}

	@Test
	public void aCameraOrGalleryThatGivesNoPictureLeavesTheEditorsWorking() throws Exception {
		String id = me("张三");
		Editor_mp mp = Robolectric.buildActivity(Editor_mp.class, card(id)).setup().get();
		Intent cam = camera(mp, R.id.imageView_head);
		// With the photo file deleted and a RESULT_CANCELED result carrying no data, the camera
		// yields nothing.
		new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(mp).receiveResult(cam, Activity.RESULT_CANCELED, null);
		// A gallery result with null data must toast "选择图片文件出错".
		VerificationTest.pickFromGallery(mp, R.id.iv_choose, null);
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
		mp.findViewById(R.id.button_save).performClick();
		waitFor(mp::isFinishing);
		// Saving still finishes the editor and leaves both images as empty strings.
		assertEquals("", myRow(id).getString("headImg"));
		assertEquals("", myRow(id).getString("busImg"));

		Editor_tj tj = Robolectric.buildActivity(Editor_tj.class, card(id)).setup().get();
		cam = camera(tj, R.id.iv_choose);
		new File(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
		shadowOf(tj).receiveResult(cam, Activity.RESULT_CANCELED, null);
		tj.findViewById(R.id.button_save).performClick();
		waitFor(tj::isFinishing);
		assertEquals("", call("Member/getHomeRecommendImg", "memberId", id).getString("Img"));
	}

	@Test
	public void theCameraPictureIsKeptWhenTheEditorIsRecreated() throws Exception {
		String id = me("张三");
		// The controller is kept so recreate() can rebuild Editor_tj while the camera intent is
		// outstanding.
		ActivityController<Editor_tj> c = Robolectric.buildActivity(Editor_tj.class, card(id)).setup();
		Intent cam = camera(c.get(), R.id.iv_choose);
		Editor_tj tj = c.recreate().get();
		// The result reaches the new instance, which must still know the output file for the
		// upload to produce a URL.
		shadowOf(tj).receiveResult(cam, Activity.RESULT_OK, null);
		tj.findViewById(R.id.button_save).performClick();
		waitFor(tj::isFinishing);
		assertTrue(call("Member/getHomeRecommendImg", "memberId", id).getString("Img").startsWith("http://"));
	}

	@Test
	public void aFailedUploadIsShownAndTheEditorStaysUsable() throws Exception {
		String id = me("张三");
		// takePicture writes this same file for both editors, so deleting it makes each upload
		// fail.
		File pic = new File(Environment.getExternalStorageDirectory(), "mp_pic.jpg");
		Activity[] editors = { Robolectric.buildActivity(Editor_mp.class, card(id)).setup().get(),
				Robolectric.buildActivity(Editor_tj.class, card(id)).setup().get() };
		for (Activity a : editors) {
			takePicture(a, R.id.iv_choose);
			assertTrue(pic.delete());
			// Toasts are counted because the latest toast may still be the one left by the
			// previous editor's run.
			int shown = ShadowToast.shownToastCount();
			a.findViewById(R.id.button_save).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			assertEquals("上传失败!", ShadowToast.getTextOfLatestToast());
			// The latest dialog must no longer be showing, and the editor must stay open.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			assertFalse(a.isFinishing());
		}
	}
}
