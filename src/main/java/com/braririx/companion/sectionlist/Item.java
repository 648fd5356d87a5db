package com.braririx.companion.sectionlist;

/**
 * A row of a list split into sections. The only contract is whether the row is a header.
 */
public interface Item {
	
	//virtual base class for a list with sections
	//the interface must be implemented in subclasses
	//if the current item is a section header 'isSection' must return true. otherwise false!

	public boolean isSection();
}
