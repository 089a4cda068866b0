/*
 * Registers, through StandIn.on, the handlers of the public API under /api/v1/public/ (signed-in
 * user, logins, reports, rules, account, account users, invites, vehicles), then hands the same
 * prefix to Maint.routes and Trips.routes. Each handler finds its caller with Store.who: sign-up,
 * the account list and the invite routes pass false, while the others pass true through me or
 * admin. Handlers read and edit the JSON rows of the shared StandIn.store in place, and mine
 * answers 404 for a row that belongs to another account. Failures are thrown as Http with a status
 * and a message.
 */
package standin;

import com.google.gson.*;

import java.time.*;
import java.util.*;
import java.util.stream.Collectors;

import static standin.StandIn.*;

/** The public REST API (base .../api/v1/public/), as network/QuavevanService calls it. */
final class Api {
    private static final String P = "/api/v1/public/";
    private static final Set<String> USER_FIELDS = new HashSet<>(List.of("first_name", "last_name", "email", "sms_phone_number",
            "primary_phone_id", "profile_image", "location_sharing"));

    private static Store st() { return StandIn.store; }
    private static Store.Who me(Req r) { return st().who(r, true); }
    private static String acct(Store.Who w) { return s(w.account, "key"); }

    private static Store.Who admin(Req r) {
        Store.Who w = me(r);
        if (!"admin".equals(s(w.user, "account_role"))) throw new Http(403, "Only an account admin can do this");
        return w;
    }

    /** A row of the caller's account, or 404. */
    private static JsonObject mine(String table, String key, Store.Who w, String what) {
        JsonObject o = st().need(table, key, what);
        String a = o.has("account_key") ? s(o, "account_key") : s(o, "_account");
        if (!acct(w).equals(a)) throw new Http(404, what + " not found");
        return o;
    }

    private static JsonElement typed(String k, String v) {
        if (v.equals("true") || v.equals("false")) return new JsonPrimitive(Boolean.parseBoolean(v));
        if (k.endsWith("_threshold") || k.endsWith("_interval") || k.endsWith("_miles")) return new JsonPrimitive(num(v, k));
        return new JsonPrimitive(v);
    }

    /** Applies the posted user fields: profile fields, alert settings (names of user_defaults), groups, tags, apps. */
    private static void setUser(JsonObject u, Req r, boolean mayChangeRole) {
        JsonObject defaults = st().seed.getAsJsonObject("user_defaults");
        for (String k : r.f.keySet()) {
            String v = r.f(k);
            if (USER_FIELDS.contains(k) || defaults.has(k)) u.add(k, typed(k, v));
        }
        if (mayChangeRole && r.f("account_role") != null) {
            if (!List.of("admin", "viewer", "driver", "individual").contains(r.f("account_role"))) throw new Http(400, "Invalid role");
            u.addProperty("account_role", r.f("account_role"));
        }
        if (r.f.containsKey("group_keys")) u.add("groups", arr(checked("groups", r.fs("group_keys"), s(u, "account_key"), "Group")));
        if (r.f.containsKey("tag_keys")) u.add("tags", arr(checked("tags", r.fs("tag_keys"), s(u, "account_key"), "Tag")));
        if (r.f.containsKey("app_ids")) u.add("apps", arr(r.fs("app_ids")));
        if (s(u, "first_name") == null || s(u, "first_name").isBlank()) throw new Http(400, "First name is required");
        u.addProperty("updated", now());
    }

    private static List<String> checked(String table, List<String> keys, String account, String what) {
        for (String k : keys) {
            JsonObject o = st().find(table, k);
            if (o == null || !account.equals(s(o, "_account"))) throw new Http(400, "Unknown " + what + ": " + k);
        }
        return keys;
    }

