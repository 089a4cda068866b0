package standin;

import com.google.gson.*;

import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

import static standin.StandIn.*;

/** Maintenance of a vehicle: its actions (catalog entries with intervals and last service) and service history. */
final class Maint {
    private static Store st() { return StandIn.store; }

    /** A car action joined with its catalog entry; next service from the last one (or, for a suggestion, from the odometer). */
    static JsonObject actionOut(JsonObject vehicle, JsonObject ca) {
        JsonObject cat = catalog(s(ca, "maintenance_action_key"));
        JsonObject o = out(cat);
        for (Map.Entry<String, JsonElement> e : out(ca).entrySet()) o.add(e.getKey(), e.getValue());
        int miles = (int) d(o, "miles_interval"), months = (int) d(o, "months_interval");
        if (o.has("last_serviced_miles") && miles > 0) o.addProperty("next_service_miles", (int) d(o, "last_serviced_miles") + miles);
        else if (miles > 0) o.addProperty("next_service_miles", ((int) d(vehicle, "odometer") / miles + 1) * miles);
        if (s(o, "last_serviced_date") != null && months > 0)
            o.addProperty("next_service_date", fmt(ts(o, "last_serviced_date").atZone(ZoneOffset.UTC).plusMonths(months).toInstant()));
        return o;
    }

    private static JsonObject catalog(String key) {
        for (JsonObject c : st().t("maintenance_catalog")) if (s(c, "maintenance_action_key").equals(key)) return c;
        throw new Http(400, "Unknown maintenance action");
    }

    private static JsonObject vehicle(Req r) {
        Store.Who w = st().who(r, true);
        JsonObject v = st().need("vehicles", r.p[0], "Vehicle");
        if (!s(v, "_account").equals(s(w.account, "key"))) throw new Http(404, "Vehicle not found");
        if (!r.method.equals("GET") && "viewer".equals(s(w.user, "account_role"))) throw new Http(403, "Viewers cannot change maintenance");
        return v;
    }

    private static JsonObject carAction(JsonObject v, String key) {
        JsonObject ca = st().need("car_actions", key, "Maintenance action");
        if (!s(v, "key").equals(s(ca, "_vehicle"))) throw new Http(404, "Maintenance action not found");
        return ca;
    }

    private static void setService(JsonObject ca, Req r) {
        for (String k : List.of("miles_interval", "months_interval", "last_serviced_miles")) {
            if (r.f(k) == null) continue;
            int n = (int) num(r.f(k), k);
            if (n < 0 || (n == 0 && !k.startsWith("last"))) throw new Http(400, "Invalid " + k.replace('_', ' '));
            ca.addProperty(k, n);
        }
        if (r.f("last_serviced_date") != null) ca.addProperty("last_serviced_date", fmt(ts(r.f("last_serviced_date"))));
        ca.addProperty("updated", now());
    }

    private static JsonObject historyOut(JsonObject h) {
        JsonObject o = out(h), ca = st().find("car_actions", s(h, "car_maintenance_action_key"));
        if (ca != null) o.addProperty("car_maintenance_action_summary", s(catalog(s(ca, "maintenance_action_key")), "summary"));
        return o;
    }

    private static JsonObject setHistory(JsonObject h, JsonObject v, Req r) {
        if (r.f("serviced_date") != null) h.addProperty("serviced_date", fmt(ts(r.f("serviced_date"))));
        if (s(h, "serviced_date") == null) throw new Http(400, "Service date is required");
        if (r.f("odometer_miles") != null) {
            int odo = (int) num(r.f("odometer_miles"), "odometer");
            if (odo < 0) throw new Http(400, "Invalid odometer");
            h.addProperty("odometer_miles", odo);
            if (odo > d(v, "odometer")) v.addProperty("odometer", odo);
        }
        if (r.f("cost") != null) h.addProperty("cost", num(r.f("cost"), "cost"));
        for (String k : List.of("service_provider", "currency_code", "notes")) if (r.f(k) != null) h.addProperty(k, r.f(k));
        h.addProperty("updated", now());
        return h;
    }

