// Stand-in for the task-wall servers, OSS and the high-price task endpoints, which can't be had.
package backend;

import static backend.Routes.dbl;
import static backend.Routes.no;
import static backend.Routes.obj;
import static backend.Routes.str;

import backend.BackendServer.Call;
import backend.BackendServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

/** High tasks: state 1 taken, 3 under review, 4 paid, 5 refused. Wall users are named by their invite code. */
final class WallRoutes {
    private WallRoutes() {
    }

    /** One user's task-wall state. */
    static final class Wall {
        final Map<String, long[]> high = new HashMap<>(); // task id -> {state, taken at, submitted at, record id}
        final Set<String> uploads = new HashSet<>(), attended = new HashSet<>(), claimed = new HashSet<>();
        String sts;
    }

    private static final Map<Account, Wall> WALLS = new WeakHashMap<>();

    static Wall wall(Account a) {
        return WALLS.computeIfAbsent(a, k -> new Wall());
    }

    static void register(Map<String, Handler> r, State s) {
        Handler info = r.get("GET /api/user/info");
        r.put("GET /api/user/info", c -> {
            @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) info.handle(c);
            for (Map.Entry<String, JsonElement> e : s.obj("userRates").entrySet()) m.put(e.getKey(), e.getValue());
            return m;
        });
        r.put("GET /api/highTask/list", c -> highList(s, c.user()));
        r.put("GET /api/highTask/info", c -> highInfo(s, c.user(), c.s("id")));
        r.put("POST /api/highTask/receive", c -> receive(s, c));
        r.put("GET /api/highTask/cancel", c -> {
            taken(s, c.user(), c.s("id"));
            wall(c.user()).high.remove(c.s("id"));
            return null;
        });
        r.put("GET /api/highTask/uploadToken", c -> {
            taken(s, c.user(), c.s("id"));
            Wall w = wall(c.user());
            w.sts = UUID.randomUUID().toString();
            return obj("access_key_id", "STS." + c.user().inviteCode, "access_key_secret", "secret", "expiration", (int) (s.now() / 1000) + 3600, "security_token", w.sts);
        });
        r.put("POST /api/highTask/submit", c -> submit(s, c));
        r.put("GET /api/highTask/record", c -> records(s, c.user()));
        r.put("GET /api/mogu/record", c -> new ArrayList<>());
    }

    // ---- high-price tasks ----

    static JsonObject task(State s, String id) {
        for (JsonElement e : s.data.getAsJsonArray("highTasks")) if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw no("任务不存在");
    }

    /** The user's record of that task after the clock's rules: a taken task lapses, a reviewed one is paid. */
    static long[] record(State s, Account a, String id) {
        long[] r = wall(a).high.get(id);
        JsonObject t = task(s, id);
        if (r != null && r[0] == 1 && s.now() > r[1] + 1000 * dbl(t, "duration")) {
            wall(a).high.remove(id);
            return null;
        }
        if (r != null && r[0] == 3 && s.now() > r[2] + 1000 * dbl(t, "audit_duration")) {
            r[0] = 4;
            a.addCash(dbl(t, "award"), "task");
        }
        return r;
    }

    static long[] taken(State s, Account a, String id) {
        long[] r = record(s, a, id);
        if (r == null || r[0] != 1) throw no("任务未领取或已超时");
        return r;
    }

    static Object highList(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("highTasks")) {
            JsonObject t = e.getAsJsonObject();
            long[] r = record(s, a, str(t, "id"));
            out.add(obj("award", str(t, "award"), "endDate", 0, "guide", str(t, "guide"), "id", str(t, "id"), "logo", str(t, "logo"),
                    "name", str(t, "name"), "startDate", 0, "state", r == null ? 0 : (int) r[0], "tag", str(t, "tag"), "type", str(t, "type")));
        }
        return out;
    }

    static Object highInfo(State s, Account a, String id) {
        JsonObject t = task(s, id), task = t.deepCopy();
        long[] r = record(s, a, id);
        task.remove("step");
        task.addProperty("state", r == null ? 0 : r[0]);
        long left = r == null || r[0] != 1 ? 0 : (r[1] + 1000 * (long) dbl(t, "duration") - s.now()) / 1000;
        return obj("step", t.get("step"), "task", task, "surplusTime", left);
    }

    static Object receive(State s, Call c) {
        Account a = c.user();
        String id = c.s("taskId");
        task(s, id);
        if (record(s, a, id) != null) throw no("任务已领取");
        for (String other : new ArrayList<>(wall(a).high.keySet())) {
            long[] r = record(s, a, other);
            if (r != null && r[0] == 1) throw no("已有进行中的任务");
        }
        wall(a).high.put(id, new long[]{1, s.now(), 0, wall(a).high.size() + 1});
        return null;
    }

    static Object submit(State s, Call c) {
        Account a = c.user();
        long[] r = taken(s, a, c.s("taskId"));
        if (c.s("pics").isEmpty()) throw no("请上传截图");
        for (String pic : c.s("pics").split(","))
            if (!wall(a).uploads.contains(pic.substring(pic.indexOf('/', pic.indexOf("//") + 2) + 1))) throw no("截图未上传");
        r[0] = 3;
        r[2] = s.now();
        return null;
    }

    static Object records(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (String id : wall(a).high.keySet()) {
            long[] r = record(s, a, id);
            if (r == null || r[0] == 1) continue;
            JsonObject t = task(s, id);
            out.add(obj("amount", str(t, "award"), "auditDuration", (int) dbl(t, "audit_duration"), "created", (int) (r[1] / 1000), "id", (int) r[3],
                    "logo", str(t, "logo"), "modified", (int) (r[2] / 1000), "msg", "", "name", str(t, "name"), "state", (int) r[0], "taskId", id,
                    "userId", Integer.parseInt(a.inviteCode)));
        }
        return out;
    }

    // ---- the outside servers, answered in their own formats ----

    /** Answers OSS uploads and the wall hosts (the redirect keeps their name in Host); false for the app's own backend. */
    static boolean serve(HttpExchange ex, byte[] in, State s) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
        boolean put = ex.getRequestMethod().equals("PUT");
        if (!put && !host.matches("h5\\.17xianwan\\.com|api\\.ads66\\.com|api\\.aibianxian\\.net")) return false;
        JsonObject form = new JsonObject();
        String text = new String(in, StandardCharsets.UTF_8);
        if (!put && !text.isEmpty()) for (String kv : text.split("&")) {
            String[] p = kv.split("=", 2);
            form.addProperty(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
        }
        Object out;
        synchronized (s) {
            Call c = new Call(ex, s, form);
            if (put) {
                Account a = null;
                // An upload is tied to a user only by comparing the x-oss-security-token header
                // with the token that uploadToken stored, and the request signature is never
                // checked, unlike OSS, which refuses a request whose signature does not match the
                // access key secret.
                for (Account u : s.accounts) if (wall(u).sts != null && wall(u).sts.equals(ex.getRequestHeaders().getFirst("x-oss-security-token"))) a = u;
                if (a == null) {
                    BackendServer.send(ex, 403, "application/xml", "<Error><Code>InvalidAccessKeyId</Code><Message>bad token</Message></Error>".getBytes(StandardCharsets.UTF_8));
                    return true;
                }
                // Only the object key is remembered, for submit to look up; the uploaded bytes are
                // not kept, unlike OSS, which stores the object so it can be read back later.
                wall(a).uploads.add(ex.getRequestURI().toString().replaceFirst("^/+(iosad/)?", "")); // path-style: /bucket/key, or //key
                ex.getResponseHeaders().set("ETag", "\"" + BackendServer.md5(text) + "\"");
                BackendServer.send(ex, 200, "application/xml", new byte[0]);
                return true;
            }
            Account a = s.byInviteCode(c.s(host.startsWith("h5") ? "appsign" : host.contains("ads66") ? "user_id" : c.s("targetId").isEmpty() ? "target_id" : "targetId"));
            if (host.contains("aibianxian") && !c.s("token").isEmpty()) a = abxUser(s, c.s("token"));
            JsonObject walls = s.obj("walls");
            if (a == null) out = obj("status", 1, "status_code", 401, "code", "401", "msg", "用户不存在", "message", "用户不存在");
            else if (host.startsWith("h5")) out = xianwan(c, a, walls.getAsJsonArray("xw"));
            else if (host.contains("ads66")) out = ads66(c, a, walls.getAsJsonArray("dy"));
            else out = abx(c, a, walls.getAsJsonArray("abx"));
        }
        BackendServer.send(ex, 200, "application/json; charset=utf-8", BackendServer.GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    static JsonObject game(JsonArray games, String key, String id) {
        for (JsonElement e : games) if (str(e.getAsJsonObject(), key).equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** Xianwan: a game is attended once the user clicks it; each welfare prize can be drawn once. */
    static Object xianwan(Call c, Account a, JsonArray games) {
        Wall w = wall(a);
        String path = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (path.startsWith("try_api_list") || path.equals("quickEarnList")) {
            List<Object> items = new ArrayList<>();
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                if (c.s("adlisttype").equals("1") && !w.attended.contains("xw" + str(g, "adid"))) continue;
                for (String k : new String[]{"awards", "rebates", "activities", "welfare"}) g.remove(k);
                g.addProperty("imgurl", "");
                items.add(g);
            }
            return obj("status", 0, "msg", "", "items", items, "list", items);
        }
        JsonObject g = game(games, "adid", c.s("adid"));
        if (g == null) return obj("status", 1, "msg", "广告不存在");
        String adid = str(g, "adid");
        switch (path) {
            case "try_api_adClick":
                w.attended.add("xw" + adid);
                return obj("status", 0, "msg", "", "DownType", "0", "APPUrl", "https://h5.17xianwan.com/apk/" + adid + ".apk");
            case "try_api_adInfo": {
                List<Object> activities = new ArrayList<>();
                for (JsonElement e : g.getAsJsonArray("activities")) {
                    JsonObject act = e.getAsJsonObject();
                    activities.add(obj("actid", str(act, "actid"), "adid", adid, "aname", str(act, "aname"), "dlevel", "", "etime", "", "intro", "",
                            "orderindex", "", "pcount", "", "status", "1", "userrank", "", "isDisplay", false, "isDatas", false,
                            "awardrecord", Collections.singletonList(obj("actid", str(act, "actid"), "arank", "1", "itime", "", "keycode", "", "merid", "虚位以待", "money", str(act, "money")))));
                }
                Map<String, Object> base = obj("adName", str(g, "adname"), "adid", Integer.parseInt(adid), "appAMoney", str(g, "showmoney") + "元", "appSize", str(g, "appsize"),
                        "appShowMsg", str(g, "intro"), "appReg", w.attended.contains("xw" + adid), "imgUrl", "", "pageName", str(g, "pagename"),
                        "stopTime", str(g, "stoptime"), "unit", str(g, "unit"));
                return obj("status", 0, "msg", "", "userId", Integer.parseInt(a.inviteCode), "supportAndroidQ", true, "activityList", activities,
                        "ADInfo", obj("baseInfo", base, "awardName", Collections.emptyList(), "awardList", obj("award0", g.get("awards"), "award1", g.get("rebates"))));
            }
            case "myWelfare": {
                List<Object> items = new ArrayList<>();
                for (JsonElement e : g.getAsJsonArray("welfare")) {
                    JsonObject p = e.getAsJsonObject();
                    items.add(obj("actid", p.get("actid"), "adName", str(g, "adname"), "adid", Integer.parseInt(adid), "arank", p.get("arank"), "event", str(p, "event"),
                            "astatus", w.claimed.contains("xw" + adid + "-" + str(p, "actid")) ? 2 : 1, "itime", "", "money", p.get("money"), "unit", "元",
                            "userId", Integer.parseInt(a.inviteCode), "icon", ""));
                }
                return obj("status", 0, "msg", "", "hasNext", false, "items", items);
            }
            case "drawWelfare":
                return obj("status", w.claimed.add("xw" + adid + "-" + c.s("actid")) ? 0 : 1, "msg", "");
            default:
                return obj("status", 1, "msg", "接口不存在");
        }
    }

    /** ads66: a game is attended once its detail has been asked for. */
    static Object ads66(Call c, Account a, JsonArray games) {
        Wall w = wall(a);
        if (c.path.equals("/api/list") || c.path.equals("/api/attends")) {
            List<Object> data = new ArrayList<>();
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                boolean attending = w.attended.contains("dy" + str(g, "advert_id"));
                if (c.path.equals("/api/attends") && !attending) continue;
                g.remove("rules");
                g.addProperty("attending", attending ? 1 : 0);
                data.add(g);
            }
            return obj("status_code", 200, "message", "", "data", data);
        }
        if (c.path.equals("/api/conf")) return obj("status_code", 200, "message", "", "data", obj("vip_number", w.attended.size()));
        JsonObject g = game(games, "advert_id", c.path.startsWith("/api/advert/") ? c.path.substring(12) : c.s("advert_id"));
        if (g == null) return obj("status_code", 404, "message", "广告不存在");
        if (c.path.equals("/api/account")) return obj("status_code", 200, "message", "", "data", obj("account_info", Collections.emptyList(), "device_id", a.device, "my_awards", obj()));
        w.attended.add("dy" + str(g, "advert_id"));
        JsonObject advert = g.deepCopy();
        advert.remove("rules");
        advert.add("id", g.get("advert_id"));
        for (JsonElement rule : g.getAsJsonArray("rules"))
            for (JsonElement x : rule.getAsJsonObject().getAsJsonArray("rule_list")) x.getAsJsonObject().addProperty("unit", "元");
        return obj("status_code", 200, "message", "", "data", obj("advert", advert, "rules", g.get("rules")));
    }

    static Account abxUser(State s, String token) {
        for (Account u : s.accounts) if (("abx" + u.inviteCode + u.device).equals(token)) return u;
        return null;
    }

    /** aibianxian: a token per user; a game is attended once its detail is read; a reached reward ("done") is claimed once. */
    static Object abx(Call c, Account a, JsonArray games) {
        Wall w = wall(a);
        String path = c.path.substring(c.path.lastIndexOf('/') + 1);
        if (path.equals("access")) return obj("code", "200", "message", "", "data", obj("token", "abx" + a.inviteCode + a.device));
        if (path.equals("getMyList") || path.equals("listGameByTargetId")) {
            List<Object> records = new ArrayList<>();
            for (JsonElement e : games) {
                JsonObject g = e.getAsJsonObject().deepCopy();
                if (path.equals("getMyList") && !w.attended.contains("abx" + str(g, "orderId"))) continue;
                g.remove("tabs");
                records.add(g);
            }
            return obj("code", "200", "message", "", "data", obj("current", 1, "pages", 1, "records", records, "size", records.size(), "total", records.size()));
        }
        JsonObject g = game(games, "orderId", c.s("order_id"));
        if (g == null) return obj("code", "404", "message", "游戏不存在");
        if (path.equals("getGameInfo")) {
            w.attended.add("abx" + str(g, "orderId"));
            JsonObject info = g.deepCopy();
            info.remove("tabs");
            info.addProperty("downUrl", "https://api.aibianxian.net/apk/" + str(g, "orderId") + ".apk");
            info.addProperty("process", str(g, "recommend"));
            info.addProperty("endTime", java.time.LocalDate.parse(str(g, "endTime")).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
            List<Object> tabs = new ArrayList<>();
            for (JsonElement t : g.getAsJsonArray("tabs")) tabs.add(obj("id", t.getAsJsonObject().get("id"), "tabName", str(t.getAsJsonObject(), "tabName"), "info", ""));
            return obj("code", "200", "message", "", "data", obj("gameInfo", info, "tabMenu", tabs, "target_id", a.inviteCode, "userInfo", null));
        }
        List<Object> rewards = new ArrayList<>();
        for (JsonElement t : g.getAsJsonArray("tabs"))
            for (JsonElement e : t.getAsJsonObject().getAsJsonArray("rewards")) {
                JsonObject r = e.getAsJsonObject();
                String key = "abx" + str(r, "id");
                int state = w.claimed.contains(key) ? 2 : r.has("done") ? 1 : 0;
                if (path.equals("postReward") && str(r, "id").equals(c.s("reward_id"))) {
                    if (state != 1) return obj("code", "400", "message", state == 2 ? "奖励已领取" : "奖励未达成");
                    w.claimed.add(key);
                    return obj("code", "200", "message", "领取成功");
                }
                if (str(t.getAsJsonObject(), "id").equals(c.s("type_id")))
                    rewards.add(obj("id", r.get("id"), "content", str(r, "content"), "userAmountEx", r.get("userAmountEx"), "unit", "元", "state", state,
                            "currCount", 0, "maxCount", 1, "extra", "", "level2", 0, "newUser", 0, "type", 0));
            }
        return path.equals("getRewardList") ? obj("code", "200", "message", "", "data", rewards) : obj("code", "404", "message", "接口不存在");
    }
}
