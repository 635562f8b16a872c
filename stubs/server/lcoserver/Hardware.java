// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.time.LocalDate;
import java.util.*;
import java.util.regex.*;

/**
 * STB and smart card stock: pairing, replacement and de-allocation. Stock is the operator's
 * hardware in a store (SubDeptID > 0); an STB's VCNo is its card. Every move appends a history row. A card
 * gets an STBstsID when it is returned; until then it counts as 1 (Working).
 */
public class Hardware {
    private static final Pattern NO = Pattern.compile("L\\.(STBNo|VCNo),''\\) = '((?:[^']|'')*)'"),
            COMP = Pattern.compile("%,(\\d+),%"), SCOPE = Pattern.compile("%,(\\w+),%"), HEAD = Pattern.compile("Id=\\s*(\\d+)");
    private final Model m;

    public Hardware(Model m) { this.m = m; }

    /** The operator's STB or card in a store, found by a key. */
    private JsonObject stock(Req r, String table, String key, String v) {
        JsonObject h = m.find(table, key, v);
        return h != null && i(h, "SubDeptID") > 0 && s(h, "CompID").equals(s(r.op, "LinkedSubOperatorID")) && !v.isEmpty() ? h : null;
    }

    /** The STB a card sits in, or null. */
    private JsonObject box(String vc) { return vc.isEmpty() ? null : m.find("stbs", "VCNo", vc); }

    private void history(Req r, String type, String date, String stb, String vc, int store, int status, int cust, String remarks) {
        m.add("history", obj("TransDt", date, "InvDocTyp", type, "STBNo", stb, "VCNo", vc, "SubDeptID", store, "STBstsID", status,
                "CustomerID", cust, "Remarks", remarks, "EmpID", i(r.user, "CurrEmployeeID")));
    }

    /** Hardware back to a store with a status. */
    private static void toStore(JsonObject h, int store, int status) {
        h.addProperty("SubDeptID", store);
        h.addProperty("STBstsID", status);
        h.addProperty("TransDt", day(0));
    }

    /** Hardware leaves its store for a connection. */
    private static void issue(JsonObject h) {
        h.addProperty("SubDeptID", 0);
        h.addProperty("TransDt", day(0));
    }

    private static void touch(JsonObject c) {
        c.addProperty("SubsModifyTimeStamp", String.valueOf(Long.parseLong(s(c, "SubsModifyTimeStamp")) + 1));
    }

    private List<JsonObject> stores(String criteria) {
        Matcher c = COMP.matcher(criteria);
        return c.find() ? m.where("stores", "CompID", c.group(1)).stream().map(x -> obj("Store", s(x, "Store"), "SubDeptID", i(x, "SubDeptID"))).toList() : List.of();
    }

    private List<JsonObject> statuses() {
        return m.rows("stbStatus").stream().map(x -> obj("STBstsName", s(x, "STBstsName"), "STBstsID", i(x, "STBstsID"))).toList();
    }

    /** Free stock matching the numbers of the criteria: an unpaired STB, an unpaired card, or an STB and card free for each other. */
    public Object GetSTBVCListNEW(Req r) {
        Map<String, String> no = new HashMap<>();
        for (Matcher x = NO.matcher(r.s("CriteriaString")); x.find(); ) no.put(x.group(1), x.group(2).replace("''", "'"));
        JsonObject stb = no.containsKey("STBNo") ? stock(r, "stbs", "STBNo", no.get("STBNo")) : null;
        JsonObject card = no.containsKey("VCNo") ? stock(r, "cards", "VCNo", no.get("VCNo")) : null;
        boolean free = switch (r.s("Caller")) {
            case "STBList" -> stb != null && s(stb, "VCNo").isEmpty();
            case "VCList" -> card != null && box(s(card, "VCNo")) == null;
            case "STBVCList" -> stb != null && card != null && (s(stb, "VCNo").equalsIgnoreCase(s(card, "VCNo"))
                    || s(stb, "VCNo").isEmpty() && box(s(card, "VCNo")) == null);
            default -> false;
        };
        if (!free) return err("STB/VC not found in stock");
        JsonObject h = stb != null ? stb : card;
        return ok(List.of(obj("Comp_Nm", s(m.find("accounts", "CompanyID", s(h, "CompID")), "Company"),
                "SubDeptDesc", s(m.find("stores", "SubDeptID", s(h, "SubDeptID")), "Store"), "TransDt", s(h, "TransDt"),
                "TransNo", i(card, "TransNo"), "TransNoSTB", i(stb, "TransNoSTB"), "SubDeptID", i(h, "SubDeptID"), "CompID", s(h, "CompID"))));
    }

