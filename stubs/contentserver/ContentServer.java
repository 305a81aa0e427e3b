// The content server: a small replacement, written for this project, of the app's backend (whose
// host is not to be had). It serves the JSON the app's model/ classes parse, and the image files,
// from the data set shipped in stubs/contentserver/data.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves, on localhost, from data/content.json and the PNG files in data/upload:
 * <ul>
 * <li>GET /api/ads: {"data":{"success":1,"adsdetail":{...}}}</li>
 * <li>GET /api/settings: {"data":{"success":1,"settingdetail":{...}}}</li>
 * <li>GET /api/categories: {"data":{"success":1,"category":[...]}}</li>
 * <li>POST /api/images, form field category_id: {"data":{"success":1,"images":[...]}} holding
 * that category's images; no "images" when the category has none</li>
 * <li>POST /api/steps, form field image_id: {"data":{"success":1,"step":[...]}} holding that
 * image's steps in the data set's order; no "step" when it has none</li>
 * <li>GET /upload/&lt;file name&gt;: the PNG file</li>
 * </ul>
 * The data directory is stubs/contentserver/data under the working directory, or the system
 * property content.data. A system property content.&lt;key&gt; (for example
 * content.home_interstitial=0) replaces that key of adsdetail or settingdetail; it is read at each
 * request.
 */
public class ContentServer {

    private static final Gson GSON = new Gson();

    private final JsonObject content;
    private final Path uploadDir;

    private ContentServer(Path dataDir) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve("content.json"), StandardCharsets.UTF_8)) {
            content = GSON.fromJson(reader, JsonObject.class);
        }
        uploadDir = dataDir.resolve("upload");
    }

    /**
     * Loads the data set and starts serving on localhost at the port. Stop the returned server to
     * end it.
     */
    public static HttpServer start(int port) throws IOException {
        ContentServer contentServer = new ContentServer(Paths.get(System.getProperty("content.data", "stubs/contentserver/data")));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", contentServer::handle);
        server.start();
        return server;
    }

    /**
     * Starts the server on port 8089, or on the port given as the first argument, and runs until
     * the process is stopped.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("Content server on http://localhost:" + port + "/");
        Thread.currentThread().join();
    }

    /**
     * Routes a request by path and method: 404 for an unknown path or file, 405 for a known path
     * asked with the wrong method.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if (path.startsWith("/upload/")) {
            if (!method.equals("GET")) {
                send(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            sendFile(exchange, path.substring("/upload/".length()));
            return;
        }
        JsonObject data;
        switch (path) {
            case "/api/ads":
            case "/api/settings":
            case "/api/categories":
                if (!method.equals("GET")) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                data = path.equals("/api/ads") ? withOverrides("adsdetail")
                        : path.equals("/api/settings") ? withOverrides("settingdetail")
                        : listOf("category", content.getAsJsonArray("categories"));
                break;
            case "/api/images":
            case "/api/steps":
                if (!method.equals("POST")) {
                    send(exchange, 405, "text/plain", new byte[0]);
                    return;
                }
                Map<String, String> form = readForm(exchange);
                data = path.equals("/api/images")
                        ? listOf("images", select(content.getAsJsonArray("images"), "category_id", form.get("category_id")))
                        : listOf("step", select(content.getAsJsonArray("steps"), "image_id", form.get("image_id")));
                break;
            default:
                send(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        JsonObject body = new JsonObject();
        body.add("data", data);
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * {"success":1,"&lt;name&gt;":{...}} with a copy of the data set's object, each key replaced by the
     * system property content.&lt;key&gt; when that is set.
     */
    private JsonObject withOverrides(String name) {
        JsonObject detail = content.getAsJsonObject(name).deepCopy();
        for (String key : detail.keySet()) {
            String value = System.getProperty("content." + key);
            if (value != null) {
                detail.addProperty(key, value);
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("success", 1);
        data.add(name, detail);
        return data;
    }

    /**
     * {"success":1,"&lt;name&gt;":[...]}, leaving the list out when it is empty.
     */
    private static JsonObject listOf(String name, JsonArray items) {
        JsonObject data = new JsonObject();
        data.addProperty("success", 1);
        if (items.size() > 0) {
            data.add(name, items);
        }
        return data;
    }

    /**
     * The items whose key equals the value, in their order; none when the value is null.
     */
    private static JsonArray select(JsonArray items, String key, String value) {
        JsonArray selected = new JsonArray();
        for (JsonElement item : items) {
            if (value != null && value.equals(item.getAsJsonObject().get(key).getAsString())) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Parses an application/x-www-form-urlencoded request body.
     */
    private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    /**
     * Sends a file of the upload directory as image/png; 404 when the name is not a plain file
     * name there.
     */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        Path file = uploadDir.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.getParent().equals(uploadDir.normalize()) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
