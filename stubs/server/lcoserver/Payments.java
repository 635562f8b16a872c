// Part of the replacement of the LCO panel web service (a stand-in; the real one is the operator's server and is not available).
// Its gateway pages (CCAvenue's initTrans, PayU's _payment) stand in for billing services: they answer unpaid; only tests set `paid`.
package lcoserver;

import static lcoserver.LcoServer.*;
import static lcoserver.Model.*;

import com.google.gson.*;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Pay online: the LCO tops up its account through a gateway. */
public class Payments {
    /** Set by tests only: the gateway pages answer paid instead of unpaid. */
    public static boolean paid = false;
    /** Gateway settings the app reads from LCOGetMaxPGTransIDNEW (gateway rows of the seed). */
    private static final String[] SETTINGS = {"IsPGTest", "ChannelID", "IndustryTypeID", "WebSiteName", "REDIRECT_URL", "CANCEL_URL",
            "RSA_KEY_URL", "Currency", "ReqID", "Sub_account_id", "MerchantKey", "Salt", "UniqueMerchantID", "ServerIP", "MobServerURL"};
    private final Model m;

    public Payments(Model m) { this.m = m; }

    private JsonObject gateway(int id) { return m.find("pgGateways", "PGID", id); }

    private static boolean aggregator(JsonObject g) { return List.of("true", "1").contains(s(g, "IsAggregator").toLowerCase()); }

    /** A mode of the gateway, by the ShortCode or MobShortCode the app sends. */
    private JsonObject mode(int pgId, String code) {
        return m.where("pgModes", "PGID", pgId).stream().filter(x -> s(x, "ShortCode").equals(code) || s(x, "MobShortCode").equals(code)).findFirst().orElse(null);
    }

    private static double fee(JsonObject mode, double amount) { return mode == null ? 0 : Math.round(amount * d(mode, "FeePct")) / 100.0; }

    private static boolean same(double a, double b) { return Math.abs(a - b) < 0.005; }

    private static JsonObject charges(JsonObject g, double amount, double fee) {
        return obj("PayAmount", amount, "ConvenienceFee", fee, "PGAmount", amount + fee, "PaymentAmtWithoutConvFee", amount,
                "IsInclusive", "false", "IsAggregator", aggregator(g), "PaymentAmt", amount);
    }

    /** The operator's own account (LCOLIST). */
    private JsonObject lco(Req r, Object accId) {
        JsonObject a = m.find("accounts", "CompanyID", accId);
        return a != null && s(a, "CompanyID").equals(s(r.op, "LinkedSubOperatorID")) ? a : null;
    }

    private JsonObject pending(String orderId) {
        JsonObject t = m.find("pgTransactions", "NewTransID", orderId);
        return t != null && s(t, "Status").equals("Pending") ? t : null;
    }

    public Object LCOPaymentDetailsIOS(Req r) {
        JsonObject acc = lco(r, s(r.op, "LinkedSubOperatorID"));
        List<JsonObject> pgs = m.rows("pgGateways").stream().map(g -> obj("PaymentGateway", s(g, "PaymentGateway"), "PGID", i(g, "PGID"), "IsAggregator", s(g, "IsAggregator"))).toList();
        return ok(obj("LCODETAIL", List.of(obj("EmailID", s(r.op, "EmailID"), "Phone", s(r.op, "Phone"), "Company", s(r.op, "CompanyName"), "EmpName", s(r.op, "EmpName"),
                        "LinkedSubOperatorID", s(r.op, "LinkedSubOperatorID"), "Balance", crDr(d(acc, "Balance")), "Address", s(r.op, "Address"))),
                "PGTYPE", pgs, "LCOLIST", List.of(obj("Account", s(acc, "Company"), "AccID", i(acc, "CompanyID"), "Balance", crDr(d(acc, "Balance"))))));
    }

    public Object GetPGPaymentMode(Req r) {
        List<JsonObject> modes = m.where("pgModes", "PGID", r.i("PGID"));
        return modes.isEmpty() ? err("No payment mode for this gateway") : ok(modes);
    }

