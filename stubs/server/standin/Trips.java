package standin;

import com.google.gson.*;

import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

import static standin.StandIn.*;

/** Public API, continued: trips (merge, tags, driver), places, schedules, reports, shops, notifications, devices. */
final class Trips {
    private static Store st() { return StandIn.store; }

    private static JsonObject mine(String table, String key, Store.Who w, String what) {
        JsonObject o = st().need(table, key, what);
        if (!s(w.account, "key").equals(s(o, "_account"))) throw new Http(404, what + " not found");
        return o;
    }

    private static Store.Who admin(Req r) {
        Store.Who w = st().who(r, true);
        if (!"admin".equals(s(w.user, "account_role"))) throw new Http(403, "Only an account admin can do this");
        return w;
    }

    private static JsonObject trip(Req r, Store.Who w) {
        JsonObject tr = mine("trips", r.p[0], w, "Trip");
        if (st().find("vehicles", s(tr, "_vehicle")) == null) throw new Http(404, "Trip not found");
        return tr;
    }

    static void routes(String p) {
        // ---- trips ----
        on("GET", p + "account/trips", r -> {
            Store.Who w = st().who(r, true);
            Instant after = r.q("started_after") == null ? null : ts(r.q("started_after")), before = r.q("started_before") == null ? null : ts(r.q("started_before"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject tr : st().tripsOf(w.account)) {
                long start = st().startMs(tr);
                if (r.q("vehicle_key") != null && !r.q("vehicle_key").equals(s(tr, "_vehicle"))) continue;
                if (r.q("user_key") != null && !r.q("user_key").equals(s(tr, "_user"))) continue;
                if (after != null && start <= after.toEpochMilli()) continue;
                if (before != null && start >= before.toEpochMilli()) continue;
                list.add(out(st().tripOut(tr)));
            }
            return page(r, "trips", list, 5);
        });
        on("GET", p + "trip/{}", r -> out(st().tripOut(trip(r, st().who(r, true)))));
        on("GET", p + "trip/{}/points", r -> {
            JsonObject tr = trip(r, st().who(r, true));
            return page(r, "trip_points", st().pts.get(s(tr, "key")).stream().map(StandIn::out).collect(Collectors.toList()), 50);
        });
        on("POST", p + "trip/{}", r -> {
            Store.Who w = st().who(r, true);
            if ("viewer".equals(s(w.user, "account_role"))) throw new Http(403, "Viewers cannot change trips");
            JsonObject tr = trip(r, w);
            if (r.f("user_key") != null) {
                if (r.f("user_key").isEmpty()) tr.remove("_user");
                else {
                    JsonObject u = st().need("users", r.f("user_key"), "User");
                    if (!s(w.account, "key").equals(s(u, "account_key"))) throw new Http(404, "User not found");
                    tr.addProperty("_user", s(u, "key"));
                }
            }
            if (r.f("tags") != null) {
                List<String> keys = new ArrayList<>();
                for (String value : r.f("tags").split(",")) {
                    if (value.isBlank()) continue;
                    JsonObject tag = st().where("tags", "_account", s(w.account, "key")).stream()
                            .filter(t -> value.trim().equalsIgnoreCase(s(t, "value")) && "Trip".equals(s(t, "type"))).findFirst()
                            .orElseThrow(() -> new Http(400, "Unknown tag: " + value));
                    keys.add(s(tag, "key"));
                }
                tr.add("tags", arr(keys));
            }
            return out(st().tripOut(tr));
        });
        on("POST", p + "account/trips/merge", r -> {
            Store.Who w = st().who(r, true);
            if ("viewer".equals(s(w.user, "account_role"))) throw new Http(403, "Viewers cannot change trips");
            List<String> keys = r.fs("trip_keys");
            if (new HashSet<>(keys).size() < 2) throw new Http(400, "Select at least two trips to merge");
            List<JsonObject> parts = new ArrayList<>();
            for (String k : keys) { r.p = new String[]{k}; if (!parts.contains(trip(r, w))) parts.add(trip(r, w)); }
            parts.sort(Comparator.comparingLong(st()::startMs));
            String vk = s(parts.get(0), "_vehicle");
            for (JsonObject tr : parts) {
                if (!vk.equals(s(tr, "_vehicle"))) throw new Http(400, "Trips must belong to the same vehicle");
                if (b(tr, "_live")) throw new Http(400, "A trip in progress cannot be merged");
            }
            long from = st().startMs(parts.get(0)), to = st().startMs(parts.get(parts.size() - 1));
            for (JsonObject tr : st().where("trips", "_vehicle", vk))
                if (!parts.contains(tr) && st().startMs(tr) > from && st().startMs(tr) < to) throw new Http(400, "Only adjacent trips can be merged");
            String key = st().newKey("trip");
            List<JsonObject> points = new ArrayList<>();
            Set<String> tags = new LinkedHashSet<>();
            int idle = 0;
            long lastEnd = 0;
            for (JsonObject tr : parts) {
                List<JsonObject> ps = st().pts.get(s(tr, "key"));
                if (lastEnd > 0) idle += (int) ((ps.get(0).get("_t").getAsLong() - lastEnd) / 1000);
                lastEnd = ps.get(ps.size() - 1).get("_t").getAsLong();
                for (JsonObject pt : ps) { JsonObject c = pt.deepCopy(); c.addProperty("trip_key", key); points.add(c); }
                tags.addAll(strs(tr, "tags"));
                idle += (int) d(tr, "idle_seconds");
            }
            JsonObject merged = obj("key", key, "_account", s(w.account, "key"), "_vehicle", vk, "_user", s(parts.get(0), "_user"),
                    "tags", arr(tags), "idle_seconds", idle, "_parts", arr(parts));
            st().t("trips").removeAll(parts);
            st().t("trips").add(merged);
            st().pts.put(key, points);
            return out(st().tripOut(merged));
        });
        on("DELETE", p + "account/trips/merge/{}", r -> {
            Store.Who w = st().who(r, true);
            if ("viewer".equals(s(w.user, "account_role"))) throw new Http(403, "Viewers cannot change trips");
            JsonObject tr = trip(r, w);
            if (!tr.has("_parts")) throw new Http(400, "This trip is not a merged trip");
            List<JsonObject> parts = new ArrayList<>();
            for (JsonElement e : tr.getAsJsonArray("_parts")) parts.add(e.getAsJsonObject());
            st().t("trips").remove(tr);
            st().pts.remove(s(tr, "key"));
            st().t("trips").addAll(parts);
            return arr(parts.stream().map(x -> out(st().tripOut(x))).collect(Collectors.toList()));
        });

        // ---- places ----
        on("GET", p + "places", r -> {
            Store.Who w = st().who(r, true);
            return arr(st().where("places", "_account", s(w.account, "key")).stream().map(Trips::placeOut).collect(Collectors.toList()));
        });
        on("POST", p + "places", r -> {
            Store.Who w = admin(r);
            JsonObject pl = setPlace(obj("key", st().newKey("pl"), "_account", s(w.account, "key"), "category", "other", "radius", 0.1, "radius_um", "mi",
                    "active_weekdays", List.of(0, 1, 2, 3, 4, 5, 6), "from_time", "00:00", "to_time", "23:59", "notify_arrival", true, "notify_departure", true), r);
            st().t("places").add(pl);
            return placeOut(pl);
        });
        on("POST", p + "place/{}", r -> placeOut(setPlace(mine("places", r.p[0], admin(r), "Place"), r)));
        on("DELETE", p + "place/{}", r -> { st().t("places").remove(mine("places", r.p[0], admin(r), "Place")); return null; });

        // ---- schedules ----
        on("GET", p + "schedules", r -> {
            Store.Who w = st().who(r, true);
            return page(r, "schedules", st().where("schedules", "_account", s(w.account, "key")).stream().map(StandIn::out).collect(Collectors.toList()), 50);
        });
        on("GET", p + "schedule/{}", r -> out(mine("schedules", r.p[0], st().who(r, true), "Schedule")));
        on("DELETE", p + "schedule/{}", r -> {
            JsonObject sc = mine("schedules", r.p[0], admin(r), "Schedule");
            st().t("schedules").remove(sc);
            for (JsonObject v : st().where("vehicles", "schedule_key", s(sc, "key"))) v.remove("schedule_key");
            return null;
        });
        on("POST", p + "schedules", r -> {
            Store.Who w = admin(r);
            JsonObject sc = setSchedule(obj("key", st().newKey("sch"), "_account", s(w.account, "key")), r);
            st().t("schedules").add(sc);
            return out(sc);
        });
        on("POST", p + "schedule/{}", r -> out(setSchedule(mine("schedules", r.p[0], admin(r), "Schedule"), r)));

        // ---- reports, shops ----
        on("GET", p + "reports", r -> { st().who(r, true); return obj("reports", out(arr(st().t("reports")))); });
        on("GET", p + "shops", r -> {
            Store.Who w = st().who(r, true);
            double lat, lng;
            if (r.q("latitude") != null && r.q("longitude") != null) { lat = num(r.q("latitude"), "latitude"); lng = num(r.q("longitude"), "longitude"); }
            else {
                JsonObject loc = o(st().vehicleOut(mine("vehicles", r.q("vehicle_key"), w, "Vehicle"), true), "vehicle_location");
                if (loc == null) throw new Http(400, "The vehicle has no location yet");
                lat = d(loc, "latitude"); lng = d(loc, "longitude");
            }
            String kw = r.q("keyword") == null ? "" : r.q("keyword").toLowerCase(Locale.ROOT);
            double radius = r.q("radius") == null ? 50 : num(r.q("radius"), "radius");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sh : st().t("shops")) {
                double dist = Geo.miles(lat, lng, d(sh, "latitude"), d(sh, "longitude"));
                if (dist > radius || !s(sh, "name").toLowerCase(Locale.ROOT).contains(kw)) continue;
                JsonObject o = out(sh);
                o.addProperty("distance", Geo.round(dist, 1));
                o.addProperty("distance_um", "mi");
                list.add(o);
            }
            list.sort(Comparator.comparingDouble(x -> d(x, "distance")));
            JsonObject o = page(r, "shops", list, 10);
            o.addProperty("provider", "repairpal");
            o.add("attributions", arr(List.of("Repair shop data by RepairPal")));
            return o;
        });

        // ---- notifications ----
        on("GET", p + "notifications/page", r -> {
            Store.Who w = st().who(r, true);
            List<JsonObject> list = st().where("notifications", "_user", s(w.user, "key")).stream()
                    .sorted(Comparator.comparing((JsonObject n) -> s(n, "created")).reversed()).map(Trips::noteOut).collect(Collectors.toList());
            return page(r, "notifications", list, 10);
        });
        on("POST", p + "notification/{}/read", r -> {
            Store.Who w = st().who(r, true);
            JsonObject n = st().need("notifications", r.p[0], "Notification");
            if (!s(w.user, "key").equals(s(n, "_user"))) throw new Http(404, "Notification not found");
            if (!n.has("message_read")) n.addProperty("message_read", now());
            return noteOut(n);
        });
        on("POST", p + "notifications/read", r -> {
            Store.Who w = st().who(r, true);
            for (String k : r.fs("key")) {
                JsonObject n = st().find("notifications", k);
                if (n != null && s(w.user, "key").equals(s(n, "_user")) && !n.has("message_read")) n.addProperty("message_read", now());
            }
            return null;
        });

        // ---- devices ----
        on("GET", p + "devices", r -> {
            Store.Who w = st().who(r, true);
            return page(r, "devices", st().where("devices", "_account", s(w.account, "key")).stream().map(StandIn::out).collect(Collectors.toList()), 10);
        });
        on("DELETE", p + "device/{}", r -> {
            JsonObject dv = mine("devices", r.p[0], admin(r), "Device");
            for (String k : List.of("_account", "vehicle_key", "status")) dv.remove(k);
            dv.addProperty("updated", now());
            return null;
        });
        on("POST", p + "device/{}/claim", Trips::claim);
    }

