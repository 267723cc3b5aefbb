package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/** Reads JSON tokens through Gson's {@link JsonReader}. */
public final class JsonInput {
    private final JsonReader reader;

    public JsonInput(JsonReader reader) {
        this.reader = reader;
    }

    public JsonInputToken peek() throws IOException {
        return JsonInputToken.valueOf(reader.peek().name());
    }

    public void nextNull() throws IOException {
        reader.nextNull();
    }

    public String nextString() throws IOException {
        return reader.nextString();
    }
}
