package labserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the lab's server (Config.BASE_URL), which can't be reached from here. On this
 * machine's loopback it serves the ApiCloud endpoints that the app calls, with answers computed from
 * stubs/server/data.json, stubs/server/pdf/ and the request. It keeps what it is sent in memory:
 * profile edits, push tokens and support messages. Each request's date is "daysAgo" days before today.
 */
public class LabServer {
    private static final Path DIR = Paths.get("stubs/server");
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    /** Every path asked for, in order. */
    public final List<String> paths = new CopyOnWriteArrayList<>();
    /** Push token by doctor oid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Support messages: email, subject, message. */
    public final List<List<String>> support = new CopyOnWriteArrayList<>();

    public LabServer() throws IOException {
        data = gson.fromJson(Files.readString(DIR.resolve("data.json")), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that the app's "lab.server.url" property takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/client/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String raw = exchange.getRequestURI().getRawPath();
        paths.add(raw);
        List<String> p = new ArrayList<>();
        for (String segment : raw.split("/")) p.add(decode(segment));
        String path = String.join("/", p);
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(decode(kv[0]), decode(kv[1]));
        }
        Object answer = null;
        if (path.equals("/client/api/login")) {
            answer = login(gson.fromJson(body, JsonObject.class));
        } else if (path.startsWith("/client/api/User/edit/")) {
            answer = edit(form);
        } else if (path.startsWith("/client/api/medecin/demandes/") && p.size() == 7) {
            answer = demandes(p.get(5), p.get(6));
        } else if (path.equals("/client/api/medecin/registerToken")) {
            tokens.put(form.get("oid_user"), form.get("pushToken"));
            answer = response(200, "Token enregistré");
        } else if (path.startsWith("/api/support/add/") && p.size() == 8) {
            support.add(List.of(p.get(4), p.get(5), p.get(6)));
            answer = response(200, "Message envoyé au laboratoire");
        } else if (path.startsWith("/client/pdf/") && Files.isRegularFile(DIR.resolve(path.substring(8)))) {
            send(exchange, 200, "application/pdf", Files.readAllBytes(DIR.resolve(path.substring(8))));
            return;
        }
        if (answer == null) send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(exchange, 200, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private JsonObject doctor(String field, String value) {
        for (JsonElement d : data.getAsJsonArray("doctors")) {
            if (d.getAsJsonObject().get(field).getAsString().equals(value)) return d.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject response(int code, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("message", message);
        r.add("values", new JsonArray());
        return r;
    }

    private static void value(JsonObject response, JsonObject doctor, String name) {
        JsonObject v = new JsonObject();
        v.addProperty("name", name);
        v.addProperty("value", doctor.get(name).getAsString());
        response.getAsJsonArray("values").add(v);
    }

    private JsonObject login(JsonObject user) {
        JsonElement email = user.get("email");
        JsonObject d = email == null ? null : doctor("email", email.getAsString());
        if (d == null || !d.get("password").equals(user.get("password"))) {
            return response(401, "Email ou mot de passe incorrect");
        }
        JsonObject r = response(200, "Bienvenue Dr " + d.get("nom").getAsString());
        for (String name : d.keySet()) if (!name.equals("password")) value(r, d, name);
        return r;
    }

    private JsonObject edit(Map<String, String> form) {
        JsonObject d = doctor("id", form.get("id"));
        if (d == null) return response(404, "Médecin introuvable");
        JsonObject r = response(200, "Profil modifié");
        for (String name : new String[]{"nom", "prenom", "phone"}) {
            d.addProperty(name, form.get(name));
            value(r, d, name);
        }
        return r;
    }

    /** A doctor's requests, newest first: "tous", "derniers" (20 newest), "jour", "semaine" (7 days), "mois" (30 days). */
    private JsonObject demandes(String oid, String mode) {
        Map<String, Integer> days = Map.of("tous", Integer.MAX_VALUE, "derniers", Integer.MAX_VALUE, "jour", 1, "semaine", 7, "mois", 30);
        if (doctor("oid", oid) == null || !days.containsKey(mode)) return null;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("demandes")) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            int ago = row.get("daysAgo").getAsInt();
            if (row.get("oid").getAsString().equals(oid) && ago < days.get(mode)) {
                row.addProperty("dateDemande", LocalDate.now().minusDays(ago).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")));
                rows.add(row);
            }
        }
        rows.sort(Comparator.comparingInt(row -> row.get("daysAgo").getAsInt()));
        JsonObject r = new JsonObject();
        r.add("demandes", gson.toJsonTree(mode.equals("derniers") && rows.size() > 20 ? rows.subList(0, 20) : rows));
        return r;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
