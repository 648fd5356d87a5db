/*
 * Shows a title and message passed through newInstance in a dialog the user can leave only with
 * OK.
 */
package com.braririx.companion.register_login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.braririx.companion.R;

/**
 * Tells the user that logging in or registering worked. OK closes the dialog and the screen that
 * showed it, which has already set its result.
 */
public class SuccessMessageDialog extends DialogFragment {

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";

	public static SuccessMessageDialog newInstance(String title, String message) {
		Bundle args = new Bundle();
		args.putString(TITLE, title);
		args.putString(MESSAGE, message);
		SuccessMessageDialog dialog = new SuccessMessageDialog();
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Back and taps outside do not close it, so OK, which also finishes the activity, is the
		// only way out.
		setCancelable(false);
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(getArguments().getString(TITLE));
		builder.setMessage(getArguments().getString(MESSAGE));
		builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				// The check covers the dialog no longer being attached, when getActivity returns
				// null.
				if (getActivity() != null)
					getActivity().finish();
			}
		});
		return builder.create();
	}
}
