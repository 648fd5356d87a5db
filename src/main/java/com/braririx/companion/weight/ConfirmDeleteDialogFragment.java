package com.braririx.companion.weight;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.braririx.companion.R;

/**
 * Asks before one week's weight is removed. On Delete the host activity, a WeightListener, is told
 * the week through onWeightItemDeleted; Cancel only closes the dialog.
 */
public class ConfirmDeleteDialogFragment extends DialogFragment {

	private static final String WEEK = "week";

	public static ConfirmDeleteDialogFragment newInstance(int week) {
		Bundle args = new Bundle();
		args.putInt(WEEK, week);
		ConfirmDeleteDialogFragment fragment = new ConfirmDeleteDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int week = getArguments().getInt(WEEK);

		return new AlertDialog.Builder(getActivity())
				.setTitle(String.format(getString(R.string.WE_DELETE_CONFIRMATION_PROMPT_KEY), week))
				.setPositiveButton(R.string.WE_DELETE_CONFIRMATION_ACCEPT_KEY,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								((WeightListener) getActivity()).onWeightItemDeleted(week);
							}
						})
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}
}
