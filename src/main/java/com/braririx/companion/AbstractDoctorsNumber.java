package com.braririx.companion;

import android.widget.EditText;

/**
 * Base of the doctor's number screens (setup and settings). The subclass finds mEditText in its
 * layout and stores the number on its own button; this base shows the stored number on resume.
 */
public abstract class AbstractDoctorsNumber extends AbstractPregComp {
	protected EditText mEditText;

	@Override
	protected void onResume() {
		super.onResume();

		if (sMommy.getDoctorsNumber() != null) {
			mEditText.setText(sMommy.getDoctorsNumber());
		}
	}
}
