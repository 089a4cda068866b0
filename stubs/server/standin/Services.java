package standin;

import com.google.gson.*;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.Collectors;

import static standin.StandIn.*;

/**
 * The other back ends: internal services (trends, insights, offers, vehicle catalog, offer profiles), the ESB
 * (makes, models, port locations), the sign-in server (/oauth), the fuel-price service (Inrix XML/JSON), the
 * place search (Google Maps JSON shapes) and the billing page.
 */
final class Services {
    private static final String CLIENT = "quavevan-android";
    private static Store st() { return StandIn.store; }

    static void routes() {
        internal();
        esb();
        oauth();
        fuel();
        maps();
        on("GET", "/billinginfo", r -> {
            String who = "";
            try { who = " for " + esc(s(st().who(r, true).account, "nickname")); } catch (Http e) { /* page shows without an account */ }
            return Res.html(200, html("Billing", "<p>No payment method is on file" + who + ". This account is unpaid.</p><p>This page takes no payments.</p>"
                    + "<p><a href=\"/billinginfo?status=FAILED\">Cancel</a></p>"));
        });
    }

    // ---- internal services ----

    private static JsonObject userFor(Req r, String header) {
        Store.Who w = st().who(r, false);
        String key = r.h(header);
        if (key == null || key.isEmpty()) throw new Http(400, header + " header is required");
        JsonObject u = st().need("users", key, "User");
        boolean mine = s(w.login, "key").equals(s(u, "_login")) || (w.account != null && s(w.account, "key").equals(s(u, "account_key")));
        if (!mine) throw new Http(404, "User not found");
        return u;
    }

