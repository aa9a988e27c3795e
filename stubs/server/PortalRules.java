/*
 * Part of the portal gateway stand-in (see PortalServer): the member-API calls outside claims and
 * messages whose answers follow a rule of the portal rather than plain storage. Seeds:
 * portal-seed-session.json (bootstrap, profile), portal-seed-coverage.json (coverage, spending
 * accounts, forms; "data/{id}/coverage_rules" and "data/drugs" are what the coverage searches are
 * computed from), portal-seed-pension.json (trusteed, pension, proofs, COB, beneficiaries;
 * "data/{id}/pension_required_proofs") and portal-seed-enrollment.json.
 * Returning null hands a request to the generic store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class PortalRules {
    private static final Pattern USER = Pattern.compile("api/user/([^/]+)/(.+)");
    private static final Pattern SIGNING = Pattern.compile("(enrollment|beneficiaries/life_beneficiaries|beneficiaries/pension)/signing/(start|finish)");

    private PortalRules() {
    }

    static PortalServer.Res handle(PortalServer s, PortalServer.Req r) {
        if (r.path.equals("api/user/userinfo") && r.method.equals("GET")) return userInfo(s, r);
        if (r.path.startsWith("api/asset/") && !r.path.equals("api/asset/_dictionary") && r.method.equals("GET")) return asset(s, r.path.substring(10));
        Matcher m = USER.matcher(r.path);
        if (!m.matches()) return null;
        String id = m.group(1), call = m.group(2), base = "api/user/" + id + "/";
        String mc = r.method + " " + call;
        if (mc.equals("PUT menu")) return menu(s, base, r);
        if (mc.startsWith("POST benefit/coverage/search")) return coverage(s, id, call.substring(call.lastIndexOf('/') + 1), r.form);
        if (mc.equals("POST benefit/coverage/din_search")) return drugs(s, r.form.getOrDefault("din", ""));
        if (mc.matches("GET claims/benefit/[^/]+/patient_list")) return patients(s, id, call.split("/")[2]);
        if (mc.equals("GET claims/history")) return claimHistoryReport(s, base, r.query);
        if (mc.equals("GET plan_maximums")) return planMaximumsReport(s, id, r.query);
        if (mc.startsWith("GET forms_booklets/")) return booklet(s, base, call.substring(15));
        if (mc.startsWith("GET annual_statements/")) return named(s, base + "annual_statements", call.substring(18), "Annual statement");
        if (mc.equals("GET beneficiaries/designation_report")) return designationReport(s, base);
        if (mc.equals("GET work_history")) return workHistory(s, base, r.query);
        if (mc.equals("PUT banking")) return banking(s, base, r);
        if (mc.equals("PUT contact")) return contact(s, base, r);
        if (mc.equals("PUT profile/preferences")) return preferences(s, base, r);
        if (mc.equals("PUT claims/hsa/split/" + call.replaceFirst(".*/", ""))) return hsaSplit(s, base + call, r);
        if (call.startsWith("profile/authorized_contacts") && (r.method.equals("POST") || r.method.equals("PUT"))) return authorizedContact(s, r);
        if (call.startsWith("proofs")) return proofs(s, base, call, r);
        if (call.startsWith("pension/")) return pension(s, id, base, call.substring(8), r);
        if (call.startsWith("cob/")) return cob(s, base, call.substring(4), r);
        m = SIGNING.matcher(call);
        if (m.matches() && r.method.equals("POST")) return signing(s, base, m.group(1), m.group(2), r);
        if (call.startsWith("enrollment/")) return enrollment(s, base, call.substring(11), r);
        if (mc.matches("POST beneficiaries/(life_beneficiaries|pension)")) {
            JsonObject b = named(body(r));
            b.addProperty("beneficiaryId", (call.endsWith("pension") ? "PB" : "LB") + s.newId());
            items(s, base + call).add(b);
            return ok(b);
        }
        if (call.matches("beneficiaries/(life_beneficiaries|pension)/populate")) return populate(s, base, call.substring(0, call.length() - 9));
        return null;
    }

    // ---- helpers ----

    static PortalServer.Res ok(JsonElement e) {
        return PortalServer.Res.json(200, e);
    }

    static PortalServer.Res bad(String code, String message) {
        return PortalServer.Res.error(400, code, message);
    }

    static PortalServer.Res pdf(String... lines) {
        return PortalServer.Res.bytes("application/pdf", PortalServer.pdf(lines));
    }

    static JsonArray items(PortalServer s, String key) {
        JsonArray l = PortalServer.list(s.doc(key));
        if (l == null) {
            s.put(key, PortalServer.wrap(new JsonObject()));
            l = PortalServer.list(s.doc(key));
            l.remove(0);
        }
        return l;
    }

    static String str(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    static JsonObject find(JsonArray l, String field, String value) {
        for (JsonElement e : l) if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    static String money(double v) {
        return String.format("$%,.2f", v);
    }

    static JsonObject body(PortalServer.Req r) {
        JsonElement e = r.json();
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    // ---- bootstrap ----

    /** The user info of the client named by the X-MPACS-EMPLOYEE-CLIENT-ID header (the first without it). */
    private static PortalServer.Res userInfo(PortalServer s, PortalServer.Req r) {
        JsonArray l = items(s, "api/user/userinfo");
        String client = r.header("X-MPACS-EMPLOYEE-CLIENT-ID");
        JsonObject o = client == null ? (l.isEmpty() ? null : l.get(0).getAsJsonObject()) : find(l, "eeClId", client);
        return o == null ? PortalServer.Res.error(403, "unknownClient", "You have no access to this client.") : ok(o);
    }

    /** The app sends its whole menu back; only the member's online acceptance is theirs to change. */
    private static PortalServer.Res menu(PortalServer s, String base, PortalServer.Req r) {
        JsonObject menu = s.doc(base + "menu").getAsJsonObject();
        JsonObject b = body(r);
        if (b.has("onlineAcceptance")) menu.add("onlineAcceptance", b.get("onlineAcceptance"));
        return ok(menu);
    }

    // ---- coverage ----

    private static String patientName(PortalServer s, String id, String patient) {
        JsonObject p = find(items(s, "api/user/" + id + "/claimants"), "id", patient);
        return p == null ? null : str(p, "name");
    }

    private static JsonObject section(String description) {
        JsonObject o = new JsonObject();
        o.addProperty("description", description);
        return o;
    }

    /** search (claim_type + service), search-rx (din) or search-dental (dental_proc_code) for a patient. */
    private static PortalServer.Res coverage(PortalServer s, String id, String kind, Map<String, String> f) {
        String key = kind.equals("search-rx") ? "din" : kind.equals("search-dental") ? "dental_proc_code" : "service";
        String benefit = f.get("benefit_id"), code = f.get(key), patient = f.get("patient");
        String name = patientName(s, id, patient);
        if (benefit == null || code == null || code.isEmpty() || name == null) return bad("invalidSearch", "Choose a benefit, a service and a patient.");
        JsonObject rule = null;
        for (JsonElement e : items(s, "data/" + id + "/coverage_rules")) {
            JsonObject o = e.getAsJsonObject();
            if (benefit.equals(str(o, "benefit")) && code.equalsIgnoreCase(str(o, key))) rule = o;
        }
        JsonObject out = new JsonObject();
        out.addProperty("patient", name);
        out.addProperty("service", rule == null ? code : str(rule, "name"));
        boolean covered = rule != null && rule.getAsJsonArray("patients").contains(PortalServer.str(patient));
        out.addProperty("noCoverage", !covered);
        out.addProperty("coverageNotYetAvailable", false);
        if (!covered) {
            out.addProperty("notes", rule == null ? "This service is not covered by your plan." : name + " is not covered for this service.");
            return ok(out);
        }
        double max = rule.get("maximum").getAsDouble();
        JsonElement c = rule.getAsJsonObject("collected").get(patient);
        double collected = c == null ? 0 : c.getAsDouble();
        int year = LocalDate.now().getYear();
        out.add("coinsurance", section(rule.get("coinsurance").getAsInt() + "%"));
        out.add("deductible", section(money(rule.get("deductible").getAsDouble())));
        JsonObject maximums = section(max == 0 ? "No maximum" : money(max) + " per calendar year");
        maximums.addProperty("startDate", year + "-01-01");
        maximums.addProperty("endDate", year + "-12-31");
        String left = max == 0 ? null : money(Math.max(0, max - collected)); // without a maximum nothing is eligible or left
        maximums.addProperty("amountEligable", max == 0 ? null : money(max));
        maximums.addProperty("amountCollected", money(collected));
        maximums.addProperty("amountRemaining", left);
        maximums.addProperty("amountBalance", left);
        maximums.addProperty("isSubjectToMaximums", max > 0);
        if (kind.equals("search-rx")) maximums.addProperty("drugName", str(rule, "name"));
        out.add("maximums", maximums);
        if (kind.equals("search-dental")) { // dental fees follow the guide of the province the member lives in, this year's
            out.addProperty("provinceRuleId", "employee");
            out.addProperty("provinceRuleProvinceNm", s.doc("api/user/" + id + "/contact").getAsJsonObject().getAsJsonArray("address").get(0).getAsJsonObject().getAsJsonObject("state").get("name").getAsString());
            out.addProperty("dentalFeeGuideYearTx", String.valueOf(year));
        }
        out.add("frequency", section(str(rule, "frequency")));
        out.addProperty("physicianReferralRequired", rule.get("referral").getAsBoolean());
        out.addProperty("priorAuthorizationRequired", false);
        out.addProperty("patientHasCOB", s.doc("api/user/" + id + "/cob") != null && s.doc("api/user/" + id + "/cob").toString().contains("\"familyId\":\"" + patient + "\""));
        out.addProperty("submissionDeadlinePeriod", "90 days after the end of the plan year");
        out.addProperty("notes", "");
        return ok(out);
    }

    /** The claimants that a coverage rule of the benefit covers; a benefit without rules keeps its stored list. */
    private static PortalServer.Res patients(PortalServer s, String id, String benefit) {
        JsonArray covered = new JsonArray(), out = new JsonArray();
        for (JsonElement e : items(s, "data/" + id + "/coverage_rules")) if (benefit.equals(str(e.getAsJsonObject(), "benefit"))) covered.addAll(e.getAsJsonObject().getAsJsonArray("patients"));
        if (covered.isEmpty()) return null;
        for (JsonElement c : items(s, "api/user/" + id + "/claimants")) if (covered.contains(c.getAsJsonObject().get("id"))) out.add(c.deepCopy());
        JsonObject o = new JsonObject();
        o.add(PortalServer.LIST, out);
        return ok(o);
    }

    /** Drugs whose DIN starts with, or whose name contains, the text searched. */
    private static PortalServer.Res drugs(PortalServer s, String din) {
        if (din.trim().length() < 3) return bad("invalidSearch", "Enter at least 3 characters.");
        JsonArray out = new JsonArray();
        for (JsonElement e : items(s, "data/drugs")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "din").startsWith(din.trim()) || str(o, "drugName").toLowerCase().contains(din.trim().toLowerCase())) out.add(o.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add(PortalServer.LIST, out);
        return ok(o);
    }

    // ---- reports and documents ----

    private static PortalServer.Res claimHistoryReport(PortalServer s, String base, Map<String, String> q) {
        String year = q.get("year");
        String[] range = year == null ? null : year.matches("\\d{4}") ? new String[] {year + "-01-01", year + "-12-31"} : period(year);
        if (range == null) return bad("invalidYear", "Choose a year.");
        JsonObject named = find(items(s, base + "claims/history/years_periods"), "id", year);
        List<String> lines = new ArrayList<>(Arrays.asList("Claims history " + (named != null ? str(named, "description") : year), ""));
        for (JsonElement e : items(s, base + "claims")) {
            JsonObject c = e.getAsJsonObject();
            if (range[0] != null && str(c, "receivedDate").compareTo(range[0]) < 0 || range[1] != null && str(c, "receivedDate").compareTo(range[1]) > 0) continue;
            JsonObject benefit = find(items(s, base + "claims/type_benefits"), "id", q.get("benefitId"));
            if (benefit != null && !str(benefit, "description").equals(str(c, "type"))) continue;
            String status = q.getOrDefault("claimPaymentStatusGroupId", ""), claimant = q.getOrDefault("claimantId", "");
            if (!status.isEmpty() && !status.equals("ALL") && !status.equals(str(c, "claimPaymentStatusId")) || !claimant.isEmpty() && !claimant.equals(str(c, "claimantId"))) continue;
            lines.add(str(c, "receivedDate") + "  claim " + str(c, "id") + "  " + str(c, "type") + "  " + str(c, "claimPaymentStatus"));
        }
        if (lines.size() == 2) lines.add("No claims match.");
        return pdf(lines.toArray(new String[0]));
    }

    /** The days a period code covers, counted back from today: "1" 12 to 3 months ago, "2" the last 3 months, "21" 24 to 12 months ago, "3" the last 12 months, "4" and "41" all before 12 or 24 months ago, "all" everything; null for no such code. */
    private static String[] period(String code) {
        LocalDate today = LocalDate.now();
        switch (code) {
            case "all": return new String[2];
            case "1": return new String[] {today.minusMonths(12).toString(), today.minusMonths(3).toString()};
            case "2": return new String[] {today.minusMonths(3).toString(), today.toString()};
            case "21": return new String[] {today.minusMonths(24).toString(), today.minusMonths(12).toString()};
            case "3": return new String[] {today.minusMonths(12).toString(), today.toString()};
            case "4": return new String[] {null, today.minusMonths(12).toString()};
            case "41": return new String[] {null, today.minusMonths(24).toString()};
            default: return null;
        }
    }

    private static PortalServer.Res planMaximumsReport(PortalServer s, String id, Map<String, String> q) {
        String benefit = q.get("benefitId"), patient = q.get("familyId");
        // The app leaves familyId out for the first family member (the member).
        if (patient == null && items(s, "api/user/" + id + "/plan_maximums/family_members").size() > 0) patient = str(items(s, "api/user/" + id + "/plan_maximums/family_members").get(0).getAsJsonObject(), "id");
        String name = patientName(s, id, patient);
        if (benefit == null || name == null) return bad("invalidReport", "Choose a benefit and a family member.");
        List<String> lines = new ArrayList<>(Arrays.asList("Plan maximums for " + name, ""));
        for (JsonElement e : items(s, "data/" + id + "/coverage_rules")) {
            JsonObject o = e.getAsJsonObject();
            if (!benefit.equals(str(o, "benefit")) || o.get("maximum").getAsDouble() == 0) continue;
            JsonElement c = o.getAsJsonObject("collected").get(patient);
            double max = o.get("maximum").getAsDouble(), used = c == null ? 0 : c.getAsDouble();
            lines.add(str(o, "name") + ": maximum " + money(max) + ", used " + money(used) + ", remaining " + money(Math.max(0, max - used)));
        }
        if (lines.size() == 2) lines.add("No maximums apply.");
        return pdf(lines.toArray(new String[0]));
    }

    private static PortalServer.Res booklet(PortalServer s, String base, String id) {
        JsonElement doc = s.doc(base + "forms_booklets");
        if (doc != null) {
            for (JsonElement c : doc.getAsJsonObject().getAsJsonArray("categories")) {
                JsonObject b = find(c.getAsJsonObject().getAsJsonArray("assets"), "id", id);
                if (b != null) return pdf(str(b, "name"), "Updated " + str(b, "modifiedDate"));
            }
        }
        return PortalServer.Res.error(404, "notFound", "No document " + id);
    }

    private static PortalServer.Res named(PortalServer s, String listKey, String id, String title) {
        JsonObject o = find(items(s, listKey), "id", id);
        return o == null ? PortalServer.Res.error(404, "notFound", "No document " + id) : pdf(title, str(o, "name"));
    }

    private static PortalServer.Res designationReport(PortalServer s, String base) {
        List<String> lines = new ArrayList<>(Arrays.asList("Beneficiary designation", ""));
        for (String list : new String[]{"life_beneficiaries", "pension"}) {
            for (JsonElement e : items(s, base + "beneficiaries/" + list)) {
                JsonObject b = e.getAsJsonObject();
                lines.add((list.equals("pension") ? "Pension: " : "Life: ") + str(b, "firstName") + " " + str(b, "lastName") + " (" + str(b, "relationshipCodeName") + ") " + str(b, "percentage") + "%");
            }
        }
        return pdf(lines.toArray(new String[0]));
    }

    // ---- trusteed ----

    /** Months between startDate and endDate, of the bank chosen (select) or of the balance type; 206 while pages follow. */
    private static PortalServer.Res workHistory(PortalServer s, String base, Map<String, String> q) {
        String from = q.get("startDate"), to = q.get("endDate"), type = q.get("type"), select = q.get("select");
        JsonArray out = new JsonArray();
        for (JsonElement e : items(s, base + "work_history")) {
            JsonObject w = e.getAsJsonObject();
            String month = str(w, "workMonth");
            if (from != null && !from.isEmpty() && month.compareTo(from) < 0 || to != null && !to.isEmpty() && month.compareTo(to) > 0) continue;
            // A bank id (select) or the balance type's prefix (VACATION -> VAC_...) picks the months
            // that moved that bank; the hour bank takes every month.
            String want = select != null && !select.isEmpty() ? select : type != null && type.length() >= 3 && !type.equals("HOURS") ? type.substring(0, 3) : null;
            boolean bank = want == null;
            for (JsonElement c : w.getAsJsonArray("categoryInfo")) bank |= want != null && str(c.getAsJsonObject(), "category").startsWith(want);
            if (bank) out.add(w.deepCopy());
        }
        return PortalServer.pageOf(out, q, "20");
    }

    // ---- profile ----

    private static PortalServer.Res banking(PortalServer s, String base, PortalServer.Req r) {
        JsonObject b = body(r);
        String transit = str(b, "transitNumber"), inst = str(b, "institutionNumber"), account = str(b, "accountNumber");
        if (!transit.matches("\\d{5}") || !inst.matches("\\d{3}") || !account.matches("\\d{5,12}")) {
            return bad("invalidBanking", "Enter a 5-digit transit, a 3-digit institution and a 5 to 12 digit account number.");
        }
        JsonElement bank = s.doc("api/values/bank/" + inst);
        if (bank == null) return bad("unknownBank", "No bank has institution number " + inst + ".");
        JsonObject o = new JsonObject();
        o.addProperty("transitNumber", transit);
        o.addProperty("institutionNumber", inst);
        o.addProperty("accountNumber", "*****" + account.substring(account.length() - 4));
        o.addProperty("bankName", str(bank.getAsJsonObject(), "description"));
        s.put(base + "banking", o);
        return ok(o);
    }

    /** Merges the contact sent; one that brings no address (the preferences' contact points) keeps the stored address, and its points replace those of their system and use. */
    private static PortalServer.Res contact(PortalServer s, String base, PortalServer.Req r) {
        JsonObject cur = s.doc(base + "contact").getAsJsonObject(), b = body(r);
        boolean noAddress = !b.has("address") || !b.get("address").isJsonArray() || b.getAsJsonArray("address").isEmpty();
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            if (noAddress && e.getKey().equals("contactPoints") && e.getValue().isJsonArray() && cur.has("contactPoints")) {
                JsonArray points = cur.getAsJsonArray("contactPoints");
                for (JsonElement p : e.getValue().getAsJsonArray()) {
                    int i = 0;
                    while (i < points.size() && !(str(points.get(i).getAsJsonObject(), "system") + "/" + str(points.get(i).getAsJsonObject(), "use")).equals(str(p.getAsJsonObject(), "system") + "/" + str(p.getAsJsonObject(), "use"))) i++;
                    if (i < points.size()) points.set(i, p);
                    else points.add(p);
                }
            } else if (!(noAddress && e.getKey().equals("address"))) cur.add(e.getKey(), e.getValue());
        }
        return ok(cur);
    }

    /** A portal asset (e.g. the sample cheque of the banking screens) by its name or id, as its type. */
    private static PortalServer.Res asset(PortalServer s, String name) {
        JsonObject a = find(items(s, "api/asset/_dictionary"), "name", name);
        if (a == null) a = find(items(s, "api/asset/_dictionary"), "id", name);
        return a == null ? PortalServer.Res.error(404, "notFound", "No asset " + name)
                : new PortalServer.Res(200, str(a, "mimeType"), java.util.Base64.getDecoder().decode(str(a, "blob")));
    }

    /** Stores the chosen ids; each id must be one its type list offers, and its name comes from that list. */
    private static PortalServer.Res preferences(PortalServer s, String base, PortalServer.Req r) {
        JsonObject cur = s.doc(base + "profile/preferences").getAsJsonObject(), b = body(r);
        String[][] fields = {{"messagesNotificationTypeId", "messagesNotificationType", "notification_types"},
                {"pensionStatementFormatId", "pensionStatementFormat", "statement_types"},
                {"eligibilityNoticeFormatId", "eligibilityNoticeFormat", "eligibility_types"}, {"taxFormatId", "taxFormatName", "tax_types"}};
        for (String[] f : fields) {
            if (str(b, f[0]).isEmpty()) continue;
            JsonObject type = find(items(s, base + "profile/" + f[2]), "id", str(b, f[0]));
            if (type == null) return bad("invalidPreference", "Choose one of the offered values for " + f[1] + ".");
            cur.addProperty(f[0], str(type, "id"));
            cur.addProperty(f[1], str(type, "name"));
        }
        return ok(cur);
    }

    /** The spending-account share: the wellness part (100 - hsaPct) may not pass maxWelPct. */
    private static PortalServer.Res hsaSplit(PortalServer s, String key, PortalServer.Req r) {
        JsonElement cur = s.doc(key);
        if (cur == null) return PortalServer.Res.error(404, "notFound", "No split " + key);
        JsonObject b = body(r);
        int hsa = b.has("hsaPct") ? b.get("hsaPct").getAsInt() : -1;
        int maxWel = cur.getAsJsonObject().get("maxWelPct").getAsInt();
        if (hsa < 0 || hsa > 100 || 100 - hsa > maxWel) return bad("invalidSplit", "The wellness share may be at most " + maxWel + "%.");
        cur.getAsJsonObject().addProperty("hsaPct", hsa);
        return ok(new JsonObject());
    }

    /** A new or changed authorized contact needs a name and a 6-digit PIN; isExpired follows the expiry date. */
    private static PortalServer.Res authorizedContact(PortalServer s, PortalServer.Req r) {
        JsonObject b = body(r);
        if (str(b, "firstName").isEmpty() || str(b, "lastName").isEmpty() || !str(b, "pin").matches("\\d{6}")) {
            return PortalServer.Res.error(422, "invalidContact", "Enter a first name, a last name and a 6-digit PIN.");
        }
        String expiry = str(b, "expiryDate");
        java.time.format.DateTimeFormatter dmy = java.time.format.DateTimeFormatter.ofPattern("dd MMM yyyy", java.util.Locale.ENGLISH);
        try {
            b.addProperty("isExpired", !expiry.isEmpty() && LocalDate.parse(expiry, dmy).isBefore(LocalDate.now()));
        } catch (java.time.format.DateTimeParseException e) {
            return PortalServer.Res.error(422, "invalidExpiry", "Give the expiry date as dd MMM yyyy.");
        }
        if (r.method.equals("POST")) {
            b.addProperty("contactId", "AC" + s.newId());
            items(s, r.path).add(b);
            return ok(b);
        }
        r.body = PortalServer.GSON.toJson(b).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        r.contentType = "application/json";
        return s.generic(r);
    }

    // ---- proofs ----

    private static JsonObject proofPart(PortalServer.Req r) {
        String p = r.form.get("proof");
        return p != null ? JsonParser.parseString(p).getAsJsonObject() : body(r);
    }

    private static PortalServer.Res proofs(PortalServer s, String base, String call, PortalServer.Req r) {
        String[] seg = call.split("/");
        JsonArray proofs = items(s, base + "proofs");
        if (r.method.equals("GET") && (call.equals("proofs") || call.equals("proofs/proof_types"))) {
            String filter = r.query.get("requiredProofTypes");
            JsonArray all = call.equals("proofs") ? proofs : items(s, base + call);
            JsonArray out = new JsonArray();
            List<String> wanted = filter == null || filter.isEmpty() ? null : Arrays.asList(filter.split("\\s*,\\s*"));
            for (JsonElement e : all) {
                if (wanted == null || wanted.contains(str(e.getAsJsonObject(), call.equals("proofs") ? "proofTypeId" : "id"))) out.add(e.deepCopy());
            }
            JsonObject o = new JsonObject();
            o.add(PortalServer.LIST, out);
            return ok(o);
        }
        if (r.method.equals("POST") && call.equals("proofs/add")) {
            JsonObject p = proofPart(r);
            JsonObject type = find(items(s, base + "proofs/proof_types"), "id", str(p, "proofTypeId"));
            if (type == null) return bad("invalidProofType", "Choose the kind of proof.");
            p.addProperty("proofId", "PR" + s.newId());
            p.addProperty("proofType", str(type, "name"));
            p.addProperty("proofTypeEditable", true);
            p.addProperty("receivedDate", LocalDate.now().toString());
            // new until the portal reviews it: the member may still edit or delete it
            p.addProperty("status", "New");
            p.addProperty("statusId", "NEW");
            keepImage(s, base, p, r);
            proofs.add(p);
            return ok(p);
        }
        if (seg.length == 3 && seg[2].equals("update") && r.method.equals("PUT")) {
            JsonObject cur = find(proofs, "proofId", seg[1]);
            if (cur == null) return PortalServer.Res.error(404, "notFound", "No proof " + seg[1]);
            if (!cur.get("proofTypeEditable").getAsBoolean()) return bad("proofLocked", "This proof has been reviewed and can't be changed.");
            JsonObject p = proofPart(r);
            JsonObject type = find(items(s, base + "proofs/proof_types"), "id", str(p, "proofTypeId"));
            if (type != null) {
                cur.addProperty("proofTypeId", str(type, "id"));
                cur.addProperty("proofType", str(type, "name"));
            }
            keepImage(s, base, cur, r);
            return ok(cur);
        }
        if (seg.length == 3 && seg[2].equals("delete") && r.method.equals("DELETE")) {
            JsonObject cur = find(proofs, "proofId", seg[1]);
            if (cur == null) return PortalServer.Res.error(404, "notFound", "No proof " + seg[1]);
            proofs.remove(cur);
            s.files.remove(base + "proofs/" + seg[1] + "/image");
            return ok(cur);
        }
        if (seg.length == 3 && seg[2].equals("image") && r.method.equals("GET")) {
            JsonObject cur = find(proofs, "proofId", seg[1]);
            if (cur == null) return PortalServer.Res.error(404, "notFound", "No proof " + seg[1]);
            // the file as it was uploaded, with its own type; a seeded proof (no file kept) gets a page or a PNG picture
            String type = cur.has("proofImage") ? str(cur.getAsJsonObject("proofImage"), "mimeType") : "application/pdf";
            byte[] b = s.files.get(base + "proofs/" + seg[1] + "/image");
            try {
                if (b == null) b = type.endsWith("pdf") ? PortalServer.pdf("Proof " + seg[1]) : ESignServer.png(str(cur, "proofType"));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            return PortalServer.Res.bytes(type, b);
        }
        return null;
    }

    private static void keepImage(PortalServer s, String base, JsonObject proof, PortalServer.Req r) {
        byte[] file = r.parts.get("file");
        if (file == null) return;
        String id = str(proof, "proofId");
        s.files.put(base + "proofs/" + id + "/image", file);
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        a.addProperty("uuid", id);
        a.addProperty("name", r.partNames.get("file"));
        Matcher type = Pattern.compile("filename=\"[^\"]*\"\r\nContent-Type: ([^\r\n]+)").matcher(new String(r.body, java.nio.charset.StandardCharsets.ISO_8859_1));
        a.addProperty("mimeType", type.find() ? type.group(1) : "application/octet-stream");
        a.addProperty("uploadDate", LocalDate.now().toString());
        proof.add("proofImage", a);
    }

    // ---- pension ----

    private static PortalServer.Res pension(PortalServer s, String id, String base, String call, PortalServer.Req r) {
        JsonArray apps = items(s, base + "pension/applications");
        String[] seg = call.split("/");
        if (r.method.equals("GET") && call.equals("applications")) {
            String plan = r.query.get("eeClPenPlanId");
            JsonArray out = new JsonArray();
            for (JsonElement e : apps) if (plan == null || plan.equals(str(e.getAsJsonObject(), "eeClPensionPlanId"))) out.add(e.deepCopy());
            JsonObject o = new JsonObject();
            o.add(PortalServer.LIST, out);
            return ok(o);
        }
        if (r.method.equals("GET") && seg.length == 3 && seg[1].equals("exists")) {
            // 200: an application (other than a quote) is already open for the plan; 404: none, so
            // the app lets the member apply (PensionFragment.selectPlan).
            for (JsonElement e : apps) {
                JsonObject a = e.getAsJsonObject();
                if (seg[2].equals(str(a, "eeClPensionPlanId")) && !a.get("quote").getAsBoolean()) return ok(new JsonObject());
            }
            return PortalServer.Res.error(404, "noApplication", "No application is open for this plan.");
        }
        if (r.method.equals("GET") && seg.length == 4 && seg[1].equals("validate")) {
            String problem = checkApplication(s, base, seg[2], seg[3], r.query.get("benEffectiveDt"));
            return problem == null ? ok(new JsonObject()) : bad("invalidApplication", problem);
        }
        if (r.method.equals("GET") && seg.length == 3 && seg[1].startsWith("required_proofs_")) {
            JsonElement req = s.doc("data/" + id + "/pension_required_proofs");
            JsonArray ids = req == null || !req.getAsJsonObject().has(seg[2]) ? new JsonArray() : req.getAsJsonObject().getAsJsonArray(seg[2]);
            List<String> out = new ArrayList<>();
            for (JsonElement e : ids) {
                JsonObject t = find(items(s, base + "proofs/proof_types"), "id", e.getAsString());
                out.add(seg[1].endsWith("ids") ? e.getAsString() : t == null ? e.getAsString() : str(t, "name"));
            }
            JsonObject o = new JsonObject();
            o.addProperty("requiredProofs", String.join(seg[1].endsWith("ids") ? "," : ", ", out));
            return ok(o);
        }
        if (r.method.equals("POST") && call.equals("applications")) {
            JsonObject a = body(r);
            String problem = checkApplication(s, base, str(a, "eeClPensionPlanId"), str(a, "pensionBenefitId"), str(a, "benefitEffectiveDate"));
            if (problem != null) return bad("invalidApplication", problem);
            JsonObject code = find(items(s, base + "pension/benefit/codes"), "id", str(a, "pensionBenefitId"));
            boolean quote = a.has("quote") && a.get("quote").getAsBoolean();
            a.addProperty("eeClId", id);
            a.addProperty("pensionBenefit", str(code, "name"));
            a.addProperty("pensionApplicationStatusId", quote ? "QUOTED" : "SUBMITTED");
            a.addProperty("pensionApplicationStatus", quote ? "Quote requested" : "Submitted");
            apps.add(a);
            return ok(new JsonObject());
        }
        if (r.method.equals("GET") && call.equals("estimates/accept-disclaimer")) {
            s.doc(base + "pension/estimates/accept-disclaimer").getAsJsonObject().addProperty("accepted", true);
            return ok(new JsonObject());
        }
        return null;
    }

    private static String checkApplication(PortalServer s, String base, String plan, String benefit, String date) {
        if (find(items(s, base + "pension/plans"), "pensionPlanId", plan) == null) return "Choose a pension plan.";
        if (find(items(s, base + "pension/benefit/codes"), "id", benefit) == null) return "Choose a pension benefit.";
        if (date != null && !date.isEmpty()) {
            try {
                // The app sends "day month year" with its month ids, e.g. "1 jan 2027".
                LocalDate start = LocalDate.parse(date, new java.time.format.DateTimeFormatterBuilder().parseCaseInsensitive()
                        .appendPattern("d MMM yyyy").toFormatter(java.util.Locale.ENGLISH));
                if (start.isBefore(LocalDate.now().withDayOfMonth(1))) return "The pension cannot start in a past month.";
            } catch (RuntimeException e) {
                return "Enter the date the pension should start.";
            }
        }
        return null;
    }

    // ---- coordination of benefits ----

    private static PortalServer.Res cob(PortalServer s, String base, String call, PortalServer.Req r) {
        JsonArray l = items(s, base + "cob");
        JsonObject b = body(r);
        if (r.method.equals("POST") && call.equals("add") || r.method.equals("PUT") && call.equals("update")) {
            JsonObject type = find(items(s, base + "cob/cob_types"), "id", str(b, "cobTypeId"));
            if (type == null || str(b, "effectiveDate").isEmpty()) return bad("invalidCob", "Choose the other coverage and its effective date.");
            b.addProperty("cobType", str(type, "name"));
            // the plan holder is the chosen type; the claim types are those any covered dependent has
            b.addProperty("cobTypeInfo", str(type, "name"));
            List<String> benefits = new ArrayList<>();
            String[][] kinds = {{"hasMedicalCoverage", "Medical"}, {"hasDrugCoverage", "Drugs"}, {"hasDentalCoverage", "Dental"}, {"hasVisionCoverage", "Vision"}};
            for (String[] k : kinds) {
                for (JsonElement d : b.has("dependents") ? b.getAsJsonArray("dependents") : new JsonArray()) {
                    if (d.getAsJsonObject().has(k[0]) && d.getAsJsonObject().get(k[0]).getAsBoolean() && !benefits.contains(k[1])) benefits.add(k[1]);
                }
            }
            b.addProperty("benefitList", String.join(", ", benefits));
            if (call.equals("add")) {
                b.addProperty("cobIdList", "COB" + s.newId());
                l.add(b);
                return ok(new JsonObject());
            }
            JsonObject cur = find(l, "cobIdList", str(b, "cobIdList"));
            if (cur == null) return PortalServer.Res.error(404, "notFound", "No coordination of benefits " + str(b, "cobIdList"));
            for (Map.Entry<String, JsonElement> e : b.entrySet()) cur.add(e.getKey(), e.getValue());
            return ok(new JsonObject());
        }
        return null;
    }

    // ---- signing (enrolment, life and pension beneficiaries) ----

    private static PortalServer.Res signing(PortalServer s, String base, String list, String step, PortalServer.Req r) {
        String key = base + list + "/envelope";
        JsonObject b = body(r);
        JsonObject o = new JsonObject();
        if (step.equals("start")) {
            int t = list.startsWith("beneficiaries/") ? total(items(s, base + list)) : 100;
            if (t != 100) return bad("beneficiaryTotalValidation", "The percentages add up to " + t + "%, not 100%.");
            String envelope = "ENV" + s.newId();
            s.put(key, PortalServer.str(envelope));
            o.addProperty("envelopeId", envelope);
            o.addProperty("signingUrl", s.esign.signingUrl(envelope, str(b, "redirectUrl")));
            return ok(o);
        }
        // Only the envelope handed out last finishes, once the signer completed it on the signing page.
        JsonElement issued = s.doc(key);
        boolean done = issued != null && issued.equals(b.get("envelopeId")) && s.esign.envelope(issued.getAsString()).get("status").getAsString().equals("completed");
        if (done) {
            s.put(key, com.google.gson.JsonNull.INSTANCE);
            // The signed working list of beneficiaries becomes that list's part of the designation on file.
            if (list.startsWith("beneficiaries/")) {
                JsonArray onFile = items(s, base + "beneficiaries");
                for (int i = onFile.size() - 1; i >= 0; i--) if (str(onFile.get(i).getAsJsonObject(), "list").equals(list)) onFile.remove(i);
                for (JsonElement e : items(s, base + list)) {
                    JsonObject c = e.getAsJsonObject().deepCopy();
                    c.addProperty("list", list);
                    onFile.add(c);
                }
            }
            // A signed enrolment is complete: the next sign-in opens the dashboard.
            if (list.equals("enrollment")) find(items(s, "api/user/userinfo"), "eeClId", base.split("/")[2]).addProperty("enrollmentStatus", "COMPLETE");
        }
        o.addProperty("success", done);
        return ok(o);
    }

    // ---- enrolment ----

    private static int total(JsonArray l) {
        int t = 0;
        for (JsonElement e : l) {
            String p = str(e.getAsJsonObject(), "percentage").trim();
            t += p.isEmpty() ? 0 : (int) Math.round(Double.parseDouble(p));
        }
        return t;
    }

    private static PortalServer.Res enrollment(PortalServer s, String base, String call, PortalServer.Req r) {
        String e = base + "enrollment/";
        JsonObject b = body(r);
        switch (r.method + " " + call) {
            case "PUT personal_info/update":
            case "PUT contact_info/update":
            case "PUT spousal_info/update": {
                String key = e + call.substring(0, call.length() - 7);
                JsonObject cur = s.doc(key) == null ? new JsonObject() : s.doc(key).getAsJsonObject().deepCopy();
                for (Map.Entry<String, JsonElement> x : b.entrySet()) if (!x.getValue().isJsonNull() && !x.getKey().equals("showSIN")) cur.add(x.getKey(), x.getValue());
                if (call.startsWith("personal")) {
                    // The app sends the three chosen codes (and the SIN when shown); each must be a known code.
                    for (String[] c : new String[][]{{"languageId", "language", null}, {"genderId", "gender", "gender"}, {"maritalStatusId", "marital_status", "maritalStatus"}}) {
                        JsonObject code = find(items(s, e + "codes/" + c[1]), "id", str(cur, c[0]));
                        if (code == null) return bad("invalidPersonalInfo", "Choose your " + c[1].replace('_', ' ') + ".");
                        if (c[2] != null) cur.addProperty(c[2], str(code, "name"));
                    }
                    if (cur.has("showSIN") && cur.get("showSIN").getAsBoolean() && !str(cur, "sin").matches("\\d{9}")) return bad("invalidSin", "Enter your 9-digit social insurance number.");
                }
                s.put(key, cur);
                return ok(cur);
            }
            case "POST spousal_info/add":
                if (str(b, "firstName").isEmpty() || str(b, "birthdate").isEmpty()) return bad("invalidSpouse", "Enter your spouse's name and birth date.");
                b.addProperty("familyId", "F" + s.newId());
                s.put(e + "spousal_info", b);
                return ok(b);
            case "POST dependent_info/add":
                if (str(b, "firstName").isEmpty() || str(b, "birthdate").isEmpty()) return bad("invalidDependent", "Enter the dependent's name and birth date.");
                b.addProperty("familyId", "F" + s.newId());
                items(s, e + "dependent_info").add(b);
                return ok(new JsonObject());
            case "PUT privacy_consent/update":
                s.put(e + "privacy_consent", JsonParser.parseString("{\"accepted\":true}"));
                return ok(new JsonObject());
            case "POST beneficiaries":
                // addPensionBeneficiary: a designation for the pension working list.
                if (str(b, "firstName").isEmpty() || str(b, "lastName").isEmpty()) return bad("invalidBeneficiary", "Enter the beneficiary's first and last name.");
                b.addProperty("beneficiaryId", "PB" + s.newId());
                items(s, base + "beneficiaries/pension").add(named(b));
                return ok(new JsonObject());
            case "GET beneficiaries/total":
            case "GET beneficiaries/pension/total": {
                int t = total(items(s, base + (call.contains("pension") ? "beneficiaries/pension" : "beneficiaries/life_beneficiaries")));
                return t == 100 ? ok(new JsonObject()) : bad("beneficiaryTotalValidation", "The percentages add up to " + t + "%, not 100%.");
            }
            case "GET test/complete": {
                JsonElement consent = s.doc(e + "privacy_consent");
                boolean done = consent != null && consent.getAsJsonObject().get("accepted").getAsBoolean();
                return done ? ok(new JsonObject()) : bad("enrolmentIncomplete", "Accept the privacy consent to finish your enrolment.");
            }
            default:
                break;
        }
        Matcher m = Pattern.compile("dependent_info/([^/]+)/update").matcher(call);
        if (r.method.equals("PUT") && m.matches()) {
            JsonObject cur = find(items(s, e + "dependent_info"), "familyId", m.group(1));
            if (cur == null) return PortalServer.Res.error(404, "notFound", "No dependent " + m.group(1));
            for (Map.Entry<String, JsonElement> x : b.entrySet()) if (!x.getKey().equals("familyId")) cur.add(x.getKey(), x.getValue());
            return ok(new JsonObject());
        }
        return null;
    }

    /** A beneficiary as the lists show it: under the name made of its first and last names. */
    private static JsonObject named(JsonObject b) {
        b.addProperty("fullName", (str(b, "firstName") + " " + str(b, "lastName")).trim());
        return b;
    }

    /** Fills an empty working list of beneficiaries from the designations on file. */
    private static PortalServer.Res populate(PortalServer s, String base, String list) {
        JsonArray working = items(s, base + list);
        if (working.isEmpty()) for (JsonElement e : items(s, base + "beneficiaries")) working.add(e.deepCopy());
        return ok(new JsonObject());
    }
}