    static void routes() {
        // ---- signed-in user ----
        on("GET", P + "user", r -> st().userOut(me(r).user));
        on("POST", P + "user", r -> {
            Store.Who w = st().who(r, false);
            JsonObject u = w.user;
            if (u == null) { // sign-up: the login's first user, owner of a new account
                String pn = r.f("partner_name");
                JsonObject partner = st().t("partners").stream().filter(p -> s(p, "name").equalsIgnoreCase(String.valueOf(pn))).findFirst()
                        .orElse(st().find("partners", "p-home"));
                u = obj("key", st().newKey("u"), "id", st().newId(), "_login", s(w.login, "key"), "account_role", "admin", "created", now());
                String first = r.f("first_name") != null ? r.f("first_name") : s(w.login, "first_name");
                JsonObject a = obj("key", st().newKey("acct"), "id", st().newId(), "owner_key", s(u, "key"), "_partner", s(partner, "key"),
                        "nickname", r.f("account_nickname") != null ? r.f("account_nickname") : first + "'s Account", "is_premium", false,
                        "planned_usage", List.of(), "created", now(), "updated", now(),
                        "preferences", obj("over_speed_threshold", 75, "low_fuel_threshold", 15, "speed_limit_overage_threshold", 10, "idle_duration_threshold", 5));
                u.addProperty("account_key", s(a, "key"));
                for (String k : List.of("first_name", "last_name", "email")) if (w.login.has(k)) u.add(k, w.login.get(k));
                setUser(u, r, false);
                for (String k : List.of("first_name", "last_name", "email")) if (!w.login.has(k) && u.has(k)) w.login.add(k, u.get(k));
                st().t("accounts").add(a);
                st().t("users").add(u);
                return st().userOut(u);
            }
            setUser(u, r, "admin".equals(s(u, "account_role")));
            return st().userOut(u);
        });
        on("POST", P + "user/auth/{}", r -> {
            Store.Who w = me(r);
            String tok = r.f("token");
            if (tok == null || tok.isEmpty()) throw new Http(400, "Token is required");
            if (r.p[0].equals("quavevan")) {
                // an email login made on the sign-up page joins this user: its email and password sign in here
                Object[] a = st().access.get(tok);
                JsonObject added = a == null ? null : st().find("logins", (String) a[0]);
                if (added == null || added == w.login) throw new Http(400, "Login not found");
                if (!st().where("users", "_login", s(added, "key")).isEmpty()) throw new Http(400, "This login belongs to another user");
                w.login.addProperty("email", s(added, "email"));
                w.login.addProperty("password", s(added, "password"));
                st().t("logins").remove(added);
                a[0] = s(w.login, "key");
                return null;
            }
            if (!r.p[0].equals("facebook")) throw new Http(400, "Unknown provider");
            for (JsonObject l : st().t("logins"))
                if (tok.equals(s(l, "facebook_token")) && l != w.login) throw new Http(400, "This Facebook account is linked to another user");
            w.login.addProperty("facebook_token", tok);
            if (!w.login.has("facebook_id")) w.login.addProperty("facebook_id", st().newId());
            return null;
        });
        on("DELETE", P + "user/auth/{}", r -> {
            Store.Who w = me(r);
            boolean quavevan = r.p[0].equals("quavevan");
            if (s(w.login, quavevan ? "facebook_token" : "password") == null) throw new Http(400, "Cannot remove the only way to sign in");
            if (quavevan) w.login.remove("password");
            else {
                w.login.remove("facebook_token");
                w.login.remove("facebook_id");
            }
            return null;
        });
        on("GET", P + "user/reports", r -> {
            Store.Who w = me(r);
            return obj("reports", arr(st().where("user_reports", "_user", s(w.user, "key")).stream().map(Api::userReport).collect(Collectors.toList())));
        });
        on("POST", P + "user/reports", r -> {
            Store.Who w = me(r);
            JsonObject rep = st().need("reports", r.f("report_id"), "Report");
            if (!strs(rep, "formats").contains(r.f("format"))) throw new Http(400, "Unsupported format");
            if (!strs(rep, "frequencies").contains(r.f("frequency"))) throw new Http(400, "Unsupported frequency");
            st().t("user_reports").removeIf(x -> s(x, "_user").equals(s(w.user, "key")) && s(x, "report_id").equals(s(rep, "id")));
            JsonObject ur = obj("report_id", s(rep, "id"), "_user", s(w.user, "key"), "format", r.f("format"), "frequency", r.f("frequency"), "created", now());
            st().t("user_reports").add(ur);
            return userReport(ur);
        });
        on("DELETE", P + "user/report/{}", r -> {
            Store.Who w = me(r);
            if (!st().t("user_reports").removeIf(x -> s(x, "_user").equals(s(w.user, "key")) && s(x, "report_id").equals(r.p[0])))
                throw new Http(404, "Report not found");
            return null;
        });
        on("POST", P + "user/rules", r -> {
            Store.Who w = me(r);
            if (r.json == null || !r.json.isJsonObject()) throw new Http(400, "A rule is required");
            JsonObject rule = r.json.getAsJsonObject().deepCopy();
            if (!rule.has("conditions") || rule.getAsJsonArray("conditions").size() == 0 || !rule.has("actions") || rule.getAsJsonArray("actions").size() == 0)
                throw new Http(400, "A rule needs conditions and actions");
            String vk = null;
            for (JsonElement c : rule.getAsJsonArray("conditions")) {
                JsonObject co = c.getAsJsonObject();
                co.addProperty("key", st().newKey("cond"));
                for (String k : List.of("start_time", "end_time")) if (s(co, k) != null) co.addProperty(k, fmt(ts(co, k)));
                if ("VehicleCondition".equals(s(co, "type"))) vk = s(mine("vehicles", s(co, "vehicle_key"), w, "Vehicle"), "key");
            }
            for (JsonElement a : rule.getAsJsonArray("actions")) a.getAsJsonObject().addProperty("key", st().newKey("act"));
            String vehicle = vk;
            if (vehicle != null) st().t("rules").removeIf(x -> x.toString().contains("\"vehicle_key\":\"" + vehicle + "\""));
            rule.addProperty("key", st().newKey("rule"));
            rule.addProperty("_account", acct(w));
            rule.addProperty("_user", s(w.user, "key"));
            st().t("rules").add(rule);
            return out(rule);
        });
        on("DELETE", P + "user/rule/{}", r -> {
            Store.Who w = me(r);
            if (!st().t("rules").removeIf(x -> s(x, "key").equals(r.p[0]) && acct(w).equals(s(x, "_account")))) throw new Http(404, "Rule not found");
            return null;
        });

        // ---- account ----
        on("GET", P + "account", r -> st().accountOut(me(r).account));
        on("POST", P + "account", r -> {
            Store.Who w = admin(r);
            JsonObject a = w.account;
            if (r.f("nickname") != null) a.addProperty("nickname", r.f("nickname"));
            JsonObject addr = a.has("_address") ? a.getAsJsonObject("_address") : new JsonObject();
            for (String k : List.of("street", "city", "state", "zipcode")) if (r.f(k) != null) addr.addProperty(k, r.f(k));
            a.add("_address", addr);
            if (r.f.containsKey("planned_usage")) a.add("planned_usage", arr(r.fs("planned_usage")));
            if (r.f("account_type") != null) a.addProperty("_type", r.f("account_type"));
            if (r.f("planned_vehicles") != null) a.addProperty("_planned_vehicles", (int) num(r.f("planned_vehicles"), "planned_vehicles"));
            if (r.f("setup_complete") != null) a.addProperty("setup_complete", fmt(ts(r.f("setup_complete"))));
            for (String k : List.of("over_speed_threshold", "low_fuel_threshold"))
                if (r.f("preferences-" + k) != null) a.getAsJsonObject("preferences").addProperty(k, (int) num(r.f("preferences-" + k), k));
            a.addProperty("updated", now());
            return st().accountOut(a);
        });
        on("GET", P + "accounts", r -> {
            Store.Who w = st().who(r, false);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : st().where("users", "_login", s(w.login, "key"))) if (st().find("accounts", s(u, "account_key")) != null) list.add(st().userAccountOut(u));
            return page(r, "accounts", list, 50);
        });
        on("GET", P + "account/alertsuggestions", r -> {
            Store.Who w = me(r);
            JsonObject partner = st().find("partners", r.q("partner"));
            if (partner == null) partner = st().partnerOf(w.account);
            String role = r.q("account_role") == null ? "all" : r.q("account_role");
            JsonObject defaults = st().seed.getAsJsonObject("user_defaults"), hidden = st().seed.getAsJsonObject("alert_hidden");
            JsonObject o = obj("partnerName", s(partner, "name"));
            for (String ro : List.of("admin", "viewer", "individual", "driver")) {
                if (!role.equals("all") && !role.equals(ro)) continue;
                JsonObject alerts = obj("account_role", ro);
                for (Map.Entry<String, JsonElement> e : defaults.entrySet())
                    alerts.add(e.getKey(), obj("default", e.getValue(), "display", !strs(hidden, ro).contains(e.getKey())));
                o.add(ro, obj("apps", partner.get("_apps"), "alerts", alerts));
            }
            return o;
        });
        on("GET", P + "partner", r -> out(st().partnerOf(me(r).account)));
        on("GET", P + "account/groups", r -> obj("groups", arr(groups(acct(me(r)), null, 0))));
        on("GET", P + "account/tags", r -> obj("tags", out(arr(st().where("tags", "_account", acct(me(r)))))));

