/*
 * Callback interface that takes the NutritionArticle a user picked as a recipe.
 */
package com.braririx.companion.nutrition;

public interface RecipeListener {
    public void onRecipeSelected(NutritionArticle article);
}
