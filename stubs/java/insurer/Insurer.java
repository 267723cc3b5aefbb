package insurer;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in for the insurer's API server (see InsurerServer).
 *
 * The insurer's rules, kept in memory over the seed: checks each operation against the customers,
 * devices, policies, sessions and pending activations, changes them, and answers with data or a
 * refusal (code and Spanish message). Also plays the SMS gateway: codes are printed and kept.
 */
final class Insurer {

    static final Duration DEFAULT_CODE_VALIDITY = Duration.ofMinutes(5);
    static final int MAX_CODE_TRIES = 3;
    static final int ENROLLED = 1;
    static final int NOT_ENROLLED = 2;

    /** A refusal: the status code and message the server answers instead of data. */
    static final class Refusal extends Exception {
        private static final long serialVersionUID = 1L;
        final String code;

        Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A registration or key recovery waiting for its SMS code. */
    private static final class Pending {
        final String id = newToken();
        final String key;
        final String email;
        final String device;
        final String code = String.format("%06d", RANDOM.nextInt(1_000_000));
        final Instant sentAt = Instant.now();
        int wrongTries;

        Pending(String key, String email, String device) {
            this.key = key;
            this.email = email;
            this.device = device;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Gson gson = new Gson();
    private final Seed seed = Seed.load();
    private final Map<String, Seed.Customer> sessions = new HashMap<>();
    private final Map<String, Pending> pending = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private Duration codeValidity = DEFAULT_CODE_VALIDITY;

    synchronized void setMinimumVersion(int minimumVersion) {
        seed.preferences.minimumVersion = minimumVersion;
    }

    synchronized void setCodeValidity(Duration validity) {
        codeValidity = validity;
    }

    synchronized String lastSms(String phone) {
        return lastSms.get(phone);
    }

    /** One operation of the API: reads the request, answers its data (null for none) or refuses. */
    private interface Operation {
        JsonElement run(JsonObject request) throws Refusal;
    }

    private final Map<String, Operation> operations = new HashMap<>();

    Insurer() {
        operations.put("PreferencesRequest", this::preferences);
        operations.put("LoginRequest", this::login);
        operations.put("RegisterUserRequest", this::registerUser);
        operations.put("RegisterRequest", this::recoverKey);
        operations.put("ActivateUserRequest", this::activateUser);
        operations.put("GetPoliciesRequest", this::getPolicies);
        operations.put("PoliciesRequest", request -> changeEnrolment(request, true));
        operations.put("UnregisterPoliciesRequest", request -> changeEnrolment(request, false));
        operations.put("PolicyInfoRequest", this::identify);
    }

    boolean knows(String operation) {
        return operation != null && operations.containsKey(operation);
    }

    /**
     * Runs one known operation. Returns the answer's data, or null for an answer without data.
     */
    synchronized JsonElement answer(String operation, JsonObject request) throws Refusal {
        return operations.get(operation).run(request);
    }

    private JsonElement preferences(JsonObject request) {
        int version;
        try {
            version = Integer.parseInt(string(request.getAsJsonObject("appInfo"), "versionCode"));
        } catch (RuntimeException unreadable) {
            version = 0;
        }
        JsonObject answer = gson.toJsonTree(seed.preferences).getAsJsonObject();
        answer.remove("minimumVersion");
        answer.addProperty("updateRequired", version < seed.preferences.minimumVersion);
        return answer;
    }

    private JsonElement login(JsonObject request) throws Refusal {
        Seed.Customer customer = customer(string(request, "userName"));
        String key = string(request, "password");
        if (customer == null || customer.key == null || !customer.key.equals(key)) {
            throw new Refusal("8001", "Usuario o clave incorrectos");
        }
        if (!customer.devices.contains(device(request))) {
            throw new Refusal("8002", "Este dispositivo no está registrado para el usuario");
        }
        return session(customer);
    }

    private JsonElement registerUser(JsonObject request) throws Refusal {
        String phone = string(request, "userName");
        Seed.Customer customer = customer(phone);
        if (customer == null) {
            throw new Refusal("8021", "El teléfono no corresponde a ningún cliente");
        }
        String device = device(request);
        if (customer.devices.contains(device)) {
            throw new Refusal("8020", "Este dispositivo ya está registrado para el usuario");
        }
        startActivation(phone, string(request, "password"), string(request, "email"), device);
        return null;
    }

    private JsonElement recoverKey(JsonObject request) throws Refusal {
        String phone = string(request, "userName");
        Seed.Customer customer = customer(phone);
        if (customer == null || customer.key == null) {
            throw new Refusal("8021", "El teléfono no corresponde a ningún usuario de la app");
        }
        Pending started = startActivation(phone, string(request, "recoveryCode"), null, device(request));
        JsonObject answer = new JsonObject();
        answer.addProperty("token", started.id);
        return answer;
    }

    private JsonElement activateUser(JsonObject request) throws Refusal {
        String phone = string(request, "userName");
        Pending waiting = pending.get(phone);
        if (waiting == null) {
            throw new Refusal("8013", "No hay ninguna activación pendiente");
        }
        if (!Instant.now().isBefore(waiting.sentAt.plus(codeValidity))) {
            pending.remove(phone);
            throw new Refusal("8011", "El código de activación ha caducado");
        }
        if (!waiting.code.equals(string(request, "activationCode"))) {
            waiting.wrongTries++;
            if (waiting.wrongTries >= MAX_CODE_TRIES) {
                pending.remove(phone);
                throw new Refusal("8012", "Se ha superado el número máximo de intentos");
            }
            throw new Refusal("8010", "El código de activación no es correcto");
        }
        pending.remove(phone);
        Seed.Customer customer = customer(phone);
        customer.key = waiting.key != null ? waiting.key : string(request, "password");
        if (waiting.email != null) {
            customer.email = waiting.email;
        }
        if (!customer.devices.contains(waiting.device)) {
            customer.devices.add(waiting.device);
        }
        return session(customer);
    }

    private JsonElement getPolicies(JsonObject request) throws Refusal {
        Seed.Customer customer = sessionCustomer(string(request, "userId"));
        JsonElement type = request.get("policyType");
        int policyType = type == null || type.isJsonNull() ? 0 : type.getAsInt();
        if (policyType != ENROLLED && policyType != NOT_ENROLLED) {
            throw new Refusal("9000", "Tipo de póliza no válido: " + type);
        }
        List<Seed.Policy> found = policies(customer, policyType);
        if (found.isEmpty()) {
            throw policyType == ENROLLED
                    ? new Refusal("8029", "No tiene pólizas adheridas")
                    : new Refusal("8016", "No tiene pólizas pendientes de adherir");
        }
        JsonArray list = new JsonArray();
        for (Seed.Policy policy : found) {
            JsonObject item = gson.toJsonTree(policy).getAsJsonObject();
            item.remove("enrolled");
            list.add(item);
        }
        JsonObject answer = new JsonObject();
        answer.add("policies", list);
        return answer;
    }

    private JsonElement changeEnrolment(JsonObject request, boolean enrol) throws Refusal {
        Seed.Customer customer = sessionCustomer(string(request, "userId"));
        JsonElement ids = request.get("policyIds");
        List<Seed.Policy> chosen = new ArrayList<>();
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                Seed.Policy policy = id.isJsonNull() ? null : policy(customer, id.getAsInt());
                if (policy == null || policy.enrolled == enrol) {
                    chosen.clear();
                    break;
                }
                chosen.add(policy);
            }
        }
        if (chosen.isEmpty()) {
            throw new Refusal("8031", enrol
                    ? "Alguna póliza no existe o ya está adherida"
                    : "Alguna póliza no existe o no está adherida");
        }
        for (Seed.Policy policy : chosen) {
            policy.enrolled = enrol;
        }
        return null;
    }

