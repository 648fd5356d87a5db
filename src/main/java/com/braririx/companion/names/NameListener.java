package com.braririx.companion.names;

public interface NameListener {
  public void onNameSelected(int id);

  /**
   * FavoriteNameFragment passes true for fromFavorites.
   */
  public void onFavoriteSelected(int id, boolean fromFavorites);
}
