package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in of the update server, for tests and local runs on this machine only (not part of the app).
 * <p>
 * It answers the app's update check ({@code GET /update/check}, behind the basic auth
 * {@code update:update} that the app sends from {@code update_check_basicauth}) with the APK files of one
 * folder, and serves them for download ({@code GET /update/apk/<file>}; open, since DownloadManager sends
 * no credentials).
 * <p>
 * An APK is offered when its name is {@code <name>-<versionName>-<versionCode>.apk}, e.g.
 * {@code witimestation-1.4.0-140.apk}, for every customer and for one profile version (setting
 * {@code update.profileVersion}, default {@code "*"} = devices without a profile version).
 * <p>
 * Settings (system properties): {@code update.port} (default 18082), {@code update.dir} (the APK folder if
 * main gets no argument, default {@code stubs/update}), {@code update.profileVersion}.
 */
public class UpdateServer {

    public static final int DEFAULT_PORT = 18082;
    public static final String USER = "update";
    public static final String PASSWORD = "update";

    private static final Pattern APK_NAME = Pattern.compile("([\\w.]+)-([\\w.]+)-(\\d+)\\.apk");
    private static final String EXPECTED_AUTH = "Basic "
            + Base64.getEncoder().encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));

    private final HttpServer server;
    private final File apkDir;
    private final String profileVersion;
    private final AtomicInteger checks = new AtomicInteger();

    public UpdateServer(int port, File apkDir, String profileVersion) throws IOException {
        this.apkDir = apkDir;
        this.profileVersion = profileVersion;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/update/check", this::check);
        server.createContext("/update/apk/", this::download);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The number of update checks asked so far. */
    public int checks() {
        return checks.get();
    }

    /**
     * Update check: {"updates":[{profileVersion, appVersion, appVersionCode, retrieveURL, priority, customers}]}.
     */
    private void check(HttpExchange ex) throws IOException {
        checks.incrementAndGet();
        if (!"GET".equals(ex.getRequestMethod())) {
            send(ex, 405, "text/plain", new byte[0]);
            return;
        }
        if (!EXPECTED_AUTH.equals(ex.getRequestHeaders().getFirst("Authorization"))) {
            ex.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"update\"");
            send(ex, 401, "text/plain", new byte[0]);
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "localhost:" + server.getAddress().getPort();
        }
        List<Map<String, Object>> updates = new ArrayList<>();
        File[] files = apkDir.listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                Matcher m = APK_NAME.matcher(f.getName());
                if (f.isFile() && m.matches()) {
                    Map<String, Object> u = new LinkedHashMap<>();
                    u.put("profileVersion", profileVersion);
                    u.put("appVersion", m.group(2));
                    u.put("appVersionCode", Long.parseLong(m.group(3)));
                    u.put("retrieveURL", "http://" + host + "/update/apk/" + f.getName());
                    u.put("priority", 1);
                    u.put("customers", new ArrayList<String>());
                    updates.add(u);
                }
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("updates", updates);
        send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Download of one APK of the folder.
     */
    private void download(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/update/apk/".length());
        File f = new File(apkDir, name);
        if (!"GET".equals(ex.getRequestMethod()) || !APK_NAME.matcher(name).matches() || !f.isFile()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("update.port", DEFAULT_PORT);
        File dir = new File(args.length > 0 ? args[0] : System.getProperty("update.dir", "stubs/update"));
        UpdateServer server = new UpdateServer(port, dir, System.getProperty("update.profileVersion", "*"));
        server.start();
        System.out.println("UpdateServer: http://localhost:" + port + "/update/check, APKs from " + dir.getAbsolutePath());
    }
}