    public Object GetChargesIOS(Req r) {
        JsonObject g = gateway(r.i("PGID")), mode = mode(r.i("PGID"), r.s("CardType"));
        if (g == null || mode == null) return err("Invalid payment mode");
        if (r.d("Amount") <= 0) return err("Amount should be greater than zero");
        return ok(obj("PGCHARGERDT", List.of(charges(g, r.d("Amount"), fee(mode, r.d("Amount"))))));
    }

    /** Creates the pending transaction and hands over the gateway's settings. */
    public Object LCOGetMaxPGTransIDNEW(Req r) {
        JsonObject g = gateway(r.i("PgID")), acc = lco(r, r.i("LcoID")), mode = mode(r.i("PgID"), r.s("CardType"));
        double amount = r.d("PaymentAmtWithoutConvFee");
        if (g == null || aggregator(g) && mode == null) return err("Invalid payment gateway or mode");
        if (acc == null) return err("Invalid LCO account");
        if (amount <= 0) return err("Amount should be greater than zero");
        int id = m.nextId("pgTransactions", "TransID");
        JsonObject t = m.add("pgTransactions", obj("TransID", id, "NewTransID", String.format("PG%d%06d", i(acc, "CompanyID"), id), "LcoID", i(acc, "CompanyID"),
                "PGID", i(g, "PGID"), "CardType", r.s("CardType"), "PayAmount", amount, "ConvenienceFee", fee(mode, amount), "PGAmount", amount + fee(mode, amount),
                "Paydate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MMM-yyyy HH:mm:ss", Locale.US)), "Status", "Pending"));
        JsonObject row = charges(g, amount, fee(mode, amount));
        for (String k : List.of("NewTransID", "Paydate", "TransID")) row.addProperty(k, s(t, k));
        for (String k : SETTINGS) row.addProperty(k, s(g, k));
        row.addProperty("Comp_Code", s(acc, "Comp_Code"));
        return ok(List.of(row));
    }

    /** Paytm's checksum over the order, keyed with the gateway's merchant key. */
    private String sign(String mid, String orderId, String amount, String custId, String callback) {
        // Unlike Paytm's checksum library, which hashes the values with a random salt and
        // AES-encrypts the result with the merchant key, this stub signs with HMAC-SHA256 over
        // five fixed fields. The same order therefore always gets the same signature, and any
        // failure, such as an unknown order or an amount that is not a number, gives an empty
        // string rather than an error.
        JsonObject t = m.find("pgTransactions", "NewTransID", orderId);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(s(gateway(i(t, "PGID")), "MerchantKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String text = String.join("|", mid, orderId, amt(Double.parseDouble(amount)), custId, callback);
            return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException | RuntimeException e) {
            return "";
        }
    }

    public Object PayTMGenerateSignature(Req r) {
        if (pending(r.s("ORDER_ID")) == null) return err("Invalid order");
        return ok(sign(r.s("MID"), r.s("ORDER_ID"), r.s("TXN_AMOUNT"), r.s("CUST_ID"), r.s("CALLBACK_URL")));
    }

    /** What Paytm's initiateTransaction answers: a transaction token for a correctly signed pending order. */
    public Object InitiatePayTMTransaction(Req r) {
        JsonObject t = pending(r.s("orderId"));
        boolean good = t != null && !r.s("signature").isEmpty() && same(d(t, "PGAmount"), r.d("amount"))
                && sign(r.s("mid"), r.s("orderId"), r.s("amount"), r.s("custId"), r.s("callbackUrl")).equals(r.s("signature"));
        JsonObject body = obj("resultInfo", good ? obj("resultStatus", "S", "resultCode", "0000", "resultMsg", "Success")
                : obj("resultStatus", "F", "resultCode", "2005", "resultMsg", "Checksum provided is invalid"));
        if (good) body.addProperty("txnToken", UUID.randomUUID().toString().replace("-", ""));
        // Paytm fills the response head with a timestamp, version and signature, but this stub
        // leaves the head empty. It also returns the whole response as JSON text, and it reads the
        // request as flat fields rather than Paytm's head and body.
        return ok(obj("head", obj(), "body", body).toString());
    }

    /** Records the gateway's answer; a paid one credits the LCO account and makes its receipt. */
    public Object SaveOnlinePayment(Req r) {
        JsonObject t = m.find("pgTransactions", "TransID", r.s("TransId")), acc = t == null ? null : lco(r, s(t, "LcoID"));
        if (acc == null || i(t, "LcoID") != r.i("LcoId") || i(t, "PGID") != r.i("PGID") || !s(t, "Status").equals("Pending"))
            return err("Invalid or already processed transaction");
        JsonObject g = gateway(i(t, "PGID")), res = Req.parse(r.s("PGResult"));
        boolean ok = s(res, s(g, "StatusKey")).equalsIgnoreCase(s(g, "PaidStatus")) && s(res, s(g, "OrderKey")).equals(s(t, "NewTransID"));
        t.addProperty("Status", ok ? "Success" : "Failed");
        t.addProperty("PGResult", r.s("PGResult"));
        if (!ok) return err("Payment not received", "Balance", amt(d(acc, "Balance")));
        double amount = d(t, "PayAmount"), balance = d(acc, "Balance") - amount;
        acc.addProperty("Balance", balance);
        JsonObject mode = mode(i(t, "PGID"), s(t, "CardType"));
        String payMode = s(g, "PaymentGateway") + (mode == null ? "" : " - " + s(mode, "CardName")), bankRef = s(res, s(g, "BankRefKey"));
        int rid = m.nextId("lcoReceipts", "ReceiptID");
        m.add("lcoReceipts", obj("ReceiptID", rid, "AccID", i(acc, "CompanyID"), "Receipt No", String.format("RC/%04d", rid), "Receipt Date", day(0), "Amount Paid", amt(amount),
                "Discount Amount", "0.00", "Payment Mode", "Online", "Document Date", day(0), "Document No", s(t, "NewTransID"), "Remarks", "Online payment " + payMode + " " + bankRef));
        m.add("lcoLedger", obj("mSno", m.nextId("lcoLedger", "mSno"), "AccID", i(acc, "CompanyID"), "PeriodFrm", day(0), "Particular", "Online payment",
                "DrAmt", 0, "CrAmt", amount, "DocType", 3, "DocID", rid, "SmartCard", ""));
        return ok(obj("ReceiptStatus", "Success", "PGTransID", s(t, "TransID"), "OrderID", s(t, "NewTransID"), "TransDate", s(t, "Paydate"), "PayAmount", amt(amount),
                "ConvFees", amt(d(t, "ConvenienceFee")), "PayMode", payMode, "BankRefNo", bankRef), "Balance", amt(balance));
    }

    // ---- gateway pages, reached by the app's WebViews (form posts, no session) ----

    private static Raw page(String html) { return new Raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8)); }

    /** The page a gateway answers with: the browser posts the fields on to the merchant's URL. */
    private static Raw postTo(String url, Map<String, String> fields) {
        StringBuilder b = new StringBuilder("<html><body onload=\"document.forms[0].submit()\"><form method=\"post\" action=\"" + esc(url) + "\">");
        fields.forEach((k, v) -> b.append("<input type=\"hidden\" name=\"").append(esc(k)).append("\" value=\"").append(esc(v)).append("\">"));
        return page(b.append("</form></body></html>").toString());
    }

    private static String esc(String v) { return v.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"); }

    /** CCAvenue's RSA key for an order: a new key pair, the public half as Base64 text. */
    @Open
    public Object GetRSA(Req r) throws GeneralSecurityException {
        JsonObject t = pending(r.s("order_id"));
        if (t == null || !s(gateway(i(t, "PGID")), "Salt").equals(r.s("access_code"))) return page("!ERROR!Invalid access code or order");
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair kp = gen.generateKeyPair();
        t.addProperty("RsaPrivateKey", Base64.getEncoder().encodeToString(kp.getPrivate().getEncoded()));
        return page(Base64.getEncoder().encodeToString(kp.getPublic().getEncoded()));
    }

    /** CCAvenue's payment page: takes the encrypted amount of a keyed order and answers the merchant's redirect URL. */
    @Open
    public Object initTrans(Req r) {
        JsonObject t = pending(r.s("order_id")), g = t == null ? null : gateway(i(t, "PGID"));
        JsonObject req;
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(s(t, "RsaPrivateKey")))));
            req = Req.form(new String(c.doFinal(Base64.getDecoder().decode(r.s("enc_val"))), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException | RuntimeException e) {
            return page("!ERROR!Invalid request");
        }
        if (!s(g, "Salt").equals(r.s("access_code")) || !s(g, "UniqueMerchantID").equals(r.s("merchant_id")) || !same(d(req, "amount"), d(t, "PGAmount")))
            return page("!ERROR!Invalid request");
        JsonObject mode = mode(i(t, "PGID"), r.s("card_type"));
        Map<String, String> res = new LinkedHashMap<>();
        res.put("order_id", s(t, "NewTransID"));
        res.put("tracking_id", "1100" + s(t, "TransID"));
        res.put("bank_ref_no", paid ? "BRN" + s(t, "TransID") : "null");
        res.put("order_status", paid ? "Success" : "Aborted");
        res.put("status_message", paid ? "Transaction Successful" : "Transaction cancelled by the customer");
        res.put("payment_mode", s(mode, "CardName"));
        res.put("amount", s(req, "amount"));
        res.put("currency", s(req, "currency"));
        // CCAvenue posts its answer to the merchant encrypted with the working key, as encResp
        // with the order number. This stub shows no payment page and posts the fields in plain
        // text at once.
        return postTo(r.s(paid ? "redirect_url" : "cancel_url"), res);
    }

    /** PayU's payment page: checks the request hash and answers the merchant's surl/furl. */
    @Open
    public Object _payment(Req r) throws NoSuchAlgorithmException {
        JsonObject t = pending(r.s("txnid")), g = t == null ? null : gateway(i(t, "PGID"));
        // PayU's request hash also covers udf1 to udf5. This stub always hashes them as empty, so
        // a request that sets any of them fails the check here although PayU would accept it.
        String text = String.join("|", r.s("key"), r.s("txnid"), r.s("amount"), r.s("productinfo"), r.s("firstname"), r.s("email")) + "|||||||||||" + s(g, "Salt");
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes(StandardCharsets.UTF_8))) hash.append(String.format("%02x", b));
        if (g == null || !s(g, "MerchantKey").equals(r.s("key")) || !hash.toString().equals(r.s("hash")) || !same(r.d("amount"), d(t, "PGAmount")))
            return page("Error: invalid hash or transaction");
        // PayU also posts back the key, product info, name, email, mode and a reverse SHA-512 hash
        // for the merchant to verify. This stub posts only these six fields, with no hash.
        Map<String, String> res = new LinkedHashMap<>();
        res.put("mihpayid", "40300" + s(t, "TransID"));
        res.put("txnid", s(t, "NewTransID"));
        res.put("amount", r.s("amount"));
        res.put("status", paid ? "success" : "failure");
        res.put("bank_ref_num", paid ? "BRN" + s(t, "TransID") : "");
        res.put("error_Message", paid ? "No Error" : "Transaction cancelled by the customer");
        return postTo(r.s(paid ? "surl" : "furl"), res);
    }

    /** The merchant's response pages: show what the gateway posted, as the JSON text the app reads off the page. */
    @Open
    public Object CCAVResponse(Req r) { return page(r.body.toString()); }

    @Open
    public Object PayUResponse(Req r) { return page(r.body.toString()); }
}
