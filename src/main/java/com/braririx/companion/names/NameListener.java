package com.braririx.companion.names;

public interface NameListener {
  public void onNameSelected(int id);

  /**
   * favorite is the name's state before the tap; FavoriteNameFragment passes true.
   */
  public void onFavoriteSelected(int id, boolean favorite);
}
