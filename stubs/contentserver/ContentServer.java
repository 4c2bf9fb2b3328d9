// Stand-in for the app's content server (the catalogue API and its files), for the start and the tests.
package contentserver;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Test HTTP server for the catalogue calls getFramesByPackage and getnewdata (POST) and for GET files/...
 * from dataDir/files. dataDir/catalogue.json is re-read on every request.
 */
public final class ContentServer {

    /** The checked-in catalogue, relative to the project root (where tests run). */
    public static final File DEFAULT_DATA = new File("stubs/contentserver/data");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private final HttpServer server;

    private ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server on 127.0.0.1:port; port 0 picks a free port. */
    public static ContentServer start(File dataDir, int port) {
        try {
            return new ContentServer(dataDir, port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/", ending with a slash, as Retrofit wants it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        File file = new File(dataDir, path);
        if (path.endsWith("/getFramesByPackage") || path.endsWith("/getnewdata")) {
            String since = "";
            if (path.endsWith("/getnewdata")) {
                for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                    if (pair.startsWith("last_synced=")) since = URLDecoder.decode(pair.substring(12), UTF_8).trim();
                }
            }
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer(readCatalogue(), since)).getBytes(UTF_8));
        } else if (path.startsWith("/files/") && !path.contains("..") && file.isFile()) {
            String type = path.endsWith(".png") ? "image/png" : "application/octet-stream";
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    /** catalogue.json as written in the data folder. */
    static final class Catalogue {
        String frame_category, sticker_category;
        List<Category> frame_categories, sticker_categories;
    }

    static final class Category {
        String id, name, photo, dir, dir_name, display_order, is_delete, updated;
        List<Item> frames, stickers;

        List<Item> items() {
            return frames != null ? frames : stickers;
        }
    }

    static final class Item {
        String id, category_id, name, photo, display_order, is_delete, updated;
    }

    private Catalogue readCatalogue() throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dataDir, "catalogue.json").toPath())) {
            return GSON.fromJson(r, Catalogue.class);
        }
    }

    private JsonObject answer(Catalogue c, String since) {
        boolean full = since.isEmpty();
        JsonArray frames = categories(c.frame_categories, "frames", full, since);
        JsonArray stickers = categories(c.sticker_categories, "stickers", full, since);
        JsonObject detail = obj("last_synced", newest(c),
                "frame_category", c.frame_category, "sticker_category", c.sticker_category);
        detail.add("frame_categories", frames);
        detail.add("sticker_categories", stickers);
        JsonArray data = new JsonArray();
        data.add(detail);
        String message = full ? "All data" : frames.size() + stickers.size() == 0 ? "No new data" : "New data";
        JsonObject root = obj("status", "success", "message", message);
        root.add("data", data);
        return root;
    }

    /** Full: live categories with live items; else changed categories and those with changed items. */
    private JsonArray categories(List<Category> cats, String itemsKey, boolean full, String since) {
        JsonArray out = new JsonArray();
        for (Category cat : cats) {
            JsonArray items = new JsonArray();
            for (Item it : cat.items()) {
                if (full ? !"1".equals(it.is_delete) : it.updated.compareTo(since) > 0) {
                    items.add(obj("id", it.id, "category_id", it.category_id, "name", it.name, "photo", it.photo,
                            "display_order", it.display_order, "is_delete", it.is_delete));
                }
            }
            boolean include = full ? !"1".equals(cat.is_delete) : cat.updated.compareTo(since) > 0 || items.size() > 0;
            if (!include) continue;
            JsonObject o = obj("id", cat.id, "name", cat.name, "photo", cat.photo,
                    "photo_url", baseUrl() + "files/" + cat.dir + "/", "dir_name", cat.dir_name,
                    "display_order", cat.display_order, "is_delete", cat.is_delete);
            o.add(itemsKey, items);
            out.add(o);
        }
        return out;
    }

    /** The newest "updated" in the file, deleted things included. */
    private static String newest(Catalogue c) {
        List<Category> all = new ArrayList<>(c.frame_categories);
        all.addAll(c.sticker_categories);
        String max = "";
        for (Category cat : all) {
            if (cat.updated.compareTo(max) > 0) max = cat.updated;
            for (Item it : cat.items()) if (it.updated.compareTo(max) > 0) max = it.updated;
        }
        return max;
    }

    private static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }
}
