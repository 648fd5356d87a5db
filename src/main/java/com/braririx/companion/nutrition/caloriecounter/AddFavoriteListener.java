/*
 * Declares a callback that receives the Food that was clicked.
 */
package com.braririx.companion.nutrition.caloriecounter;

public interface AddFavoriteListener {

	public void onItemClicked(Food food);

}
