// Stand-in for the servers the app names: the live score feed hosts (urlHolder.BASE_URL,
// External_link, the fragments) and the Firebase Realtime Databases (*.firebaseio.com, read and
// written over their REST interface). One loopback port, used as the JVM's HTTP proxy
// (http.proxyHost/Port, https.proxyHost/Port): a plain request arrives with its absolute URL
// ("GET http://host/path"); an https URL arrives as "CONNECT host:443", answered 200, after which
// this server terminates TLS itself with its keystore and reads the inner request.
// Data: one JSON tree per host, loaded from <data dir>/<host>.json (no file = empty tree).
// GET answers the subtree at the path (a last segment's ".json" dropped, empty segments and the
// query ignored), 404 where there is none; PUT stores the JSON body there and answers it back;
// anything else is 404. JDK only.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class FeedServer {
    private final ServerSocket socket;
    private final SSLContext tls; // null without a keystore: CONNECT is refused
    private final Thread acceptor = daemon("feed-server", this::acceptLoop);
    /** host -> root of its tree (null = empty); guarded by this. */
    private final Map<String, Object> trees = new HashMap<>();

    private FeedServer(ServerSocket socket, SSLContext tls) {
        this.socket = socket;
        this.tls = tls;
    }

    /** Starts serving on 127.0.0.1:{@code port} (0 = a free port) on daemon threads. */
    public static FeedServer start(int port, Path dataDir, String keystorePath, String password) throws IOException {
        if (!Files.isDirectory(dataDir)) throw new IOException("FeedServer: no data dir " + dataDir.toAbsolutePath());
        SSLContext tls = keystorePath == null ? null : tlsContext(keystorePath, password);
        FeedServer server = new FeedServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()), tls);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dataDir, "*.json")) {
            for (Path file : files) {
                String name = file.getFileName().toString();
                String host = name.substring(0, name.length() - ".json".length()).toLowerCase(Locale.ROOT);
                try {
                    server.trees.put(host, Json.parse(new String(Files.readAllBytes(file), StandardCharsets.UTF_8)));
                } catch (IllegalArgumentException e) {
                    server.stop();
                    throw new IOException("FeedServer: " + file + ": " + e.getMessage(), e);
                }
            }
        }
        server.acceptor.start();
        return server;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** Closes the port; when this returns, no new connection is served. */
    public void stop() {
        try {
            socket.close();
            acceptor.join(5_000);
        } catch (IOException ignored) {
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The stored node at {@code path} of {@code host}'s tree ("FCM", "/Feedback_activity/.json"), null if none. */
    public synchronized Object get(String host, String path) {
        return walk(trees.get(host.toLowerCase(Locale.ROOT)), segments(path));
    }

    /** Usage: FeedServer port dataDir keystore.p12 password; serves until killed. */
    public static void main(String[] args) throws Exception {
        if (args.length != 4) {
            System.err.println("usage: java stubs.FeedServer <port> <data dir> <keystore.p12> <password>");
            System.exit(2);
        }
        FeedServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]), args[2], args[3]);
        System.out.println("FeedServer: proxy on 127.0.0.1:" + server.port() + ", data from " + args[1]);
        Thread.currentThread().join();
    }

    // ---- connections ----

    private void acceptLoop() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                if (socket.isClosed()) { // accepted while stop() was closing the port
                    s.close();
                    return;
                }
                daemon("feed-server-conn", () -> handle(s)).start();
            } catch (IOException e) {
                return; // closed by stop()
            }
        }
    }

    private void handle(Socket raw) {
        try (Socket s = raw) {
            s.setSoTimeout(30_000);
            InputStream in = s.getInputStream();
            Request req = Request.read(in);
            if (req == null) return;
            if (!"CONNECT".equals(req.method)) {
                serve(req, null, s.getOutputStream());
                return;
            }
            if (tls == null) {
                respond(s.getOutputStream(), 502, error("no keystore: https is not served"));
                return;
            }
            String tunnelHost = req.target.contains(":") ? req.target.substring(0, req.target.lastIndexOf(':')) : req.target;
            OutputStream plainOut = s.getOutputStream();
            plainOut.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            plainOut.flush();
            try (SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false)) {
                ssl.setUseClientMode(false);
                Request inner = Request.read(ssl.getInputStream());
                if (inner != null) serve(inner, tunnelHost, ssl.getOutputStream());
            }
        } catch (IOException e) {
            System.err.println("FeedServer: " + e);
        }
    }

    private void serve(Request req, String tunnelHost, OutputStream out) throws IOException {
        String target = req.target;
        String host = tunnelHost;
        int scheme = target.indexOf("://");
        if (scheme >= 0) { // absolute URL (proxy request)
            int pathStart = indexOfAny(target, "/?#", scheme + 3);
            host = target.substring(scheme + 3, pathStart);
            target = target.substring(pathStart);
        }
        if (host == null) host = req.headers.getOrDefault("host", "");
        host = host.substring(host.indexOf('@') + 1);
        if (host.contains(":")) host = host.substring(0, host.indexOf(':'));
        host = host.toLowerCase(Locale.ROOT);
        // The Firebase Realtime Database REST API honours query parameters such as orderBy,
        // limitToFirst and shallow. Here the query is cut off and the whole subtree is answered.
        List<String> path = segments(target);

        if ("GET".equals(req.method)) {
            Object node;
            synchronized (this) {
                node = walk(trees.get(host), path);
                if (node != null) node = Json.write(node);
            }
            // A path with no data answers 404 with an error object here, whereas the Firebase REST
            // API answers 200 with the body null.
            if (node == null) respond(out, 404, error("no node at /" + String.join("/", path) + " on " + host));
            else respond(out, 200, (String) node);
        } else if ("PUT".equals(req.method)) {
            Object value;
            try {
                value = Json.parse(new String(req.body, StandardCharsets.UTF_8));
            } catch (IllegalArgumentException e) {
                respond(out, 400, error(e.getMessage()));
                return;
            }
            synchronized (this) {
                put(host, path, value);
            }
            respond(out, 200, Json.write(value));
        } else {
            // Only GET and PUT are served; the Firebase REST API also accepts POST, PATCH and
            // DELETE, which get 404 here.
            respond(out, 404, error(req.method + " is not served"));
        }
    }

    private static void respond(OutputStream out, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        String reason = code == 200 ? "OK" : code == 400 ? "Bad Request" : code == 404 ? "Not Found" : "Bad Gateway";
        String head = "HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static String error(String message) {
        return "{\"error\":" + Json.write(message) + "}";
    }

    // ---- the trees ----

    /** The path's segments: query and fragment cut, a last ".json" suffix dropped, empty segments skipped, %XX decoded. */
    private static List<String> segments(String path) {
        int end = indexOfAny(path, "?#", 0);
        String p = path.substring(0, end);
        if (p.endsWith(".json")) p = p.substring(0, p.length() - ".json".length());
        List<String> out = new ArrayList<>();
        for (String seg : p.split("/")) {
            if (!seg.isEmpty()) out.add(percentDecode(seg));
        }
        return out;
    }

    private static Object walk(Object node, List<String> path) {
        for (String seg : path) {
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(seg);
            } else if (node instanceof List && seg.matches("0|[1-9][0-9]{0,8}")) {
                List<?> list = (List<?>) node;
                int i = Integer.parseInt(seg);
                node = i < list.size() ? list.get(i) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    /** Stores value at path, making intermediate objects; null removes the node (as Firebase does). */
    private void put(String host, List<String> path, Object value) {
        if (path.isEmpty()) {
            trees.put(host, value);
            return;
        }
        Map<String, Object> node = asMap(trees.get(host));
        trees.put(host, node);
        for (String seg : path.subList(0, path.size() - 1)) {
            Map<String, Object> next = asMap(node.get(seg));
            node.put(seg, next);
            node = next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) node.remove(last);
        else node.put(last, value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> asMap(Object node) {
        if (node instanceof Map) return (Map<String, Object>) node;
        Map<String, Object> map = new LinkedHashMap<>();
        if (node instanceof List) { // an array becomes an object keyed "0", "1", ...
            List<?> list = (List<?>) node;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) map.put(String.valueOf(i), list.get(i));
            }
        }
        return map;
    }

    // ---- small helpers ----

    private static int indexOfAny(String s, String chars, int from) {
        for (int i = from; i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) return i;
        }
        return s.length();
    }

    private static String percentDecode(String s) {
        if (s.indexOf('%') < 0) return s;
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int k = 0; k < bytes.length; k++) {
            if (bytes[k] == '%' && k + 2 < bytes.length
                    && Character.digit(bytes[k + 1], 16) >= 0 && Character.digit(bytes[k + 2], 16) >= 0) {
                out.write(Character.digit(bytes[k + 1], 16) * 16 + Character.digit(bytes[k + 2], 16));
                k += 2;
            } else {
                out.write(bytes[k]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static SSLContext tlsContext(String keystorePath, String password) throws IOException {
        try (InputStream in = new FileInputStream(keystorePath)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, password.toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, password.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            return tls;
        } catch (GeneralSecurityException e) {
            throw new IOException("FeedServer: keystore " + keystorePath + ": " + e, e);
        }
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    /** A request: its line, headers (names lower-cased) and body (Content-Length or chunked). */
    private static final class Request {
        String method;
        String target;
        final Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];

        /** Reads one request; null if the connection closed before sending anything. */
        static Request read(InputStream in) throws IOException {
            String head = readHead(in);
            if (head == null) return null;
            String[] lines = head.split("\r\n");
            String[] first = lines[0].split(" ");
            if (first.length < 2) throw new IOException("bad request line: " + lines[0]);
            Request req = new Request();
            req.method = first[0];
            req.target = first[1];
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) req.headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
            if (req.headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
                req.body = readChunked(in);
            } else if (req.headers.containsKey("content-length")) {
                req.body = readExactly(in, Integer.parseInt(req.headers.get("content-length")));
            }
            return req;
        }

        /** Byte by byte up to the blank line, so nothing after the head (e.g. a TLS hello) is consumed. */
        private static String readHead(InputStream in) throws IOException {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            int last4 = 0;
            for (int c; (c = in.read()) != -1; ) {
                buf.write(c);
                last4 = (last4 << 8) | c;
                if (last4 == 0x0d0a0d0a) return buf.toString(StandardCharsets.ISO_8859_1);
                if (buf.size() > 65536) throw new IOException("request head too long");
            }
            if (buf.size() == 0) return null;
            throw new EOFException("connection closed inside the request head");
        }

        private static byte[] readChunked(InputStream in) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String sizeLine = readLine(in);
                int size = Integer.parseInt(sizeLine.split(";")[0].trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) { } // trailers
                    return body.toByteArray();
                }
                body.write(readExactly(in, size));
                readLine(in);
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) != '\n'; ) {
                if (c == -1) throw new EOFException("connection closed inside a chunked body");
                if (c != '\r') line.write(c);
            }
            return line.toString(StandardCharsets.ISO_8859_1);
        }

        private static byte[] readExactly(InputStream in, int n) throws IOException {
            byte[] b = in.readNBytes(n);
            if (b.length != n) throw new EOFException("body shorter than its length " + n);
            return b;
        }
    }

    /** A small JSON parser and writer: objects are LinkedHashMaps, arrays ArrayLists, numbers BigDecimals. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        /** Parses a JSON text; IllegalArgumentException says where it is wrong. */
        static Object parse(String text) {
            Json p = new Json(text);
            Object v = p.value();
            p.skipSpace();
            if (p.i != text.length()) throw p.fail("text after the value");
            return v;
        }

        private Object value() {
            skipSpace();
            if (i >= s.length()) throw fail("unexpected end");
            char c = s.charAt(i);
            if (c == '{') return object();
            if (c == '[') return array();
            if (c == '"') return string();
            if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
            if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
            if (s.startsWith("null", i)) { i += 4; return null; }
            int start = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            try {
                return new BigDecimal(s.substring(start, i));
            } catch (NumberFormatException e) {
                i = start;
                throw fail("unexpected character '" + c + "'");
            }
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            i++; // {
            skipSpace();
            if (peek() == '}') { i++; return map; }
            while (true) {
                skipSpace();
                if (peek() != '"') throw fail("expected a key");
                String key = string();
                skipSpace();
                expect(':');
                map.put(key, value());
                skipSpace();
                if (peek() == ',') { i++; continue; }
                expect('}');
                return map;
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++; // [
            skipSpace();
            if (peek() == ']') { i++; return list; }
            while (true) {
                list.add(value());
                skipSpace();
                if (peek() == ',') { i++; continue; }
                expect(']');
                return list;
            }
        }

        private String string() {
            StringBuilder out = new StringBuilder();
            i++; // opening quote
            while (true) {
                if (i >= s.length()) throw fail("unterminated string");
                char c = s.charAt(i++);
                if (c == '"') return out.toString();
                if (c != '\\') { out.append(c); continue; }
                if (i >= s.length()) throw fail("unterminated string");
                char e = s.charAt(i++);
                switch (e) {
                    case 'b': out.append('\b'); break;
                    case 'f': out.append('\f'); break;
                    case 'n': out.append('\n'); break;
                    case 'r': out.append('\r'); break;
                    case 't': out.append('\t'); break;
                    case 'u':
                        if (i + 4 > s.length()) throw fail("bad \\u escape");
                        out.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: out.append(e); // " \ /
                }
            }
        }

        private char peek() {
            return i < s.length() ? s.charAt(i) : '\0';
        }

        private void expect(char c) {
            if (peek() != c) throw fail("expected '" + c + "'");
            i++;
        }

        private void skipSpace() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private IllegalArgumentException fail(String what) {
            return new IllegalArgumentException("bad JSON at offset " + i + ": " + what);
        }

        static String write(Object v) {
            StringBuilder out = new StringBuilder();
            write(v, out);
            return out.toString();
        }

        private static void write(Object v, StringBuilder out) {
            if (v == null || v instanceof Boolean || v instanceof Number) {
                out.append(v);
            } else if (v instanceof Map) {
                out.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    out.append(sep);
                    write(String.valueOf(e.getKey()), out);
                    out.append(':');
                    write(e.getValue(), out);
                    sep = ",";
                }
                out.append('}');
            } else if (v instanceof List) {
                out.append('[');
                String sep = "";
                for (Object item : (List<?>) v) {
                    out.append(sep);
                    write(item, out);
                    sep = ",";
                }
                out.append(']');
            } else {
                String str = v.toString();
                out.append('"');
                for (int k = 0; k < str.length(); k++) {
                    char c = str.charAt(k);
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c == '\n') out.append("\\n");
                    else if (c == '\r') out.append("\\r");
                    else if (c == '\t') out.append("\\t");
                    else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            }
        }
    }
}
