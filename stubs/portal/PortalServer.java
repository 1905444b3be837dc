package portal;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the portal server, which can't be had here: a small HTTPS server on this machine's
 * loopback, port 443. GET /Services/AppControl.ashx?method=GetAppVersion&appName=NAME answers the
 * JSON that versions.json in its data folder keeps under NAME; any other path serves the file of
 * that path in the data folder (the APKs that downloadUrl names); everything else is 404.
 * Settings, not code, make it reachable: its certificate for portal.example comes from
 * javax.net.ssl.keyStore, and a JVM hosts file points portal.example at this machine.
 */
public final class PortalServer {
    private PortalServer() {
    }

    public static HttpsServer start(File dataDir) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            try (exchange) {
                byte[] body = answer(dataDir, exchange);
                exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
                if (body != null) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
        });
        server.start();
        return server;
    }

    private static byte[] answer(File dataDir, HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"GET".equals(exchange.getRequestMethod())) {
            return null;
        }
        if ("/Services/AppControl.ashx".equals(path)) {
            Map<String, String> query = new HashMap<>();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            if (!"GetAppVersion".equals(query.get("method"))) {
                return null;
            }
            String versions = Files.readString(new File(dataDir, "versions.json").toPath());
            JsonElement version = JsonParser.parseString(versions).getAsJsonObject().get(query.get("appName"));
            return version == null ? null : version.toString().getBytes(StandardCharsets.UTF_8);
        }
        File file = new File(dataDir, path);
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }
}
