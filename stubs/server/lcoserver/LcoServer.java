// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.io.*;
import java.lang.annotation.*;
import java.lang.reflect.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

/** HTTP front: the app reaches it through the JVM proxy settings; dispatches on the last path segment. */
public class LcoServer {
    /** Marks a method callable without a current session (pre-login methods, plain GETs). */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.METHOD) public @interface Open {}

    /** A non-JSON reply (APK, PDF). */
    public record Raw(int status, String type, byte[] body) {}

    public final Model model;
    /** Names of the methods called, in order (tests read which calls the app made). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Map<String, Object[]> methods = new HashMap<>();

    private LcoServer(int port) throws IOException {
        model = Model.load();
        Object[] areas = {
            new Accounts(model),
            new Transfers(model),
            new Subscribers(model),
            new Payments(model),
            new Products(model),
            new Hardware(model),
            new Reports(model),
            new ManageSubscribers(model),
            new Dashboards(model),
            new Connections(model),
            new Renewals(model),
            new SubscriberRecords(model),
        };
        for (Object a : areas)
            for (Method m : a.getClass().getDeclaredMethods())
                if (Modifier.isPublic(m.getModifiers()) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == Req.class)
                    methods.put(m.getName().toLowerCase(), new Object[]{a, m});
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static LcoServer start(int port) {
        try { return new LcoServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public static void main(String[] args) {
        LcoServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("LCO service listening on port " + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            synchronized (model) {
                Req r = new Req(ex, model);
                // plain GETs (the APK download) go to Download; all else names its method in the last segment
                String name = ex.getRequestMethod().equals("GET") ? "Download" : r.name;
                calls.add(name);
                Object[] am = methods.get(name.toLowerCase());
                if (am == null) out = err("Unknown method " + name);
                else {
                    Method m = (Method) am[1];
                    if (r.user == null && !m.isAnnotationPresent(Open.class))
                        out = m.getReturnType() == Raw.class ? new Raw(401, "text/plain", new byte[0]) : err("LOGOUT");
                    else out = m.invoke(am[0], r);
                }
            }
        } catch (Exception e) {
            (e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace();
            out = new Raw(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        Raw raw = out instanceof Raw x ? x : new Raw(200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", raw.type());
        ex.sendResponseHeaders(raw.status(), raw.body().length == 0 ? -1 : raw.body().length);
        ex.getResponseBody().write(raw.body());
        ex.close();
    }

    // ---- reply helpers (Status "S"/"E", Description, extra top-level keys) ----

    /** JSON object from key/value pairs; values: JsonElement, String, Number, Boolean or null. */
    public static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    public static JsonArray arr(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object x : items) a.add(json(x));
        return a;
    }

    public static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement e) return e;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean b) return new JsonPrimitive(b);
        if (v instanceof Collection<?> c) return arr(c);
        return new JsonPrimitive(v.toString());
    }

    public static JsonObject ok(Object description, Object... extra) { return reply("S", description, extra); }

    public static JsonObject err(String message, Object... extra) { return reply("E", message, extra); }

    /** A PDF reply: a bold title, then one paragraph a line. */
    public static Raw pdf(String title, List<String> lines) throws com.lowagie.text.DocumentException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        com.lowagie.text.Document doc = new com.lowagie.text.Document();
        com.lowagie.text.pdf.PdfWriter.getInstance(doc, b);
        doc.open();
        doc.add(new com.lowagie.text.Paragraph(title, com.lowagie.text.FontFactory.getFont(com.lowagie.text.FontFactory.HELVETICA_BOLD, 16)));
        for (String l : lines) doc.add(new com.lowagie.text.Paragraph(l));
        doc.close();
        return new Raw(200, "application/pdf", b.toByteArray());
    }

    private static JsonObject reply(String status, Object description, Object... extra) {
        JsonObject o = obj("Status", status, "Description", description);
        obj(extra).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }
}
