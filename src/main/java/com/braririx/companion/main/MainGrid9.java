package com.braririx.companion.main;

import com.braririx.companion.R;

/**
 * Home screen of the free version: the nine free features and a button to the full version.
 */
public class MainGrid9 extends AbstractMainGrid {

	@Override
	protected int getGridLayout() {
		return R.layout.main_grid9;
	}

	@Override
	protected String getEventName() {
		return "Main Grid 9";
	}
}
