package stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request to the server stand-in: the query and form fields in one map (a field given twice
 * keeps its last value; "key[]" fields are joined with commas), the files of a multipart form, the
 * headers (lower-case names) and the raw body. The app sends GET parameters without URL-encoding,
 * so a '+' in the query stays a '+'.
 */
public final class Req {
    /** A file part of a multipart form. */
    public static final class Upload {
        public final String filename;
        public final byte[] data;

        Upload(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    public String method;
    public String scheme;
    public String host;
    public String path;
    public String query = "";
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Upload> files = new LinkedHashMap<>();
    public Map<String, String> headers;
    public byte[] body;

    static Req parse(String method, String target, String scheme, String defaultHost, Map<String, String> headers, byte[] body) {
        Req req = new Req();
        req.method = method.toUpperCase(Locale.ROOT);
        req.scheme = scheme;
        req.headers = headers;
        req.body = body;
        String pathAndQuery = target;
        if (target.startsWith("http://") || target.startsWith("https://")) {
            int slash = target.indexOf('/', target.indexOf("//") + 2);
            String authority = slash < 0 ? target.substring(target.indexOf("//") + 2) : target.substring(target.indexOf("//") + 2, slash);
            req.host = stripPort(authority);
            pathAndQuery = slash < 0 ? "/" : target.substring(slash);
        } else {
            String hostHeader = headers.get("host");
            req.host = hostHeader != null ? stripPort(hostHeader) : defaultHost;
        }
        int hash = pathAndQuery.indexOf('#');
        if (hash >= 0) {
            pathAndQuery = pathAndQuery.substring(0, hash);
        }
        int q = pathAndQuery.indexOf('?');
        req.path = decode(q < 0 ? pathAndQuery : pathAndQuery.substring(0, q), false);
        if (q >= 0) {
            req.query = pathAndQuery.substring(q + 1);
            req.addFields(req.query, false);
        }
        String type = headers.getOrDefault("content-type", "");
        if (type.startsWith("multipart/form-data")) {
            req.parseMultipart(type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            req.addFields(new String(body, StandardCharsets.UTF_8), true);
        }
        return req;
    }

    private static String stripPort(String authority) {
        int colon = authority.lastIndexOf(':');
        return (colon > 0 ? authority.substring(0, colon) : authority).toLowerCase(Locale.ROOT);
    }

    private void addFields(String text, boolean form) {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq), form);
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1), form);
            put(key, value);
        }
    }

    private void put(String key, String value) {
        if (key.endsWith("[]")) {
            key = key.substring(0, key.length() - 2);
            String old = params.get(key);
            params.put(key, old == null || old.isEmpty() ? value : old + "," + value);
        } else {
            params.put(key, value);
        }
    }

    /** %XX escapes; '+' is a space only in a urlencoded form body. Bad escapes stay as they are. */
    static String decode(String text, boolean plusIsSpace) {
        if (text.indexOf('%') < 0 && !(plusIsSpace && text.indexOf('+') >= 0)) {
            return text;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '%' && i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                out.write(Integer.parseInt(text.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+' && plusIsSpace) {
                out.write(' ');
            } else {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }

    private void parseMultipart(String type) {
        int at = type.indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).replace("\"", "").split(";")[0].trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delimiter, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String partHeaders = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = attribute(partHeaders, "name");
            String filename = attribute(partHeaders, "filename");
            if (name != null) {
                if (filename != null) {
                    String key = name.endsWith("[]") ? name.substring(0, name.length() - 2) : name;
                    String unique = key;
                    for (int i = 1; files.containsKey(unique); i++) {
                        unique = key + i;
                    }
                    files.put(unique, new Upload(filename, data));
                } else {
                    put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String name) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(name + "=")) {
                    String value = piece.substring(name.length() + 1);
                    return value.startsWith("\"") && value.endsWith("\"") && value.length() >= 2 ? value.substring(1, value.length() - 1) : value;
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- field access ----

    public boolean has(String key) {
        String value = params.get(key);
        return value != null && !value.isEmpty();
    }

    public String str(String key) {
        return str(key, "");
    }

    public String str(String key, String fallback) {
        String value = params.get(key);
        return value == null ? fallback : value;
    }

    public int i(String key) {
        return i(key, 0);
    }

    public int i(String key, int fallback) {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Paging: start (or page * size) and the page size under the names the callers use. */
    public int start() {
        if (has("start")) {
            return Math.max(0, i("start"));
        }
        if (has("offset")) {
            return Math.max(0, i("offset"));
        }
        if (has("page")) {
            return Math.max(0, (i("page") - (i("page") > 0 && !has("pageIndex") ? 1 : 0)) * count(20));
        }
        return 0;
    }

    public int count(int fallback) {
        for (String key : new String[]{"length", "count", "qty", "limit", "size", "num", "pageSize", "pagesize", "len"}) {
            if (has(key) && i(key) > 0) {
                return i(key);
            }
        }
        return fallback;
    }

    /** The logged-in caller (uid and token of a login); refused when the token is not the uid's. */
    public Map<String, Object> me() {
        return Store.session(i("uid"), str("token"));
    }

    /** The caller when the token checks out, else null (for answers that differ only by viewer). */
    public Map<String, Object> viewer(String uidKey) {
        try {
            return Store.session(i(uidKey), str("token"));
        } catch (ApiServer.ApiError e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return method + " " + scheme + "://" + host + path + (query.isEmpty() ? "" : "?" + query) + " " + params.keySet();
    }
}
