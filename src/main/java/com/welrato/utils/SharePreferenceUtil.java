/*
 * Wraps one private SharedPreferences file, named by the caller, that holds the user's id, push
 * channel id, nick and head icon. Every getter returns an empty string when its key is unset.
 */
package com.welrato.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's id, push channel, nick and head icon, kept in one preferences file. */
public class SharePreferenceUtil {
	private SharedPreferences sp;

	public SharePreferenceUtil(Context context, String file) {
		sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public String getUserId() {
		return sp.getString("userId", "");
	}

	public void setUserId(String userId) {
		// commit writes synchronously, so the value is on disk when the setter returns.
		sp.edit().putString("userId", userId).commit();
	}

	public String getChannelId() {
		return sp.getString("channelId", "");
	}

	public String getNick() {
		return sp.getString("nick", "");
	}

	public void setNick(String nick) {
		sp.edit().putString("nick", nick).commit();
	}

	public String getHeadIcon() {
		return sp.getString("headIcon", "");
	}

	public void setHeadIcon(String headIcon) {
		sp.edit().putString("headIcon", headIcon).commit();
	}
}
