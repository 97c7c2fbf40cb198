// Stand-in for the ShareSDK social sign-in library: no account is ever signed in on this machine.
// showUser reports onError unless a test's own call (signIn) has signed a user in on that platform.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	static final Map<String, String[]> users = new HashMap<String, String[]>();

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(context, name);
	}

	/** Test-only: from now on, showUser on the named platform signs this user in. */
	public static void signIn(String platformName, String userId, String userName) {
		users.put(platformName, new String[] { userId, userName });
	}

	/** Test-only: nobody is signed in any more. */
	public static void signOutAll() {
		users.clear();
	}
}
