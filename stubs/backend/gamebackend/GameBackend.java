// Stand-in for the game backend (m_fyhdAddress in AppExt): a small local HTTP server that answers
// the app's calls from a JSON data file, in the shapes AppExt.APPHandler parses. Not the real server.
package gamebackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONException;
import org.json.JSONObject;

public class GameBackend {
    private final HttpServer server;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final JSONObject data;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, String>> reports = new ArrayList<>();

    private GameBackend(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static GameBackend start(String dataFile) throws IOException {
        GameBackend backend;
        try {
            backend = new GameBackend(new JSONObject(Files.readString(Path.of(dataFile))));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        backend.server.start();
        return backend;
    }

    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public JSONObject data() {
        return data;
    }

    public List<String> requests() {
        return requests;
    }

    /** Forgets the requests and reports served so far. */
    public void forget() {
        synchronized (data) {
            requests.clear();
            reports.clear();
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        Map<String, String> q = new HashMap<>();
        StringBuilder decoded = new StringBuilder();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                q.put(k, v);
                decoded.append(decoded.length() == 0 ? "" : "&").append(k).append('=').append(v);
            }
        }
        String line = raw == null ? path : path + "?" + decoded;
        requests.add(line);
        System.out.println("backend: " + ex.getRequestMethod() + " /" + line);

        String body = null;
        try {
            synchronized (data) {
                body = reply(path, q);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        int status = body == null ? 404 : 200;
        body = body == null ? "{\"code\":0}" : body;
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String reply(String path, Map<String, String> q) throws JSONException {
        switch (path) {
            case "game/config":
            case "game/withdraw_show_list":
            case "game/dividend":
            case "game/push":
                return data.has(path) ? data.get(path).toString() : null;
            case "game/userinfo":
                return userInfo(q).toString();
            case "client/video_finish_times":
                return finishTimes(q.getOrDefault("openid", "")).toString();
            case "client/report":
                reports.add(q);
                return "{\"code\":1}";
            default:
                return path.endsWith("client_report") ? "{\"code\":1}" : null;
        }
    }

    private JSONObject userInfo(Map<String, String> q) throws JSONException {
        JSONObject info = data.getJSONObject("game/userinfo");
        JSONObject users = info.getJSONObject("users");
        String openid = q.getOrDefault("openid", "");
        String code = q.getOrDefault("code", "");
        int isNew = 0;
        if (openid.isEmpty() || !users.has(openid)) {
            if (code.isEmpty() || code.equals("null")) {
                return new JSONObject().put("code", 40029);
            }
            openid = "oid_" + code;
            isNew = users.has(openid) ? 0 : 1;
            users.put(openid, new JSONObject());
        }
        JSONObject user = info.getJSONObject("user");
        JSONObject d = new JSONObject().put("openid", openid).put("photo", user.getString("photo"))
                .put("nickname", user.getString("nickname")).put("deduct", user.getInt("deduct"))
                .put("new", isNew);
        return new JSONObject().put("code", 1).put("data", d);
    }

    private JSONObject finishTimes(String openid) throws JSONException {
        Map<String, String> keys = Map.of("video", "times", "banner", "banner",
                "screen", "screen", "stream", "stream");
        JSONObject d = new JSONObject().put("times", 0).put("banner", 0).put("screen", 0).put("stream", 0);
        for (Map<String, String> r : reports) {
            String key = keys.get(r.getOrDefault("event_name", ""));
            JSONObject params = new JSONObject(r.getOrDefault("event_params", "{}"));
            if (key != null && openid.equals(params.optString("openid"))) {
                d.put(key, d.getInt(key) + 1);
            }
        }
        return new JSONObject().put("code", 1).put("data", d);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }
}
