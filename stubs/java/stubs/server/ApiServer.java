package stubs.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's servers (the HTTP API on act./pay./gateway./static. and the other hosts of
 * R.string.real_domain). One loopback port serves as the JVM's HTTP and HTTPS proxy for the test
 * domain: plain requests arrive with absolute URIs, HTTPS arrives as CONNECT and is terminated here
 * with a certificate for the domain that keytool makes at the first start. The answers come from the
 * state in Store, seeded from stubs/server-data/seed.json; the handlers are grouped by area
 * (AccountApi, ConfigApi, UserApi, SongApi, WorkApi, RoomApi, ShopApi, SocialApi, PageApi).
 *
 * Settings (system properties): hsing.server.port (0 = any free port), hsing.server.data (the data
 * folder, default stubs/server-data), hsing.server.dir (keystore and uploads, default target/server),
 * hsing.server.domain (default hsing.test), hsing.server.log (false: no request log).
 */
public final class ApiServer {
    /** A request handler: returns response_data (wrapped in the envelope) or a Reply sent as it is. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    /** A refusal: code and text go into response_status. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** An answer sent as it is (not in the index.php envelope). */
    public static final class Reply {
        public int status = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public static Reply json(Object value) {
            return text(Json.write(value), "application/json; charset=utf-8");
        }

        public static Reply text(String text, String type) {
            Reply reply = new Reply();
            reply.type = type;
            reply.body = text.getBytes(StandardCharsets.UTF_8);
            return reply;
        }

        public static Reply status(int status, String text) {
            Reply reply = text(text, "text/plain; charset=utf-8");
            reply.status = status;
            return reply;
        }
    }

    static final Map<String, Handler> actions = new HashMap<>();
    static final Map<String, Handler> paths = new HashMap<>();
    /** Handlers for every path under a prefix ("/files/"), tried when no exact path matches. */
    static final Map<String, Handler> prefixes = new LinkedHashMap<>();
    /** Handlers for every request to a host whose name starts so ("ufile."). */
    static final Map<String, Handler> hosts = new LinkedHashMap<>();
    /** Actions whose readers take response_data as a plain value (a string): {} fails them, so their refusals send none. */
    static final List<String> plainRefusals = new ArrayList<>();

    static String domain = System.getProperty("hsing.server.domain", "hsing.test");
    static File dataDir = new File(System.getProperty("hsing.server.data", "stubs/server-data"));
    static File workDir = new File(System.getProperty("hsing.server.dir", "target/server"));
    static final boolean log = !"false".equals(System.getProperty("hsing.server.log"));