    /** DocType 9 pairs a stock STB with a free stock card (the card joins the STB's store); 10 parts a stock pair. */
    public Object SavePairingNEW(Req r) {
        JsonObject stb = stock(r, "stbs", "STBNo", r.s("STBNo")), card = stock(r, "cards", "VCNo", r.s("SmartCardNo"));
        if (stb == null || card == null) return err("STB/VC not found in stock");
        String vc = s(card, "VCNo");
        if (r.s("DocType").equals("9")) {
            if (!s(stb, "VCNo").isEmpty() || box(vc) != null) return err("STB or Smart Card is already paired");
            stb.addProperty("VCNo", vc);
            card.addProperty("SubDeptID", i(stb, "SubDeptID"));
        } else if (r.s("DocType").equals("10")) {
            if (!s(stb, "VCNo").equalsIgnoreCase(vc)) return err("STB and Smart Card are not paired");
            stb.addProperty("VCNo", "");
        } else return err("Invalid document type");
        boolean pair = r.s("DocType").equals("9");
        history(r, pair ? "Pairing" : "De-Pairing", day(0), s(stb, "STBNo"), vc, i(stb, "SubDeptID"), i(stb, "STBstsID"), 0, "");
        return ok("STB " + s(stb, "STBNo") + (pair ? " paired with" : " de-paired from") + " Smart Card " + vc);
    }

    public Object StbVcReplaceDataNEW(Req r) {
        Matcher scope = SCOPE.matcher(r.s("ReasonCriteria")), head = HEAD.matcher(r.s("ReasonCriteria"));
        List<JsonObject> reasons = scope.find() && head.find() ? m.rows("reasons").stream()
                .filter(x -> s(x, "Scope").equals(scope.group(1)) && s(x, "Head").equals(head.group(1)))
                .map(x -> obj("Reason", s(x, "Reason"), "ID", i(x, "ID"))).toList() : List.of();
        return ok(obj("STBSTATUSDT", statuses(), "STOREDT", stores(r.s("StoreCriteria")), "REASONDT", reasons));
    }

    public Object DeallocationDataNEW(Req r) {
        return ok(obj("STBSTATUSDT", statuses(), "STOREDT", stores(r.s("CriteriaString"))));
    }

    /** The operator's connection named by the request, or null. */
    private JsonObject connection(Req r, String key, String v) {
        JsonObject c = m.find("connections", key, v);
        JsonObject sub = c == null ? null : m.find("subscribers", "CustomerID", s(c, "CustomerID"));
        return sub != null && s(sub, "CompID").equals(s(r.op, "LinkedSubOperatorID")) ? c : null;
    }

    /** A store of the operator and a status, or an error text. */
    private String badReturn(Req r, String store, String status) {
        JsonObject st = m.find("stores", "SubDeptID", store);
        if (st == null || !s(st, "CompID").equals(s(r.op, "LinkedSubOperatorID"))) return "Select Return to store";
        return m.find("stbStatus", "STBstsID", status) == null ? "Select Return status" : null;
    }

