package unnamed;

import android.content.Context;

/**
 * Looks resources up by name in the app's own package.
 */
public class ResourceHelper {

    /**
     * Returns the id of the resource of that type and name, or 0 when there is none.
     */
    public static int getIdentifier(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, "string", name));
    }
}
