// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/** One request: body, the parsed LoginObject/Location (JSON text inside strings) and the session it belongs to. */
public class Req {
    public final URI uri;
    /** Method name: the last non-empty path segment. */
    public final String name;
    public final JsonObject body, login, location;
    /** The session's user and operator; null unless LoginObject names the user's current session. */
    public final JsonObject user, op;

    Req(HttpExchange ex, Model m) throws IOException {
        uri = ex.getRequestURI();
        String path = uri.getPath() == null ? "" : uri.getPath(), n = "";
        for (String seg : path.split("/")) if (!seg.isEmpty()) n = seg;
        name = n;
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        body = text.trim().startsWith("{") ? parse(text) : form(text); // gateway pages get form posts
        login = parse(s("LoginObject"));
        location = parse(s("Location"));
        JsonObject u = m.find("users", "CurrUserID", Model.s(login, "UID"));
        user = u != null && Model.s(login, "LoginTransNo").equals(Model.s(u, "LogInTransNo")) ? u : null;
        op = user == null ? null : m.find("operators", "OPID", Model.s(user, "OPID"));
    }

    static JsonObject parse(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A form post (k=v&...), as text values. */
    static JsonObject form(String text) {
        JsonObject o = new JsonObject();
        for (String kv : text.split("&"))
            if (kv.indexOf('=') > 0) o.addProperty(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
        return o;
    }

    /** Body value as text ("" when missing or null); JSON text for objects/arrays. */
    public String s(String key) { return Model.s(body, key); }

    public int i(String key) { return Model.i(body, key); }

    public double d(String key) { return Model.d(body, key); }

    /** A body value that holds a JSON array as text, parsed. */
    public JsonArray list(String key) {
        try { return JsonParser.parseString(s(key)).getAsJsonArray(); } catch (RuntimeException e) { return new JsonArray(); }
    }
}
