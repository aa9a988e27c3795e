/*
 * Part of the portal gateway stand-in (see PortalServer): the calls whose answers follow a rule of
 * the portal rather than plain storage. Sign-in is a plain stand-in: it accepts the seeded members
 * ("auth/users"), refuses others with the portal's error body, and issues tokens that the session
 * refresh, logout and password calls accept. Returning null hands a request to the generic store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

final class Rules {
    private final PortalServer s;
    /** live access/id/refresh token -> username */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, String> resetCodes = new HashMap<>();

    Rules(PortalServer s) {
        this.s = s;
    }

    PortalServer.Res handle(PortalServer.Req r) {
        if (r.path.startsWith("auth/")) return auth(r.path.substring(5), r);
        if (r.path.equals("api/user/clients") && bearer(r) != null) return clients(bearer(r));
        PortalServer.Res own = PortalRules.handle(s, r); if (own != null) return own;
        PortalServer.Res claim = ClaimRules.handle(s, r);
        if (claim != null) return claim;
        return MessageRules.handle(s, r);
    }

    private JsonObject user(String username) {
        JsonElement users = s.doc("auth/users");
        if (users == null || username == null) return null;
        for (JsonElement u : users.getAsJsonArray()) {
            if (username.equalsIgnoreCase(u.getAsJsonObject().get("username").getAsString())) return u.getAsJsonObject();
        }
        return null;
    }

    /** The clients of the member (their "clients" ids in "auth/users"), as the seed's "api/user/clients" names them. */
    private PortalServer.Res clients(String username) {
        JsonArray ids = user(username).getAsJsonArray("clients"), out = new JsonArray();
        for (JsonElement c : PortalServer.list(s.doc("api/user/clients"))) if (ids.contains(c.getAsJsonObject().get("userId"))) out.add(c.deepCopy());
        JsonObject o = new JsonObject();
        o.add(PortalServer.LIST, out);
        return PortalServer.Res.json(200, o);
    }

    /** Whether the member's "birthDate" (yyyy-MM-dd) is the birth date sent, which the app's recovery dialog writes as dd/MM/yyyy. */
    private static boolean bornOn(JsonObject member, String sent) {
        try {
            return sent != null && java.time.LocalDate.parse(sent, java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")).toString().equals(member.get("birthDate").getAsString());
        } catch (java.time.format.DateTimeParseException e) {
            return false;
        }
    }

    private static String field(JsonObject o, String... names) {
        for (String n : names) if (o.has(n) && !o.get(n).isJsonNull()) return o.get(n).getAsString();
        return null;
    }

    private String bearer(PortalServer.Req r) {
        String h = r.header("Authorization");
        if (h == null) return null;
        return tokens.get(h.replaceFirst("^Bearer\\s+", ""));
    }

    /** A new session: the seed's "auth/session" document with fresh values in its token fields. */
    private JsonObject session(String username) {
        JsonObject t = s.doc("auth/session").getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> e : t.entrySet()) {
            if (e.getKey().toLowerCase().endsWith("token")) {
                String v = UUID.randomUUID().toString();
                tokens.put(v, username);
                t.addProperty(e.getKey(), v);
            }
        }
        JsonObject u = user(username);
        if (u.has("user_info")) t.add("user_info", u.get("user_info").deepCopy());
        return t;
    }

    private PortalServer.Res tokensAnswer(String username) {
        JsonObject o = new JsonObject();
        o.add("portal_auth_session", session(username));
        return PortalServer.Res.json(200, o);
    }

    private PortalServer.Res auth(String call, PortalServer.Req r) {
        JsonObject b = r.json().isJsonObject() ? r.json().getAsJsonObject() : new JsonObject();
        String username = field(b, "username", "userName", "user_name");
        JsonObject u = user(username);
        switch (call) {
            case "login": {
                if (u == null || !u.get("password").getAsString().equals(field(b, "password"))) {
                    return PortalServer.Res.error(401, "incorrectPassword", "Incorrect username or password.");
                }
                if (u.has("newPasswordRequired") && u.get("newPasswordRequired").getAsBoolean()) {
                    String session = UUID.randomUUID().toString();
                    challenges.put(session, username);
                    JsonObject o = new JsonObject();
                    o.addProperty("challenge", "NEW_PASSWORD_REQUIRED");
                    o.addProperty("challenge_session", session);
                    return PortalServer.Res.json(200, o);
                }
                return tokensAnswer(username);
            }
            case "respond_to_new_password_required_challenge": {
                String who = challenges.remove(field(b, "session", "challenge_session", "challengeSession"));
                String pw = field(b, "new_password", "newPassword", "password");
                if (who == null || pw == null || pw.length() < 8) return PortalServer.Res.error(400, "invalidPassword", "The new password was not accepted.");
                JsonObject usr = user(who);
                usr.addProperty("password", pw);
                usr.addProperty("newPasswordRequired", false);
                return tokensAnswer(who);
            }
            case "extend_session": {
                String who = tokens.get(field(b, "refresh_token", "refreshToken"));
                if (who == null) return PortalServer.Res.error(401, "sessionExpired", "The session has expired.");
                return tokensAnswer(who);
            }
            case "logout": {
                String who = bearer(r);
                if (who == null) return PortalServer.Res.error(401, "sessionExpired", "The session has expired.");
                tokens.values().removeIf(who::equals);
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "confirm_biometric_login_details": {
                String who = bearer(r);
                if (who == null) return PortalServer.Res.error(401, "sessionExpired", "The session has expired.");
                return who.equalsIgnoreCase(username) && u.get("password").getAsString().equals(field(b, "password")) ? PortalServer.Res.json(200, new JsonObject())
                        : PortalServer.Res.error(401, "incorrectPassword", "Incorrect username or password.");
            }
            case "forgot_password": {
                if (u == null || !bornOn(u, field(b, "birth_date", "birthDate"))) return PortalServer.Res.error(400, "userNotFound", "No member has that username and birth date.");
                String code = String.valueOf(100000 + s.nextId.incrementAndGet() % 900000);
                resetCodes.put(code, username);
                JsonObject o = new JsonObject();
                o.addProperty("delivery", u.get("email").getAsString());
                return PortalServer.Res.json(200, o);
            }
            case "forgot_username": {
                String email = field(b, "email");
                JsonElement users = s.doc("auth/users");
                for (JsonElement x : users.getAsJsonArray()) {
                    JsonObject o = x.getAsJsonObject();
                    if (email != null && email.equalsIgnoreCase(o.get("email").getAsString())
                            && bornOn(o, field(b, "birth_date", "birthDate"))) {
                        return PortalServer.Res.json(200, new JsonObject());
                    }
                }
                return PortalServer.Res.error(400, "userNotFound", "No member matches those details.");
            }
            case "confirm_forgot_password": {
                String code = field(b, "code", "confirmation_code", "confirmationCode");
                // a code is good only with the username it was mailed for
                String who = username != null && username.equalsIgnoreCase(resetCodes.get(code)) ? resetCodes.remove(code) : null;
                String pw = field(b, "password", "new_password", "newPassword");
                if (who == null || pw == null) return PortalServer.Res.error(400, "invalidCode", "The code is not valid.");
                user(who).addProperty("password", pw);
                user(who).addProperty("newPasswordRequired", false);
                return PortalServer.Res.json(200, new JsonObject());
            }
            case "change_password": {
                String who = bearer(r);
                if (who == null) return PortalServer.Res.error(401, "sessionExpired", "The session has expired.");
                JsonObject usr = user(who);
                if (!usr.get("password").getAsString().equals(field(b, "currentPassword"))) {
                    return PortalServer.Res.error(400, "incorrectPassword", "The current password is not correct.");
                }
                usr.addProperty("password", field(b, "password"));
                return PortalServer.Res.json(200, new JsonObject());
            }
            default:
                return PortalServer.Res.error(404, "notFound", "No auth call " + call);
        }
    }

    /** Latest reset code issued for a username (the mail the member would get). */
    String resetCodeFor(String username) {
        for (Map.Entry<String, String> e : resetCodes.entrySet()) if (e.getValue().equalsIgnoreCase(username)) return e.getKey();
        return null;
    }

    static JsonArray array(JsonElement e) {
        return e == null ? new JsonArray() : e.getAsJsonArray();
    }
}