    /** The action's last service follows its newest history entry. */
    private static void relast(String carActionKey) {
        JsonObject ca = st().find("car_actions", carActionKey);
        if (ca == null) return;
        st().where("history", "car_maintenance_action_key", carActionKey).stream().max(Comparator.comparing(h -> s(h, "serviced_date"))).ifPresent(h -> {
            ca.addProperty("last_serviced_date", s(h, "serviced_date"));
            if (h.has("odometer_miles")) ca.add("last_serviced_miles", h.get("odometer_miles"));
        });
    }

    static void routes(String p) {
        String m = p + "account/vehicle/{}/maintenance/";
        on("GET", m + "actions", r -> {
            JsonObject v = vehicle(r);
            JsonArray a = new JsonArray();
            Set<String> have = new HashSet<>();
            for (JsonObject ca : st().where("car_actions", "_vehicle", s(v, "key"))) { a.add(actionOut(v, ca)); have.add(s(ca, "maintenance_action_key")); }
            if (!"true".equals(r.q("exclude_suggested")))
                for (JsonObject c : st().t("maintenance_catalog"))
                    if (!have.contains(s(c, "maintenance_action_key"))) a.add(actionOut(v, obj("maintenance_action_key", s(c, "maintenance_action_key"))));
            return a;
        });
        on("POST", m + "actions", r -> {
            JsonObject v = vehicle(r);
            String mk = r.f("maintenance_action_key");
            JsonObject cat = catalog(mk);
            if (st().where("car_actions", "_vehicle", s(v, "key")).stream().anyMatch(x -> mk.equals(s(x, "maintenance_action_key"))))
                throw new Http(400, "This action is already on the vehicle");
            JsonObject ca = obj("key", st().newKey("ca"), "_vehicle", s(v, "key"), "maintenance_action_key", mk,
                    "miles_interval", cat.get("miles_interval"), "months_interval", cat.get("months_interval"), "created", now());
            setService(ca, r);
            st().t("car_actions").add(ca);
            return actionOut(v, ca);
        });
        on("POST", m + "action/{}", r -> {
            JsonObject v = vehicle(r), ca = carAction(v, r.p[1]);
            setService(ca, r);
            return actionOut(v, ca);
        });
        on("GET", m + "history", r -> {
            JsonObject v = vehicle(r);
            return arr(st().where("history", "_vehicle", s(v, "key")).stream()
                    .filter(h -> r.q("action_key") == null || r.q("action_key").equals(s(h, "car_maintenance_action_key")))
                    .sorted(Comparator.comparing((JsonObject h) -> s(h, "serviced_date")).reversed()).map(Maint::historyOut).collect(Collectors.toList()));
        });
        on("POST", m + "history", r -> {
            JsonObject v = vehicle(r), ca = carAction(v, r.f("car_maintenance_action_key"));
            JsonObject h = setHistory(obj("key", st().newKey("mh"), "_vehicle", s(v, "key"), "car_maintenance_action_key", s(ca, "key"), "created", now()), v, r);
            st().t("history").add(h);
            relast(s(ca, "key"));
            return historyOut(h);
        });
        on("POST", m + "history/{}", r -> {
            JsonObject v = vehicle(r), h = st().need("history", r.p[1], "Service record");
            if (!s(v, "key").equals(s(h, "_vehicle"))) throw new Http(404, "Service record not found");
            setHistory(h, v, r);
            relast(s(h, "car_maintenance_action_key"));
            return historyOut(h);
        });
        on("DELETE", m + "history/{}", r -> {
            JsonObject v = vehicle(r), h = st().need("history", r.p[1], "Service record");
            if (!s(v, "key").equals(s(h, "_vehicle"))) throw new Http(404, "Service record not found");
            st().t("history").remove(h);
            relast(s(h, "car_maintenance_action_key"));
            return null;
        });
    }
}
