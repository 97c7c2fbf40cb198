package welrato;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import adapter.SortAdapter;

import com.welrato.R;
import com.welrato.utils.CharacterParser;
import com.welrato.utils.PinyinComparator;
import com.welrato.utils.SortModel;

import testutil.AppTest;

public class OnlineSortTest extends AppTest {

	/**
	 * B2's list: names get their first pinyin letter (anything else "#") as OnlineActivity.filledData
	 * does, sort A to Z with "#" last and by pinyin within a letter, and the first row of each letter
	 * shows it.
	 */
	@Test
	public void namesSortByPinyinWithHashLastAndLetterHeaders() {
		List<SortModel> list = new ArrayList<SortModel>();
		for (String name : new String[] { "张三", "123", "刘备", "tom", "李四", "王五", "Bob" }) {
			SortModel m = new SortModel();
			m.setName(name);
			String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
			m.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			list.add(m);
		}
		Collections.sort(list, new PinyinComparator());

		SortAdapter adapter = new SortAdapter(RuntimeEnvironment.getApplication(), list);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, new FrameLayout(RuntimeEnvironment.getApplication()));
			TextView header = (TextView) row.findViewById(R.id.catalog);
			if (header.getVisibility() == View.VISIBLE) shown.append('[').append(header.getText()).append(']');
			shown.append(((TextView) row.findViewById(R.id.title)).getText()).append(' ');
		}
		assertEquals("[B]Bob [L]李四 刘备 [T]tom [W]王五 [Z]张三 [#]123 ", shown.toString());
	}
}
