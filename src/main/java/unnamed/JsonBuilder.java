package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Builds the Gson that writes requests and reads the insurer's answers, so every part of the API
 * client uses the same settings.
 */
public class JsonBuilder {

    public Gson build() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }
}
