/*
 * Shows a long toast and prints a line when the received intent reports that a package was added,
 * removed or replaced; any other action only prints the header line.
 */
package util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 监听应用添加、删除和替换的广播接收者
 */
public class getBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("---应用----");
		// These literal strings equal the Intent package added, removed and replaced action
		// constants; a null action matches none of them.
		if ("android.intent.action.PACKAGE_ADDED".equals(intent.getAction())) {
			Toast.makeText(context, "有应用被添加", Toast.LENGTH_LONG).show();
			System.out.println("有应用被添加");
		} else if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
			Toast.makeText(context, "有应用被删除", Toast.LENGTH_LONG).show();
			System.out.println("有应用被删除");
		} else if ("android.intent.action.PACKAGE_REPLACED".equals(intent.getAction())) {
			Toast.makeText(context, "有应用被替换", Toast.LENGTH_LONG).show();
			System.out.println("有应用被替换");			
		}
	}
}