        // ---- account users ----
        on("GET", P + "account/users", r -> {
            Store.Who w = me(r);
            List<JsonObject> list = st().where("users", "account_key", acct(w)).stream().map(st()::userOut).collect(Collectors.toList());
            return page(r, "users", list, 10);
        });
        on("GET", P + "account/user/{}", r -> st().userOut(mine("users", r.p[0], me(r), "User")));
        on("POST", P + "account/users", r -> {
            Store.Who w = admin(r);
            JsonObject u = obj("key", st().newKey("u"), "id", st().newId(), "account_key", acct(w), "account_role", "driver", "created", now());
            setUser(u, r, true);
            st().t("users").add(u);
            return st().userOut(u);
        });
        on("POST", P + "account/user/{}", r -> {
            Store.Who w = me(r);
            JsonObject u = mine("users", r.p[0], w, "User");
            boolean isAdmin = "admin".equals(s(w.user, "account_role"));
            if (!isAdmin && u != w.user) throw new Http(403, "Only an account admin can do this");
            if (u == w.user && r.f("account_role") != null && !r.f("account_role").equals(s(u, "account_role")))
                throw new Http(400, "You cannot change your own role");
            setUser(u, r, isAdmin);
            return st().userOut(u);
        });
        on("DELETE", P + "account/user/{}", r -> {
            Store.Who w = admin(r);
            JsonObject u = mine("users", r.p[0], w, "User");
            if (s(u, "key").equals(s(w.account, "owner_key"))) throw new Http(400, "The account owner cannot be removed");
            if (u == w.user) throw new Http(400, "You cannot remove yourself");
            st().t("users").remove(u);
            for (JsonObject v : st().where("vehicles", "primary_driver_key", s(u, "key"))) v.remove("primary_driver_key");
            return null;
        });

