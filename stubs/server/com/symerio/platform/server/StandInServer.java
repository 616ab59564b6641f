package com.symerio.platform.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend, which cannot be had: an HTTP server on 127.0.0.1 (okhttp's
 * MockWebServer with a dispatcher) that answers the paths the app calls, in the envelope the app
 * reads ({"status":1,"msg":..,"result":..}; status 401 for a "p/..." path without a valid token).
 * Every answer is computed from its state ({@link Db}, which starts from seed.json beside this
 * file) and the request. One server serves the whole test run; {@link #reset()} restores the seed.
 * Runs and tests point the app at it through the system property symerio.baseUrl.
 */
public final class StandInServer {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StandInServer instance;

    private final MockWebServer web = new MockWebServer();
    private final List<Route> routes = new ArrayList<>();
    public final Db db = new Db();

    /** Thrown by a handler: the envelope carries this status and message. */
    public static final class Fail extends RuntimeException {
        final int status;

        public Fail(int status, String msg) {
            super(msg);
            this.status = status;
        }

        public Fail(String msg) {
            this(0, msg);
        }
    }

    /** A handler computes the result of one path. */
    public interface Handler {
        Object handle(Req req);
    }

    private static final class Route {
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String path, Handler handler) {
            StringBuilder re = new StringBuilder();
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]*)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
            this.handler = handler;
        }
    }

    /** The one server of this run, started on a free port of 127.0.0.1; sets symerio.baseUrl. */
    public static synchronized StandInServer get() {
        if (instance == null) {
            instance = new StandInServer();
            try {
                instance.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("symerio.baseUrl", instance.url());
        }
        return instance;
    }

    private StandInServer() {
        new AccountRoutes(this);
        new BrowseRoutes(this);
        new MineRoutes(this);
        new DeviceRoutes(this);
        new BuyRoutes(this);
        new AfterSaleRoutes(this);
        new ServiceRoutes(this);
    }

    private void start() throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        db.reset();
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
        web.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    /** Back to the seed data. */
    public synchronized void reset() {
        db.reset();
    }

    /** Registers a path; "{name}" parts are read with req.var(name). */
    public void on(String path, Handler handler) {
        routes.add(new Route(path, handler));
    }

    private synchronized MockResponse answer(RecordedRequest request) {
        Req req = new Req(request, db);
        JsonObject envelope = new JsonObject();
        try {
            Route route = find(req);
            if (route == null) {
                return new MockResponse().setResponseCode(404).setBody("no such path: " + req.path);
            }
            if (req.path.startsWith("p/") && req.user == null) {
                throw new Fail(401, "请先登录");
            }
            Object result = route.handler.handle(req);
            if (result instanceof MockResponse) {
                return (MockResponse) result;
            }
            envelope.addProperty("status", 1);
            envelope.addProperty("msg", "操作成功");
            envelope.add("result", result == null ? JsonNull.INSTANCE : GSON.toJsonTree(result));
        } catch (Fail f) {
            envelope.addProperty("status", f.status);
            envelope.addProperty("msg", f.getMessage());
            envelope.add("result", JsonNull.INSTANCE);
        }
        return new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody(GSON.toJson(envelope));
    }

    private Route find(Req req) {
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(req.path);
            if (m.matches()) {
                for (int i = 0; i < route.names.size(); i++) {
                    req.vars.put(route.names.get(i), m.group(i + 1));
                }
                return route;
            }
        }
        return null;
    }

    /** A page of a list, as the app's PageSupportDto reads it (10 a page). */
    public static JsonObject page(List<? extends JsonElement> all, int pageNo) {
        int size = 10;
        int pageCount = Math.max(1, (all.size() + size - 1) / size);
        int page = Math.max(1, pageNo);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject out = new JsonObject();
        out.addProperty("pageCount", pageCount);
        out.addProperty("currPage", page);
        out.add("resultList", list);
        return out;
    }
}
