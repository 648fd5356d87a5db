/*
 * Callback for a screen that lists articles, telling its host which NutritionArticle the user
 * picked.
 */
package com.braririx.companion.nutrition;

public interface NutritionListener {
    public void onArticleSelected(NutritionArticle article);
}
