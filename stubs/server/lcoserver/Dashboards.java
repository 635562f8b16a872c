// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import java.util.function.Predicate;

/** The LCO dashboard, its tiles, renew amount and bulk activate/deactivate. */
public class Dashboards {
    /** Products ending within this many days count as expiring / due for renewal. */
    static final int EXPIRING_DAYS = 7, RENEW_DAYS = 30;
    private final Model m;

    public Dashboards(Model m) { this.m = m; }

    private JsonObject account(String compId) { return m.find("accounts", "CompanyID", compId); }

    private String comp(Req r) { return s(r.op, "LinkedSubOperatorID"); }

    private JsonObject subscriber(JsonObject conn) { return m.find("subscribers", "CustomerID", s(conn, "CustomerID")); }

    /** The company's connections, with their subscriber matching the test. */
    private List<JsonObject> conns(String compId, Predicate<JsonObject> subs) {
        return m.rows("connections").stream().filter(c -> {
            JsonObject sub = subscriber(c);
            return s(sub, "CompID").equals(compId) && subs.test(sub);
        }).toList();
    }

    private static LocalDate date(JsonObject row, String k) {
        try { return LocalDate.parse(s(row, k).split(" ")[0], DAY); } catch (RuntimeException e) { return LocalDate.MIN; }
    }

    /** Subscriptions of the connections that end from today up to days ahead. */
    private List<JsonObject> ending(List<JsonObject> conns, int days) {
        Set<String> ids = new HashSet<>();
        conns.forEach(c -> ids.add(s(c, "ConnID")));
        LocalDate now = LocalDate.now();
        return m.rows("subscriptions").stream().filter(x -> ids.contains(s(x, "ConnID"))
                && !date(x, "Enddate").isBefore(now) && !date(x, "Enddate").isAfter(now.plusDays(days))).toList();
    }

    private double amount(List<JsonObject> subscriptions) {
        return subscriptions.stream().mapToDouble(x -> d(m.find("products", "ProductID", s(x, "ProductID")), "Amount")).sum();
    }

    private static long distinct(List<JsonObject> rows, String k) { return rows.stream().map(x -> s(x, k)).distinct().count(); }

    private static boolean active(JsonObject conn) { return s(conn, "Active_DeAcive_Status").equals("0"); }

