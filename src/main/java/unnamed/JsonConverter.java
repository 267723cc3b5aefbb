package unnamed;

/** The converter on whose behalf a {@link JsonAdapterFactory} creates adapters. */
public class JsonConverter {
}
