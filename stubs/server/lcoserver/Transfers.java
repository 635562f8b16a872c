// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.util.*;
import java.util.regex.*;

/** Balance transfers down the MSO -> HUB -> LCO account tree. */
public class Transfers {
    private static final Pattern EQ = Pattern.compile("(\\w+)\\s*=\\s*(\\d+)"),
            IN = Pattern.compile("(\\w+)\\s+in\\s*\\(([\\d,\\s]+)\\)", Pattern.CASE_INSENSITIVE);
    private final Model m;

    public Transfers(Model m) { this.m = m; }

    /** The accounts of the operator's tree: its root (the MSO) first, then everything below it. */
    private List<JsonObject> tree(JsonObject op) {
        JsonObject a = m.find("accounts", "CompanyID", s(op, "LinkedSubOperatorID"));
        while (a != null && i(a, "UnderCompanyID") != 0) a = m.find("accounts", "CompanyID", s(a, "UnderCompanyID"));
        List<JsonObject> out = new ArrayList<>();
        if (a != null) below(a, out);
        return out;
    }

    private void below(JsonObject a, List<JsonObject> out) {
        out.add(a);
        for (JsonObject c : m.where("accounts", "UnderCompanyID", s(a, "CompanyID"))) below(c, out);
    }

    /** The rows an SQL criteria text the app sends selects: "AND x.Col = n" and "AND x.Col in (n,m)" terms. */
    private static List<JsonObject> matching(List<JsonObject> rows, String criteria) {
        List<JsonObject> out = new ArrayList<>(rows);
        for (Matcher e = EQ.matcher(criteria); e.find(); ) {
            String k = e.group(1), v = e.group(2);
            out.removeIf(r -> !s(r, k).equals(v));
        }
        for (Matcher n = IN.matcher(criteria); n.find(); ) {
            String k = n.group(1);
            List<String> vs = Arrays.asList(n.group(2).replace(" ", "").split(","));
            out.removeIf(r -> !vs.contains(s(r, k)));
        }
        return out;
    }

    public Object BalanceTransferDataNEW(Req r) {
        List<JsonObject> tree = tree(r.op);
        return ok(obj("BALANCETRANSFERDATA", matching(tree, r.s("CompCriteria")).stream().map(a -> obj("Company", s(a, "Company"),
                        "CompanyID", i(a, "CompanyID"), "UnderCompanyID", i(a, "UnderCompanyID"), "Balance", amt(d(a, "Balance")))).toList(),
                "ACCOUNTLISTDT", matching(tree, r.s("LcoAccCriteria")).stream().map(a -> obj("Account", s(a, "Company"),
                        "AccID", i(a, "CompanyID"), "Balance", amt(d(a, "Balance")))).toList(),
                "ENDDATEDT", List.of(obj("sEndDate", day(0)))));
    }

    /** Moves Amount from an account to one directly under it; a HUB gives no more than its credit. */
    public Object ACbalanceTransferMSOToHUBNew(Req r) {
        List<JsonObject> tree = tree(r.op);
        JsonObject from = matching(tree, "CompanyID = " + r.i("FromAccID")).stream().findFirst().orElse(null),
                to = matching(tree, "CompanyID = " + r.i("ToAccID")).stream().findFirst().orElse(null);
        double amount = r.d("Amount");
        if (from == null || to == null || i(to, "UnderCompanyID") != i(from, "CompanyID")) return err("Invalid From or To Account");
        if (!(amount > 0)) return err("Invalid Amount");
        if (i(from, "UnderCompanyID") != 0 && amount > -d(from, "Balance"))
            return err("Insufficient balance in " + s(from, "Company") + " (" + crDr(d(from, "Balance")) + ")");
        from.addProperty("Balance", d(from, "Balance") + amount);
        to.addProperty("Balance", d(to, "Balance") - amount);
        int no = m.nextId("transfers", "TransNo");
        for (JsonObject a : List.of(from, to))
            m.add("lcoLedger", obj("mSno", m.nextId("lcoLedger", "mSno"), "AccID", i(a, "CompanyID"), "PeriodFrm", day(0),
                    "Particular", a == from ? "Balance transfer to " + s(to, "Company") : "Balance transfer from " + s(from, "Company"),
                    "DrAmt", a == from ? amount : 0, "CrAmt", a == from ? 0 : amount, "DocType", 4, "DocID", no, "SmartCard", ""));
        m.add("transfers", obj("TransNo", no, "TransDate", day(0), "FromAccID", i(from, "CompanyID"), "FromAccount", s(from, "Company"),
                "ToAccID", i(to, "CompanyID"), "ToAccount", s(to, "Company"), "Amount", amt(amount), "TaxAmount", amt(0),
                "Remark", r.s("Remarks"), "MenuID", i(r.login, "CurrMenuID"), "MemShipNo", "", "STBNo", "", "VCNo", "", "Subscriber", "", "Colony", ""));
        return ok("Balance transferred successfully");
    }
}
