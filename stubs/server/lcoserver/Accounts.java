// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.io.*;
import java.net.URI;
import java.util.*;
import java.util.zip.*;

/** Auth and session and the APK download. */
public class Accounts {
    private final Model m;

    public Accounts(Model m) { this.m = m; }

    private JsonObject operator(String code) { return m.find("operators", "OperatorID", code.trim()); }

    private JsonObject user(JsonObject op, String userId) {
        return op == null ? null : m.where("users", "OPID", s(op, "OPID")).stream()
                .filter(u -> s(u, "UserID").equalsIgnoreCase(userId.trim())).findFirst().orElse(null);
    }

    /** Login defaults, then the operator's, then the user's own values (APK offer, service URL ...). */
    private JsonObject merged(JsonObject op, JsonObject u) {
        JsonObject row = new JsonObject();
        for (JsonObject src : List.of(m.obj("loginDefaults"), op, u))
            src.entrySet().forEach(e -> row.add(e.getKey(), e.getValue().deepCopy()));
        return row;
    }

    @Open
    public Object GetRequestURLIOS(Req r) {
        JsonObject op = operator(r.s("OPID"));
        if (op == null) return err("Invalid Operator ID");
        return ok(List.of(obj("LCOMobileAppServiceURL", s(merged(op, new JsonObject()), "LCOMobileAppServiceURL"))));
    }

    @Open
    public Object LoginIOS(Req r) {
        JsonObject op = operator(s(r.login, "OPID")), u = user(op, r.s("UserID"));
        if (op == null) return err("Invalid Operator ID");
        if (u == null || !s(u, "Password").equals(r.s("Password"))) return err("Invalid UserID or Password");
        u.addProperty("LogInTransNo", i(u, "LogInTransNo") + 1); // a new session: the older one is stale now
        JsonObject row = merged(op, u);
        JsonElement props = row.remove("PROPERTYDT");
        row.addProperty("LCOBalance", amt(d(m.find("accounts", "CompanyID", s(op, "LinkedSubOperatorID")), "Balance")));
        List<String> permitted = Arrays.asList(s(u, "PermittedLCOMobileAppMenuIDs").split(","));
        List<JsonObject> menus = m.rows("menus").stream().filter(x -> permitted.contains(s(x, "MenuID"))).toList();
        return ok(obj("LOGINDT", List.of(row), "PROPERTYDT", props, "MENUDT", menus));
    }

    @Open
    public Object SecurityQuestionListIOS(Req r) { return ok(m.table("secQuestions")); }

    @Open
    public Object ForgotPasswordNew(Req r) {
        JsonObject u = user(operator(r.s("OperatorID")), r.s("UserID"));
        if (u == null) return err("Invalid Operator ID or UserID");
        if (i(u, "SecQue") != r.i("SecQuesID") || !s(u, "Answer").equalsIgnoreCase(r.s("Answer").trim()))
            return err("Security question or answer is wrong");
        u.addProperty("Password", r.s("NewPassword"));
        return ok("Password changed successfully");
    }

    public Object ChangePasswordNEW(Req r) {
        if (!s(r.user, "Password").equals(r.s("OldPassword"))) {
            String e = "Invalid old password";
            return err(e, "Table", List.of(obj("Error", e, "Column1", "")));
        }
        r.user.addProperty("Password", r.s("NewPassword"));
        return ok("Password updated successfully", "Table", List.of(obj("Error", "", "Column1", "R102")));
    }

    @Open // UserLogout reads a refusal from Table1[0].Error
    public Object LogoutUserNew(Req r) {
        if (r.user == null) return err("LOGOUT", "Table1", List.of(obj("Error", "LOGOUT")));
        r.user.addProperty("LogInTransNo", i(r.user, "LogInTransNo") + 1);
        return ok("Logout successfully");
    }

    /** Plain GET of an LCOMobileAppAPKPath (any host): a small zip as the offered .apk. */
    @Open
    public Object Download(Req r) throws IOException {
        List<JsonObject> offers = new ArrayList<>(m.rows("users"));
        offers.addAll(m.rows("operators"));
        offers.add(m.obj("loginDefaults"));
        for (JsonObject o : offers) {
            String path = s(o, "LCOMobileAppAPKPath");
            if (path.isEmpty() || !URI.create(path).getPath().equals(r.uri.getPath())) continue;
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // Unlike the APK a real update offer would serve, this body is a zip holding only
            // README.txt with the offered version in it, so Android cannot install it.
            try (ZipOutputStream z = new ZipOutputStream(b)) {
                z.putNextEntry(new ZipEntry("README.txt"));
                z.write(("Stand-in update of the LCO panel app, version " + s(o, "LCOMobileAppAPKVersion") + "\n").getBytes());
            }
            return new Raw(200, "application/vnd.android.package-archive", b.toByteArray());
        }
        return new Raw(404, "text/plain", "Not found".getBytes());
    }
}
