package profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testutil.AppTest;

/** Shared steps of the profile tests. */
abstract class Profiles extends AppTest {

	/** A signed-in member named name. */
	static String me(String name) throws Exception {
		String id = newMember("123456");
		post(SERVER + "Member/updatePerson", "memberId", id, "name", name);
		signIn(id);
		return id;
	}

	/** A call of the stand-in, as JSON. */
	static JSONObject call(String path, String... kv) {
		try {
			return new JSONObject(post(SERVER + path, kv));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Taps the view, chooses "拍照" in the picture dialog, and hands back a picture the camera took. */
	static void takePicture(Activity a, int viewId) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		a.findViewById(viewId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File out = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", out);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

}
