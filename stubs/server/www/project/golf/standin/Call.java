/*
 * Part of the stand-in for the app's backend (see BackendServer): one request and its reply.
 */
package www.project.golf.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * One request handed to an endpoint: its parameters, the session it carries and the ways to
 * answer it. Replies are the JSON envelope the app's models read: {errorCode ("0" = ok), message,
 * data}.
 */
final class Call {

    final BackendServer server;
    final BackendServer.Received request;
    private final HttpExchange exchange;

    private static byte[] png;

    Call(BackendServer server, HttpExchange exchange, BackendServer.Received request) {
        this.server = server;
        this.exchange = exchange;
        this.request = request;
    }

    /** A form (or multipart text) parameter, else a query parameter, else null. */
    String param(String name) {
        return request.param(name);
    }

    /** A parameter the client URL-encoded twice, decoded the second time. */
    String paramTwice(String name) {
        String value = param(name);
        return value == null ? null : BackendServer.decode(value);
    }

    /** The session id in the request's JSESSIONID cookie, or null. */
    String sessionId() {
        if (request.cookie == null) {
            return null;
        }
        for (String part : request.cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                return pair[1];
            }
        }
        return null;
    }

    /** The user id of the request's session, or null when it names no open session. */
    String sessionUser() {
        String id = sessionId();
        return id == null ? null : server.sessions.get(id);
    }

    JSONObject db() {
        return server.db;
    }

    // ---- replies --------------------------------------------------------------------------

    /** errorCode "0", message "success" and data. */
    void ok(Object data) throws IOException {
        ok("success", data);
    }

    void ok(String message, Object data) throws IOException {
        json(obj("errorCode", "0", "message", message, "data", data));
    }

    /** errorCode "1" with the message the app shows. */
    void fail(String message) throws IOException {
        json(obj("errorCode", "1", "message", message));
    }

    /** errorCode "1" with a message and data (some screens show data). */
    void fail(String message, Object data) throws IOException {
        json(obj("errorCode", "1", "message", message, "data", data));
    }

    void json(JSONObject body) throws IOException {
        String text = JSON.toJSONString(body, SerializerFeature.DisableCircularReferenceDetect);
        send(200, "application/json;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** A small HTML page naming the requested path and its query. */
    void page() throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + request.path
                + "</title></head><body><h1>" + request.path + "</h1><p>" + request.query
                + "</p></body></html>";
        send(200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small solid PNG, so that image loaders succeed. */
    void png() throws IOException {
        synchronized (Call.class) {
            if (png == null) {
                BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = image.createGraphics();
                g.setColor(new Color(0x4CAF50));
                g.fillRect(0, 0, 64, 64);
                g.dispose();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, "png", out);
                png = out.toByteArray();
            }
        }
        send(200, "image/png", png);
    }

    /**
     * A comment by the user on the item (missing says there is no such item): fails with
     * 请先登录 for an unknown user, with missing, or with 评论内容不能为空 for a blank content;
     * otherwise adds comment to the list and answers 评论成功.
     */
    void comment(String userId, JSONObject item, String missing, String content, String list, JSONObject comment)
            throws IOException {
        if (server.user(userId) == null) {
            fail("请先登录");
        } else if (item == null) {
            fail(missing);
        } else if (content == null || content.trim().isEmpty()) {
            fail("评论内容不能为空");
        } else {
            server.list(list).add(comment);
            ok("评论成功", "");
        }
    }

    void notFound() throws IOException {
        exchange.sendResponseHeaders(404, -1);
    }

    /** Adds a response header (the server writes its name as "Xxxx-xxxx"). */
    void header(String name, String value) {
        exchange.getResponseHeaders().add(name, value);
    }

    /**
     * Adds a response header whose name goes out exactly as given. The JDK server would write
     * "Set-cookie", but the app finds the session by matching "Set-Cookie" case-sensitively in
     * Volley's header map (HttpRequest.login), as a servlet container writes it; the header map
     * of the exchange is reached through sun.misc.Unsafe because its field is not open.
     */
    @SuppressWarnings("unchecked")
    void headerExact(String name, String value) {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            Headers headers = exchange.getResponseHeaders();
            long offset = unsafe.objectFieldOffset(Headers.class.getDeclaredField("map"));
            Map<String, List<String>> map = (Map<String, List<String>>) unsafe.getObject(headers, offset);
            map.put(name, Collections.singletonList(value));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---- JSON building --------------------------------------------------------------------

    /** A JSON object of key/value pairs; null values are left out. */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        }
        return o;
    }

    static JSONArray arr(Object... items) {
        return new JSONArray(new ArrayList<Object>(Arrays.asList(items)));
    }

    /** A copy of the object with just the named fields. */
    static JSONObject pick(JSONObject from, String... fields) {
        JSONObject o = new JSONObject(true);
        for (String field : fields) {
            o.put(field, from.get(field));
        }
        return o;
    }
}
