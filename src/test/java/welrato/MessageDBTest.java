package welrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.welrato.bean.ChatMessage;
import com.welrato.dao.MessageDB;
import com.welrato.dao.UserDB;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import testutil.AppTest;

public class MessageDBTest extends AppTest {

	/**
	 * MessageDB.add as com/welrato/test/TestMessageDao calls it (same values; that class's
	 * AndroidTestCase base is a stub jar here, so it cannot be run itself): the message is then in
	 * the database under its key.
	 */
	@Test
	public void addedMessageIsStoredUnderItsKey() {
		Context app = RuntimeEnvironment.getApplication();
		ChatMessage msg = new ChatMessage("helloworld", false, "101201212", "", "测试用户", true, "2013-09-09 12:12:12");
		new MessageDB(app).add("12121212test", msg);

		SQLiteDatabase db = app.openOrCreateDatabase(UserDB.DB_NAME, Context.MODE_PRIVATE, null);
		Cursor c = db.rawQuery("SELECT message, userId, name, date FROM message WHERE msgKey = ?",
				new String[] { "12121212test" });
		assertTrue(c.moveToFirst());
		assertEquals("helloworld", c.getString(0));
		assertEquals("101201212", c.getString(1));
		assertEquals("测试用户", c.getString(2));
		assertEquals("2013-09-09 12:12:12", c.getString(3));
		c.close();
		db.close();
	}
}
