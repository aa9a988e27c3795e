/*
 * Part of the portal gateway stand-in (see PortalServer): the message centre, push registration and
 * interactive-message calls whose answers follow a rule of the portal rather than plain storage.
 * The seed is stubs/server/portal-seed-messages.json: "api/user/{id}/messages/messages" holds every
 * message with its detail fields and its thread; "api/webs/user/{id}/interactive-messages/{webs}/..."
 * hold the screens of an interactive message ("complete/ACCEPTED" and "complete/DECLINED" the two
 * completion texts); its summary is computed from the answers and beneficiaries stored.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class MessageRules {
    private static final Pattern MSG = Pattern.compile("api/user/([^/]+)/messages/(messages|intercepted_messages|info|register_device|validate_external_messages|message/([^/]+)(/(mark_read|mark_unread|delete|action_history|reply|attachment/([^/]+)))?)");
    private static final Pattern WEBS = Pattern.compile("api/webs/user/([^/]+)/interactive-messages/([^/]+)/(.+)");
    /** A 1x1 PNG, the bytes of an image attachment. */
    private static final byte[] PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private MessageRules() {
    }

    /** The answer for a message call, or null to leave the request to the generic store. */
    static PortalServer.Res handle(PortalServer s, PortalServer.Req r) {
        Matcher m = MSG.matcher(r.path);
        if (m.matches()) return message(s, r, m.group(1), m.group(2), m.group(3), m.group(5), m.group(6));
        m = WEBS.matcher(r.path);
        if (m.matches()) return interactive(s, r, "api/webs/user/" + m.group(1) + "/interactive-messages/" + m.group(2) + "/", m.group(3));
        return null;
    }

    private static JsonArray messages(PortalServer s, String user) {
        String key = "api/user/" + user + "/messages/messages";
        if (s.doc(key) == null) {
            JsonObject o = new JsonObject();
            o.add(PortalServer.LIST, new JsonArray());
            s.put(key, o);
        }
        return PortalServer.list(s.doc(key));
    }

    private static boolean flag(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() && o.get(name).getAsBoolean();
    }

    /** A message, or a message of a thread (then with its parent's type, subject and flags). */
    private static JsonObject find(JsonArray list, String id) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (id.equals(PortalServer.idOf(o))) return o;
            if (o.has("thread") && o.get("thread").isJsonArray()) {
                for (JsonElement t : o.getAsJsonArray("thread")) {
                    if (id.equals(t.getAsJsonObject().get("id").getAsString())) return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject parentOf(JsonArray list, JsonObject item) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().has("thread") && e.getAsJsonObject().getAsJsonArray("thread").contains(item)) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject detail(JsonArray list, JsonObject item) {
        JsonObject d = item.deepCopy();
        JsonObject parent = parentOf(list, item);
        if (parent != null) {
            for (String k : new String[]{"messageTypeId", "subject", "isCritical", "threadId"}) if (parent.has(k) && !d.has(k)) d.add(k, parent.get(k));
            if (!d.has("body") && d.has("summary")) d.add("body", d.get("summary"));
            if (!d.has("receivedDate") && d.has("sentDate")) d.add("receivedDate", d.get("sentDate"));
        }
        return d;
    }

    private static PortalServer.Res message(PortalServer s, PortalServer.Req r, String user, String call, String id, String action, String attachment) {
        JsonArray list = messages(s, user);
        switch (call) {
            case "messages": {
                // 206 while pages follow, 200 on the last one.
                JsonObject page = PortalServer.page(s.doc("api/user/" + user + "/messages/messages"), r.query).getAsJsonObject();
                int per = r.query.containsKey("perPage") ? Integer.parseInt(r.query.get("perPage")) : list.size();
                int pageNo = r.query.containsKey("page") ? Integer.parseInt(r.query.get("page")) : 1;
                return PortalServer.Res.json(pageNo * per < list.size() ? 206 : 200, page);
            }
            case "info": {
                int unread = 0;
                boolean critical = false;
                for (JsonElement e : list) {
                    JsonObject o = e.getAsJsonObject();
                    if (!flag(o, "isRead")) {
                        unread++;
                        critical |= flag(o, "isCritical");
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("unreadMessageCount", unread);
                o.addProperty("isCritical", critical);
                return PortalServer.Res.json(200, o);
            }
            case "register_device": {
                String key = "api/user/" + user + "/messages/devices";
                if (s.doc(key) == null) s.put(key, new JsonArray());
                s.doc(key).getAsJsonArray().add(r.json());
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "validate_external_messages":
                return PortalServer.Res.json(200, new JsonObject());
            case "intercepted_messages": {
                // A popup comes back until its message in the member's list is read.
                JsonElement stored = s.doc("api/user/" + user + "/messages/intercepted_messages");
                if (stored == null) return null;
                JsonObject o = stored.getAsJsonObject().deepCopy();
                JsonArray out = new JsonArray();
                for (JsonElement e : PortalServer.list(stored)) {
                    JsonObject item = find(list, PortalServer.idOf(e.getAsJsonObject()));
                    if (item == null || !flag(item, "isRead")) out.add(e.deepCopy());
                }
                o.add(PortalServer.LIST, out);
                return PortalServer.Res.json(200, o);
            }
            default:
        }
        JsonObject item = find(list, id);
        if (item == null) return PortalServer.Res.error(404, "notFound", "No message " + id);
        if (action == null) return "GET".equals(r.method) ? PortalServer.Res.json(200, detail(list, item)) : null;
        switch (action) {
            case "mark_read":
            case "mark_unread": {
                item.addProperty("isRead", action.equals("mark_read"));
                // A thread is read once each of its messages is.
                JsonObject parent = parentOf(list, item);
                if (parent != null) {
                    boolean read = true;
                    for (JsonElement t : parent.getAsJsonArray("thread")) read &= flag(t.getAsJsonObject(), "isRead");
                    parent.addProperty("isRead", read);
                }
                return PortalServer.Res.json(200, detail(list, item));
            }
            case "delete": {
                JsonObject parent = parentOf(list, item);
                if (parent != null) parent.getAsJsonArray("thread").remove(item);
                else list.remove(item);
                return PortalServer.Res.json(200, detail(list, item));
            }
            case "action_history": {
                if (!item.has("actionHistory")) item.add("actionHistory", new JsonArray());
                item.getAsJsonArray("actionHistory").add(r.json());
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "reply": {
                String text = r.form.getOrDefault("body", new String(r.parts.getOrDefault("body", new byte[0]), StandardCharsets.UTF_8));
                if (text.trim().isEmpty()) return PortalServer.Res.error(400, "emptyMessage", "The reply has no text.");
                // Text that a spreadsheet would run as a formula is refused (the app shows 432 so).
                if ("=+-@".indexOf(text.trim().charAt(0)) >= 0) return PortalServer.Res.error(432, "csvInjection", "The reply was refused.");
                JsonObject parent = parentOf(list, item) != null ? parentOf(list, item) : item;
                if (!parent.has("thread") || !parent.get("thread").isJsonArray()) parent.add("thread", new JsonArray());
                JsonObject reply = new JsonObject();
                reply.addProperty("id", s.newId());
                reply.addProperty("rowTypeId", "DETAIL");
                reply.addProperty("summary", text);
                reply.addProperty("body", text);
                reply.addProperty("sentDate", java.time.LocalDate.now().toString());
                reply.addProperty("fromTo", "Me");
                reply.addProperty("isRead", true);
                reply.addProperty("canReply", false);
                reply.addProperty("isMemberReply", true);
                JsonArray files = new JsonArray();
                for (Map.Entry<String, byte[]> p : attachments(r).entrySet()) {
                    JsonObject a = new JsonObject();
                    String fileId = s.newId();
                    a.addProperty("id", fileId);
                    a.addProperty("name", p.getKey());
                    a.addProperty("mimeType", p.getKey().toLowerCase().endsWith(".pdf") ? "application/pdf" : "image/jpeg");
                    s.files.put("api/user/" + user + "/messages/message/" + reply.get("id").getAsString() + "/attachment/" + fileId, p.getValue());
                    files.add(a);
                }
                reply.add("attachments", files);
                reply.addProperty("hasFiles", files.size() > 0);
                parent.getAsJsonArray("thread").add(reply);
                parent.addProperty("rowTypeId", "HEADER-MULTI-DETAIL");
                return PortalServer.Res.json(200, new JsonObject());
            }
            default: {
                byte[] kept = s.files.get(r.path);
                if (kept != null) return PortalServer.Res.bytes("application/octet-stream", kept);
                if (item.has("attachments")) {
                    for (JsonElement a : item.getAsJsonArray("attachments")) {
                        JsonObject o = a.getAsJsonObject();
                        if (!attachment.equals(o.get("id").getAsString())) continue;
                        String name = o.get("name").getAsString();
                        return name.toLowerCase().endsWith(".pdf")
                                ? PortalServer.Res.bytes("application/pdf", PortalServer.pdf(name))
                                : PortalServer.Res.bytes("image/png", PNG);
                    }
                }
                return PortalServer.Res.error(404, "notFound", "No attachment " + attachment);
            }
        }
    }

    /**
     * The files of a reply: its "attachments" part is itself a multipart body (one part per file,
     * all named "attachments"), so it is split here by its own boundary. File name -> bytes.
     */
    private static Map<String, byte[]> attachments(PortalServer.Req r) {
        Map<String, byte[]> out = new java.util.LinkedHashMap<>();
        String all = new String(r.body, StandardCharsets.ISO_8859_1);
        String outer = "--" + r.contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : all.split(Pattern.quote(outer))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.substring(0, split).contains("name=\"attachments\"")) continue;
            String data = part.substring(split + 4);
            if (!data.startsWith("--") || data.indexOf("\r\n") < 0) continue;
            String inner = data.substring(0, data.indexOf("\r\n"));
            for (String file : data.split(Pattern.quote(inner))) {
                int head = file.indexOf("\r\n\r\n");
                if (head < 0 || !file.substring(0, head).contains("filename=\"")) continue;
                String name = file.substring(0, head).replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                String bytes = file.substring(head + 4);
                if (bytes.endsWith("\r\n")) bytes = bytes.substring(0, bytes.length() - 2);
                out.put(name, bytes.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return out;
    }

    private static PortalServer.Res interactive(PortalServer s, PortalServer.Req r, String base, String call) {
        switch (r.method + " " + call) {
            case "GET complete": {
                JsonElement e = s.doc(base + "complete/" + r.query.getOrDefault("displayType", "ACCEPTED"));
                return e == null ? PortalServer.Res.error(404, "notFound", "No completion text") : PortalServer.Res.json(200, e);
            }
            case "GET summary": {
                // What the member chose: each question's answer, then each beneficiary's share.
                StringBuilder text = new StringBuilder();
                for (JsonElement q : s.doc(base + "questions").getAsJsonObject().getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    for (JsonElement o : question.getAsJsonArray("options")) {
                        if (o.getAsJsonObject().get("optionId").equals(question.get("selectedOptionId"))) {
                            text.append("<p>").append(question.get("questionText").getAsString()).append(' ').append(o.getAsJsonObject().get("optionText").getAsString()).append("</p>");
                        }
                    }
                }
                for (JsonElement b : PortalServer.list(s.doc(base + "beneficiary"))) {
                    JsonObject o = b.getAsJsonObject();
                    text.append("<p>").append(PortalRules.str(o, "firstName")).append(' ').append(PortalRules.str(o, "lastName"))
                            .append(" receives ").append(PortalRules.str(o, "percentage").trim()).append("%.</p>");
                }
                JsonObject o = new JsonObject();
                o.addProperty("description", text.toString());
                return PortalServer.Res.json(200, o);
            }
            case "POST questions": {
                // The answers (question id, selected option id) go into the offer; every question
                // needs one of its options.
                JsonObject offer = s.doc(base + "questions").getAsJsonObject();
                JsonArray answers = r.json().getAsJsonObject().getAsJsonArray("questions");
                for (JsonElement q : offer.getAsJsonArray("questions")) {
                    JsonObject question = q.getAsJsonObject();
                    String chosen = null;
                    for (JsonElement a : answers) {
                        if (question.get("questionId").equals(a.getAsJsonObject().get("questionId"))) chosen = a.getAsJsonObject().get("selectedOptionId").getAsString();
                    }
                    boolean known = false;
                    for (JsonElement o : question.getAsJsonArray("options")) known |= o.getAsJsonObject().get("optionId").getAsString().equals(chosen);
                    if (!known) return PortalServer.Res.error(400, "unanswered", "Every question needs an answer.");
                    question.addProperty("selectedOptionId", chosen);
                }
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "POST beneficiary": {
                // The designations replace the earlier ones; their percentages must add up to 100.
                JsonArray list = r.json().getAsJsonObject().getAsJsonArray("beneficiaries");
                int total = 0;
                for (JsonElement b : list) total += Integer.parseInt(b.getAsJsonObject().get("percentage").getAsString().trim());
                if (!list.isEmpty() && total != 100) return PortalServer.Res.error(400, "beneficiaryTotalValidation", "The percentages must add up to 100.");
                JsonObject o = new JsonObject();
                o.add(PortalServer.LIST, list);
                s.put(base + "beneficiary", o);
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "PUT status":
                s.put(base + "status", r.json());
                return PortalServer.Res.json(200, new JsonObject());
            case "POST signing": {
                String envelope = "ENV" + s.newId();
                s.put(base + "envelope", PortalServer.str(envelope));
                JsonObject o = new JsonObject();
                o.addProperty("envelopeId", envelope);
                o.addProperty("signingUrl", s.esign.signingUrl(envelope, r.json().getAsJsonObject().get("redirectUrl").getAsString()));
                return PortalServer.Res.json(200, o);
            }
            case "POST signing/finish": {
                // Only the envelope handed out last finishes, once the signer completed it on the signing page.
                JsonElement issued = s.doc(base + "envelope");
                boolean ok = issued != null && issued.equals(r.json().getAsJsonObject().get("envelopeId"))
                        && s.esign.envelope(issued.getAsString()).get("status").getAsString().equals("completed");
                if (ok) s.put(base + "envelope", com.google.gson.JsonNull.INSTANCE);
                JsonObject o = new JsonObject();
                o.addProperty("success", ok);
                return PortalServer.Res.json(200, o);
            }
            default:
                return null;
        }
    }
}
