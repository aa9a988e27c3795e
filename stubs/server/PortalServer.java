/*
 * Stand-in for the benefits portal's REST gateway (the /auth/ sign-in calls, the /api/ member API,
 * the unsecure org/* calls and versions.json), which can't be had here. It listens on loopback only.
 *
 * State lives in memory, seeded at start from stubs/server/portal-seed*.json: each top-level key is a
 * path (without query) and its value the JSON document served there. Every answer is computed from
 * the request and that state:
 *  - GET returns the document; a list ("collection" array or bare array) is filtered by the query
 *    parameters that name a field of its items and paged by page/perPage; a path that ends in an
 *    item id finds that item in its parent list.
 *  - POST to a list adds the body (with a new id), POST elsewhere stores the body; PUT merges the body
 *    into the document or list item; DELETE (also ".../delete") removes it. Uploads (multipart) are
 *    kept and served back by their returned url.
 *  - Rules the jobs rest on are in Rules (sign-in and tokens), PortalRules, ClaimRules, MessageRules.
 * Wrong input gets the portal's error body (see Res.error): {"response_messages":[..],"error_code":..,
 * "api_error_code":..}, or on a 503 the [{"lang":..,"title":..,"message":..}] array of sign-in errors.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class PortalServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    /** The key under which the portal's list answers carry their items. */
    static final String LIST = "collection";

    final Map<String, JsonElement> docs = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final AtomicInteger nextId = new AtomicInteger(90000);
    final Rules rules = new Rules(this);
    private HttpServer http;
    /** The e-sign stand-in, served on this server's port (see ESignServer.mount). */
    public ESignServer esign;

    /** Starts on loopback; port 0 takes a free port. */
    public static PortalServer start(int port) throws IOException {
        PortalServer s = new PortalServer();
        s.seed(new File(System.getProperty("portal.seed.dir", "stubs/server")));
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.esign = ESignServer.mount(s.http);
        System.setProperty("esign.baseUrl", s.baseUrl());
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        PortalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal stand-in on " + s.baseUrl());
    }

    void seed(File dir) throws IOException {
        File[] seeds = dir.listFiles((d, n) -> n.startsWith("portal-seed") && n.endsWith(".json"));
        if (seeds == null) return;
        java.util.Arrays.sort(seeds);
        for (File f : seeds) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) docs.put(e.getKey(), e.getValue());
        }
    }

    /** One request as the handlers see it. */
    public static final class Req {
        public String method, path, contentType;
        public Map<String, String> query = new LinkedHashMap<>();
        public Map<String, String> form = new LinkedHashMap<>();
        public Map<String, byte[]> parts = new LinkedHashMap<>();
        public Map<String, String> partNames = new LinkedHashMap<>();
        public byte[] body = new byte[0];
        public HttpExchange ex;

        public JsonElement json() {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
        }

        public String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }
    }

    /** An answer: status, content type and bytes. */
    public static final class Res {
        final int status; final String type; final byte[] bytes;
        Res(int status, String type, byte[] bytes) { this.status = status; this.type = type; this.bytes = bytes; }
        public static Res json(int status, JsonElement e) { return new Res(status, "application/json", GSON.toJson(e).getBytes(StandardCharsets.UTF_8)); }
        public static Res bytes(String type, byte[] b) { return new Res(200, type, b); }
        /**
         * The portal's error body. A 503 (sign-in and client list) is the array of ErrorResponse
         * {lang,title,message} the app picks its language from; any other status is the object that
         * ErrorMessage and AlertUtil read: response_messages, error_code and api_error_code.
         */
        public static Res error(int status, String code, String message) {
            if (status == 503) {
                JsonArray a = new JsonArray();
                for (String lang : new String[]{"en", "fr"}) {
                    JsonObject o = new JsonObject();
                    o.addProperty("lang", lang); o.addProperty("code", code); o.addProperty("title", "Error"); o.addProperty("message", message);
                    a.add(o);
                }
                return json(status, a);
            }
            JsonObject o = new JsonObject();
            JsonArray messages = new JsonArray(); messages.add(message);
            o.add("response_messages", messages); o.addProperty("error_code", status); o.addProperty("api_error_code", code);
            o.addProperty("title", "Error"); o.addProperty("message", message);
            return json(status, o);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = read(ex);
            synchronized (this) {
                res = rules.handle(r);
                if (res == null) res = generic(r);
            }
        } catch (RuntimeException e) {
            res = Res.error(400, "badRequest", String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        ex.sendResponseHeaders(res.status, res.bytes.length == 0 ? -1 : res.bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(res.bytes); }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String p = ex.getRequestURI().getRawPath();
        r.path = URLDecoder.decode(p.replaceAll("^/+", "").replaceAll("/+$", ""), "UTF-8");
        parseParams(ex.getRequestURI().getRawQuery(), r.query);
        try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
        r.contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (r.contentType.startsWith("application/x-www-form-urlencoded")) {
            parseParams(new String(r.body, StandardCharsets.UTF_8), r.form);
        } else if (r.contentType.startsWith("multipart/")) {
            parseMultipart(r);
        }
        return r;
    }

    static void parseParams(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            into.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    static void parseMultipart(Req r) {
        String boundary = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            String fileName = head.contains("filename=\"") ? head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1") : null;
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName == null && data.startsWith("--") && data.indexOf("\r\n") > 0) {
                // A part that is itself a multipart body (Retrofit's @Part MultipartBody): its file
                // parts are kept under the outer part's name.
                Req inner = new Req();
                inner.contentType = "multipart/mixed; boundary=" + data.substring(2, data.indexOf("\r\n"));
                inner.body = bytes;
                parseMultipart(inner);
                for (Map.Entry<String, byte[]> f : inner.parts.entrySet()) { r.parts.put(name, f.getValue()); r.partNames.put(name, inner.partNames.get(f.getKey())); }
                if (!inner.parts.isEmpty()) continue;
            }
            if (fileName != null) { r.parts.put(name, bytes); r.partNames.put(name, fileName); }
            else r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- generic resource semantics ----

    public Res generic(Req r) {
        String key = r.path;
        switch (r.method) {
            case "GET": return get(key, r);
            case "POST": return post(key, r);
            case "PUT": return put(key, r);
            case "DELETE": return delete(key.endsWith("/delete") ? key.substring(0, key.length() - 7) : key);
            default: return Res.error(405, "methodNotAllowed", r.method);
        }
    }

    Res get(String key, Req r) {
        if (files.containsKey(key)) return Res.bytes(fileType(key), files.get(key));
        JsonElement e = docs.get(key);
        if (e == null) e = findItem(key);
        if (e == null) return Res.error(404, "notFound", "Nothing at " + key);
        return Res.json(200, page(e, r.query));
    }

    /** Filters a list by the query parameters that name a field of its items, then pages it. */
    static JsonElement page(JsonElement e, Map<String, String> q) {
        JsonArray list = list(e);
        if (list == null) return e.deepCopy();
        JsonArray out = new JsonArray();
        for (JsonElement it : list) {
            boolean keep = true;
            if (it.isJsonObject()) {
                for (Map.Entry<String, String> f : q.entrySet()) {
                    JsonElement v = it.getAsJsonObject().get(f.getKey());
                    if (v != null && v.isJsonPrimitive() && !f.getValue().isEmpty() && !v.getAsString().equalsIgnoreCase(f.getValue())) keep = false;
                }
            }
            if (keep) out.add(it.deepCopy());
        }
        int total = out.size();
        if (q.containsKey("page") && q.containsKey("perPage")) {
            int page = Integer.parseInt(q.get("page")), per = Integer.parseInt(q.get("perPage"));
            JsonArray slice = new JsonArray();
            for (int i = Math.max(0, (page - 1) * per); i < Math.min(total, page * per); i++) slice.add(out.get(i));
            out = slice;
        }
        if (e.isJsonArray()) return out;
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.add(LIST, out);
        if (o.has("total")) o.addProperty("total", total);
        return o;
    }

    /** One page of a computed list (page/perPage, perPage defaulting to per), 206 while more pages follow. */
    static Res pageOf(JsonArray out, Map<String, String> q, String per) {
        int page = Integer.parseInt(q.getOrDefault("page", "1")), size = Integer.parseInt(q.getOrDefault("perPage", per));
        JsonArray slice = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(out.size(), page * size); i++) slice.add(out.get(i));
        JsonObject o = new JsonObject();
        o.add(LIST, slice);
        return Res.json(page * size < out.size() ? 206 : 200, o);
    }

    static JsonArray list(JsonElement e) {
        if (e == null) return null;
        if (e.isJsonArray()) return e.getAsJsonArray();
        if (e.isJsonObject() && e.getAsJsonObject().has(LIST) && e.getAsJsonObject().get(LIST).isJsonArray()) return e.getAsJsonObject().getAsJsonArray(LIST);
        return null;
    }

    /** The item whose id is the last path segment, in the list one segment up. */
    JsonElement findItem(String key) {
        int slash = key.lastIndexOf('/');
        if (slash < 0) return null;
        JsonArray l = list(docs.get(key.substring(0, slash)));
        if (l == null) return null;
        String id = key.substring(slash + 1);
        String k = l.isEmpty() || !l.get(0).isJsonObject() ? "id" : idKey(l.get(0).getAsJsonObject());
        for (JsonElement it : l) {
            if (!it.isJsonObject()) continue;
            JsonObject o = it.getAsJsonObject();
            if (o.has(k) && !o.get(k).isJsonNull() ? id.equals(o.get(k).getAsString()) : id.equals(idOf(o))) return it;
        }
        return null;
    }

    static String idKey(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey().toLowerCase();
            if ((k.equals("id") || k.endsWith("id") && !k.endsWith("eeclid")) && e.getValue().isJsonPrimitive()) return e.getKey();
        }
        return "id";
    }

    static String idOf(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            String k = e.getKey().toLowerCase();
            if ((k.equals("id") || k.endsWith("id") && !k.endsWith("eeclid")) && e.getValue().isJsonPrimitive()) return e.getValue().getAsString();
        }
        return null;
    }

    public String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    Res post(String key, Req r) {
        if (!r.parts.isEmpty()) return Res.json(200, upload(key, r));
        JsonElement body = r.contentType.startsWith("application/json") || r.body.length > 0 && r.form.isEmpty() ? r.json() : GSON.toJsonTree(r.form);
        JsonArray l = list(docs.get(key));
        if (l != null && body.isJsonObject()) {
            JsonObject o = body.getAsJsonObject();
            // The new item gets an id under the key its list uses (contactId, beneficiaryId...).
            String k = l.isEmpty() ? "id" : idKey(l.get(0).getAsJsonObject());
            if (!o.has(k) || o.get(k).isJsonNull() || o.get(k).getAsString().isEmpty() || "0".equals(o.get(k).getAsString())) o.addProperty(k, newId());
            l.add(o);
            return Res.json(200, o);
        }
        docs.put(key, body);
        return Res.json(200, body);
    }

    /** Keeps each uploaded file and answers with an asset that points at it. */
    public JsonObject upload(String key, Req r) {
        JsonObject asset = new JsonObject();
        for (Map.Entry<String, byte[]> p : r.parts.entrySet()) {
            String id = newId();
            String name = r.partNames.get(p.getKey());
            files.put(key + "/" + id, p.getValue());
            asset.addProperty("id", id);
            asset.addProperty("uuid", id);
            asset.addProperty("name", name);
            asset.addProperty("fileName", name);
            asset.addProperty("url", "api/" + key.replaceFirst("^api/", "") + "/" + id);
            asset.addProperty("size", p.getValue().length);
        }
        for (Map.Entry<String, String> f : r.form.entrySet()) asset.addProperty(f.getKey(), f.getValue());
        JsonArray l = list(docs.get(key));
        if (l != null) l.add(asset);
        else docs.put(key, wrap(asset));
        return asset;
    }

    static JsonObject wrap(JsonObject first) {
        JsonObject o = new JsonObject();
        JsonArray a = new JsonArray();
        a.add(first);
        o.add(LIST, a);
        return o;
    }

    Res put(String key, Req r) {
        JsonElement body = r.body.length > 0 ? r.json() : GSON.toJsonTree(r.form);
        JsonElement cur = docs.containsKey(key) ? docs.get(key) : findItem(key);
        if (cur != null && cur.isJsonObject() && body.isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) cur.getAsJsonObject().add(e.getKey(), e.getValue());
            return Res.json(200, cur);
        }
        docs.put(key, body);
        return Res.json(200, body);
    }

    Res delete(String key) {
        files.remove(key);
        JsonElement gone = docs.remove(key);
        if (gone == null) {
            JsonElement item = findItem(key);
            if (item == null) return Res.error(404, "notFound", "Nothing at " + key);
            list(docs.get(key.substring(0, key.lastIndexOf('/')))).remove(item);
            gone = item;
        }
        return Res.json(200, gone);
    }

    static String fileType(String key) {
        String k = key.toLowerCase();
        if (k.endsWith(".png")) return "image/png";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** The reset code last mailed to this member by forgot_password (what the member reads in the mail). */
    public String resetCode(String username) {
        return rules.resetCodeFor(username);
    }

    // ---- helpers for Rules ----

    public JsonElement doc(String key) {
        return docs.get(key);
    }

    public void put(String key, JsonElement value) {
        docs.put(key, value);
    }

    /** A one-page PDF whose text is the given lines, for the report and statement downloads. */
    public static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 14 TL\n");
        for (String l : lines) text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET");
        String[] objs = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = s.length();
            s.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) s.append(String.format("%010d 00000 n \n", o));
        s.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(s.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    public static JsonPrimitive str(String s) {
        return new JsonPrimitive(s);
    }
}
