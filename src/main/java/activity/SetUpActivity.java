/*
 * Settings screen whose buttons open the change-password, about and feedback screens, plus a
 * logout. Logout starts the login screen and finishes this activity. It also finishes the personal
 * screen when its static reference is set, and stores an empty user id through the application's
 * preference helper.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.welrato.LoginActivity;
import com.welrato.PushApplication;
import com.welrato.R;
import com.welrato.utils.SharePreferenceUtil;

public class SetUpActivity extends Activity {

	private SharePreferenceUtil mPreferenceUtil;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		
//		初始化点击事件
		ImageView iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_xg:
			startActivity(new Intent(this,AlterActivity.class));
			break;
		
		case R.id.bt_about:
			startActivity(new Intent(this,about_wins.class));
			break;
		
		case R.id.bt_suggestion:
			startActivity(new Intent(this,SuggestionActivity.class));
			break;
		
		case R.id.bt_exit:
			startActivity(new Intent(this,LoginActivity.class));
			finish();
			// The static reference is null-checked because the personal screen may not be alive.
			if (PersonalActivity.personalActivity != null)
				PersonalActivity.personalActivity.finish();
			//退出登录时清空sp里存储的值
			PushApplication mApplication = (PushApplication)getApplication();
			mPreferenceUtil = mApplication.getSpUtil();
			mPreferenceUtil.setUserId("");
			break;
			
		default:
			break;
		}
		
	}
}
