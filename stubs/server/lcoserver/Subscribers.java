// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.util.*;
import java.util.stream.*;

/** Subscriber search and the LCO balance. */
public class Subscribers {
    private final Model m;

    public Subscribers(Model m) { this.m = m; }

    /** The session operator's own account (its balance is the LCO balance). */
    private JsonObject account(Req r) { return m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID")); }

    public Object OperatorBalanceUpdateNew(Req r) {
        if (!r.s("LinkedSubOperatorID").equals(s(r.op, "LinkedSubOperatorID"))) return err("Invalid LCO", "Balance", "");
        return ok("", "Balance", amt(d(account(r), "Balance")));
    }

    /** CallBy: 0 smart card, 1 STB, 2 subscriber id (exact); 4 name, 5 address, 6 mobile (part of). */
    public Object SearchSubscriberNEW(Req r) {
        String q = r.s("SearchCriteria").trim().toLowerCase(), by = r.s("CallBy");
        if (!List.of("0", "1", "2", "4", "5", "6").contains(by)) return err("Invalid search option");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sub : m.where("subscribers", "CompID", s(r.op, "LinkedSubOperatorID")))
            for (JsonObject c : m.where("connections", "CustomerID", s(sub, "CustomerID"))) {
                JsonObject row = row(r, sub, c);
                String v = s(row, Map.of("0", "SmartCard", "1", "STBNo", "2", "Mno", "4", "SubscriberName", "5", "FullAddress", "6", "SubsContactNo").get(by)).toLowerCase();
                if ("012".contains(by) ? v.equals(q) : !q.isEmpty() && v.contains(q)) rows.add(row);
            }
        if (rows.isEmpty() && "01".contains(by)) rows.addAll(inStore(r, by.equals("0") ? "cards" : "stbs", q));
        return rows.isEmpty() ? err("No record found") : ok(rows);
    }

    /** One connection as the search row the app reads, every field derived from the model. */
    private JsonObject row(Req r, JsonObject sub, JsonObject c) {
        JsonObject stb = m.find("stbs", "STBNo", s(c, "STBNo")), card = m.find("cards", "VCNo", s(c, "SmartCard"));
        String salute = s(m.find("salutes", "SaluteID", s(sub, "SaluteID")), "Salute");
        String colony = s(m.find("colonies", "ColonyID", s(sub, "ColonyID")), "Colony");
        double bal = d(sub, "SubsBalance"), rate = 0;
        List<String> bouquets = new ArrayList<>(), alaCarte = new ArrayList<>();
        for (JsonObject p : m.where("subscriptions", "ConnID", s(c, "ConnID"))) {
            JsonObject prod = m.find("products", "ProductID", s(p, "ProductID"));
            (i(prod, "ProductTypeID") == 1 ? alaCarte : bouquets).add(s(prod, "ProductName"));
            rate += d(prod, "Rate");
        }
        String status = s(c, "Active_DeAcive_Status");
        JsonObject row = hardware(r, stb, card);
        obj("IsInStore", "false", "Mno", s(sub, "Mno"),
                "SubscriberName", join(" ", salute, s(sub, "SubsNameFirst"), s(sub, "SubsNameMiddle"), s(sub, "SubsNameLast")),
                "FullAddress", join(", ", s(sub, "Add1"), s(sub, "Add2"), s(sub, "Add3"), colony, s(sub, "CityName")),
                "SubsContactNo", s(sub, "PhMob"), "Colony", colony, "RentalPlanName", s(c, "RentalPlanName"),
                "ConnStatus", status.equals("0") ? "Active" : status.equals("1") ? "DeActive" : "Temporary DeActive",
                "Bouquets", String.join(", ", bouquets), "alaCarte", String.join(", ", alaCarte),
                "Active_DeAcive_Status", status, "PLId", s(c, "PLId"), "SubsModifyTimeStamp", s(c, "SubsModifyTimeStamp"),
                "SubsType", s(sub, "SubsType"), "SubsTypeName", s(sub, "SubsType").equals("0") ? "Prepaid" : "Postpaid",
                "CustomerID", s(sub, "CustomerID"), "ConnID", s(c, "ConnID"), "CityName", s(sub, "CityName"),
                "CompID", s(sub, "CompID"), "Balance", crDr(bal), "SubsBalance", amt(bal), "RenewalStatus", s(c, "RenewalStatus"),
                "ConnPLTStatus", s(c, "ConnPLTStatusId").equals("1") ? "Paused" : "Running", "ConnPLTStatusId", s(c, "ConnPLTStatusId"),
                "RequiredAmt", amt(rate), "RemainingAmt", amt(Math.max(0, rate + bal)),
                "AllowSubsNegativeBal", sub.get("AllowSubsNegativeBal"), "CreditLimit", d(sub, "CreditLimit"),
                "RSMSProviderID", i(c, "RSMSProviderID"), "RSMSProviderTypeID", i(c, "RSMSProviderTypeID"),
                "MerchantId", s(c, "MerchantId"), "ThirdPartyApiUrl", s(c, "ThirdPartyApiUrl"), "MSOCode", s(c, "MSOCode"),
                "PrvdrLCOCode", s(c, "PrvdrLCOCode")).entrySet().forEach(e -> row.add(e.getKey(), e.getValue()));
        return row;
    }

