package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's web server, which can't be had. It listens on the address of the server
 * setting (R.string.server_url) and answers any path:
 * POST with form fields bid and lang: the classes that the data file (stubs/classes.txt) holds for
 * them, as {"status":"true","data":{"class":[{"cID":..,"isContent":..,"cName":..}]}}, or {"status":"false"};
 * GET: a plain HTML page (for the connection checks and the web-link screen).
 * Run beside the app: java stubs/test/stubs/ClassServer.java http://127.0.0.1:8765/ stubs/classes.txt
 */
public class ClassServer {
    private final HttpServer server;

    public ClassServer(String url, Path data) throws IOException {
        List<String> rows = Files.readAllLines(data, StandardCharsets.UTF_8);
        URI uri = URI.create(url);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", exchange -> {
            String body = "<html><body><h1>Karna Books server stand-in</h1></body></html>";
            String type = "text/html";
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = classes(rows, form.get("bid"), form.get("lang"));
                type = "application/json";
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String classes(List<String> rows, String bid, String lang) {
        StringBuilder list = new StringBuilder();
        for (String row : rows) {
            String[] f = row.split(",", 5);
            if (f.length == 5 && !row.startsWith("#") && f[0].equals(bid) && f[1].equals(lang)) {
                list.append(list.length() == 0 ? "" : ",").append("{\"cID\":\"").append(quote(f[2]))
                        .append("\",\"isContent\":").append(Integer.parseInt(f[3]))
                        .append(",\"cName\":\"").append(quote(f[4])).append("\"}");
            }
        }
        return list.length() == 0 ? "{\"status\":\"false\"}"
                : "{\"status\":\"true\",\"data\":{\"class\":[" + list + "]}}";
    }

    private static String quote(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new ClassServer(args[0], Paths.get(args[1]));
        System.out.println("Server stand-in on " + args[0]);
    }
}
