/*
 * Menu screen whose click handler opens the viewer's asked questions, own posts or followed
 * members, depending on which of three buttons was pressed.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrato.R;

public class DynamicActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dynamic);
	}
	/**
	 * Ids other than these three buttons fall through and are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		//我提的问题
		case R.id.bt_zx:
			startActivity(new Intent(this, MyAskActivity.class));
			break;
		//我发的动态
		case R.id.bt_mysend:
			startActivity(new Intent(this, MysendActivity.class));
			break;
		//我的关注
		case R.id.bt_gz:
			startActivity(new Intent(this, MyfollowActivity.class));
			break;
		
		default:
			break;
		}
	}
}
