// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.util.*;
import java.util.regex.*;

/** Creating a provisional subscriber with hardware from stock (ColonyListNEW is in Reports). */
public class ManageSubscribers {
    private final Model m;

    public ManageSubscribers(Model m) { this.m = m; }

    /** The number after "<column> =" in a criteria text the app sends, or "" when absent. */
    private static String num(String criteria, String column) {
        Matcher x = Pattern.compile("(?i)" + Pattern.quote(column) + "\\s*=\\s*(\\d+)").matcher(criteria);
        return x.find() ? x.group(1) : "";
    }

    /** A login value of the operator, else the login default (tenure lists). */
    private String setting(Req r, String key) { return r.op.has(key) ? s(r.op, key) : s(m.obj("loginDefaults"), key); }

    private static List<JsonObject> cycles(String csv) {
        return Arrays.stream(csv.split(",")).filter(x -> !x.isBlank()).map(x -> obj("NoOfCycles", x.trim())).toList();
    }

    private List<JsonObject> colonies(Req r, String comp) {
        return m.where("colonies", "CompanyID", comp).stream().filter(x -> comp.equals(s(r.op, "LinkedSubOperatorID")))
                .map(x -> obj("ColonyID", i(x, "ColonyID"), "Colony", s(x, "Colony"), "CompanyID", i(x, "CompanyID"), "AreaID", i(x, "AreaID"))).toList();
    }

    /** Paired sets in the company's stores: the STB rows whose card is in a store too. */
    private List<JsonObject> stock(Req r, String comp) {
        return m.where("stbs", "CompID", comp).stream().filter(x -> comp.equals(s(r.op, "LinkedSubOperatorID")) && i(x, "SubDeptID") > 0
                && i(m.find("cards", "VCNo", s(x, "VCNo")), "SubDeptID") > 0).toList();
    }

    public Object ManageSubsDataNEW(Req r) {
        String comp = num(r.s("ColCriteria"), "Colony.CompID");
        JsonObject acc = m.find("accounts", "CompanyID", comp), set = m.find("subsSettings", "CompID", comp);
        if (acc == null || !comp.equals(s(r.op, "LinkedSubOperatorID"))) return err("Invalid company");
        List<JsonObject> docs = m.rows("docHeads").stream().map(h -> obj("DocumentCategory",
                s(m.find("docCategories", "DocumentCatID", s(h, "DocumentCatID")), "DocumentCategory"), "DocumentHeadID", i(h, "DocumentHeadID"),
                "DocumentHead", s(h, "DocumentHead"), "DocumentCatID", i(h, "DocumentCatID"))).toList();
        return ok(obj("DEFAULTSETTINGDT", List.of(obj("CompPrePosType", i(acc, "CompPrePosType"), "IsLcoValue", s(set, "IsLcoValue"),
                        "IsDefaultColony", s(set, "IsDefaultColony"), "colonyID", s(set, "colonyID"), "colonyName", s(set, "colonyName"),
                        "FtpServer", s(set, "FtpServer"), "FtpUSerID", s(set, "FtpUSerID"), "FtpPassword", s(set, "FtpPassword"))),
                "PRODUCTENDDATEDT", List.of(obj("Column1", s(set, "ProductEndDateSetting"))),
                "MONTHDT", cycles(setting(r, "NoOfMonth")), "DAYDT", cycles(setting(r, "NoofDays")),
                "COMPANYDT", List.of(obj("CompanyID", i(acc, "CompanyID"), "Company", s(acc, "Company"), "CompPrePosType", i(acc, "CompPrePosType"))),
                "COLONYDT", colonies(r, comp),
                "BOUQUETDT", m.where("products", "ProductTypeID", 2).stream().map(p -> obj("BouquetID", i(p, "ProductID"), "Bouquet", s(p, "ProductName"))).toList(),
                "DOCUMENTDT", docs));
    }

    public Object GetSTBVCList_ForProvisionalSubs(Req r) {
        return ok(obj("Table", stock(r, num(r.s("CriteriaString"), "LedgerSTB.CompID")).stream()
                .map(x -> obj("STB No", s(x, "STBNo"), "VC No", s(x, "VCNo"))).toList()));
    }

    /** The other half of a free paired set, found by its STB (IsStb "true") or card number. */
    public Object GetStvVcListNEW(Req r) {
        boolean isStb = r.s("IsStb").equals("true");
        return stock(r, s(r.login, "CompID")).stream().filter(x -> s(x, isStb ? "STBNo" : "VCNo").equalsIgnoreCase(r.s("StbVc").trim()))
                .findFirst().<Object>map(x -> ok(List.of(obj("STBNo", s(x, "STBNo"), "VCNo", s(x, "VCNo")))))
                .orElse(err(isStb ? "No VC found" : "No STB found"));
    }

