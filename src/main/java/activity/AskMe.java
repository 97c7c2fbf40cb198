/*
 * Shows the messages sent to the current user by placing an AskMe_fragment with type 1 in the
 * my_fragment layout. The back image closes the screen.
 */
package activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welrato.R;

import fragment.AskMe_fragment;

/**
 * 咨询我的: hosts AskMe_fragment (type 1, the messages to me) in ll_Fragment.
 */
public class AskMe extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fragment);
		// the fragment shows its own title (咨询我的)
		findViewById(R.id.tv_top).setVisibility(View.GONE);
		ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Type 1 is the same first type that AskBottomActivity passes when the ask-me side is
		// chosen.
		AskMe_fragment fragment = new AskMe_fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		fragment.setArguments(bundle);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.replace(R.id.ll_Fragment, fragment);
		transaction.commit();
	}
}
