package panel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the panels' local light services (qbic and IAdea on 8080, PureLink on 5000): an
 * HTTP server on loopback that answers every request with 200 and keeps the bodies posted to
 * each path, in order.
 */
public class LightService {

    private final HttpServer server;
    private final Map<String, List<String>> bodies = new ConcurrentHashMap<>();

    public LightService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            bodies.computeIfAbsent(exchange.getRequestURI().getPath(), path -> new CopyOnWriteArrayList<>()).add(body);
            System.out.println("LightService:" + port + " " + exchange.getRequestURI().getPath() + " " + body);
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    public List<String> bodies(String path) {
        return bodies.getOrDefault(path, List.of());
    }

    public void stop() {
        server.stop(0);
    }
}
