/*
 * Converts paddings given in dip to pixels, using the density read once when the helper is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * Sets paddings given in dip on views built in code.
 */
public class LayoutHelper {

    private final float density;

    public LayoutHelper(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(toPixels(left), toPixels(top), toPixels(right), toPixels(bottom));
    }

    private int toPixels(int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5,
        // which becomes 5.
        return (int) (dip * density + 0.5f);
    }
}
