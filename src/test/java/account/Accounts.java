package account;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import testutil.AppTest;

/** What the account tests share: the launcher as the manifest names it, screens opened as the app opens them. */
public abstract class Accounts extends AppTest {

	@After
	public void nobodySignedIn() {
		ShareSDK.signOutAll();
	}

	/** A phone number no member has. */
	static String newPhone() {
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	/** A member registered through the stand-in, as another screen would have done it; returns its memberId. */
	static String register(String account, String password) throws Exception {
		return new JSONObject(post(SERVER + "Member/registered", "phone", account, "password", password)).getString("memberId");
	}

	static boolean canLogIn(String account, String password) throws Exception {
		return "登陆成功".equals(new JSONObject(post(SERVER + "Member/login", "phone", account, "password", password)).getString("info"));
	}

	/** The code in the last message the SMS gateway stand-in was asked to send to this number. */
	static String lastCode(String mobile) throws Exception {
		return post("http://203.0.113.2:8888/sms/last", "mobile", mobile).replaceAll("[^0-9]", "");
	}

	/** Starts the app as Android does: the manifest's launcher activity for the package. */
	static Activity launch() throws Exception {
		Intent main = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.welrato");
		assertNotNull("the manifest names a launcher", main);
		Class<? extends Activity> c = Class.forName(main.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, main).setup().get();
	}

	/** The screen from started next, of class c, started with the intent the app built. */
	static <T extends Activity> T open(Activity from, Class<T> c) {
		return Robolectric.buildActivity(c, next(from, c)).setup().get();
	}

	/** Waits until from starts a screen and returns its intent (not consumed). */
	static Intent started(Activity from) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).peekNextStartedActivity();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Runs the main looper until this toast shows. */
	static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The register dialog of the login screen, item 0 phone, 1 e-mail. */
	static <T extends Activity> T registerBy(Activity login, int item, Class<T> c) {
		click(login, com.welrato.R.id.button_register);
		shadowOf(dialog()).clickOnItem(item);
		return open(login, c);
	}
}
