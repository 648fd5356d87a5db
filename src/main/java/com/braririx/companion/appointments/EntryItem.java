/*
 * One appointment row in the list, holding its display text (time, then title) and its database
 * id, which getId returns.
 */
package com.braririx.companion.appointments;

public class EntryItem implements Item{
    
    public final String title;
    public final int mId;
 
    public EntryItem(String title, int id) {
        this.title = title;
        this.mId = id;
    }

	@Override
	public int getId() {
		return mId;
	}
 
    @Override
    public boolean isSection() {
        return false;
    }
}
