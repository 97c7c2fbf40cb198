package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;

import testutil.AppTest;
import url.ServerUrl;

public class BaseHttpTest extends AppTest {

	/** GET and POST answers come back as the stand-in's JSON, Chinese intact; a 404 is a BarfooError. */
	@Test
	public void getAndPostReturnServerJsonAndA404RaisesBarfooError() throws Exception {
		String phone = "1" + System.nanoTime() % 10000000000L;
		String id = new JSONObject(post(ServerUrl.REGISTER, "phone", phone, "password", "secret1")).getString("memberId");
		Bundle params = new Bundle();
		params.putString("phone", phone);
		params.putString("password", "secret1");

		JSONObject got = BaseHttp.httpGet(BaseHttp.build_api(ServerUrl.LOGIN, params));
		assertEquals("登陆成功", got.getString("info"));
		assertEquals(id, got.getString("memberId"));

		JSONObject posted = BaseHttp.http_Post(ServerUrl.LOGIN, params);
		assertEquals("登陆成功", posted.getString("info"));

		try {
			BaseHttp.httpGet(BaseHttp.build_api(SERVER + "Member/noSuchPath", params));
			fail("a 404 must raise BarfooError");
		} catch (BarfooError e) {
			assertEquals("连接失败", e.getMessage());
		}
	}

	/** A POST with no String values goes out with an empty body: the stand-in's answer, or its status, comes back. */
	@Test
	public void postWithoutValuesIsStillSent() throws Exception {
		JSONObject got = BaseHttp.http_Post(SERVER + "Member/loadExpert", null);
		assertTrue(got.getJSONArray("industryList").length() > 0);
		assertFalse(BaseHttp.http_Post2(SERVER + "Member/noSuchPath", new Bundle()).getBoolean("httpstatus"));
	}
}
