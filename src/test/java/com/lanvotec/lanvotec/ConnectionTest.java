/*
 * Runs ConnectionManager with each of four connectors, two OkHttp and two Volley, against an HTTP
 * server opened on the loopback address for each test. The server echoes the method, the X-Key
 * header and the body, and fails any request that has a query string. That lets one helper check a
 * success, a server error and a refused connection for each connector. The tests also pin down how
 * each library reports a server error, and that Volley's dispatcher threads end after use.
 */
package com.lanvotec.lanvotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.lanvotec.lanvotec.voiceSystem.service.ConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IConnectionManager;
import com.lanvotec.lanvotec.voiceSystem.service.IServiceCallback;
import com.lanvotec.lanvotec.voiceSystem.service.OkHttp.OkHttpConnectorGet;
import com.lanvotec.lanvotec.voiceSystem.service.OkHttp.OkHttpConnectorPost;
import com.lanvotec.lanvotec.voiceSystem.service.Volley.VolleyConnectorGet;
import com.lanvotec.lanvotec.voiceSystem.service.Volley.VolleyConnectorPost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

/** J18: ConnectionManager with each connector against a server on this machine. */
public class ConnectionTest extends AppTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read by the test thread, hence volatile.
     */
    private volatile String contentType;

    /** What a connection handed to its callback. */
    private static final class Result implements IServiceCallback {
        String response;
        /**
         * Boxed so that null means onResponse has not been called yet.
         */
        Boolean status;
        String error;
        boolean errored;

        @Override
        public void onResponse(String response, boolean status) {
            this.response = response;
            this.status = status;
        }

        @Override
        public void onError(String errorMessage) {
            error = errorMessage;
            errored = true;
        }
    }

    @Before
    public void echoServer() throws Exception {
        // Port 0 lets the system choose a free port, and base is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Key") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getBytes(StandardCharsets.UTF_8);
            // Any query, such as ?fail, turns the reply into a 500 that carries the same echoed
            // body.
            int status = exchange.getRequestURI().getQuery() == null ? 200 : 500;
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static Result connect(IConnectionManager connector, String url) {
        Result result = new Result();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Key", "k1");
        new ConnectionManager()
                .setContext(RuntimeEnvironment.getApplication())
                .setHeader(headers)
                .setBaseUrl(url)
                .setCallBack(result)
                .setConnectionManagerStrategy(connector)
                .connect();
        // Returns once either callback has run; otherwise waitFor fails after 15 seconds.
        waitFor(() -> result.status != null || result.errored);
        return result;
    }

    private void assertConnector(Supplier<IConnectionManager> connector, String sent, boolean errorIsCallback) {
        Result ok = connect(connector.get(), base);
        assertEquals(sent, ok.response);
        assertTrue(ok.status);

        Result failed = connect(connector.get(), base + "?fail");
        if (errorIsCallback) {
            assertTrue(failed.errored);
        } else {
            // The OkHttp connectors report a 500 through onResponse, with no body and a false
            // status.
            assertNull(failed.response);
            assertFalse(failed.status);
        }

        // Nothing is expected to listen on port 1, so the connection is refused and every
        // connector must call onError.
        Result refused = connect(connector.get(), "http://127.0.0.1:1/echo");
        assertTrue(refused.errored);
    }

    @Test
    public void okHttpConnectorsReportBodyStatusAndRefusal() {
        assertConnector(() -> new OkHttpConnectorPost(Map.of("username", "ayse")), "POST k1 {\"username\":\"ayse\"}", false);
        // A GET has no body, so the echo ends with the space after the key.
        assertConnector(OkHttpConnectorGet::new, "GET k1 ", false);
    }

    @Test
    public void volleyConnectorsReportBodyAndErrorsThenStopTheirQueues() {
        assertConnector(() -> new VolleyConnectorPost(Map.of("username", "ayse")), "POST k1 {\"username\":\"ayse\"}", true);
        // The last request the server saw was the POST to ?fail, so this checks the JSON content
        // type Volley sent.
        assertEquals("application/json; charset=utf-8", contentType);
        assertConnector(VolleyConnectorGet::new, "GET k1 ", true);
        // For a 500, Volley's error text is the plain word Failure.
        assertEquals("Failure", connect(new VolleyConnectorGet(), base + "?fail").error);
        // Every connection built a Volley request queue. The test passes only once no dispatcher
        // thread is left running.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher));
    }
}
