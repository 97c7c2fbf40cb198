package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welrato.R;

/** The three-entry hub holding the card editors; Editor_mp and Editor_tj finish it with themselves after saving. */
public class person_three extends Activity {

	public static person_three person_three;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_three);
		person_three = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (person_three == this) {
			person_three = null;
		}
	}

	// each entry hands on the extras this hub was started with (those the editors read)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_1:
			startActivity(new Intent(this, PersonalInformationActivity.class).putExtras(getIntent()));
			break;
		case R.id.LinearLayout_2:
			startActivity(new Intent(this, Editor_mp.class).putExtras(getIntent()));
			break;
		case R.id.LinearLayout_3:
			startActivity(new Intent(this, Editor_tj.class).putExtras(getIntent()));
			break;
		}
	}
}
