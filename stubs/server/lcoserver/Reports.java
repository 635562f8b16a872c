// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import com.lowagie.text.DocumentException;
import java.time.LocalDate;
import java.time.format.*;
import java.util.*;
import java.util.regex.*;

/**
 * Reports, the masters of the revenue report's advance criteria and the bill PDF. Dates arrive as
 * "dd-MMM-yyyy" with or without a time; ranges take whole days.
 */
public class Reports {
    private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern("dd-MMM-yyyy").toFormatter(Locale.US);
    private final Model m;

    public Reports(Model m) { this.m = m; }

    /** The day a model or request date names (its "dd-MMM-yyyy" start), or null. */
    static LocalDate date(String text) {
        try { return LocalDate.parse(text.trim().length() < 11 ? text.trim() : text.trim().substring(0, 11), DATE); } catch (RuntimeException e) { return null; }
    }

    private static boolean in(String text, LocalDate from, LocalDate to) {
        LocalDate d = date(text);
        return d != null && !d.isBefore(from) && !d.isAfter(to);
    }

    /** The session operator's LCO account and the accounts under it. */
    private List<JsonObject> accounts(Req r) {
        String own = s(r.op, "LinkedSubOperatorID");
        return m.rows("accounts").stream().filter(a -> s(a, "CompanyID").equals(own) || s(a, "UnderCompanyID").equals(own)).toList();
    }

    private Set<String> accountIds(Req r) {
        Set<String> ids = new HashSet<>();
        accounts(r).forEach(a -> ids.add(s(a, "CompanyID")));
        return ids;
    }

    private static String name(JsonObject sub, Model m) {
        StringJoiner j = new StringJoiner(" ");
        for (String p : new String[]{s(m.find("salutes", "SaluteID", s(sub, "SaluteID")), "Salute"), s(sub, "SubsNameFirst"), s(sub, "SubsNameMiddle"), s(sub, "SubsNameLast")})
            if (!p.isEmpty()) j.add(p);
        return j.toString();
    }

    public Object GetLCODetailsNEW(Req r) {
        return ok(accounts(r).stream().map(a -> obj("AccID", i(a, "CompanyID"), "Account", s(a, "Company"), "Comp_Code", s(a, "Comp_Code"), "Balance", crDr(d(a, "Balance")))).toList());
    }

    /** The account's entries in the range, between an opening and a closing balance row. */
    public Object GetLCOledgerDetailsNEW(Req r) {
        String id = r.s("LCOID");
        LocalDate from = date(r.s("FrmDate")), to = date(r.s("ToDate"));
        if (!accountIds(r).contains(id)) return err("Invalid LCO account");
        if (from == null || to == null || from.isAfter(to)) return err("Invalid date range");
        List<JsonObject> rows = new ArrayList<>(m.where("lcoLedger", "AccID", id));
        rows.sort(Comparator.comparing(x -> Objects.requireNonNullElse(date(s(x, "PeriodFrm")), LocalDate.MIN)));
        // The account row keeps the balance now; going back over the later entries gives the opening one.
        double bal = d(m.find("accounts", "CompanyID", id), "Balance"), dr = 0, cr = 0;
        for (JsonObject x : rows) {
            LocalDate d = date(s(x, "PeriodFrm"));
            if (d != null && !d.isBefore(from)) bal -= d(x, "DrAmt") - d(x, "CrAmt");
        }
        List<JsonObject> out = new ArrayList<>();
        out.add(ledgerRow(out.size(), id, from.format(DAY), "Opening Balance", "", "", bal, null));
        for (JsonObject x : rows) {
            if (!in(s(x, "PeriodFrm"), from, to)) continue;
            dr += d(x, "DrAmt");
            cr += d(x, "CrAmt");
            bal += d(x, "DrAmt") - d(x, "CrAmt");
            out.add(ledgerRow(out.size(), id, s(x, "PeriodFrm"), s(x, "Particular"), amt(d(x, "DrAmt")), amt(d(x, "CrAmt")), bal, x));
        }
        if (out.size() == 1) return ok(new JsonArray());
        out.add(ledgerRow(out.size(), id, to.format(DAY), "Closing Balance", amt(dr), amt(cr), bal, null));
        return ok(out);
    }

    private static JsonObject ledgerRow(int sno, String id, String date, String particular, String dr, String cr, double bal, JsonObject x) {
        return obj("mSno", sno + 1, "SubOpId", id, "PeriodFrm", date, "Particular", particular, "DrAmt", dr, "CrAmt", cr, "Balance", crDr(bal),
                "PGRoupBy", "", "CompanyID", id, "CompanyFinID", id, "DocType", s(x, "DocType"), "DocID", s(x, "DocID"), "SmartCard", s(x, "SmartCard"));
    }

