// Stand-in for the app's content server (the catalogue API and its files), for tests only.
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A small HTTP server that answers the two catalogue calls the app makes and serves the art files.
 *
 * <p>Data folder layout (read again on every request, so a test may edit it between calls):
 * <pre>
 *   dataDir/catalogue.json          the catalogue (categories, frames, stickers, each with an "updated" time)
 *   dataDir/files/&lt;dir&gt;/&lt;file&gt;     served as GET &lt;baseUrl&gt;files/&lt;dir&gt;/&lt;file&gt;
 * </pre>
 *
 * <p>Calls (POST, form-urlencoded; any path prefix before the call name is accepted):
 * <ul>
 *   <li>{@code getFramesByPackage} (package_name, device_type): every live category and, inside it, every live item;</li>
 *   <li>{@code getnewdata} (package_name, last_synced, device_type): what changed after last_synced,
 *       deleted things included with is_delete "1"; an empty last_synced behaves like getFramesByPackage.</li>
 * </ul>
 * Both answer 200, {@code {"status":"success","message":...,"data":[{...}]}}, every value a string.
 */
public final class ContentServer {

    /** The checked-in catalogue, relative to the project root (where tests run). */
    public static final File DEFAULT_DATA = new File("stubs/contentserver/data");

    private static final String CALL_ALL = "getFramesByPackage";
    private static final String CALL_NEW = "getnewdata";
    private static final String FILES_PREFIX = "/files/";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final File dataDir;
    private HttpServer server;
    private ExecutorService executor;
    private volatile String baseUrl;

    public ContentServer(File dataDir) {
        if (dataDir == null) throw new IllegalArgumentException("dataDir is null");
        this.dataDir = dataDir;
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port (see {@link #baseUrl()}). */
    public static ContentServer start(File dataDir, int port) {
        return new ContentServer(dataDir).listen(port);
    }

    /** Binds this server to 127.0.0.1:port (0 = a free port) and starts it; returns this. */
    public synchronized ContentServer listen(int port) {
        if (server != null) throw new IllegalStateException("already started on " + baseUrl());
        try {
            InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
            HttpServer s = HttpServer.create(new InetSocketAddress(loopback, port), 0);
            s.createContext("/", this::handle);
            executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "content-server");
                t.setDaemon(true);
                return t;
            });
            s.setExecutor(executor);
            s.start();
            server = s;
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort() + "/";
            return this;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot start content server on port " + port, e);
        }
    }

    /** "http://127.0.0.1:&lt;port&gt;/", ending with a slash, as Retrofit wants it. */
    public String baseUrl() {
        String b = baseUrl;
        if (b == null) throw new IllegalStateException("content server not started");
        return b;
    }

