package standin;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import okhttp3.tls.HeldCertificate;

import javax.net.ssl.*;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.*;

/**
 * Stands in for the app's back ends on this machine: its REST API (public, internal services, ESB), its
 * sign-in server, the fuel-price service, the place-search service, the billing page and the image host (Uploads).
 * One HTTPS server on 127.0.0.1 with a certificate made at start that this JVM is made to trust. Every host arrives on this
 * one port (the app swaps scheme and host for the value of the system property quavevan.server), so routes
 * go by path. The store is loaded from seed.json and changed by what the app posts.
 */
public final class StandIn {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final DateTimeFormatter TS = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final char[] PW = "changeit".toCharArray();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpsServer server;
    static String base;
    static Store store;

    /** Starts the server once per JVM; returns "https://127.0.0.1:port", also set as system property quavevan.server. */
    public static synchronized String start() {
        if (base != null) return base;
        try {
            HeldCertificate cert = new HeldCertificate.Builder().commonName("127.0.0.1")
                    .addSubjectAlternativeName("127.0.0.1").addSubjectAlternativeName("localhost").build();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, null);
            ks.setKeyEntry("standin", cert.keyPair().getPrivate(), PW, new Certificate[]{cert.certificate()});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            kmf.init(ks, PW);
            SSLContext serverCtx = SSLContext.getInstance("TLS", "SunJSSE");
            serverCtx.init(kmf.getKeyManagers(), null, null);
            warmUp(serverCtx);
            trust(cert.certificate());
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(serverCtx));
            server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "standin"); t.setDaemon(true); return t; }));
            server.createContext("/", StandIn::handle);
            String b = "https://127.0.0.1:" + server.getAddress().getPort();
            Api.routes();
            Services.routes();
            Uploads.routes();
            store = Store.load(b);
            server.start();
            System.setProperty("quavevan.server", b);
            return base = b;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server failed to start", e);
        }
    }

    /** Reloads the seed: forgets everything posted since the start. */
    public static synchronized void reset() {
        Store s = Store.load(start());
        synchronized (Store.class) { store = s; }
    }

    /** For tests: a copy of one table of the store as the server holds it now (e.g. "places", "invites", "rules"). */
    public static JsonArray rows(String table) {
        start();
        synchronized (Store.class) { return arr(store.t(table)).deepCopy(); }
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start());
        Thread.currentThread().join();
    }

    /**
     * Robolectric installs Conscrypt as the first security provider, and the JDK's TLS server (SunJSSE) looks its
     * EC and XDH helpers up by name. Two things then break it: its one-time set-up of named groups fails on the
     * binary curves through Conscrypt's EC parameters, and X25519 key shares fail through Conscrypt's XDH key
     * generator. So the set-up runs once with Conscrypt set aside (it then goes back to its place and stays the
     * client's provider), and the JDK's TLS offers only the NIST curves (jdk.tls.namedGroups, if not set already).
     * This must run before anything else in the JVM uses the JDK's TLS.
     */
    private static void warmUp(SSLContext ctx) {
        if (System.getProperty("jdk.tls.namedGroups") == null) System.setProperty("jdk.tls.namedGroups", "secp256r1,secp384r1");
        java.security.Provider[] all = java.security.Security.getProviders();
        List<Integer> moved = new ArrayList<>();
        for (int i = 0; i < all.length; i++) if (all[i].getName().startsWith("Conscrypt")) { moved.add(i); java.security.Security.removeProvider(all[i].getName()); }
        try {
            ctx.createSSLEngine().getSupportedCipherSuites();
        } finally {
            for (int i : moved) java.security.Security.insertProviderAt(all[i], i + 1);
        }
    }

    /** A truststore with the JDK's CAs plus this certificate becomes this JVM's default trust (files and SSLContext). */
    private static void trust(X509Certificate cert) throws Exception {
        KeyStore ts = KeyStore.getInstance("PKCS12");
        ts.load(null, null);
        TrustManagerFactory jdk = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        jdk.init((KeyStore) null);
        int i = 0;
        for (TrustManager tm : jdk.getTrustManagers())
            if (tm instanceof X509TrustManager)
                for (X509Certificate c : ((X509TrustManager) tm).getAcceptedIssuers()) ts.setCertificateEntry("ca" + i++, c);
        ts.setCertificateEntry("standin", cert);
        File f = File.createTempFile("standin-trust", ".p12");
        f.deleteOnExit();
        try (OutputStream o = new FileOutputStream(f)) { ts.store(o, PW); }
        System.setProperty("javax.net.ssl.trustStore", f.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PW));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        tmf.init(ts);
        SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
    }

    // ---- routing ----

    interface Handler { Object handle(Req r) throws Exception; }

    private static final class Route {
        final String method; final Pattern path; final Handler h;
        Route(String m, Pattern p, Handler h) { method = m; path = p; this.h = h; }
    }

    /** Registers a route; "{}" in the path template matches one path segment, handed over in Req.p. */
    static void on(String method, String template, Handler h) {
        ROUTES.add(new Route(method, Pattern.compile(template.replace("{}", "([^/]+)") + "/?"), h));
    }

    private static void handle(HttpExchange x) throws IOException {
        Res res;
        try {
            Req r = new Req(x);
            synchronized (Store.class) { res = dispatch(r); }
        } catch (Http e) {
            res = e.res;
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.error(500, String.valueOf(e));
        }
        res.send(x);
    }

    private static Res dispatch(Req r) throws Exception {
        boolean pathKnown = false;
        for (Route rt : ROUTES) {
            Matcher m = rt.path.matcher(r.path);
            if (!m.matches()) continue;
            pathKnown = true;
            if (!rt.method.equals(r.method)) continue;
            r.p = new String[m.groupCount()];
            for (int i = 0; i < r.p.length; i++) r.p[i] = URLDecoder.decode(m.group(i + 1).replace("+", "%2B"), "UTF-8");
            Object o = rt.h.handle(r);
            if (o instanceof Res) return (Res) o;
            return new Res(200, "application/json; charset=utf-8", o == null ? "" : GSON.toJson((JsonElement) o));
        }
        throw pathKnown ? new Http(405, "Method not allowed") : new Http(404, "Not found");
    }

    // ---- request / response ----

    static final class Req {
        final String method, path;
        final Headers h;
        final Map<String, List<String>> q = new LinkedHashMap<>(), f = new LinkedHashMap<>();
        JsonElement json;
        byte[] body;
        String[] p = {};

        Req(HttpExchange x) throws IOException {
            method = x.getRequestMethod();
            path = x.getRequestURI().getRawPath();
            h = x.getRequestHeaders();
            parse(x.getRequestURI().getRawQuery(), q);
            body = x.getRequestBody().readAllBytes();
            String type = String.valueOf(h.getFirst("Content-Type"));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.contains("x-www-form-urlencoded")) parse(text, f);
            else if (type.contains("json") && !text.isBlank()) {
                try { json = JsonParser.parseString(text); } catch (JsonParseException e) { throw new Http(400, "Invalid JSON body"); }
            }
        }

        private static void parse(String s, Map<String, List<String>> into) throws UnsupportedEncodingException {
            if (s == null || s.isEmpty()) return;
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                into.computeIfAbsent(k, z -> new ArrayList<>()).add(i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }

        String q(String k) { List<String> v = q.get(k); return v == null ? null : v.get(0); }
        String f(String k) { List<String> v = f.get(k); return v == null ? null : v.get(0); }
        /** All values of a repeated form field (an empty single value means an empty list). */
        List<String> fs(String k) {
            List<String> v = f.getOrDefault(k, List.of());
            List<String> out = new ArrayList<>();
            for (String s : v) if (!s.isEmpty()) out.add(s);
            return out;
        }
        String h(String k) { return h.getFirst(k); }
        int qi(String k, int d) { String v = q(k); try { return v == null ? d : Integer.parseInt(v); } catch (NumberFormatException e) { throw new Http(400, "Invalid " + k); } }
    }

    static final class Res {
        final int code; final String type; final byte[] body; String location;
        Res(int code, String type, String body) { this(code, type, body.getBytes(StandardCharsets.UTF_8)); }
        Res(int code, String type, byte[] body) { this.code = code; this.type = type; this.body = body; }
        static Res error(int code, String msg) { return new Res(code, "application/json; charset=utf-8", GSON.toJson(obj("errors", msg))); }
        static Res html(int code, String html) { return new Res(code, "text/html; charset=utf-8", html); }
        static Res xml(String xml) { return new Res(200, "text/xml; charset=utf-8", xml); }
        static Res redirect(String to) { Res r = new Res(302, "text/plain", ""); r.location = to; return r; }
        void send(HttpExchange x) throws IOException {
            x.getResponseHeaders().set("Content-Type", type);
            if (location != null) x.getResponseHeaders().set("Location", location);
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) try (OutputStream o = x.getResponseBody()) { o.write(body); }
            x.close();
        }
    }

    /** Thrown to answer an error: {"errors":"text"} with the status. */
    static final class Http extends RuntimeException {
        final Res res;
        Http(int code, String msg) { super(msg); res = Res.error(code, msg); }
        Http(Res res) { super("http " + res.code); this.res = res; }
    }

    // ---- JSON and time helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) { JsonArray a = new JsonArray(); for (Object o : (Collection<?>) v) a.add(el(o)); return a; }
        return new JsonPrimitive(v.toString());
    }

    static JsonArray arr(Collection<?> items) { return (JsonArray) el(items); }

    static String s(JsonObject o, String k) { JsonElement e = o == null ? null : o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static double d(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? 0 : e.getAsDouble(); }
    static boolean b(JsonObject o, String k) { JsonElement e = o.get(k); return e != null && !e.isJsonNull() && e.getAsBoolean(); }
    static JsonObject o(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || !e.isJsonObject() ? null : e.getAsJsonObject(); }
    static List<String> strs(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** A copy without the store's own fields (names starting with "_"), at every depth. */
    static JsonElement out(JsonElement e) {
        if (e.isJsonArray()) { JsonArray a = new JsonArray(); for (JsonElement x : e.getAsJsonArray()) a.add(out(x)); return a; }
        if (!e.isJsonObject()) return e;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet())
            if (!en.getKey().startsWith("_")) o.add(en.getKey(), out(en.getValue()));
        return o;
    }
    static JsonObject out(JsonObject o) { return (JsonObject) out((JsonElement) o); }

    static String fmt(Instant t) { return t == null ? null : TS.format(t.atZone(ZoneOffset.UTC)); }
    static String now() { return fmt(Instant.now()); }
    static String local(Instant t) { return TS.format(t.atZone(ZONE)); }

    /** Reads the date forms the app sends or the store holds: yyyy-MM-dd[( |T)HH:mm:ss[.SSS]][offset|Z]; no offset = UTC. */
    static Instant ts(String v) {
        if (v == null || v.isEmpty()) return null;
        try {
            String t = v.trim().replace(' ', 'T');
            if (t.length() == 10) t += "T00:00:00";
            if (t.matches(".*([+-]\\d\\d:?\\d\\d|Z)$")) return OffsetDateTime.parse(t.replaceAll("([+-]\\d\\d)(\\d\\d)$", "$1:$2")).toInstant();
            return LocalDateTime.parse(t).toInstant(ZoneOffset.UTC);
        } catch (DateTimeException e) {
            throw new Http(400, "Invalid date: " + v);
        }
    }
    static Instant ts(JsonObject o, String k) { return ts(s(o, k)); }

    static double num(String v, String name) {
        try { return Double.parseDouble(v); } catch (RuntimeException e) { throw new Http(400, "Invalid " + name); }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** One page of a list: {name:[...], cursor: next offset or null}, from the size and cursor the app sends. */
    static JsonObject page(Req r, String name, List<? extends JsonElement> all, int defSize) {
        int size = Math.max(1, r.qi("size", defSize));
        int from = 0;
        if (r.q("cursor") != null && !r.q("cursor").isEmpty()) {
            try { from = Integer.parseInt(r.q("cursor")); } catch (NumberFormatException e) { throw new Http(400, "Invalid cursor"); }
        }
        int to = Math.min(all.size(), from + size);
        JsonObject o = obj(name, arr(from >= all.size() ? List.of() : all.subList(from, to)));
        if (to < all.size()) o.addProperty("cursor", String.valueOf(to));
        return o;
    }
}
