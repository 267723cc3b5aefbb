package unnamed;

/** Base of the API-level media description helpers. */
public class MediaDescriptionBase {

    /** Base of the API-level media description builder helpers. */
    public static class Builder {
    }
}
