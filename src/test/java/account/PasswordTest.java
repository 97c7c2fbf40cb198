/*
 * Walks the forgotten-password flow from the login dialog's bt_find button. FindPasswordActivity
 * sends a code to the account, the code read back with lastCode unlocks ResettingActivity, and a
 * confirmed new password replaces the old one on the server. The second test checks each refusal
 * along the way and that the old password still works afterwards.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import activity.FindPasswordActivity;
import activity.ResettingActivity;

import com.welrato.R;

import org.junit.Test;

/** Forgotten password: find the account, check the code, reset. */
public class PasswordTest extends Accounts {

	static FindPasswordActivity find() throws Exception {
		Activity login = launch();
		click(login, R.id.button_login);
		dialog().findViewById(R.id.bt_find).performClick();
		return open(login, FindPasswordActivity.class);
	}

	@Test
	public void a6_aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		String phone = newPhone();
		register(phone, "oldpass");
		FindPasswordActivity f = find();
		View root = f.getWindow().getDecorView();
		type(root, R.id.et_account, phone);
		click(f, R.id.bt_get);
		toast("验证码已发送");
		// The code is read back only after the "sent" toast, so the message exists by the time
		// lastCode asks for it.
		type(root, R.id.et_code, lastCode(phone));
		click(f, R.id.bt_find);
		ResettingActivity r = open(f, ResettingActivity.class);
		assertEquals(phone, ((TextView) r.findViewById(R.id.tv_account)).getText().toString());
		type(r.getWindow().getDecorView(), R.id.et_psw, "newpass");
		type(r.getWindow().getDecorView(), R.id.et_psw2, "newpass");
		click(r, R.id.bt_confirm);
		waitFor(r::isFinishing);
		assertTrue(canLogIn(phone, "newpass"));
		assertFalse(canLogIn(phone, "oldpass"));
	}

	@Test
	public void a6_unknownAccountsWrongCodesAndBadPasswordsAreRefused() throws Exception {
		FindPasswordActivity f = find();
		View root = f.getWindow().getDecorView();
		type(root, R.id.et_account, newPhone());
		click(f, R.id.bt_get);
		toast("该用户不存在");
		String phone = newPhone();
		register(phone, "oldpass");
		type(root, R.id.et_account, phone);
		click(f, R.id.bt_get);
		toast("验证码已发送");
		// Any code but the real one: 111111 when the real code happens to be 000000, otherwise
		// 000000.
		type(root, R.id.et_code, "000000".equals(lastCode(phone)) ? "111111" : "000000");
		click(f, R.id.bt_find);
		toast("验证码不正确");
		type(root, R.id.et_code, lastCode(phone));
		click(f, R.id.bt_find);
		ResettingActivity r = open(f, ResettingActivity.class);
		// Both fields match, so the refusal has to come from the five-character password itself.
		type(r.getWindow().getDecorView(), R.id.et_psw, "short");
		type(r.getWindow().getDecorView(), R.id.et_psw2, "short");
		click(r, R.id.bt_confirm);
		toast("密码有误");
		assertFalse(r.isFinishing());
		assertTrue(canLogIn(phone, "oldpass"));
	}
}
