/*
 * Stand-in for the warranty web service (http://www.warranty.example/Service.asmx/<method>), called by
 * net.WebServiceEx through net.WebService: JSON parameters POSTed, reply {"d": ...}. Users come from
 * UserStore (dates as /Date(ms)/); products, the app version and the cards from stubs/data/warranty.json,
 * kept in memory. A product's buy date is seeded as InvoiceBuyDaysAgo (days before today).
 * Seeded barcodes (what util.BarcodeURL reads from ...?Barcode=<code>):
 *   880000001001  ProductID 1001 华为 Mate 60, bought 30 days ago: service 365 / discount 730 days still running
 *   880000001002  ProductID 1002 美的 KFR-35GW, bought 400 days ago: service (365) ran out, discount (730) running;
 *                 user 2 (13800000002 / 654321) already holds its card
 *   880000001003  ProductID 1003 小米 PB1022ZM: no service and no discount days offered
 *   880000027814  ProductID 27814 华为 MatePad 11, the demo product of AddHuaWeiProductForDemo
 *   any other code: GetProduct answers "" (unknown)
 * A card of ProductID 0 is a product photo's card (AddCard with no product): kept, each photo its own card.
 * App version (GetAppVersion) 3.4, above the app's own 3.3.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WarrantyService {

    private final UserStore users;
    public final JsonObject appVersion;
    public final List<JsonObject> products = new ArrayList<>();
    /** Cards: UserID, ProductID, InvoiceBuyTime (yyyyMMdd, 0 = the product's own date), InvoiceImage, ProductImage. */
    public final List<JsonObject> cards = new ArrayList<>();
    /** "UserID/ProductID" → the invoice image parts received so far by AddCard2. */
    public final Map<String, StringBuilder> parts = new HashMap<>();
    /** The methods called, in order. */
    public final List<String> calls = new ArrayList<>();

    public WarrantyService(UserStore users, File seed) throws IOException {
        this.users = users;
        JsonObject root = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        appVersion = root.getAsJsonObject("appVersion");
        for (JsonElement e : root.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            LocalDate buy = LocalDate.now().minusDays(p.remove("InvoiceBuyDaysAgo").getAsInt());
            p.addProperty("InvoiceBuyTime", jsonDate(buy));
            products.add(p);
        }
        for (JsonElement e : root.getAsJsonArray("cards")) {
            cards.add(e.getAsJsonObject());
        }
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        String body = StubServer.body(ex);
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        calls.add(method);
        JsonElement d = answer(method, in);
        if (d == null) {
            StubServer.reply(ex, 500, "text/plain", "unknown method " + method);
            return;
        }
        JsonObject out = new JsonObject();
        out.add("d", d);
        StubServer.reply(ex, 200, "application/json; charset=utf-8", out.toString());
    }

    private JsonElement answer(String method, JsonObject in) {
        switch (method) {
        case "Login": {
            JsonObject u = users.login(s(in, "username"), s(in, "password"));
            return u == null ? JsonNull.INSTANCE : u;
        }
        case "UserRegister": {
            if (!s(in, "EMail").isEmpty() && users.byAccount(s(in, "EMail")) != null) {
                return n(1);
            }
            if (!s(in, "Mobile").isEmpty() && users.byAccount(s(in, "Mobile")) != null) {
                return n(2);
            }
            JsonObject u = new JsonObject();
            for (String k : new String[] { "UserName", "Sex", "EMail", "Mobile", "Password" }) {
                u.add(k, in.get(k));
            }
            u.addProperty("Type", 1);
            u.addProperty("RealName", "");
            u.addProperty("RoleID", 2);
            String now = "/Date(" + System.currentTimeMillis() + ")/";
            u.addProperty("CreateTime", now);
            u.addProperty("UpdateTime", now);
            users.add(u);
            return n(0);
        }
        case "UserUpdate": {
            JsonObject u = users.byId(in.get("ID").getAsLong());
            if (u == null) {
                return n(1);
            }
            for (String k : new String[] { "UserName", "Sex", "Mobile", "EMail", "Address", "Country", "Province", "City", "QQ" }) {
                u.add(k, in.get(k));
            }
            u.addProperty("UpdateTime", "/Date(" + System.currentTimeMillis() + ")/");
            return n(0);
        }
        case "GetAppVersion":
            return appVersion;
        case "GetProduct": {
            JsonObject p = productBy("Barcode", s(in, "barcode"));
            return new JsonPrimitive(p == null ? "" : p.toString());
        }
        case "IsUserProductExist":
            return b(card(in) != null);
        case "AddCard":
            return b(addCard(in, s(in, "InvoiceImageBase64")));
        case "AddCard2": {
            // the invoice image comes in parts [from, to) of count characters; the card is made with the last
            String key = in.get("UserID").getAsLong() + "/" + in.get("ProductID").getAsInt();
            int count = in.get("count").getAsInt();
            if (count == 0) {
                return b(addCard(in, ""));
            }
            StringBuilder sb = parts.computeIfAbsent(key, k -> new StringBuilder());
            if (in.get("from").getAsInt() != sb.length()) {
                parts.remove(key);
                return b(false);
            }
            sb.append(s(in, "InvoiceImageBase64"));
            if (sb.length() != in.get("to").getAsInt()) {
                parts.remove(key);
                return b(false);
            }
            if (sb.length() < count) {
                return b(true);
            }
            parts.remove(key);
            return b(addCard(in, sb.toString()));
        }
        case "DelCard":
            return b(cards.remove(card(in)));
        case "GetMyProducts": {
            JsonArray list = new JsonArray();
            for (JsonObject c : cards) {
                if (c.get("UserID").getAsLong() == in.get("UserID").getAsLong()) {
                    list.add(cardProduct(c));
                }
            }
            return new JsonPrimitive(list.toString());
        }
        case "GetInvoiceImageBase64": {
            JsonObject c = card(in);
            JsonObject r = new JsonObject();
            r.add("InvoiceImage", c == null ? JsonNull.INSTANCE : c.get("InvoiceImage"));
            return new JsonPrimitive(r.toString());
        }
        default:
            return null;
        }
    }

    private boolean addCard(JsonObject in, String invoiceImage) {
        int productId = in.get("ProductID").getAsInt();
        // ProductID 0: a product photo's card (no product known); each photo is a card of its own
        boolean taken = productId == 0 || productBy("ProductID", String.valueOf(productId)) != null && card(in) == null;
        if (!taken || users.byId(in.get("UserID").getAsLong()) == null) {
            return false;
        }
        JsonObject c = new JsonObject();
        c.addProperty("UserID", in.get("UserID").getAsLong());
        c.addProperty("ProductID", productId);
        c.addProperty("InvoiceBuyTime", in.get("InvoiceBuyTime").getAsInt());
        c.addProperty("InvoiceImage", invoiceImage);
        c.addProperty("ProductImage", s(in, "ProductImageBase64"));
        cards.add(c);
        return true;
    }

    /** The card of the request's UserID and ProductID (a number or its text), or null. */
    private JsonObject card(JsonObject in) {
        for (JsonObject c : cards) {
            if (c.get("UserID").getAsLong() == in.get("UserID").getAsLong()
                    && c.get("ProductID").getAsString().equals(in.get("ProductID").getAsString())) {
                return c;
            }
        }
        return null;
    }

    /** The card's product (for a product photo's card, only ProductID 0 and the photo), with the card's own buy date when it has one. */
    private JsonObject cardProduct(JsonObject c) {
        JsonObject known = productBy("ProductID", c.get("ProductID").getAsString());
        JsonObject p = known != null ? known.deepCopy() : new JsonObject();
        if (known == null) {
            p.addProperty("ProductID", 0);
            p.add("ProductImage", c.get("ProductImage"));
        }
        int ymd = c.get("InvoiceBuyTime").getAsInt();
        if (ymd > 0) {
            p.addProperty("InvoiceBuyTime", jsonDate(LocalDate.of(ymd / 10000, ymd / 100 % 100, ymd % 100)));
        }
        return p;
    }

    private JsonObject productBy(String key, String value) {
        for (JsonObject p : products) {
            if (p.get(key).getAsString().equals(value)) {
                return p;
            }
        }
        return null;
    }

    private static String jsonDate(LocalDate day) {
        return "/Date(" + day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() + ")/";
    }

    private static String s(JsonObject o, String key) {
        return UserStore.text(o, key);
    }

    private static JsonElement n(int v) {
        return new JsonPrimitive(v);
    }

    private static JsonElement b(boolean v) {
        return new JsonPrimitive(v);
    }
}
