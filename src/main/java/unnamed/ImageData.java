package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Images kept in code as Base64-encoded PNGs, by name.
 */
public class ImageData {

    public static final Map<String, Object> images = new HashMap<String, Object>();

    static {
        // The logo header's picture: a plain 48 x 16 placeholder.
        images.put("hsLogo", "iVBORw0KGgoAAAANSUhEUgAAADAAAAAQCAYAAABQrvyxAAAALElEQVR42mPIsp31fyhjhlEPjHpg1AOjHhj1wKgHRj0w6oFRD4x6YNQD5GIARKvAWymwGtUAAAAASUVORK5CYII=");
    }
}
