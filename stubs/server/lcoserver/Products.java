// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.stream.*;

/**
 * A connection's products and what they cost (with activation, CallBy AC). Prices are a month's;
 * a period is months, or days when IsDay (a day = 1/30 month), or -1 = each product's own tenure (prepaid), which
 * a prepaid request may set per product (TenureNumber months, or days when its TenurePeriod is Day).
 * Taxes and NCF (a rate per started slab of channels) come from the seed's "charges".
 */
public class Products {
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm:ss a", Locale.US);
    private final Model m;

    public Products(Model m) { this.m = m; }

    /** The connection whose key has value v, if its subscriber belongs to the session's operator. */
    JsonObject conn(Req r, String key, String v) {
        return m.where("connections", key, v).stream().filter(c -> s(sub(c), "CompID").equals(s(r.op, "LinkedSubOperatorID"))).findFirst().orElse(null);
    }

    JsonObject sub(JsonObject c) { return m.find("subscribers", "CustomerID", s(c, "CustomerID")); }

    JsonObject product(String key, Object v) { return m.find("products", key, v); }

    /** The connection's subscription of the product, or null. */
    JsonObject subscription(JsonObject c, JsonObject p) {
        return m.where("subscriptions", "ConnID", s(c, "ConnID")).stream().filter(x -> s(x, "ProductID").equals(s(p, "ProductID"))).findFirst().orElse(null);
    }

    List<JsonObject> current(JsonObject c) {
        return m.where("subscriptions", "ConnID", s(c, "ConnID")).stream().map(x -> product("ProductID", s(x, "ProductID"))).toList();
    }

    static Set<Integer> channels(Collection<JsonObject> products) {
        Set<Integer> out = new TreeSet<>();
        for (JsonObject p : products) for (JsonElement e : p.getAsJsonArray("Channels")) out.add(e.getAsInt());
        return out;
    }

    double rule(String k) { return d(m.obj("charges"), k); }

    double ncf(int channels) { return Math.ceil(channels / rule("NcfSlabChannels")) * rule("NcfSlabRate"); }

    double tax(double v) { return r2(v * rule("TaxPercent") / 100); }

    static double r2(double v) { return Math.round(v * 100) / 100.0; }

    static LocalDate date(String d) { return LocalDate.parse(d.substring(0, 11), DAY); }

    /** Months a product is bought for: the period, or its own tenure when the period is -1. */
    static double months(JsonObject p, int period, boolean isDay) {
        if (period == -1) return s(p, "TenurePeriod").equals("Day") ? d(p, "TenurePeriodValue") / 30 : d(p, "TenurePeriodValue");
        return isDay ? period / 30.0 : period;
    }

    /** Last day of a period that starts on from. */
    static LocalDate end(LocalDate from, JsonObject p, int period, boolean isDay) {
        if (period == -1) { isDay = s(p, "TenurePeriod").equals("Day"); period = i(p, "TenurePeriodValue"); }
        return (isDay ? from.plusDays(period) : from.plusMonths(period)).minusDays(1);
    }

    /** Day the added or extended product starts: after its current end when extending, else today. */
    LocalDate from(JsonObject c, JsonObject p, boolean extend) {
        JsonObject x = subscription(c, p);
        LocalDate next = extend && x != null ? date(s(x, "Enddate")).plusDays(1) : LocalDate.now();
        return next.isBefore(LocalDate.now()) ? LocalDate.now() : next;
    }

    /** A priced change: the rows NCFForLcoPanel lists, its invoice lines and the net subscriber and MSO amounts (tax included). */
    class Bill {
        final JsonArray rows = new JsonArray(), reversals = new JsonArray(), lines = new JsonArray();
        double subs, tax, mso;

        void add(String name, double sub, double subTax, double ms, double msTax) {
            subs += sub + subTax; tax += subTax; mso += ms + msTax;
            lines.add(obj("name", name, "amount", sub));
        }
    }

