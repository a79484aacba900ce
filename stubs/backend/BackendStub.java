/*
 * Stand-in for the app's backend, which can't be reached here. GET /api/v1/data/getPublicResource
 * answers the ApiData JSON (code 200, msg, data) whose data is the HostsSource list in the folder's
 * sources.json, "{host}" there read as this server's own address; any other GET path serves the
 * file of that name under the folder (the hosts lists that the sources name), or 404.
 * Run: java stubs/backend/BackendStub.java [port] [folder]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class BackendStub {
    private BackendStub() {
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        Path root = folder.toAbsolutePath().normalize();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try (exchange) {
                respond(exchange, root);
            }
        });
        server.start();
        return server;
    }

    private static void respond(HttpExchange exchange, Path root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = new byte[0];
        int code = 404;
        if (!"GET".equals(exchange.getRequestMethod())) {
            code = 405;
        } else if ("/api/v1/data/getPublicResource".equals(path)) {
            String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
            String sources = Files.readString(root.resolve("sources.json")).replace("{host}", host);
            body = ("{\"code\":200,\"msg\":\"ok\",\"data\":" + sources + "}").getBytes(StandardCharsets.UTF_8);
            code = 200;
        } else {
            Path file = root.resolve(path.substring(1)).normalize();
            if (file.startsWith(root) && Files.isRegularFile(file)) {
                body = Files.readAllBytes(file);
                code = 200;
            }
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path folder = args.length > 1 ? Paths.get(args[1]) : Paths.get("stubs/backend");
        start(port, folder);
        System.out.println("Backend stand-in serving " + folder + " on http://localhost:" + port);
    }
}
