package util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

public class GetBroadcastTest extends AppTest {

	/**
	 * A package-added broadcast (data "package:…") resolves through the manifest's filter to
	 * util.getBroadcast, which shows its toast. Delivered by hand from the resolution because
	 * Robolectric registers manifest receivers without their data scheme.
	 */
	@Test
	public void packageAddedBroadcastShowsToast() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
				.getDeclaredConstructor().newInstance();
		receiver.onReceive(app, added);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("有应用被添加", ShadowToast.getTextOfLatestToast());
	}
}