    /** Hardware sitting in one of the operator's stores, found by its number: a row with no subscriber. */
    private List<JsonObject> inStore(Req r, String table, String no) {
        return m.where(table, table.equals("cards") ? "VCNo" : "STBNo", no).stream()
                .filter(h -> i(h, "SubDeptID") > 0 && s(h, "CompID").equals(s(r.op, "LinkedSubOperatorID")))
                .map(h -> {
                    JsonObject stb = table.equals("stbs") ? h : m.find("stbs", "VCNo", s(h, "VCNo"));
                    JsonObject card = table.equals("cards") ? h : m.find("cards", "VCNo", s(h, "VCNo"));
                    JsonObject row = hardware(r, stb, card), store = m.find("stores", "SubDeptID", s(h, "SubDeptID"));
                    for (String k : List.of("Mno", "SubscriberName", "FullAddress", "SubsContactNo", "Colony", "RentalPlanName", "ConnStatus",
                            "Bouquets", "alaCarte", "Active_DeAcive_Status", "PLId", "SubsType", "SubsTypeName", "CustomerID", "ConnID",
                            "CityName", "Balance", "SubsBalance", "RenewalStatus", "ConnPLTStatus", "ConnPLTStatusId", "RequiredAmt",
                            "RemainingAmt", "MerchantId", "ThirdPartyApiUrl", "MSOCode", "PrvdrLCOCode", "SubsModifyTimeStamp"))
                        row.addProperty(k, "");
                    row.addProperty("IsInStore", "true");
                    row.addProperty("StoreName", s(store, "Store"));
                    row.addProperty("StoreId", s(h, "SubDeptID"));
                    row.addProperty("CompID", s(h, "CompID"));
                    row.addProperty("RSMSProviderID", 0);
                    row.addProperty("RSMSProviderTypeID", 0);
                    return row;
                }).collect(Collectors.toList());
    }

    /** STB, card, CAS and LCO fields of a row; stb or card may be null (not paired). */
    private JsonObject hardware(Req r, JsonObject stb, JsonObject card) {
        String url = s(r.op, "LCOMobileAppServiceURL").isEmpty() ? s(m.obj("loginDefaults"), "LCOMobileAppServiceURL") : s(r.op, "LCOMobileAppServiceURL");
        String vc = s(card, "VCNo");
        boolean pending = m.where("casCommands", "SmartCard", vc).stream().anyMatch(x -> s(x, "CMDStatus").equals("Pending"));
        return obj("STBNo", s(stb, "STBNo"), "STBMaterial", s(stb, "STBMaterial"), "SmartCard", vc,
                "VCMaterial", s(card, "VCMaterial"), "CASProviderID", i(card, "CASProviderID"),
                "CASProvider", s(m.find("casProviders", "CASProviderID", s(card, "CASProviderID")), "CASProvider"),
                "CompanyName", s(m.find("accounts", "CompanyID", s(stb == null ? card : stb, "CompID")), "Company"),
                "VCStatusID", s(card, "VCStatusID"), "StoreName", "", "StoreId", "0", "CurrDocType", "0",
                "RCASProviderID", 0, "RCASProvider", "", "LCOName", s(r.op, "CompanyName"), "LCOCode", s(r.op, "LcoCode"),
                "LCOId", s(r.op, "LinkedSubOperatorID"), "LCOBalance", crDr(d(account(r), "Balance")),
                "CasCmdStatus", pending ? "Pending" : "", "CmdUnderProvisioning", pending ? "1" : "0",
                "ServerUrl", url.replaceAll("/+$", ""));
    }

    private static String join(String sep, String... parts) {
        return Arrays.stream(parts).filter(x -> !x.isBlank()).collect(Collectors.joining(sep));
    }
}