    private JsonElement identify(JsonObject request) throws Refusal {
        Seed.Customer customer = sessionCustomer(string(request, "userName"));
        JsonElement policyId = request.get("identifierType");
        Seed.Policy policy = policyId == null || policyId.isJsonNull() ? null : policy(customer, policyId.getAsInt());
        if (policy == null || !policy.enrolled) {
            throw new Refusal("8041", "La póliza no está adherida");
        }
        String qr = string(request, "identifier");
        for (Seed.Provider provider : seed.providers) {
            if (provider.qr.equals(qr)) {
                System.out.println("Identificado el cliente " + customer.phone + " (póliza " + policy.policyNumber
                        + ") ante " + provider.name);
                return null;
            }
        }
        throw new Refusal("8040", "El código QR no corresponde a ningún proveedor");
    }

    private Pending startActivation(String phone, String key, String email, String device) {
        Pending started = new Pending(key, email, device);
        pending.put(phone, started);
        lastSms.put(phone, started.code);
        System.out.println("SMS to " + phone + ": " + started.code);
        return started;
    }

    private JsonElement session(Seed.Customer customer) {
        String token = newToken();
        sessions.put(token, customer);
        JsonObject answer = new JsonObject();
        answer.addProperty("alias", customer.name);
        answer.addProperty("needUpdateTyc", false);
        answer.addProperty("needRegister", policies(customer, ENROLLED).isEmpty());
        answer.addProperty("token", token);
        return answer;
    }

    private Seed.Customer sessionCustomer(String token) throws Refusal {
        Seed.Customer customer = token == null ? null : sessions.get(token);
        if (customer == null) {
            throw new Refusal("8030", "La sesión no es válida");
        }
        return customer;
    }

    private Seed.Customer customer(String phone) {
        for (Seed.Customer customer : seed.customers) {
            if (customer.phone.equals(phone)) {
                return customer;
            }
        }
        return null;
    }

    private static Seed.Policy policy(Seed.Customer customer, int id) {
        for (Seed.Policy policy : customer.policies) {
            if (policy.id == id) {
                return policy;
            }
        }
        return null;
    }

    private static List<Seed.Policy> policies(Seed.Customer customer, int policyType) {
        List<Seed.Policy> found = new ArrayList<>();
        for (Seed.Policy policy : customer.policies) {
            if (policy.enrolled == (policyType == ENROLLED)) {
                found.add(policy);
            }
        }
        return found;
    }

    private static String device(JsonObject request) {
        return string(request.getAsJsonObject("appInfo"), "androidId");
    }

    private static String string(JsonObject object, String field) {
        JsonElement value = object == null ? null : object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String newToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }
}
