// Stand-in for the PullToRefresh UI library (com.handmark.pulltorefresh): a ListView usable in a layout.
// The pull-to-refresh gesture itself is not offered (no caller uses it).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends ListView {
	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
