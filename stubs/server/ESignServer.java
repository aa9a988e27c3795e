/*
 * Stand-in for the e-sign service the embedded signing SDK (com.dalvoza.androidsdk) talks to, which
 * can't be had here. It listens on loopback only and serves what captive signing uses:
 *  - the signing page GET /signing/{envelopeId}?return={url}: it offers the page API the SDK's web
 *    view connects to (window.DSSigning.init / finish / exit / decline, messages sent back through
 *    DSSigningApplication) and, on Finish, Cancel or Decline, loads the return URL with
 *    event=signing_complete, cancel or decline, as the SDK expects;
 *  - POST {rest}/v2.1/accounts/{accountId}/envelopes/{envelopeId}/views/recipient: creates the
 *    recipient view (body: returnUrl, clientUserId...) and answers {"url": signing page};
 *  - GET {rest}/v2.1/accounts/{accountId}/envelopes/{envelopeId}: the envelope, with one signer per
 *    recipient view made for it (status "completed" once signed through the page).
 * Beside captive signing it answers what the SDK's other calls need, computed from the request and
 * the state (see api()): OAuth sign-in page, code and refresh-token grants and user info; account
 * settings and consumer disclosure; the user's signature images; templates (list with search and
 * paging, definition, recipient tabs, documents); envelopes created from a definition or a template
 * (multipart with documents), their recipients' sync update, tabs, signature images and documents
 * (the PDF uploaded, or one written from the envelope); telemetry batches (POST /api/events).
 * Every /restapi/ call needs a bearer token it issued. Mounted on the portal stand-in (mount), it
 * shares its port, so the app's one base-URL setting reaches it.
 * State is kept in memory: the envelopes, their signers and events; one seeded signer
 * (jane.signer@example.com / Sign2026!, account acc-1001) and two templates.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, over the JDK HTTP server, an in-memory imitation of an e-sign REST service, its OAuth
 * sign-in and a signing web page. Each request enters handle, which first refuses /restapi/ calls
 * that carry no bearer token from issueTokens, then hands OAuth, telemetry and account, template
 * and envelope calls to api. Only when api returns false does it try the recipient-view, envelope,
 * signing-event and signing-page routes, and it answers 404 when none matches. The user, code,
 * token, envelope, template and file maps are shared by the request threads and changed under the
 * instance lock. A client must sign in at /oauth/auth and trade the code at /oauth/token before
 * any REST call. The page's buttons go through the event route, which sets the envelope's and its
 * signers' status before redirecting to the return URL, and a RuntimeException from any branch
 * becomes a 400 answer.
 */
public final class ESignServer {
    private static final Pattern VIEW = Pattern.compile(".*/v2\\.1/accounts/([^/]+)/envelopes/([^/]+)/views/recipient");
    private static final Pattern ENVELOPE = Pattern.compile(".*/v2\\.1/accounts/([^/]+)/envelopes/([^/]+)");
    private static final Pattern PAGE = Pattern.compile("/signing/([^/]+)");
    private static final Pattern EVENT = Pattern.compile("/signing/([^/]+)/event/(signing_complete|cancel|decline)");

    /** envelopeId -> envelope JSON (status, recipients.signers). */
    final Map<String, JsonObject> envelopes = new LinkedHashMap<>();
    private HttpServer http;