    /**
     * The subscriber and its active connection with the free set of the card SmartCard, which leaves
     * its store; PrePostPaid "1" (prepaid) with a bouquet subscribes it for the tenure, billed as a
     * product is (Products): to the subscriber's wallet, the MSO share to the LCO's credit. The documents are kept.
     */
    public Object CreateDummySubscriberios(Req r) {
        String comp = s(r.login, "CompID");
        JsonObject stb = stock(r, comp).stream().filter(x -> s(x, "VCNo").equalsIgnoreCase(r.s("SmartCard").trim())).findFirst().orElse(null),
                colony = m.where("colonies", "ColonyID", r.s("ColonyID")).stream().filter(x -> s(x, "CompanyID").equals(comp)).findFirst().orElse(null);
        boolean prepaid = r.s("PrePostPaid").equals("1"), days = r.s("IsDay").equalsIgnoreCase("true");
        JsonObject bq = prepaid && r.i("BouquetID") != 0 ? m.find("products", "ProductID", r.s("BouquetID")) : null;
        int n = r.i("SubscEndMon");
        if (stb == null) return err("VC " + r.s("SmartCard") + " is not in stock");
        if (r.s("Subscriber").isBlank()) return err("Enter subscriber name");
        if (colony == null) return err("Invalid colony");
        if (prepaid && r.i("BouquetID") != 0 && (bq == null || i(bq, "ProductTypeID") != 2)) return err("Invalid bouquet");
        if (bq != null && n <= 0) return err("Select the tenure");
        JsonArray docs = r.list("SubsDoc");
        for (JsonElement d : docs) if (s(d.getAsJsonObject(), "Image").isBlank()) return err("Document image missing");

        int cust = m.nextId("subscribers", "CustomerID"), conn = m.nextId("connections", "ConnID");
        String mno = String.format("S%04d", cust), vc = s(stb, "VCNo"), today = day(0);
        JsonObject c = obj("ConnID", conn, "PLId", m.nextId("connections", "PLId"), "CustomerID", cust, "STBNo", s(stb, "STBNo"),
                "SmartCard", vc, "Active_DeAcive_Status", "0", "ConnPLTStatusId", "0", "RenewalStatus", "Manual", "RentalPlanName", "Standard",
                "SubsModifyTimeStamp", String.valueOf(System.currentTimeMillis() * 10000)), acc = m.find("accounts", "CompanyID", comp);
        Products p = new Products(m);
        Products.Bill b = p.price(c, bq == null ? List.of() : List.of(bq), List.of(), n, days, false);
        if (b.mso > 0 && -d(acc, "Balance") < b.mso) return err("Insufficient LCO balance (" + crDr(d(acc, "Balance")) + ")");
        m.add("subscribers", obj("CustomerID", cust, "Mno", mno, "CompID", Integer.parseInt(comp), "SaluteID", 0,
                "SubsNameFirst", r.s("Subscriber").trim(), "SubsNameMiddle", "", "SubsNameLast", "", "Add1", r.s("Address").trim(),
                "Add2", r.s("Address2").trim(), "Add3", "", "ColonyID", i(colony, "ColonyID"), "CityName", "", "PhMob", r.s("MobileNo").trim(),
                "EmailAdd", "", "SubsType", prepaid ? "0" : "1", "SubsBalance", 0, "AllowSubsNegativeBal", r.s("AllowNegativebal").equals("1"), "CreditLimit", 0));
        m.add("connections", c);
        m.add("history", obj("TransDt", today, "InvDocTyp", "Allocation", "STBNo", s(stb, "STBNo"), "VCNo", vc, "SubDeptID", i(stb, "SubDeptID"),
                "STBstsID", i(stb, "STBstsID"), "CustomerID", cust, "Remarks", "Provisional subscriber", "EmpID", i(r.user, "CurrEmployeeID")));
        for (JsonObject h : List.of(stb, m.find("cards", "VCNo", vc))) { h.addProperty("SubDeptID", 0); h.addProperty("TransDt", today); }
        for (JsonElement e : docs) {
            JsonObject d = e.getAsJsonObject();
            m.add("documents", obj("DocID", m.nextId("documents", "DocID"), "SubsID", cust, "HeadID", s(d, "_DocumentHeadID"), "Head", s(d, "Head"),
                    "CatID", s(d, "_DocumentCatID"), "DocName", s(d, "_DocumentReference"), "Path", s(d, "_DocumentPath"), "Image", s(d, "Image"),
                    "CurCompID", comp, "Date", today));
        }
        p.book(r, c, b, "Activation", bq == null ? List.of() : List.of(bq));
        if (bq != null) p.subscribe(c, bq, n, days);
        return ok(List.of(obj("CustomerID", String.valueOf(cust), "Msg", "Subscriber " + mno + " created successfully")));
    }
}