    /**
     * Prices adding (or, extending, renewing) the products and removing others. NCF is charged on the channel
     * slabs the change adds to what the connection keeps (all of the products' channels when the connection is
     * inactive or the products are extended), or reversed for the slabs it drops.
     */
    Bill price(JsonObject c, List<JsonObject> add, List<JsonObject> remove, int period, boolean isDay, boolean extend) {
        Bill b = new Bill();
        double ncfMonths = 0;
        for (JsonObject p : add) {
            double n = months(p, period, isDay), rate = r2(d(p, "Rate") * n), ms = r2(d(p, "Amount") * n), lc = r2(d(p, "LCOShare") * n);
            LocalDate from = from(c, p, extend);
            ncfMonths = Math.max(ncfMonths, n);
            b.rows.add(obj("PrePolID", i(p, "PrePolID"), "ProductName", s(p, "ProductName"), "DrpRate", rate, "Amount", ms, "LCOShare", lc,
                    "FromDate", from.format(DAY), "TODate", end(from, p, period, isDay).format(DAY), "ProductType", i(p, "ProductTypeID"),
                    "IsBrodcasterBQ", i(p, "IsbrodProduct"), "SubsDRPTax", tax(rate), "TaxAmt", tax(ms), "LCOTaxShare", tax(lc)));
            b.add(s(p, "ProductName"), rate, tax(rate), ms, tax(ms));
        }
        for (JsonObject p : remove) {
            JsonObject x = subscription(c, p);
            double n = Math.max(0, date(s(x, "Enddate")).toEpochDay() - LocalDate.now().toEpochDay() + 1) / 30.0;
            double rate = r2(d(p, "Rate") * n), ms = r2(d(p, "Amount") * n), lc = r2(d(p, "LCOShare") * n);
            ncfMonths = Math.max(ncfMonths, n);
            b.reversals.add(obj("ProductName", s(p, "ProductName"), "SubsReversalAmt", rate, "Amount", ms, "LcoAmt", lc,
                    "StartDate", s(x, "startdate"), "PreEndDate", s(x, "Enddate"), "ProductType", i(p, "ProductTypeID"),
                    "IsBrodcasterBQ", i(p, "IsbrodProduct"), "SubsReversalTaxAmt", tax(rate), "Tax", tax(ms), "LcoTaxAmt", tax(lc)));
            b.add(s(p, "ProductName") + " reversal", -rate, -tax(rate), -ms, -tax(ms));
        }
        boolean whole = extend || !s(c, "Active_DeAcive_Status").equals("0");
        List<JsonObject> kept = whole ? List.of() : current(c).stream().filter(p -> !remove.contains(p)).toList();
        Set<Integer> before = channels(whole ? List.of() : current(c)), after = channels(kept);
        after.addAll(channels(add));
        double slabs = ncf(after.size()) - ncf(before.size()), n = ncfMonths == 0 ? 1 : ncfMonths;
        if (slabs != 0) {
            double f = Math.signum(slabs), v = r2(Math.abs(slabs) * n), ms = r2(v * rule("NcfMsoPercent") / 100), lc = r2(v - ms);
            b.rows.add(obj("PrePolID", 0, "ProductName", "NCF", "ProductType", 16, "ProductId", (int) f * 16, "NewNcfChnlCount", after.size(),
                    "SubsNCFAmount", v, "SubsNCFTax", tax(v), "Amount", ms, "TaxAmt", tax(ms), "LCOShare", lc, "LCOTaxShare", tax(lc)));
            b.add(f > 0 ? "NCF" : "NCF reversal", f * v, f * tax(v), f * ms, f * tax(ms));
        }
        b.subs = r2(b.subs); b.tax = r2(b.tax); b.mso = r2(b.mso);
        return b;
    }