    private static void internal() {
        on("POST", "/event/log", r -> {
            st().who(r, false);
            JsonObject ev = new JsonObject();
            for (String k : r.f.keySet()) ev.addProperty(k, r.f(k));
            ev.addProperty("_received", now());
            st().t("events").add(ev);
            return null;
        });
        on("GET", "/vehicle/dataone/{}", r -> { st().who(r, false); return obj("ok", true, "results", arr(tree(r.p, 1).keySet())); });
        on("GET", "/vehicle/dataone/{}/{}", r -> { st().who(r, false); return obj("ok", true, "results", arr(tree(r.p, 2).keySet())); });
        on("GET", "/vehicle/dataone/{}/{}/{}", r -> { st().who(r, false); return obj("ok", true, "results", tree(r.p, 3).get("trims")); });
        on("GET", "/vehicle/dataone/{}/{}/{}/{}", r -> {
            st().who(r, false);
            if (!strs(tree(r.p, 3), "trims").contains(r.p[3])) throw new Http(404, "No trim " + r.p[3]);
            String id = styleId(r.p);
            return obj("ok", true, "results", List.of(obj("vehicle_id", id, "style", r.p[3] + " " + r.p[2], "build_enabled", false, "vehicle_shopper_enabled", false,
                    "links", List.of(obj("rel", "self", "type", "application/json", "href", st().base + "/vehicle/dataone/" + String.join("/", r.p))))));
        });
        on("GET", "/user/trends/{}/{}", r -> {
            JsonObject u = userFor(r, "entity-key-str");
            LocalDate from = LocalDate.parse(r.p[0]), to = LocalDate.parse(r.p[1]);
            return trends(s(u, "key"), from, to);
        });
        on("GET", "/user/scores/{}", r -> { // four weekly scores, oldest first, the last week ending on the given day
            String key = s(userFor(r, "entity-key-str"), "key");
            List<JsonObject> weeks = new ArrayList<>();
            for (int w = 3; w >= 0; w--) {
                LocalDate to = LocalDate.parse(r.p[0]).minusWeeks(w), from = to.minusDays(6);
                Store.Agg a = new Store.Agg();
                st().summaries(sm -> key.equals(s(sm, "_user")) && s(sm, "_date").compareTo(from.toString()) >= 0
                        && s(sm, "_date").compareTo(to.toString()) <= 0).forEach(a::add);
                boolean none = a.trips == 0;
                weeks.add(obj("user_keystr", key, "day_period", 7, "start_date", from.toString(), "end_date", to.format(DateTimeFormatter.ofPattern("MMM'\n' d", Locale.US)),
                        "score", none ? null : a.total(), "hard_brake_score", none ? null : a.hardBrake(), "rapid_accel_score", none ? null : a.hardAccel(),
                        "idle_time_score", none ? null : a.idleTime(), "over_speed_score", none ? null : a.overSpeed(), "night_time_score", none ? null : a.nightDriving(),
                        "total_mileage", Geo.round(a.dist, 2), "total_duration", a.dur, "idle_duration", a.idle, "night_duration", a.night,
                        "hard_brakes_count", a.hb, "rapid_accels_count", a.ra, "event_count", a.hb + a.ra + a.major + a.minor + a.over, "trip_count", a.trips));
            }
            return obj("success", true, "scores", weeks);
        });
        on("GET", "/insights/trip/{}/vehicle/{}", r -> {
            Store.Who w = st().who(r, true);
            if (!r.p[0].equals(s(w.account, "key"))) throw new Http(404, "Account not found");
            JsonObject v = st().need("vehicles", r.p[1], "Vehicle");
            if (!r.p[0].equals(s(v, "_account"))) throw new Http(404, "Vehicle not found");
            if (r.q("startDate") == null || r.q("endDate") == null) throw new Http(400, "startDate and endDate are required");
            return insights(v, LocalDate.parse(r.q("startDate")), LocalDate.parse(r.q("endDate")));
        });
        on("GET", "/offer/specials", r -> {
            JsonObject u = userFor(r, "entity-key-str");
            Instant now = Instant.now();
            List<JsonObject> list = st().t("offers").stream().filter(o -> !ts(o, "startDate").isAfter(now) && !ts(o, "endDate").isBefore(now))
                    .map(o -> offerOut(o, s(u, "key"))).collect(Collectors.toList());
            return obj("specialOffers", arr(list), "success", true);
        });
        on("GET", "/offer/specials/{}", r -> obj("offer", offerOut(st().need("offers", r.p[0], "Offer"), s(userFor(r, "entity-key-str"), "key")), "success", true));
        on("PUT", "/offer/audit/offerAccepted/{}", r -> {
            JsonObject u = userFor(r, "entity-key-str");
            audit(st().need("offers", r.p[0], "Offer"), s(u, "key")).addProperty("accepted", now());
            return obj("success", true);
        });
        on("PUT", "/offer/audit/rating/{}", r -> {
            JsonObject u = userFor(r, "entity-key-str"), offer = st().need("offers", r.p[0], "Offer");
            double rating = r.h("rating") == null ? -1 : num(r.h("rating"), "rating");
            if (rating < 0 || rating > 5) throw new Http(400, "Rating must be between 0 and 5");
            JsonObject a = audit(offer, s(u, "key"));
            a.addProperty("offerRating", rating);
            a.addProperty("modified", now());
            return obj("offerAudit", feedback(offer), "success", true);
        });
        on("GET", "/offer/audit/feedback/{}", r -> { st().who(r, false); return obj("feedback", feedback(st().need("offers", r.p[0], "Offer")), "success", true); });
        on("GET", "/locations/countries", r -> { st().who(r, false); return obj("countries", out(arr(st().t("countries"))), "success", true); });
        on("GET", "/locations/{}/{}/{}", r -> {
            st().who(r, false);
            JsonObject offer = st().need("offers", r.p[0], "Offer");
            return obj("locations", located(offer, num(r.p[1], "latitude"), num(r.p[2], "longitude")), "success", true);
        });
        on("GET", "/user/profile/key", r -> {
            JsonObject u = userFor(r, "entity_keystr"), p = profileOf(s(u, "key"));
            JsonObject o = obj("success", true);
            if (p != null) o.add("userProfile", out(p));
            return o;
        });
        on("POST", "/user/profile", r -> {
            JsonObject body = profileBody(r);
            if (profileOf(s(body, "entityKey")) != null) throw new Http(400, "A profile already exists for this user");
            body.addProperty("id", st().newId());
            body.addProperty("created", now());
            body.addProperty("modified", now());
            st().t("profiles").add(body);
            return null;
        });
        on("PUT", "/user/profile", r -> {
            JsonObject body = profileBody(r), p = profileOf(s(body, "entityKey"));
            if (p == null) throw new Http(404, "Profile not found");
            for (Map.Entry<String, JsonElement> e : body.entrySet()) if (!e.getKey().equals("id") && !e.getKey().equals("created")) p.add(e.getKey(), e.getValue());
            p.addProperty("modified", now());
            return null;
        });
        on("POST", "/partner/{}", r -> {
            JsonObject u = userFor(r, "entityKeyStr");
            JsonObject offer = st().need("offers", r.h("offerId"), "Offer");
            if (!r.p[0].equals(s(o(offer, "partner"), "name"))) throw new Http(404, "Offer not found for this partner");
            if (r.json == null || !r.json.isJsonObject()) throw new Http(400, "An application is required");
            st().t("applications").add(obj("key", st().newKey("app"), "_offer", s(offer, "id"), "_user", s(u, "key"), "body", r.json, "created", now()));
            audit(offer, s(u, "key")).addProperty("accepted", now());
            return obj("success", true);
        });
    }

