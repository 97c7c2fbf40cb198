/*
 * Each add opens the database file shared with UserDB through UserDB.DB_NAME, creates the message
 * table if it is absent, inserts one row and closes again, so no connection is held between calls.
 */
package com.welrato.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.welrato.bean.ChatMessage;

/** Chat messages, each stored under the key of its conversation, in the app's SQLite database. */
public class MessageDB {
	private Context context;

	public MessageDB(Context context) {
		this.context = context;
	}

	public void add(String key, ChatMessage msg) {
		SQLiteDatabase db = context.openOrCreateDatabase(UserDB.DB_NAME, Context.MODE_PRIVATE, null);
		// msgKey has no unique constraint, so adding the same message twice stores two rows, each
		// with its own autoincrement _id.
		db.execSQL("CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, msgKey TEXT, message TEXT, isCome INTEGER, userId TEXT, headIcon TEXT, name TEXT, isNew INTEGER, date TEXT)");
		ContentValues values = new ContentValues();
		values.put("msgKey", key);
		values.put("message", msg.getMessage());
		values.put("isCome", msg.isComMeg() ? 1 : 0);
		values.put("userId", msg.getUserId());
		values.put("headIcon", msg.getHeadIcon());
		values.put("name", msg.getName());
		values.put("isNew", msg.isNew() ? 1 : 0);
		values.put("date", msg.getDate());
		db.insert("message", null, values);
		db.close();
	}
}
