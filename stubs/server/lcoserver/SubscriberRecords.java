// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import com.lowagie.text.DocumentException;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.*;

/**
 * A subscriber's money and records: add money (a receipt), add balance
 * from the LCO account, name and address, KYC documents, the ledger with its invoices, notes and receipts, and their PDFs.
 */
public class SubscriberRecords {
    private static final DateTimeFormatter AT = DateTimeFormatter.ofPattern("dd-MMM-yyyy hh:mm:ss a", Locale.US);
    private static final String[] ONES = ("Zero One Two Three Four Five Six Seven Eight Nine Ten Eleven Twelve Thirteen Fourteen Fifteen"
            + " Sixteen Seventeen Eighteen Nineteen").split(" "), TENS = "- - Twenty Thirty Forty Fifty Sixty Seventy Eighty Ninety".split(" ");
    private final Model m;

    public SubscriberRecords(Model m) { this.m = m; }

    /** The session operator's subscriber with that CustomerID, or null. */
    private JsonObject sub(Req r, String id) {
        JsonObject x = m.find("subscribers", "CustomerID", id);
        return x != null && s(x, "CompID").equals(s(r.op, "LinkedSubOperatorID")) ? x : null;
    }

    private JsonObject account(Req r) { return m.find("accounts", "CompanyID", s(r.op, "LinkedSubOperatorID")); }

    /** The operator's property setting (PROPERTYDT Value), or "". */
    private static String prop(Req r, int id) {
        for (JsonElement e : r.op.getAsJsonArray("PROPERTYDT")) if (i(e.getAsJsonObject(), "PropID") == id) return s(e.getAsJsonObject(), "Value");
        return "";
    }

    private static double r2(double v) { return Math.round(v * 100) / 100.0; }

    private static String name(JsonObject sub) {
        return String.join(" ", s(sub, "SubsNameFirst"), s(sub, "SubsNameMiddle"), s(sub, "SubsNameLast")).replaceAll(" +", " ").trim();
    }

    /** Indian-system words of an amount: 1250.5 gives "One Thousand Two Hundred Fifty Rupees and Fifty Paise Only". */
    static String words(double v) {
        long p = Math.round(Math.abs(v) * 100);
        return spell(p / 100) + " Rupees" + (p % 100 > 0 ? " and " + spell(p % 100) + " Paise" : "") + " Only";
    }

    private static String spell(long n) {
        long[] unit = {10000000, 100000, 1000, 100};
        String[] unitName = {"Crore", "Lakh", "Thousand", "Hundred"};
        for (int k = 0; k < unit.length; k++)
            if (n >= unit[k]) return (spell(n / unit[k]) + " " + unitName[k] + (n % unit[k] > 0 ? " " + spell(n % unit[k]) : "")).trim();
        return n < 20 ? ONES[(int) n] : TENS[(int) n / 10] + (n % 10 > 0 ? " " + ONES[(int) n % 10] : "");
    }

    /** A ledger row for the document and the wallet moved by it (credit lowers SubsBalance); returns the new balance. */
    private double book(JsonObject sub, double amount, boolean credit, String caption, int docId, int docType, String show, String vc) {
        m.add("ledger", obj("TransNo", m.nextId("ledger", "TransNo"), "CustID", i(sub, "CustomerID"), "DocDate", LocalDateTime.now().format(AT),
                "Amount", amount, "EntryType", credit ? "Credit" : "Debit", "DocCaptionMob", caption, "DocID", docId, "DocType", docType,
                "DocShowID", show, "Smartcard", vc));
        double bal = r2(d(sub, "SubsBalance") + (credit ? -amount : amount));
        sub.addProperty("SubsBalance", bal);
        return bal;
    }

    private String card(JsonObject sub) { return m.where("connections", "CustomerID", s(sub, "CustomerID")).stream().map(c -> s(c, "SmartCard")).findFirst().orElse(""); }

    public Object AddMoneyDataNEW(Req r) {
        return ok(obj("PAYMENTMODEDT", m.rows("payModes"), "BANKDT", m.rows("banks")));
    }

