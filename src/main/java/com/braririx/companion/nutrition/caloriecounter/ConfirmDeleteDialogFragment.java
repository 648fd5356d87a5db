package com.braririx.companion.nutrition.caloriecounter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.braririx.companion.R;

/**
 * Asks before a food is removed. On Delete the host activity, a FoodListener, is told the list
 * position through onFoodDeleted; Cancel only closes the dialog.
 */
public class ConfirmDeleteDialogFragment extends DialogFragment {

	private static final String POSITION = "position";

	public static ConfirmDeleteDialogFragment newInstance(int position) {
		Bundle args = new Bundle();
		args.putInt(POSITION, position);
		ConfirmDeleteDialogFragment fragment = new ConfirmDeleteDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final int position = getArguments().getInt(POSITION);

		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.CAL_DELETE_CONFIRMATION_PROMPT_KEY)
				.setPositiveButton(R.string.CAL_DELETE_CONFIRMATION_ACCEPT_KEY,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								((FoodListener) getActivity()).onFoodDeleted(position);
							}
						})
				.setNegativeButton(R.string.Cancel, null)
				.create();
	}
}