    /** The style id of a year, make, model and trim. */
    static String styleId(String... p) { return String.join("-", p).toLowerCase(Locale.ROOT).replace(' ', '-'); }

    /** The catalog below year / make / model (depth = number of path parts used). */
    private static JsonObject tree(String[] p, int depth) {
        JsonObject t = st().seed.getAsJsonObject("vehicle_tree");
        if (!strs(t, "years").contains(p[0])) throw new Http(404, "No vehicles for year " + p[0]);
        JsonObject node = t.getAsJsonObject("makes");
        if (depth == 1) return node;
        if (!node.has(p[1])) throw new Http(404, "No models for " + p[1]);
        node = node.getAsJsonObject(p[1]);
        if (depth == 2) return node;
        if (!node.has(p[2])) throw new Http(404, "No trims for " + p[2]);
        return obj("trims", node.get(p[2]));
    }

    private static JsonObject profileOf(String key) {
        for (JsonObject p : st().t("profiles")) if (Objects.equals(key, s(p, "entityKey"))) return p;
        return null;
    }

    private static JsonObject profileBody(Req r) {
        if (r.json == null || !r.json.isJsonObject()) throw new Http(400, "A profile is required");
        JsonObject body = r.json.getAsJsonObject().deepCopy();
        Store.Who w = st().who(r, false);
        JsonObject u = st().find("users", s(body, "entityKey"));
        if (u == null || !s(w.login, "key").equals(s(u, "_login"))) throw new Http(400, "entityKey must be the signed-in user");
        return body;
    }

    private static JsonObject audit(JsonObject offer, String userKey) {
        for (JsonObject a : st().t("audits")) if (s(a, "offerId").equals(s(offer, "id")) && s(a, "entityKeyStr").equals(userKey)) return a;
        JsonObject a = obj("id", st().newId(), "offerId", s(offer, "id"), "entityKeyStr", userKey, "sent", now(), "received", now(), "created", now(), "modified", now());
        st().t("audits").add(a);
        return a;
    }

    private static JsonObject feedback(JsonObject offer) {
        List<Double> ratings = st().where("audits", "offerId", s(offer, "id")).stream().filter(a -> a.has("offerRating"))
                .map(a -> d(a, "offerRating")).collect(Collectors.toList());
        return obj("average", ratings.isEmpty() ? 0 : Geo.round(ratings.stream().mapToDouble(x -> x).average().orElse(0), 1), "count", ratings.size());
    }

