/*
 * Rows of the appointments list: isSection tells date headers from entries.
 */
package com.braririx.companion.appointments;

public interface Item {
    public boolean isSection();
    public int getId();
}
