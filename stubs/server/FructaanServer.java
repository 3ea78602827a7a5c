/*
 * Stand-in for the app's web server, which can't be had here: it serves the place list, a place's
 * history and the push token registration that the app's strings (listUrl, historyUrl,
 * fmcRegistrationUrl) point at, every answer computed from readings.csv beside this file.
 * Start it from the project directory: java stubs/server/FructaanServer.java [port]
 * (the app's strings use port 18080). See README.md.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Serves three loopback HTTP routes from the rows of readings.csv, which the constructor reads
 * once and sorts by their tijdstip text. /lijst returns the last row in that order for each
 * plaats, ordered by place name, and /geschiedenis/<plaats> returns every row of that place.
 * /registratie appends the regid query value to a token list when action is registerFCM, and
 * otherwise answers 400. Rows become JSON with id, risico_getal and weer_temp unquoted and all
 * other values quoted.
 */
public class FructaanServer {

    public static final int PORT = 18080;
    private static final Set<String> NUMBERS = Set.of("id", "risico_getal", "weer_temp");

    /** The readings in time order, each a map from column name to text. */
    private final List<Map<String, String>> readings = new ArrayList<>();
    private final List<String> tokens = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public FructaanServer(int port) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs/server/readings.csv"));
        String[] columns = lines.get(0).split(",");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split(",");
            Map<String, String> reading = new LinkedHashMap<>();
            for (int i = 0; i < columns.length; i++) {
                reading.put(columns[i], values[i]);
            }
            readings.add(reading);
        }
        readings.sort(Comparator.comparing(r -> r.get("tijdstip")));

        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/lijst", exchange -> answer(exchange, 200, json(newestPerPlace())));
        http.createContext("/geschiedenis/", exchange -> {
            String plaats = exchange.getRequestURI().getPath().substring("/geschiedenis/".length());
            answer(exchange, 200, json(readings.stream()
                    .filter(r -> r.get("plaats").equals(plaats)).collect(Collectors.toList())));
        });
        http.createContext("/registratie", this::register);
        http.start();
    }

    /** The tokens registered so far, oldest first. */
    public List<String> tokens() {
        return tokens;
    }

    public void stop() {
        http.stop(0);
    }

    private List<Map<String, String>> newestPerPlace() {
        Map<String, Map<String, String>> newest = new TreeMap<>();
        for (Map<String, String> reading : readings) {
            newest.put(reading.get("plaats"), reading);
        }
        return new ArrayList<>(newest.values());
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String token = query.get("regid");
        if (!"registerFCM".equals(query.get("action")) || token == null || token.isEmpty()) {
            answer(exchange, 400, "unknown action or no regid");
            return;
        }
        tokens.add(token);
        System.out.println("registered token " + token);
        answer(exchange, 200, "OK");
    }

    private static String json(List<Map<String, String>> rows) {
        return rows.stream().map(row -> row.entrySet().stream()
                .map(e -> "\"" + e.getKey() + "\":" + (NUMBERS.contains(e.getKey())
                        ? e.getValue() : "\"" + e.getValue().replace("\\", "\\\\").replace("\"", "\\\"") + "\""))
                .collect(Collectors.joining(",", "{", "}")))
                .collect(Collectors.joining(",", "[", "]"));
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                body.startsWith("[") ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new FructaanServer(port);
        System.out.println("Fructaan server stand-in on http://localhost:" + port);
    }
}
