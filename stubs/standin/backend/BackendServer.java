// Stand-in for the app's backend server, which can't be had: a JDK HTTP server on loopback that
// keeps the user, vehicles, info reports, consent choices, enrollment codes and digital keys in
// memory, seeded from backend-data.json, checks what it receives and answers from its state.
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BackendServer implements AutoCloseable {

    private static final long STALL_LIMIT_MS = 15_000;

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, String> consents = new ConcurrentHashMap<>();
    private volatile boolean stalled;

    private BackendServer(HttpServer server, JsonObject data) {
        this.server = server;
        this.data = data;
    }

    /** Starts a server on a free loopback port with the seed data. */
    public static BackendServer start() throws IOException {
        JsonObject data;
        try (InputStream in = BackendServer.class.getResourceAsStream("backend-data.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        BackendServer backend = new BackendServer(http, data);
        http.createContext("/", backend::handle);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return backend;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** While stalled, requests get no answer, as from a server that is too slow. */
    public void stall(boolean stalled) {
        this.stalled = stalled;
    }

    /** The data sharing choice the user made for a vehicle, or null. */
    public String consent(String vin) {
        return consents.get(vin);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        long since = System.currentTimeMillis();
        while (stalled && System.currentTimeMillis() - since < STALL_LIMIT_MS) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
        JsonElement body;
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            body = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
        }
        Answer answer;
        synchronized (data) {
            answer = answer(route, body);
        }
        byte[] bytes = new Gson().toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Answer answer(String route, JsonElement body) {
        Matcher m;
        if (route.equals("GET /user")) {
            JsonObject user = data.getAsJsonObject("user").deepCopy();
            JsonArray vehicles = new JsonArray();
            for (JsonElement vehicle : data.getAsJsonArray("vehicles")) {
                vehicles.add(summary(vehicle.getAsJsonObject()));
            }
            user.add("vehicles", vehicles);
            return ok(user);
        }
        if ((m = match("GET /vehicles/([^/]+)", route)) != null) {
            JsonObject vehicle = vehicle(m.group(1));
            return vehicle == null ? notFound() : ok(summary(vehicle));
        }
        if ((m = match("GET /vehicles/([^/]+)/info-reports", route)) != null) {
            JsonObject vehicle = vehicle(m.group(1));
            return vehicle == null ? notFound() : ok(vehicle.get("infoReports"));
        }
        if ((m = match("PUT /vehicles/([^/]+)/charge-schedules", route)) != null) {
            return saveSchedules(vehicle(m.group(1)), body.getAsJsonObject());
        }
        if ((m = match("POST /users/([^/]+)/vehicles/([^/]+)/data-sharing", route)) != null) {
            if (!isUser(m.group(1)) || vehicle(m.group(2)) == null) return notFound();
            String type = text(body, "type");
            if (!List.of("accepted", "declined").contains(type)) return badRequest();
            consents.put(m.group(2), type);
            return ok(body);
        }
        if ((m = match("POST /users/([^/]+)/enrollment/qr-code", route)) != null) {
            return isUser(m.group(1)) ? checkCode(body, "qrCode") : notFound();
        }
        if (route.equals("POST /enrollment/sms-otp")) {
            return checkCode(body, "smsOtp");
        }
        if ((m = match("GET /vehicles/([^/]+)/digital-key/state", route)) != null) {
            JsonObject key = digitalKey(m.group(1));
            return key == null ? notFound() : ok(key.get("vehicleState"));
        }
        if ((m = match("POST /vehicles/([^/]+)/digital-keys/([^/]+)/unpair", route)) != null) {
            JsonObject key = vehicle(m.group(1)) == null ? null : digitalKey(m.group(2));
            if (key == null) return notFound();
            if (key.get("vehicleState").getAsString().equals("UNPAIRED")) return conflict();
            JsonObject keys = new JsonObject();
            keys.add("ownerKey", key.get("ownerKey"));
            return ok(keys);
        }
        if ((m = match("DELETE /vehicles/([^/]+)/digital-keys/([^/]+)", route)) != null) {
            JsonObject key = vehicle(m.group(1)) == null ? null : digitalKey(m.group(2));
            if (key == null) return notFound();
            JsonObject owner = key.getAsJsonObject("ownerKey");
            if (owner.get("digitalKeyObjectStatus").getAsString().equals("DELETED")) return conflict();
            owner.addProperty("digitalKeyObjectStatus", "DELETED");
            return ok(new JsonPrimitive(m.group(2)));
        }
        return notFound();
    }

    /** Replaces the schedules of the vehicle's latest report, given the vehicle's PIN. */
    private Answer saveSchedules(JsonObject vehicle, JsonObject body) {
        if (vehicle == null) return notFound();
        if (!vehicle.get("schedulePin").getAsString().equals(text(body, "pin"))) return new Answer(403, error("wrong PIN"));
        if (!body.has("schedules") || !body.get("schedules").isJsonArray()) return badRequest();
        JsonArray reports = vehicle.getAsJsonArray("infoReports");
        if (reports.isEmpty()) reports.add(new JsonObject());
        JsonObject phevInfo = new JsonObject();
        phevInfo.add("chargeSchedules", body.get("schedules"));
        reports.get(0).getAsJsonObject().add("phevInfo", phevInfo);
        return ok(new JsonObject());
    }

    private Answer checkCode(JsonElement body, String expected) {
        String code = text(body, "code");
        if (code == null || code.isBlank()) return badRequest();
        JsonObject result = new JsonObject();
        result.addProperty("valid", code.equals(data.getAsJsonObject("enrollment").get(expected).getAsString()));
        return ok(result);
    }

    private boolean isUser(String id) {
        return data.getAsJsonObject("user").get("id").getAsString().equals(id);
    }

    private JsonObject vehicle(String vin) {
        for (JsonElement vehicle : data.getAsJsonArray("vehicles")) {
            if (vehicle.getAsJsonObject().get("vin").getAsString().equals(vin)) return vehicle.getAsJsonObject();
        }
        return null;
    }

    private JsonObject digitalKey(String vin) {
        JsonObject vehicle = vehicle(vin);
        return vehicle == null ? null : vehicle.getAsJsonObject("digitalKey");
    }

    private static JsonObject summary(JsonObject vehicle) {
        JsonObject summary = new JsonObject();
        summary.add("vin", vehicle.get("vin"));
        summary.add("model", vehicle.get("model"));
        return summary;
    }

    private static String text(JsonElement body, String field) {
        if (!body.isJsonObject()) return null;
        JsonElement value = body.getAsJsonObject().get(field);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : null;
    }

    private static Matcher match(String pattern, String route) {
        Matcher matcher = Pattern.compile(pattern).matcher(route);
        return matcher.matches() ? matcher : null;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static Answer ok(JsonElement body) {
        return new Answer(200, body);
    }

    private static Answer notFound() {
        return new Answer(404, error("not found"));
    }

    private static Answer badRequest() {
        return new Answer(400, error("bad request"));
    }

    private static Answer conflict() {
        return new Answer(409, error("conflict"));
    }

    private static final class Answer {
        final int status;
        final JsonElement body;

        Answer(int status, JsonElement body) {
            this.status = status;
            this.body = body;
        }
    }
}
