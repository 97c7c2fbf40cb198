package profile;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import activity.DynamicActivity;
import activity.MyAskActivity;
import activity.MyfollowActivity;
import activity.MysendActivity;

import com.welrato.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** D6: the dynamics menu, and my articles (MysendActivity): only mine are listed, and delete removes one. */
public class DynamicTest extends Profiles {

	@Test
	public void myArticlesAreListedAndDeleted() throws Exception {
		String id = me("张三"), other = newMember("123456");
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "合同要点", "content", "第一条");
		post(SERVER + "Publish/publicArticle", "memberId", other, "title", "别人的文章", "content", "正文");
		post(SERVER + "Publish/publicArticle", "memberId", id, "title", "劳动法", "content", "第二条");
		DynamicActivity d = Robolectric.buildActivity(DynamicActivity.class).setup().get();
		d.findViewById(R.id.bt_zx).performClick();
		next(d, MyAskActivity.class);
		d.findViewById(R.id.bt_gz).performClick();
		next(d, MyfollowActivity.class);
		d.findViewById(R.id.bt_mysend).performClick();
		MysendActivity m = Robolectric.buildActivity(MysendActivity.class, next(d, MysendActivity.class)).setup().get();
		ListView lv = m.findViewById(R.id.lv_list);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("劳动法", ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getText().toString());

		row(lv, 0).findViewById(R.id.bt_delete).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("合同要点", ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getText().toString());
		org.json.JSONArray all = call("Publish/loadAllArticle").getJSONArray("article");
		int mine = 0;
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).getString("memberId").equals(id)) mine++;
		assertEquals(1, mine);
	}
}
