/*
 * Stand-in for the account database that the warranty web service and the PDA API share.
 * Seeded from stubs/data/users.json; an account is the user's mobile or e-mail.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UserStore {

    public final List<JsonObject> users = new ArrayList<>();

    public UserStore(File seed) throws IOException {
        JsonArray rows = JsonParser.parseString(Files.readString(seed.toPath(), StandardCharsets.UTF_8)).getAsJsonArray();
        for (JsonElement row : rows) {
            users.add(row.getAsJsonObject());
        }
    }

    /** The user whose mobile or e-mail is the account, or null. */
    public synchronized JsonObject byAccount(String account) {
        if (account == null || account.isEmpty()) {
            return null;
        }
        for (JsonObject u : users) {
            if (account.equals(text(u, "Mobile")) || account.equalsIgnoreCase(text(u, "EMail"))) {
                return u;
            }
        }
        return null;
    }

    /** The user when the account exists and the password matches, else null. */
    public synchronized JsonObject login(String account, String password) {
        JsonObject u = byAccount(account);
        return u != null && text(u, "Password").equals(password) ? u : null;
    }

    public synchronized JsonObject byId(long id) {
        for (JsonObject u : users) {
            if (u.get("ID").getAsLong() == id) {
                return u;
            }
        }
        return null;
    }

    /** Adds the user with the next free ID and returns that ID. */
    public synchronized long add(JsonObject user) {
        long next = 1;
        for (JsonObject u : users) {
            next = Math.max(next, u.get("ID").getAsLong() + 1);
        }
        user.addProperty("ID", next);
        users.add(user);
        return next;
    }

    public static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
