/*
 * Stand-in for the app's two servers, written for local runs and tests: the content API
 * (menu, web-view white list, topics, their images and pages) and the bookmark server (privacy
 * policy, login tokens, saving and restoring bookmarks), both on one port of localhost.
 * Content is served from stubs/server/data/www ("{base}" in .json/.html becomes this server's
 * address), accounts come from stubs/server/data/accounts.properties, saved bookmarks live in
 * memory. A plain socket server: the JDK's HttpServer rewrites header names ("Last-modified"),
 * and the app looks for "Last-Modified" exactly.
 * Run alone: java -cp <gson-2.3.1.jar> stubs/server/java/stubserver/StubServer.java [port [dataDir]]
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens on one localhost socket and gives each accepted connection its own daemon thread, which
 * parses one HTTP/1.1 request, routes it through handle and writes one response before closing.
 * Three POST paths make up the bookmark API: login issues a random token kept in tokens, and save
 * and restore look that token up to find the email that keys saved. Any GET or HEAD is served as a
 * file under the data directory's www folder. The static socket and data are set by start and read
 * by baseUrl, the handlers and file, so start must run before any request or baseUrl call.
 */
public final class StubServer {

    /**
     * Null before start and after stop; baseUrl dereferences it, so calling baseUrl then throws
     * NullPointerException.
     */
    private static ServerSocket socket;
    /**
     * Folder holding accounts.properties and www; each start replaces it.
     */
    private static File data;
    /**
     * Concurrent maps because each request runs on its own thread; nothing removes a token, and
     * stop clears neither map, so both last as long as the process.
     */
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();      // token -> email
    private static final Map<String, JsonArray> saved = new ConcurrentHashMap<>();    // email -> bookmarks

    public static void main(String[] args) throws IOException, InterruptedException {
        // A non-numeric port argument ends startup with NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port, args.length > 1 ? new File(args[1]) : defaultDataDir());
        System.out.println("stub server at " + baseUrl());
        Thread.currentThread().join();   // the server's threads are daemons: serve until killed
    }

    /** Starts on the given port (0 = any free one) and returns its address, e.g. http://localhost:18080. */
    public static String start(int port) throws IOException {
        return start(port, defaultDataDir());
    }

