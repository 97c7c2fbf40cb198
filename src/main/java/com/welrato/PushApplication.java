/*
 * Creates one SharePreferenceUtil on the push_msg_sp file, one UserDB and one Gson when the
 * process starts, and exposes them through the static instance.
 */
package com.welrato;

import android.app.Application;

import com.google.gson.Gson;
import com.welrato.dao.UserDB;
import com.welrato.utils.SharePreferenceUtil;

/**
 * The manifest's application: holds the one preference store, user database and Gson the screens
 * share.
 */
public class PushApplication extends Application {
	public static final String SP_FILE_NAME = "push_msg_sp";
	private static PushApplication mApplication;
	private SharePreferenceUtil mSpUtil;
	private UserDB mUserDB;
	private Gson mGson;

	/**
	 * Returns null until onCreate has run, and the getters likewise return null before then.
	 */
	public synchronized static PushApplication getInstance() {
		return mApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mApplication = this;
		mSpUtil = new SharePreferenceUtil(this, SP_FILE_NAME);
		mUserDB = new UserDB(this);
		mGson = new Gson();
	}

	public SharePreferenceUtil getSpUtil() {
		return mSpUtil;
	}

	public UserDB getUserDB() {
		return mUserDB;
	}

	public Gson getGson() {
		return mGson;
	}
}
