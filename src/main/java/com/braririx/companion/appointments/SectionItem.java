/*
 * Date header row of the appointments list, holding only its label; getId returns 0 because a
 * header has no appointment.
 */
package com.braririx.companion.appointments;

public class SectionItem implements Item{
     
    private final String title;
 
    public SectionItem(String title) {
        this.title = title;
    }
 
    public String getTitle() {
        return title;
    }
 
    @Override
    public boolean isSection() {
        return true;
    }

	@Override
	public int getId() {
		return 0;
	}
}