    /** A receipt for the subscriber: the wallet is credited with the amount paid plus the discount. */
    public Object SaveAddMoneyNEW(Req r) {
        JsonObject sub = sub(r, r.s("CustID")), mode = m.find("payModes", "ID", r.s("PayMode"));
        double paid = r.d("PaidAmt"), disc = r.d("Discount");
        if (sub == null) return err("Invalid subscriber");
        if (!(paid > 0) || disc < 0) return err("Amount received should be greater than zero");
        if (mode == null) return err("Please select payment mode");
        boolean bank = List.of(1, 2).contains(i(mode, "ID"));
        if (bank && (r.s("ChqNo").isBlank() || r.s("ChqDate").isBlank() || m.find("banks", "ID", r.s("BankCode")) == null))
            return err("Please enter document number, date and bank");
        int no = m.nextId("receipts", "RcptID");
        String show = String.format("RCT-%04d", no);
        m.add("receipts", obj("RcptID", no, "CustID", i(sub, "CustomerID"), "DocShowID", show, "Date", day(0), "PaidAmt", paid, "Discount", disc,
                "PayMode", i(mode, "ID"), "BankCode", bank ? r.s("BankCode") : "", "ChqNo", bank ? r.s("ChqNo") : "", "ChqDate", bank ? r.s("ChqDate") : "",
                "Remarks", r.s("Remarks"), "EmpID", r.i("mEmpID"), "EntryMode", r.s("EntryMode")));
        double bal = book(sub, r2(paid + disc), true, "Receipt", no, 3, show, card(sub));
        return ok("Amount received. Receipt No " + show, "SubsBalance", amt(bal));
    }

    /** Moves Amount from the LCO account (its credit) to the subscriber's wallet: a credit note, both ledgers, a transfer. */
    public Object AddBalanceNEW(Req r) {
        JsonObject sub = sub(r, r.s("CustomerID")), acc = account(r), c = m.find("connections", "ConnID", r.s("ConnID"));
        double amount = r2(r.d("Amount"));
        if (sub == null || c == null || !s(c, "CustomerID").equals(s(sub, "CustomerID")) || !r.s("FromAccountID").equals(s(acc, "CompanyID")))
            return err("Invalid subscriber");
        if (!(amount > 0)) return err("Invalid Amount");
        if (amount > -d(acc, "Balance")) return err("Insufficient LCO balance (" + crDr(d(acc, "Balance")) + ")");
        acc.addProperty("Balance", r2(d(acc, "Balance") + amount));
        int doc = m.nextId("notes", "DocID"), no = m.nextId("transfers", "TransNo");
        String show = String.format("CRN-%04d", doc), vc = s(c, "SmartCard");
        m.add("notes", obj("DocID", doc, "CallBy", "Cr", "CustID", i(sub, "CustomerID"), "DocShowID", show, "Date", day(0), "Total", amount,
                "Lines", List.of(obj("ParticularName", "Balance added by " + s(acc, "Company"), "ParticularAmt", amount))));
        book(sub, amount, true, "Credit Note", doc, 2, show, vc);
        m.add("lcoLedger", obj("mSno", m.nextId("lcoLedger", "mSno"), "AccID", i(acc, "CompanyID"), "PeriodFrm", day(0),
                "Particular", "Balance added to subscriber " + s(sub, "Mno"), "DrAmt", amount, "CrAmt", 0, "DocType", 4, "DocID", no, "SmartCard", vc));
        m.add("transfers", obj("TransNo", no, "TransDate", day(0), "FromAccID", i(acc, "CompanyID"), "FromAccount", s(acc, "Company"), "ToAccID", -2,
                "ToAccount", name(sub), "CustomerID", i(sub, "CustomerID"), "ConnID", i(c, "ConnID"), "Amount", amt(amount), "TaxAmount", amt(0),
                "Remark", r.s("Remark"), "MenuID", i(r.login, "CurrMenuID"), "MemShipNo", s(sub, "Mno"), "STBNo", s(c, "STBNo"), "VCNo", vc,
                "Subscriber", name(sub), "Colony", s(m.find("colonies", "ColonyID", s(sub, "ColonyID")), "Colony")));
        return ok("Balance added successfully");
    }

