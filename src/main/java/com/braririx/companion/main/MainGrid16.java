package com.braririx.companion.main;

import com.braririx.companion.R;

/**
 * Home screen of the full version: all sixteen features. It is complete-version content, so an
 * unpaid user is sent back to MainGrid9.
 */
public class MainGrid16 extends AbstractMainGrid {

	@Override
	protected int getGridLayout() {
		return R.layout.main_grid16;
	}

	@Override
	protected String getEventName() {
		return "Main Grid 16";
	}
}
