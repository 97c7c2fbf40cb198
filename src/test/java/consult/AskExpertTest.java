/*
 * Checks the two ways a member reaches an expert from AskActivity: a message (留言) and an uploaded
 * file (传资料). Each test drives the screens and then reads the result back from the server over
 * post(). The second argument given to expert() changes the flow: with "0" the upload screen opens
 * at once, with "5" a confirmation and a wallet payment come first. A last test covers an expert
 * with no prices, whose buttons only toast.
 */
package consult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import activity.AskActivity;
import activity.MessageActivity;
import activity.MyAskActivity;
import activity.UploadActivity;

import com.welrato.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A message or data to an expert. */
public class AskExpertTest extends Consults {

	/** 留言: empty title or text toasts; a sent message reaches the expert (addMesBoard → loadMesBoard). */
	@Test
	public void messageReachesExpert() throws Exception {
		String me = member("李四"), expert = expert("王律师", "0");
		signIn(me);
		AskActivity a = ask(expert);
		a.findViewById(R.id.bt_Message).performClick();
		MessageActivity m = Robolectric.buildActivity(MessageActivity.class, next(a, MessageActivity.class)).setup().get();
		assertEquals("王律师", ((TextView) m.findViewById(R.id.tv_name)).getText().toString());
		// The title is checked before the text, so the empty form toasts the title error and only
		// a titled form reaches the text check.
		m.findViewById(R.id.bt_send).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.et_title)).setText("合同");
		m.findViewById(R.id.bt_send).performClick();
		assertEquals("正文不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.et_message)).setText("请看看这份合同");
		m.findViewById(R.id.bt_send).performClick();
		waitFor(m::isFinishing);

		// loadMesBoard lists the messages sent to the expert; the first row must carry the text
		// and the sender's id and name.
		JSONObject row = new JSONObject(post(SERVER + "Member/loadMesBoard", "targetId", expert)).getJSONArray("json").getJSONObject(0);
		assertEquals("请看看这份合同", row.getString("content"));
		assertEquals(me, row.getString("memberId"));
		assertEquals("李四", row.getString("name"));
		assertEquals("0", row.getString("replay"));
	}

	/** 传资料: nothing chosen toasts; a chosen file is uploaded, the expert's 资料 tab lists it and downloads it. */
	@Test
	public void uploadedFileReachesExpert() throws Exception {
		String me = member("李四"), expert = expert("王律师", "0");
		// UploadActivity lists the files in wins_upload on external storage, and contract.pdf is
		// the one file written there, so it becomes row 0.
		File dir = new File(Environment.getExternalStorageDirectory(), "wins_upload");
		dir.mkdirs();
		byte[] bytes = "合同全文".getBytes("UTF-8");
		Files.write(new File(dir, "contract.pdf").toPath(), bytes);
		signIn(me);
		AskActivity a = ask(expert);
		a.findViewById(R.id.bt_upload).performClick();
		UploadActivity u = Robolectric.buildActivity(UploadActivity.class, next(a, UploadActivity.class)).setup().get();
		// Pressing confirm before any box is ticked must toast and upload nothing.
		u.findViewById(R.id.button_yes).performClick();
		assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
		View row = row(u.findViewById(R.id.ListView_upload), 0);
		assertEquals("contract.pdf", ((TextView) row.findViewById(R.id.TextView_filename)).getText().toString());
		row.findViewById(R.id.CheckBox).performClick();
		u.findViewById(R.id.button_yes).performClick();
		waitFor(u::isFinishing);
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		signIn(expert);
		MyAskActivity my = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		my.findViewById(R.id.tv_zl).performClick();
		View data = row(my.findViewById(R.id.lv_list), 0);
		assertEquals("李四", ((TextView) data.findViewById(R.id.tv_name)).getText().toString());
		// The expert's 资料 tab shows the stored file name, which ends with the uploaded name but
		// may carry more in front of it.
		assertTrue(((TextView) data.findViewById(R.id.tv_file)).getText().toString().endsWith("contract.pdf"));
		data.findViewById(R.id.bt_dowload).performClick();
		File got = new File(dir, "download/winsract.pdf");
		// The download runs in the background, so the test waits until the saved file reaches the
		// uploaded length before comparing bytes.
		waitFor(() -> got.length() == bytes.length);
		assertArrayEquals(bytes, Files.readAllBytes(got.toPath()));
	}

	/** Paid data: with too little in the wallet uploadDataPay fails and toasts; once recharged it pays and opens the upload. */
	@Test
	public void paidUploadNeedsBalance() throws Exception {
		String me = member("李四"), expert = expert("王律师", "5");
		signIn(me);
		AskActivity a = ask(expert);
		a.findViewById(R.id.bt_upload).performClick();
		// For a priced expert the upload button first shows a confirmation, and its positive
		// button sends the payment request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "你的余额不足请先充值".equals(ShadowToast.getTextOfLatestToast()));
		// A failed payment must not open UploadActivity.
		assertNull(shadowOf(a).getNextStartedActivity());

		post(SERVER + "Charge/recharge", "memberId", me, "money", "8");
		a.findViewById(R.id.bt_upload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		next(a, UploadActivity.class);
		// Worked example: the 8 recharged minus the 5 given to expert() for the upload leaves a
		// balance of 3.
		assertEquals("3", new JSONObject(post(SERVER + "Charge/getBalance", "memberId", me)).getString("balance"));
	}

	/** An expert who has set no prices: 传资料 and 留言 toast that the prices failed to load, and open nothing. */
	@Test
	public void noPricesToastLoadFailed() throws Exception {
		String expert = member("王律师");
		signIn(member("李四"));
		// The expert here is a plain member with no prices set, and the intent carries an empty
		// mesCharge.
		AskActivity a = Robolectric.buildActivity(AskActivity.class, new Intent().putExtra("targetId", expert).putExtra("name1", "王律师")
				.putExtra("head", "").putExtra("mesCharge", "")).setup().get();
		// Gives the price load time to fail before the buttons are pressed.
		settle(500);
		a.findViewById(R.id.bt_upload).performClick();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// Clearing the toast means the second assertion can only pass on a toast from the message
		// button itself.
		ShadowToast.reset();
		a.findViewById(R.id.bt_Message).performClick();
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
