// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.*;

/**
 * Actions on a connection (the reason list is in Dashboards): deactivation (CallBy DC/TDC of ActivateOrDeactivateVCNew,
 * called from Products), pause and resume, resent commands, refresh (also through the onnet SMS service), renewal settings,
 * hardware history and the CAS command log. Every command to a card is queued Pending in casCommands.
 */
public class Connections {
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm:ss a", Locale.US);
    private static final List<String> RESEND = List.of("Re-Activate", "Re-Deactivate", "Re-Add Card", "Re-Pairing", "Re-Entitlement", "Re-Set PIN", "Pre-Activation");
    /** Commands that leave the card active (true) or not. */
    private static final Map<String, Boolean> STATUS = Map.of("Activation", true, "Re-Activate", true,
            "Deactivation", false, "Temporary Deactivation", false, "Re-Deactivate", false);
    private static final long REFRESH_GAP = 15 * 60 * 1000;
    private final Model m;

    public Connections(Model m) { this.m = m; }

    /** The connection whose key has value v, if its subscriber belongs to the operator (LinkedSubOperatorID) comp. */
    private JsonObject conn(String comp, String key, String v) {
        return v.isEmpty() ? null : m.where("connections", key, v).stream()
                .filter(c -> s(m.find("subscribers", "CustomerID", s(c, "CustomerID")), "CompID").equals(comp)).findFirst().orElse(null);
    }

    private JsonObject conn(Req r, String key, String v) { return conn(s(r.op, "LinkedSubOperatorID"), key, v); }

    private static boolean active(JsonObject c) { return s(c, "Active_DeAcive_Status").equals("0"); }

    private static void touch(JsonObject c) {
        c.addProperty("SubsModifyTimeStamp", String.valueOf(Long.parseLong(s(c, "SubsModifyTimeStamp")) + 1));
    }

    private List<JsonObject> products(JsonObject c) {
        return m.where("subscriptions", "ConnID", s(c, "ConnID")).stream().map(x -> m.find("products", "ProductID", s(x, "ProductID"))).toList();
    }

    /** Queues a command to the connection's card; entitlements carry its products. */
    private void command(JsonObject c, String type, int emp) {
        List<JsonObject> p = type.matches("Re-Entitlement|Refresh") ? products(c) : List.of();
        m.add("casCommands", obj("CmdID", m.nextId("casCommands", "CmdID"), "TransDt", LocalDateTime.now().format(AT), "SmartCard", s(c, "SmartCard"),
                "STBNo", s(c, "STBNo"), "InvDocTyp", type, "CMDStatus", "Pending", "CASResponse", "", "EmpID", emp,
                "Bouquets", Products.names(p, 2), "Channels", Products.names(p, 1), "Message", "",
                "casID", i(m.find("cards", "VCNo", s(c, "SmartCard")), "CASProviderID")));
    }

    private static int emp(Req r) { return i(r.user, "CurrEmployeeID"); }