        // ---- invites ----
        on("GET", P + "invites", r -> {
            Store.Who w = st().who(r, false);
            List<JsonObject> list = st().t("invites").stream().filter(i -> toMe(i, w)).sorted(Comparator.comparing((JsonObject i) -> s(i, "created")).reversed())
                    .map(Api::inviteOut).collect(Collectors.toList());
            return page(r, "invites", list, 50);
        });
        on("GET", P + "invite/{}", r -> {
            Store.Who w = st().who(r, false);
            JsonObject i = st().need("invites", r.p[0], "Invite");
            if (!toMe(i, w) && (w.account == null || !acct(w).equals(s(i, "account_key")))) throw new Http(404, "Invite not found");
            return inviteOut(i);
        });
        on("POST", P + "invite/{}", r -> {
            Store.Who w = st().who(r, false);
            JsonObject i = st().need("invites", r.p[0], "Invite");
            if (!toMe(i, w)) throw new Http(404, "Invite not found");
            if (!"pending".equals(s(i, "status"))) throw new Http(400, "This invite is no longer pending");
            if (ts(i, "expires") != null && ts(i, "expires").isBefore(Instant.now())) throw new Http(400, "This invite has expired");
            boolean accept = "true".equals(r.f("accept"));
            i.addProperty("status", accept ? "accepted" : "declined");
            i.addProperty(accept ? "accepted" : "declined", now());
            if (accept) {
                JsonObject u = obj("key", st().newKey("u"), "id", st().newId(), "_login", s(w.login, "key"), "account_key", s(i, "account_key"),
                        "account_role", s(i, "_role"), "first_name", s(w.login, "first_name"), "last_name", s(w.login, "last_name"),
                        "email", s(w.login, "email"), "created", now());
                st().t("users").add(u);
                i.addProperty("user_key", s(u, "key"));
                notify(s(i, "_inviter"), "User Accepted Invite Notification", s(u, "first_name") + " " + s(u, "last_name") + " accepted your invite",
                        obj("invite_key", s(i, "key"), "user_key", s(u, "key")));
            }
            return inviteOut(i);
        });
        on("POST", P + "account/invites", r -> {
            Store.Who w = admin(r);
            String email = r.f("email"), fb = r.f("facebook_id");
            if ((email == null || email.isBlank()) && (fb == null || fb.isBlank())) throw new Http(400, "An email address or Facebook id is required");
            JsonObject invitee = st().loginByEmail(email);
            if (invitee != null && st().where("users", "_login", s(invitee, "key")).stream().anyMatch(u -> acct(w).equals(s(u, "account_key"))))
                throw new Http(400, "This person is already a member of the account");
            JsonObject i = obj("key", st().newKey("inv"), "status", "pending", "account_key", acct(w), "_inviter", s(w.user, "key"),
                    "email", email, "facebook_id", fb, "first_name", r.f("first_name"), "last_name", r.f("last_name"), "_role", "viewer",
                    "created", now(), "expires", fmt(Instant.now().plus(Duration.ofDays(14))));
            st().t("invites").add(i);
            if (invitee != null)
                st().where("users", "_login", s(invitee, "key")).stream().findFirst().ifPresent(u -> notify(s(u, "key"), "User Invite Notification",
                        s(w.user, "first_name") + " " + s(w.user, "last_name") + " invited you to " + s(w.account, "nickname"), obj("invite_key", s(i, "key"))));
            return inviteOut(i);
        });

