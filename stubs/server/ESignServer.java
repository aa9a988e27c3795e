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
 * State is kept in memory: the envelopes, their signers and events.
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

    synchronized JsonObject envelope(String envelopeId) {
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
            if ("POST".equals(ex.getRequestMethod()) && (m = VIEW.matcher(path)).matches()) {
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
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