    /** Starts on loopback; port 0 takes a free port. */
    public static ESignServer start(int port) throws IOException {
        ESignServer s = new ESignServer();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /**
     * Serves the e-sign paths on another stand-in's server (the portal's), so that the one base-URL
     * setting reaches every host the SDK names: REST (/restapi/), OAuth (/oauth/), telemetry
     * (/api/events) and the signing pages (/signing/).
     */
    public static ESignServer mount(HttpServer http) {
        ESignServer s = new ESignServer();
        s.http = http;
        for (String p : new String[]{"/restapi/", "/oauth/", "/api/events", "/signing/"}) http.createContext(p, s::handle);
        return s;
    }

    /** The signing page of envelopeId that ends at returnUrl (what a recipient view answers). */
    public String signingUrl(String envelopeId, String returnUrl) {
        envelope(envelopeId);
        try {
            return baseUrl() + "signing/" + envelopeId + "?return=" + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8.name());
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ESignServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("e-sign stand-in on " + s.baseUrl());
    }

    public synchronized JsonObject envelope(String envelopeId) {
        return envelopes.computeIfAbsent(envelopeId, id -> {
            JsonObject e = new JsonObject();
            e.addProperty("envelopeId", id);
            e.addProperty("status", "sent");
            JsonObject recipients = new JsonObject();
            recipients.add("signers", new JsonArray());
            e.add("recipients", recipients);
            return e;
        });
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = query(ex.getRequestURI().getRawQuery());
        Matcher m;
        try {
            if (path.startsWith("/restapi/") && bearer(ex) == null) {
                send(ex, 401, "application/json", "{\"errorCode\":\"USER_AUTHENTICATION_FAILED\",\"message\":\"No valid access token\"}");
            } else if (api(ex, path, query)) {
                return;
            } else if ("POST".equals(ex.getRequestMethod()) && (m = VIEW.matcher(path)).matches()) {
                JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject signer = new JsonObject();
                for (String f : new String[]{"recipientId", "clientUserId", "userName", "email"}) {
                    if (body.has(f)) signer.add(f, body.get(f));
                }
                signer.addProperty("status", "sent");
                synchronized (this) {
                    envelope(m.group(2)).getAsJsonObject("recipients").getAsJsonArray("signers").add(signer);
                }
                String returnUrl = body.has("returnUrl") ? body.get("returnUrl").getAsString() : "";
                JsonObject view = new JsonObject();
                view.addProperty("url", baseUrl() + "signing/" + m.group(2) + "?return="
                        + URLEncoder.encode(returnUrl, StandardCharsets.UTF_8.name()));
                send(ex, 201, "application/json", view.toString());
            } else if ("GET".equals(ex.getRequestMethod()) && (m = ENVELOPE.matcher(path)).matches()) {
                String json;
                synchronized (this) {
                    json = envelope(m.group(2)).toString();
                }
                send(ex, 200, "application/json", json);
            } else if ((m = EVENT.matcher(path)).matches()) {
                // The page's buttons come here: the event is recorded, then the return URL is loaded.
                String event = m.group(2);
                synchronized (this) {
                    JsonObject e = envelope(m.group(1));
                    if (event.equals("signing_complete") || event.equals("decline")) {
                        String status = event.equals("decline") ? "declined" : "completed";
                        e.addProperty("status", status);
                        for (com.google.gson.JsonElement s : e.getAsJsonObject("recipients").getAsJsonArray("signers")) {
                            s.getAsJsonObject().addProperty("status", status);
                        }
                    }
                }
                String ret = query.getOrDefault("return", "");
                String target = ret + (ret.contains("?") ? "&" : "?") + "event=" + event;
                ex.getResponseHeaders().add("Location", target);
                send(ex, 302, "text/plain", target);
            } else if ((m = PAGE.matcher(path)).matches()) {
                envelope(m.group(1));
                send(ex, 200, "text/html; charset=utf-8", page(m.group(1), query.getOrDefault("return", "")));
            } else {
                send(ex, 404, "application/json", "{\"errorCode\":\"NOT_FOUND\",\"message\":\"" + path + "\"}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", "{\"errorCode\":\"INVALID_REQUEST\",\"message\":\"" + e.getMessage() + "\"}");
        }
    }

    // ---- accounts, OAuth, templates, envelopes, signatures, telemetry ----

    private static final Pattern REST = Pattern.compile("/restapi/v2\\.1/accounts/([^/]+)/(.*)");
    /** email -> user (sub, name, email, password, accountId, accountName); one seeded signer. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** authorization code / access token / refresh token -> email */
    final Map<String, String> codes = new LinkedHashMap<>(), tokens = new LinkedHashMap<>(), refreshTokens = new LinkedHashMap<>();
    /** accountId -> settings, consumer disclosure; templateId -> template; stored images and files. */
    final Map<String, JsonObject> settings = new LinkedHashMap<>(), disclosures = new LinkedHashMap<>(), templates = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>(), documents = new LinkedHashMap<>();
    /** Telemetry events received, in order. */
    public final JsonArray telemetry = new JsonArray();

    {
        JsonObject u = JsonParser.parseString("{\"sub\":\"7e1c2a9e-4b1d-4c55-9a2f-1f0e5d3c7b10\",\"name\":\"Jane Signer\",\"given_name\":\"Jane\","
                + "\"family_name\":\"Signer\",\"created\":\"2024-01-05T10:00:00Z\",\"email\":\"jane.signer@example.com\","
                + "\"password\":\"Sign2026!\",\"accountId\":\"acc-1001\",\"accountName\":\"Aqua Benefits\"}").getAsJsonObject();
        users.put(u.get("email").getAsString(), u);
        settings.put("acc-1001", JsonParser.parseString("{\"allowOfflineSigning\":\"true\",\"inSessionEnabled\":\"true\","
                + "\"recipientsCanSignOffline\":\"true\",\"signerCanSignOnMobile\":\"true\",\"signDateFormat\":\"M/d/yyyy\"}").getAsJsonObject());
        disclosures.put("acc-1001", JsonParser.parseString("{\"accountEsignId\":\"acc-1001\",\"companyName\":\"Aqua Benefits\","
                + "\"enableEsign\":\"true\",\"mustAgreeToEsign\":\"true\",\"esignText\":\"You agree to use electronic records and signatures.\"}").getAsJsonObject());
        for (String[] t : new String[][]{{"tpl-consent", "Enrolment consent"}, {"tpl-beneficiary", "Beneficiary designation"}}) {
            templates.put(t[0], JsonParser.parseString("{\"templateId\":\"" + t[0] + "\",\"name\":\"" + t[1] + "\",\"description\":\"" + t[1]
                    + " form\",\"lastModified\":\"2025-11-02T09:00:00.000Z\",\"pageCount\":\"1\",\"emailSubject\":\"Please sign: " + t[1] + "\","
                    + "\"documents\":[{\"documentId\":\"1\",\"name\":\"" + t[1] + "\",\"order\":\"1\",\"pages\":\"1\",\"templateId\":\"" + t[0] + "\","
                    + "\"uri\":\"/templates/" + t[0] + "/documents/1\"}],"
                    + "\"recipients\":{\"signers\":[{\"recipientId\":\"1\",\"roleName\":\"Signer\",\"routingOrder\":\"1\",\"recipientType\":\"signer\","
                    + "\"tabs\":{\"signHereTabs\":[{\"tabId\":\"" + t[0] + "-s1\",\"recipientId\":\"1\",\"documentId\":\"1\",\"pageNumber\":\"1\","
                    + "\"xPosition\":\"100\",\"yPosition\":\"600\",\"tabType\":\"signhere\",\"tabLabel\":\"Signature\"}]}}]}}").getAsJsonObject());
        }
    }

    /** The email of the user whose bearer token the request carries, or null. */
    synchronized String bearer(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Authorization");
        return h == null ? null : tokens.get(h.replaceFirst("^Bearer\\s+", ""));
    }

    /** Issues a token pair for the user (an OAuth token answer). */
    public synchronized JsonObject issueTokens(String email) {
        String access = java.util.UUID.randomUUID().toString(), refresh = java.util.UUID.randomUUID().toString();
        tokens.put(access, email);
        refreshTokens.put(refresh, email);
        JsonObject t = new JsonObject();
        t.addProperty("access_token", access);
        t.addProperty("token_type", "Bearer");
        t.addProperty("refresh_token", refresh);
        // The answer reports a lifetime of 28800 seconds, but entries in tokens and refreshTokens
        // are never removed here. Access tokens therefore stay valid until the server stops,
        // unlike an OAuth server, where an access token stops working once expires_in has passed.
        t.addProperty("expires_in", 28800);
        return t;
    }

    /** The calls beside captive signing; false when the request is none of them. */
    private boolean api(HttpExchange ex, String path, Map<String, String> query) throws IOException {
        String method = ex.getRequestMethod();
        if (path.equals("/oauth/auth")) {
            Map<String, String> form = "POST".equals(method) ? query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : query;
            JsonObject u = users.get(form.getOrDefault("email", form.getOrDefault("login_hint", "")).toLowerCase());
            if ("POST".equals(method) && u != null && u.get("password").getAsString().equals(form.get("password"))) {
                String code = java.util.UUID.randomUUID().toString();
                synchronized (this) { codes.put(code, u.get("email").getAsString()); }
                // client_id and redirect_uri are used as sent, with no check against a registered
                // client. An OAuth server instead refuses an unknown client or a redirect URI that
                // was not registered for it.
                String target = form.get("redirect_uri") + "?code=" + code + (form.containsKey("state") ? "&state=" + form.get("state") : "");
                ex.getResponseHeaders().add("Location", target);
                send(ex, 302, "text/plain", target);
            } else {
                send(ex, 200, "text/html; charset=utf-8", loginPage(form, "POST".equals(method)));
            }
            return true;
        }
        if (path.equals("/oauth/token") && "POST".equals(method)) {
            Map<String, String> form = query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String email;
            synchronized (this) {
                email = "refresh_token".equals(form.get("grant_type")) ? refreshTokens.get(form.get("refresh_token"))
                        : "authorization_code".equals(form.get("grant_type")) ? codes.remove(form.get("code")) : null;
            }
            if (email == null) send(ex, 400, "application/json", "{\"error\":\"invalid_grant\"}");
            else send(ex, 200, "application/json", issueTokens(email).toString());
            return true;
        }
        if (path.equals("/oauth/userinfo")) {
            String email = bearer(ex);
            if (email == null) {
                send(ex, 401, "application/json", "{\"error\":\"invalid_token\"}");
                return true;
            }
            JsonObject u = users.get(email).deepCopy(), account = new JsonObject();
            account.addProperty("account_id", u.get("accountId").getAsString());
            account.addProperty("is_default", true);
            account.addProperty("account_name", u.get("accountName").getAsString());
            account.addProperty("base_uri", baseUrl().replaceAll("/$", ""));
            JsonArray accounts = new JsonArray();
            accounts.add(account);
            for (String k : new String[]{"password", "accountId", "accountName"}) u.remove(k);
            u.add("accounts", accounts);
            send(ex, 200, "application/json", u.toString());
            return true;
        }
        if (path.equals("/api/events") && "POST".equals(method)) {
            String h = ex.getRequestHeaders().getFirst("Authorization");
            if (h == null || !h.startsWith("kazmon ")) {
                send(ex, 401, "application/json", "{\"message\":\"Missing telemetry key\"}");
                return true;
            }
            JsonObject body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonArray events = body.has("events") ? body.getAsJsonArray("events") : new JsonArray();
            synchronized (this) { telemetry.addAll(events); }
            send(ex, 201, "application/json", "{\"accepted\":" + events.size() + "}");
            return true;
        }
        Matcher m = REST.matcher(path);
        if (!m.matches()) return false;
        String account = m.group(1);
        String[] p = m.group(2).split("/");
        String rest = m.group(2);
        synchronized (this) {
            if (rest.equals("settings")) {
                JsonObject cur = settings.computeIfAbsent(account, a -> new JsonObject());
                if ("PUT".equals(method)) {
                    for (Map.Entry<String, com.google.gson.JsonElement> e : readJson(ex).entrySet()) cur.add(e.getKey(), e.getValue());
                }
                send(ex, 200, "application/json", cur.toString());
            } else if (rest.equals("consumer_disclosure") || p.length == 6 && p[2].equals("recipients") && p[4].equals("consumer_disclosure")) {
                JsonObject d = disclosures.getOrDefault(account, new JsonObject()).deepCopy();
                d.addProperty("languageCode", p.length == 6 ? p[5] : query.getOrDefault("langCode", "en"));
                send(ex, 200, "application/json", d.toString());
            } else if (p[0].equals("users") && p.length == 3 && p[2].equals("signatures")) {
                JsonObject sig = new JsonObject(), out = new JsonObject();
                JsonArray list = new JsonArray();
                sig.addProperty("signatureId", p[1] + "-sig");
                sig.addProperty("signatureName", users.get(bearer(ex)).get("name").getAsString());
                sig.addProperty("signatureType", "UserSignature");
                sig.addProperty("isDefault", "true");
                list.add(sig);
                out.add("userSignatures", list);
                send(ex, 200, "application/json", out.toString());
            } else if (p[0].equals("users") && p.length == 5 && p[2].equals("signatures")) {
                String who = users.get(bearer(ex)).get("name").getAsString();
                send(ex, 200, "image/png", png(p[4].startsWith("initials") ? who.replaceAll("(\\w)\\w*\\s*", "$1") : who));
            } else if (p[0].equals("templates") && p.length == 1) {
                JsonArray list = new JsonArray();
                String text = query.getOrDefault("search_text", "").toLowerCase();
                for (JsonObject t : templates.values()) {
                    if (t.get("name").getAsString().toLowerCase().contains(text)
                            && (!query.containsKey("template_ids") || query.get("template_ids").contains(t.get("templateId").getAsString()))) list.add(t.deepCopy());
                }
                if ("name".equals(query.get("order_by"))) list.asList().sort(java.util.Comparator.comparing(t -> t.getAsJsonObject().get("name").getAsString(),
                        "desc".equals(query.get("order")) ? String.CASE_INSENSITIVE_ORDER.reversed() : String.CASE_INSENSITIVE_ORDER));
                int start = Integer.parseInt(query.getOrDefault("start_position", "0"));
                int count = Integer.parseInt(query.getOrDefault("count", String.valueOf(list.size())));
                JsonArray page = new JsonArray();
                for (int i = start; i < Math.min(list.size(), start + count); i++) page.add(list.get(i));
                JsonObject out = new JsonObject();
                out.add("envelopeTemplates", page);
                out.addProperty("resultSetSize", String.valueOf(page.size()));
                out.addProperty("totalSetSize", String.valueOf(list.size()));
                out.addProperty("startPosition", String.valueOf(start));
                send(ex, 200, "application/json", out.toString());
            } else if (p[0].equals("templates") || p[0].equals("envelopes") && p.length > 1) {
                JsonObject owner = p[0].equals("templates") ? templates.get(p[1]) : envelopes.get(p[1]);
                if (owner == null) {
                    send(ex, 404, "application/json", "{\"errorCode\":\"" + (p[0].equals("templates") ? "TEMPLATE" : "ENVELOPE") + "_DOES_NOT_EXIST\",\"message\":\"" + p[1] + "\"}");
                } else if (p.length == 2 && "GET".equals(method)) {
                    send(ex, 200, "application/json", owner.toString());
                } else if (p.length >= 4 && p[2].equals("documents")) {
                    byte[] doc = documents.get(p[1] + "/" + p[3]);
                    if (doc == null) {
                        java.util.List<String> lines = new java.util.ArrayList<>();
                        lines.add(owner.has("name") ? owner.get("name").getAsString() : owner.get("emailSubject").getAsString());
                        for (com.google.gson.JsonElement s : signers(owner)) {
                            JsonObject so = s.getAsJsonObject();
                            lines.add((so.has("name") ? so.get("name").getAsString() : so.get("roleName").getAsString()) + ": " + (so.has("status") ? so.get("status").getAsString() : "to sign"));
                        }
                        doc = PortalServer.pdf(lines.toArray(new String[0]));
                    }
                    send(ex, 200, "application/pdf", doc);
                } else if (p.length == 5 && p[2].equals("recipients") && p[4].equals("tabs")) {
                    JsonObject r = signer(owner, p[3]);
                    send(ex, r == null ? 404 : 200, "application/json", r == null ? "{\"errorCode\":\"INVALID_RECIPIENT_ID\"}" : (r.has("tabs") ? r.get("tabs") : new JsonObject()).toString());
                } else if (p.length == 5 && p[2].equals("recipients") && "PUT".equals(method)) {
                    images.put(p[1] + "/" + p[3] + "/" + p[4], ex.getRequestBody().readAllBytes());
                    send(ex, 200, "application/json", "{}");
                } else if (p.length == 5 && p[2].equals("recipients") && p[4].equals("signature")) {
                    JsonObject sig = new JsonObject();
                    sig.addProperty("signatureId", p[1] + "-" + p[3]);
                    sig.addProperty("isDefault", "true");
                    sig.addProperty("signatureImageUri", images.containsKey(p[1] + "/" + p[3] + "/signature_image") ? "signature_image" : null);
                    send(ex, 200, "application/json", sig.toString());
                } else if (p.length == 3 && p[2].equals("recipients") && "PUT".equals(method)) {
                    // Sync of an envelope signed offline: the recipients sent are merged in and marked signed.
                    Map<String, byte[]> parts = new LinkedHashMap<>();
                    JsonObject recipients = JsonParser.parseString(new String(multipart(ex, parts).getOrDefault("recipients", "{}".getBytes()), StandardCharsets.UTF_8)).getAsJsonObject();
                    JsonArray results = new JsonArray();
                    for (com.google.gson.JsonElement s : recipients.has("signers") ? recipients.getAsJsonArray("signers") : new JsonArray()) {
                        JsonObject in = s.getAsJsonObject(), cur = signer(owner, in.get("recipientId").getAsString());
                        if (cur != null) for (Map.Entry<String, com.google.gson.JsonElement> e : in.entrySet()) cur.add(e.getKey(), e.getValue());
                        JsonObject res = new JsonObject();
                        res.addProperty("recipientId", in.get("recipientId").getAsString());
                        results.add(res);
                    }
                    JsonObject out = new JsonObject();
                    out.add("recipientUpdateResults", results);
                    send(ex, 200, "application/json", out.toString());
                } else {
                    return false;
                }
            } else if (p[0].equals("envelopes") && p.length == 1 && "POST".equals(method)) {
                send(ex, 201, "application/json", create(ex).toString());
            } else {
                return false;
            }
        }
        return true;
    }

    /** A new envelope from its definition (JSON, or the envelope_definition part with document parts). */
    private JsonObject create(HttpExchange ex) throws IOException {
        Map<String, byte[]> files = new LinkedHashMap<>();
        Map<String, byte[]> parts = multipart(ex, files);
        JsonObject def = JsonParser.parseString(new String(parts.getOrDefault("envelope_definition", parts.getOrDefault("", "{}".getBytes())), StandardCharsets.UTF_8)).getAsJsonObject();
        String id = java.util.UUID.randomUUID().toString();
        JsonObject e = def.deepCopy();
        e.addProperty("envelopeId", id);
        if (!e.has("status") || e.get("status").isJsonNull()) e.addProperty("status", "sent");
        e.addProperty("createdDateTime", java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC).format(java.time.Instant.now()));
        JsonObject tpl = def.has("templateId") ? templates.get(def.get("templateId").getAsString()) : null;
        if (tpl != null) {
            // The template's signers take the names and emails of the roles sent.
            JsonObject recipients = tpl.getAsJsonObject("recipients").deepCopy();
            for (com.google.gson.JsonElement s : recipients.getAsJsonArray("signers")) {
                for (com.google.gson.JsonElement role : def.has("templateRoles") ? def.getAsJsonArray("templateRoles") : new JsonArray()) {
                    if (role.getAsJsonObject().get("roleName").getAsString().equals(s.getAsJsonObject().get("roleName").getAsString())) {
                        for (Map.Entry<String, com.google.gson.JsonElement> f : role.getAsJsonObject().entrySet()) s.getAsJsonObject().add(f.getKey(), f.getValue());
                    }
                }
            }
            e.add("recipients", recipients);
            // An envelope's documents list their pages (a template's give only the count).
            JsonArray docs = tpl.getAsJsonArray("documents").deepCopy();
            for (com.google.gson.JsonElement d : docs) {
                JsonArray pages = new JsonArray();
                for (int i = 1; i <= d.getAsJsonObject().get("pages").getAsInt(); i++) pages.add(JsonParser.parseString("{\"sequence\":\"" + i + "\"}"));
                d.getAsJsonObject().add("pages", pages);
                d.getAsJsonObject().addProperty("type", "content");
            }
            e.add("documents", docs);
            if (!e.has("emailSubject")) e.add("emailSubject", tpl.get("emailSubject"));
        } else if (e.has("documents")) {
            // Documents sent with the definition are listed as the seeded ones: content, their uri,
            // their order and the pages of the PDF part sent for them (one when none was sent).
            int order = 0;
            for (com.google.gson.JsonElement d : e.getAsJsonArray("documents")) {
                JsonObject doc = d.getAsJsonObject();
                String docId = doc.get("documentId").getAsString();
                byte[] file = files.get(docId);
                long count = file == null ? 1 : Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(file, StandardCharsets.ISO_8859_1)).results().count();
                JsonArray pages = new JsonArray();
                for (int i = 1; i <= Math.max(1, count); i++) pages.add(JsonParser.parseString("{\"sequence\":\"" + i + "\"}"));
                doc.add("pages", pages);
                doc.addProperty("type", "content");
                doc.addProperty("uri", "/envelopes/" + id + "/documents/" + docId);
                order++;
                if (!doc.has("order") || doc.get("order").isJsonNull()) doc.addProperty("order", String.valueOf(order));
            }
        }
        if (!e.has("recipients")) e.add("recipients", new JsonObject());
        for (com.google.gson.JsonElement s : signers(e)) {
            if (!s.getAsJsonObject().has("status")) s.getAsJsonObject().addProperty("status", e.get("status").getAsString());
        }
        for (Map.Entry<String, byte[]> f : files.entrySet()) documents.put(id + "/" + f.getKey(), f.getValue());
        envelopes.put(id, e);
        JsonObject out = new JsonObject();
        out.addProperty("envelopeId", id);
        out.addProperty("status", e.get("status").getAsString());
        out.addProperty("statusDateTime", java.time.Instant.now().toString());
        out.addProperty("uri", "/envelopes/" + id);
        return out;
    }

