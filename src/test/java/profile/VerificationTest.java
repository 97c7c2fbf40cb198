/*
 * Tests identity verification (IdentificationActivity), its PDF agreements, and the expert
 * verification screen. The form's checks each answer with a toast read through save. A full
 * submission uploads both photos, and a fresh form shows the stored application again. Gallery is
 * a content provider that serves one picture row whose file path pickFromGallery sets. The tests
 * use it, and a camera result delivered after the form is rebuilt, to check which photo counts as
 * uploaded.
 */
package profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import activity.ExpertIdentificationActivity;
import activity.IdentificationActivity;
import activity.PDFshow;

import com.joanzapata.pdfview.PDFView;
import com.welrato.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Identity verification (form checks, both photos uploaded in turn), its agreements, the expert verification. */
public class VerificationTest extends Profiles {

	/**
	 * Every form check reports through a toast, so the latest toast is the answer to this save.
	 */
	static String save(IdentificationActivity a) {
		a.findViewById(R.id.button_save).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theFormNamesWhatIsMissing() throws Exception {
		me("张三");
		IdentificationActivity a = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		// The checks run in order: agreement, name, card number, front photo, back photo, address.
		// Fixing each one reveals the next message.
		assertEquals("请选择同意本协议内容", save(a));
		((CheckBox) a.findViewById(R.id.CheckBox_agree)).setChecked(true);
		assertEquals("姓名不能为空", save(a));
		type(a, R.id.editText_name, "张三");
		assertEquals("证件号码不能为空", save(a));
		type(a, R.id.editText_cardnum, "440101199001011234");
		assertEquals("请上传证件正面", save(a));
		takePicture(a, R.id.imageView_front);
		assertEquals("请上传证件背面", save(a));
		takePicture(a, R.id.imageView_back);
		assertEquals("通讯地址不能为空", save(a));
	}

	@Test
	public void aSubmittedApplicationUploadsBothPhotosAndIsShownAgain() throws Exception {
		String id = me("张三");
		IdentificationActivity a = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		assertTrue(((TextView) a.findViewById(R.id.TextView_txt)).getText().toString().startsWith("认证协议"));
		type(a, R.id.editText_name, "张三");
		type(a, R.id.editText_cardnum, "440101199001011234");
		type(a, R.id.editText_address, "广州天河");
		type(a, R.id.editText_bankPerson, "张三");
		type(a, R.id.editText_account, "6222000011112222");
		takePicture(a, R.id.imageView_front);
		takePicture(a, R.id.imageView_back);
		((CheckBox) a.findViewById(R.id.CheckBox_agree)).setChecked(true);
		a.findViewById(R.id.button_save).performClick();
		waitFor(a::isFinishing);

		JSONObject prove = call("Member/proveinit", "memberId", id);
		assertEquals("张三", prove.getString("idName"));
		assertTrue(prove.getString("openFace").startsWith("http://"));
		assertTrue(prove.getString("closeFace").startsWith("http://"));
		// The two photos are uploaded separately, so their URLs must differ.
		assertNotEquals(prove.getString("openFace"), prove.getString("closeFace"));

		// A fresh form loads the stored application back into its fields.
		IdentificationActivity again = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		EditText account = again.findViewById(R.id.editText_account);
		waitFor(() -> account.getText().toString().equals("6222000011112222"));
		assertEquals("440101199001011234", ((EditText) again.findViewById(R.id.editText_cardnum)).getText().toString());
	}

	@Test
	public void theAgreementsOpenAsPdf() throws Exception {
		me("张三");
		IdentificationActivity a = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		for (int view : new int[] { R.id.iv_pdf1, R.id.iv_pdf2 }) {
			a.findViewById(view).performClick();
			// Each of the two agreement icons opens PDFshow with a one-page document.
			PDFshow pdf = Robolectric.buildActivity(PDFshow.class, next(a, PDFshow.class)).setup().get();
			assertEquals(1, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
		}
	}

	@Test
	public void theExpertVerificationShowsTheApplicationAndSubmitsIt() throws Exception {
		String id = me("张三");
		post(SERVER + "Member/saveprove", "memberId", id, "sex", "男", "idName", "张三", "cardTypeId", "1", "idCard", "440101",
				"address", "广州天河", "bankPerson", "张三", "bankName", "6222");
		// Before signing, isSign answers 获取为空.
		assertEquals("获取为空", call("Member/isSign", "memberId", id).getString("info"));
		ExpertIdentificationActivity e = Robolectric.buildActivity(ExpertIdentificationActivity.class).setup().get();
		TextView account = e.findViewById(R.id.textView_account);
		// The account field shows the bankName value given to saveprove.
		waitFor(() -> account.getText().toString().equals("6222"));
		assertEquals("广州天河", ((TextView) e.findViewById(R.id.textView_address)).getText().toString());
		assertTrue(((TextView) e.findViewById(R.id.TextView_txt)).getText().length() > 0);
		e.findViewById(R.id.button_save).performClick();
		assertEquals("请选择同意本协议内容", ShadowToast.getTextOfLatestToast());
		((CheckBox) e.findViewById(R.id.CheckBox_agree)).setChecked(true);
		e.findViewById(R.id.button_save).performClick();
		// The wait polls the server until isSign stops answering 获取为空, and only then must the
		// screen be finishing.
		waitFor(() -> !call("Member/isSign", "memberId", id).optString("info").equals("获取为空"));
		assertTrue(e.isFinishing());
	}

	/** A gallery whose one picture has the file path given to pickFromGallery (null: none). */
	public static class Gallery extends ContentProvider {
		/**
		 * This is static so that pickFromGallery can set it before the provider is built. It is
		 * the DATA value of the provider's only row.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Whatever the query, the provider returns one row whose DATA column holds path. A
			// null path gives a row with no file.
			MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			c.addRow(new Object[] { path });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps the view, chooses "从相册选择", and hands back the gallery's picture whose file is path. */
	static void pickFromGallery(Activity a, int viewId, String path) {
		Gallery.path = path;
		Robolectric.setupContentProvider(Gallery.class, "gallery");
		a.findViewById(viewId).performClick();
		// Item 1 is the dialog's second choice, 从相册选择.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/1")));
	}

	@Test
	public void aGalleryItemWithoutAFileIsRefused() throws Exception {
		me("张三");
		IdentificationActivity a = Robolectric.buildActivity(IdentificationActivity.class).setup().get();
		pickFromGallery(a, R.id.imageView_front, null);
		assertEquals("选择图片文件出错", ShadowToast.getTextOfLatestToast());
		((CheckBox) a.findViewById(R.id.CheckBox_agree)).setChecked(true);
		type(a, R.id.editText_name, "张三");
		type(a, R.id.editText_cardnum, "440101199001011234");
		// The refused pick leaves the front photo missing, so the save stops there.
		assertEquals("请上传证件正面", save(a));
	}

	@Test
	public void theCameraPictureIsKeptWhenTheFormIsRecreated() throws Exception {
		me("张三");
		ActivityController<IdentificationActivity> c = Robolectric.buildActivity(IdentificationActivity.class).setup();
		Intent cam = CardEditorsTest.camera(c.get(), R.id.imageView_front);
		// recreate rebuilds the form, and the camera result then reaches the new instance. The
		// save stops at the back photo, which shows the front photo survived.
		IdentificationActivity a = c.recreate().get();
		shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
		((CheckBox) a.findViewById(R.id.CheckBox_agree)).setChecked(true);
		type(a, R.id.editText_name, "张三");
		type(a, R.id.editText_cardnum, "440101199001011234");
		assertEquals("请上传证件背面", save(a));
	}
}
