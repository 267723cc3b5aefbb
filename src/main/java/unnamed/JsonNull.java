package unnamed;

/** The JSON null value; {@link #INSTANCE} is its only instance. */
public final class JsonNull extends JsonElement {
    public static final JsonNull INSTANCE = new JsonNull();

    private JsonNull() {
    }
}
