// Stand-in for the ShareSDK social sign-in library's platform (one social network account).
// showUser reports onError ("not signed in") unless a test's own call, ShareSDK.signIn, gave a user.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_USER_INFOR = 8;
	private final String name;
	private PlatformActionListener listener;
	private final PlatformDb db = new PlatformDb();

	protected Platform(Context context, String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener l) {
		listener = l;
	}

	/**
	 * Empty in this stub; in ShareSDK, true turns off single sign-on through the network's own
	 * app.
	 */
	public void SSOSetting(boolean disable) {
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db.userId = null;
		db.userName = null;
	}

	public void removeAccount(boolean removeCookie) {
		removeAccount();
	}

	public PlatformDb getDb() {
		return db;
	}

	public void showUser(String account) {
		final PlatformActionListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] user = ShareSDK.users.get(name);
				if (user == null) {
					if (l != null)
						l.onError(Platform.this, ACTION_USER_INFOR, new IllegalStateException(name + ": no account signed in"));
					return;
				}
				db.userId = user[0];
				db.userName = user[1];
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("id", user[0]);
				res.put("nickname", user[1]);
				if (l != null)
					l.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		});
	}
}