    private static ServerSocket serverSocket;
    private static SSLContext sslContext;
    private static final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-server");
        t.setDaemon(true);
        return t;
    });

    private ApiServer() {
    }

    /**
     * Starts the server once per JVM (later calls, from any class loader, return the same port),
     * installs the proxy selector that sends the test domain here and trusts its certificate.
     * Returns the port once it listens.
     */
    public static synchronized int start() {
        String running = System.getProperty("hsing.server.running");
        if (running != null) {
            return Integer.parseInt(running);
        }
        try {
            workDir.mkdirs();
            File keystore = makeKeystore();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, PASSWORD.toCharArray());
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            // Clients (OkHttp, HttpsURLConnection) trust the certificate through the JVM's trust store.
            System.setProperty("javax.net.ssl.trustStore", keystore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            SSLContext clientContext = SSLContext.getInstance("TLS");
            clientContext.init(null, tmf.getTrustManagers(), null);
            SSLContext.setDefault(clientContext);
            javax.net.ssl.HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
            // The web pages' session cookie is kept, as the app's web view keeps it (HSingWebView accepts cookies).
            if (java.net.CookieHandler.getDefault() == null) {
                java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
            }

            Store.load(new File(dataDir, "seed.json"));
            AccountApi.register();
            ConfigApi.register();
            UserApi.register();
            SongApi.register();
            WorkApi.register();
            RoomApi.register();
            ShopApi.register();
            SocialApi.register();
            PageApi.register();

            serverSocket = new ServerSocket();
            serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                    Integer.getInteger("hsing.server.port", 0)));
            int port = serverSocket.getLocalPort();
            Thread acceptor = new Thread(ApiServer::acceptLoop, "api-server-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            installProxy(port);
            System.setProperty("hsing.server.running", String.valueOf(port));
            System.out.println("[server] listening on " + serverSocket.getLocalSocketAddress() + " for *." + domain);
            return port;
        } catch (Exception e) {
            throw new IllegalStateException("server stand-in failed to start", e);
        }
    }

    /** Standalone: java -cp ... stubs.server.ApiServer, then curl -x http://127.0.0.1:<port> ... */
    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    private static final String PASSWORD = "hsingtest";

    /** The server's key and certificate for the domain and its sub-domains, made once by keytool. */
    private static File makeKeystore() throws Exception {
        File keystore = new File(workDir, domain + ".p12");
        if (keystore.isFile()) {
            return keystore;
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + domain,
                "-ext", "SAN=dns:" + domain + ",dns:*." + domain,
                "-keystore", keystore.getPath(), "-storetype", "PKCS12",
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0 || !keystore.isFile()) {
            throw new IOException("keytool failed: " + out);
        }
        return keystore;
    }

    /** Only the test domain goes through the server; every other address keeps the JVM's choice. */
    private static void installProxy(int port) {
        final ProxySelector previous = ProxySelector.getDefault();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
                if (isOurs(uri.getHost()) && (scheme.equals("http") || scheme.equals("https"))) {
                    return Collections.singletonList(proxy);
                }
                return previous != null ? previous.select(uri) : Collections.singletonList(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
                if (previous != null && !isOurs(uri.getHost())) {
                    previous.connectFailed(uri, sa, ioe);
                }
            }
        });
    }

    static boolean isOurs(String host) {
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    private static void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                pool.execute(() -> serve(socket));
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    System.out.println("[server] accept: " + e);
                }
            }
        }
    }

    /** One client connection: requests in turn; a CONNECT turns the rest of it into TLS. */
    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(120_000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String scheme = "http";
            String defaultHost = null;
            while (true) {
                String line = readLine(in);
                if (line == null) {
                    return;
                }
                if (line.isEmpty()) {
                    continue;
                }
                String[] parts = line.split(" ");
                if (parts.length < 3) {
                    return;
                }
                Map<String, String> headers = readHeaders(in);
                if (parts[0].equalsIgnoreCase("CONNECT")) {
                    String authority = parts[1];
                    defaultHost = authority.contains(":") ? authority.substring(0, authority.indexOf(':')) : authority;
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) sslContext.getSocketFactory().createSocket(s, defaultHost, s.getPort(), true);
                    ssl.setUseClientMode(false);
                    ssl.startHandshake();
                    in = new BufferedInputStream(ssl.getInputStream());
                    out = ssl.getOutputStream();
                    scheme = "https";
                    continue;
                }
                if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                }
                byte[] body = readBody(in, headers);
                Req req = Req.parse(parts[0], parts[1], scheme, defaultHost, headers, body);
                Reply reply = dispatch(req);
                Thread.sleep(40); // a network's round trip: no answer beats the first draw of the window that asked (KingOfSingRankCallback)
                boolean close = "close".equalsIgnoreCase(headers.get("connection")) || parts[2].equals("HTTP/1.0");
                write(out, req, reply, close);
                if (close) {
                    return;
                }
            }
        } catch (Exception e) {
            if (log && !(e instanceof java.net.SocketTimeoutException) && !(e instanceof java.io.EOFException)
                    && !(e instanceof java.net.SocketException)) {
                System.out.println("[server] connection: " + e);
            }
        }
    }

    static Reply dispatch(Req req) {
        Reply reply;
        String what = req.path;
        try {
            if (!isOurs(req.host)) {
                reply = Reply.status(502, "no route to " + req.host);
            } else {
                Handler handler = null;
                for (Map.Entry<String, Handler> entry : hosts.entrySet()) {
                    if (req.host.startsWith(entry.getKey())) {
                        handler = entry.getValue();
                    }
                }
                if (handler == null) {
                    handler = paths.get(req.path);
                }
                if (handler == null && req.has("action")) {
                    // index.php and the v1 API take the action as a field
                    what = req.path + " " + req.str("action");
                    handler = actions.get(req.str("action"));
                    if (handler == null) {
                        throw new ApiError(404, "unknown action " + req.str("action"));
                    }
                }
                if (handler == null) {
                    for (Map.Entry<String, Handler> entry : prefixes.entrySet()) {
                        if (req.path.startsWith(entry.getKey())) {
                            handler = entry.getValue();
                            break;
                        }
                    }
                }
                if (handler == null) {
                    reply = Reply.status(404, "not found: " + req.path);
                } else {
                    Object result;
                    synchronized (Store.class) {
                        result = handler.handle(req);
                    }
                    reply = result instanceof Reply ? (Reply) result : Reply.json(envelope(result));
                }
            }
        } catch (ApiError e) {
            Map<String, Object> refusal = error(e.code, e.getMessage());
            if (plainRefusals.contains(req.str("action"))) {
                refusal.remove("response_data");
            }
            reply = Reply.json(refusal);
        } catch (Exception e) {
            e.printStackTrace(System.out);
            reply = Reply.json(error(500, String.valueOf(e)));
        }
        if (log) {
            System.out.println("[server] " + req.method + " " + req.scheme + "://" + req.host + " " + what + " -> "
                    + reply.status + " " + (reply.body == null ? 0 : reply.body.length) + "b");
        }
        return reply;
    }

    static Map<String, Object> envelope(Object data) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("error", "");
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("response_status", status);
        envelope.put("response_data", data);
        return envelope;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("code", code);
        status.put("error", message == null ? "error" : message);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("response_status", status);
        envelope.put("response_data", new LinkedHashMap<>());
        return envelope;
    }

    private static void write(OutputStream out, Req req, Reply reply, boolean close) throws IOException {
        byte[] body = reply.body == null ? new byte[0] : reply.body;
        int status = reply.status;
        int from = 0;
        int to = body.length;
        String range = req.headers.get("range");
        if (status == 200 && range != null && range.startsWith("bytes=") && body.length > 0) {
            String[] bounds = range.substring(6).split("-", 2);
            try {
                from = Integer.parseInt(bounds[0].trim());
                to = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Math.min(body.length, Integer.parseInt(bounds[1].trim()) + 1) : body.length;
                if (from >= body.length) {
                    from = to = body.length;
                }
                reply.headers.put("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + body.length);
                status = 206;
            } catch (NumberFormatException e) {
                from = 0;
                to = body.length;
            }
        }
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(status).append(' ').append(reason(status)).append("\r\n");
        head.append("Content-Type: ").append(reply.type).append("\r\n");
        head.append("Content-Length: ").append(req.method.equals("HEAD") ? 0 : to - from).append("\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        for (Map.Entry<String, String> h : reply.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        head.append("Connection: ").append(close ? "close" : "keep-alive").append("\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        if (!req.method.equals("HEAD")) {
            out.write(body, from, to - from);
        }
        out.flush();
    }

    private static String reason(int status) {
        switch (status) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 400: return "Bad Request";
            case 404: return "Not Found";
            case 502: return "Bad Gateway";
            default: return "Status";
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new HashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semicolon = size.indexOf(';');
                int n = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
                if (n == 0) {
                    while ((size = readLine(in)) != null && !size.isEmpty()) {
                        // trailers
                    }
                    break;
                }
                body.write(readFully(in, n));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = headers.get("content-length");
        return length == null ? new byte[0] : readFully(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] data = in.readNBytes(n);
        if (data.length < n) {
            throw new java.io.EOFException("body cut short");
        }
        return data;
    }

    // ---- registration helpers for the handler classes ----

    static void action(String name, Handler handler) {
        actions.put(name, handler);
    }

    static void path(String path, Handler handler) {
        paths.put(path, handler);
    }

    static void prefix(String prefix, Handler handler) {
        prefixes.put(prefix, handler);
    }

    static void host(String prefix, Handler handler) {
        hosts.put(prefix, handler);
    }

    /** Base URL of a host of the domain, e.g. url("act", "/files/x") = "http://act.hsing.test/files/x". */
    static String url(String sub, String path) {
        return "http://" + (sub == null || sub.isEmpty() ? "" : sub + ".") + domain + path;
    }

    /** The last SMS code sent to a phone ("+886-912345678" or its digits): the SMS a test reads. */
    public static synchronized String smsCode(String mobile) {
        synchronized (Store.class) {
            return AccountApi.smsCodes.get(Store.digits(mobile));
        }
    }

    /**
     * A test settles a coin order as paid (the Google Play receipt can't be checked here); the
     * app's receipt check then credits the coins. Returns false for an unknown order.
     */
    public static synchronized boolean settleOrder(int tradeId) {
        synchronized (Store.class) {
            Map<String, Object> order = ShopApi.orders.get(tradeId);
            if (order == null) {
                return false;
            }
            order.put("paid", true);
            return true;
        }
    }

    static List<String> registered() {
        List<String> names = new ArrayList<>(actions.keySet());
        names.addAll(paths.keySet());
        Collections.sort(names);
        return names;
    }
}