        // ---- vehicles ----
        on("GET", P + "account/vehicles", r -> vehicles(r, false));
        on("GET", P + "account/vehicles-lite", r -> vehicles(r, true));
        on("GET", P + "account/vehicle/{}", r -> st().vehicleOut(mine("vehicles", r.p[0], me(r), "Vehicle"), false));
        on("DELETE", P + "account/vehicle/{}", r -> {
            Store.Who w = admin(r);
            JsonObject v = mine("vehicles", r.p[0], w, "Vehicle");
            st().t("vehicles").remove(v);
            st().t("car_actions").removeIf(x -> s(v, "key").equals(s(x, "_vehicle")));
            for (JsonObject dv : st().where("devices", "vehicle_key", s(v, "key"))) dv.remove("vehicle_key");
            return null;
        });
        on("POST", P + "account/vehicle/{}", r -> {
            Store.Who w = me(r);
            if ("viewer".equals(s(w.user, "account_role"))) throw new Http(403, "Viewers cannot change vehicles");
            JsonObject v = mine("vehicles", r.p[0], w, "Vehicle");
            if (r.f("vin") != null && !r.f("vin").equals(s(v, "vin"))) {
                if (!b(v, "is_vin_editable")) throw new Http(400, "The VIN of this vehicle cannot be changed");
                if (!r.f("vin").matches("[A-HJ-NPR-Z0-9]{17}")) throw new Http(400, "Invalid VIN");
                v.addProperty("vin", r.f("vin"));
            }
            if (r.f("vehicle_odometer") != null) {
                double odo = num(r.f("vehicle_odometer"), "odometer");
                if ("km".equals(r.f("vehicle_odometer_um"))) odo /= 1.609344;
                if (odo < 0) throw new Http(400, "Invalid odometer");
                v.addProperty("odometer", (int) Math.round(odo));
                v.addProperty("odometer_um", "mi");
            }
            if (r.f("vehicle_primary_user_key") != null) {
                if (r.f("vehicle_primary_user_key").isEmpty()) v.remove("primary_driver_key");
                else v.addProperty("primary_driver_key", s(mine("users", r.f("vehicle_primary_user_key"), w, "User"), "key"));
            }
            if (r.f("schedule_key") != null) {
                if (r.f("schedule_key").isEmpty()) v.remove("schedule_key");
                else v.addProperty("schedule_key", s(mine("schedules", r.f("schedule_key"), w, "Schedule"), "key"));
            }
            for (String k : List.of("nickname", "image_url", "style_id", "style_provider", "fuel_type", "fuel_economy_um"))
                if (r.f(k) != null) v.addProperty(k, r.f(k));
            if (r.f("style_id") != null) setStyle(v, r.f("style_id"));
            if (r.f("fuel_economy") != null) v.addProperty("fuel_economy", num(r.f("fuel_economy"), "fuel_economy"));
            if (r.f.containsKey("group_keys")) v.add("groups", arr(checked("groups", r.fs("group_keys"), acct(w), "Group")));
            if (r.f.containsKey("tag_keys")) v.add("tags", arr(checked("tags", r.fs("tag_keys"), acct(w), "Tag")));
            v.addProperty("updated", now());
            JsonObject o = out(v);
            o.addProperty("vehicle_odometer", (int) d(v, "odometer"));
            o.addProperty("vehicle_odometer_um", s(v, "odometer_um"));
            o.addProperty("vehicle_primary_user_key", s(v, "primary_driver_key"));
            o.add("groups", arr(st().expand("groups", v, "groups", "key", "name")));
            o.add("tags", arr(st().expand("tags", v, "tags", "key", "value", "color")));
            for (String k : List.of("active_trouble_codes", "engine_self_test", "odometer", "odometer_um", "primary_driver_key")) o.remove(k);
            return o;
        });

