/*
 * Part of the portal gateway stand-in (see PortalServer): the claim calls whose answers follow a
 * rule of the portal rather than plain storage (submit, auto-adjudication, one claim, search,
 * receipts done, the provider search, photo claims, the explanation-of-benefits PDF). The seed is
 * stubs/server/portal-seed-claims.json; "data/service_providers/{category}" is the directory the
 * provider search looks in.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Routes claim requests of the in-memory gateway by method and path pattern, reading and changing
 * the JSON documents in the server's shared docs map, and returns null so that any other request
 * falls to the generic store. A submit files a new history entry first in the list, together with
 * its submitted, properties and receipts documents, so adjudicate answers 404 until submit has
 * run. When every service of a claim is adjudicated, process pays each one as (amount − cobAmount)
 * × 0.8, floored at zero: $100 with $20 coordinated pays 64.00. It then writes the benefits, notes
 * and payee documents under the cheque key and marks the entry Paid. Photo claims use a queue:
 * start clears it, each upload joins it, and process turns it into one entry, giving 422 when the
 * queue is empty.
 */
final class ClaimRules {
    private static final Pattern CLAIMS = Pattern.compile("api/user/([^/]+)/claims");
    private static final Pattern ONE = Pattern.compile("api/user/([^/]+)/claims/([^/]+)");
    private static final Pattern ADJUDICATE = Pattern.compile("api/user/([^/]+)/claims/([^/]+)/adjudicate/([^/]+)(/queue)?");
    private static final Pattern PDF = Pattern.compile("api/user/([^/]+)/(claims/([^/]+)/cheque/([^/]+)/pdf|claim/([^/]+)/cheque)");
    private static final Pattern PHOTOS = Pattern.compile("api/user/([^/]+)/photoclaims(/start|/process|/[^/]+)?");
    private static final Pattern CLAIM_PHOTOS = Pattern.compile("api/user/([^/]+)/claims/([^/]+)/photoclaims");
    private static final Pattern RECEIPTS = Pattern.compile("api/user/([^/]+)/claims/([^/]+)/receipts");
    private static final Pattern DOCUMENT = Pattern.compile("api/user/([^/]+)/claims/([^/]+)/document/([^/]+)");
    private static final Pattern PROVIDERS = Pattern.compile("api/user/([^/]+)/claims/service_providers/([^/]+)");

    private ClaimRules() {
    }