    private static JsonObject placeOut(JsonObject pl) {
        JsonObject o = out(pl);
        if (!pl.has("geometry")) o.add("geometry", obj("type", "Point", "coordinates", List.of(d(pl, "longitude"), d(pl, "latitude"))));
        return o;
    }

    private static JsonObject setPlace(JsonObject pl, Req r) {
        if (r.f("name") != null) pl.addProperty("name", r.f("name").trim());
        if (s(pl, "name") == null || s(pl, "name").isEmpty()) throw new Http(400, "Name is required");
        for (String k : List.of("latitude", "longitude", "radius")) if (r.f(k) != null) pl.addProperty(k, num(r.f(k), k));
        if (!pl.has("latitude") || !pl.has("longitude") || Math.abs(d(pl, "latitude")) > 90 || Math.abs(d(pl, "longitude")) > 180)
            throw new Http(400, "A location is required");
        if ("ft".equals(r.f("radius_um"))) pl.addProperty("radius", d(pl, "radius") / 5280);
        if (d(pl, "radius") < 100 / 5280.0 - 1e-9) throw new Http(400, "The radius must be at least 100 ft");
        for (String k : List.of("category", "address")) if (r.f(k) != null) pl.addProperty(k, r.f(k));
        for (String k : List.of("from_time", "to_time")) if (r.f(k) != null) {
            if (!r.f(k).matches("([01]\\d|2[0-3]):[0-5]\\d")) throw new Http(400, "Invalid time: " + r.f(k));
            pl.addProperty(k, r.f(k));
        }
        if (r.f("active_weekdays") != null) {
            List<Integer> days = new ArrayList<>();
            for (String x : r.f("active_weekdays").split(",")) if (!x.isBlank()) {
                int dd = (int) num(x.trim(), "weekday");
                if (dd < 0 || dd > 6) throw new Http(400, "Invalid weekday");
                days.add(dd);
            }
            pl.add("active_weekdays", arr(days));
        }
        if (r.f("notify_arrival") != null) pl.addProperty("notify_arrival", Boolean.parseBoolean(r.f("notify_arrival")));
        if (r.f("notify_departure") != null) pl.addProperty("notify_departure", Boolean.parseBoolean(r.f("notify_departure")));
        if (s(pl, "address") == null) pl.addProperty("address", Geo.vicinity(Geo.nearest(st(), d(pl, "latitude"), d(pl, "longitude"))));
        return pl;
    }

