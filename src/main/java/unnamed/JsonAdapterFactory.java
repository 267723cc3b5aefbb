package unnamed;

/** Creates adapters for the types it supports. */
public interface JsonAdapterFactory {
    /** Returns an adapter for {@code typeInfo}, or null if this factory does not handle it. */
    <T> JsonAdapter<T> create(JsonConverter converter, TypeInfo<T> typeInfo);
}
