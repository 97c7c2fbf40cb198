package com.welrato.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrato.bean.User;

/** Chat users, one row per userId, in the app's SQLite database. */
public class UserDB {
	public static final String DB_NAME = "welrato.db";
	private Context context;

	public UserDB(Context context) {
		this.context = context;
	}

	/** Writes the user's row, adding it when it is not there yet. */
	public void update(User u) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS user (userId TEXT PRIMARY KEY, channelId TEXT, nick TEXT, headIcon TEXT, grp INTEGER)");
		ContentValues values = new ContentValues();
		values.put("userId", u.getUserId());
		values.put("channelId", u.getChannelId());
		values.put("nick", u.getNick());
		values.put("headIcon", u.getHeadIcon());
		values.put("grp", u.getGroup());
		db.insertWithOnConflict("user", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}
}
