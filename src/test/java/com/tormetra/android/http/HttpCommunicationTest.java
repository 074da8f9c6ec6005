/*
 * Exercises HttpCommunication's JSON GET and POST against a com.sun HttpServer on a free localhost
 * port, which is started before each test and stopped after it. The server's /echo handler keeps
 * the request method and Authorization header in volatile fields, so the test thread can read what
 * a request carried. Results reach the tests through Recorder, whose await keeps idling the main
 * looper until a callback fires or 10 seconds pass. The last test aims at a port with nothing
 * listening and expects Volley's NoConnectionError.
 */
package com.tormetra.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * JSON requests through HttpCommunication and Volley against a loopback server made here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCommunicationTest {

    private HttpServer server;
    /**
     * Volatile because the server's handler thread writes these fields and the test thread reads
     * them.
     */
    private volatile String receivedAuth;
    private volatile String receivedMethod;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, which the tests read back through
        // server.getAddress().getPort(); a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // answers with the request body, or with a fixed object when there is none
        server.createContext("/echo", exchange -> {
            receivedAuth = exchange.getRequestHeaders().getFirst("Authorization");
            receivedMethod = exchange.getRequestMethod();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // An empty body, as with a GET, gets the fixed greeting object. A POST body comes back
            // unchanged, so the POST test can compare it with what it sent.
            byte[] answer = (body.isEmpty() ? "{\"greeting\":\"hallo\"}" : body).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // The length must be the byte count of the encoded answer, not its character count,
            // since UTF-8 can use several bytes per character.
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once and frees the port before the next test creates a new server.
        server.stop(0);
    }

    private String url(int port) {
        return "http://localhost:" + port + "/echo";
    }

    @Test
    public void asyncGetJsonDeliversTheAnswerToTheListener() throws Exception {
        Recorder recorder = new Recorder();
        new HttpCommunication(RuntimeEnvironment.getApplication())
                .getJson(url(server.getAddress().getPort()), Map.of("Authorization", "Basic dXNlcjpwdw=="), recorder);

        recorder.await();

        assertNull(recorder.error);
        assertEquals("hallo", ((JSONObject) recorder.response).getString("greeting"));
        assertEquals("GET", receivedMethod);
        assertEquals("Basic dXNlcjpwdw==", receivedAuth);
    }

    @Test
    public void synchronousPostJsonReturnsTheAnswerOnTheCallingThread() throws Exception {
        HttpCommunication http = new HttpCommunication(RuntimeEnvironment.getApplication());
        http.setSynchronous(true);
        Recorder recorder = new Recorder();
        JSONObject body = new JSONObject().put("tag", "04a1b2c3").put("count", 2);

        // blocks until Volley delivers on the main looper, so it runs beside the test thread
        Thread caller = new Thread(() -> http.postJson(url(server.getAddress().getPort()), body, recorder));
        caller.start();
        recorder.await();
        // The join is capped at 5 seconds so a caller stuck in postJson cannot hang the test;
        // await above has already seen the answer.
        caller.join(5000);

        assertNull(recorder.error);
        assertEquals("POST", receivedMethod);
        assertEquals(body.toString(), recorder.response.toString());
    }

    @Test
    public void unreachableServerReachesOnError() throws Exception {
        int closedPort;
        // Binding port 0 and closing the socket at once gives a local port with no listener, so a
        // connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        HttpCommunicationPolicy policy = new HttpCommunicationPolicy();
        // A 2-second timeout with zero retries brings onError once, well inside Recorder's
        // 10-second wait.
        policy.setInitialTimeoutMs(2000);
        policy.setMaxNumRetries(0);
        Recorder recorder = new Recorder();

        new HttpCommunication(RuntimeEnvironment.getApplication(), policy).getJson(url(closedPort), recorder);
        recorder.await();

        assertNull(recorder.response);
        assertTrue(String.valueOf(recorder.error), recorder.error instanceof NoConnectionError);
    }

    /** Keeps what the listener got; await runs the main looper, where Volley delivers. */
    private static class Recorder implements HttpResponseListener {
        /**
         * Volatile because the callbacks may be set on a thread other than the one polling done in
         * await.
         */
        volatile Object response;
        volatile Object error;
        volatile boolean done;

        @Override
        public void onSuccess(Object response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onError(Object error) {
            this.error = error;
            done = true;
        }

        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                // Volley delivers by posting to the main looper, which Robolectric runs only when
                // idled; without this, done would never turn true.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Fails with this message when no callback arrived before the deadline.
            assertTrue("no answer within 10 s", done);
        }
    }
}
