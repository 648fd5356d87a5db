package com.braririx.companion.nutrition.caloriecounter;

/**
 * Callbacks from the calorie counter lists.
 *
 */
public interface CalorieCounterListener {
    /**
     * Called with the food the user picked in one of the lists.
     */
    public void onItemClicked(Food food);

    /**
     * This calls when someone hits the new favorite button
     */
    public void onNewFavorite();

    /**
     * Called when a food is removed from the list.
     * @param name the name of the food
     */
    public void onFoodDeleted(String name);

    /**
     * Counterpart of onFoodDeleted for entries removed from favorites; name identifies the food.
     */
    public void onFavoriteDeleted(String name);
}
