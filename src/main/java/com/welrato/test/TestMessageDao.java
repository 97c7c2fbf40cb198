/*
 * Instrumentation test that builds one ChatMessage and stores it through MessageDB under a fixed
 * key, without asserting anything about the result.
 */
package com.welrato.test;

import android.test.AndroidTestCase;

import com.welrato.bean.ChatMessage;
import com.welrato.dao.MessageDB;

public class TestMessageDao extends AndroidTestCase {
	public void testAdd() {
		ChatMessage msg = new ChatMessage("helloworld",false,"101201212","","测试用户", true,"2013-09-09 12:12:12");
		MessageDB dao = new MessageDB(getContext());
		dao.add("12121212test", msg);
	}
}
