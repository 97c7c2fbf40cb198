/*
 * Tests AskBottomActivity, whose two tabs show the member's own questions and the questions put to
 * them (咨询我的). It also tests MyAskActivity, the expert-side list of messages and files with reply
 * and download buttons. Data is seeded straight through the server (addMesBoard, uploadFile), and
 * replies are typed through the reply helper. Failing and slow servers come into play by moving
 * the http.proxyPort system property and putting it back afterwards.
 */
package consult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import activity.AskBottomActivity;
import activity.MyAskActivity;
import activity.PersonalActivity;

import com.sun.net.httpserver.HttpServer;
import com.welrato.R;
import com.welrato.utils.UploadUtils;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The ask tab with its two lists, and MyAskActivity (asked of me: messages and their reply). */
public class AskTabTest extends Consults {

	/**
	 * Both tabs show their list under the same id, lv_fragment, so the tab on show is told apart
	 * by its empty-list text: 暂无留言 for messages, 暂无资料 for files. Waiting on that text also waits
	 * out the fragment swap.
	 */
	static ListView list(AskBottomActivity a, String empty) {
		waitFor(() -> a.findViewById(R.id.lv_fragment) != null
				&& ((TextView) a.findViewById(R.id.tv_null)).getText().toString().equals(empty));
		return a.findViewById(R.id.lv_fragment);
	}

	/** The signed-in member's ask tab, switched to 咨询我的 once the first list (My_fragment) has loaded. */
	static AskBottomActivity askedOfMe() {
		// The press on ll_askME waits until the first fragment's list has an adapter, so the
		// switch does not race that fragment's own load.
		AskBottomActivity a = Robolectric.buildActivity(AskBottomActivity.class).setup().get();
		waitFor(() -> a.findViewById(R.id.lv_fragment) != null && ((ListView) a.findViewById(R.id.lv_fragment)).getAdapter() != null);
		a.findViewById(R.id.ll_askME).performClick();
		return a;
	}

	/** The id of the member's first message (getMyMesBoard's rid). */
	static String firstMessage(String memberId) throws Exception {
		// Reads the member's own message board and returns the rid of its first entry, which is
		// used to look up replies to that message.
		return new JSONObject(post(SERVER + "Member/getMyMesBoard", "memberId", memberId)).getJSONArray("json").getJSONObject(0).getString("rid");
	}

