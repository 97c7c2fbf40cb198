/*
 * createDialog applies the CustomProgressDialog theme and the customprogressdialog layout and
 * centres the window; the dialog it returns has not been shown yet.
 */
package view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import com.welrato.R;

/** The loading dialog shown while a screen's first data arrives. */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}
}
