/*
 * Callback that a host activity implements to receive a list's clicks and deletions.
 */
package com.braririx.companion.nutrition.caloriecounter;

public interface FoodListener {
	public void onItemClicked(Food pFood);
	public void onFoodDeleted(int pPosition);
}
