// Stand-in helper shared by the Firebase client stand-ins (com.google.firebase.database.* and
// com.firebase.client.*). It is not a Firebase class: it does what both clients need, with the
// Realtime Database's REST interface in place of Firebase's websocket protocol:
// - a read is GET <node url>.json on a background thread, handed to the caller on the main looper
//   (404 = absent node = null value), a write is PUT <node url>.json;
// - the snapshot logic: Firebase's value types, child paths, child order, POJO mapping (Gson).
package stubs.firebase;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FirebaseRest {
    /** What a read hands back on the main looper: the node's value (null when absent) or what failed. */
    public interface Result {
        void value(Object value);

        void failed(String message);
    }

    private static final String TAG = "FirebaseStandIn";
    private static final int TIMEOUT_MS = 15_000;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-stand-in");
        t.setDaemon(true);
        return t;
    });

    /** A read not yet delivered; removing it (removeEventListener) means it is never delivered. */
    private static final class Pending {
        final String node;
        final Object listener;

        Pending(String node, Object listener) {
            this.node = node;
            this.listener = listener;
        }
    }

    private static final Set<Pending> PENDING = ConcurrentHashMap.newKeySet();

    private FirebaseRest() {
    }

    // ---- locations ----

    /** The URL of node {@code path} under {@code base}, without outer slashes; the root is "https://host/". */
    public static String nodeUrl(String base, String path) {
        String url = trimSlashes(base, false);
        String p = path == null ? "" : trimSlashes(path, true);
        if (!p.isEmpty()) url = url + "/" + p;
        int hostEnd = url.indexOf('/', url.indexOf("://") + 3);
        return hostEnd < 0 ? url + "/" : url;
    }

    /** The key of a node (its last path segment), null for the root. */
    public static String keyOf(String nodeUrl) {
        int hostEnd = nodeUrl.indexOf('/', nodeUrl.indexOf("://") + 3);
        String path = trimSlashes(nodeUrl.substring(hostEnd + 1), true);
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The key a child path names: its last segment ("a/b" -> "b"). */
    public static String lastSegment(String path) {
        String p = trimSlashes(path, true);
        return p.substring(p.lastIndexOf('/') + 1);
    }

    /** A new child key made on the client: 8 characters of time (so keys sort by time), 12 random ones. */
    public static String pushKey() {
        char[] key = new char[20];
        long now = System.currentTimeMillis();
        for (int i = 7; i >= 0; i--) {
            key[i] = PUSH_CHARS.charAt((int) (now % 64));
            now /= 64;
        }
        // Each key gets fresh random characters, so two keys made in the same millisecond sort in
        // no set order. Firebase's own push keys increment the previous key's random part in that
        // case, so they keep creation order.
        for (int i = 8; i < 20; i++) key[i] = PUSH_CHARS.charAt(RANDOM.nextInt(64));
        return new String(key);
    }

    // ---- reads and writes ----

    /** Reads the node once on a background thread; {@code result} gets it on the main looper unless removed first. */
    public static void read(String node, Object listener, Result result) {
        Pending pending = new Pending(node, listener);
        PENDING.add(pending);
        IO.execute(() -> {
            Object value = null;
            String error = null;
            try {
                value = get(node);
            } catch (IOException e) {
                error = e.getMessage();
            }
            Object v = value;
            String err = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (!PENDING.remove(pending)) return; // removed before delivery
                if (err == null) result.value(v);
                else result.failed(err);
            });
        });
    }

    /** Drops the listener's reads of this node that have not been delivered yet. */
    public static void remove(String node, Object listener) {
        PENDING.removeIf(p -> p.listener == listener && p.node.equals(node));
    }

    /** Writes {@code value} (String, Number, Boolean, Map, List or POJO) at the node, on a background thread. */
    public static void write(String node, Object value) {
        String json = GSON.toJson(value);
        // The value is not applied locally first, and a failure is only logged, so a read started
        // right after this may still see the old value. Firebase's clients apply a write locally
        // at once and report a failure to the write's completion listener.
        IO.execute(() -> {
            String url = jsonUrl(node);
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                try {
                    c.setConnectTimeout(TIMEOUT_MS);
                    c.setReadTimeout(TIMEOUT_MS);
                    c.setRequestMethod("PUT");
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = c.getResponseCode();
                    if (code != 200) Log.w(TAG, "PUT " + url + " answered HTTP " + code);
                } finally {
                    c.disconnect();
                }
            } catch (IOException e) {
                Log.w(TAG, "PUT " + url + " failed: " + e);
            }
        });
    }

    private static Object get(String node) throws IOException {
        String url = jsonUrl(node);
        int code;
        String body;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try {
                c.setConnectTimeout(TIMEOUT_MS);
                c.setReadTimeout(TIMEOUT_MS);
                code = c.getResponseCode();
                body = code == 200 ? new String(readAll(c.getInputStream()), StandardCharsets.UTF_8) : null;
            } finally {
                c.disconnect();
            }
        } catch (IOException e) {
            throw new IOException("GET " + url + " failed: " + e, e);
        }
        if (code == 404) return null; // absent node
        if (code != 200) throw new IOException("GET " + url + " answered HTTP " + code);
        try {
            return parse(body);
        } catch (JSONException e) {
            throw new IOException("GET " + url + " answered bad JSON: " + e.getMessage(), e);
        }
    }

    /** The REST address of a node: its URL + ".json", with characters a URL can't carry percent-encoded. */
    private static String jsonUrl(String node) {
        StringBuilder url = new StringBuilder();
        for (byte b : (node + ".json").getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= ' ' || c >= 127 || "\"<>\\^`{|}".indexOf(c) >= 0) url.append(String.format("%%%02X", c));
            else url.append((char) c);
        }
        return url.toString();
    }

    // ---- values ----

    /** Parses JSON into Firebase's value types: String, Long, Double, Boolean, Map (keys in Firebase order), List or null. */
    public static Object parse(String json) throws JSONException {
        return convert(new JSONTokener(json).nextValue());
    }

    private static Object convert(Object o) throws JSONException {
        if (o == null || o == JSONObject.NULL) return null;
        if (o instanceof JSONObject) {
            JSONObject obj = (JSONObject) o;
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) keys.add(it.next());
            keys.sort(FirebaseRest::compareKeys);
            Map<String, Object> map = new LinkedHashMap<>();
            for (String k : keys) {
                Object v = convert(obj.get(k));
                if (v != null) map.put(k, v); // Firebase keeps no null children
            }
            return map.isEmpty() ? null : map;
        }
        if (o instanceof JSONArray) {
            JSONArray arr = (JSONArray) o;
            List<Object> list = new ArrayList<>();
            boolean any = false;
            for (int i = 0; i < arr.length(); i++) {
                Object v = convert(arr.get(i));
                any |= v != null;
                list.add(v);
            }
            return any ? list : null;
        }
        if (o instanceof Integer || o instanceof Long) return ((Number) o).longValue();
        if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            boolean integral = d == Math.rint(d) && Math.abs(d) < 9.2e18;
            return integral ? (Object) (long) d : (Object) d;
        }
        return o; // String or Boolean
    }

    /** The value at a child path ("a" or "a/b") of {@code value}, null where there is none. */
    public static Object child(Object value, String path) {
        Object node = value;
        for (String seg : path.split("/")) {
            if (seg.isEmpty()) continue;
            if (node instanceof Map) {
                node = ((Map<?, ?>) node).get(seg);
            } else if (node instanceof List) {
                Integer i = intKey(seg);
                List<?> list = (List<?>) node;
                node = i != null && i >= 0 && i < list.size() ? list.get(i) : null;
            } else {
                return null;
            }
        }
        return node;
    }

    /** The children of {@code value} as (key, value), in key order, or ordered by child {@code orderBy} when given. */
    public static List<Map.Entry<String, Object>> children(Object value, String orderBy) {
        List<Map.Entry<String, Object>> out = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getValue() != null) out.add(new AbstractMap.SimpleImmutableEntry<>(String.valueOf(e.getKey()), e.getValue()));
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) out.add(new AbstractMap.SimpleImmutableEntry<>(String.valueOf(i), list.get(i)));
            }
        }
        out.sort((a, b) -> compareKeys(a.getKey(), b.getKey()));
        if (orderBy != null) {
            // a stable sort, so children with equal values stay in key order
            out.sort(Comparator.comparing(e -> child(e.getValue(), orderBy), FirebaseRest::compareValues));
        }
        return out;
    }

    /** Maps a value onto {@code type} through Gson (as the value's JSON). */
    public static <T> T toPojo(Object value, Class<T> type) {
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }

    /** Firebase's key order: integer-like keys numerically first, then the others as strings. */
    private static int compareKeys(String a, String b) {
        Integer ia = intKey(a), ib = intKey(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer intKey(String key) {
        if (!key.matches("0|-?[1-9][0-9]{0,9}")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    /** Firebase's value order: null, false, true, numbers, strings, then objects (equal among themselves). */
    private static int compareValues(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (a instanceof Number) {
            if (a instanceof Long && b instanceof Long) return Long.compare((Long) a, (Long) b);
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    // ---- small helpers ----

    private static String trimSlashes(String s, boolean leading) {
        int start = 0, end = s.length();
        while (leading && start < end && s.charAt(start) == '/') start++;
        while (end > start && s.charAt(end - 1) == '/') end--;
        return s.substring(start, end);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
