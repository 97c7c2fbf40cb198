/*
 * Registers members through the e-mail and phone screens reached from the login screen's register
 * dialog (item 1 e-mail, item 0 phone), then checks the result on the server with direct login
 * posts. A successful registration must open PersonalActivity with isFrist set and finish the
 * login screen. The refusal tests type several bad inputs on one screen and wait for the toast
 * each one shows.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import activity.EmailRegisterActivity;
import activity.PersonalActivity;
import activity.PersonalInformationActivity;
import activity.PhoneRegisterActivity;

import com.welrato.R;

import org.junit.Test;

/** Register by e-mail and register by phone. */
public class RegisterTest extends Accounts {

	/**
	 * Fills the account field given by the id account and both password fields; a later call
	 * overwrites earlier values on the same screen.
	 */
	static void fill(Activity a, int account, String value, String password, String confirm) {
		View root = a.getWindow().getDecorView();
		type(root, account, value);
		type(root, R.id.editText_password, password);
		type(root, R.id.editText_passwordConfirm, confirm);
	}

	@Test
	public void a4_aNewAddressIsRegisteredAndLoggedIn() throws Exception {
		Activity login = launch();
		EmailRegisterActivity a = registerBy(login, 1, EmailRegisterActivity.class);
		String email = "m" + System.nanoTime() + "@example.com";
		fill(a, R.id.editText_email, email, "secret1", "secret1");
		click(a, R.id.button_complete);
		assertEquals(PersonalActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(started(a).getBooleanExtra("isFrist", false));
		assertTrue(login.isFinishing());
		assertTrue(canLogIn(email, "secret1"));
		// The memberId saved in the "login" preferences has to equal the one the server returns
		// for this address.
		assertEquals(a.getSharedPreferences("login", Context.MODE_PRIVATE).getString("memberId", null),
				new org.json.JSONObject(post(SERVER + "Member/login", "phone", email, "password", "secret1")).getString("memberId"));
	}

	@Test
	public void a4_badAddressesPasswordsAndTakenAddressesAreRefused() throws Exception {
		EmailRegisterActivity a = registerBy(launch(), 1, EmailRegisterActivity.class);
		fill(a, R.id.editText_email, "", "secret1", "secret1");
		click(a, R.id.button_complete);
		toast("邮箱不正确");
		fill(a, R.id.editText_email, "no-at-sign.com", "secret1", "secret1");
		click(a, R.id.button_complete);
		toast("邮箱不正确");
		String email = "t" + System.nanoTime() + "@example.com";
		fill(a, R.id.editText_email, email, "short", "short");
		click(a, R.id.button_complete);
		toast("密码不正确");
		// Both password cases expect the same toast text, so the last toast is cleared; otherwise
		// the second wait would pass on the first toast.
		org.robolectric.shadows.ShadowToast.reset();
		fill(a, R.id.editText_email, email, "secret1", "secret2");
		click(a, R.id.button_complete);
		toast("密码不正确");
		// Registered directly on the server, so the next attempt hits the taken-address check; the
		// other password must still work afterwards.
		register(email, "other12");
		fill(a, R.id.editText_email, email, "secret1", "secret1");
		click(a, R.id.button_complete);
		toast("该用户已存在");
		assertTrue(canLogIn(email, "other12"));
	}

	/** Registers phone by the phone screen and returns that screen once it has started the next one. */
	static PhoneRegisterActivity byPhone(Activity login, String phone) throws Exception {
		PhoneRegisterActivity a = registerBy(login, 0, PhoneRegisterActivity.class);
		fill(a, R.id.editText_phone, phone, "secret1", "secret1");
		click(a, R.id.button_getCode);
		// The code has to have been sent before lastCode reads it back for this number.
		toast("验证码已发送");
		type(a.getWindow().getDecorView(), R.id.editText_code, lastCode(phone));
		click(a, R.id.button_complete);
		assertEquals(PersonalActivity.class.getName(), started(a).getComponent().getClassName());
		return a;
	}

	@Test
	public void a5_aPhoneIsRegisteredWithTheCodeTheGatewaySent() throws Exception {
		Activity login = launch();
		String phone = newPhone();
		byPhone(login, phone);
		assertTrue(login.isFinishing());
		assertTrue(canLogIn(phone, "secret1"));
	}

	@Test
	public void a5_aNewPhoneMemberSavesTheProfileWithOnlyANickname() throws Exception {
		// byPhone returns the register screen after it has started PersonalActivity, so open
		// builds the personal page from that intent.
		PersonalActivity me = open(byPhone(launch(), newPhone()), PersonalActivity.class);
		click(me, R.id.rl);
		PersonalInformationActivity p = open(me, PersonalInformationActivity.class);
		// Waits until TextView_trade holds text, so the nickname is typed after the screen's data
		// has loaded.
		waitFor(() -> ((TextView) p.findViewById(R.id.TextView_trade)).getText().length() > 0);
		type(p.getWindow().getDecorView(), R.id.EditText_nickname, "小明");
		click(p, R.id.button_save);
		waitFor(p::isFinishing);
		String id = me.getSharedPreferences("login", Context.MODE_PRIVATE).getString("memberId", null);
		// The saved nickname is read back from the server's profile data, not from the screen.
		assertEquals("小明", new org.json.JSONObject(post(SERVER + "Member/personCenterinit", "memberId", id)).getString("name"));
	}

	@Test
	public void a5_badNumbersTakenNumbersAndWrongCodesAreRefused() throws Exception {
		PhoneRegisterActivity a = registerBy(launch(), 0, PhoneRegisterActivity.class);
		fill(a, R.id.editText_phone, "12345", "secret1", "secret1");
		click(a, R.id.button_getCode);
		toast("手机号不正确");
		String taken = newPhone();
		register(taken, "other12");
		fill(a, R.id.editText_phone, taken, "secret1", "secret1");
		click(a, R.id.button_getCode);
		toast("该用户已存在");
		String phone = newPhone();
		fill(a, R.id.editText_phone, phone, "secret1", "secret1");
		click(a, R.id.button_getCode);
		toast("验证码已发送");
		// A code known to be wrong, chosen the same way as in the password test.
		type(a.getWindow().getDecorView(), R.id.editText_code, "000000".equals(lastCode(phone)) ? "111111" : "000000");
		click(a, R.id.button_complete);
		toast("验证码不正确");
		type(a.getWindow().getDecorView(), R.id.editText_code, lastCode(phone));
		// The correct code is now in place and only the confirmation differs, so the refusal has
		// to come from the mismatched password.
		fill(a, R.id.editText_phone, phone, "secret1", "secret");
		click(a, R.id.button_complete);
		toast("密码不正确");
		// None of the refused attempts may have created the member.
		assertTrue(!canLogIn(phone, "secret1"));
	}
}
