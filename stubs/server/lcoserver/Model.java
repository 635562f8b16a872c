// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import com.google.gson.*;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

/**
 * The in-memory model: named tables of JSON rows, loaded from seed.json, keyed with the
 * app's own field names. Money is signed: negative = credit (Cr), positive = debit (Dr).
 */
public class Model {
    public static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US);
    private static final Pattern REL = Pattern.compile("today([+-]\\d+)?( \\d\\d:\\d\\d:\\d\\d( [AP]M)?)?");
    public final JsonObject db;

    Model(JsonObject db) { this.db = db; }

    /** Reads the seed (system property lcoserver.seed, default stubs/server/seed.json). */
    static Model load() {
        try {
            JsonObject db = JsonParser.parseString(Files.readString(Path.of(System.getProperty("lcoserver.seed", "stubs/server/seed.json")))).getAsJsonObject();
            dates(db);
            return new Model(db);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Seed dates are relative: "today", "today-20", "today+365 23:59:59", "today-3 10:15:00 AM" become "dd-MMM-yyyy[ rest]". */
    private static JsonElement dates(JsonElement e) {
        if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(x -> x.setValue(dates(x.getValue())));
        else if (e.isJsonArray()) for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, dates(e.getAsJsonArray().get(i)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = REL.matcher(e.getAsString());
            if (m.matches()) return new JsonPrimitive(day(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2)));
        }
        return e;
    }

    public static String day(int offset) { return LocalDate.now().plusDays(offset).format(DAY); }

    public JsonArray table(String t) {
        if (!db.has(t)) db.add(t, new JsonArray());
        return db.getAsJsonArray(t);
    }

    public List<JsonObject> rows(String t) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(t)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Rows whose value at key, as text, equals v (ignoring case). */
    public List<JsonObject> where(String t, String key, Object v) {
        return rows(t).stream().filter(r -> s(r, key).equalsIgnoreCase(String.valueOf(v))).toList();
    }

    public JsonObject find(String t, String key, Object v) {
        return where(t, key, v).stream().findFirst().orElse(null);
    }

    public JsonObject add(String t, JsonObject row) {
        table(t).add(row);
        return row;
    }

    public int nextId(String t, String key) {
        return rows(t).stream().mapToInt(r -> i(r, key)).max().orElse(0) + 1;
    }

    /** A top-level object of the seed, e.g. loginDefaults. */
    public JsonObject obj(String key) { return db.getAsJsonObject(key); }

    public static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static int i(JsonObject o, String k) { return (int) d(o, k); }

    public static double d(JsonObject o, String k) {
        try { return Double.parseDouble(s(o, k).trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** Plain signed decimal, e.g. "-1500.00". */
    public static String amt(double v) { return String.format(Locale.US, "%.2f", v); }

    /** Display form, e.g. "1500.00 Cr" for -1500. */
    public static String crDr(double v) { return amt(Math.abs(v)) + (v < 0 ? " Cr" : " Dr"); }
}