    private static JsonArray signers(JsonObject owner) {
        JsonObject r = owner.getAsJsonObject("recipients");
        return r != null && r.has("signers") ? r.getAsJsonArray("signers") : new JsonArray();
    }

    private static JsonObject signer(JsonObject owner, String recipientId) {
        for (com.google.gson.JsonElement s : signers(owner)) {
            if (s.getAsJsonObject().has("recipientId") && recipientId.equals(s.getAsJsonObject().get("recipientId").getAsString())) return s.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject readJson(HttpExchange ex) throws IOException {
        String b = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        return b.isEmpty() ? new JsonObject() : JsonParser.parseString(b).getAsJsonObject();
    }

    /**
     * The request's parts: named parts by name (a plain body under ""), file parts into files keyed
     * by their documentId, "tab-" tabId, "photo-" recipientId (a signer's photo) or file name.
     */
    private static Map<String, byte[]> multipart(HttpExchange ex, Map<String, byte[]> files) throws IOException {
        Map<String, byte[]> named = new LinkedHashMap<>();
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (!type.startsWith("multipart/")) {
            named.put("", body);
            return named;
        }
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String data = part.substring(split + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            Matcher doc = Pattern.compile("documentId=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head);
            Matcher tab = Pattern.compile("tabId=\"([^\"]*)\"").matcher(head);
            Matcher photo = Pattern.compile("recipientId=\"([^\"]*)\"").matcher(head);
            if (doc.find()) files.put(doc.group(1), bytes);
            else if (tab.find()) files.put("tab-" + tab.group(1), bytes);
            else if (photo.find()) files.put("photo-" + photo.group(1), bytes);
            else if (file.find()) files.put(file.group(1), bytes);
            else if (name.find()) named.put(name.group(1), bytes);
        }
        return named;
    }

    /** A small PNG with the given text (a signature or initials image). */
    static byte[] png(String text) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8 * text.length() + 16, 32, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(java.awt.Color.BLUE);
        g.drawString(text, 8, 22);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The OAuth sign-in page: email and password, posted back with the client's redirect URI. */
    private static String loginPage(Map<String, String> q, boolean failed) {
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[]{"client_id", "redirect_uri", "state", "response_type"}) {
            if (q.containsKey(k)) hidden.append("<input type=hidden name=").append(k).append(" value=\"").append(q.get(k).replace("\"", "&quot;")).append("\">");
        }
        return "<!DOCTYPE html><html><body><h1>Sign in</h1>" + (failed ? "<p id=error>Wrong email or password.</p>" : "")
                + "<form method=post action=\"/oauth/auth\">" + hidden
                + "<input name=email value=\"" + q.getOrDefault("login_hint", "").replace("\"", "&quot;") + "\"><input name=password type=password>"
                + "<button id=login>Sign in</button></form></body></html>";
    }

    /** The signing page: the DSSigning page API and Finish / Cancel / Decline buttons. */
    private static String page(String envelopeId, String returnUrl) throws IOException {
        String ret = URLEncoder.encode(returnUrl, StandardCharsets.UTF_8.name());
        // The outcome reaches the app once, through the return URL's event (not also as a message).
        String go = "function go(ev){ location.href='/signing/" + envelopeId + "/event/'+ev+'?return=" + ret + "'; }";
        return "<!DOCTYPE html><html><head><meta name=viewport content='width=device-width'><title>Sign</title>"
                + "<script>" + go
                + "window.DSSigning={init:function(o){window.__send=o.sendMessage; o.sendMessage('ready','');},"
                + "finish:function(){go('signing_complete'); return {finished:true};},"
                + "exit:function(){go('cancel');}, decline:function(){go('decline');},"
                + "continueSigning:function(){}, getPageCount:function(){return 1;}, getUiVersion:function(){return 1;}};"
                + "</script></head><body><h1>Envelope " + envelopeId + "</h1><p>Please review and sign.</p>"
                + "<button id=finish onclick=\"go('signing_complete')\">Finish</button>"
                + "<button id=cancel onclick=\"go('cancel')\">Cancel</button>"
                + "<button id=decline onclick=\"go('decline')\">Decline</button></body></html>";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
