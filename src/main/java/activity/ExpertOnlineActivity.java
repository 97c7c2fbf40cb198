package activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welrato.R;

public class ExpertOnlineActivity extends Activity {

	private PullToRefreshListView textView_online;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expert_online);
		init();
	}

	private void init() {
		textView_online=(PullToRefreshListView) findViewById(R.id.ListView_online);
		TextView textView_null=(TextView) findViewById(R.id.TextView_null);
		textView_online.setEmptyView(textView_null);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

}