    /** ReplaceType 0 both, 1 STB only, 2 smart card only: the searched stock goes to the connection, its old hardware to the return store. */
    public Object SaveSTBVCReplaceNEW(Req r) {
        JsonObject c = connection(r, "ConnID", r.s("ConnID"));
        if (c == null || !s(c, "PLId").equals(r.s("PLID")) || !s(c, "CustomerID").equals(r.s("CustID"))) return err("Invalid connection");
        if (!s(c, "SubsModifyTimeStamp").equals(r.s("ModifyTimeStamp"))) return err(Products.STALE);
        String bad = badReturn(r, r.s("ReturnToStoreID"), r.s("ReturnSTBStatus")), type = r.s("ReplaceType");
        if (bad != null) return err(bad);
        JsonObject reason = m.find("reasons", "ID", r.s("ReasonID"));
        if (reason == null || !s(reason, "Scope").equals("HW")) return err("Please select a return reason!!");
        if (!List.of("0", "1", "2").contains(type)) return err("Select Replace Type");
        boolean newStb = !type.equals("2"), newCard = !type.equals("1");
        JsonObject oldStb = m.find("stbs", "STBNo", s(c, "STBNo")), oldCard = m.find("cards", "VCNo", s(c, "SmartCard"));
        JsonObject stb = newStb ? stock(r, "stbs", "TransNoSTB", r.s("STBTransNo")) : oldStb;
        JsonObject card = newCard ? stock(r, "cards", "TransNo", r.s("VCTransNo")) : oldCard;
        if (oldStb == null || oldCard == null) return err("Connection has no STB/Smart Card to replace");
        if (stb == null || card == null || newStb && !s(stb, "VCNo").isEmpty() && !(newCard && s(stb, "VCNo").equals(s(card, "VCNo")))
                || newCard && box(s(card, "VCNo")) != null && box(s(card, "VCNo")) != stb) return err("STB/VC not found in stock");
        int store = r.i("ReturnToStoreID"), status = r.i("ReturnSTBStatus"), cust = i(c, "CustomerID");
        String remarks = r.s("Remarks");
        if (newStb) {
            history(r, "Replacement Issue", day(0), s(stb, "STBNo"), newCard ? s(card, "VCNo") : "", i(stb, "SubDeptID"), i(stb, "STBstsID"), cust, remarks);
            oldStb.addProperty("VCNo", newCard ? s(oldCard, "VCNo") : "");
            toStore(oldStb, store, status);
            issue(stb);
        }
        if (newCard) {
            if (!newStb) history(r, "Replacement Issue", day(0), "", s(card, "VCNo"), i(card, "SubDeptID"), Math.max(1, i(card, "STBstsID")), cust, remarks);
            toStore(oldCard, store, status);
            issue(card);
        }
        history(r, "Replacement Return", day(0), newStb ? s(oldStb, "STBNo") : "", newCard ? s(oldCard, "VCNo") : "", store, status, cust, remarks);
        stb.addProperty("VCNo", s(card, "VCNo"));
        c.addProperty("STBNo", s(stb, "STBNo"));
        c.addProperty("SmartCard", s(card, "VCNo"));
        touch(c);
        return ok("STB/Smart Card replaced successfully");
    }

    /** The connection's STB and card go back to a store as a pair; the connection is left without hardware and deactivated. */
    public Object SaveDeAllocationNEW(Req r) {
        JsonObject c = connection(r, "PLId", r.s("PLID"));
        if (c == null || r.s("SmartCard").isEmpty() || !s(c, "SmartCard").equalsIgnoreCase(r.s("SmartCard"))) return err("No STB/Smart Card allocated to this connection");
        if (!s(c, "SubsModifyTimeStamp").equals(r.s("ModifyTimeStamp"))) return err(Products.STALE);
        String bad = badReturn(r, r.s("ReturnStoreID"), r.s("ReturnSTBStatus"));
        if (bad != null) return err(bad);
        try {
            LocalDate.parse(r.s("TransDate"), DAY);
            LocalDate.parse(r.s("EffDate"), DAY);
        } catch (RuntimeException e) {
            return err("Invalid date");
        }
        int store = r.i("ReturnStoreID"), status = r.i("ReturnSTBStatus");
        JsonObject stb = m.find("stbs", "STBNo", s(c, "STBNo")), card = m.find("cards", "VCNo", s(c, "SmartCard"));
        for (JsonObject h : new JsonObject[]{stb, card}) if (h != null) toStore(h, store, status);
        history(r, "De-Allocation", r.s("TransDate"), s(c, "STBNo"), s(c, "SmartCard"), store, status, i(c, "CustomerID"), r.s("Remarks"));
        c.addProperty("STBNo", "");
        c.addProperty("SmartCard", "");
        c.addProperty("Active_DeAcive_Status", "1");
        touch(c);
        return ok("De-allocated successfully");
    }
}
