package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the sync server, for tests and local runs on this machine only (not part of the app).
 * <p>
 * It does the work of the endpoints the app's sync service calls, behind the basic auth {@code sync:sync}
 * (the app sends the licence setting {@code sync_auth} as it is, so that setting holds the base64 of it):
 * <ul>
 * <li>{@code POST /rest/service/device/register}: registers a device (a new uid, or the known uid it sent);</li>
 * <li>{@code GET /rest/service/device/<uid>/nextidrange}: id range interface v1, a fresh block of
 * {@value #RANGE_SIZE} ids per call. The server sends no profile version, so the app stays on v1;</li>
 * <li>{@code POST /rest/sync/<uid>/<profile>/select}: per requested type, every object changed after the
 * device's cursor (synclogid), with its last action, and the new cursor;</li>
 * <li>{@code POST /rest/sync/<uid>/<profile>/save}: keeps the objects a device sends (by type and id, with
 * their last action) under a new change number, so that selects hand them on. Like the server's foreign keys,
 * the references in {@link #REFERENCES} must name an object the server holds or the same save sends; if one
 * does not, nothing is kept and the answer lists each such object with status REFERENCEERROR.</li>
 * </ul>
 * The store lives in memory and is seeded from a JSON file, {@code {"<class name>": [objects], ...}}
 * (default {@code stubs/sync-data.json}). Settings (system properties): {@code sync.port} (default 18080),
 * {@code sync.data} (the data file if main gets no argument).
 */
public class SyncServer {

    public static final int DEFAULT_PORT = 18080;
    public static final String USER = "sync";
    public static final String PASSWORD = "sync";
    public static final int RANGE_SIZE = 1000;

    private static final String EXPECTED_AUTH = "Basic "
            + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
    private static final Pattern NEXT_IDRANGE = Pattern.compile("/rest/service/device/([^/]+)/nextidrange");
    private static final Pattern SYNC = Pattern.compile("/rest/sync/([^/]+)/[^/]+/(select|save)");
    private static final String POJO = "com.tormetra.base.pojo.";
    /** Per saved type, its reference fields and the type each one names (an id of 0 names nothing). */
    private static final Map<String, Map<String, String>> REFERENCES = Map.of(
            POJO + "TimerecordMobile", Map.of("person_id", POJO + "PersonMobile",
                    "processing_id", POJO + "Processing", "endprocessing_id", POJO + "Processing"),
            POJO + "Timerecordprotocol", Map.of("timerecord_id", POJO + "TimerecordMobile",
                    "pre_timerecord_id", POJO + "TimerecordMobile", "post_timerecord_id", POJO + "TimerecordMobile",
                    "processing_id", POJO + "Processing", "operation_processing_id", POJO + "Processing"),
            POJO + "Processingprotocol", Map.of("processing_id", POJO + "Processing",
                    "operation_processing_id", POJO + "Processing"));

    private final HttpServer server;
    /** Registered devices by uid: {id, locationid}. */
    private final Map<String, JsonObject> devices = new HashMap<>();
    /** Per type (class name) the objects by id, each with "lastAction" and the number of its last change. */
    private final Map<String, Map<Long, Entry>> store = new LinkedHashMap<>();
    private long lastChange;
    /** Ids from 1,000,000 on are for the devices' ranges; seeded ids stay below. */
    private long nextRangeBegin = 1_000_000;

    public SyncServer(int port, File dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        for (Map.Entry<String, JsonElement> type : data.entrySet()) {
            for (JsonElement o : type.getValue().getAsJsonArray()) {
                JsonObject obj = o.getAsJsonObject();
                obj.addProperty("lastAction", "I");
                keep(type.getKey(), obj);
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/rest/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The port it listens on (the one given, or the free one chosen for port 0). */
    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The objects of one type as the server holds them now (deleted ones with lastAction "D").
     */
    public synchronized List<JsonObject> objects(String type) {
        List<JsonObject> res = new ArrayList<>();
        for (Entry e : store.getOrDefault(type, Map.of()).values()) {
            res.add(e.object().deepCopy());
        }
        return res;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        if (!EXPECTED_AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"sync\"");
            send(ex, 401, null);
            return;
        }
        String path = ex.getRequestURI().getPath();
        String method = ex.getRequestMethod();
        Matcher idrange = NEXT_IDRANGE.matcher(path);
        Matcher sync = SYNC.matcher(path);
        if (path.equals("/rest/service/device/register") && method.equals("POST")) {
            send(ex, 200, register(body(ex).getAsJsonObject("deviceRegistration")));
        } else if (idrange.matches() && method.equals("GET")) {
            send(ex, 200, nextIdrange(idrange.group(1)));
        } else if (sync.matches() && method.equals("POST")) {
            if (!devices.containsKey(sync.group(1))) {
                send(ex, 404, null);
            } else if (sync.group(2).equals("select")) {
                send(ex, 200, select(body(ex).getAsJsonObject("syncSelectRequest")));
            } else {
                send(ex, 200, save(body(ex).getAsJsonObject("syncSaveRequest")));
            }
        } else {
            send(ex, 404, null);
        }
    }

    /**
     * A device that sends a known uid keeps it and its id; any other gets a new uid and id. The location
     * the device sends is stored and returned.
     */
    private JsonObject register(JsonObject reg) {
        String uid = reg.has("uid") && !reg.get("uid").isJsonNull() ? reg.get("uid").getAsString() : null;
        JsonObject device = uid != null ? devices.get(uid) : null;
        if (device == null) {
            uid = UUID.randomUUID().toString();
            device = new JsonObject();
            device.addProperty("id", devices.size() + 1);
            devices.put(uid, device);
        }
        device.add("locationid", reg.get("locationid"));
        JsonObject sd = new JsonObject();
        sd.addProperty("status", 200);
        sd.addProperty("uid", uid);
        sd.add("id", device.get("id"));
        sd.add("numericalorder", device.get("id"));
        sd.add("locationid", device.get("locationid"));
        return wrap("simpleDevice", sd);
    }

    /**
     * Status 503 (invalid device) for an unknown uid.
     */
    private JsonObject nextIdrange(String uid) {
        JsonObject range = new JsonObject();
        if (devices.containsKey(uid)) {
            range.addProperty("status", 200);
            range.addProperty("begin", nextRangeBegin);
            range.addProperty("end", nextRangeBegin + RANGE_SIZE - 1);
            nextRangeBegin += RANGE_SIZE;
        } else {
            range.addProperty("status", 503);
        }
        return wrap("simpleIdrange", range);
    }

    /**
     * A type without changes after the cursor gets no result, so the device keeps its cursor.
     */
    private JsonObject select(JsonObject req) {
        JsonArray results = new JsonArray();
        for (JsonElement c : req.getAsJsonArray("criteria")) {
            String type = c.getAsJsonObject().get("type").getAsString();
            long cursor = c.getAsJsonObject().get("synclogid").getAsLong();
            JsonArray objs = new JsonArray();
            long newCursor = cursor;
            for (Entry e : store.getOrDefault(type, Map.of()).values()) {
                if (e.change() > cursor) {
                    objs.add(e.object());
                    newCursor = Math.max(newCursor, e.change());
                }
            }
            if (objs.size() > 0) {
                JsonObject result = new JsonObject();
                result.addProperty("type", type);
                result.addProperty("synclogid", newCursor);
                result.add(attributeName(type), objs);
                results.add(result);
            }
        }
        JsonObject resp = new JsonObject();
        resp.add("results", results);
        return wrap("syncSelectResponse", resp);
    }

    private JsonObject save(JsonObject req) {
        Map<String, List<JsonObject>> sets = new LinkedHashMap<>();
        for (JsonElement s : req.getAsJsonArray("sets")) {
            String type = s.getAsJsonObject().get("type").getAsString();
            List<JsonObject> objs = sets.computeIfAbsent(type, t -> new ArrayList<>());
            s.getAsJsonObject().getAsJsonArray(attributeName(type)).forEach(o -> objs.add(o.getAsJsonObject()));
        }
        JsonArray errorset = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> set : sets.entrySet()) {
            for (JsonObject obj : set.getValue()) {
                JsonArray missing = new JsonArray();
                for (Map.Entry<String, String> ref : REFERENCES.getOrDefault(set.getKey(), Map.of()).entrySet()) {
                    long id = obj.has(ref.getKey()) ? obj.get(ref.getKey()).getAsLong() : 0;
                    if (id != 0 && !holds(ref.getValue(), id) && !sends(sets.get(ref.getValue()), id)) {
                        JsonObject error = new JsonObject();
                        error.addProperty("missingId", id);
                        error.addProperty("fieldName", ref.getKey());
                        missing.add(error);
                    }
                }
                if (missing.size() > 0) {
                    JsonObject referenceError = new JsonObject();
                    referenceError.add("referenceErrorList", missing);
                    JsonObject entry = new JsonObject();
                    entry.addProperty("type", set.getKey());
                    entry.addProperty("status", "REFERENCEERROR");
                    entry.add(attributeName(set.getKey()), obj);
                    entry.add("referenceError", referenceError);
                    errorset.add(entry);
                }
            }
        }
        JsonObject resp = new JsonObject();
        resp.addProperty("success", errorset.size() == 0);
        if (errorset.size() > 0) {
            resp.add("errorset", errorset);
        } else {
            sets.forEach((type, objs) -> objs.forEach(o -> keep(type, o)));
        }
        return wrap("syncSaveResponse", resp);
    }

    private boolean holds(String type, long id) {
        Entry e = store.getOrDefault(type, Map.of()).get(id);
        return e != null && !isDeleted(e.object());
    }

    private static boolean sends(List<JsonObject> objs, long id) {
        return objs != null && objs.stream().anyMatch(o -> o.get("id").getAsLong() == id && !isDeleted(o));
    }

    private static boolean isDeleted(JsonObject obj) {
        JsonElement lastAction = obj.get("lastAction");
        return lastAction != null && lastAction.isJsonPrimitive() && lastAction.getAsString().equals("D");
    }

    private void keep(String type, JsonObject obj) {
        store.computeIfAbsent(type, t -> new LinkedHashMap<>()).put(obj.get("id").getAsLong(), new Entry(++lastChange, obj));
    }

    private record Entry(long change, JsonObject object) {
    }

    /**
     * The key of a type's objects: its simple class name with a lower-case first letter.
     */
    private static String attributeName(String type) {
        String name = type.substring(type.lastIndexOf('.') + 1);
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static JsonObject wrap(String name, JsonObject content) {
        JsonObject o = new JsonObject();
        o.add(name, content);
        return o;
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * An error (body null) gets a small body, {"status": code}, as a web server's error page: on an error answer
     * without a body the app's HTTP client (Volley) fails on the missing error stream and never sees the status.
     */
    private static void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        if (body == null) {
            body = new JsonObject();
            body.addProperty("status", status);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("sync.port", DEFAULT_PORT);
        File data = new File(args.length > 0 ? args[0] : System.getProperty("sync.data", "stubs/sync-data.json"));
        new SyncServer(port, data).start();
        System.out.println("SyncServer: http://localhost:" + port + " (user " + USER + "), data from " + data.getAbsolutePath());
    }
}
