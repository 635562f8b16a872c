// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

/**
 * Expiring products of the operator's active connections and their bulk renewal, priced,
 * refused and booked as Products does. A connection row stands for all its products; Amount = what the LCO pays.
 */
public class Renewals {
    private final Model m;
    private final Products p;

    public Renewals(Model m) { this.m = m; p = new Products(m); }

    /** SubsType "1" postpaid (renewed a month), "0" prepaid (each product's own tenure). */
    private Object expiring(Req r, String type) {
        LocalDate until;
        try { until = Products.date(r.s("DateCriteria")); } catch (RuntimeException e) { return err("Invalid date"); }
        boolean byConn = r.s("ListType").equalsIgnoreCase("Conn"), prepaid = type.equals("0");
        if (!byConn && !r.s("ListType").equalsIgnoreCase("Product")) return err("Invalid list type");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : m.rows("connections")) {
            JsonObject sub = p.sub(c);
            if (!s(sub, "CompID").equals(s(r.op, "LinkedSubOperatorID")) || !s(sub, "SubsType").equals(type) || !s(c, "Active_DeAcive_Status").equals("0")) continue;
            List<JsonObject> all = p.current(c), due = all.stream().filter(x -> !Products.date(s(p.subscription(c, x), "Enddate")).isAfter(until)).toList();
            List<List<JsonObject>> groups = byConn ? (due.isEmpty() ? List.of() : List.of(all)) : due.stream().map(List::of).toList();
            for (List<JsonObject> g : groups) {
                JsonObject row = obj("Subscriber ID", s(sub, "Mno"), "CustomerId", s(sub, "CustomerID"),
                        prepaid ? "Subscriber Name" : "Subscriber", (s(sub, "SubsNameFirst") + " " + s(sub, "SubsNameLast")).trim(),
                        "SmartCard No", s(c, "SmartCard"), "Bouquet", list(g, 2, "ProductName"), "Channel", list(g, 1, "ProductName"),
                        "Amount", p.price(c, g, List.of(), prepaid ? -1 : 1, false, true).mso, "ShowConnID", s(c, "ConnID"),
                        "ModifyTimeStamp", s(c, "SubsModifyTimeStamp"));
                if (!prepaid) { row.add("BouquetIds", json(list(g, 2, "ProductID"))); row.add("ChannelIds", json(list(g, 1, "ProductID"))); }
                else if (byConn) row.addProperty("PLId", s(c, "PLId"));
                else row.addProperty("PrepaidPolID", s(g.get(0), "PrePolID"));
                rows.add(row);
            }
        }
        return ok(obj("ExpiringProducts", rows), "Balance", amt(d(m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID")), "Balance")));
    }

    /** The products' values of that key (type 2 bouquets, 1 channels) as CSV, or null when none. */
    private static String list(List<JsonObject> products, int type, String key) {
        String v = products.stream().filter(x -> i(x, "ProductTypeID") == type).map(x -> s(x, key)).collect(Collectors.joining(","));
        return v.isEmpty() ? null : v;
    }

    public Object GetExpiringProducts(Req r) { return expiring(r, "1"); }

    public Object GetExpiringProductsPrepaid(Req r) { return expiring(r, "0"); }

    /** ReauthData: a connection's products (BouquetIds, ChannelIds: product ids, "0" none) renewed for NoOfMonth months. */
    public Object RenewExpiringProducts(Req r) {
        int months = r.i("NoOfMonth");
        if (months < 1) return err("Please select subscription period");
        return renew(r, r.list("ReauthData"), "1", "SmartCardNo", months, (x, c) -> {
            List<JsonObject> l = new ArrayList<>();
            for (String id : (s(x, "BouquetIds") + "," + s(x, "ChannelIds")).split(","))
                if (!id.isBlank() && !id.trim().equals("0")) l.add(p.product("ProductID", id.trim()));
            return l;
        });
    }

    /** ProductPreapaidReauth: BulkRenewTabType "1" one product each (PrepaidPolID), "0" a whole connection each (PLID). */
    public Object RenewBulkPrepaidProducts(Req r) {
        boolean byConn = r.s("BulkRenewTabType").equals("0");
        if (!byConn && !r.s("BulkRenewTabType").equals("1")) return err("Invalid renew type");
        return renew(r, r.list("ProductPreapaidReauth"), "0", "SmartCard", -1,
                (x, c) -> byConn ? p.current(c) : Collections.singletonList(p.product("PrePolID", s(x, "PrepaidPolID"))));
    }

    /** Renews each item's connection products as one bill; the items' stamps are those of the list, read before this request. */
    private Object renew(Req r, JsonArray items, String type, String cardKey, int period, BiFunction<JsonObject, JsonObject, List<JsonObject>> products) {
        if (items.isEmpty()) return err("Please select product");
        Map<String, String> stamps = new HashMap<>();
        m.rows("connections").forEach(c -> stamps.put(s(c, "ConnID"), s(c, "SubsModifyTimeStamp")));
        List<JsonObject> failed = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject x = e.getAsJsonObject(), c = p.conn(r, "ConnID", s(x, "ConnID"));
            if (c != null && (!s(c, "CustomerID").equals(s(x, type.equals("1") ? "CustomerId" : "CustomerID"))
                    || x.has("SmartCardNo") && !s(c, "SmartCard").equalsIgnoreCase(s(x, "SmartCardNo")) || x.has("PLID") && !s(c, "PLId").equals(s(x, "PLID")))) c = null;
            String why = c == null ? "Connection not found" : renew(r, c, products.apply(x, c), type, s(x, "ModifyTimeStamp").equals(stamps.get(s(c, "ConnID"))), period);
            if (why != null) failed.add(obj(cardKey, c == null ? s(x, "SmartCardNo") : s(c, "SmartCard"), "ErrorMsg", why));
        }
        return failed.isEmpty() ? ok(List.of()) : err("Failed", "Description", failed);
    }

    /** Why the connection's products cannot be renewed, or null once they are (end dates moved, bill booked). */
    private String renew(Req r, JsonObject c, List<JsonObject> products, String type, boolean fresh, int period) {
        if (!s(p.sub(c), "SubsType").equals(type)) return type.equals("1") ? "Not a postpaid connection" : "Not a prepaid connection";
        if (!fresh) return Products.STALE;
        if (!s(c, "Active_DeAcive_Status").equals("0")) return "Connection is not active";
        if (products.isEmpty()) return "Please select product";
        for (JsonObject x : products) if (x == null || p.subscription(c, x) == null) return "Product is not subscribed";
        Products.Bill b = p.price(c, products, List.of(), period, false, true);
        String no = p.refusal(r, c, b, false);
        if (no != null) return no;
        for (JsonObject x : products) p.subscription(c, x).addProperty("Enddate", Products.end(p.from(c, x, true), x, period, false).format(DAY));
        p.book(r, c, b, "Renewal", products);
        return null;
    }
}
