package insurer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;

/**
 * A stand-in for the insurer's API server, which cannot be had: a small working server, on the
 * JDK's HttpServer, that the app reaches at its setting api_base_url (http://127.0.0.1:8089/).
 *
 * <p>Every message comes to "/" as an ApiMessage: by POST as the JSON body, or by GET as the JSON
 * in the query parameter "message". Its "operation" names the request type and info.encryptedData
 * holds the request's JSON text in hex (UTF-8). The answer is an ApiMessage with info.statusCode
 * "0000" and the answer's JSON, hex-encoded, in encryptedData (absent when the operation answers no
 * data), or a refusal code with a Spanish info.statusMessage. The rules and data are in
 * {@link Insurer}, seeded from stubs/data/insurer.json and kept in memory; SMS codes are printed
 * to stdout ("SMS to &lt;phone&gt;: &lt;code&gt;").
 *
 * <p>Run it with {@code mvn -q test-compile exec:java -Dexec.mainClass=insurer.InsurerServer};
 * tests call {@link #start()} and {@link #reset()} instead.
 */
public final class InsurerServer {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8089;
    /** The Android id that the seed registers for customer 600100200 (and for 600700800). */
    public static final String SEED_DEVICE = "5eed0a1b2c3d4e5f";

    private static final String MESSAGE_PARAMETER = "message";
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final Gson GSON = new Gson();

    private static HttpServer server;
    private static volatile Insurer insurer = new Insurer();

    private InsurerServer() {
    }

    public static void main(String[] args) {
        start();
        System.out.println("Stand-in of the insurer's API listening on http://" + HOST + ":" + PORT + "/");
    }

    /** Starts listening on 127.0.0.1:8089, unless this JVM already does; the state is kept. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            HttpServer started = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
            started.createContext("/", InsurerServer::handle);
            started.start();
            server = started;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot listen on " + HOST + ":" + PORT, e);
        }
    }

    /** Stops listening at once (calls to the API then fail to connect); start() listens again. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the data back to the seed and drops sessions, pending activations and settings. */
    public static void reset() {
        insurer = new Insurer();
    }

    /** The last SMS code sent to the phone, or null. */
    public static String lastSms(String phone) {
        return insurer.lastSms(phone);
    }

    /** The lowest app version code that needs no update (the seed's preferences.minimumVersion). */
    public static void setMinimumVersion(int minimumVersion) {
        insurer.setMinimumVersion(minimumVersion);
    }

    /** How long an SMS code stays valid (5 minutes unless set); zero makes every code expired. */
    public static void setCodeValidity(Duration validity) {
        insurer.setCodeValidity(validity);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            if (!exchange.getRequestURI().getPath().equals("/")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String message;
            if (exchange.getRequestMethod().equals("POST")) {
                try (InputStream body = exchange.getRequestBody()) {
                    message = new String(body.readAllBytes(), StandardCharsets.UTF_8);
                }
            } else if (exchange.getRequestMethod().equals("GET")) {
                message = queryParameter(exchange.getRequestURI().getRawQuery(), MESSAGE_PARAMETER);
            } else {
                exchange.getResponseHeaders().set("Allow", "GET, POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            byte[] answer = GSON.toJson(answer(message)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /** Decodes one ApiMessage, runs its operation and builds the ApiMessage that answers it. */
    private static JsonObject answer(String message) {
        Insurer current = insurer;
        String operation = null;
        JsonObject request;
        try {
            JsonObject envelope = JsonParser.parseString(message).getAsJsonObject();
            operation = envelope.has("operation") ? envelope.get("operation").getAsString() : null;
            if (!current.knows(operation)) {
                return envelope(operation, "9999", "Operación desconocida: " + operation, null);
            }
            String hex = envelope.getAsJsonObject("info").get("encryptedData").getAsString();
            request = JsonParser.parseString(fromHex(hex)).getAsJsonObject();
        } catch (RuntimeException malformed) {
            return envelope(operation, "9000", "Mensaje mal formado", null);
        }
        try {
            JsonElement data = current.answer(operation, request);
            return envelope(operation, "0000", "OK", data);
        } catch (Insurer.Refusal refusal) {
            return envelope(operation, refusal.code, refusal.getMessage(), null);
        } catch (RuntimeException malformed) {
            return envelope(operation, "9000", "Petición mal formada: " + malformed.getMessage(), null);
        }
    }

    private static JsonObject envelope(String operation, String statusCode, String statusMessage, JsonElement data) {
        JsonObject info = new JsonObject();
        info.addProperty("timestamp", OffsetDateTime.now().format(TIMESTAMP));
        info.addProperty("insuranceId", "0001");
        info.addProperty("statusCode", statusCode);
        info.addProperty("statusMessage", statusMessage);
        info.addProperty("keyVersion", 1);
        if (data != null) {
            info.addProperty("encryptedData", toHex(GSON.toJson(data)));
        }
        JsonObject answer = new JsonObject();
        answer.add("info", info);
        answer.addProperty("operation", operation);
        return answer;
    }

    private static String queryParameter(String rawQuery, String name) {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0 && pair.substring(0, equals).equals(name)) {
                    return URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static String toHex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static String fromHex(String hex) {
        if (hex.length() % 2 != 0) {
            throw new IllegalArgumentException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