    /**
     * Stops any earlier server first, so calling start again replaces the old socket instead of
     * leaving it open; synchronized with stop so the two cannot interleave.
     */
    public static synchronized String start(int port, File dataDir) throws IOException {
        stop();
        data = dataDir;
        final ServerSocket listening = new ServerSocket();
        // Lets a restart bind a port that the previous run's closed connections still hold in
        // TIME_WAIT.
        listening.setReuseAddress(true);
        // With port 0 the OS picks a free port, which baseUrl then reports through getLocalPort.
        listening.bind(new InetSocketAddress("localhost", port));
        socket = listening;
        // The loop watches the captured listening socket rather than the field, so an old acceptor
        // stops when its own socket closes even after a newer start has replaced the field.
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    // One thread per connection with no limit; daemon threads do not keep the JVM
                    // alive.
                    Thread worker = new Thread(() -> serve(client), "stub-server-request");
                    worker.setDaemon(true);
                    worker.start();
                } catch (IOException closed) {
                    // stop() closed the socket
                }
            }
        }, "stub-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return baseUrl();
    }

    /**
     * Closing the socket makes the blocked accept throw, which ends the acceptor's loop;
     * connections already being served finish on their own threads.
     */
    public static synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    public static String baseUrl() {
        return "http://localhost:" + socket.getLocalPort();
    }

    /** stubs/server/data, found from the working directory (the project root or below it). */
    static File defaultDataDir() {
        // Walks up toward the filesystem root; for example, from project/app it tries
        // project/app/stubs/server/data, then project/stubs/server/data.
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/server/data");
            if (candidate.isDirectory()) {
                return candidate;
            }
        }
        throw new IllegalStateException("stubs/server/data not found from " + new File("").getAbsolutePath());
    }

    /** One request per connection: read it, answer it, close. */
    private static void serve(Socket client) {
        // All three resources close after one exchange, which matches the Connection: close header
        // sent below.
        try (Socket c = client; InputStream in = new BufferedInputStream(c.getInputStream());
             OutputStream out = c.getOutputStream()) {
            // A request line with fewer than two parts makes requestLine[1] throw below, and the
            // outer catch then drops the connection without a reply.
            String[] requestLine = line(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            // Headers end at the first empty line. Names are lower-cased so content-length and
            // host match whatever case the client used. A header line without a colon makes
            // substring throw, which drops the request.
            for (String h = line(in); !h.isEmpty(); h = line(in)) {
                int colon = h.indexOf(':');
                headers.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
            }
            // Must read from the same buffered stream that line used, because the buffer may
            // already hold body bytes. It reads up to Content-Length bytes (fewer if the stream
            // ends), and none when that header is absent.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            String method = requestLine[0];
            // getPath drops the query string and percent-decodes, so routing and file lookup see
            // only the decoded path.
            String path = URI.create(requestLine[1]).getPath();
            // The base passed to handle follows the Host header, so a client that reaches the
            // server under another name gets {base} links using that same name.
            String host = headers.get("host");
            Response r;
            try {
                r = handle(method, path, new String(body, StandardCharsets.UTF_8),
                        host != null ? "http://" + host : baseUrl());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            }
            System.out.println("stub server: " + method + " " + requestLine[1] + " -> " + r.status);
            // The reason phrase is OK only for 200; every other status is sent with Error.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + r.status + (r.status == 200 ? " OK" : " Error") + "\r\n");
            head.append("Content-Type: ").append(r.type).append("\r\n");
            head.append("Content-Length: ").append(r.body.length).append("\r\n");
            if (r.lastModified != null) {
                head.append("Last-Modified: ").append(r.lastModified).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            // HEAD gets the same headers, including the Content-Length the body would have had,
            // but no body.
            if (!"HEAD".equals(method)) {
                out.write(r.body);
            }
            out.flush();
        } catch (IOException | RuntimeException e) {
            System.out.println("stub server: bad request: " + e);
        }
    }

    /**
     * Reads byte by byte up to LF and drops every CR, even one in mid-line. Bytes are decoded as
     * ISO-8859-1, one char per byte. End of stream before LF throws, so a truncated header aborts
     * the request.
     */
    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) {
                throw new IOException("connection closed");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    /**
     * Routing needs an exact method and path. The three POST endpoints always answer 200 JSON,
     * even when login or the token fails, because the outcome travels in the code field. A POST to
     * any other path, or any other method, gets 405.
     */
    private static Response handle(String method, String path, String body, String base) throws IOException {
        if ("POST".equals(method) && path.equals("/api/auth/get_token.json")) {
            Map<String, String> form = form(body);
            return json(login(form.get("email"), form.get("password")));
        } else if ("POST".equals(method) && path.equals("/api/bookmark/saveall.json")) {
            return json(save(body));
        } else if ("POST".equals(method) && path.equals("/api/bookmark/all.json")) {
            return json(restore(form(body).get("token")));
        } else if ("GET".equals(method) || "HEAD".equals(method)) {
            return file(path, base);
        }
        return new Response(405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * Returns -1 when a field is missing, -2 for an unknown email or wrong password, and 1 with a
     * fresh UUID token on success. Because getProperty gives null for an unknown email, that case
     * also fails the equals check.
     */
    private static JsonObject login(String email, String password) throws IOException {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return result(-1, "Email and password are required.");
        }
        Properties accounts = new Properties();
        // The file is re-read on every attempt, so edits apply without a restart. A missing file
        // throws IOException, which closes the connection with no reply.
        try (InputStream in = new FileInputStream(new File(data, "accounts.properties"))) {
            accounts.load(in);
        }
        if (!password.equals(accounts.getProperty(email))) {
            return result(-2, "The email address or password is incorrect.");
        }
        String token = UUID.randomUUID().toString();
        // Each login adds another token, so one email can hold several valid tokens at once.
        tokens.put(token, email);
        JsonObject ok = result(1, "Login succeeded.");
        ok.addProperty("token", token);
        return ok;
    }

    /**
     * The body is raw JSON, not a form, for example {"token":"t","bookmarks":[]}. An unparsable
     * body gives -1, and JSON that is not an object is treated as an empty one, which then fails
     * the token check with -2. An unknown token gives -2, and missing or non-array bookmarks give
     * -1.
     */
    private static JsonObject save(String body) {
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(body);
        } catch (RuntimeException e) {
            return result(-1, "The request is not valid JSON.");
        }
        JsonObject request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
        JsonElement token = request.get("token");
        // A token that is an object, an array or JSON null counts as missing.
        String email = token == null || !token.isJsonPrimitive() ? null : tokens.get(token.getAsString());
        if (email == null) {
            return result(-2, "Invalid token. Please log in again.");
        }
        JsonElement bookmarks = request.get("bookmarks");
        if (bookmarks == null || !bookmarks.isJsonArray()) {
            return result(-1, "No bookmarks were sent.");
        }
        // The sent array replaces the account's earlier list rather than merging with it.
        saved.put(email, bookmarks.getAsJsonArray());
        return result(1, "Saved.");
    }

    /**
     * The token comes from a form field. An account that never saved still gets code 1, with an
     * empty bookmarks array.
     */
    private static JsonObject restore(String token) {
        String email = token == null ? null : tokens.get(token);
        if (email == null) {
            return result(-2, "Invalid token. Please log in again.");
        }
        JsonObject ok = result(1, "Restored.");
        ok.add("bookmarks", saved.getOrDefault(email, new JsonArray()));
        return ok;
    }

    /**
     * Every API reply has the shape {"code":n,"message":["text"]}, with the message wrapped in a
     * one-element array.
     */
    private static JsonObject result(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        JsonArray messages = new JsonArray();
        messages.add(new JsonPrimitive(message));
        o.add("message", messages);
        return o;
    }

    /** A file under data/www by its path; "/sign_up" also finds "sign_up.html". */
    private static Response file(String path, String base) throws IOException {
        // Canonical paths resolve .. and symlinks, so the prefix check below turns a path that
        // leaves www, such as /../accounts.properties, into a 404.
        File root = new File(data, "www").getCanonicalFile();
        File f = new File(root, path).getCanonicalFile();
        // The .html fallback applies only when the exact file is missing, so an existing file
        // named sign_up wins over sign_up.html.
        if (!f.isFile() && new File(f.getPath() + ".html").isFile()) {
            f = new File(f.getPath() + ".html");
        }
        if (!f.toPath().startsWith(root.toPath()) || !f.isFile()) {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
        }
        String name = f.getName();
        // Any extension other than these four is sent as application/octet-stream.
        String type = name.endsWith(".json") ? "application/json; charset=UTF-8"
                : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
        byte[] body = Files.readAllBytes(f.toPath());
        // Content-Length is later taken from these substituted bytes, so it stays correct when
        // {base} changes the body's size.
        if (name.endsWith(".json") || name.endsWith(".html")) {
            body = new String(body, StandardCharsets.UTF_8).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
        }
        // SimpleDateFormat keeps mutable state, so each call builds its own instead of sharing one
        // across request threads. The US locale gives English day and month names, and the GMT
        // zone matches the literal suffix.
        SimpleDateFormat rfc1123 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        rfc1123.setTimeZone(TimeZone.getTimeZone("GMT"));
        return new Response(200, type, body, rfc1123.format(new Date(f.lastModified())));
    }

    /**
     * Each pair is split at its first =, so a value may contain =. Pairs with no = or an empty
     * name are dropped, and a repeated name keeps its last value. URLDecoder turns + into a space,
     * and a malformed % escape throws, which leads to a 500.
     */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static Response json(JsonObject o) {
        return new Response(200, "application/json; charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * A null lastModified leaves the header out; only file responses set one.
     */
    private static final class Response {
        final int status;
        final String type;
        final byte[] body;
        final String lastModified;

        Response(int status, String type, byte[] body, String lastModified) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.lastModified = lastModified;
        }
    }
}
