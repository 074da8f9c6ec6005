package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in of the licence server, for tests and local runs on this machine only (not part of the app).
 * <p>
 * It refuses every request: whatever the app asks for ({@code GET /licence/<customer>/<licence number>},
 * the URL of the string resource {@code licence_url}), the answer is {@code 403 Forbidden} with a short
 * text, so no licence is ever granted through it and the app shows its licence refusal.
 * <p>
 * Setting (system property): {@code licence.port} (default 18081).
 */
public class LicenceServer {

    public static final int DEFAULT_PORT = 18081;

    private final HttpServer server;

    public LicenceServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::refuse);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void refuse(HttpExchange ex) throws IOException {
        byte[] body = "licence refused".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(403, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("licence.port", DEFAULT_PORT);
        new LicenceServer(port).start();
        System.out.println("LicenceServer: http://localhost:" + port + "/licence (refuses every request)");
    }
}