    /** Criteria " AND SaluteID <> n" leaves that salutation out. */
    public Object GetSalutes(Req r) {
        Matcher x = Pattern.compile("SaluteID\\s*<>\\s*(-?\\d+)").matcher(r.s("Criteria"));
        String not = x.find() ? x.group(1) : null;
        return ok(obj("SALUTES", m.rows("salutes").stream().filter(z -> !s(z, "SaluteID").equals(not)).toList()));
    }

    public Object SubscriberAddressDetails(Req r) {
        JsonObject sub = sub(r, r.s("SubsID"));
        if (sub == null || m.where("connections", "ConnID", r.s("ConnID")).stream().noneMatch(c -> s(c, "CustomerID").equals(s(sub, "CustomerID"))))
            return err("Subscriber not found");
        JsonObject a = obj("CustomerID", i(sub, "CustomerID"), "SaluteID", i(sub, "SaluteID"));
        for (String k : List.of("SubsNameFirst", "SubsNameMiddle", "SubsNameLast", "Add1", "Add2", "Add3", "PhMob", "EmailAdd")) a.addProperty(k, s(sub, k));
        return ok(obj("SUBSCRIBERDETAILS", List.of(obj("CustomerID", i(sub, "CustomerID"), "Mno", s(sub, "Mno"), "SubsType", s(sub, "SubsType"))),
                "ADDRESSRDETAILS", List.of(a)));
    }

    public Object UpdateSubscriberDetails(Req r) {
        JsonObject sub = sub(r, r.s("CustomerID"));
        if (sub == null) return err("Subscriber not found");
        if (m.find("salutes", "SaluteID", r.s("SalutationID")) == null) return err("Please select salutation");
        if (r.s("FirstName").isBlank() || r.s("Add1").isBlank()) return err("First name and address are required");
        if (!r.s("RegisteredMobileNo").matches("\\d*")) return err("Invalid mobile number");
        sub.addProperty("SaluteID", r.i("SalutationID"));
        String[][] keys = {{"SubsNameFirst", "FirstName"}, {"SubsNameMiddle", "MiddleName"}, {"SubsNameLast", "Lastname"}, {"Add1", "Add1"},
                {"Add2", "Add2"}, {"Add3", "Add3"}, {"PhMob", "RegisteredMobileNo"}, {"EmailAdd", "EmailID"}};
        for (String[] k : keys) sub.addProperty(k[0], r.s(k[1]).trim());
        for (JsonObject c : m.where("connections", "CustomerID", s(sub, "CustomerID")))
            c.addProperty("SubsModifyTimeStamp", String.valueOf(Long.parseLong(s(c, "SubsModifyTimeStamp")) + 1));
        return ok("Subscriber details updated successfully");
    }

    public Object GetUploadDataNEW(Req r) {
        return ok(obj("DOCUMENTCATEGORYDT", m.rows("docCategories"), "DOCUMENTHEADDT", m.rows("docHeads"), "DOCUMENTSIZEDT", m.rows("docSizes")));
    }

    /** Stores a KYC document: a JPEG under a head of the category; its number when property 596 asks for it. */
    public Object UploadDocumentNEW(Req r) {
        JsonObject sub = sub(r, r.s("SubsID")), head = m.find("docHeads", "DocumentHeadID", r.s("HeadID"));
        if (sub == null || !r.s("CurCompID").equals(s(sub, "CompID"))) return err("Subscriber not found");
        if (head == null || !s(head, "DocumentCatID").equals(r.s("CatID"))) return err("Select Document Head");
        byte[] img;
        try { img = Base64.getMimeDecoder().decode(r.s("Image")); } catch (IllegalArgumentException e) { img = new byte[0]; }
        if (img.length < 3 || (img[0] & 0xff) != 0xff || (img[1] & 0xff) != 0xd8) return err("Please scan the document");
        if (prop(r, 596).equalsIgnoreCase("YES") && r.s("DocumentNO").isBlank()) return err("Please Enter Document Details");
        m.add("documents", obj("DocID", m.nextId("documents", "DocID"), "SubsID", i(sub, "CustomerID"), "CatID", i(head, "DocumentCatID"),
                "HeadID", i(head, "DocumentHeadID"), "DocumentHead", s(head, "DocumentHead"), "DocName", r.s("DocName"), "DocumentNO", r.s("DocumentNO"),
                "Image", Base64.getEncoder().encodeToString(img), "Date", day(0), "EmpID", i(r.user, "CurrEmployeeID")));
        return ok("ok");
    }

