/*
 * Static helpers that cast untyped objects to the platform MediaDescription or its Builder to read
 * or set the media URI.
 */
package unnamed;

import android.media.MediaDescription;
import android.net.Uri;

public class MediaDescriptionApi21 extends MediaDescriptionBase {
    public static class Builder extends MediaDescriptionBase.Builder {
        /**
         * Throws ClassCastException if builderObj is not a MediaDescription.Builder.
         */
        public static void setMediaUri(Object builderObj, Uri uri) {
            ((MediaDescription.Builder) builderObj).setMediaUri(uri);
        }
    }

    public static Uri getMediaUri(Object descriptionObj) {
        return ((MediaDescription) descriptionObj).getMediaUri();
    }
}