    /** Stock per store of the company: STBs or cards whose SubDeptID is the store. */
    private List<JsonObject> stock(String table, String compId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : m.where("stores", "CompID", compId))
            out.add(obj("SubDeptDesc", s(st, "Store"), "SubDeptID", i(st, "SubDeptID"), "stock", m.where(table, "SubDeptID", s(st, "SubDeptID")).size()));
        return out;
    }

    public Object GetLCODashboard(Req r) {
        String comp = comp(r), by = r.s("CallBy");
        List<JsonObject> all = conns(comp, x -> true), pre = conns(comp, x -> s(x, "SubsType").equals("0")),
                post = conns(comp, x -> s(x, "SubsType").equals("1"));
        List<String> menus = Arrays.asList(s(r.user, "PermittedLCOMobileAppMenuIDs").split(","));
        int permit = 1 | 2 | 4 | 8 | 32 | 8192 | (menus.contains("297") ? 16 : 0) | (menus.contains("545") ? 64 : 0);
        List<JsonObject> pendings = m.rows("casCommands").stream().filter(c -> s(c, "CMDStatus").equals("Pending")
                && s(m.find("cards", "VCNo", s(c, "SmartCard")), "CompID").equals(comp)).toList();
        List<JsonObject> postDue = ending(post.stream().filter(Dashboards::active).toList(), EXPIRING_DAYS),
                preDue = ending(pre.stream().filter(Dashboards::active).toList(), EXPIRING_DAYS);
        Map<String, Integer> bouquets = new TreeMap<>();
        for (JsonObject x : ending(all, 100000)) {
            JsonObject p = m.find("products", "ProductID", s(x, "ProductID"));
            if (i(p, "ProductTypeID") == 2) bouquets.merge(s(p, "ProductName"), 1, Integer::sum);
        }
        boolean onLoad = by.equalsIgnoreCase("LCODashBoardOnLoad");
        // The expiring counts are worked out on request: on load their tiles offer "fetch now".
        JsonObject t = obj("PermitCode", permit, "Tile1", String.valueOf(all.size()),
                "Tile2", String.valueOf(m.rows("stbs").stream().filter(x -> s(x, "CompID").equals(comp) && i(x, "SubDeptID") > 0).count()),
                "Tile4", String.valueOf(m.rows("cards").stream().filter(x -> s(x, "CompID").equals(comp) && i(x, "SubDeptID") > 0).count()),
                "Tile8", String.valueOf(bouquets.size()),
                "Tile16", onLoad ? "fetch now" : String.valueOf(distinct(postDue, "ConnID")),
                "Tile32", String.valueOf(distinct(all, "CustomerID")),
                "Tile64", onLoad ? "fetch now" : String.valueOf(distinct(preDue, "ConnID")),
                "Tile8192", String.valueOf(pendings.size()), "EXPDATE", day(EXPIRING_DAYS),
                "RCA", amt(amount(postDue)) + "|" + distinct(postDue, "ConnID"));
        List<JsonObject> t1 = new ArrayList<>();
        switch (by.toLowerCase()) {
            case "lcodashboardonload", "tile16", "tile64" -> { }
            case "tile1" -> t1.add(obj("digitalActive", all.stream().filter(Dashboards::active).count(),
                    "digitalInActive", all.stream().filter(c -> !active(c)).count()));
            case "tile2" -> t1 = stock("stbs", comp);
            case "tile4" -> t1 = stock("cards", comp);
            case "tile8" -> {
                for (Map.Entry<String, Integer> e : bouquets.entrySet()) t1.add(obj("BouquetDesc", e.getKey(), "TotalSubsBq", e.getValue()));
            }
            case "tile32" -> t1 = List.of(obj("CustCount", all.size()), obj("CustCount", post.size()), obj("CustCount", pre.size()));
            case "tile8192" -> {
                Map<String, int[]> g = new LinkedHashMap<>();
                for (JsonObject c : pendings) {
                    int[] n = g.computeIfAbsent(s(c, "casID") + "|" + s(c, "InvDocTyp"), k -> new int[2]);
                    n[0]++;
                    if (s(c, "EmpID").equals(s(r.user, "CurrEmployeeID"))) n[1]++;
                }
                for (Map.Entry<String, int[]> e : g.entrySet()) {
                    String[] k = e.getKey().split("\\|");
                    t1.add(obj("casID", Integer.parseInt(k[0]), "DescTxt", s(m.find("casProviders", "CASProviderID", k[0]), "CASProvider"),
                            "Status", k[1], "TotalPending", e.getValue()[0], "MYPending", e.getValue()[1]));
                }
            }
            default -> { return err("Invalid CallBy " + by); }
        }
        return ok(obj("Table", List.of(t), "Table1", t1), "Balance", amt(d(account(comp), "Balance")));
    }

    /** CriteriaString "AND dbo.m_Subs_Conn_PL.CompID = n": what the LCO n owes for the renewals due. */
    public Object GetLCORenewAmount(Req r) {
        String comp = r.s("CriteriaString").replaceAll(".*CompID\\s*=\\s*", "").trim();
        JsonObject a = account(comp);
        if (!comp.matches("\\d+") || a == null) return err("Invalid LCO");
        List<JsonObject> due = ending(conns(comp, x -> true).stream().filter(Dashboards::active).toList(), RENEW_DAYS);
        return ok(List.of(obj("SubOperatorID", comp, "LcoReqAmt", amt(amount(due)), "CntSmartcard", String.valueOf(distinct(due, "ConnID")),
                "CntProduct", String.valueOf(due.size()), "LcoBalance", amt(d(a, "Balance")), "LcoCode", s(a, "Comp_Code"), "LcoName", s(a, "Company"))));
    }

    /** IsActive "1": deactivated and temporarily deactivated connections, else active ones; IsPrepaid "1" prepaid. */
    public Object Active_InactiveSmartcardCount(Req r) {
        String type = r.s("IsPrepaid").equals("1") ? "0" : "1";
        boolean inactive = r.s("IsActive").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : conns(comp(r), x -> s(x, "SubsType").equals(type))) {
            if (active(c) == inactive) continue;
            JsonObject sub = subscriber(c);
            String st = s(c, "Active_DeAcive_Status");
            rows.add(obj("Subscriber ID", s(sub, "Mno"), "CustomerId", s(sub, "CustomerID"),
                    "SubscriberName", (s(sub, "SubsNameFirst") + " " + s(sub, "SubsNameLast")).trim(), "SmartCard No", s(c, "SmartCard"),
                    "ShowConnId", s(c, "ConnID"), "ModifyTimeStamp", s(c, "SubsModifyTimeStamp"), "EffDate", s(c, "EffDate"),
                    "AcDc_Status", s(c, "AcDc_Status"), "Active_DeAcive_Status", st.equals("1") ? "Deactive" : st.equals("2") ? "TDC" : "Active"));
        }
        return ok(obj("ExpiringProducts", rows));
    }

    /** CallBy AC/DC for each CustomerData entry {ConnID, ModifyTimeStamp}; failures as {SmartCard, ErrorMsg}. */
    public Object ActivateOrDeactivateVCNewBulk(Req r) {
        boolean ac = r.s("CallBy").equals("AC");
        JsonObject reason = m.find("reasons", "ID", r.s("ReasonID"));
        if (!ac && !r.s("CallBy").equals("DC")) return err("Invalid CallBy");
        if (reason == null || r.i("ReasonID") == 0) return err("Select Reason");
        if (date(r.body, "BillingEffDateTime") == LocalDate.MIN) return err("Invalid effective date");
        List<JsonObject> failed = new ArrayList<>();
        for (JsonElement e : r.list("CustomerData")) {
            JsonObject x = e.isJsonObject() ? e.getAsJsonObject() : JsonParser.parseString(e.getAsString()).getAsJsonObject();
            JsonObject c = m.find("connections", "ConnID", s(x, "ConnID"));
            String msg = c == null || !s(subscriber(c), "CompID").equals(comp(r)) ? "Connection not found"
                    : !s(c, "SubsModifyTimeStamp").equals(s(x, "ModifyTimeStamp")) ? "Connection was modified meanwhile, refresh and try again"
                    : active(c) == ac ? (ac ? "Connection is already active" : "Connection is already inactive") : null;
            if (msg != null) {
                failed.add(obj("SmartCard", c == null ? s(x, "SmartCard") : s(c, "SmartCard"), "ErrorMsg", msg));
                continue;
            }
            c.addProperty("Active_DeAcive_Status", ac ? "0" : "1");
            c.addProperty("EffDate", s(r.body, "BillingEffDateTime").split(" ")[0]);
            c.addProperty("AcDc_Status", s(reason, "Reason"));
            c.addProperty("SubsModifyTimeStamp", String.valueOf(Long.parseLong(s(c, "SubsModifyTimeStamp")) + 1));
            JsonObject card = m.find("cards", "VCNo", s(c, "SmartCard"));
            m.add("casCommands", obj("CmdID", m.nextId("casCommands", "CmdID"), "TransDt", day(0), "SmartCard", s(c, "SmartCard"),
                    "STBNo", s(c, "STBNo"), "InvDocTyp", ac ? "Activation" : "Deactivation", "CMDStatus", "Pending", "CASResponse", "",
                    "EmpID", i(r.user, "CurrEmployeeID"), "Bouquets", "", "Channels", "", "Message", "", "casID", i(card, "CASProviderID")));
        }
        return failed.isEmpty() ? ok(List.of()) : err("Failed", "Description", failed);
    }

    /** CriteriaString "... ReasonScope Like '%,JM,%' ... m_TicketHead.Id= 4": reasons of that scope and head. */
    public Object ReasonListNEW(Req r) {
        java.util.regex.Matcher scope = java.util.regex.Pattern.compile("%,(\\w+),%").matcher(r.s("CriteriaString")),
                head = java.util.regex.Pattern.compile("Id\\s*=\\s*(\\d+)").matcher(r.s("CriteriaString"));
        if (!scope.find() || !head.find()) return err("Invalid criteria");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject x : m.where("reasons", "Head", head.group(1)))
            if (s(x, "Scope").equals(scope.group(1)))
                rows.add(obj("ID", i(x, "ID"), "Reason", s(x, "Reason"), "TicketReasonID", i(x, "ID"), "Ticket Reason", s(x, "Reason")));
        return ok(obj("REASONDT", rows));
    }
}
