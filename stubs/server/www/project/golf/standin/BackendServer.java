/*
 * Stand-in for the app's backend: the "golfBack" web application that every host the app names
 * serves over HTTPS on port 8443 under /golfBack. It is a plain in-memory server for tests and the
 * start example, written from the app's callers; its state is seeded from stubs/server/data.json.
 */
package www.project.golf.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The backend stand-in: an HTTPS server on 127.0.0.1:8443 (every host the app names resolves there
 * through the tests' hosts file) that answers the app's JSON endpoints, its web pages and its
 * images. Each area class (AccountApi, ContentApi, BookingApi, OrderApi, ClubApi, ExperienceApi)
 * registers its endpoints in {@link #AREAS}' order; the state is one JSON tree reseeded by
 * {@link #reset()}. Every request is recorded for the tests.
 */
public final class BackendServer {

    /** The app's HttpRequest.BASE_URL; URLs carried in replies point here. */
    static final String BASE = "https://mo.fairway.example:8443/golfBack";

    /** Answers one request of an endpoint. */
    interface Endpoint {
        void answer(Call call) throws IOException;
    }

    /** Registers the endpoints and pages of one area. */
    interface Area {
        void register(BackendServer server);
    }

    private static final Area[] AREAS = {
            AccountApi::register, ContentApi::register, BookingApi::register,
            OrderApi::register, ClubApi::register, ExperienceApi::register };

    /**
     * System property holding a Runnable that stops the running server. Robolectric loads this
     * class once per sandbox (SDK, graphics mode, ...), so a copy from another class loader may
     * hold the port: start() stops it through this JDK-typed handle and takes over.
     */
    private static final String LIVE = "standin.backend.stop";

    private static BackendServer instance;

    private final HttpsServer server;
    private final Runnable stopper;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final List<Received> received = new ArrayList<Received>();
    private final String seed;

    /** The state: the data file's tree, changed by the requests. */
    JSONObject db;
    /** JSESSIONID → userId of the sessions opened by login. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** phone → the check code the client sent with getCheckCode. */
    final Map<String, String> checkCodes = new HashMap<String, String>();
    /** Path parts whose requests are answered with HTTP 500 (see fail). */
    private final List<String> failing = new ArrayList<String>();

    /**
     * Starts the server once (later calls return the running one) with the key store named by the
     * system properties standin.keystore / standin.password.
     */
    public static synchronized BackendServer start() {
        Object live = System.getProperties().get(LIVE);
        if (instance != null && live == instance.stopper) {
            return instance;
        }
        if (live instanceof Runnable) {
            ((Runnable) live).run();
        }
        try {
            instance = new BackendServer();
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in cannot start", e);
        }
        System.getProperties().put(LIVE, instance.stopper);
        return instance;
    }

    private BackendServer() throws Exception {
        File dataFile = new File(System.getProperty("basedir", "."), "stubs/server/data.json");
        seed = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        reset();
        for (Area area : AREAS) {
            area.register(this);
        }

        char[] password = System.getProperty("standin.password").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("standin.keystore"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::handle);
        server.start();
        stopper = () -> server.stop(0);
    }

    /** Stops the server; the next start() starts a new one. */
    public void stop() {
        synchronized (BackendServer.class) {
            stopper.run();
            System.getProperties().remove(LIVE, stopper);
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Reseeds the state from the data file, ends all sessions and clears the record. */
    public synchronized void reset() {
        db = JSON.parseObject(seed);
        sessions.clear();
        checkCodes.clear();
        received.clear();
        failing.clear();
    }

    /** From now until the next reset, requests whose path contains pathPart get HTTP 500. */
    public synchronized void fail(String pathPart) {
        failing.add(pathPart);
    }

    /** Every request received since the last reset, oldest first. */
    public synchronized List<Received> requests() {
        return new ArrayList<Received>(received);
    }

    /** The latest request whose path contains pathPart, or null. */
    public synchronized Received last(String pathPart) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.contains(pathPart)) {
                return received.get(i);
            }
        }
        return null;
    }

    // ---- for the area classes -------------------------------------------------------------

    /** Registers an endpoint for a path below /golfBack, e.g. "/user/user!login.action". */
    void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Registers web pages (paths below /golfBack): each answers a small HTML page naming it. */
    void pages(String... paths) {
        for (String path : paths) {
            endpoints.put(path, Call::page);
        }
    }

    /** The named list of the state (created empty when absent). */
    JSONArray list(String name) {
        JSONArray list = db.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            db.put(name, list);
        }
        return list;
    }

    /** The first object of the list whose field equals value, or null. */
    JSONObject find(String list, String field, String value) {
        for (int i = 0; i < list(list).size(); i++) {
            JSONObject item = list(list).getJSONObject(i);
            if (value != null && value.equals(item.getString(field))) {
                return item;
            }
        }
        return null;
    }

    /** The objects of the list whose field equals value. */
    List<JSONObject> filter(String list, String field, String value) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = 0; i < list(list).size(); i++) {
            JSONObject item = list(list).getJSONObject(i);
            if (value != null && value.equals(item.getString(field))) {
                found.add(item);
            }
        }
        return found;
    }

    /** A new numeric id for the list: one more than the largest id field in it. */
    String nextId(String list, String field) {
        long max = 0;
        for (int i = 0; i < list(list).size(); i++) {
            max = Math.max(max, Long.parseLong(list(list).getJSONObject(i).getString(field)));
        }
        return String.valueOf(max + 1);
    }

    JSONObject user(String userId) {
        return find("users", "userId", userId);
    }

    /** Opens a session for the user and returns its id. */
    String newSession(String userId) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, userId);
        return id;
    }

    // ---- dispatch -------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Received request = receive(exchange);
            synchronized (this) {
                received.add(request);
                Call call = new Call(this, exchange, request);
                String path = request.path.startsWith("/golfBack/")
                        ? request.path.substring("/golfBack".length()) : null;
                Endpoint endpoint = path == null ? null : endpoints.get(path);
                for (String part : failing) {
                    if (request.path.contains(part)) {
                        exchange.sendResponseHeaders(500, -1);
                        return;
                    }
                }
                if (endpoint != null) {
                    endpoint.answer(call);
                } else if (path != null && path.matches("(?i).*\\.(png|jpe?g)")) {
                    call.png();
                } else {
                    call.notFound();
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    private static Received receive(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = new LinkedHashMap<String, String>();
        Map<String, List<byte[]>> files = new LinkedHashMap<String, List<byte[]>>();
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""), form, files);
        } else if (body.length > 0) {
            form = parseForm(new String(body, StandardCharsets.UTF_8));
        }
        return new Received(exchange.getRequestMethod(), host, exchange.getRequestURI().getRawPath(),
                query, form, files, exchange.getRequestHeaders().getFirst("Cookie"));
    }

    /** name=value pairs joined by '&', URL-decoded once; the first of repeated names wins. */
    private static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            if (!name.isEmpty() && !params.containsKey(name)) {
                params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }

    /** URL-decodes as UTF-8; text that is not well-formed stays as it is. */
    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** Splits a multipart/form-data body: text parts into form, parts with a file name into files. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> form,
            Map<String, List<byte[]>> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2; // past the delimiter and its CRLF
            int next = indexOf(body, delimiter, headersStart);
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = new byte[next - 2 - (headersEnd + 4)]; // the part ends with CRLF
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = attribute(headers, "name");
            if (attribute(headers, "filename") != null) {
                if (!files.containsKey(name)) {
                    files.put(name, new ArrayList<byte[]>());
                }
                files.get(name).add(content);
            } else if (name != null && !form.containsKey(name)) {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + name.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        /** Host header without the port, e.g. "mo.fairway.example". */
        public final String host;
        /** Raw path, e.g. "/golfBack/user/user!login.action". */
        public final String path;
        /** Query parameters, decoded once (values the client encoded twice stay encoded once). */
        public final Map<String, String> query;
        /** Form parameters of a POST body, or the text parts of a multipart body, decoded once. */
        public final Map<String, String> form;
        /** The file parts of a multipart body by part name, in the order sent. */
        public final Map<String, List<byte[]>> files;
        /** The Cookie header, or null. */
        public final String cookie;

        Received(String method, String host, String path, Map<String, String> query,
                Map<String, String> form, Map<String, List<byte[]>> files, String cookie) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = Collections.unmodifiableMap(query);
            this.form = Collections.unmodifiableMap(form);
            this.files = Collections.unmodifiableMap(files);
            this.cookie = cookie;
        }

        /** A form parameter, else a query parameter of that name, else null. */
        public String param(String name) {
            return form.containsKey(name) ? form.get(name) : query.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " query=" + query + " form=" + form
                    + " files=" + files.keySet() + " cookie=" + cookie;
        }
    }
}
