/*
 * Turns one request recorded by the mock web server into a decoded path with its leading slashes
 * removed, a list of values per field name drawn from the query string and then from a url-encoded
 * or multipart body, uploaded file bytes keyed by file name, and the user that Db.userOfToken
 * finds from the userId and accessToken headers. The accessors read the first value of a field.
 * need trims the value and fails the request when it is blank, num truncates a decimal to an int,
 * and userId needs a signed-in user.
 */
package com.symerio.platform.server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * One request as the app's Retrofit sends it: the path without its leading slash, the query and
 * form fields (x-www-form-urlencoded or multipart), uploaded files, and the user whose token the
 * headers carry.
 */
public final class Req {
    public final String path;
    public final Map<String, List<String>> fields = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> vars = new HashMap<>();
    public final RecordedRequest raw;
    /** The signed-in user, or null when the token headers name no valid token. */
    public final JsonObject user;

    Req(RecordedRequest request, Db db) {
        raw = request;
        HttpUrl url = request.getRequestUrl();
        String p = url.encodedPath();
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        path = decode(p);
        for (String name : url.queryParameterNames()) {
            fields.put(name, new ArrayList<>(url.queryParameterValues(name)));
        }
        String type = request.getHeader("Content-Type");
        byte[] body = request.getBody().readByteArray();
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                add(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
        }
        user = db.userOfToken(request.getHeader("userId"), request.getHeader("accessToken"));
    }

    private void add(String name, String value) {
        fields.computeIfAbsent(name.trim(), k -> new ArrayList<>()).add(value);
    }

    private void parseMultipart(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String content = part.substring(head + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            if (name == null) {
                continue;
            }
            if (fileName != null) {
                files.put(fileName, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field, or null. */
    public String get(String name) {
        List<String> v = fields.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    /** A field that must be there and not blank. */
    public String need(String name, String msg) {
        String v = get(name);
        if (v == null || v.trim().isEmpty()) {
            throw new StandInServer.Fail(msg);
        }
        return v.trim();
    }

    public int num(String name, int def) {
        String v = get(name);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        return (int) Double.parseDouble(v.trim());
    }

    public List<String> all(String name) {
        List<String> v = fields.get(name);
        return v == null ? new ArrayList<String>() : v;
    }

    public String var(String name) {
        return vars.get(name);
    }

    /** The page asked for (curPageNO, from 1). */
    public int pageNo() {
        return num("curPageNO", 1);
    }

    /** This server's own address as the app reached it (pages link back to it). */
    public String base() {
        return "http://" + raw.getHeader("Host") + "/";
    }

    public String userId() {
        return user.get("userId").getAsString();
    }
}
