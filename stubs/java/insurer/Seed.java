package insurer;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the insurer's API server (see InsurerServer).
 *
 * The stand-in's data, as in stubs/data/insurer.json: the app preferences, the insurer's customers
 * with their devices and policies, and the providers whose QR codes identify them. Each
 * {@link #load()} reads a fresh copy, which the server then changes in memory.
 */
final class Seed {

    static final String RESOURCE = "/insurer.json";
    static final String FILE = "stubs/data/insurer.json";

    Preferences preferences;
    List<Customer> customers = new ArrayList<>();
    List<Provider> providers = new ArrayList<>();

    static final class Preferences {
        int minimumVersion;
        String url;
        String key;
        List<String> options;
        List<String> permissions;
    }

    static final class Customer {
        String phone;
        String name;
        /** The app user's key; null while the customer has no app user. */
        String key;
        /** Given when the app user registers; may be absent from the seed. */
        String email;
        /** Android ids of the customer's registered devices. */
        List<String> devices = new ArrayList<>();
        List<Policy> policies = new ArrayList<>();
    }

    static final class Policy {
        int id;
        String alias;
        String policyNumber;
        String name;
        String description;
        boolean enrolled;
    }

    static final class Provider {
        String name;
        String qr;
    }

    /** Reads the seed from the class path (a test resource), or else from the file in stubs/data. */
    static Seed load() {
        try (InputStream in = openSeed();
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read the stand-in's seed " + RESOURCE, e);
        }
    }

    private static InputStream openSeed() throws IOException {
        InputStream in = Seed.class.getResourceAsStream(RESOURCE);
        return in != null ? in : Files.newInputStream(Paths.get(FILE));
    }
}