    public File dataDir() {
        return dataDir;
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /** For running by hand: {@code java contentserver.ContentServer [dataDir] [port]}. */
    public static void main(String[] args) {
        File dir = args.length > 0 ? new File(args[0]) : DEFAULT_DATA;
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        ContentServer s = start(dir, port);
        System.out.println("content server for " + dir.getAbsolutePath() + " at " + s.baseUrl());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path == null) path = "/";
            String method = ex.getRequestMethod();
            if (path.endsWith("/" + CALL_ALL) || path.endsWith("/" + CALL_NEW)) {
                if (!"POST".equals(method) && !"GET".equals(method)) {
                    send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
                    return;
                }
                Map<String, String> fields = new HashMap<>();
                parseForm(ex.getRequestURI().getRawQuery(), fields);
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), fields);
                String since = path.endsWith("/" + CALL_NEW) ? fields.get("last_synced") : null;
                JsonObject answer;
                try {
                    answer = answer(readCatalogue(), since);
                } catch (IOException | JsonParseException | IllegalStateException e) {
                    JsonObject err = new JsonObject();
                    err.addProperty("status", "error");
                    err.addProperty("message", "bad catalogue in " + dataDir + ": " + e);
                    send(ex, 500, "application/json; charset=utf-8", bytes(GSON.toJson(err)));
                    return;
                }
                send(ex, 200, "application/json; charset=utf-8", bytes(GSON.toJson(answer)));
            } else if (path.startsWith(FILES_PREFIX)) {
                if (!"GET".equals(method) && !"HEAD".equals(method)) {
                    send(ex, 405, "text/plain; charset=utf-8", bytes("method not allowed"));
                    return;
                }
                serveFile(ex, path.substring(FILES_PREFIX.length()), "HEAD".equals(method));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", bytes("not found: " + path));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", bytes(String.valueOf(e)));
        } finally {
            ex.close();
        }
    }

    private void serveFile(HttpExchange ex, String rawRelative, boolean headOnly) throws IOException {
        String rel = URLDecoder.decode(rawRelative.replace("+", "%2B"), "UTF-8");
        if (rel.isEmpty() || rel.contains("..") || rel.contains("\\") || rel.startsWith("/") || rel.indexOf('\0') >= 0) {
            send(ex, 403, "text/plain; charset=utf-8", bytes("refused: " + rel));
            return;
        }
        File base = new File(dataDir, "files").getCanonicalFile();
        File f = new File(base, rel).getCanonicalFile();
        if (!f.toPath().startsWith(base.toPath())) {
            send(ex, 403, "text/plain; charset=utf-8", bytes("refused: " + rel));
            return;
        }
        if (!f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", bytes("no such file: " + rel));
            return;
        }
        byte[] body = Files.readAllBytes(f.toPath());
        String type = contentType(f.getName());
        if (headOnly) {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(200, -1);
            return;
        }
        send(ex, 200, type, body);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(java.util.Locale.ROOT);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".webp")) return "image/webp";
        if (n.endsWith(".json")) return "application/json; charset=utf-8";
        return "application/octet-stream";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    /** application/x-www-form-urlencoded, UTF-8; later values win. */
    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---------------------------------------------------------------- catalogue

    /** catalogue.json as written in the data folder. */
    static final class Catalogue {
        String frame_category;
        String sticker_category;
        List<Category> frame_categories;
        List<Category> sticker_categories;
    }

    static final class Category {
        String id, name, photo, dir, dir_name, display_order, is_delete, updated;
        List<Item> frames;
        List<Item> stickers;
    }

    static final class Item {
        String id, category_id, name, photo, display_order, is_delete, updated;
    }

    private Catalogue readCatalogue() throws IOException {
        File f = new File(dataDir, "catalogue.json");
        try (Reader r = new InputStreamReader(Files.newInputStream(f.toPath()), StandardCharsets.UTF_8)) {
            Catalogue c = GSON.fromJson(r, Catalogue.class);
            if (c == null) throw new JsonParseException("empty catalogue " + f);
            return c;
        }
    }

    /**
     * Builds the answer. {@code since} null or empty: every live category with its live items.
     * Otherwise: categories changed after {@code since} or holding an item changed after it,
     * each with only its changed items; deleted ones are kept, with is_delete "1".
     */
    private JsonObject answer(Catalogue c, String since) {
        boolean full = since == null || since.trim().isEmpty();
        String after = full ? "" : since.trim();
        String base = baseUrl();

        JsonObject detail = new JsonObject();
        detail.addProperty("last_synced", newest(c));
        detail.addProperty("frame_category", s(c.frame_category));
        detail.addProperty("sticker_category", s(c.sticker_category));
        detail.add("frame_categories", categories(c.frame_categories, "frames", full, after, base));
        detail.add("sticker_categories", categories(c.sticker_categories, "stickers", full, after, base));

        int count = detail.getAsJsonArray("frame_categories").size() + detail.getAsJsonArray("sticker_categories").size();
        JsonArray data = new JsonArray();
        data.add(detail);
        JsonObject root = new JsonObject();
        root.addProperty("status", "success");
        root.addProperty("message", full ? "All data" : (count == 0 ? "No new data" : "New data"));
        root.add("data", data);
        return root;
    }

    private static JsonArray categories(List<Category> cats, String itemsKey, boolean full, String after, String base) {
        JsonArray out = new JsonArray();
        if (cats == null) return out;
        for (Category cat : cats) {
            if (cat == null) continue;
            List<Item> items = "frames".equals(itemsKey) ? cat.frames : cat.stickers;
            List<Item> picked = new ArrayList<>();
            if (items != null) {
                for (Item it : items) {
                    if (it == null) continue;
                    if (full ? live(it.is_delete) : newer(it.updated, after)) picked.add(it);
                }
            }
            boolean include = full ? live(cat.is_delete) : (newer(cat.updated, after) || !picked.isEmpty());
            if (!include) continue;

            JsonObject o = new JsonObject();
            o.addProperty("id", s(cat.id));
            o.addProperty("name", s(cat.name));
            o.addProperty("photo", s(cat.photo));
            o.addProperty("photo_url", base + "files/" + (cat.dir == null || cat.dir.isEmpty() ? "" : cat.dir + "/"));
            o.addProperty("dir_name", s(cat.dir_name != null ? cat.dir_name : cat.dir));
            o.addProperty("display_order", s(cat.display_order));
            o.addProperty("is_delete", flag(cat.is_delete));
            JsonArray arr = new JsonArray();
            for (Item it : picked) {
                JsonObject i = new JsonObject();
                i.addProperty("id", s(it.id));
                i.addProperty("category_id", s(it.category_id != null ? it.category_id : cat.id));
                i.addProperty("name", s(it.name));
                i.addProperty("photo", s(it.photo));
                i.addProperty("display_order", s(it.display_order));
                i.addProperty("is_delete", flag(it.is_delete));
                arr.add(i);
            }
            o.add(itemsKey, arr);
            out.add(o);
        }
        return out;
    }

    /** The newest "updated" of everything in the file, deleted things included. */
    private static String newest(Catalogue c) {
        String max = "";
        for (List<Category> cats : List.of(nn(c.frame_categories), nn(c.sticker_categories))) {
            for (Category cat : cats) {
                if (cat == null) continue;
                max = later(max, cat.updated);
                for (List<Item> items : List.of(nn(cat.frames), nn(cat.stickers))) {
                    for (Item it : items) if (it != null) max = later(max, it.updated);
                }
            }
        }
        return max;
    }

    private static <T> List<T> nn(List<T> l) {
        return l == null ? List.of() : l;
    }

    private static String later(String a, String b) {
        return b != null && b.compareTo(a) > 0 ? b : a;
    }

    private static boolean newer(String updated, String after) {
        return updated != null && updated.compareTo(after) > 0;
    }

    private static boolean live(String isDelete) {
        return !"1".equals(flag(isDelete));
    }

    private static String flag(String isDelete) {
        return isDelete == null || isDelete.trim().isEmpty() ? "0" : isDelete.trim();
    }

    private static String s(String v) {
        return v == null ? "" : v;
    }
}
