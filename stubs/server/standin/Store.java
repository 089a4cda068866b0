/*
 * Holds in-memory tables loaded from seed.json on the class path and builds JSON replies from
 * them. load rewrites every "@..." time string into a formatted instant relative to now. It shifts
 * today's trips so they end at least ten minutes before now, or moves all dated times back a day
 * instead. It then keeps each array as a named table, registers seeded login tokens with no
 * expiry, copies names from logins into users and coordinates from geo rows into places, and
 * generates each trip's points through Geo into pts. Callers resolve the signed-in login and
 * chosen account with who. The reply builders then recompute trip figures, 0..100 scores and
 * vehicle state from the shared tables and points on each call. New keys and ids come from one
 * counter that starts at 5000.
 */
package standin;

import com.google.gson.*;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import static standin.StandIn.*;

/**
 * The stand-in's in-memory store: the tables of seed.json (times resolved against now), the trip points made
 * from each seeded route, the sign-in tokens, and the replies built from them (users, accounts, vehicles,
 * trips with their figures computed from the points).
 */
final class Store {
    final String base;
    final JsonObject seed;
    final Map<String, List<JsonObject>> t = new HashMap<>();
    final Map<String, List<JsonObject>> pts = new HashMap<>();
    final Map<String, Object[]> access = new HashMap<>();   // token -> {login key, expiry millis}
    final Map<String, String> refresh = new HashMap<>(), codes = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private int seq = 5000;

    private Store(String base, JsonObject seed) { this.base = base; this.seed = seed; }