    private static JsonObject setSchedule(JsonObject sc, Req r) {
        if (r.f("name") != null) sc.addProperty("name", r.f("name"));
        if (r.f("category") != null) sc.addProperty("category", r.f("category"));
        TreeMap<Integer, JsonObject> periods = new TreeMap<>();
        for (String k : r.f.keySet()) {
            String[] parts = k.split("-");
            if (parts.length != 3 || !parts[0].equals("periods")) continue;
            JsonObject pe = periods.computeIfAbsent((int) num(parts[1], "period"), i -> new JsonObject());
            String v = r.f(k);
            if (!parts[2].equals("rrule")) v = TS.format(LocalDateTime.ofInstant(ts(v), ZoneOffset.UTC));
            else if (!v.startsWith("FREQ=")) throw new Http(400, "Invalid rrule: " + v);
            pe.addProperty(parts[2], v);
        }
        if (!periods.isEmpty()) {
            for (JsonObject pe : periods.values())
                if (!pe.has("start") || !pe.has("end") || s(pe, "end").compareTo(s(pe, "start")) <= 0) throw new Http(400, "Each period needs a start before its end");
            sc.add("periods", arr(periods.values()));
        }
        if (s(sc, "name") == null) throw new Http(400, "Name is required");
        if (!sc.has("periods")) throw new Http(400, "At least one period is required");
        return sc;
    }

