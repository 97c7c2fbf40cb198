/*
 * Exercises OnlineActivity: the industry strip, the three-expert strip, the main list in pinyin
 * order and the search box, plus a failed load and the lifetime of its Volley threads. names
 * builds every main-list row through getView and reads its title. child reaches into the
 * HorizontalListView's first child, which holds the item views. Members get a nanoTime tag so
 * their names stay distinct from members left by other runs. The tests wait for the first
 * industry's loads before tapping another tab, except where the race itself is under test.
 */
package experts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SearchView;

import activity.HeadActivity;
import activity.OnlineActivity;

import com.welrato.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import view.HorizontalListView;

/** The online tab: industries, three experts, the pinyin-sorted list, the search box. */
public class OnlineTabTest extends Experts {

	/**
	 * Counts through the adapter rather than laid-out children, so rows off screen are included.
	 */
	static List<String> names(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < count(lv); i++) out.add(text(lv.getAdapter().getView(i, null, lv), R.id.title));
		return out;
	}

	static View child(HorizontalListView h, int i) {
		return ((ViewGroup) h.getChildAt(0)).getChildAt(i);
	}

	@Test
	public void industryTabListsItsExpertsSortedAndTheSearchFindsByName() throws Exception {
		// The last six digits of nanoTime keep names short yet distinct between runs.
		String tag = String.valueOf(System.nanoTime() % 1000000);
		String zhang = "张三" + tag, li = "李四" + tag, wang = "王五" + tag;
		String me = member("访客"), z = member(zhang, "6"), l = member(li, "6"), w = member(wang, "6");
		follow(me, w);
		// Wang gets two followers (me and Li), Li one and Zhang none; the three-expert strip is
		// expected to put Wang first.
		follow(l, w);
		follow(me, l);
		post(MEMBER + "updateBcard", "memberId", w, "introTitle", "建筑设计", "introContent", "二十年");
		signIn(me);
		OnlineActivity on = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		HorizontalListView tabs = on.findViewById(R.id.horizon_listview), three = on.findViewById(R.id.horizon_listview2);
		ListView lv = on.findViewById(R.id.ListView_online);
		// the first industry's lists load at start; wait for them before switching
		waitFor(() -> tabs.getAdapter() != null && lv.getAdapter() != null
				&& (three.getAdapter() != null || three.getVisibility() == View.GONE));
		// The members use industryId 6 and tab 5 is tapped, so tabs are expected in id order
		// starting at 1; the other tests rely on the same offset.
		assertEquals(6, tabs.getAdapter().getCount());
		child(tabs, 5).findViewById(R.id.textView_trade).performClick();

		waitFor(() -> names(lv).contains(zhang) && names(lv).contains(li) && names(lv).contains(wang));
		List<String> n = names(lv);
		// Pinyin order puts Li (l) before Wang (w) before Zhang (z).
		assertTrue(n.indexOf(li) < n.indexOf(wang) && n.indexOf(wang) < n.indexOf(zhang));
		waitFor(() -> three.getAdapter() != null && three.getAdapter().getCount() == 3);
		assertEquals(wang, text(child(three, 0), R.id.textView_name));
		child(three, 0).findViewById(R.id.ll_item).performClick();
		// The item click starts the page asynchronously, so the test waits for an intent before
		// taking it.
		waitFor(() -> shadowOf(on).peekNextStartedActivity() != null);
		Intent page = next(on, HeadActivity.class);
		assertEquals(w, page.getStringExtra("targetId"));
		assertEquals("建筑设计", page.getStringExtra("introTitle"));

		((SearchView) on.findViewById(R.id.search_view)).setQuery(li, true);
		waitFor(() -> names(lv).equals(List.of(li)));
		row(lv, 0).findViewById(R.id.title).performClick();
		assertEquals(l, next(on, HeadActivity.class).getStringExtra("targetId"));
	}

	@Test
	public void anExpertWithTwoServicesOpensOnePage() throws Exception {
		String me = member("访客"), x = member("赵医生", "4");
		follow(me, x);
		// Two service cards for one expert; a single tap must start one page, carrying the later
		// card's title.
		post(MEMBER + "updateBcard", "memberId", x, "introTitle", "内科");
		post(MEMBER + "updateBcard", "memberId", x, "introTitle", "外科");
		signIn(me);
		OnlineActivity on = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		HorizontalListView tabs = on.findViewById(R.id.horizon_listview), three = on.findViewById(R.id.horizon_listview2);
		waitFor(() -> tabs.getAdapter() != null && (three.getAdapter() != null || three.getVisibility() == View.GONE));
		child(tabs, 3).findViewById(R.id.textView_trade).performClick();
		waitFor(() -> three.getChildCount() > 0 && child(three, 0) != null && text(child(three, 0), R.id.textView_name).equals("赵医生"));
		child(three, 0).findViewById(R.id.ll_item).performClick();
		waitFor(() -> shadowOf(on).peekNextStartedActivity() != null);
		// Gives any duplicate start time to appear, so that the null check below is meaningful.
		settle(1000);
		assertEquals("外科", next(on, HeadActivity.class).getStringExtra("introTitle"));
		assertEquals(null, shadowOf(on).getNextStartedActivity());
	}

	@Test
	public void twoIndustriesTappedQuicklyListExpertsThatOpenTheirOwnPages() throws Exception {
		String tag = String.valueOf(System.nanoTime() % 1000000);
		String zhou = "周一" + tag, wu = "吴二" + tag;
		String z = member(zhou, "2"), w = member(wu, "5");
		signIn(member("访客"));
		OnlineActivity on = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		HorizontalListView tabs = on.findViewById(R.id.horizon_listview);
		ListView lv = on.findViewById(R.id.ListView_online);
		waitFor(() -> tabs.getAdapter() != null && lv.getAdapter() != null);
		// the second tab is tapped before the first one's list has come
		child(tabs, 1).findViewById(R.id.textView_trade).performClick();
		child(tabs, 4).findViewById(R.id.textView_trade).performClick();
		waitFor(() -> names(lv).contains(zhou) || names(lv).contains(wu));
		settle(500);
		// Either industry's reply may be the one shown, so the test takes whichever is listed and
		// checks that its row opens that member, not a member of the other tab.
		String shown = names(lv).contains(zhou) ? zhou : wu;
		row(lv, names(lv).indexOf(shown)).findViewById(R.id.title).performClick();
		assertEquals(shown.equals(zhou) ? z : w, next(on, HeadActivity.class).getStringExtra("targetId"));
	}

	@Test
	public void offlineTheTabGivesUpWithAToast() throws Exception {
		signIn(member("访客"));
		// The proxy port is saved so the finally block can put it back for later tests.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "1"); // nothing answers there
		try {
			Robolectric.buildActivity(OnlineActivity.class).setup();
			waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void leavingTheTabEndsItsRequestThreads() throws Exception {
		signIn(member("访客"));
		// The baseline is taken first, so dispatcher threads left by other tests are not counted
		// against this activity.
		int before = dispatchers();
		ActivityController<OnlineActivity> c = Robolectric.buildActivity(OnlineActivity.class).setup();
		HorizontalListView tabs = c.get().findViewById(R.id.horizon_listview);
		waitFor(() -> tabs.getAdapter() != null);
		assertTrue(dispatchers() > before);
		c.get().findViewById(R.id.bt_home).performClick();
		// Destroying the activity must stop the request queues it started, bringing the count back
		// to the baseline.
		c.pause().stop().destroy();
		waitFor(() -> dispatchers() == before);
	}

	/** Live Volley dispatcher threads. */
	static int dispatchers() {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getSimpleName().endsWith("Dispatcher")) n++;
		return n;
	}
}
