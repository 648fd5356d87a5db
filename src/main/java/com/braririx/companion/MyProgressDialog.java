package com.braririx.companion;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A frameless spinner: the turning wheel (and the message, if one is given) with no box, title bar
 * or dimming. It lets every touch through to the screen behind, so a tap on the splash still
 * reaches the activity.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
		setCancelable(false);
	}

	/**
	 * Same call shape as ProgressDialog.show. The title and message are shown as text under the
	 * spinner when given; Splash passes neither.
	 */
	public static MyProgressDialog show(Context context, CharSequence title, CharSequence message) {
		MyProgressDialog dialog = new MyProgressDialog(context);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(new ProgressBar(context));
		for (CharSequence text : new CharSequence[] { title, message }) {
			if (!TextUtils.isEmpty(text)) {
				TextView textView = new TextView(context);
				textView.setText(text);
				content.addView(textView);
			}
		}
		dialog.setContentView(content);
		dialog.show();
		return dialog;
	}
}
