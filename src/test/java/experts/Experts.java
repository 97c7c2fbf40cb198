package experts;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import activity.HeadActivity;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.robolectric.Robolectric;

import testutil.AppTest;

/** Shared steps of the expert tests: members made as the app would make them, through the stand-in. */
abstract class Experts extends AppTest {

	static final String MEMBER = "http://203.0.113.10:8080/springQuartz/Member/";

	/** A member with a name (and an industry, when given), as updatePerson stores it. */
	static String member(String name, String... industryId) throws Exception {
		String id = newMember("123456");
		post(SERVER + "Member/updatePerson", "memberId", id, "name", name, "industryId", industryId.length > 0 ? industryId[0] : "");
		return id;
	}

	static void follow(String myId, String attentionId) throws Exception {
		post(SERVER + "Member/addAttention", "myId", myId, "attentionId", attentionId);
	}

	/** An expert whose verification went through (isSign). */
	static void sign(String id) throws Exception {
		post(SERVER + "Member/saveprove", "memberId", id, "idName", "实名");
		post(SERVER + "Member/updateprove", "memberId", id);
	}

	/** The expert page as the online tab opens it. */
	static HeadActivity head(String targetId, String name) {
		Intent i = new Intent().putExtra("name1", name).putExtra("targetId", targetId).putExtra("head2", "").putExtra("byId", "");
		return Robolectric.buildActivity(HeadActivity.class, i).setup().get();
	}

	static int count(ListView lv) {
		ListAdapter a = lv.getAdapter();
		return a == null ? 0 : a.getCount();
	}

	/** Until the returned closer runs, requests to a path ending in path fail, as when the network drops them. */
	static AutoCloseable holdBack(String path) {
		ProxySelector all = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (uri.getPath().endsWith(path)) return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				return all.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return () -> ProxySelector.setDefault(all);
	}
}