    /** Why the bill cannot be paid, or null: the LCO pays the MSO share from its credit; a prepaid wallet pays the rest. */
    String refusal(Req r, JsonObject c, Bill b, boolean payLater) {
        JsonObject acc = m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID")), sub = sub(c);
        if (b.mso > 0 && -d(acc, "Balance") < b.mso) return "Insufficient LCO balance (" + crDr(d(acc, "Balance")) + ")";
        boolean prepaid = s(sub, "SubsType").equals("0"), negative = sub.has("AllowSubsNegativeBal") && sub.get("AllowSubsNegativeBal").getAsBoolean();
        if (prepaid && !payLater && !negative && b.subs > 0 && -d(sub, "SubsBalance") + d(sub, "CreditLimit") < b.subs)
            return "Insufficient balance. Available balance should be greater than the required amount";
        return null;
    }

    /** Books the bill: subscriber and LCO balances, an invoice (or credit note) with its ledger rows, a CAS command. */
    void book(Req r, JsonObject c, Bill b, String action, List<JsonObject> products) {
        JsonObject sub = sub(c), acc = m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID"));
        String now = LocalDateTime.now().format(AT), vc = s(c, "SmartCard");
        boolean inv = b.subs >= 0;
        int doc = inv ? m.nextId("invoices", "InvoiceID") : m.nextId("notes", "DocID");
        String show = (inv ? "INV-" : "CRN-") + String.format("%04d", doc);
        if (b.subs != 0) {
            JsonArray lines = new JsonArray();
            for (JsonElement e : b.lines) {
                JsonObject l = e.getAsJsonObject();
                lines.add(inv ? obj("PDATA", s(l, "name"), "PackCount", 1, "Amount", d(l, "amount")) : obj("ParticularName", s(l, "name"), "ParticularAmt", -d(l, "amount")));
            }
            lines.add(inv ? obj("PDATA", "GST", "PackCount", 1, "Amount", b.tax) : obj("ParticularName", "GST", "ParticularAmt", -b.tax));
            m.add(inv ? "invoices" : "notes", inv ? obj("InvoiceID", doc, "CustID", i(sub, "CustomerID"), "DocShowID", show, "Date", day(0), "Total", b.subs, "Lines", lines)
                    : obj("DocID", doc, "CallBy", "Cr", "CustID", i(sub, "CustomerID"), "DocShowID", show, "Date", day(0), "Total", -b.subs, "Lines", lines));
            m.add("ledger", obj("TransNo", m.nextId("ledger", "TransNo"), "CustID", i(sub, "CustomerID"), "DocDate", now, "Amount", Math.abs(b.subs),
                    "EntryType", inv ? "Debit" : "Credit", "DocCaptionMob", inv ? "Invoice" : "Credit Note", "DocID", doc, "DocType", inv ? 1 : 2,
                    "DocShowID", show, "Smartcard", vc));
            sub.addProperty("SubsBalance", r2(d(sub, "SubsBalance") + b.subs));
        }
        if (b.mso != 0) {
            acc.addProperty("Balance", r2(d(acc, "Balance") + b.mso));
            m.add("lcoLedger", obj("mSno", m.nextId("lcoLedger", "mSno"), "AccID", i(acc, "CompanyID"), "PeriodFrm", day(0),
                    "Particular", action + " charges " + vc, "DrAmt", Math.max(0, b.mso), "CrAmt", Math.max(0, -b.mso),
                    "DocType", inv ? 1 : 2, "DocID", doc, "SmartCard", vc));
        }
        JsonObject card = m.find("cards", "VCNo", vc);
        m.add("casCommands", obj("CmdID", m.nextId("casCommands", "CmdID"), "TransDt", now, "SmartCard", vc, "STBNo", s(c, "STBNo"),
                "InvDocTyp", action, "CMDStatus", "Success", "CASResponse", "OK", "EmpID", i(r.user, "CurrEmployeeID"),
                "Bouquets", names(products, 2), "Channels", names(products, 1), "Message", "", "casID", i(card, "CASProviderID")));
        c.addProperty("SubsModifyTimeStamp", String.valueOf(Long.parseLong(s(c, "SubsModifyTimeStamp")) + 1));
    }

