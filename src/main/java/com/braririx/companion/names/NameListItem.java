/*
 * Lightweight list row holding a name's id, label, favorite flag and optional popularity;
 * isSection returns false so list code treats it as an entry rather than a header.
 */
package com.braririx.companion.names;

import com.braririx.companion.appointments.Item;

public class NameListItem implements Item {
  public final int id;
  public final String title;
  /**
   * Not final, so a row's favorite flag can change after creation.
   */
  public boolean favorite;
  /**
   * Boxed so it can be null; FavoriteNameFragment always passes null.
   */
  public final Long popularity;

  public NameListItem(int id, String title, boolean favorite, Long popularity) {
    this.id = id;
    this.title = title;
    this.favorite = favorite;
    this.popularity = popularity;
  }

  public boolean isSection() {
    return false;
  }

  @Override
  public int getId() {
    return this.id;
  }
}
