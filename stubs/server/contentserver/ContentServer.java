// Stand-in for the app's content server, which can't be had here: answers the app's API calls
// from a JSON data file and serves placeholder files, on 127.0.0.1 only.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    private static final Gson GSON = new Gson();
    private static final String API = "/api/ApiController/";
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");

    private final HttpServer server;
    private final JsonObject data;
    private final Path filesDir;
    private final String root;

    private ContentServer(HttpServer server, JsonObject data, Path filesDir) {
        this.server = server;
        this.data = data;
        this.filesDir = filesDir;
        this.root = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static ContentServer start(int port, Path dataFile, Path filesDir) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ContentServer cs = new ContentServer(http, data, filesDir);
        http.createContext(API, cs::handleApi);
        http.createContext("/files/", cs::handleFile);
        http.start();
        return cs;
    }

    public String baseUrl() {
        return root + "api/ApiController/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        Map<String, String> form = parseMultipart(ex);
        String endpoint = ex.getRequestURI().getPath().substring(API.length());
        JsonObject answer = new JsonObject();
        answer.addProperty("url", root + "files/");
        JsonElement result = null;
        String message;
        if (endpoint.equals("get_counts")) {
            JsonObject counts = new JsonObject(); // audio_books counts categories
            for (String name : new String[] {"audio_books", "books", "pictures", "theories", "videos", "story"}) {
                counts.addProperty(name, data.has(name) ? data.getAsJsonArray(name).size() : 0);
            }
            result = counts;
            message = "Counts";
        } else if (endpoint.equals("get_data")) {
            String from = form.getOrDefault("from", "");
            message = "No data for " + from;
            if (data.has(from) && data.get(from).isJsonArray()) {
                result = withUrls(data.getAsJsonArray(from).deepCopy());
                message = "Data for " + from;
            }
        } else if (endpoint.equals("get_book_data")) {
            String id = form.getOrDefault("id", "");
            result = bookData(id);
            message = result == null ? "No book with id " + id : "Book data";
        } else {
            message = "Unknown endpoint " + endpoint;
        }
        answer.addProperty("error", result == null ? "true" : "false");
        answer.addProperty("message", message);
        answer.add("result", result); // a null result is left out by Gson
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject bookData(String id) {
        JsonObject pages = data.getAsJsonObject("book_pages");
        if (pages == null || !pages.has(id)) {
            return null;
        }
        JsonArray rows = new JsonArray();
        for (JsonElement page : pages.getAsJsonArray(id)) {
            JsonObject row = page.getAsJsonObject().deepCopy();
            row.addProperty("book_id", id);
            rows.add(row);
        }
        JsonObject r = new JsonObject();
        r.add("book_data", GSON.toJsonTree(List.of(Map.of("id", id))));
        r.add("additional_data", rows);
        return r;
    }

    // "audio" (in cat_data) and "download_url" are stored as file names; answer them as absolute URLs.
    private JsonArray withUrls(JsonArray items) {
        for (JsonElement item : items) {
            JsonObject o = item.getAsJsonObject();
            if (o.has("download_url")) {
                o.addProperty("download_url", root + "files/" + o.get("download_url").getAsString());
            }
            if (o.has("cat_data")) {
                for (JsonElement audio : o.getAsJsonArray("cat_data")) {
                    JsonObject a = audio.getAsJsonObject();
                    a.addProperty("audio", root + "files/" + a.get("audio").getAsString());
                }
            }
        }
        return items;
    }

    private static Map<String, String> parseMultipart(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(type == null ? "" : type);
        if (!b.find()) {
            return form;
        }
        // ISO-8859-1 maps bytes 1:1, so values can be turned back into bytes and decoded as UTF-8.
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(b.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            Matcher name = NAME.matcher(part.substring(0, split));
            if (name.find()) {
                String value = part.substring(split + 4).replaceFirst("\r\n$", "");
                form.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private void handleFile(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path file = filesDir.resolve(name);
        if (name.isEmpty() || name.contains("/") || name.contains("..") || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/data.json");
        Path filesDir = Paths.get(args.length > 2 ? args[2] : "stubs/server/files");
        System.out.println(start(Integer.parseInt(args[0]), dataFile, filesDir).baseUrl());
    }
}