    /** The operator's property setting (PROPERTYDT Value), or "". */
    static String prop(JsonObject op, int id) {
        for (JsonElement e : op.getAsJsonArray("PROPERTYDT")) if (i(e.getAsJsonObject(), "PropID") == id) return s(e.getAsJsonObject(), "Value");
        return "";
    }

    static String names(List<JsonObject> products, int type) {
        return products.stream().filter(p -> i(p, "ProductTypeID") == type).map(p -> s(p, "ProductName")).collect(Collectors.joining(", "));
    }

    JsonObject subscribe(JsonObject c, JsonObject p, int period, boolean isDay) {
        LocalDate from = LocalDate.now();
        return m.add("subscriptions", obj("PolID", m.nextId("subscriptions", "PolID"), "ConnID", i(c, "ConnID"), "ProductID", i(p, "ProductID"),
                "startdate", from.format(DAY), "Enddate", end(from, p, period, isDay).format(DAY), "IsAutoReNew", false));
    }

    /** The product bought for the request item's tenure where the product lets it be chosen (multi-term or EDS scheme 4); null if that tenure is not offered. */
    JsonObject tenure(Req r, JsonObject p, JsonObject item) {
        int n = i(item, "TenureNumber");
        if (n == 0 || !(s(p, "MultiTermSubscription").matches("1|(?i:true)") || i(p, "EDSChemeID") == 4)) return p;
        boolean day = s(item, "TenurePeriod").equals("Day");
        String offered = "";
        for (JsonObject o : List.of(m.obj("loginDefaults"), r.op, r.user)) if (o.has(day ? "NoofDays" : "NoOfMonth")) offered = s(o, day ? "NoofDays" : "NoOfMonth");
        if (!Arrays.asList(offered.split(",")).contains(String.valueOf(n))) return null;
        JsonObject t = p.deepCopy();
        t.addProperty("TenurePeriod", day ? "Day" : "Month");
        t.addProperty("TenurePeriodValue", n);
        return t;
    }

    boolean stale(JsonObject c, String stamp) { return !s(c, "SubsModifyTimeStamp").equals(stamp); }

    static final String STALE = "Record modified by another user. Please search the subscriber again";

    // ---- methods ----

    public Object LCOProductList_ios(Req r) {
        JsonObject c = conn(r, "PLId", r.s("PLID"));
        if (c == null) return err("Invalid connection");
        JsonObject login = new JsonObject();
        for (JsonObject src : List.of(m.obj("loginDefaults"), r.op, r.user)) src.entrySet().forEach(e -> login.add(e.getKey(), e.getValue()));
        List<JsonObject> products = current(c);
        double rate = products.stream().mapToDouble(p -> d(p, "Rate")).sum(), ncf = ncf(channels(products).size());
        return ok(obj("ENDDATESETTINGDT", List.of(obj("Column1", i(r.op, "ProductEndDateSetting"))),
                "DAYNOOFCYCLEDT", cycles(s(login, "NoofDays")), "MONTHNOOFCYCLEDT", cycles(s(login, "NoOfMonth")),
                "REASONDT", m.where("reasons", "Head", 2).stream().filter(x -> s(x, "Scope").equals("JM")).map(x -> obj("Reason", s(x, "Reason"), "ID", i(x, "ID"))).toList(),
                "PRODUCTDT", products.stream().map(p -> obj("ProductTypeID", i(p, "ProductTypeID"), "ISBrodcasterBQ", i(p, "IsbrodProduct"),
                        "ProductName", s(p, "ProductName"), "BouquetRate", d(p, "Rate"))).toList(),
                "SUBSNCFDT", products.isEmpty() ? List.of() : List.of(obj("Productrate", r2(rate), "ProductTax", tax(rate), "NCFAmount", ncf,
                        "TaxAmount", tax(ncf), "GrandTotal", r2(rate + tax(rate) + ncf + tax(ncf)), "NCF_ChannelCount", channels(products).size()))));
    }