    /** Transfers in the range within the operator's account tree (its MSO and all below). Names stored on a row are shown as stored. */
    public Object GetACbalanceTransferNEW(Req r) {
        LocalDate from = date(r.s("FrmDate")), to = date(r.s("ToDate"));
        if (from == null || to == null || from.isAfter(to)) return err("Invalid date range");
        JsonObject root = m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID"));
        while (root != null && i(root, "UnderCompanyID") != 0) root = m.find("accounts", "CompanyID", s(root, "UnderCompanyID"));
        Set<String> tree = new HashSet<>();
        for (Deque<JsonObject> q = new ArrayDeque<>(root == null ? List.of() : List.of(root)); !q.isEmpty(); ) {
            tree.add(s(q.peek(), "CompanyID"));
            q.addAll(m.where("accounts", "UnderCompanyID", s(q.poll(), "CompanyID")));
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : m.rows("transfers")) {
            if (!in(s(t, "TransDate"), from, to) || !(tree.contains(s(t, "FromAccID")) || tree.contains(s(t, "ToAccID")))) continue;
            JsonObject sub = m.find("subscribers", "CustomerID", s(t, "CustomerID")), conn = m.find("connections", "ConnID", s(t, "ConnID"));
            String subName = sub == null ? "" : name(sub, m);
            out.add(obj("TransDate", s(t, "TransDate"), "TransNo", s(t, "TransNo"), "Amount", amt(d(t, "Amount")), "TaxAmount", amt(d(t, "TaxAmount")), "Remark", s(t, "Remark"),
                    "FromAccount", or(t, "FromAccount", s(m.find("accounts", "CompanyID", s(t, "FromAccID")), "Company")),
                    "ToAccount", or(t, "ToAccount", i(t, "ToAccID") == -2 ? subName : s(m.find("accounts", "CompanyID", s(t, "ToAccID")), "Company")),
                    "Subscriber", or(t, "Subscriber", subName), "MemShipNo", or(t, "MemShipNo", s(sub, "Mno")),
                    "Colony", or(t, "Colony", s(m.find("colonies", "ColonyID", s(sub, "ColonyID")), "Colony")),
                    "STBNo", or(t, "STBNo", s(conn, "STBNo")), "VCNo", or(t, "VCNo", s(conn, "SmartCard"))));
        }
        return ok(out);
    }

    private static String or(JsonObject row, String key, String otherwise) { return s(row, key).isEmpty() ? otherwise : s(row, key); }

    /** Subscriber receipts of the operator's companies in the range, narrowed by the advance criteria. */
    public Object RevenueCollectionReport(Req r) {
        LocalDate from = date(r.s("FromDate")), to = date(r.s("ToDate"));
        if (from == null || to == null || from.isAfter(to)) return err("Invalid date range");
        JsonObject adv = r.list("AdvanceCriteria").isEmpty() ? new JsonObject() : r.list("AdvanceCriteria").get(0).getAsJsonObject();
        if (adv.size() == 0 && !r.s("AdvanceCriteria").isBlank()) return err("Invalid advance criteria");
        Set<String> ids = accountIds(r), subs = new HashSet<>();
        List<JsonObject> rows = new ArrayList<>();
        double paid = 0, discount = 0;
        for (JsonObject rc : m.rows("receipts")) {
            JsonObject sub = m.find("subscribers", "CustomerID", s(rc, "CustID"));
            JsonObject colony = m.find("colonies", "ColonyID", s(sub, "ColonyID"));
            if (sub == null || !ids.contains(s(sub, "CompID")) || !in(s(rc, "Date"), from, to) || !pick(adv, "EmpID", s(rc, "EmpID"))
                    || !pick(adv, "Paymode", s(rc, "PayMode")) || !pick(adv, "Company", s(sub, "CompID"))
                    || !pick(adv, "Area", s(colony, "AreaID")) || !pick(adv, "Colony", s(sub, "ColonyID")))
                continue;
            subs.add(s(sub, "CustomerID"));
            paid += d(rc, "PaidAmt");
            discount += d(rc, "Discount");
            StringJoiner address = new StringJoiner(", ");
            for (String k : new String[]{"Add1", "Add2", "Add3"}) if (!s(sub, k).isEmpty()) address.add(s(sub, k));
            rows.add(obj("Subscriber", name(sub, m), "MemShipNo", s(sub, "Mno"), "Colony", s(colony, "Colony"), "Address", address.toString(),
                    "ContactDetails", s(sub, "PhMob"), "RecpNo", s(rc, "DocShowID"), "RecpDate", s(rc, "Date"), "RecpAmount", amt(d(rc, "PaidAmt")),
                    "PaymentMode", s(m.find("payModes", "ID", s(rc, "PayMode")), "PaymentModes"), "Discount", d(rc, "Discount")));
        }
        JsonObject totals = obj("RecpCount", String.valueOf(rows.size()), "PaidAmt", amt(paid), "Discount", amt(discount), "SubsCount", String.valueOf(subs.size()));
        return ok(obj("Table", rows, "Table1", List.of(totals)));
    }