    /** The answer for a claim call, or null to leave the request to the generic store. */
    static PortalServer.Res handle(PortalServer s, PortalServer.Req r) {
        Matcher m;
        if ("POST".equals(r.method) && (m = CLAIMS.matcher(r.path)).matches()) {
            return submit(s, m.group(1), r.json().getAsJsonObject());
        }
        if ("POST".equals(r.method) && !r.parts.isEmpty() && r.path.matches("api/user/[^/]+/claims/[^/]+/(receipts|document)")) {
            // a receipt or document kept on the claim, answered 201 Created with its asset
            return PortalServer.Res.json(201, asset(s, r.path, r));
        }
        if ((m = PHOTOS.matcher(r.path)).matches()) {
            return photoClaim(s, r, m.group(1), m.group(2));
        }
        if ("DELETE".equals(r.method) && (m = DOCUMENT.matcher(r.path)).matches()) {
            // a document of the claim is one of the receipts uploaded to it
            return s.delete("api/user/" + m.group(1) + "/claims/" + m.group(2) + "/receipts/" + m.group(3));
        }
        if ("GET".equals(r.method) && (m = CLAIM_PHOTOS.matcher(r.path)).matches()) {
            // the photos of one photo claim, kept to the claim source asked for (type=PHOTO)
            JsonArray out = new JsonArray();
            for (JsonElement e : photoEntries(s, m.group(1))) {
                if (!m.group(2).equals(str(e.getAsJsonObject(), "id"))) continue;
                for (JsonElement p : e.getAsJsonObject().getAsJsonArray("claims")) if (same(r.query.get("type"), str(p.getAsJsonObject(), "claimSourceId"))) out.add(p);
            }
            JsonObject res = new JsonObject();
            res.add(PortalServer.LIST, out);
            return PortalServer.Res.json(200, res);
        }
        if ("PUT".equals(r.method) && (m = RECEIPTS.matcher(r.path)).matches()) {
            return receiptsDone(s, m.group(1), m.group(2));
        }
        if ("POST".equals(r.method) && (m = PROVIDERS.matcher(r.path)).matches()) {
            return providers(s, m.group(2), r.form);
        }
        if ("GET".equals(r.method) && r.path.endsWith("/claims/type_benefits") && r.query.containsKey("filter")) {
            // the benefit list for one use (history: "All" first), seeded under that query
            JsonElement e = s.doc(r.path + "?filter=" + r.query.get("filter"));
            if (e != null) return PortalServer.Res.json(200, e);
        }
        if ("POST".equals(r.method) && (m = ADJUDICATE.matcher(r.path)).matches()) {
            return adjudicate(s, m.group(1), m.group(2), m.group(3));
        }
        if ("GET".equals(r.method) && (m = PDF.matcher(r.path)).matches()) {
            String claimId = m.group(3) != null ? m.group(3) : m.group(5);
            return PortalServer.Res.bytes("application/pdf", eob(s, m.group(1), claimId, m.group(4)));
        }
        if ("GET".equals(r.method) && (m = CLAIMS.matcher(r.path)).matches()) {
            return history(entries(s, m.group(1)), r.query);
        }
        if ("GET".equals(r.method) && r.path.endsWith("/claims/overpayments") && "ALL".equals(r.query.get("timePeriodId"))) {
            // "ALL" is every period's entries
            return s.doc(r.path) == null ? null : PortalServer.Res.json(200, s.doc(r.path));
        }
        if ("GET".equals(r.method) && (m = ONE.matcher(r.path)).matches()) {
            String user = m.group(1);
            if ("search".equals(m.group(2))) {
                return list(entries(s, user), r.query.get("claim_id"), r.query.get("cheque_id"));
            }
            JsonObject entry = entry(s, user, m.group(2));
            if (entry != null) {
                return list(single(entry), null, null);
            }
        }
        return null;
    }

    /** An upload kept under key, with the type its part was sent as and today's date. */
    private static JsonObject asset(PortalServer s, String key, PortalServer.Req r) {
        JsonObject asset = s.upload(key, r);
        Matcher type = Pattern.compile("filename=\"[^\"]*\"\r\nContent-Type: ([^\r\n]+)").matcher(new String(r.body, StandardCharsets.ISO_8859_1));
        asset.addProperty("mimeType", type.find() ? type.group(1) : "application/octet-stream");
        asset.addProperty("uploadDate", LocalDate.now().toString());
        return asset;
    }

    /**
     * "Done uploading": with receipts on file the claim no longer waits for them and goes on in
     * progress; without any it stays as it is. Answers the claim's receipts.
     */
    private static PortalServer.Res receiptsDone(PortalServer s, String user, String claimId) {
        JsonObject entry = entry(s, user, claimId);
        if (entry == null) return PortalServer.Res.error(404, "notFound", "No claim " + claimId);
        String key = "api/user/" + user + "/claims/" + claimId + "/receipts";
        if (listAt(s, key).size() > 0) {
            entry.addProperty("receiptsRequired", false);
            entry.addProperty("documentsRequired", false);
            entry.addProperty("hasDocuments", true);
            entry.addProperty("status", "Received");
            entry.addProperty("statusId", "RECEIVED");
            entry.addProperty("claimPaymentStatus", "In progress");
            entry.addProperty("claimPaymentStatusId", "IN_PROGRESS");
            for (JsonElement e : entry.getAsJsonArray("services")) e.getAsJsonObject().addProperty("receiptsRequired", false);
        }
        return PortalServer.Res.json(200, s.doc(key));
    }

    /** The provider search: the directory's providers of the category whose names and phone contain each one given, at most max. */
    private static PortalServer.Res providers(PortalServer s, String category, java.util.Map<String, String> form) {
        JsonArray out = new JsonArray();
        int max = Integer.parseInt(form.getOrDefault("max", "10"));
        for (JsonElement e : listAt(s, "data/service_providers/" + category)) {
            JsonObject p = e.getAsJsonObject();
            boolean ok = contains(p, "lastName", form.get("last_name")) && contains(p, "firstName", form.get("first_name"))
                    && contains(p, "facilityName", form.get("facility")) && contains(p, "phone", form.get("phone"));
            if (ok && out.size() < max) out.add(p);
        }
        JsonObject res = new JsonObject();
        res.add(PortalServer.LIST, out);
        return PortalServer.Res.json(200, res);
    }

