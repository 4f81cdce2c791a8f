// Stand-in for the jokes and translation web APIs that ApiClient talks to: one small HTTP server on
// 127.0.0.1. GET /jokes/random answers {"value": <a joke from jokes.txt>}; GET
// /language/translate/v2?key=&q=&target= translates q word by word with glossary.txt (unknown words
// stay) and refuses a request without key with 403.
// Run alone: java -cp <classes and gson> apiserver.ApiServer <port>
package apiserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ApiServer {

    private final HttpServer server;
    private final List<String> jokes = readLines("jokes.txt");
    /** "target:word" to its translation. */
    private final Map<String, String> glossary = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();

    public ApiServer(int port) throws IOException {
        for (String line : readLines("glossary.txt")) {
            String[] parts = line.split(" ", 3);
            glossary.put(parts[0] + ":" + parts[1], parts[2]);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/jokes/random", exchange ->
                send(exchange, 200, Collections.singletonMap("value", jokes.get(random.nextInt(jokes.size())))));
        server.createContext("/language/translate/v2", this::translate);
    }

    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
        }
        String key = query.get("key");
        if (key == null || key.isEmpty()) {
            send(exchange, 403, Collections.singletonMap("error", "API key missing"));
            return;
        }
        StringBuilder translated = new StringBuilder();
        // Only the last q parameter counts and one translation comes back, while the v2 translate
        // API takes repeated q parameters and returns one translation for each.
        for (String word : query.getOrDefault("q", "").split(" ")) {
            // Words are looked up lowercased, and the source and format parameters are ignored;
            // the response has no detectedSourceLanguage, which the real API adds when source is
            // omitted.
            String translation = glossary.get(query.get("target") + ":" + word.toLowerCase());
            translated.append(translated.length() > 0 ? " " : "").append(translation != null ? translation : word);
        }
        Map<String, Object> data = Collections.singletonMap("translations",
                Collections.singletonList(Collections.singletonMap("translatedText", translated.toString())));
        send(exchange, 200, Collections.singletonMap("data", data));
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String> readLines(String name) throws IOException {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
        }
        return lines;
    }

    public ApiServer start() {
        server.start();
        return this;
    }

    /** The base URL to give ApiClient (system property clicktochat.api.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Stub API server at " + apiServer.baseUrl());
    }
}