    static List<JsonObject> cycles(String csv) {
        return Arrays.stream(csv.split(",")).filter(x -> !x.isBlank()).map(x -> obj("NoOfCycles", Integer.parseInt(x.trim()))).toList();
    }

    /** The LCO's products for a connection, each flagged subscribed or not; Criteria "IsPckwithSubs = 1" keeps the subscribed. */
    public Object GetBuqaddonalacarteList(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("connID"));
        if (c == null || !s(c, "SmartCard").equalsIgnoreCase(r.s("smartCard"))) return err("Invalid connection");
        boolean onlySubscribed = r.s("Criteria").replace(" ", "").contains("IsPckwithSubs=1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : m.rows("products")) {
            JsonObject x = subscription(c, p);
            if (onlySubscribed && x == null) continue;
            String renew = end(LocalDate.now(), p, -1, false).format(DAY);
            JsonObject row = obj("Rate", d(p, "Rate"), "ProductName", s(p, "ProductName"), "PrePolID", i(p, "PrePolID"), "ProductID", i(p, "ProductID"),
                    "ProductTypeID", i(p, "ProductTypeID"), "IsPckwithSubs", x == null ? 0 : 1, "IsbrodProduct", i(p, "IsbrodProduct"),
                    "ProductType", s(p, "ProductType"), "channelcount", String.valueOf(p.getAsJsonArray("Channels").size()),
                    "MultiTermSubscription", p.has("MultiTermSubscription") ? s(p, "MultiTermSubscription") : "0", "TenureType", "Fixed", "TenurePeriod", s(p, "TenurePeriod"), "TenurePeriodValue", s(p, "TenurePeriodValue"),
                    "TenureTypeID", "1", "EDSChemeID", i(p, "EDSChemeID"), "startdate", x == null ? day(0) : s(x, "startdate"), "Enddate", x == null ? renew : s(x, "Enddate"),
                    "NewEndDate", renew, "PolicyName", s(p, "PolicyName"), "BrodReportDate", "", "BrodReportFrqDate", "");
            if (p.has("BrodCasterName")) row.addProperty("BrodCasterName", s(p, "BrodCasterName"));
            if (p.has("Package")) row.addProperty("Package", s(p, "Package"));
            rows.add(row);
        }
        return ok(rows);
    }

    /** Charges of the checked products: IsAuth true = add (iAction 1: extend), false = remove. */
    public Object NCFForLcoPanel(Req r) {
        JsonArray items = r.list("AuthPollIDsJson");
        if (items.isEmpty()) return err("Please select product");
        JsonObject c = conn(r, "ConnID", s(items.get(0).getAsJsonObject(), "ConnID"));
        if (c == null) return err("Invalid connection");
        List<JsonObject> add = new ArrayList<>(), remove = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject(), p = product("ProductID", s(it, "ProductID"));
            if (p == null) return err("Invalid product");
            boolean auth = s(it, "IsAuth").equals("true");
            if (!auth && subscription(c, p) == null) return err(s(p, "ProductName") + " is not subscribed");
            if (auth && (p = tenure(r, p, it)) == null) return err("Invalid tenure");
            (auth ? add : remove).add(p);
        }
        int period = r.i("SubscriptionPeriod");
        if (period == 0 || period < -1) return err("Please select subscription period");
        Bill b = price(c, add, remove, period, r.s("Isday").equals("true"), r.s("iAction").equals("1"));
        return ok(obj("LCONCFDT", b.rows, "ProdReversalDT", b.reversals));
    }

    /** CallBy AC: activates an inactive connection with the products of productDt for NoOfMonth (IsDay: days; -1 tenure); DC, TDC: Connections. */
    public Object ActivateOrDeactivateVCNew(Req r) {
        if (r.s("CallBy").matches("T?DC")) return new Connections(m).deactivate(r);
        if (!r.s("CallBy").equals("AC")) return err("Invalid CallBy");
        JsonObject c = conn(r, "ConnID", r.s("ConnId"));
        if (c == null || !s(c, "SmartCard").equalsIgnoreCase(r.s("SmartCard")) || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        if (stale(c, r.s("ModifyTimeStamp"))) return err(STALE);
        if (s(c, "Active_DeAcive_Status").equals("0")) return err("Connection is already active");
        boolean noReason = r.s("ReasonID").matches("0?");
        if (noReason && prop(r.op, 248).equalsIgnoreCase("yes")) return err("Please select reason");
        if (!noReason && m.find("reasons", "ID", r.s("ReasonID")) == null) return err("Invalid reason");
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : r.list("productDt")) {
            JsonObject p = product("ProductID", s(e.getAsJsonObject(), "ProductID"));
            if (p == null) return err("Invalid product");
            if ((p = tenure(r, p, e.getAsJsonObject())) == null) return err("Invalid tenure");
            products.add(p);
        }
        if (products.isEmpty()) return err("Please select product");
        int period = r.i("NoOfMonth");
        boolean isDay = r.s("IsDay").equals("true");
        if (period == 0 || period < -1) return err("Please select subscription period");
        Bill b = price(c, products, List.of(), period, isDay, false);
        String no = refusal(r, c, b, r.s("isPayLater").equals("true"));
        if (no != null) return err(no);
        m.table("subscriptions").asList().removeIf(x -> s(x.getAsJsonObject(), "ConnID").equals(s(c, "ConnID")));
        for (JsonObject p : products) subscribe(c, p, period, isDay);
        c.addProperty("Active_DeAcive_Status", "0");
        c.addProperty("ReasonID", r.s("ReasonID"));
        book(r, c, b, "Activation", products);
        return ok("Connection activated successfully");
    }

    /** Adds (AuthPollIDs) and removes (DeauthPollIDs) products, by policy id, on an active connection. */
    public Object SubscriberAuthDeAuthCardNew2(Req r) {
        JsonObject c = conn(r, "SmartCard", r.s("SmartCard"));
        if (c == null) return err("Invalid smart card");
        if (stale(c, r.s("SubsModifyTimeStamp"))) return err(STALE);
        if (!s(c, "Active_DeAcive_Status").equals("0")) return err("Connection is not active");
        List<JsonObject> add = new ArrayList<>(), remove = new ArrayList<>();
        for (String k : List.of("AuthPollIDs", "DeauthPollIDs"))
            for (JsonElement e : r.list(k)) {
                JsonObject p = product("PrePolID", s(e.getAsJsonObject(), "PolID"));
                if (p == null) return err("Invalid product");
                if ((subscription(c, p) != null) == k.equals("AuthPollIDs"))
                    return err(s(p, "ProductName") + (k.equals("AuthPollIDs") ? " is already subscribed" : " is not subscribed"));
                if (k.equals("AuthPollIDs") && (p = tenure(r, p, e.getAsJsonObject())) == null) return err("Invalid tenure");
                (k.equals("AuthPollIDs") ? add : remove).add(p);
            }
        if (add.isEmpty() && remove.isEmpty()) return err("Please select product");
        int period = r.i("SubscEndMon");
        boolean isDay = r.s("IsDay").equals("true");
        if (!add.isEmpty() && (period == 0 || period < -1)) return err("Please select subscription period");
        Bill b = price(c, add, remove, period, isDay, false);
        String no = refusal(r, c, b, false);
        if (no != null) return err(no);
        for (JsonObject p : remove) m.table("subscriptions").remove(subscription(c, p));
        for (JsonObject p : add) subscribe(c, p, period, isDay);
        book(r, c, b, add.isEmpty() ? "De-Entitlement" : "Entitlement", add.isEmpty() ? remove : add);
        return ok("Products updated successfully");
    }

    /** Extends the subscribed products (BouquetIds, ChannelIds: product ids) by SubsEndMon months (IsDay: days). */
    public Object SubscriberReAuthDeAuthCardNew(Req r) {
        JsonObject c = conn(r, "ConnID", r.s("ConnID"));
        if (c == null || !s(c, "SmartCard").equalsIgnoreCase(r.s("SmartCard")) || !s(c, "CustomerID").equals(r.s("CustomerID"))) return err("Invalid connection");
        if (stale(c, r.s("SubsModifyTimeStamp"))) return err(STALE);
        if (!s(c, "Active_DeAcive_Status").equals("0")) return err("Connection is not active");
        List<JsonObject> products = new ArrayList<>();
        for (String id : (r.s("BouquetIds") + "," + r.s("ChannelIds")).split(",")) {
            if (id.isBlank()) continue;
            JsonObject p = product("ProductID", id.trim());
            if (p == null || subscription(c, p) == null) return err("Product " + id.trim() + " is not subscribed");
            products.add(p);
        }
        if (products.isEmpty()) return err("Please select product");
        int period = r.i("SubsEndMon");
        boolean isDay = r.s("IsDay").equals("true");
        if (period == 0 || period < -1) return err("Please select subscription period");
        Bill b = price(c, products, List.of(), period, isDay, true);
        String no = refusal(r, c, b, false);
        if (no != null) return err(no);
        for (JsonObject p : products) {
            JsonObject x = subscription(c, p);
            x.addProperty("Enddate", end(from(c, p, true), p, period, isDay).format(DAY));
        }
        book(r, c, b, "Re-Entitlement", products);
        return ok("Products extended successfully");
    }

    /** Renews the subscribed prepaid products (Products: PrepaidPolID, tenure) from their end dates; the wallet pays. */
    public Object SubscriberReAuthCardForPrepaid(Req r) {
        JsonObject h = Req.parse(r.s("Customer"));
        JsonObject c = conn(r, "ConnID", s(h, "ConnID"));
        if (c == null || !s(c, "CustomerID").equals(s(h, "CustomerID")) || !s(sub(c), "SubsType").equals("0")) return err("Invalid connection");
        if (stale(c, s(h, "ModifyTimeStamp"))) return err(STALE);
        if (!s(c, "Active_DeAcive_Status").equals("0")) return err("Connection is not active");
        List<JsonObject> products = new ArrayList<>();
        for (JsonElement e : r.list("Products")) {
            JsonObject p = product("PrePolID", s(e.getAsJsonObject(), "PrepaidPolID"));
            if (p == null || subscription(c, p) == null) return err("Product " + s(e.getAsJsonObject(), "PrepaidPolID") + " is not subscribed");
            if ((p = tenure(r, p, e.getAsJsonObject())) == null) return err("Invalid tenure");
            products.add(p);
        }
        if (products.isEmpty()) return err("Please select product");
        Bill b = price(c, products, List.of(), -1, false, true);
        String no = refusal(r, c, b, false);
        if (no != null) return err(no);
        for (JsonObject p : products) subscription(c, p).addProperty("Enddate", end(from(c, p, true), p, -1, false).format(DAY));
        book(r, c, b, "Renewal", products);
        return ok("Products renewed successfully");
    }

    /** The channels of a bouquet (BqID: its ProductID), each with its package. */
    public Object GetBqChannelDetail(Req r) {
        JsonObject p = product("ProductID", r.s("BqID"));
        if (p == null) return err("Invalid bouquet");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : p.getAsJsonArray("Channels")) {
            JsonObject ch = m.find("channels", "ChannelID", e.getAsInt());
            rows.add(obj("Package", s(ch, "Package"), "PackageID", i(ch, "PackageID"), "Channel", s(ch, "Channel"), "ChannelID", i(ch, "ChannelID"),
                    "ImagePath", s(ch, "ImagePath"), "Rate", d(ch, "Rate")));
        }
        return ok(obj("BQChannel", rows));
    }
}
