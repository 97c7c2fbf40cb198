package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Base of the app's tests: the server stand-in answers every request through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	public static final String SERVER = "http://203.0.113.1:8080/springQuartz/";

	/** Runs the main looper until cond holds (network replies arrive on other threads), or fails after 15 s. */
	public static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not reached");
	}

	/** Runs the main looper for ms, so that the replies queued by a screen's start arrive. */
	public static void settle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Until closed, every request goes to a server of the test's own that answers with h (a failing backend, say). */
	public static AutoCloseable serve(HttpHandler h) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", h);
		server.start();
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return () -> {
			System.setProperty("http.proxyPort", port);
			server.stop(0);
		};
	}

	/** A form POST to the stand-in, as a test's own call (for data that another member would have made). */
	public static String post(String url, String... kv) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2)
			sb.append(URLEncoder.encode(kv[i], "UTF-8")).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8")).append('&');
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	/** Registers a new member with a unique phone through Member/registered and returns its memberId. */
	public static String newMember(String password) throws Exception {
		String phone = "1" + System.nanoTime() % 10000000000L;
		JSONObject o = new JSONObject(post(SERVER + "Member/registered", "phone", phone, "password", password));
		return o.getString("memberId");
	}

	/** Logs memberId in as the app does: prefs "login", key "memberId". */
	public static void signIn(String memberId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("memberId", memberId).commit();
	}

	/** The intent of the screen a started next, checked to be of class expected. */
	public static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Row i of the list, as the list builds it, once the list has that many rows. */
	public static View row(ListView lv, int i) {
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > i);
		return lv.getAdapter().getView(i, null, lv);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	public static void type(View root, int id, String s) {
		((EditText) root.findViewById(id)).setText(s);
	}

	public static void type(Activity a, int id, String s) {
		type(a.getWindow().getDecorView(), id, s);
	}
}
