/*
 * Stand-in for the PDA API (http://server.example/api/ApiService.ashx and
 * http://service.example/api/ApiService.ashx), called by qfcpda's RequestComm, ApiService and
 * OutAddrList, comlib's RequestComm and VUpdate_2. Form POST (Action, UserName, Password, Version
 * and the call's own fields); JSON replies with the head Error (0 = ok) and Message. Every action
 * but GetAddressList and UpdateApp (which the app sends without an account) needs an account that
 * passes UserStore.login. Seeded from stubs/data/pda.json:
 *   barcodes  690000000001 → KFR-35GW (空调), 690000000002 → XQB80-G1 (洗衣机),
 *             690000000003 → DZ-100 (定制机, CustomFlag 1), 690000000004 → KFR-35GW
 *   models    1 KFR-35GW, 2 XQB80-G1, 3 DZ-100 (UpdateTime 2024-01-10 … 2024-03-05)
 *   customers 1 深圳华南电器 (0755-86000001), 2 广州天河家电 (020-38000002)
 *   addresses 广东省(1) → 深圳市(2) → 南山区(3) → 粤海街道(4); 广东省 → 广州市(5) → 天河区(6)
 *             → 石牌街道(7); 湖南省(8) → 长沙市(9)
 *   versions  GetQFCPdaVersion 1.3 (app 1.2), GetQFCAppVersion 3.4, GetPackPdaVersion 1.3;
 *             UpdateApp Version "3.4"
 * The uploaded scans are kept per action in `scans`.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PdaApiService {

    private final UserStore users;
    /** Action → {MainVersion, SubVersion}. */
    public final JsonObject versions;
    /** {Version, DownloadUrl} for UpdateApp. */
    public final JsonObject updateApp;
    public final List<JsonObject> models = new ArrayList<>();
    public final List<JsonObject> products = new ArrayList<>();
    public final List<JsonObject> customers = new ArrayList<>();
    public final List<JsonObject> addresses = new ArrayList<>();
    /** Upload action → the scans received. */
    public final Map<String, List<JsonObject>> scans = new HashMap<>();

    public PdaApiService(UserStore users, File seed) throws IOException {
        this.users = users;
        JsonObject root = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonObject();
        versions = root.getAsJsonObject("versions");
        updateApp = root.getAsJsonObject("updateApp");
        addAll(models, root.getAsJsonArray("models"));
        addAll(products, root.getAsJsonArray("products"));
        addAll(customers, root.getAsJsonArray("customers"));
        addAll(addresses, root.getAsJsonArray("addresses"));
    }

    private static void addAll(List<JsonObject> list, JsonArray rows) {
        for (JsonElement row : rows) {
            list.add(row.getAsJsonObject());
        }
    }

    public synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : StubServer.body(ex).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        StubServer.reply(ex, 200, "application/json; charset=utf-8", answer(form).toString());
    }

    private JsonObject answer(Map<String, String> form) {
        String action = form.getOrDefault("Action", "");
        if (!action.equals("GetAddressList") && !action.equals("UpdateApp")
                && users.login(form.get("UserName"), form.get("Password")) == null) {
            return head(1, "用户名或密码错误");
        }
        JsonObject res = head(0, "");
        switch (action) {
            case "GetQFCPdaVersion":
            case "GetQFCAppVersion":
            case "GetPackPdaVersion":
                JsonObject v = versions.getAsJsonObject(action);
                res.add("MainVersion", v.get("MainVersion"));
                res.add("SubVersion", v.get("SubVersion"));
                return res;
            case "UpdateApp":
                if (form.getOrDefault("ProjectName", "").isEmpty()) {
                    return head(1, "缺少ProjectName");
                }
                res.add("Version", updateApp.get("Version"));
                res.add("DownloadUrl", updateApp.get("DownloadUrl"));
                return res;
            case "GetAddressList":
                res.add("AddressList", addressList(form));
                return res;
            case "GetProductModelByBarcode":
                return productByBarcode(form.get("Barcode"));
            case "GetProductModeByUserName":
                res.add("Data", newer(models, form.get("UpdateTime"), "ID", "ProductModelName", "UpdateTime"));
                return res;
            case "GetEnterpriseCustomerByUserName":
                res.add("Data", newer(customers, form.get("UpdateTime"),
                        "ID", "CustomerName", "CustomerTel", "CustomerAddres", "UpdateTime"));
                return res;
            case "UploadInScans":
            case "UploadOutScans":
            case "UploadReturnInScans":
            case "UploadReturnOutScans":
                JsonArray rows;
                try {
                    rows = JsonParser.parseString(form.getOrDefault("Scans", "")).getAsJsonArray();
                } catch (RuntimeException e) {
                    return head(1, "Scans格式错误");
                }
                List<JsonObject> kept = scans.computeIfAbsent(action, k -> new ArrayList<>());
                addAll(kept, rows);
                return res;
            default:
                return head(1, "未知的Action:" + action);
        }
    }

    private static JsonObject head(int error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Error", error);
        o.addProperty("Message", message);
        return o;
    }

    /** Type gives a level, PID the children of one place, LastUpdateTime only the newer rows. */
    private JsonArray addressList(Map<String, String> form) {
        JsonArray out = new JsonArray();
        for (JsonObject a : addresses) {
            if (form.containsKey("Type") && !form.get("Type").equals(a.get("Type").getAsString())) {
                continue;
            }
            if (form.containsKey("PID") && !form.get("PID").equals(a.get("PID").getAsString())) {
                continue;
            }
            String since = form.get("LastUpdateTime");
            if (since != null && a.get("UpdateTime").getAsString().compareTo(since) <= 0) {
                continue;
            }
            out.add(a.deepCopy());
        }
        return out;
    }

    private JsonObject productByBarcode(String barcode) {
        for (JsonObject p : products) {
            if (p.get("Barcode").getAsString().equals(barcode)) {
                JsonObject m = byId(models, p.get("ProductModelID").getAsInt());
                JsonObject row = new JsonObject();
                for (String key : new String[]{"ProductCategoryName", "ID", "ProductModelName", "CustomFlag"}) {
                    row.add(key, m.get(key));
                }
                JsonArray data = new JsonArray();
                data.add(row);
                JsonObject res = head(0, "");
                res.add("Data", data);
                return res;
            }
        }
        return head(1, "条码" + barcode + "没有对应的型号");
    }

    private static JsonObject byId(List<JsonObject> list, int id) {
        for (JsonObject o : list) {
            if (o.get("ID").getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    /** The rows whose UpdateTime (yyyy-MM-dd HH:mm:ss) is after since, with the given keys. */
    private static JsonArray newer(List<JsonObject> list, String since, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            if (since == null || o.get("UpdateTime").getAsString().compareTo(since) > 0) {
                JsonObject row = new JsonObject();
                for (String key : keys) {
                    row.add(key, o.get(key));
                }
                out.add(row);
            }
        }
        return out;
    }
}
