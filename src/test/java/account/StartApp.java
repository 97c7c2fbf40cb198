/*
 * Launches the app's launcher activity, lets queued main-thread work run, and prints a text
 * outline of the screen and of any dialog showing over it. show() walks the view tree depth first.
 * It prints inputs by their hint, buttons and non-empty texts by their text, and images by their
 * content description.
 */
package account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Starts the app as Android does (the manifest's launcher) and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity a = Accounts.launch();
		// Runs the messages already posted to the main looper, so views and dialogs set up after
		// launch are in place before printing.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder("\n=== " + a.getClass().getName() + " (" + a.getTitle() + ") ===\n");
		show(a.getWindow().getDecorView(), out);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			out.append("--- dialog ---\n");
			show(d.getWindow().getDecorView(), out);
		}
		System.out.println(out);
	}

	static void show(View v, StringBuilder out) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (v.getVisibility() != View.VISIBLE) return;
		// EditText and Button are both TextView subclasses, so they must be tested before the
		// plain TextView branch, or they would print as bare text.
		if (v instanceof EditText)
			out.append("[input: ").append(((EditText) v).getHint()).append("]\n");
		else if (v instanceof android.widget.Button)
			out.append("[button: ").append(((TextView) v).getText()).append("]\n");
		else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		else if (v instanceof ImageView && v.getContentDescription() != null)
			out.append("[image: ").append(v.getContentDescription()).append("]\n");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				show(((ViewGroup) v).getChildAt(i), out);
	}
}
