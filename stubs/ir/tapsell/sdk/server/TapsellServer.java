// Stand-in for the Tapsell ad service, on this machine (127.0.0.1): issues tokens, serves no ad, takes state reports and tracker hits, and keeps every request it got.
package ir.tapsell.sdk.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class TapsellServer {
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    public final String url;
    private final HttpServer server;
    private final String token = UUID.randomUUID().toString();

    private TapsellServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::answer);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static TapsellServer start() throws IOException {
        return new TapsellServer();
    }

    public void stop() {
        server.stop(0);
    }

    // The token comes without authorization; suggestions and their state reports need it.
    private void answer(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), exchange.getRequestHeaders(),
                new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        requests.add(request);
        int status = 200;
        String body = "";
        if (request.path.equals("/v2/token/")) {
            body = "{\"token\": \"" + token + "\"}";
        } else if (request.path.startsWith("/v2/suggestions/")) {
            if (!("bearer " + token).equals(request.headers.getFirst("authorization"))) {
                status = 401;
                body = "{\"error\": \"unauthorized\"}";
            } else if (!request.path.endsWith("/status/")) {
                // Suggestion requests always get an empty list here, so this stub serves no ad,
                // unlike the live Tapsell service.
                body = "{\"suggestions\": []}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static final class Request {
        public final String method;
        public final String path;
        public final Headers headers;
        public final String body;

        Request(String method, String path, Headers headers, String body) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
        }
    }
}