    /** ActivateOrDeactivateVCNew with CallBy DC (status "1") or TDC ("2"); a reason is required when property 677 says so. */
    Object deactivate(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnId"));
        if (c == null || !s(c, "SmartCard").equalsIgnoreCase(r.s("SmartCard")) || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        if (!s(c, "SubsModifyTimeStamp").equals(r.s("ModifyTimeStamp"))) return err(Products.STALE);
        if (!active(c)) return err("Connection is already inactive");
        JsonObject reason = m.find("reasons", "ID", r.s("ReasonID"));
        if (r.s("ReasonID").matches("0?")) {
            if (Products.prop(r.op, 677).equalsIgnoreCase("Yes")) return err("Select Reason");
        } else if (reason == null || !s(reason, "Scope").equals("JM") || i(reason, "Head") != 4) return err("Invalid reason");
        boolean tdc = r.s("CallBy").equals("TDC");
        c.addProperty("Active_DeAcive_Status", tdc ? "2" : "1");
        c.addProperty("ReasonID", r.s("ReasonID"));
        c.addProperty("AcDc_Status", s(reason, "Reason"));
        c.addProperty("EffDate", day(0));
        touch(c);
        command(c, tdc ? "Temporary Deactivation" : "Deactivation", emp(r));
        return ok(tdc ? "Connection temporarily deactivated successfully" : "Connection deactivated successfully");
    }

    /** CallBy 15 pauses (ConnPLTStatusId "1"), 14 resumes ("0") an active connection. */
    public Object PauseOrResumeVCNew(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnId"));
        if (c == null || !s(c, "SmartCard").equalsIgnoreCase(r.s("SmartCard")) || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        if (!s(c, "SubsModifyTimeStamp").equals(r.s("ModifyTimeStamp"))) return err(Products.STALE);
        boolean pause = r.s("CallBy").equals("15");
        if (!pause && !r.s("CallBy").equals("14")) return err("Invalid CallBy");
        if (!active(c)) return err("Connection is not active");
        if (s(c, "ConnPLTStatusId").equals(pause ? "1" : "0")) return err(pause ? "Connection is already paused" : "Connection is not paused");
        c.addProperty("ConnPLTStatusId", pause ? "1" : "0");
        touch(c);
        command(c, pause ? "Pause" : "Resume", emp(r));
        return ok(pause ? "Connection paused successfully" : "Connection resumed successfully");
    }

    public Object ReSendCasCommandNew(Req r) {
        JsonObject c = conn(r, "SmartCard", r.s("SmartCard"));
        String btn = r.s("BtnCallby");
        if (c == null || !s(c, "STBNo").equalsIgnoreCase(r.s("STBNo"))) return err("Invalid STB/Smart Card");
        if (!RESEND.contains(btn)) return err("Invalid command");
        if (btn.equals("Re-Deactivate") && active(c)) return err("Connection is active");
        if (!btn.matches("Re-Deactivate|Pre-Activation") && !active(c)) return err("Connection is not active");
        if (btn.equals("Pre-Activation") && i(m.find("cards", "VCNo", s(c, "SmartCard")), "CASProviderID") != 27) return err("Pre-Activation is not available for this CAS");
        command(c, btn, emp(r));
        return ok(btn + " command sent for Smart Card " + s(c, "SmartCard"));
    }

    public Object RefreshSmartCardNEW(Req r) {
        JsonObject c = conn(r, "SmartCard", r.s("SmartCard"));
        if (c == null) return err("Invalid Smart Card");
        if (!active(c)) return err("Connection is not active");
        command(c, "Refresh", emp(r));
        return ok("Smart Card " + s(c, "SmartCard") + " refreshed successfully");
    }

    /**
     * The onnet SMS service: no session; the connection is named by sxmlDoc (retrack, ActionType 4; check
     * before a change, 0) or by CustID (check before Add Money). Codes: -102 not on the SMS, E0149 command pending, E0150
     * the card's last status command disagrees with the connection, E0152 refreshed less than 15 minutes ago, E0151 refreshed.
     */
    @LcoServer.Open
    public Object SMSOnnetMisMatchSmartCardDetail(Req r) {
        JsonObject x = new JsonObject();
        try {
            x = JsonParser.parseString(s(JsonParser.parseString(r.s("sxmlDoc")).getAsJsonObject(), "sxmldoc")).getAsJsonArray().get(0).getAsJsonObject();
        } catch (RuntimeException e) { /* Add Money names the connection by CustID */ }
        boolean byCust = x.size() == 0;
        JsonObject op = m.find("operators", "OperatorID", byCust ? r.s("onnetOPID") : s(x, "onnetOPID"));
        String comp = op == null ? "-" : s(op, "LinkedSubOperatorID");
        JsonObject c = byCust ? conn(comp, "CustomerID", r.s("CustID")) : conn(comp, "ConnID", s(x, "ConnID"));
        if (c != null && !byCust && !s(c, "SmartCard").equalsIgnoreCase(s(x, "smartcard"))) c = null;
        boolean retrack = r.i("ActionType") == 4;
        String code, msg;
        if (c == null || i(c, "RSMSProviderTypeID") != 2) { code = "-102"; msg = "Smart Card is not registered on the SMS"; }
        else if (retrack && System.currentTimeMillis() - (long) d(c, "LastRefreshAt") < REFRESH_GAP) { code = "E0152"; msg = "Service already refreshed"; }
        else if (m.where("casCommands", "SmartCard", s(c, "SmartCard")).stream().anyMatch(k -> s(k, "CMDStatus").equals("Pending"))) { code = "E0149"; msg = "Command is pending for selected smartcard"; }
        else if (mismatch(c)) { code = "E0150"; msg = "Mismatch found in selected smartcard"; }
        else if (retrack) {
            c.addProperty("LastRefreshAt", System.currentTimeMillis());
            command(c, "Refresh", 0);
            code = "E0151"; msg = "Service Refreshed Successfully";
        } else { code = "R100"; msg = "No mismatch"; }
        int mis = code.equals("E0149") || code.equals("E0150") ? 1 : 0;
        return arr(List.of(obj("Status", "S", "Description", obj("OnnetSMSMismatchDetail", List.of(obj("ErrorCode", code, "ErrorMsg", msg, "IsMisMatch", mis))).toString())));
    }

    /** The card's state on the CAS (its last executed activation or deactivation) differs from the connection's. */
    private boolean mismatch(JsonObject c) {
        Boolean last = m.where("casCommands", "SmartCard", s(c, "SmartCard")).stream()
                .filter(k -> s(k, "CMDStatus").equals("Success") && STATUS.containsKey(s(k, "InvDocTyp")))
                .max(Comparator.comparing(k -> when(s(k, "TransDt")))).map(k -> STATUS.get(s(k, "InvDocTyp"))).orElse(null);
        return last != null && last != active(c);
    }

    /** IsAutoReNew yes/no: the connection and all its products renew automatically or not. */
    public Object SetRenewalStatusNew(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnID"));
        if (c == null || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        if (!r.s("IsAutoReNew").matches("yes|no")) return err("Invalid renewal status");
        boolean auto = r.s("IsAutoReNew").equals("yes");
        c.addProperty("RenewalStatus", auto ? "Auto" : "Manual");
        for (JsonObject x : m.where("subscriptions", "ConnID", s(c, "ConnID"))) x.addProperty("IsAutoReNew", auto);
        touch(c);
        return ok("Connection set to " + (auto ? "Auto" : "Manual") + " renewal");
    }

    public Object GetAutoRenewalStatusNEW(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnID"));
        if (c == null || !s(c, "CustomerID").equals(r.s("CustomerID")) || !s(c, "PLId").equals(r.s("PLID"))) return err("Invalid connection");
        return ok(obj("AutoRenewalStatus", m.where("subscriptions", "ConnID", s(c, "ConnID")).stream().map(x -> {
            JsonObject p = m.find("products", "ProductID", s(x, "ProductID"));
            return obj("BouquetDesc", s(p, "ProductName"), "IsAutoReNew", s(x, "IsAutoReNew").equals("true"), "ProductID", i(p, "ProductID"), "ProductType", i(p, "ProductTypeID"));
        }).toList()));
    }

    /** ProductData: [{CustomerID, ConnID, ProductID, ProductType, IsAutoReNew "1"/"0"}] of the connection's products. */
    public Object SetAutoRenewalStatusNew(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnID"));
        if (c == null || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        JsonArray items = r.list("ProductData");
        if (items.isEmpty()) return err("No product to save");
        Map<JsonObject, Boolean> set = new LinkedHashMap<>();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject x = m.where("subscriptions", "ConnID", s(c, "ConnID")).stream().filter(k -> s(k, "ProductID").equals(s(it, "ProductID"))).findFirst().orElse(null);
            if (x == null || !s(it, "ConnID").equals(s(c, "ConnID"))) return err("Product " + s(it, "ProductID") + " is not subscribed");
            if (!s(it, "IsAutoReNew").matches("[01]")) return err("Invalid renewal status");
            set.put(x, s(it, "IsAutoReNew").equals("1"));
        }
        set.forEach((x, auto) -> x.addProperty("IsAutoReNew", auto));
        touch(c);
        return ok("Auto renewal status saved successfully");
    }

    /** "dd-MMM-yyyy[ hh:mm:ss a]" as a time to sort by. */
    static LocalDateTime when(String t) {
        try {
            LocalDate d = LocalDate.parse(t.substring(0, 11), DAY);
            return t.length() > 12 ? LocalDateTime.of(d, LocalTime.parse(t.substring(12).toUpperCase(), DateTimeFormatter.ofPattern("hh:mm:ss a", Locale.US))) : d.atStartOfDay();
        } catch (RuntimeException e) {
            return LocalDateTime.MIN;
        }
    }

    private String emp(JsonObject row) { return s(m.find("employees", "EmpID", s(row, "EmpID")), "Employee Name"); }

    private static String name(JsonObject sub) { return (s(sub, "SubsNameFirst") + " " + s(sub, "SubsNameLast")).trim(); }

    private String customer(String id) {
        JsonObject sub = id.isEmpty() ? null : m.find("subscribers", "CustomerID", id);
        return sub == null ? "" : s(sub, "Mno") + " " + name(sub);
    }

    /** SearchCriteria: the STB (CallBy STB) or card (VC) number; its movements and the commands sent to it, oldest first. */
    public Object STBVCHistoryNEW(Req r) {
        boolean stb = r.s("CallBy").equals("STB");
        String no = r.s("SearchCriteria"), key = stb ? "STBNo" : "VCNo";
        JsonObject h = m.find(stb ? "stbs" : "cards", key, no);
        if (!stb && !r.s("CallBy").equals("VC") || h == null || !s(h, "CompID").equals(s(r.op, "LinkedSubOperatorID"))) return err((stb ? "STB" : "Smart Card") + " not found");
        JsonObject acc = m.find("accounts", "CompanyID", s(h, "CompID"));
        List<JsonObject[]> rows = new ArrayList<>();
        for (JsonObject x : m.where("history", key, no)) rows.add(new JsonObject[]{x, null});
        for (JsonObject x : m.where("casCommands", stb ? "STBNo" : "SmartCard", no)) rows.add(new JsonObject[]{null, x});
        rows.sort(Comparator.comparing(x -> when(s(x[0] == null ? x[1] : x[0], "TransDt"))));
        return ok(rows.stream().map(x -> {
            JsonObject e = x[0], k = x[1], src = e == null ? k : e, c = k == null ? null : m.find("connections", "SmartCard", s(k, "SmartCard"));
            return obj("TransDt", s(src, "TransDt"), "InvDocTyp", s(src, "InvDocTyp"),
                    "SubDeptDesc", e == null ? "" : s(m.find("stores", "SubDeptID", s(e, "SubDeptID")), "Store"),
                    "STBstsName", e == null ? "" : s(m.find("stbStatus", "STBstsID", s(e, "STBstsID")), "STBstsName"),
                    "BoxStatus", e == null ? "CAS command " + s(k, "CMDStatus") : i(e, "SubDeptID") > 0 ? "In Store" : "Allocated",
                    "VCNo", e == null ? s(k, "SmartCard") : s(e, "VCNo"), "CANo", "", "Company", s(acc, "Company"), "STBNo", s(src, "STBNo"),
                    "Remarks", e == null ? s(k, "CASResponse") : s(e, "Remarks"), "DocShowID", e == null ? "CMD-" + s(k, "CmdID") : "",
                    "Account", s(acc, "Comp_Code"), "CustomerInfo", customer(e == null ? s(c, "CustomerID") : s(e, "CustomerID")),
                    "Material", s(h, stb ? "STBMaterial" : "VCMaterial"), "CompanyCode", s(acc, "Comp_Code"), "CompanyAccountGroup", "LCO",
                    "CompPhase", "", "CompPhaseID", "0", "CompPrePosType", s(acc, "CompPrePosType"), "DebitTypeID", "0",
                    "CompanyLocationType", "", "DoneBy", emp(src), "CallBy", r.s("CallBy"), "Comments", "");
        }).toList());
    }

    /** The commands sent to the card, newest first. */
    public Object GetCASProvisioningLog_New(Req r) {
        JsonObject card = m.find("cards", "VCNo", r.s("SmartCard"));
        if (card == null || !s(card, "CompID").equals(s(r.op, "LinkedSubOperatorID"))) return err("Smart Card not found");
        JsonObject c = m.find("connections", "SmartCard", s(card, "VCNo")), sub = c == null ? null : m.find("subscribers", "CustomerID", s(c, "CustomerID"));
        String company = s(m.find("accounts", "CompanyID", s(card, "CompID")), "Company");
        return ok(m.where("casCommands", "SmartCard", s(card, "VCNo")).stream().sorted(Comparator.comparing((JsonObject k) -> when(s(k, "TransDt"))).thenComparing(k -> i(k, "CmdID")).reversed()).map(k -> {
            JsonObject row = obj("TransDt", s(k, "TransDt"), "InvDocTyp", s(k, "InvDocTyp"), "CMDStatus", s(k, "CMDStatus"), "CASResponse", s(k, "CASResponse"),
                    "SchDt", s(k, "TransDt"), "SetSchDt", "", "STBNo", s(k, "STBNo"), "SmartCard", s(k, "SmartCard"), "EmpName", emp(k), "AuthEmpName", emp(k),
                    "Channels", s(k, "Channels"), "Bouquets", s(k, "Bouquets"), "Message", s(k, "Message"), "SmartCardCompany", company,
                    "ReqPriority", "Normal", "SetPriorityName", "Normal", "MemShipNo", s(sub, "Mno"), "Subscriber", name(sub),
                    "BalanceAmount", sub == null ? "" : crDr(d(sub, "SubsBalance")), "MobileNo", s(sub, "PhMob"));
            if (r.s("bShowOTT").equals("true")) row.addProperty("OTTProvider", "");
            return row;
        }).toList());
    }
}