	/** me has sent the expert a message and a file (志愿表.txt). */
	static void messageAndFile(String me, String expert) throws Exception {
		post(SERVER + "Member/addMesBoard", "memberId", me, "targetId", expert, "title", "合同", "content", "请看看");
		// The file is written to the app cache so uploadFile has real bytes to send; the test
		// expects it to return "1".
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "志愿表.txt");
		Files.write(f.toPath(), "x".getBytes());
		assertEquals("1", UploadUtils.uploadFile(f, "http://203.0.113.10:8080/springQuartz/Member/uploadData?targetId=" + expert, me));
	}

	/** Presses the row's download button while the file's server answers 404, then while it cannot be reached. */
	static void downloadFails(View row) throws Exception {
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening there, so connections to it are refused.
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// During the first pass the current proxy port is kept while serve's handler answers 404
		// with no body (length -1); the second pass points at the closed port.
		try (AutoCloseable notFound = serve(x -> {
			x.sendResponseHeaders(404, -1);
			x.close();
		})) {
			for (String p : new String[] { System.getProperty("http.proxyPort"), String.valueOf(closed) }) {
				System.setProperty("http.proxyPort", p);
				// Each pass resets the toast, so the wait can only end on this pass's own 下载失败
				// toast. The wait also requires the dialog opened by this press to have closed.
				ShadowToast.reset();
				row.findViewById(R.id.bt_dowload).performClick();
				Dialog d = ShadowDialog.getLatestDialog();
				waitFor(() -> !d.isShowing() && "下载失败".equals(ShadowToast.getTextOfLatestToast()));
			}
		}
	}

	@Test
	public void askTabHostsMyQuestionsAndQuestionsToMe() throws Exception {
		String me = member("李四"), expert = member("王律师");
		messageAndFile(me, expert);

		signIn(me);
		AskBottomActivity tab = Robolectric.buildActivity(AskBottomActivity.class).setup().get();
		View mine = row(list(tab, "暂无留言"), 0);
		assertEquals("王律师", ((TextView) mine.findViewById(R.id.textView_name1)).getText().toString());
		assertEquals("请看看", ((TextView) mine.findViewById(R.id.TextView_txt)).getText().toString());

		signIn(expert);
		tab = askedOfMe();
		View asked = row(list(tab, "暂无留言"), 0);
		assertEquals("已付款，等我回复", ((TextView) asked.findViewById(R.id.tv_call)).getText().toString());
		tab.findViewById(R.id.tv_2).performClick();
		View data = row(list(tab, "暂无资料"), 0);
		// The stored name ends with an underscore followed by the uploaded file's name in
		// percent-encoded form.
		assertTrue(((TextView) data.findViewById(R.id.tv_file)).getText().toString().endsWith("_%E5%BF%97%E6%84%BF%E8%A1%A8.txt"));
		data.findViewById(R.id.bt_look).performClick();
		reply("收到资料");
		// The lambda returns false on any exception, so a failed lookup is retried until the reply
		// appears rather than ending the wait.
		waitFor(() -> { try { return replies(me, expert, "").contains("收到资料"); } catch (Exception e) { return false; } });

		// bt_me leaves the ask tab for PersonalActivity and finishes the tab.
		tab.findViewById(R.id.bt_me).performClick();
		next(tab, PersonalActivity.class);
		assertTrue(tab.isFinishing());
	}

	@Test
	public void myAskRepliesToAMessage() throws Exception {
		String me = member("李四"), expert = member("王律师");
		post(SERVER + "Member/addMesBoard", "memberId", me, "targetId", expert, "title", "合同", "content", "请看看");
		signIn(expert);
		MyAskActivity my = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		View q = row(my.findViewById(R.id.lv_list), 0);
		assertEquals("请看看", ((TextView) q.findViewById(R.id.tv_content)).getText().toString());
		q.findViewById(R.id.bt_hf).performClick();
		// An empty reply must toast and send nothing, so the second press opens the reply input
		// again for a real reply.
		reply("");
		assertEquals("回复不能为空", ShadowToast.getTextOfLatestToast());
		q.findViewById(R.id.bt_hf).performClick();
		reply("明天面谈");
		String rid = firstMessage(me);
		waitFor(() -> { try { return replies(me, expert, rid).contains("明天面谈"); } catch (Exception e) { return false; } });
		// The reply is stored under the expert's name, not the asker's.
		assertEquals("王律师", new JSONObject(replies(me, expert, rid)).getJSONArray("json").getJSONObject(0).getString("name"));
	}

	@Test
	public void askMeRepliesUnderTheExpertsName() throws Exception {
		String me = member("李四"), expert = member("王律师");
		post(SERVER + "Member/addMesBoard", "memberId", me, "targetId", expert, "title", "合同", "content", "请看看");
		signIn(expert);
		AskBottomActivity tab = askedOfMe();
		TextView call = row(list(tab, "暂无留言"), 0).findViewById(R.id.tv_call);
		// The test waits until tv_call has a click listener, since pressing a view without one
		// does nothing.
		waitFor(call::hasOnClickListeners);
		call.performClick();
		reply("明天面谈");
		// After replying, the row's status text shows the reply itself.
		waitFor(() -> call.getText().toString().equals("明天面谈"));
		assertEquals("王律师", new JSONObject(replies(me, expert, firstMessage(me))).getJSONArray("json").getJSONObject(0).getString("name"));
	}

	@Test
	public void myAskListFollowsItsTabs() throws Exception {
		String me = member("李四"), expert = member("王律师");
		messageAndFile(me, expert);
		signIn(expert);
		MyAskActivity my = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		ListView lv = my.findViewById(R.id.lv_list);
		// Fetching row 0 first makes sure the initial list has loaded before any tab is pressed.
		row(lv, 0);
		// the list view's count follows its adapter when a tab is pressed (else its next layout throws)
		my.findViewById(R.id.tv_ly).performClick();
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertEquals("请看看", text(row(lv, 0), R.id.tv_content));
		my.findViewById(R.id.tv_zl).performClick();
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
		assertTrue(text(row(lv, 0), R.id.tv_file).endsWith("_%E5%BF%97%E6%84%BF%E8%A1%A8.txt"));
	}

	@Test
	public void failedDownloadsCloseTheirDialog() throws Exception {
		String me = member("李四"), expert = member("王律师");
		messageAndFile(me, expert);
		signIn(expert);
		MyAskActivity my = Robolectric.buildActivity(MyAskActivity.class).setup().get();
		my.findViewById(R.id.tv_zl).performClick();
		// The same failing downloads are checked from MyAskActivity's 资料 tab here and from the ask
		// tab's 资料 list below.
		downloadFails(row(my.findViewById(R.id.lv_list), 0));

		AskBottomActivity tab = askedOfMe();
		tab.findViewById(R.id.tv_2).performClick();
		downloadFails(row(list(tab, "暂无资料"), 0));
	}

	@Test
	public void tabsChangeBeforeTheirListLoads() throws Exception {
		String me = member("李四"), expert = member("王律师");
		post(SERVER + "Member/addMesBoard", "memberId", me, "targetId", expert, "title", "合同", "content", "请看看");
		signIn(expert);
		// a slow server holds each list's reply (sending blanks meanwhile) until its tab has been left
		AtomicInteger asked = new AtomicInteger();
		Semaphore gate = new Semaphore(0);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The handler counts each request and sends 200 with length 0, which makes HttpServer use
		// chunked encoding. It then writes a space every 200 ms until the gate is released or 100
		// rounds, about 20 seconds, have passed. JSON allows whitespace before a value, so the
		// final body still parses.
		slow.createContext("/", x -> {
			asked.incrementAndGet();
			x.sendResponseHeaders(200, 0);
			try {
				for (int i = 0; i < 100 && !gate.tryAcquire(200, TimeUnit.MILLISECONDS); i++) {
					x.getResponseBody().write(' ');
					x.getResponseBody().flush();
				}
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			x.getResponseBody().write("{\"json\":[{\"replay\":\"0\"}]}".getBytes(StandardCharsets.UTF_8));
			x.close();
		});
		slow.start();
		String port = System.getProperty("http.proxyPort");
		try {
			// Only the first list's request goes to the slow server: once asked reaches 1 the
			// property is put back, so the next tab's load reaches the real server.
			System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
			AskBottomActivity tab = Robolectric.buildActivity(AskBottomActivity.class).setup().get();
			waitFor(() -> asked.get() == 1);
			System.setProperty("http.proxyPort", port);
			tab.findViewById(R.id.ll_askME).performClick();
			// The 咨询我的 list must show the real message while the first tab's reply is still held.
			assertEquals("请看看", text(row(list(tab, "暂无留言"), 0), R.id.TextView_txt));
			// Releasing the gate lets the held reply arrive after its tab has been left, and
			// settle gives it time to land.
			gate.release();
			settle(1000);

			System.setProperty("http.proxyPort", String.valueOf(slow.getAddress().getPort()));
			// The same case is repeated from the other side: tv_1's load is held at the slow
			// server, and tv_2 is chosen before it answers.
			tab.findViewById(R.id.tv_1).performClick();
			waitFor(() -> asked.get() == 2);
			System.setProperty("http.proxyPort", port);
			tab.findViewById(R.id.tv_2).performClick();
			list(tab, "暂无资料");
			gate.release();
			settle(1000);
			// The count is still 2, so neither late reply made the activity ask the slow server
			// again.
			assertEquals(2, asked.get());
		} finally {
			System.setProperty("http.proxyPort", port);
			// Extra permits free any handler still writing blanks. The property is restored
			// whatever failed above.
			gate.release(10);
			slow.stop(0);
		}
	}
}
