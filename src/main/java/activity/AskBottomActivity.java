/*
 * Hosts the consultation tab by swapping one fragment into ll_Fragment. The askMe flag picks
 * AskMe_fragment or My_fragment, and the int given to set_fragment reaches that fragment as its
 * "type" argument. onClick is bound from the layout. It either changes the flag and type, or
 * starts another tab activity and finishes this one.
 */
package activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.welrato.R;

import fragment.AskMe_fragment;
import fragment.My_fragment;

/**
 * 咨询 tab: ll_callback shows what I asked (My_fragment), ll_askME what is asked of me
 * (AskMe_fragment); tv_1..tv_4 pick the type (留言, 资料, 音频, 视频).
 */
public class AskBottomActivity extends Activity {
	/**
	 * Kept between clicks, so tv_1..tv_4 reuse whichever side was chosen last. It starts false, so
	 * the first screen is My_fragment with type 1.
	 */
	boolean askMe = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_01);
		set_fragment(1);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event opens the confirm dialog, and repeats from a held key fall
		// through to the default handling. Returning true stops the default close.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(AskBottomActivity.this);
			builder.setTitle("退出应用").setMessage("是否确定退出本应用")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			})
			.setNegativeButton("取消", null)
			.create().show();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void set_fragment(int i) {
		// A new fragment is built on each call and replace removes the old one, so no fragment
		// state carries over between clicks.
		Fragment fragment = askMe ? new AskMe_fragment() : new My_fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", i);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.ll_Fragment, fragment);
		transaction.commit();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_callback:
			askMe = false;
			set_fragment(1);
			break;
		case R.id.ll_askME:
			// Switching side always resets the type to 1.
			askMe = true;
			set_fragment(1);
			break;
		case R.id.tv_1:
			set_fragment(1);
			break;
		case R.id.tv_2:
			set_fragment(2);
			break;
		case R.id.tv_3:
			set_fragment(3);
			break;
		case R.id.tv_4:
			set_fragment(4);
			break;
		case R.id.bt_home:
			// Each tab button finishes this activity after starting the next, so only the new tab
			// stays on top.
			startActivity(new Intent(this, HomePageActivity.class));
			finish();
			break;
		case R.id.bt_online:
			startActivity(new Intent(this, OnlineActivity.class));
			finish();
			break;
		case R.id.bt_publish:
			startActivity(new Intent(this, PublishActivity.class));
			finish();
			break;
		case R.id.bt_me:
			startActivity(new Intent(this, PersonalActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
