/*
 * Drives the settings screen reached from PersonalActivity through the helpers inherited from
 * Accounts. Each test starts with settings(), which registers a fresh phone with the password
 * oldpass, signs it in and opens SetUpActivity. The PersonalActivity it passes through stays in
 * me, so the exit test can check that it closes too. The password test checks each rejection
 * before the change that succeeds.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import activity.AlterActivity;
import activity.PersonalActivity;
import activity.SetUpActivity;
import activity.SuggestionActivity;
import activity.about_wins;

import com.welrato.LoginActivity;
import com.welrato.PushApplication;
import com.welrato.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Settings, opened from the Me tab: change password, about, feedback, exit. */
public class SettingsTest extends Accounts {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own newly made
	 * phone; id is set only once settings() has registered it.
	 */
	String phone = newPhone(), id;
	PersonalActivity me;

	SetUpActivity settings() throws Exception {
		signIn(id = register(phone, "oldpass"));
		me = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		click(me, R.id.LinearLayout_set);
		return open(me, SetUpActivity.class);
	}

	/**
	 * Fills the four fields in the order account, old password, new password and repeated new
	 * password, then presses button1 to submit.
	 */
	static void alter(AlterActivity a, String account, String old, String psw, String psw2) {
		View root = a.getWindow().getDecorView();
		type(root, R.id.editText1, account);
		type(root, R.id.editText2, old);
		type(root, R.id.editText3, psw);
		type(root, R.id.editText4, psw2);
		click(a, R.id.button1);
	}

	@Test
	public void a7_changePasswordChecksTheOldOneAndTheNewOnes() throws Exception {
		SetUpActivity s = settings();
		click(s, R.id.bt_xg);
		AlterActivity a = open(s, AlterActivity.class);
		// The old password is right here, so only the mismatch between newpass and newpas2 can
		// bring up this toast.
		alter(a, phone, "oldpass", "newpass", "newpas2");
		toast("密码有误");
		alter(a, phone, "wrong12", "newpass", "newpass");
		toast("原密码不正确");
		// A rejected attempt must leave the stored password unchanged.
		assertTrue(canLogIn(phone, "oldpass"));
		alter(a, phone, "oldpass", "newpass", "newpass");
		toast("修改成功");
		assertTrue(a.isFinishing());
		assertTrue(canLogIn(phone, "newpass"));
		assertFalse(canLogIn(phone, "oldpass"));
	}

	@Test
	public void a7_aboutAndFeedback() throws Exception {
		SetUpActivity s = settings();
		click(s, R.id.bt_about);
		about_wins about = open(s, about_wins.class);
		click(about, R.id.iv_back);
		assertTrue(about.isFinishing());
		click(s, R.id.bt_suggestion);
		SuggestionActivity f = open(s, SuggestionActivity.class);
		click(f, R.id.bt_send);
		toast("内容不能为空");
		assertFalse(f.isFinishing());
		type(f.getWindow().getDecorView(), R.id.et_Content, "希望增加 夜间模式&搜索");
		type(f.getWindow().getDecorView(), R.id.et_way, phone);
		click(f, R.id.bt_send);
		waitFor(f::isFinishing);
		JSONObject sent = new JSONObject(post(SERVER + "feedback/of", "memberId", id)).getJSONArray("json").getJSONObject(0);
		assertEquals("希望增加 夜间模式&搜索", sent.getString("content"));
		assertEquals(phone, sent.getString("contact"));
	}

	@Test
	public void a7_exitGoesBackToLoginAndClearsTheUser() throws Exception {
		SetUpActivity s = settings();
		// A user id is stored first, so the final assertion sees exit clear it to an empty string
		// rather than find it never set.
		PushApplication.getInstance().getSpUtil().setUserId(phone);
		click(s, R.id.bt_exit);
		assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
		assertTrue(s.isFinishing());
		assertTrue(me.isFinishing());
		assertEquals("", PushApplication.getInstance().getSpUtil().getUserId());
	}
}
