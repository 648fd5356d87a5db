/*
 * Row contract for the lists adapter, which branches on isSection.
 */
package com.braririx.companion.lists;

public interface AbstractListsItem{

	public boolean isSection();

	public int getId();

	public String getTitle();

	public boolean isCustom();

}
