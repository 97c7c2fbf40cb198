/*
 * Drives the login screen under Robolectric: the manifest's launcher, phone-and-password login,
 * the offline network-settings prompt, and QQ, WeChat and Weibo sign-in through a signed-in
 * ShareSDK account. Each test uses fresh phone numbers or timestamped openids, so tests share no
 * members. Each checks either the screen the login activity starts or the memberId it saves in the
 * "login" preferences.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import activity.HomePageActivity;
import activity.PersonalActivity;

import com.welrato.LoginActivity;
import com.welrato.PushApplication;
import com.welrato.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

/** Start, log in, social sign-in. */
public class LoginTest extends Accounts {

	/** Opens the login dialog, types, and presses its 确定. */
	static void logIn(Activity login, String account, String password) {
		// The login dialog is the latest AlertDialog, so dialog() has to be read right after the
		// click that shows it.
		click(login, R.id.button_login);
		AlertDialog d = dialog();
		// The fields live in the dialog's window, not the activity's, so the dialog's decor view
		// is searched.
		type(d.getWindow().getDecorView(), R.id.editText_username, account);
		type(d.getWindow().getDecorView(), R.id.editText_password, password);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void a1_theLauncherIsTheLoginScreenOfTheApp() throws Exception {
		Activity a = launch();
		assertTrue(a instanceof LoginActivity);
		assertTrue(RuntimeEnvironment.getApplication() instanceof PushApplication);
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_login).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.button_register).getVisibility());
		// With the network available, no AlertDialog may appear at launch.
		assertNull("online: no settings dialog", dialog());
	}

	@Test
	public void a1_withoutNetworkItOffersTheSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Cleared before launch, so the start-up check sees no network and the settings prompt
		// appears.
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity a = launch();
		AlertDialog d = dialog();
		assertEquals("网络设置提示", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, started(a).getAction());
	}

	@Test
	public void a2_aRegisteredMemberLogsInAndTheHomeTabOpens() throws Exception {
		String phone = newPhone();
		String id = register(phone, "secret1");
		Activity a = launch();
		logIn(a, phone, "secret1");
		assertEquals(HomePageActivity.class.getName(), started(a).getComponent().getClassName());
		// The memberId returned by registration must be the one the login screen stored.
		assertEquals(id, a.getSharedPreferences("login", Context.MODE_PRIVATE).getString("memberId", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void a2_wrongPasswordOrEmptyFieldsAreRefused() throws Exception {
		String phone = newPhone();
		register(phone, "secret1");
		Activity a = launch();
		// Three attempts on the same screen: each refusal must show its own toast, and the final
		// assertion checks that none of them started another screen.
		logIn(a, "", "secret1");
		toast("账号不能为空");
		logIn(a, phone, "");
		toast("密码不能为空");
		logIn(a, phone, "secret2");
		toast("登录失败，请输入有效账号和密码");
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void a3_nobodySignedInToQqRegistersNobody() throws Exception {
		Activity a = launch();
		click(a, R.id.button_login);
		dialog().findViewById(R.id.imageView_login_qq).performClick();
		// Idling the main looper lets the QQ click finish; with no ShareSDK account signed in,
		// nothing may be started.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void a3_aQqUserIsRegisteredAndLoggedInOnTheMePage() throws Exception {
		String openid = "qq" + System.nanoTime();
		// An openid with no member: the app has to register it with password 123456, which the
		// final canLogIn proves, and open the personal page with isFrist set.
		ShareSDK.signIn(QQ.NAME, openid, "小明");
		Activity a = launch();
		click(a, R.id.button_login);
		dialog().findViewById(R.id.imageView_login_qq).performClick();
		assertEquals(PersonalActivity.class.getName(), started(a).getComponent().getClassName());
		assertTrue(started(a).getBooleanExtra("isFrist", false));
		assertTrue(canLogIn(openid, "123456"));
	}

	@Test
	public void a3_aWechatUserWhoIsAMemberAlreadyIsLoggedIn() throws Exception {
		String openid = "wx" + System.nanoTime();
		// Registering the openid first makes this the existing-member path, which goes straight to
		// the home page.
		String id = register(openid, "123456");
		ShareSDK.signIn(Wechat.NAME, openid, "小红");
		Activity a = launch();
		click(a, R.id.button_login);
		dialog().findViewById(R.id.imageView_login_weixin).performClick();
		assertEquals(HomePageActivity.class.getName(), started(a).getComponent().getClassName());
		assertEquals(id, a.getSharedPreferences("login", Context.MODE_PRIVATE).getString("memberId", null));
	}

	@Test
	public void a3_aWeiboUserIsLoggedInAndTheDialogCloses() throws Exception {
		String openid = "wb" + System.nanoTime();
		register(openid, "123456");
		ShareSDK.signIn(SinaWeibo.NAME, openid, "小刚");
		Activity a = launch();
		click(a, R.id.button_login);
		AlertDialog d = dialog();
		d.findViewById(R.id.imageView_login_weibo).performClick();
		assertEquals(HomePageActivity.class.getName(), started(a).getComponent().getClassName());
		// The login dialog has to be dismissed once the Weibo login starts the home page.
		assertFalse(d.isShowing());
	}
}
