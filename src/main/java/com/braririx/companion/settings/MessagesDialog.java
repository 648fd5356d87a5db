/*
 * Dialog that tells a logged-out user a feature needs an account and offers Register, Login or
 * Cancel. The buttons come from an inflated layout and all report to this fragment's onClick.
 * Register and Login start their activity for a result with a request code from Utils and then
 * dismiss the dialog. Cancel only dismisses it.
 */
package com.braririx.companion.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braririx.companion.R;
import com.braririx.companion.Utils;
import com.braririx.companion.register_login.Login;
import com.braririx.companion.register_login.Register;

public class MessagesDialog extends DialogFragment implements View.OnClickListener {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_register:
			// go to register page
			Intent intent = new Intent(v.getContext(), Register.class);
			// The request code lets the result handler tell a return from Register apart from one
			// from Login.
			startActivityForResult(intent, Utils.REGISTER);
			dismiss();
			break;
		case R.id.button_login:
			// go to login page
			intent = new Intent(v.getContext(), Login.class);
			startActivityForResult(intent, Utils.LOGIN);
			dismiss();
			break;
		case R.id.button_cancel:
			dismiss();
			break;

		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.LoggedOutAccountFeaturePromptMessage);
		LayoutInflater inflater = LayoutInflater.from(getActivity());

		// The layout is inflated without a parent because the AlertDialog supplies the container
		// when it is shown.
		LinearLayout il = (LinearLayout) inflater.inflate(R.layout.messages_dialog, null);

		builder.setView(il);

		Button mRegisterButton = (Button) il.findViewById(R.id.button_register);
		mRegisterButton.setOnClickListener(this);

		Button mLoginButton = (Button) il.findViewById(R.id.button_login);
		mLoginButton.setOnClickListener(this);

		Button mCancelButton = (Button) il.findViewById(R.id.button_cancel);
		mCancelButton.setOnClickListener(this);

		// The built AlertDialog becomes the fragment's dialog, with the title set above and the
		// custom buttons in place of standard ones.
		return builder.create();
	}

}
