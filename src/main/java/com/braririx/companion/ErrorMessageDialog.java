/*
 * newInstance puts the error list into the fragment's argument bundle under ERRORS, and
 * onCreateDialog reads it back each time the dialog is built, so the list is still there when the
 * system re-creates the fragment.
 */
package com.braririx.companion;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Shows a list of input or server errors, one per line, with an OK button that closes it.
 */
public class ErrorMessageDialog extends DialogFragment {

	private static final String ERRORS = "errors";

	public static ErrorMessageDialog newInstance(ArrayList<String> errors) {
		ErrorMessageDialog dialog = new ErrorMessageDialog();
		Bundle args = new Bundle();
		args.putStringArrayList(ERRORS, errors);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ArrayList<String> errors = getArguments().getStringArrayList(ERRORS);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.error_dialog_title)
				.setMessage(TextUtils.join("\n", errors))
				.setPositiveButton(R.string.OK, null)
				.create();
	}
}
