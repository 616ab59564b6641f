package com.symerio.platform.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * The stand-in server's state: named lists of JSON records, starting from seed.json; the SMS codes
 * it has "sent" and the tokens it has issued.
 */
public final class Db {
    private JsonObject state;
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    synchronized void reset() {
        try (Reader in = new InputStreamReader(Db.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            // the seed groups its lists by area ("account", "browse", ...); the state is one flat
            // set of lists, each holding the records every area gives it
            state = new JsonObject();
            for (Map.Entry<String, JsonElement> area : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (Map.Entry<String, JsonElement> records : area.getValue().getAsJsonObject().entrySet()) {
                    list(records.getKey()).addAll(records.getValue().getAsJsonArray());
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        smsCodes.clear();
    }

    /** A named list of records (created empty when the seed has none). */
    public JsonArray list(String name) {
        if (!state.has(name)) {
            state.add(name, new JsonArray());
        }
        return state.getAsJsonArray(name);
    }

    public List<JsonObject> where(String name, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list(name)) {
            if (test.test(e.getAsJsonObject())) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** The record whose key field equals value (compared as text), or null. */
    public JsonObject find(String name, String key, Object value) {
        if (value == null) {
            return null;
        }
        String wanted = text(value);
        for (JsonElement e : list(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && text(o.get(key)).equals(wanted)) {
                return o;
            }
        }
        return null;
    }

    /** Like find, but a missing record fails the request with msg. */
    public JsonObject need(String name, String key, Object value, String msg) {
        JsonObject o = find(name, key, value);
        if (o == null) {
            throw new StandInServer.Fail(msg);
        }
        return o;
    }

    public boolean remove(String name, JsonObject record) {
        return list(name).remove(record);
    }

    /** The next id of a list: one more than the largest "id"-like number so far. */
    public long nextId(String counter) {
        JsonObject ids = state.has("_ids") ? state.getAsJsonObject("_ids") : new JsonObject();
        state.add("_ids", ids);
        long next = (ids.has(counter) ? ids.get(counter).getAsLong() : 1000) + 1;
        ids.addProperty(counter, next);
        return next;
    }

    /** Numbers and strings compare by their plain text: 12, 12.0 and "12" are the same key. */
    public static String text(Object v) {
        if (v instanceof JsonElement) {
            JsonElement e = (JsonElement) v;
            if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
                double d = e.getAsDouble();
                return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
            }
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        String s = String.valueOf(v);
        return s.endsWith(".0") ? s.substring(0, s.length() - 2) : s;
    }

    // ---- SMS codes: the server "sends" a code; a test reads it as the phone would ----

    public synchronized String sendSms(String mobile) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile, code);
        return code;
    }

    public synchronized String lastSms(String mobile) {
        return smsCodes.get(mobile);
    }

    /** True once for the code last sent to this mobile. */
    public synchronized boolean useSms(String mobile, String code) {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            return false;
        }
        smsCodes.remove(mobile);
        return true;
    }

    // ---- tokens ----

    public JsonObject issueToken(JsonObject user) {
        JsonObject token = new JsonObject();
        token.addProperty("userId", user.get("userId").getAsString());
        token.addProperty("userName", user.get("userName").getAsString());
        token.addProperty("accessToken", UUID.randomUUID().toString());
        token.addProperty("verId", "1.2.3");
        token.addProperty("securiyCode", Long.toHexString(random.nextLong()));
        token.addProperty("sign", Long.toHexString(random.nextLong()));
        token.addProperty("time", System.currentTimeMillis());
        list("tokens").add(token);
        return token;
    }

    JsonObject userOfToken(String userId, String accessToken) {
        if (userId == null || accessToken == null) {
            return null;
        }
        for (JsonElement e : list("tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("accessToken").getAsString().equals(accessToken) && t.get("userId").getAsString().equals(userId)
                    && !t.has("expired")) {
                return find("users", "userId", userId);
            }
        }
        return null;
    }

    /** Ends every token issued so far, as a server does when sessions time out. */
    public synchronized void expireTokens() {
        for (JsonElement e : list("tokens")) {
            e.getAsJsonObject().addProperty("expired", true);
        }
    }
}
