// Stand-in for the portal's API, which can't be had here: the JDK's HTTP server on loopback.
// Run: java stubs/PortalStub.java PORT VERSION ISFORCE
//   GET  /api/appinfo/GetLastVersion answers {"version":VERSION,"isForce":ISFORCE}
//   POST /api/deviceinfo/saveapp keeps the posted device info by its deviceId, prints it and
//        answers with how many devices it holds.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PortalStub {
    private static final Pattern DEVICE_ID = Pattern.compile("\"deviceId\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Map<String, String> devices = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String lastVersion = "{\"version\":" + Integer.parseInt(args[1])
                + ",\"isForce\":" + Boolean.parseBoolean(args[2]) + "}";
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/appinfo/GetLastVersion", exchange -> answer(exchange, 200, lastVersion));
        server.createContext("/api/deviceinfo/saveapp", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher id = DEVICE_ID.matcher(body);
            if (!exchange.getRequestMethod().equals("POST") || !id.find()) {
                answer(exchange, 400, "");
                return;
            }
            devices.put(id.group(1), body);
            System.out.println("device " + id.group(1) + ": " + body);
            answer(exchange, 200, String.valueOf(devices.size()));
        });
        server.start();
        System.out.println("portal stand-in on http://localhost:" + port + "/ with " + lastVersion);
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