    /** The offer's locations, nearest first, with their distance from the point. */
    private static JsonArray located(JsonObject offer, double lat, double lng) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : offer.getAsJsonArray("_locations")) {
            JsonObject l = out(e.getAsJsonObject());
            l.addProperty("distanceInMiles", Geo.round(Geo.miles(lat, lng, d(l, "latitude"), d(l, "longitude")), 1));
            list.add(l);
        }
        list.sort(Comparator.comparingDouble(l -> d(l, "distanceInMiles")));
        return arr(list);
    }

    /**
     * The offer as sent to the user: its audit (made on first sending) comes with it, and its locations are measured
     * from the last position of the user's account's first vehicle that has one (else from the offer's first location).
     */
    private static JsonObject offerOut(JsonObject offer, String userKey) {
        JsonObject o = out(offer), a = audit(offer, userKey), at = null;
        for (JsonObject v : st().where("vehicles", "_account", s(st().find("users", userKey), "account_key")))
            if ((at = o(st().vehicleOut(v, true), "vehicle_location")) != null) break;
        if (at == null) at = offer.getAsJsonArray("_locations").get(0).getAsJsonObject();
        o.add("locations", located(offer, d(at, "latitude"), d(at, "longitude")));
        o.add("audit", out(a));
        if (a.has("accepted")) o.addProperty("newOffer", false);
        return o;
    }

    private static JsonObject trends(String userKey, LocalDate from, LocalDate to) {
        TreeMap<String, List<JsonObject>> days = new TreeMap<>();
        for (JsonObject sm : st().summaries(sm -> userKey.equals(s(sm, "_user"))
                && s(sm, "_date").compareTo(from.toString()) >= 0 && s(sm, "_date").compareTo(to.toString()) <= 0))
            days.computeIfAbsent(s(sm, "_date"), k -> new ArrayList<>()).add(sm);
        Store.Agg all = new Store.Agg();
        double[] allTags = new double[3];
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : days.entrySet()) {
            Store.Agg a = new Store.Agg();
            double[] tags = new double[3];
            for (JsonObject sm : e.getValue()) {
                a.add(sm); all.add(sm);
                int i = tagIndex(sm);
                tags[i] += d(sm, "obd_distance"); allTags[i] += d(sm, "obd_distance");
            }
            rows.add(obj("date", e.getKey(), "mileage_um", "mi", "total_mileage", Geo.round(a.dist, 2), "trip_count", a.trips, "quavevan_score", a.total(),
                    "fuel_cost", Geo.round(a.fuel, 2), "hard_accel_count", a.ra, "hard_brake_count", a.hb, "idle_time", a.idle,
                    "idle_cost", Geo.round(a.idle / 3600.0 * 0.6 * Geo.fuelPrice(st()), 2), "total_duration", a.dur,
                    "mileage_by_tag", obj("business", Geo.round(tags[0], 2), "personal", Geo.round(tags[1], 2), "other", Geo.round(tags[2], 2)),
                    "other_mile", Geo.round(tags[2], 2), "night_time", a.night, "overspeed_duration", (a.major + a.minor + a.over) * 30, "speed_under_15", a.slow));
        }
        int points = Math.max(1, all.city + all.hwy);
        return obj("success", true, "trends", rows, "aggregations", obj("startDate", from.toString(), "endDate", to.toString(),
                "totalMileage", obj("total", Geo.round(all.dist, 2), "business", Geo.round(allTags[0], 2), "personal", Geo.round(allTags[1], 2), "other", Geo.round(allTags[2], 2)),
                "totalDuration", String.valueOf(all.dur), "totalTrips", all.trips, "scoreAverage", all.total(),
                "fuelCostAverage", all.trips == 0 ? 0 : Geo.round(all.fuel / all.trips, 2), "totalHardBrakes", all.hb, "totalRapidAccels", all.ra,
                "totalIdleTime", all.idle, "overSpeedPercentage", Geo.round(100.0 * (all.major + all.minor + all.over) / points, 1),
                "inTrafficPercentage", Geo.round(100.0 * all.slow / Math.max(1, all.dur), 1)));
    }

    private static int tagIndex(JsonObject sm) {
        for (JsonElement t : sm.getAsJsonArray("tags")) {
            String v = s(t.getAsJsonObject(), "value").toLowerCase(Locale.ROOT);
            if (v.equals("business")) return 0;
            if (v.equals("personal")) return 1;
        }
        return 2;
    }

    private static JsonObject insights(JsonObject v, LocalDate from, LocalDate to) {
        List<JsonObject> sums = st().summaries(sm -> s(v, "key").equals(s(sm, "_vehicle"))
                && s(sm, "_date").compareTo(from.toString()) >= 0 && s(sm, "_date").compareTo(to.toString()) <= 0);
        TreeMap<String, Store.Agg> days = new TreeMap<>();
        Store.Agg all = new Store.Agg();
        for (JsonObject sm : sums) { days.computeIfAbsent(s(sm, "_date"), k -> new Store.Agg()).add(sm); all.add(sm); }
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Store.Agg> e : days.entrySet()) rows.add(row(v, e.getKey(), e.getValue()));
        JsonObject period = row(v, from.toString(), all);
        double mpg = d(v, "fuel_economy") > 0 ? d(v, "fuel_economy") : 25;
        period.addProperty("mpg", (int) Math.round(mpg));
        period.addProperty("fuel_consumed", Geo.round(all.dist / mpg, 2));
        period.addProperty("total_events", all.hb + all.ra + all.major + all.minor + all.over);
        return obj("ok", true, "grain", "day", "group_by", "vehicle", "sort_field", "start_date", "sort_order", "asc",
                "results", List.of(obj("vehicleScoreData", rows), obj("vehiclePeriodScoreData", List.of(period))));
    }

    private static JsonObject row(JsonObject v, String date, Store.Agg a) {
        int points = Math.max(1, a.city + a.hwy), speeding = a.major + a.minor + a.over;
        JsonObject u = st().find("users", s(v, "primary_driver_key"));
        return obj("start_date", date, "car_keystr", s(v, "key"), "car_nickname", s(v, "nickname"), "car_make", s(v, "make_name"),
                "car_model", s(v, "model_name"), "car_year", (int) d(v, "model_year"), "account_keystr", s(v, "_account"), "account_key", s(v, "_account"),
                "user_keystr", s(u, "key"), "user_first_name", s(u, "first_name"), "user_last_name", s(u, "last_name"),
                "mileage", Geo.round(a.dist, 2), "trip_count", a.trips, "trip_duration_secs", a.dur, "hard_brake_count", a.hb, "hard_brake", a.hb,
                "hard_accel_count", a.ra, "rapid_accel", a.ra, "idle_time", a.idle, "stop_idle_time", a.idle, "idle_time_pct", a.idlePct(),
                "fuel_cost", Geo.round(a.fuel, 2), "fuel_cost_currency_code", "USD", "idle_cost", Geo.round(a.idle / 3600.0 * 0.6 * Geo.fuelPrice(st()), 2),
                "max_speed", a.top, "over_speed", speeding, "overspeed_count", speeding, "speeding_city_major_count", a.major,
                "speeding_city_minor_count", a.minor, "speeding_hwy_major_count", 0, "speeding_hwy_minor_count", a.over,
                "major_overspeed_pct", Math.round(100.0 * a.major / points), "minor_overspeed_pct", Math.round(100.0 * (a.minor + a.over) / points),
                "over_65mph_pct", Math.round(100.0 * a.over65 / points),
                "points_city_count", a.city, "points_hwy_count", a.hwy, "city_driving_pct", Math.round(100.0 * a.city / points),
                "hwy_driving_pct", Math.round(100.0 * a.hwy / points), "traffic_duration_secs", a.slow, "night_drive", a.night,
                "total_score", a.total(), "score_hard_brake", a.hardBrake(), "score_rapid_accel", a.hardAccel(), "score_overspeed", a.overSpeed(),
                "score_idle_time", a.idleTime(), "score_night_driving", a.nightDriving(), "trip_event_duration", 0, "last_update", now());
    }

    // ---- ESB ----

    private static void esb() {
        String e = "/api/v1/internal/";
        on("GET", e + "vehicles/{}", r -> { st().who(r, false); return arr(tree(r.p, 1).keySet()); });
        on("GET", e + "vehicles/{}/{}", r -> { st().who(r, false); return arr(tree(r.p, 2).keySet()); });
        on("GET", e + "compatibility", r -> {
            st().who(r, false);
            String[] p = {String.valueOf(r.q("year")), String.valueOf(r.q("make")), String.valueOf(r.q("model"))};
            tree(p, 3);
            for (JsonObject pl : st().t("port_locations"))
                if (p[1].equals(s(pl, "make")) && p[2].equals(s(pl, "model"))) {
                    JsonObject o = out(pl);
                    o.addProperty("year", Integer.parseInt(p[0]));
                    return o;
                }
            throw new Http(404, "No port location for " + p[1] + " " + p[2]);
        });
    }

    // ---- sign-in server ----

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** A form page; fields are {name, type, value, label}. */
    private static Res form(String title, String action, String error, String[]... fields) {
        StringBuilder sb = new StringBuilder();
        if (error != null) sb.append("<p class=\"error\" style=\"color:#c00\">").append(esc(error)).append("</p>");
        sb.append("<form method=\"POST\" action=\"").append(esc(action)).append("\">");
        for (String[] f : fields)
            sb.append("<p><label>").append(esc(f[3])).append(" <input name=\"").append(f[0]).append("\" type=\"").append(f[1])
                    .append("\" value=\"").append(esc(f[2])).append("\"></label></p>");
        sb.append("<p><button type=\"submit\">").append(esc(title)).append("</button></p></form>");
        return Res.html(200, html(title, sb.toString()));
    }

    private static String requestUri(Req r) { return r.path + (r.q.isEmpty() ? "" : "?" + query(r.q)); }

    private static String query(Map<String, List<String>> q) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : q.entrySet())
            for (String v : e.getValue()) sb.append(sb.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(v));
        return sb.toString();
    }

    private static String enc(String v) { return URLEncoder.encode(v, StandardCharsets.UTF_8); }

    private static String redirectUri(Req r) {
        if (!CLIENT.equals(r.q("client_id")) || !"code".equals(r.q("response_type")) || r.q("redirect_uri") == null)
            throw new Http(Res.html(400, html("Sign in", "<p>Invalid sign-in request: unknown client_id, response_type or redirect_uri.</p>")));
        return r.q("redirect_uri");
    }

    private static Res withCode(String redirect, JsonObject login) {
        String code = st().token();
        st().codes.put(code, s(login, "key"));
        return Res.redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code);
    }

    private static final String[] EMAIL = {"email", "email", "", "Email"}, PASSWORD = {"password", "password", "", "Password"};

    /** Creates a login from the posted names, email and password; returns the error text or null. */
    private static String newLogin(Req r, JsonObject[] made) {
        String first = r.f("first_name"), last = r.f("last_name"), email = r.f("email"), pw = r.f("password");
        if (first == null || first.isBlank() || last == null || last.isBlank()) return "Enter your first and last name";
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "Enter a valid email address";
        if (pw == null || pw.length() < 6) return "The password must have at least 6 characters";
        if (st().loginByEmail(email) != null) return "An account with this email already exists";
        made[0] = obj("key", st().newKey("L"), "email", email.trim(), "password", pw, "first_name", first.trim(), "last_name", last.trim());
        st().t("logins").add(made[0]);
        return null;
    }

    private static JsonObject identity(JsonObject login) {
        return obj("user_id", s(login, "key"), "first_name", s(login, "first_name"), "last_name", s(login, "last_name"), "email", s(login, "email"));
    }

    private static void oauth() {
        on("GET", "/oauth/authorize", r -> { redirectUri(r); return form("Sign in", requestUri(r), null, EMAIL, PASSWORD); });
        on("POST", "/oauth/authorize", r -> {
            String redirect = redirectUri(r);
            JsonObject l = st().loginByEmail(r.f("email"));
            if (l == null || s(l, "password") == null || !s(l, "password").equals(r.f("password")))
                return form("Sign in", requestUri(r), "Invalid email or password", new String[]{"email", "email", String.valueOf(r.f("email") == null ? "" : r.f("email")), "Email"}, PASSWORD);
            return withCode(redirect, l);
        });
        String[][] signupFields = {{"first_name", "text", "", "First name"}, {"last_name", "text", "", "Last name"}, EMAIL, PASSWORD};
        on("GET", "/oauth/signup", r -> { redirectUri(r); return form("Create account", requestUri(r), null, signupFields); });
        on("POST", "/oauth/signup", r -> {
            String redirect = redirectUri(r);
            JsonObject[] made = new JsonObject[1];
            String err = newLogin(r, made);
            if (err != null) return form("Create account", requestUri(r), err, filled(r, signupFields));
            return withCode(redirect, made[0]);
        });
        on("GET", "/oauth/register", r -> form("Sign up", "/oauth/register?submit=1", null, new String[]{"first_name", "text", nz(r.q("first_name")), "First name"},
                new String[]{"last_name", "text", nz(r.q("last_name")), "Last name"}, new String[]{"email", "email", nz(r.q("email")), "Email"}, PASSWORD));
        on("POST", "/oauth/register", r -> {
            JsonObject[] made = new JsonObject[1];
            String err = newLogin(r, made);
            if (err != null) return form("Sign up", "/oauth/register?submit=1", err, filled(r, signupFields));
            return Res.html(200, html("Welcome", "<p>Your account is ready.</p><pre>" + esc(GSON.toJson(st().issue(made[0]))).replace("&quot;", "\"") + "</pre>"));
        });
        on("POST", "/oauth/token", r -> {
            String grant = String.valueOf(r.f("grant_type"));
            String login;
            if (grant.equals("authorization_code")) login = r.f("code") == null ? null : st().codes.remove(r.f("code"));
            else if (grant.equals("refresh_token")) login = r.f("refresh_token") == null ? null : st().refresh.remove(r.f("refresh_token"));
            else throw new Http(400, "Unsupported grant_type");
            if (login == null || st().find("logins", login) == null)
                throw new Http(400, grant.equals("refresh_token") ? "Invalid refresh token" : "Invalid authorization code");
            return st().issue(st().find("logins", login));
        });
        on("GET", "/oauth/identity", r -> identity(st().who(r, false).login));
        on("POST", "/oauth/password", r -> {
            JsonObject l = st().who(r, false).login;
            if (s(l, "password") == null) throw new Http(400, "This sign-in has no password");
            if (!s(l, "password").equals(r.f("old_password"))) throw new Http(400, "Current password is incorrect");
            String pw = r.f("new_password");
            if (pw == null || pw.length() < 6) throw new Http(400, "The new password must have at least 6 characters");
            l.addProperty("password", pw);
            return identity(l);
        });
    }

    private static String nz(String v) { return v == null ? "" : v; }

    private static String[][] filled(Req r, String[][] fields) {
        String[][] out = new String[fields.length][];
        for (int i = 0; i < fields.length; i++)
            out[i] = new String[]{fields[i][0], fields[i][1], fields[i][1].equals("password") ? "" : nz(r.f(fields[i][0])), fields[i][3]};
        return out;
    }

    // ---- fuel prices (Inrix) ----

    private static final DateTimeFormatter XML_TS = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);

    private static String inrix(String doc, int status, String text, String inner) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Inrix docType=\"" + doc + "\" copyright=\"Stand-in data\" versionNumber=\"5.0\" createdDate=\""
                + XML_TS.format(Instant.now()) + "\" statusId=\"" + status + "\" statusText=\"" + esc(text) + "\" responseId=\"" + st().token() + "\">" + inner + "</Inrix>";
    }

    private static void fuel() {
        on("GET", "/MobileGateway/Mobile.ashx", r -> {
            String action = String.valueOf(r.q("Action"));
            for (String k : action.equals("Mobile.Device.Register") ? List.of("VendorId", "HardwareId", "token") : List.of("VendorId", "DeviceId", "token"))
                if (r.q(k) == null || r.q(k).isEmpty()) return Res.xml(inrix(action, 2, "Missing parameter: " + k, ""));
            if (action.equals("Mobile.Device.Register")) {
                JsonObject dev = st().where("inrix_devices", "hardware", r.q("HardwareId")).stream().findFirst().orElse(null);
                if (dev == null) st().t("inrix_devices").add(dev = obj("hardware", r.q("HardwareId"), "key", "inrix-" + st().token().substring(0, 12)));
                return Res.xml(inrix(action, 0, "Success", "<DeviceId>" + s(dev, "key") + "</DeviceId>"));
            }
            if (!action.equals("Mobile.Device.Auth")) return Res.xml(inrix(action, 3, "Unknown action", ""));
            if (st().find("inrix_devices", r.q("DeviceId")) == null) return Res.xml(inrix(action, 43, "Invalid device id", ""));
            String tok = st().token(), path = st().base + "/MobileGateway/Fuel.ashx";
            st().t("inrix_tokens").add(obj("key", tok, "expires", Instant.now().plusSeconds(3600).toEpochMilli()));
            return Res.xml(inrix(action, 0, "Success", "<AuthResponse><AuthToken expiry=\"" + XML_TS.format(Instant.now().plusSeconds(3600)) + "\">" + tok
                    + "</AuthToken><ServerPath>" + path + "</ServerPath><ServerPaths><ServerPath type=\"Mobile\" region=\"NA\">" + path
                    + "</ServerPath><ServerPath type=\"Mobile\" region=\"EU\">" + path + "</ServerPath></ServerPaths></AuthResponse>"));
        });
        on("GET", "/MobileGateway/Fuel.ashx", r -> {
            JsonObject tok = st().find("inrix_tokens", r.q("Token"));
            JsonObject o = obj("docType", r.q("Action"), "copyright", "Stand-in data", "versionNumber", "5.0", "createdDate", XML_TS.format(Instant.now()),
                    "responseId", st().token());
            if (tok == null || d(tok, "expires") < System.currentTimeMillis()) { o.addProperty("statusId", 42); o.addProperty("statusText", "Invalid token"); return o; }
            if (!"Mobile.GasStation.Radius".equals(r.q("Action"))) { o.addProperty("statusId", 3); o.addProperty("statusText", "Unknown action"); return o; }
            String[] c = String.valueOf(r.q("Center")).split("\\|");
            if (c.length != 2) throw new Http(400, "Center must be lat|lng");
            double lat = num(c[0], "Center"), lng = num(c[1], "Center"), km = r.q("Radius") == null ? 5 : num(r.q("Radius"), "Radius");
            List<JsonObject> list = new ArrayList<>();
            st().t("geo").stream().filter(g -> g.has("prices")).sorted(Comparator.comparingDouble(g -> Geo.miles(lat, lng, d(g, "lat"), d(g, "lng"))))
                    .filter(g -> Geo.miles(lat, lng, d(g, "lat"), d(g, "lng")) * 1.609344 <= km).forEach(g -> {
                        List<JsonObject> products = new ArrayList<>();
                        for (Map.Entry<String, JsonElement> e : g.getAsJsonObject("prices").entrySet())
                            products.add(obj("type", e.getKey(), "currencyCode", "USD", "price", e.getValue(), "updateDate", fmt(Instant.now().minusSeconds(7200))));
                        list.add(obj("id", s(g, "place_id"), "geometry", obj("type", "Point", "coordinates", List.of(d(g, "lng"), d(g, "lat"))), "brand", s(g, "brand"),
                                "address", obj("name", s(g, "name"), "street", s(g, "street"), "city", s(g, "city"), "state", s(g, "state"), "zipCode", s(g, "zip"),
                                        "phoneNumber", s(g, "phone")), "products", products));
                    });
            o.addProperty("statusId", 0);
            o.addProperty("statusText", "Success");
            o.add("result", arr(list));
            return o;
        });
    }

    // ---- place search (Google Maps JSON shapes) ----

    private static JsonObject geoResult(JsonObject g) {
        return obj("name", s(g, "name"), "formatted_address", Geo.formatted(g), "vicinity", Geo.vicinity(g), "place_id", s(g, "place_id"),
                "types", g.has("types") ? g.get("types") : arr(List.of("establishment")),
                "geometry", obj("location", obj("lat", d(g, "lat"), "lng", d(g, "lng"))));
    }

    private static double[] latLng(String v) {
        String[] p = v == null ? new String[0] : v.split(",");
        if (p.length != 2) throw new Http(Res.error(400, "Expected lat,lng"));
        return new double[]{num(p[0].trim(), "latitude"), num(p[1].trim(), "longitude")};
    }

    private static boolean matches(JsonObject g, String text) {
        String all = (s(g, "name") + " " + Geo.formatted(g)).toLowerCase(Locale.ROOT);
        for (String w : text.toLowerCase(Locale.ROOT).split("[\\s,]+")) if (!w.isEmpty() && !all.contains(w)) return false;
        return true;
    }

    private static JsonObject results(String name, List<JsonObject> list) {
        return obj("status", list.isEmpty() ? "ZERO_RESULTS" : "OK", name, arr(list));
    }

    private static void maps() {
        String m = "/maps/api/";
        on("GET", m + "geocode/json", r -> {
            List<JsonObject> geo = st().t("geo");
            if (r.q("latlng") != null) {
                double[] p = latLng(r.q("latlng"));
                return results("results", geo.stream().sorted(Comparator.comparingDouble(g -> Geo.miles(p[0], p[1], d(g, "lat"), d(g, "lng"))))
                        .limit(5).map(Services::geoResult).collect(Collectors.toList()));
            }
            if (r.q("address") == null || r.q("address").isBlank()) return obj("status", "INVALID_REQUEST", "results", new JsonArray());
            return results("results", geo.stream().filter(g -> matches(g, r.q("address"))).map(Services::geoResult).collect(Collectors.toList()));
        });
        // location and radius bias the order; they restrict the results only with strictbounds
        on("GET", m + "place/autocomplete/json", r -> {
            String in = r.q("input") == null ? "" : r.q("input");
            double[] at = r.q("location") == null ? null : latLng(r.q("location"));
            double radius = r.q("radius") == null ? 50_000 : num(r.q("radius"), "radius");
            List<JsonObject> list = st().t("geo").stream().filter(g -> !in.isBlank() && matches(g, in))
                    .filter(g -> at == null || r.q("strictbounds") == null || Geo.miles(at[0], at[1], d(g, "lat"), d(g, "lng")) * 1609.344 <= radius)
                    .sorted(Comparator.comparingDouble(g -> at == null ? 0 : Geo.miles(at[0], at[1], d(g, "lat"), d(g, "lng"))))
                    .map(g -> obj("place_id", s(g, "place_id"), "description", s(g, "name") + ", " + Geo.formatted(g),
                            "structured_formatting", obj("main_text", s(g, "name"), "secondary_text", Geo.formatted(g)))).collect(Collectors.toList());
            return results("predictions", list);
        });
        on("GET", m + "place/details/json", r -> {
            JsonObject g = st().find("geo", r.q("placeid") != null ? r.q("placeid") : r.q("place_id"));
            return g == null ? obj("status", "NOT_FOUND") : obj("status", "OK", "result", geoResult(g));
        });
        on("GET", m + "place/nearbysearch/json", r -> {
            double[] at = latLng(r.q("location"));
            double radius = r.q("radius") == null ? 5000 : num(r.q("radius"), "radius");
            String type = r.q("type");
            List<JsonObject> list = st().t("geo").stream().filter(g -> type == null || strs(g, "types").contains(type))
                    .filter(g -> Geo.miles(at[0], at[1], d(g, "lat"), d(g, "lng")) * 1609.344 <= radius)
                    .sorted(Comparator.comparingDouble(g -> Geo.miles(at[0], at[1], d(g, "lat"), d(g, "lng"))))
                    .map(g -> obj("name", s(g, "name"), "vicinity", Geo.vicinity(g), "place_id", s(g, "place_id"),
                            "geometry", obj("location", obj("lat", d(g, "lat"), "lng", d(g, "lng"))))).collect(Collectors.toList());
            return results("results", list);
        });
    }
}