    private static boolean contains(JsonObject o, String field, String wanted) {
        return wanted == null || wanted.isEmpty() || String.valueOf(str(o, field)).toLowerCase().contains(wanted.toLowerCase());
    }

    /**
     * A photo claim: start opens an empty queue, each upload joins it (202 Accepted), DELETE drops
     * one, and process makes the queue one claim for the benefit sent, listed in the member's photo
     * claims (GET, filtered like the claim history) and answered with its photos.
     */
    private static PortalServer.Res photoClaim(PortalServer s, PortalServer.Req r, String user, String tail) {
        String queue = "api/user/" + user + "/photoclaims/queue";
        if ("POST".equals(r.method) && "/start".equals(tail)) {
            s.docs.remove(queue);
            return PortalServer.Res.json(200, new JsonObject());
        }
        if ("POST".equals(r.method) && tail == null && !r.parts.isEmpty()) {
            return PortalServer.Res.json(202, asset(s, queue, r));
        }
        if ("DELETE".equals(r.method) && tail != null) {
            return s.delete(queue + tail);
        }
        if ("GET".equals(r.method) && tail == null) {
            return history(photoEntries(s, user), r.query);
        }
        if ("GET".equals(r.method)) {
            // a claim's receipt or a photo claim's file, found by its id among the member's uploads
            for (java.util.Map.Entry<String, byte[]> f : s.files.entrySet()) {
                if (f.getKey().startsWith("api/user/" + user + "/") && f.getKey().endsWith(tail)) return PortalServer.Res.bytes(PortalServer.fileType(f.getKey()), f.getValue());
            }
        }
        if (!"POST".equals(r.method) || !"/process".equals(tail)) return null;
        JsonArray uploaded = PortalServer.list(s.docs.remove(queue));
        if (uploaded == null || uploaded.size() == 0) return PortalServer.Res.error(422, "noPhotos", "No photos to process.");
        JsonObject body = r.json().getAsJsonObject();
        JsonArray photos = new JsonArray();
        for (JsonElement a : uploaded) {
            JsonObject photo = new JsonObject();
            photo.addProperty("id", s.newId());
            photo.addProperty("benefitId", str(body, "benefitId"));
            photo.add("answers", body.has("answers") ? body.get("answers") : new JsonArray());
            photo.addProperty("uploadDate", str(body, "uploadDate"));
            photo.addProperty("status", "Received");
            photo.addProperty("statusId", "RECEIVED");
            photo.addProperty("claimPaymentStatus", "In progress");
            photo.addProperty("isDeleteable", false);
            photo.addProperty("claimSourceId", "PHOTO");
            photo.addProperty("claimSourceDescription", "Photo claim");
            photo.add("photoClaim", a);
            photos.add(photo);
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", "PC" + s.newId());
        entry.addProperty("benefitId", str(body, "benefitId"));
        entry.addProperty("status", "Received");
        entry.addProperty("statusId", "RECEIVED");
        entry.addProperty("claimPaymentStatus", "In progress");
        entry.addProperty("claimPaymentStatusId", "IN_PROGRESS");
        entry.addProperty("receivedDate", LocalDate.now().toString());
        entry.addProperty("uploadDate", str(body, "uploadDate"));
        entry.add("services", new JsonArray());
        entry.add("photos", new JsonArray());
        entry.add("claims", photos);
        photoEntries(s, user).add(entry);
        JsonObject res = new JsonObject();
        res.add(PortalServer.LIST, photos);
        return PortalServer.Res.json(200, res);
    }

    private static JsonArray photoEntries(PortalServer s, String user) {
        return listAt(s, "api/user/" + user + "/photoclaims");
    }

    private static JsonArray entries(PortalServer s, String user) {
        return listAt(s, "api/user/" + user + "/claims");
    }

    private static JsonArray listAt(PortalServer s, String key) {
        if (!s.docs.containsKey(key)) {
            JsonObject o = new JsonObject();
            o.add(PortalServer.LIST, new JsonArray());
            s.docs.put(key, o);
        }
        return s.docs.get(key).getAsJsonObject().getAsJsonArray(PortalServer.LIST);
    }

    private static JsonObject entry(PortalServer s, String user, String claimId) {
        for (JsonElement e : entries(s, user)) {
            if (claimId.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonArray single(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    /** A claims list, kept to the entries with the given claim id and/or cheque id when set. */
    private static PortalServer.Res list(JsonArray items, String claimId, String chequeId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            boolean ok = (claimId == null || claimId.isEmpty() || claimId.equals(str(o, "id")))
                    && (chequeId == null || chequeId.isEmpty() || chequeId.equals(str(o, "chequeId")));
            if (ok) out.add(o);
        }
        JsonObject res = new JsonObject();
        res.add(PortalServer.LIST, out);
        return PortalServer.Res.json(200, res);
    }

    /**
     * The claim history: kept to the benefit, claimant and payment status asked for and to claims
     * received from startDate to endDate, then paged; 206 tells that more pages follow.
     */
    private static PortalServer.Res history(JsonArray items, java.util.Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            String received = String.valueOf(str(o, "receivedDate"));
            boolean ok = same(q.get("benefitId"), str(o, "benefitId")) && same(q.get("claimantId"), str(o, "claimantId"))
                    && same(q.get("claimPaymentStatusGroupId"), str(o, "claimPaymentStatusId"))
                    && (q.get("startDate") == null || received.compareTo(q.get("startDate")) >= 0)
                    && (q.get("endDate") == null || received.compareTo(q.get("endDate")) <= 0);
            if (ok) out.add(o);
        }
        return PortalServer.pageOf(out, q, "1000");
    }

    private static boolean same(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equalsIgnoreCase(value);
    }

    /** A new claim: one claim-group service per submitted service, listed first in the history. */
    private static PortalServer.Res submit(PortalServer s, String user, JsonObject body) {
        JsonArray services = body.has("services") && body.get("services").isJsonArray() ? body.getAsJsonArray("services") : new JsonArray();
        if (!body.has("benefitId") || services.size() == 0) {
            return PortalServer.Res.error(422, "invalidClaim", "A claim needs a benefit and at least one service.");
        }
        String id = "C" + s.nextId.incrementAndGet();
        JsonArray groupServices = new JsonArray();
        JsonArray lines = new JsonArray();
        for (int i = 1; i <= services.size(); i++) {
            groupServices.add(id + "-S" + i);
            // the service as the history lists it: coverage, patient, date and amount
            JsonObject service = services.get(i - 1).getAsJsonObject(), line = new JsonObject();
            line.addProperty("id", id + "-S" + i);
            line.addProperty("coverageCode", named(s, "api/user/" + user + "/claims/sub_group/", coverageCode(service), "name"));
            line.addProperty("claimant", named(s, "api/user/" + user + "/claimants", str(service, "claimantId"), "name"));
            line.addProperty("claimantId", str(service, "claimantId"));
            line.addProperty("serviceDate", str(service, "serviceDate"));
            line.addProperty("submitted", "$" + money(str(service, "amount")).setScale(2, RoundingMode.HALF_UP).toPlainString());
            line.addProperty("receiptsRequired", false);
            lines.add(line);
        }

        JsonObject entry = new JsonObject();
        entry.addProperty("id", id);
        entry.addProperty("type", benefitName(s, user, str(body, "benefitId")));
        entry.addProperty("benefitId", str(body, "benefitId"));
        entry.addProperty("claimantId", services.get(0).isJsonObject() ? str(services.get(0).getAsJsonObject(), "claimantId") : null);
        entry.addProperty("status", "Received");
        entry.addProperty("statusId", "RECEIVED");
        entry.addProperty("claimPaymentStatus", "In progress");
        entry.addProperty("claimPaymentStatusId", "IN_PROGRESS");
        entry.addProperty("receivedDate", LocalDate.now().toString());
        entry.addProperty("hasCheque", false);
        entry.addProperty("hasDocuments", false);
        entry.addProperty("documentsRequired", false);
        entry.addProperty("receiptsRequired", false);
        entry.addProperty("referralRequired", false);
        entry.addProperty("isAdjustment", false);
        entry.addProperty("isDeleteable", true);
        entry.add("services", lines);
        entry.add("photos", new JsonArray());
        entries(s, user).add(entry);
        // newest first
        JsonArray all = entries(s, user);
        all.remove(all.size() - 1);
        JsonArray reordered = new JsonArray();
        reordered.add(entry);
        reordered.addAll(all);
        s.docs.get("api/user/" + user + "/claims").getAsJsonObject().add(PortalServer.LIST, reordered);

        JsonObject stored = body.deepCopy();
        stored.addProperty("id", id);
        stored.add("claimGroupServices", groupServices);
        stored.add("adjudicated", new JsonArray());
        s.docs.put("api/user/" + user + "/claims/" + id + "/submitted", stored);
        JsonObject properties = new JsonObject();
        properties.addProperty("claimDeletable", true);
        properties.addProperty("claimEditable", true);
        s.docs.put("api/user/" + user + "/claims/" + id + "/properties", properties);
        JsonObject receipts = new JsonObject();
        receipts.add(PortalServer.LIST, new JsonArray());
        s.docs.put("api/user/" + user + "/claims/" + id + "/receipts", receipts);

        JsonObject claim = new JsonObject();
        claim.addProperty("id", id);
        claim.addProperty("benefitId", str(body, "benefitId"));
        claim.addProperty("confirmationNumber", "CN" + id.substring(1));
        claim.addProperty("submitted", str(body, "submitted"));
        claim.addProperty("status", "Received");
        claim.add("claimGroupServices", groupServices);
        return PortalServer.Res.json(200, claim);
    }

    /**
     * Adjudicates one service. Once every service of the claim is done, the claim is processed:
     * each service is paid at 80% of its amount less the coordinated amount, and the explanation of
     * benefits (payee, benefits, notes) is made from the submitted services.
     */
    private static PortalServer.Res adjudicate(PortalServer s, String user, String claimId, String serviceId) {
        JsonElement e = s.docs.get("api/user/" + user + "/claims/" + claimId + "/submitted");
        if (e == null) return PortalServer.Res.error(404, "notFound", "No claim " + claimId);
        JsonObject stored = e.getAsJsonObject();
        JsonArray done = stored.getAsJsonArray("adjudicated");
        boolean known = false;
        for (JsonElement g : stored.getAsJsonArray("claimGroupServices")) known |= g.getAsString().equals(serviceId);
        if (!known) return PortalServer.Res.error(404, "notFound", "No service " + serviceId);
        boolean seen = false;
        for (JsonElement d : done) seen |= d.getAsString().equals(serviceId);
        if (!seen) done.add(serviceId);
        if (done.size() == stored.getAsJsonArray("claimGroupServices").size()) {
            process(s, user, claimId, stored);
        }
        JsonObject res = new JsonObject();
        res.addProperty("claimGroupServiceId", serviceId);
        res.addProperty("status", "ADJUDICATED");
        return PortalServer.Res.json(200, res);
    }

    private static void process(PortalServer s, String user, String claimId, JsonObject stored) {
        String chequeId = "Q" + claimId.substring(1);
        BigDecimal totalSubmitted = BigDecimal.ZERO;
        BigDecimal totalPaid = BigDecimal.ZERO;
        // each service's row is filed under its own patient, who gets the totals of their rows
        java.util.Map<String, JsonObject> patients = new java.util.LinkedHashMap<>();
        JsonObject entry = entry(s, user, claimId);
        int n = 0;
        for (JsonElement se : stored.getAsJsonArray("services")) {
            JsonObject service = se.getAsJsonObject();
            BigDecimal amount = money(str(service, "amount"));
            BigDecimal cob = money(str(service, "cobAmount"));
            BigDecimal paid = amount.subtract(cob).multiply(new BigDecimal("0.8")).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP);
            totalSubmitted = totalSubmitted.add(amount);
            totalPaid = totalPaid.add(paid);
            if (entry != null) entry.getAsJsonArray("services").get(n++).getAsJsonObject().addProperty("paid", "$" + paid.toPlainString());
            JsonObject row = new JsonObject();
            row.addProperty("rowType", "MEDICAL");
            row.addProperty("serviceDate", str(service, "serviceDate"));
            String coverage = named(s, "api/user/" + user + "/claims/sub_group/", coverageCode(service), "name");
            row.addProperty("benefit", coverage != null ? coverage : benefitName(s, user, str(stored, "benefitId")));
            row.addProperty("submitted", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.addProperty("eligible", amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.addProperty("deductible", "0.00");
            row.addProperty("payAt", "80%");
            row.addProperty("cob", cob.setScale(2, RoundingMode.HALF_UP).toPlainString());
            row.addProperty("paid", paid.toPlainString());
            row.addProperty("notes", "A1");
            String claimant = str(service, "claimantId");
            JsonObject patient = patients.get(claimant);
            if (patient == null) {
                patient = new JsonObject();
                patient.addProperty("name", java.util.Objects.toString(named(s, "api/user/" + user + "/claimants", claimant, "name"), ""));
                patient.add("rows", new JsonArray());
                patient.add("totals", single(total(BigDecimal.ZERO, BigDecimal.ZERO)));
                patients.put(claimant, patient);
            }
            patient.getAsJsonArray("rows").add(row);
            JsonObject sum = patient.getAsJsonArray("totals").get(0).getAsJsonObject();
            patient.add("totals", single(total(money(str(sum, "submitted")).add(amount), money(str(sum, "paid")).add(paid))));
        }
        JsonObject total = total(totalSubmitted, totalPaid);
        JsonArray patientList = new JsonArray();
        for (JsonObject patient : patients.values()) patientList.add(patient);
        JsonObject group = new JsonObject();
        String category = named(s, "api/user/" + user + "/claims/type_benefits", str(stored, "benefitId"), "claimTypeCategoryId");
        group.addProperty("benefit", category != null ? category : str(stored, "benefitId"));
        group.addProperty("benefitName", benefitName(s, user, str(stored, "benefitId")));
        group.add("patients", patientList);
        group.add("totals", single(total));
        String base = "api/user/" + user + "/claims/" + claimId + "/cheque/" + chequeId;
        JsonObject benefits = new JsonObject();
        benefits.add(PortalServer.LIST, single(group));
        s.docs.put(base + "/benefits", benefits);
        JsonObject note = new JsonObject();
        note.addProperty("messageId", "A1");
        note.addProperty("message", "Paid at the plan's coinsurance.");
        JsonObject notes = new JsonObject();
        notes.add(PortalServer.LIST, single(note));
        s.docs.put(base + "/groups", notes);
        JsonObject summary = new JsonObject();
        summary.addProperty("totalClaimed", totalSubmitted.setScale(2, RoundingMode.HALF_UP).toPlainString());
        summary.addProperty("chequeAmount", totalPaid.toPlainString());
        summary.addProperty("chequeDate", LocalDate.now().toString());
        JsonObject payee = new JsonObject();
        payee.addProperty("chequeId", chequeId);
        payee.addProperty("eeClId", user);
        payee.addProperty("isPaidToEmployee", true);
        payee.addProperty("type", "EOB");
        payee.add("paymentSummary", summary);
        JsonObject planInfo = new JsonObject();
        planInfo.addProperty("chequeNumber", chequeId);
        payee.add("planInfo", planInfo);
        // paid to the member: the name and first address on file
        JsonElement person = s.docs.get("api/user/" + user + "/enrollment/personal_info");
        JsonElement contact = s.docs.get("api/user/" + user + "/enrollment/contact_info");
        if (person != null) payee.addProperty("payeeName", str(person.getAsJsonObject(), "firstName") + " " + str(person.getAsJsonObject(), "lastName"));
        if (contact != null) payee.add("payeeAddress", contact.getAsJsonObject().getAsJsonArray("address").get(0));
        s.docs.put(base + "/payee", payee);

        if (entry != null) {
            entry.addProperty("status", "Processed");
            entry.addProperty("statusId", "PROCESSED");
            entry.addProperty("claimPaymentStatus", "Paid");
            entry.addProperty("claimPaymentStatusId", "PAID");
            entry.addProperty("hasCheque", true);
            entry.addProperty("chequeId", chequeId);
            entry.addProperty("isDeleteable", false);
            JsonObject properties = s.docs.get("api/user/" + user + "/claims/" + claimId + "/properties").getAsJsonObject();
            properties.addProperty("claimDeletable", false);
            properties.addProperty("claimEditable", false);
            // the explanation of benefits made above is shown on its own page, not as a PDF
            entry.addProperty("showNewChequeDisplay", true);
        }
    }

    /** The coverage code a service was sent with: medical, or else health spending. */
    private static String coverageCode(JsonObject service) {
        return str(service, "medicalCoverageCode") != null ? str(service, "medicalCoverageCode") : str(service, "hsaCoverageCode");
    }

    private static JsonObject total(BigDecimal submitted, BigDecimal paid) {
        JsonObject total = new JsonObject();
        total.addProperty("rowType", "TOTAL");
        total.addProperty("submitted", submitted.setScale(2, RoundingMode.HALF_UP).toPlainString());
        total.addProperty("paid", paid.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return total;
    }

    /** The field of the item id in the lists kept under keys starting with prefix, or null. */
    private static String named(PortalServer s, String prefix, String id, String field) {
        for (java.util.Map.Entry<String, JsonElement> d : s.docs.entrySet()) {
            JsonArray items = d.getKey().startsWith(prefix) ? PortalServer.list(d.getValue()) : null;
            if (items != null) for (JsonElement i : items) if (i.isJsonObject() && id != null && id.equals(str(i.getAsJsonObject(), "id"))) return str(i.getAsJsonObject(), field);
        }
        return null;
    }

    private static String benefitName(PortalServer s, String user, String benefitId) {
        JsonElement types = s.docs.get("api/user/" + user + "/claims/type_benefits");
        if (types != null && benefitId != null) {
            for (JsonElement t : types.getAsJsonObject().getAsJsonArray(PortalServer.LIST)) {
                if (benefitId.equals(str(t.getAsJsonObject(), "id"))) return str(t.getAsJsonObject(), "description");
            }
        }
        return benefitId;
    }

    private static BigDecimal money(String text) {
        if (text == null) return BigDecimal.ZERO;
        try {
            return new BigDecimal(text.replaceAll("[^0-9.\\-]", ""));
        } catch (NumberFormatException ex) {
            return BigDecimal.ZERO;
        }
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The explanation of benefits as a PDF: each patient's services with their amounts, then the claim's totals. */
    private static byte[] eob(PortalServer s, String user, String claimId, String chequeId) {
        JsonObject entry = entry(s, user, claimId);
        if (chequeId == null && entry != null) chequeId = str(entry, "chequeId");
        java.util.List<String> lines = new java.util.ArrayList<>();
        lines.add("Explanation of benefits, claim " + claimId + (chequeId == null ? "" : ", cheque " + chequeId));
        JsonArray groups = PortalServer.list(s.doc("api/user/" + user + "/claims/" + claimId + "/cheque/" + chequeId + "/benefits"));
        if (groups == null || groups.size() == 0) lines.add("No benefits have been paid on this claim yet.");
        else for (JsonElement g : groups) {
            lines.add(str(g.getAsJsonObject(), "benefitName"));
            for (JsonElement p : g.getAsJsonObject().getAsJsonArray("patients")) {
                lines.add("Patient: " + str(p.getAsJsonObject(), "name"));
                for (JsonElement e : p.getAsJsonObject().getAsJsonArray("rows")) {
                    JsonObject row = e.getAsJsonObject();
                    lines.add(str(row, "serviceDate") + "  " + str(row, "benefit") + "  submitted $" + str(row, "submitted") + "  paid $" + str(row, "paid"));
                }
            }
            JsonObject total = g.getAsJsonObject().getAsJsonArray("totals").get(0).getAsJsonObject();
            lines.add("Total submitted $" + str(total, "submitted") + "  paid $" + str(total, "paid"));
        }
        return PortalServer.pdf(lines.toArray(new String[0]));
    }
}