    static Store load(String base) {
        JsonObject seed;
        try (InputStream in = StandIn.class.getResourceAsStream("seed.json")) {
            if (in == null) throw new IllegalStateException("standin/seed.json is not on the class path");
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Instant now = Instant.now();
        // Today's trips end at least 10 minutes before now: when the clock is early, today's block moves back;
        // when that would take it past midnight, every dated seed time moves back a day instead.
        LocalDate today = LocalDate.now(ZONE);
        Duration shift = Duration.ZERO;
        Instant first = null;
        for (JsonElement e : seed.getAsJsonArray("trips")) {
            JsonObject tr = e.getAsJsonObject();
            if (!s(tr, "start").startsWith("@0d ")) continue;
            Instant start = rel(s(tr, "start"), now, today, Duration.ZERO);
            Duration over = Duration.between(now.minusSeconds(600), start.plusSeconds(60 * (long) d(tr, "minutes")));
            if (over.compareTo(shift) > 0) shift = over;
            if (first == null || start.isBefore(first)) first = start;
        }
        if (first != null && first.minus(shift).isBefore(today.atStartOfDay(ZONE).toInstant())) {
            today = today.minusDays(1);
            shift = Duration.ZERO;
        }
        resolve(seed, now, today, shift);
        Store st = new Store(base, seed);
        for (Map.Entry<String, JsonElement> e : seed.entrySet())
            if (e.getValue().isJsonArray() && !e.getKey().equals("trips")) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) if (x.isJsonObject()) rows.add(x.getAsJsonObject());
                st.t.put(e.getKey(), rows);
            }
        for (String k : List.of("rules", "profiles", "audits", "applications", "events", "trips")) st.t.putIfAbsent(k, new ArrayList<>());
        for (JsonObject l : st.t("logins")) if (s(l, "token") != null) st.access.put(s(l, "token"), new Object[]{s(l, "key"), Long.MAX_VALUE});
        for (JsonObject u : st.t("users")) {
            JsonObject l = st.find("logins", s(u, "_login"));
            for (String k : List.of("first_name", "last_name", "email")) if (!u.has(k) && l != null) u.add(k, l.get(k));
        }
        for (JsonObject p : st.t("places")) {
            JsonObject g = st.geo(s(p, "_geo"));
            p.addProperty("latitude", d(g, "lat"));
            p.addProperty("longitude", d(g, "lng"));
            p.addProperty("address", Geo.vicinity(g));
            p.addProperty("radius_um", "mi");
        }
        for (JsonElement e : seed.getAsJsonArray("trips")) st.seedTrip(e.getAsJsonObject(), now);
        return st;
    }

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)([dhm])(?: (\\d\\d):(\\d\\d))?");

    private static Instant rel(String v, Instant now, LocalDate today, Duration shift) {
        Matcher m = REL.matcher(v);
        if (!m.matches()) throw new IllegalArgumentException("bad seed time " + v);
        long n = Long.parseLong(m.group(1));
        if (m.group(3) != null) {
            Instant t = today.plusDays(n).atTime(Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4))).atZone(ZONE).toInstant();
            return n == 0 ? t.minus(shift) : t;
        }
        return now.plusSeconds(n * (m.group(2).equals("d") ? 86400 : m.group(2).equals("h") ? 3600 : 60));
    }

    private static void resolve(JsonElement e, Instant now, LocalDate today, Duration shift) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                JsonElement x = a.get(i);
                if (x.isJsonPrimitive() && x.getAsString().startsWith("@")) a.set(i, new JsonPrimitive(fmt(rel(x.getAsString(), now, today, shift))));
                else resolve(x, now, today, shift);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement x = en.getValue();
                if (x.isJsonPrimitive() && x.getAsString().startsWith("@") && !en.getKey().startsWith("_about"))
                    en.setValue(new JsonPrimitive(fmt(rel(x.getAsString(), now, today, shift))));
                else resolve(x, now, today, shift);
            }
        }
    }

    // ---- tables ----

    List<JsonObject> t(String name) { return t.computeIfAbsent(name, k -> new ArrayList<>()); }

    JsonObject find(String table, String key) {
        if (key == null) return null;
        for (JsonObject o : t(table)) if (key.equals(s(o, "key")) || (!o.has("key") && (key.equals(s(o, "id")) || key.equals(s(o, "place_id"))))) return o;
        return null;
    }

    JsonObject need(String table, String key, String what) {
        JsonObject o = find(table, key);
        if (o == null) throw new Http(404, what + " not found");
        return o;
    }

    List<JsonObject> where(String table, String field, String value) {
        return t(table).stream().filter(o -> Objects.equals(s(o, field), value)).collect(Collectors.toList());
    }

    String newKey(String prefix) { return prefix + "-" + (++seq); }
    String newId() { return String.valueOf(++seq); }
    String token() { byte[] b = new byte[16]; rnd.nextBytes(b); StringBuilder sb = new StringBuilder(); for (byte x : b) sb.append(String.format("%02x", x)); return sb.toString(); }

    JsonObject geo(String id) { return need("geo", id, "Place"); }

    // ---- sign-in ----

    JsonObject issue(JsonObject login) {
        String at = token(), rt = token();
        access.put(at, new Object[]{s(login, "key"), System.currentTimeMillis() + 3600_000L});
        refresh.put(rt, s(login, "key"));
        return obj("access_token", at, "refresh_token", rt, "token_type", "Bearer", "expires_in", 3600);
    }

    JsonObject loginByEmail(String email) {
        for (JsonObject l : t("logins")) if (email != null && email.trim().equalsIgnoreCase(s(l, "email"))) return l;
        return null;
    }

    /** Who calls: login from the bearer token and provider, then the user of the chosen account (Quavevan-Account-Id). */
    static final class Who { JsonObject login, user, account; }

    Who who(Req r, boolean needUser) {
        String auth = r.h("Authorization"), prov = r.h("Quavevan-Identity-Provider");
        if (auth == null || !auth.startsWith("Bearer ") || prov == null) throw new Http(401, "Authorization required");
        String tok = auth.substring(7).trim();
        JsonObject login = null;
        if (prov.equals("facebook")) {
            for (JsonObject l : t("logins")) if (tok.equals(s(l, "facebook_token"))) login = l;
            if (login == null && tok.startsWith("EAA")) {
                login = obj("key", newKey("L-fb"), "facebook_token", tok, "facebook_id", newId());
                t("logins").add(login);
            }
        } else if (prov.equals("quavevan")) {
            Object[] a = access.get(tok);
            if (a != null && (long) a[1] > System.currentTimeMillis()) login = find("logins", (String) a[0]);
        }
        if (login == null) throw new Http(401, "Token invalid");
        Who w = new Who();
        w.login = login;
        String acct = r.h("Quavevan-Account-Id");
        for (JsonObject u : where("users", "_login", s(login, "key"))) {
            JsonObject a = find("accounts", s(u, "account_key"));
            if (a == null) continue;
            boolean chosen = acct != null && (acct.equals(s(a, "id")) || acct.equals(s(a, "key")));
            if (w.user == null || chosen) { w.user = u; w.account = a; }
            if (chosen) break;
        }
        if (needUser && w.user == null) throw new Http(404, "User not found");
        return w;
    }

    // ---- replies ----

    JsonObject partnerOf(JsonObject account) { return find("partners", s(account, "_partner")); }

    List<JsonObject> expand(String table, JsonObject o, String field, String... keep) {
        List<JsonObject> out = new ArrayList<>();
        for (String k : strs(o, field)) {
            JsonObject x = find(table, k);
            if (x == null) continue;
            JsonObject y = new JsonObject();
            for (String f : keep) if (x.has(f)) y.add(f, x.get(f));
            out.add(y);
        }
        return out;
    }

    JsonObject userOut(JsonObject u) {
        JsonObject o = out(seed.getAsJsonObject("user_defaults"));
        for (Map.Entry<String, JsonElement> e : out(u).entrySet()) o.add(e.getKey(), e.getValue());
        JsonObject login = find("logins", s(u, "_login")), a = find("accounts", s(u, "account_key"));
        List<String> prov = new ArrayList<>();
        if (login != null && s(login, "password") != null) prov.add("quavevan");
        if (login != null && s(login, "facebook_token") != null) { prov.add("facebook"); o.addProperty("facebook_id", s(login, "facebook_id")); }
        o.add("auth_providers", arr(prov));
        if (a != null) {
            o.addProperty("account_id", s(a, "id"));
            o.addProperty("partner_name", s(partnerOf(a), "name"));
            List<JsonObject> apps = new ArrayList<>();
            for (JsonElement app : partnerOf(a).getAsJsonArray("_apps"))
                if (strs(u, "apps").contains(s(app.getAsJsonObject(), "id"))) apps.add(app.getAsJsonObject());
            o.add("apps", arr(apps));
        }
        o.add("groups", arr(expand("groups", u, "groups", "key", "name")));
        o.add("tags", arr(expand("tags", u, "tags", "key", "value", "color")));
        o.add("driving_profile", profile(s(u, "key")));
        o.addProperty("is_pending", b(u, "is_pending") || !u.has("_login")); // no sign-in yet
        Optional<String> lastNote = where("notifications", "_user", s(u, "key")).stream().map(n -> s(n, "created")).max(String::compareTo);
        lastNote.ifPresent(v -> o.addProperty("notifications_updated", v));
        if (!o.has("updated")) o.addProperty("updated", s(u, "created"));
        return o;
    }

    JsonObject accountOut(JsonObject a) {
        JsonObject o = out(a), p = partnerOf(a);
        o.addProperty("partner_key", s(p, "key"));
        o.addProperty("partner_name", s(p, "name"));
        o.addProperty("user_count", where("users", "account_key", s(a, "key")).size());
        JsonObject sub = o(a, "_subscription");
        if (sub != null) {
            LocalDate today = LocalDate.now(ZONE), start = today.withDayOfMonth(1);
            long active = where("devices", "_account", s(a, "key")).stream().filter(dv -> "active".equals(s(dv, "status"))).count();
            o.add("subscription", obj("id", "sub-" + s(a, "id"), "status", s(sub, "status"), "started_at", s(sub, "started_at"),
                    "current_period_started_at", fmt(start.atStartOfDay(ZONE).toInstant()),
                    "current_period_ends_at", fmt(start.plusMonths(1).atStartOfDay(ZONE).toInstant()),
                    "ends_at", fmt(start.plusMonths(1).atStartOfDay(ZONE).toInstant()),
                    "quantity", active, "recurring_quantity", active, "plan", p.get("_plan")));
        }
        return o;
    }

    JsonObject userAccountOut(JsonObject u) {
        JsonObject a = find("accounts", s(u, "account_key")), p = partnerOf(a);
        return obj("id", s(a, "id"), "nickname", s(a, "nickname"), "status", "active", "locked", false,
                "partner", obj("name", s(p, "name"), "image_url", s(p, "image_url")),
                "user", obj("first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "role", s(u, "account_role")));
    }

    // ---- trips ----

    private void seedTrip(JsonObject tr, Instant now) {
        JsonObject v = find("vehicles", s(tr, "vehicle_key"));
        List<double[]> route = new ArrayList<>();
        for (JsonElement w : tr.getAsJsonArray("route")) {
            if (w.isJsonArray()) route.add(new double[]{w.getAsJsonArray().get(0).getAsDouble(), w.getAsJsonArray().get(1).getAsDouble()});
            else { JsonObject g = geo(w.getAsString()); route.add(new double[]{d(g, "lat"), d(g, "lng")}); }
        }
        String key = s(tr, "key");
        JsonObject rec = obj("key", key, "_account", s(v, "_account"), "_vehicle", s(v, "key"), "_user", s(tr, "user_key"),
                "tags", tr.get("tags"), "idle_seconds", (int) d(tr, "idle_seconds"));
        if (b(tr, "live")) rec.addProperty("_live", true);
        JsonObject ev = o(tr, "events") == null ? new JsonObject() : o(tr, "events");
        pts.put(key, Geo.points(key, route, ts(tr, "start"), d(tr, "minutes"), (int) d(tr, "points"), ev, b(tr, "live") ? now : null));
        t("trips").add(rec);
    }

    List<JsonObject> tripsOf(JsonObject account) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject tr : where("trips", "_account", s(account, "key")))
            if (find("vehicles", s(tr, "_vehicle")) != null) out.add(tr);
        out.sort(Comparator.comparingLong(this::startMs).reversed());
        return out;
    }

    long startMs(JsonObject trip) { return pts.get(s(trip, "key")).get(0).get("_t").getAsLong(); }

    /** A trip with its figures computed from its points; "_" fields carry day, score inputs, night/slow seconds and points over 65 mph. */
    JsonObject tripOut(JsonObject tr) {
        List<JsonObject> ps = pts.get(s(tr, "key"));
        JsonObject first = ps.get(0), last = ps.get(ps.size() - 1);
        double dist = 0;
        int top = 0, city = 0, hwy = 0, over65 = 0;
        long slow = 0;
        Map<String, Integer> ev = new HashMap<>();
        for (int i = 0; i < ps.size(); i++) {
            JsonObject p = ps.get(i);
            int sp = (int) d(p, "speed");
            top = Math.max(top, sp);
            if (sp < 45) city++; else hwy++;
            if (sp > 65) over65++;
            if (i > 0) {
                dist += Geo.miles(ps.get(i - 1), p);
                if (sp < 15) slow += (p.get("_t").getAsLong() - ps.get(i - 1).get("_t").getAsLong()) / 1000;
            }
            for (String e : strs(p, "events")) ev.merge(e, 1, Integer::sum);
        }
        JsonObject v = find("vehicles", s(tr, "_vehicle")), u = find("users", s(tr, "_user"));
        long dur = (last.get("_t").getAsLong() - first.get("_t").getAsLong()) / 1000;
        double mpg = v != null && d(v, "fuel_economy") > 0 ? d(v, "fuel_economy") : 25;
        int startHour = Instant.ofEpochMilli(first.get("_t").getAsLong()).atZone(ZONE).getHour();
        JsonObject dev = where("devices", "vehicle_key", s(v, "key")).stream().findFirst().orElse(null);
        JsonObject o = obj("key", s(tr, "key"), "account_key", s(tr, "_account"),
                "vehicle", obj("key", s(v, "key"), "nickname", s(v, "nickname")),
                "user", u == null ? null : obj("key", s(u, "key"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name")),
                "start_point", keyPoint(first, s(tr, "_account")), "end_point", b(tr, "_live") ? null : keyPoint(last, s(tr, "_account")),
                "encoded_polyline", Geo.polyline(ps), "device_key", s(dev, "key"), "speed_um", "mph", "distance_um", "mi", "top_speed", top,
                "hard_accel_count", ev.getOrDefault("rapid-accel", 0), "hard_brake_count", ev.getOrDefault("hard-brake", 0),
                "idle_seconds", (int) d(tr, "idle_seconds"),
                "speeding_city_major_count", ev.getOrDefault("speeding-major", 0), "speeding_city_minor_count", ev.getOrDefault("speeding-minor", 0),
                "speeding_hwy_major_count", 0, "speeding_hwy_minor_count", ev.getOrDefault("over-speed", 0),
                "points_city_count", city, "points_hwy_count", hwy, "duration_seconds", dur,
                "obd_distance", Geo.round(dist, 2), "gps_distance", Geo.round(dist, 2),
                "fuel_cost", Geo.round(dist / mpg * Geo.fuelPrice(this), 2), "fuel_cost_currency_code", "USD", "fuel_cost_currency_symbol", "$",
                "tags", arr(expand("tags", tr, "tags", "key", "value", "color", "type")),
                "trip_segments", tr.has("_parts") ? tr.getAsJsonArray("_parts").size() : 1);
        if (u != null && s(find("logins", s(u, "_login")), "facebook_id") != null)
            o.getAsJsonObject("user").addProperty("facebook_id", s(find("logins", s(u, "_login")), "facebook_id"));
        o.addProperty("_start", first.get("_t").getAsLong());
        o.addProperty("_date", Instant.ofEpochMilli(first.get("_t").getAsLong()).atZone(ZONE).toLocalDate().toString());
        o.addProperty("_night", startHour >= 22 || startHour < 5 ? dur : 0);
        o.addProperty("_slow", slow);
        o.addProperty("_over65", over65);
        o.addProperty("_vehicle", s(tr, "_vehicle"));
        o.addProperty("_user", s(tr, "_user"));
        return o;
    }

    private JsonObject keyPoint(JsonObject p, String account) {
        JsonObject o = out(p), g = Geo.nearest(this, d(p, "latitude"), d(p, "longitude"));
        boolean close = Geo.miles(d(g, "lat"), d(g, "lng"), d(p, "latitude"), d(p, "longitude")) < 0.25;
        o.add("address", obj("street", close ? s(g, "street") : String.format(Locale.US, "%.4f, %.4f", d(p, "latitude"), d(p, "longitude")),
                "city", s(g, "city"), "state", s(g, "state"), "zipcode", s(g, "zip")));
        for (JsonObject pl : where("places", "_account", account))
            if (Geo.miles(d(pl, "latitude"), d(pl, "longitude"), d(p, "latitude"), d(p, "longitude")) <= Math.max(d(pl, "radius"), 0.05)) {
                o.add("place", obj("name", s(pl, "name"), "key", s(pl, "key")));
                break;
            }
        return o;
    }

    /** Sums of trip figures, and the 0..100 scores made from them. */
    static final class Agg {
        double dist, fuel; long dur, idle, night, slow; int trips, hb, ra, major, minor, over, top, city, hwy, over65;
        Agg add(JsonObject s) {
            trips++; dist += d(s, "obd_distance"); fuel += d(s, "fuel_cost"); dur += (long) d(s, "duration_seconds");
            idle += (long) d(s, "idle_seconds"); night += (long) d(s, "_night"); slow += (long) d(s, "_slow");
            hb += (int) d(s, "hard_brake_count"); ra += (int) d(s, "hard_accel_count");
            major += (int) (d(s, "speeding_city_major_count") + d(s, "speeding_hwy_major_count"));
            minor += (int) d(s, "speeding_city_minor_count"); over += (int) d(s, "speeding_hwy_minor_count");
            top = Math.max(top, (int) d(s, "top_speed")); city += (int) d(s, "points_city_count"); hwy += (int) d(s, "points_hwy_count");
            over65 += (int) d(s, "_over65");
            return this;
        }
        private static int clamp(double v) { return (int) Math.round(Math.max(0, Math.min(100, v))); }
        double per100() { return 100 / Math.max(dist, 10); }
        int hardBrake() { return clamp(100 - 4 * hb * per100()); }
        int hardAccel() { return clamp(100 - 4 * ra * per100()); }
        int overSpeed() { return clamp(100 - 3 * (2 * major + minor + over) * per100()); }
        int idleTime() { return clamp(100 - 200.0 * idle / Math.max(dur + idle, 1)); }
        int nightDriving() { return clamp(100 - 100.0 * night / Math.max(dur, 1)); }
        int total() { return trips == 0 ? 0 : clamp((hardBrake() + hardAccel() + overSpeed() + idleTime() + nightDriving()) / 5.0); }
        int idlePct() { return (int) Math.round(100.0 * idle / Math.max(dur + idle, 1)); }
    }

    List<JsonObject> summaries(java.util.function.Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject tr : t("trips")) {
            if (b(tr, "_live") || find("vehicles", s(tr, "_vehicle")) == null) continue;
            JsonObject sm = tripOut(tr);
            if (keep.test(sm)) out.add(sm);
        }
        out.sort(Comparator.comparingLong(x -> x.get("_start").getAsLong()));
        return out;
    }

    /** A user's driving profile from their trips of the last 30 days (trend: last 7 days against the 23 before). */
    JsonObject profile(String userKey) {
        long now = System.currentTimeMillis(), day = 86400_000L;
        List<JsonObject> all = summaries(sm -> userKey.equals(s(sm, "_user")) && sm.get("_start").getAsLong() > now - 30 * day);
        if (all.isEmpty()) return new JsonObject();
        Agg a = new Agg(), recent = new Agg(), before = new Agg();
        for (JsonObject sm : all) { a.add(sm); (sm.get("_start").getAsLong() > now - 7 * day ? recent : before).add(sm); }
        boolean trend = recent.trips > 0 && before.trips > 0;
        JsonObject lastTrip = all.get(all.size() - 1);
        int total = a.total();
        String[] persona = total >= 90 ? new String[]{"Smooth Operator", "Gentle on the brakes and the gas."}
                : total >= 75 ? new String[]{"Steady Driver", "Mostly calm, a few sudden moves."}
                : new String[]{"Lead Foot", "Quick starts and hard stops add up."};
        return obj("score_total", total, "score_hardbrake", a.hardBrake(), "score_hardaccel", a.hardAccel(), "score_overspeed", a.overSpeed(),
                "score_idletime", a.idleTime(), "score_nightdriving", a.nightDriving(),
                "trend_total", trend ? recent.total() - before.total() : 0, "trend_hardbrake", trend ? recent.hardBrake() - before.hardBrake() : 0,
                "trend_hardaccel", trend ? recent.hardAccel() - before.hardAccel() : 0, "trend_overspeed", trend ? recent.overSpeed() - before.overSpeed() : 0,
                "trend_idletime", trend ? recent.idleTime() - before.idleTime() : 0, "trend_nightdriving", trend ? recent.nightDriving() - before.nightDriving() : 0,
                "score_updated", fmt(Instant.ofEpochMilli(lastTrip.get("_start").getAsLong() + (long) d(lastTrip, "duration_seconds") * 1000)),
                "last_trip_key", s(lastTrip, "key"), "personality_name", persona[0], "personality_description", persona[1]);
    }

    // ---- vehicles ----

    JsonObject vehicleOut(JsonObject v, boolean lite) {
        JsonObject o = out(v);
        int sev = 0, n = 0;
        for (JsonElement c : v.getAsJsonArray("active_trouble_codes")) { n++; sev = Math.max(sev, (int) d(c.getAsJsonObject(), "severity")); }
        o.addProperty("mil_status", n == 0 ? "green" : sev >= 4 ? "red" : "yellow");
        o.addProperty("active_trouble_code_count", n);
        o.addProperty("has_active_trouble_codes", n > 0);
        o.addProperty("reported_vin", s(v, "vin"));
        JsonObject u = find("users", s(v, "primary_driver_key"));
        if (u != null) {
            JsonObject prof = profile(s(u, "key"));
            o.add("driver", obj("key", s(u, "key"), "first_name", s(u, "first_name"), "last_name", s(u, "last_name"), "profile_image", s(u, "profile_image"),
                    "driving_profile", obj("score_total", prof.get("score_total"), "score_updated", prof.get("score_updated"))));
        }
        JsonObject last = null;
        for (JsonObject tr : where("trips", "_vehicle", s(v, "key"))) if (last == null || startMs(tr) > startMs(last)) last = tr;
        if (last != null) {
            List<JsonObject> ps = pts.get(s(last, "key"));
            JsonObject p = ps.get(ps.size() - 1);
            o.add("vehicle_location", obj("latitude", d(p, "latitude"), "longitude", d(p, "longitude"), "timestamp", s(p, "timestamp_utc"),
                    "speed_mph", b(last, "_live") ? d(p, "speed") : 0, "motion_status", b(last, "_live") ? "moving" : "parked", "heading", (int) d(p, "heading")));
        }
        o.add("groups", arr(expand("groups", v, "groups", "key", "name")));
        o.add("tags", arr(expand("tags", v, "tags", "key", "value", "color")));
        boolean due = false;
        for (JsonObject ca : where("car_actions", "_vehicle", s(v, "key"))) due |= Api.due(v, ca);
        o.addProperty("maintenance_due", due);
        for (JsonObject rule : t("rules")) {
            String vk = null; JsonObject time = null;
            for (JsonElement c : rule.getAsJsonArray("conditions")) {
                JsonObject co = c.getAsJsonObject();
                if ("VehicleCondition".equals(s(co, "type"))) vk = s(co, "vehicle_key");
                if ("DateTimeCondition".equals(s(co, "type"))) time = co;
            }
            if (s(v, "key").equals(vk)) {
                Instant end = time == null ? null : ts(time, "end_time");
                o.add("motion_monitor", obj("key", s(rule, "key"), "status", end != null && end.isBefore(Instant.now()) ? "expired" : "active",
                        "start_time", time == null ? null : s(time, "start_time"), "end_time", end == null ? null : fmt(end)));
            }
        }
        if (lite) for (String k : List.of("active_trouble_codes", "engine_self_test", "motion_monitor", "active_trouble_code_count", "reported_vin")) o.remove(k);
        return o;
    }
}
