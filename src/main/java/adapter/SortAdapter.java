/*
 * Feeds a ListView from a list of SortModel held by reference, so the caller's changes show after
 * a notify. Rows are recycled, and a tap on a name starts HeadActivity with that person's name, id
 * and head plus the logged-in member id as byId.
 */
package adapter;

import java.util.List;

import activity.HeadActivity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrato.R;
import com.welrato.utils.SortModel;

/**
 * The online list sorted by pinyin: each row shows the name, and the first row of each letter shows
 * the letter above it. Tapping a row opens that expert's page.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context mContext;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.mContext = mContext;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item, null);
		}
		final SortModel model = list.get(position);
		TextView tvLetter = (TextView) convertView.findViewById(R.id.catalog);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.title);
		// A header letter appears on the first row and wherever the letter differs from the row
		// above, so grouping holds only if equal letters are adjacent: letters A, A, B give
		// headers on rows 0 and 2. Both branches set visibility because a recycled row may carry
		// the other state.
		if (position == 0 || !model.getSortLetters().equals(list.get(position - 1).getSortLetters())) {
			tvLetter.setVisibility(View.VISIBLE);
			tvLetter.setText(model.getSortLetters());
		} else {
			tvLetter.setVisibility(View.GONE);
		}
		tvTitle.setText(model.getName());
		tvTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, HeadActivity.class);
				intent.putExtra("name1", model.getName());
				intent.putExtra("targetId", model.id);
				intent.putExtra("head2", model.head);
				// Read at tap time, so it reflects whoever is logged in then; empty when no id is
				// saved.
				intent.putExtra("byId", mContext.getSharedPreferences("login", Context.MODE_PRIVATE)
						.getString("memberId", ""));
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
}
