// Stand-in for the IM server the app talks to (the real one can't be had): the JDK's HTTP server and Gson,
// in-memory state seeded from seed.json. POST <path> with a JSON body, as the user named by the X-User
// header; the answer is {"code":…,"msg":…,"data":…}. Files are stored by POST /upload and served by GET
// /files/<name> (those of files/ beside the seed too), honouring Range, on this port and on the file port (fileUrl(); its headers keep their case). Run: mvn -q test-compile exec:java -Dexec.classpathScope=test
//   -Dexec.mainClass=imserver.ImServer -Dexec.arguments=8080
package imserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class ImServer {
    public static final int OK = 200;
    public static final int NOT_FOUND = 40004;
    public static final int NO_PERMISSION = 40003;
    public static final int BAD_REQUEST = 40000;

    public final JsonObject db;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Gson gson = new Gson();
    private HttpServer http;
    private ServerSocket fileSocket;
    /** The Range header of each GET on the file port (null: none), in order. */
    public final List<String> fileRanges = new CopyOnWriteArrayList<>();

    /** One endpoint: the call's body and user in, the answer's data out (or an ApiError). */
    public interface Route {
        Object handle(Call call);
    }

    /** A refusal, answered with its code and message. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: who sends it and its body. */
    public static final class Call {
        public final String user;
        public final JsonObject body;

        Call(String user, JsonObject body) {
            this.user = user;
            this.body = body;
        }

        public String str(String name) {
            JsonElement e = body.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public String need(String name) {
            String value = str(name);
            if (value == null || value.isEmpty()) {
                throw new ApiError(BAD_REQUEST, name + " is missing");
            }
            return value;
        }

        public int num(String name, int fallback) {
            String value = str(name);
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
        }
    }

    public ImServer(Path seed) throws IOException {
        db = JsonParser.parseString(Files.readString(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        try (var seeded = Files.list(seed.resolveSibling("files"))) { // the seed's files (sticker images) beside it
            for (Path f : (Iterable<Path>) seeded::iterator) {
                files.put(f.getFileName().toString(), Files.readAllBytes(f));
            }
        }
        UserRoutes.register(this);
        GroupRoutes.register(this);
        MessageRoutes.register(this);
        GroupSendRoutes.register(this);
        TeamRoutes.register(this);
        NoticeRoutes.register(this);
        ContactRoutes.register(this);
        SettingsScreenRoutes.register(this);
        ChatRoutes.register(this);
        GroupSettingRoutes.register(this);
        ForwardRoutes.register(this);
        ChatExtrasRoutes.register(this);
        MediaRoutes.register(this);
        ConversationRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public Route routeOf(String path) {
        return routes.get(path);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        fileSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptFiles, "files");
        acceptor.setDaemon(true);
        acceptor.start();
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        try {
            fileSocket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
    }

    /**
     * The base URL of the file port: GET /files/<name> as on the main port, written by hand because the JDK's
     * HTTP server sends "Content-length"/"Content-range", and Aria looks these up by their exact case in the
     * header map, which the JVM's HttpURLConnection keeps case-sensitive (Android's does not).
     */
    public String fileUrl() {
        return "http://localhost:" + fileSocket.getLocalPort();
    }

    // ---- state helpers shared by the routes

    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** The object in list whose field key equals value, or null. */
    public JsonObject find(String list, String key, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject need(String list, String key, String value) {
        JsonObject o = value == null ? null : find(list, key, value);
        if (o == null) {
            throw new ApiError(NOT_FOUND, "No such " + list + ": " + value);
        }
        return o;
    }

    // ---- plumbing

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
            download(ex, path.substring("/files/".length()));
            return;
        }
        byte[] in = ex.getRequestBody().readAllBytes();
        String user = ex.getRequestHeaders().getFirst("X-User");
        JsonObject answer = new JsonObject();
        try {
            Object data;
            synchronized (db) {
                JsonObject caller = user == null ? null : find("users", "userUid", user);
                if (caller != null) { // presence: a user is online while their client calls (ChatExtrasRoutes /user/online)
                    caller.addProperty("lastSeen", System.currentTimeMillis());
                }
                if ("/upload".equals(path)) {
                    String name = System.nanoTime() + "-" + ex.getRequestURI().getQuery();
                    files.put(name, in);
                    data = "/files/" + name;
                } else {
                    Route route = routes.get(path);
                    if (route == null) {
                        throw new ApiError(NOT_FOUND, "No endpoint " + path);
                    }
                    String text = new String(in, StandardCharsets.UTF_8);
                    JsonObject body = text.isBlank() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                    data = route.handle(new Call(user, body));
                }
            }
            answer.addProperty("code", OK);
            answer.addProperty("msg", "ok");
            answer.add("data", gson.toJsonTree(data));
        } catch (ApiError e) {
            answer.addProperty("code", e.code);
            answer.addProperty("msg", e.getMessage());
        }
        send(ex, 200, answer.toString().getBytes(StandardCharsets.UTF_8), "application/json", null);
    }

    private void download(HttpExchange ex, String name) throws IOException {
        byte[] bytes;
        synchronized (db) {
            bytes = files.get(name);
        }
        if (bytes == null) {
            send(ex, 404, new byte[0], "text/plain", null);
            return;
        }
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            int[] span = span(range, bytes.length);
            byte[] slice = java.util.Arrays.copyOfRange(bytes, span[0], span[1] + 1);
            send(ex, 206, slice, "application/octet-stream", "bytes " + span[0] + "-" + span[1] + "/" + bytes.length);
        } else {
            send(ex, 200, bytes, "application/octet-stream", null);
        }
    }

    /** First and last byte of a "bytes=from-[to]" range. */
    private static int[] span(String range, int length) {
        String[] part = range.substring(6).split("-", -1);
        int to = part[1].isEmpty() ? length - 1 : Math.min(Integer.parseInt(part[1]), length - 1);
        return new int[] {Integer.parseInt(part[0]), to};
    }

    private void acceptFiles() {
        while (!fileSocket.isClosed()) {
            try {
                Socket client = fileSocket.accept();
                http.getExecutor().execute(() -> serveFile(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One GET of /files/<name> on the file port (HTTP/1.1, one request per connection). */
    private void serveFile(Socket client) {
        try (client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
            String name = in.readLine().split(" ")[1].substring("/files/".length());
            String range = null;
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            fileRanges.add(range);
            byte[] bytes;
            synchronized (db) {
                bytes = files.getOrDefault(name, new byte[0]);
            }
            int[] span = range != null && range.startsWith("bytes=") ? span(range, bytes.length) : new int[] {0, bytes.length - 1};
            String head = bytes.length == 0 ? "404 Not Found" : range != null ? "206 Partial Content" : "200 OK";
            StringBuilder out = new StringBuilder("HTTP/1.1 " + head + "\r\nAccept-Ranges: bytes\r\nConnection: close\r\n");
            out.append("Content-Type: application/octet-stream\r\nContent-Length: ").append(span[1] - span[0] + 1).append("\r\n");
            if (range != null) {
                out.append("Content-Range: bytes ").append(span[0]).append('-').append(span[1]).append('/').append(bytes.length).append("\r\n");
            }
            OutputStream os = client.getOutputStream();
            os.write(out.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            os.write(bytes, span[0], span[1] - span[0] + 1);
            os.flush();
        } catch (IOException | RuntimeException e) {
            // the client went away (a paused download)
        }
    }

    private static void send(HttpExchange ex, int status, byte[] out, String type, String contentRange) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        if (contentRange != null) {
            ex.getResponseHeaders().add("Content-Range", contentRange);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/server/seed.json");
        new ImServer(seed).start(port);
        System.out.println("IM server stand-in on http://localhost:" + port);
    }
}
