package unnamed;

import java.io.IOException;

/** Converts values of type {@code T} to and from JSON. */
public abstract class JsonAdapter<T> {
    public abstract T read(JsonInput in) throws IOException;

    public abstract void write(JsonOutput out, T value) throws IOException;
}