    /** True when the criterion is absent or its CSV of ids holds the value. */
    private static boolean pick(JsonObject adv, String key, String value) {
        return !adv.has(key) || Arrays.asList(s(adv, key).split("\\s*,\\s*")).contains(value);
    }

    public Object EmployeeList(Req r) {
        Set<String> ids = accountIds(r);
        return ok(obj("EMPLOYEELIST", m.rows("employees").stream().filter(e -> ids.contains(s(e, "CompID")))
                .map(e -> obj("EmpID", i(e, "EmpID"), "Employee Name", s(e, "Employee Name"))).toList()));
    }

    public Object PaymentModeListNew(Req r) { return ok(m.table("payModes")); }

    public Object CompanyListNew(Req r) {
        return ok(accounts(r).stream().map(a -> obj("CompanyID", i(a, "CompanyID"), "Company", s(a, "Company"))).toList());
    }

    /** The ids of "<column> in (1,2)" or "<column> = 1" in a criteria text; null when it names none. */
    private static Set<String> ids(String criteria, String column) {
        Matcher x = Pattern.compile("(?i)" + Pattern.quote(column) + "\\s*(?:in\\s*\\(([\\d,\\s]+)\\)|=\\s*(\\d+))").matcher(criteria);
        if (!x.find()) return null;
        return new HashSet<>(Arrays.asList((x.group(1) != null ? x.group(1) : x.group(2)).trim().split("\\s*,\\s*")));
    }

    public Object AreaListNEW(Req r) {
        Set<String> ids = accountIds(r), comps = ids(r.s("CriteriaString"), "Area.CompID");
        if (comps == null && !r.s("CriteriaString").isBlank()) return err("Invalid criteria");
        return ok(obj("AREALIST", m.rows("areas").stream().filter(a -> ids.contains(s(a, "ID")) && (comps == null || comps.contains(s(a, "ID"))))
                .map(a -> obj("AreaID", i(a, "AreaID"), "Area", s(a, "Area"), "ID", i(a, "ID"))).toList()));
    }

    /** Also the create-subscriber form's "and colony.compid = <id>". */
    public Object ColonyListNEW(Req r) {
        String c = r.s("CriteriaString");
        Set<String> ids = accountIds(r), comps = ids(c, "Colony.CompID"), areas = ids(c, "Colony.AreaID");
        if (comps == null && areas == null && !c.isBlank()) return err("Invalid criteria");
        return ok(obj("COLONYLIST", m.rows("colonies").stream().filter(x -> ids.contains(s(x, "CompanyID"))
                        && (comps == null || comps.contains(s(x, "CompanyID"))) && (areas == null || areas.contains(s(x, "AreaID"))))
                .map(x -> obj("ColonyID", i(x, "ColonyID"), "Colony", s(x, "Colony"), "CompanyID", i(x, "CompanyID"), "AreaID", i(x, "AreaID"))).toList()));
    }

    /** The rows of an LCO table for the JSON criteria text {AccID, FromDate, ToDate} the criteria screen sends; null if bad. */
    private List<JsonObject> byCriteria(Req r, String table, String dateKey) {
        JsonObject c = Req.parse(r.s("CriteriaString"));
        LocalDate from = date(s(c, "FromDate")), to = date(s(c, "ToDate"));
        if (!accountIds(r).contains(s(c, "AccID")) || from == null || to == null || from.isAfter(to)) return null;
        return m.where(table, "AccID", s(c, "AccID")).stream().filter(x -> in(s(x, dateKey), from, to)).toList();
    }

    public Object LCOReceipts(Req r) {
        List<JsonObject> rows = byCriteria(r, "lcoReceipts", "Receipt Date");
        if (rows == null) return err("Invalid criteria");
        return ok(obj("LCOReceipts", rows.stream().map(x -> { JsonObject o = x.deepCopy(); o.addProperty("Preview", ""); return o; }).toList()));
    }

    public Object LCOBills(Req r) {
        List<JsonObject> rows = byCriteria(r, "lcoBills", "Bill Date");
        if (rows == null) return err("Invalid criteria");
        return ok(obj("LCOBills", rows.stream().map(x -> { JsonObject o = x.deepCopy(); o.addProperty("View", ""); return o; }).toList()));
    }

    /** The bill of one of the operator's accounts as a PDF; 404 for any other. */
    public Object GetLCOBillHTML(Req r) throws DocumentException {
        JsonObject bill = m.find("lcoBills", "BillId", r.s("BillID"));
        if (bill == null || !accountIds(r).contains(s(bill, "AccID"))) return new Raw(404, "text/plain", "Bill not found".getBytes());
        JsonObject acc = m.find("accounts", "CompanyID", s(bill, "AccID"));
        return pdf("Bill " + s(bill, "Bill Number"), List.of("Account: " + s(acc, "Company") + " (" + s(acc, "Comp_Code") + ")", "Bill Date: " + s(bill, "Bill Date"),
                "Due Date: " + s(bill, "Due Date"), "Billing Amount: " + s(bill, "Billing Amount")));
    }
}