    private static JsonObject noteOut(JsonObject n) {
        JsonObject o = out(n);
        o.addProperty("payload", GSON.toJson(out(n.getAsJsonObject("payload"))));
        return o;
    }

    /** Device preview and claim: serial form, then the device (unknown / already claimed), then its activation code. */
    private static Object claim(Req r) {
        Store.Who w = st().who(r, true);
        String serial = r.p[0], code = r.f("activation_code");
        if (!serial.matches("[A-Za-z][A-Za-z0-9]{7}|\\d{9}")) throw new Http(400, "Invalid Serial Number");
        JsonObject dv = st().t("devices").stream().filter(x -> serial.equalsIgnoreCase(s(x, "serial"))).findFirst()
                .orElseThrow(() -> new Http(404, "Invalid Serial Number"));
        if (dv.has("_account")) throw new Http(400, "Invalid Device");
        if (code == null || !code.equalsIgnoreCase(s(dv, "_code"))) throw new Http(400, "Invalid Activation Code");
        JsonObject partner = st().partnerOf(w.account), plan = o(partner, "_plan");
        if ("true".equals(r.f("preview")))
            return obj("device_key", s(dv, "key"), "device_status", true, "device_sim_status", b(dv, "_sim"), "activation_code_status", true,
                    "requires_billing_info", b(partner, "requires_billing_info"), "device_created", s(dv, "created"), "device_updated", s(dv, "updated"),
                    "subscription_plan_name", s(plan, "name"), "sku", s(plan, "sku"));
        if (!"admin".equals(s(w.user, "account_role"))) throw new Http(403, "Only an account admin can do this");
        if (b(partner, "requires_billing_info") && !w.account.has("billing_info")) throw new Http(402, "Billing information is required");
        double odo = r.f("vehicle_odometer") == null ? 0 : num(r.f("vehicle_odometer"), "odometer");
        if ("km".equals(r.f("vehicle_odometer_um"))) odo /= 1.609344;
        String acct = s(w.account, "key");
        JsonObject v = obj("key", st().newKey("veh"), "_account", acct,
                "nickname", r.f("vehicle_nickname") == null || r.f("vehicle_nickname").isBlank() ? "New Vehicle" : r.f("vehicle_nickname"),
                "odometer", (int) Math.round(odo), "odometer_um", "mi", "is_vin_editable", true, "active_trouble_codes", new JsonArray(),
                "engine_self_test", new JsonObject(), "groups", List.of(), "tags", List.of(), "created", now(), "updated", now());
        String driver = r.f("vehicle_primary_user_key");
        if (driver != null && !driver.isEmpty()) {
            JsonObject u = st().need("users", driver, "User");
            if (!acct.equals(s(u, "account_key"))) throw new Http(404, "User not found");
            v.addProperty("primary_driver_key", driver);
        }
        if (r.f("vehicle_group_key") != null && !r.f("vehicle_group_key").isEmpty()) v.add("groups", arr(List.of(s(mine("groups", r.f("vehicle_group_key"), w, "Group"), "key"))));
        List<String> tags = new ArrayList<>();
        for (String k : r.fs("vehicle_tag_keys")) tags.add(s(mine("tags", k, w, "Tag"), "key"));
        v.add("tags", arr(tags));
        st().t("vehicles").add(v);
        dv.addProperty("_account", acct);
        dv.addProperty("vehicle_key", s(v, "key"));
        dv.addProperty("status", b(dv, "_sim") ? "active" : "pending");
        dv.addProperty("updated", now());
        w.account.addProperty("is_premium", true);
        return obj("key", st().newKey("claim"), "device_key", s(dv, "key"), "vehicle_key", s(v, "key"), "vehicle_nickname", s(v, "nickname"),
                "vehicle_odometer", r.f("vehicle_odometer") == null ? null : (int) num(r.f("vehicle_odometer"), "odometer"),
                "vehicle_odometer_um", r.f("vehicle_odometer_um"), "vehicle_odometer_miles", (int) d(v, "odometer"),
                "vehicle_primary_user_key", s(v, "primary_driver_key"), "is_valid", true, "started", now(), "claimed", now(),
                "activation_code", s(dv, "_code"), "created", now(), "updated", now());
    }
}