    /** The customer's ledger, oldest first, with the running closing balance and the date parts the app shows. */
    private List<JsonObject> ledger(String cust) {
        List<JsonObject> out = new ArrayList<>();
        double bal = 0;
        for (JsonObject x : m.where("ledger", "CustID", cust).stream().sorted(Comparator.comparing(x -> LocalDateTime.parse(s(x, "DocDate"), AT))).toList()) {
            LocalDateTime t = LocalDateTime.parse(s(x, "DocDate"), AT);
            bal = r2(bal + ("Credit".equals(s(x, "EntryType")) ? -d(x, "Amount") : d(x, "Amount")));
            JsonObject o = x.deepCopy();
            String[] parts = t.format(DateTimeFormatter.ofPattern("MMM|dd|yyyy|hh:mm|a", Locale.US)).split("\\|");
            obj("DocMonth", parts[0], "DocDay", parts[1], "DocYear", parts[2], "DocTime", parts[3], "DocPeriod", parts[4], "ClosingBal", bal,
                    "DocCaption", s(x, "DocCaptionMob") + " No", "Action", s(x, "DocCaptionMob"), "ActionType", 0, "DoNotShowVC", "0")
                    .entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            out.add(o);
        }
        return out;
    }

    /** Rows of the date range (FromDate/ToDate start with dd-MMM-yyyy; whole days), newest first; null for a bad range. */
    private List<JsonObject> range(Req r) {
        try {
            LocalDate from = LocalDate.parse(r.s("FromDate").split(" ")[0], DAY), to = LocalDate.parse(r.s("ToDate").split(" ")[0], DAY);
            List<JsonObject> out = new ArrayList<>(ledger(r.s("CustomerID")).stream().filter(x -> {
                LocalDate d = LocalDateTime.parse(s(x, "DocDate"), AT).toLocalDate();
                return !d.isBefore(from) && !d.isAfter(to);
            }).toList());
            Collections.reverse(out);
            return out;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public Object SubscriberLedgerSelectAll(Req r) {
        if (sub(r, r.s("CustomerID")) == null) return err("Subscriber not found");
        List<JsonObject> rows = range(r);
        return rows == null ? err("Invalid date range") : ok(rows);
    }

    /** A document of the operator's subscriber (of CustomerID when the request names one), or null. */
    private JsonObject doc(Req r, String table, String key, String id, String callBy) {
        JsonObject x = m.where(table, key, id).stream().filter(z -> callBy == null || s(z, "CallBy").equalsIgnoreCase(callBy)).findFirst().orElse(null);
        return x == null || sub(r, s(x, "CustID")) == null || !r.s("CustomerID").isEmpty() && !r.s("CustomerID").equals(s(x, "CustID")) ? null : x;
    }

    public Object GetInvoiceInfo(Req r) {
        JsonObject x = doc(r, "invoices", "InvoiceID", r.s("InvoiceID"), null);
        if (x == null) return err("Invoice not found");
        return ok(obj("Table", List.of(obj("TOTAL_AMOUNT", d(x, "Total"), "InWords", words(d(x, "Total")))), "Table1", x.get("Lines")));
    }

    public Object GetDrCrNote(Req r) {
        JsonObject x = doc(r, "notes", "DocID", r.s("DocID"), r.s("CallBy"));
        if (x == null) return err("Note not found");
        return ok(obj("Table", List.of(obj("TotalAmount", d(x, "Total"), "Amount_Inword", words(d(x, "Total")))), "Table1", x.get("Lines")));
    }

    /** The receipt as one payment row: how it was paid, the amount credited and its words. */
    private JsonObject payment(JsonObject x) {
        String mode = s(m.find("payModes", "ID", s(x, "PayMode")), "PaymentModes"), bank = s(m.find("banks", "ID", s(x, "BankCode")), "Bank");
        double total = r2(d(x, "PaidAmt") + d(x, "Discount"));
        String text = "Received " + mode + (s(x, "ChqNo").isEmpty() ? "" : " No " + s(x, "ChqNo") + " dated " + s(x, "ChqDate") + ", " + bank)
                + (d(x, "Discount") > 0 ? " (discount " + amt(d(x, "Discount")) + ")" : "");
        return obj("PaymentText", text, "TotalAmount", total, "AmtInWord", words(total), "PayMode", mode);
    }

    public Object GetReciptDetail(Req r) {
        JsonObject x = doc(r, "receipts", "RcptID", r.s("ReciptID"), null);
        return x == null ? err("Receipt not found") : ok(List.of(payment(x)));
    }

    // ---- PDFs: the same data as a PDF file; 404 when the document is not the subscriber's ----

    private static final Raw MISSING = new Raw(404, "text/plain", "Not found".getBytes());

    private List<String> head(JsonObject x, String title) {
        JsonObject sub = m.find("subscribers", "CustomerID", s(x, "CustID"));
        return new ArrayList<>(List.of(title + " " + s(x, "DocShowID"), "Date: " + s(x, "Date"), "Subscriber: " + s(sub, "Mno") + " " + name(sub)));
    }

    private static List<String> lines(List<String> out, JsonElement lines, String name, String amount, double total) {
        for (JsonElement e : lines.getAsJsonArray()) out.add(s(e.getAsJsonObject(), name) + ": Rs. " + amt(d(e.getAsJsonObject(), amount)));
        out.add("Total: Rs. " + amt(total) + " (" + words(total) + ")");
        return out;
    }

    public Object SubscriberLedgerSelectAllpdf(Req r) throws DocumentException {
        JsonObject sub = sub(r, r.s("CustomerID"));
        List<JsonObject> rows = range(r);
        if (sub == null || rows == null) return MISSING;
        List<String> out = new ArrayList<>(List.of("Subscriber: " + s(sub, "Mno") + " " + name(sub), "From " + r.s("FromDate") + " to " + r.s("ToDate")));
        for (JsonObject x : rows)
            out.add(s(x, "DocDate") + "  " + s(x, "DocCaptionMob") + " " + s(x, "DocShowID") + "  " + s(x, "EntryType") + " Rs. " + amt(d(x, "Amount"))
                    + "  Closing Balance Rs. " + amt(d(x, "ClosingBal")));
        out.add("Balance: Rs. " + crDr(d(sub, "SubsBalance")));
        return pdf("Transaction History", out);
    }

    public Object GetPrepaidInvoicePDFHTML(Req r) throws DocumentException {
        JsonObject x = doc(r, "invoices", "InvoiceID", r.s("InvoiceID"), null);
        return x == null ? MISSING : pdf("Invoice", lines(head(x, "Invoice"), x.get("Lines"), "PDATA", "Amount", d(x, "Total")));
    }

    public Object GetDrCrNoteHTMLPDF(Req r) throws DocumentException {
        JsonObject x = doc(r, "notes", "DocID", r.s("DocID"), r.s("CallBy"));
        String title = s(x, "CallBy").equals("Dr") ? "Debit Note" : "Credit Note";
        return x == null ? MISSING : pdf(title, lines(head(x, title), x.get("Lines"), "ParticularName", "ParticularAmt", d(x, "Total")));
    }

    public Object GetAddMoneyRcptPDFHTML(Req r) throws DocumentException {
        JsonObject x = doc(r, "receipts", "RcptID", r.s("RcptID"), null), p = x == null ? null : payment(x);
        if (x == null) return MISSING;
        List<String> out = head(x, "Receipt");
        out.addAll(List.of(s(p, "PaymentText") + ": Rs. " + amt(d(p, "TotalAmount")), "Total: Rs. " + amt(d(p, "TotalAmount")) + " (" + s(p, "AmtInWord") + ")"));
        return pdf("Receipt", out);
    }
}
