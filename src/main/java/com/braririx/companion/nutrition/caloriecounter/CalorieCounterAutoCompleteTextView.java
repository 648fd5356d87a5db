package com.braririx.companion.nutrition.caloriecounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * AutoCompleteTextView that leaves its text unchanged when an item
 * in the list is selected.
 *
 */
public class CalorieCounterAutoCompleteTextView extends AutoCompleteTextView {

    public CalorieCounterAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Simply return an empty string so selecting an item won't complete anything.
     */
    protected CharSequence convertSelectionToString(Object selectedItem)
    {
        // Whatever is returned here replaces the field's text on selection. An empty string clears
        // the search instead of showing the row map's toString().
        return "";
    }
}
