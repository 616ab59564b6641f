/*
 * Registers handlers on StandInServer whose answers are built from Db lists: the entry of
 * appVersions with the highest versionCode, the app package served as a file with HEAD and Range
 * support, and two HTML customer-service pages.
 */
package com.symerio.platform.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.symerio.platform.server.StandInServer.Fail;

/**
 * The device-side jobs and the screens nothing in the app starts: the app's version and its
 * package, whether a site serves a point, services near a point and the customer-service page.
 */
final class DeviceRoutes {

    private final Db db;

    DeviceRoutes(StandInServer s) {
        db = s.db;
        s.on("version", req -> {
            JsonObject latest = latestVersion();
            if (latest == null) {
                throw new Fail("暂无版本信息");
            }
            JsonObject out = new JsonObject();
            out.addProperty("version", Db.text(latest.get("versionCode")));
            out.addProperty("url", req.base() + "download/" + latest.get("file").getAsString());
            out.add("content", latest.get("content"));
            out.add("isForceUpdate", latest.get("isForceUpdate"));
            return out;
        });
        // The package of a version: this app as the build packed it (its resource APK).
        s.on("download/{file}", req -> {
            if (db.find("appVersions", "file", req.var("file")) == null) {
                return new MockResponse().setResponseCode(404);
            }
            return file(req, appPackage(), "application/vnd.android.package-archive");
        });
        // a dialogue of the message centre: the shop's service, with what it last left for the user
        s.on("im/index/{shopId}", req -> {
            JsonObject dialogue = db.need("dialogues", "shopId", req.var("shopId"), "会话不存在");
            JsonObject shop = db.find("shops", "shopId", req.var("shopId"));
            String name = shop == null ? dialogue.get("name").getAsString() : shop.get("siteName").getAsString();
            return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
                    .setBody("<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body><h3>" + name + "</h3><p>"
                            + dialogue.get("offLineContent").getAsString() + "</p><a href=\"" + req.base() + "callback\">结束咨询</a></body></html>");
        });
        s.on("im/index/{skuId}/{userId}", req -> {
            JsonObject user = db.find("users", "userId", req.var("userId"));
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>在线客服</title></head><body>");
            if (user == null) {
                html.append("<p>请先登录</p>");
            } else {
                html.append("<h3>您好，").append(user.get("nickName").getAsString()).append("</h3>");
                for (JsonObject msg : db.where("imMessages", o -> Db.text(o.get("userId")).equals(req.var("userId"))
                        && (!o.has("skuId") || Db.text(o.get("skuId")).equals(req.var("skuId"))))) {
                    html.append("<p>").append(msg.get("text").getAsString());
                    if (msg.has("link")) {
                        html.append(" <a href=\"").append(req.base()).append(msg.get("link").getAsString()).append("\">查看</a>");
                    }
                    html.append("</p>");
                }
                html.append("<input type=\"file\" accept=\"image/*\">");
            }
            html.append("<a href=\"").append(req.base()).append("callback\">结束咨询</a></body></html>");
            return new MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8").setBody(html.toString());
        });
    }

    private JsonObject latestVersion() {
        JsonObject latest = null;
        for (JsonElement e : db.list("appVersions")) {
            JsonObject v = e.getAsJsonObject();
            if (latest == null || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) {
                latest = v;
            }
        }
        return latest;
    }


    /** A file as a web server sends it: HEAD gives only its length, a Range header a part of it. */
    private static MockResponse file(Req req, byte[] data, String type) {
        MockResponse out = new MockResponse().setHeader("Content-Type", type).setHeader("Accept-Ranges", "bytes");
        if ("HEAD".equals(req.raw.getMethod())) {
            return out.setHeader("Content-Length", data.length);
        }
        // A suffix range such as bytes=-500 does not match this pattern, so this stub sends the
        // whole file with 200, unlike common web servers, which answer it with the last 500 bytes.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(req.raw.getHeader("Range")));
        if (!range.matches()) {
            return out.setBody(new Buffer().write(data));
        }
        int from = Integer.parseInt(range.group(1));
        int to = range.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(range.group(2)), data.length - 1);
        return out.setResponseCode(206).setHeader("Content-Range", "bytes " + from + "-" + to + "/" + data.length)
                .setBody(new Buffer().write(data, from, to - from + 1));
    }

    /** The app's package as this build made it; the build names it in test_config.properties. */
    private static byte[] appPackage() {
        try (InputStream in = DeviceRoutes.class.getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            Properties config = new Properties();
            config.load(in);
            return Files.readAllBytes(Paths.get(config.getProperty("android_resource_apk")));
        } catch (IOException | NullPointerException e) {
            throw new Fail("安装包不存在");
        }
    }
}