        Maint.routes(P);
        Trips.routes(P);
    }

    // ---- helpers used by the routes ----

    private static JsonObject userReport(JsonObject ur) {
        JsonObject o = out(ur);
        o.addProperty("delete_url", st().base + P + "user/report/" + s(ur, "report_id"));
        return o;
    }

    /** Year, make, model and trim of the vehicle from the seed's vehicle tree, for the style id the catalog made of them. */
    private static void setStyle(JsonObject v, String styleId) {
        JsonObject t = st().seed.getAsJsonObject("vehicle_tree");
        for (String year : strs(t, "years"))
            for (Map.Entry<String, JsonElement> make : t.getAsJsonObject("makes").entrySet())
                for (Map.Entry<String, JsonElement> model : make.getValue().getAsJsonObject().entrySet())
                    for (JsonElement trim : model.getValue().getAsJsonArray())
                        if (Services.styleId(year, make.getKey(), model.getKey(), trim.getAsString()).equals(styleId)) {
                            v.addProperty("model_year", Integer.parseInt(year));
                            v.addProperty("make_name", make.getKey());
                            v.addProperty("model_name", model.getKey());
                            v.addProperty("trim_name", trim.getAsString());
                        }
    }

    private static List<JsonObject> groups(String account, String parent, int depth) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st().where("groups", "_account", account))
            if (Objects.equals(parent, s(g, "_parent"))) {
                JsonObject o = out(g);
                o.addProperty("tree_depth", depth);
                o.add("children", arr(groups(account, s(g, "key"), depth + 1)));
                out.add(o);
            }
        return out;
    }

    private static boolean toMe(JsonObject invite, Store.Who w) {
        String email = s(w.login, "email");
        if (email != null && email.equalsIgnoreCase(s(invite, "email"))) return true;
        String fb = s(w.login, "facebook_id");
        return fb != null && fb.equals(s(invite, "facebook_id"));
    }

    private static JsonObject inviteOut(JsonObject i) {
        JsonObject o = out(i), u = st().find("users", s(i, "_inviter"));
        if (u != null) {
            JsonObject l = st().find("logins", s(u, "_login"));
            o.add("inviter", obj("key", s(u, "key"), "facebook_id", s(l, "facebook_id"), "first_name", s(u, "first_name"),
                    "last_name", s(u, "last_name"), "profile_image", s(u, "profile_image")));
        }
        return o;
    }

    /** Adds a notification for a user (invites sent and accepted). */
    static void notify(String userKey, String kind, String summary, JsonObject payload) {
        if (userKey == null) return;
        payload.addProperty("message_summary", summary);
        st().t("notifications").add(obj("key", st().newKey("n"), "_user", userKey, "kind", kind, "message_summary", summary, "created", now(), "payload", payload));
    }

    private static JsonObject vehicles(Req r, boolean lite) {
        Store.Who w = me(r);
        String q = r.q("q") == null ? "" : r.q("q").toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject v : st().where("vehicles", "_account", acct(w))) {
            String text = (s(v, "nickname") + " " + s(v, "make_name") + " " + s(v, "model_name") + " " + s(v, "vin")).toLowerCase(Locale.ROOT);
            if (text.contains(q)) list.add(st().vehicleOut(v, lite));
        }
        return page(r, "vehicles", list, lite ? 200 : 50);
    }

    /** Due when the odometer has reached the next service mileage or the next service date has passed. */
    static boolean due(JsonObject vehicle, JsonObject carAction) {
        JsonObject a = Maint.actionOut(vehicle, carAction);
        return (a.has("next_service_miles") && d(vehicle, "odometer") >= d(a, "next_service_miles"))
                || (s(a, "next_service_date") != null && ts(a, "next_service_date").isBefore(Instant.now()));
    }
}
