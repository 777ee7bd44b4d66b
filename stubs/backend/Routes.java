// Stand-in for the app's backend, which can't be had: each endpoint and the rules behind its answer.
package backend;

import backend.Account.Slot;
import backend.BackendServer.Call;
import backend.BackendServer.Handler;
import backend.BackendServer.Refusal;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Field names follow the app's beans (mvp/model/bean); amounts of cash are yuan. */
final class Routes {
    private Routes() {
    }

    static void register(Map<String, Handler> r, State s) {
        r.put("POST /api/user/imeilogin", c -> login(c, s));
        r.put("GET /api/common/init", c -> config(c, s));
        r.put("GET /api/user/info", c -> userInfo(c.user()));
        r.put("GET /api/common/update", c -> version(s));
        r.put("GET /api/common/help", c -> s.data.get("faq"));
        r.put("GET /api/answer/info", c -> subjectInfo(s, c.user()));
        r.put("GET /api/answer/list", c -> questions(s, c.user()));
        r.put("GET /api/answer/falseData", c -> danmu(s));
        r.put("POST /api/answer/reward", c -> answer(c, s));
        r.put("POST /api/answer/reward/doubled", c -> doubleAnswer(c));
        r.put("POST /api/answer/reward/replay", c -> replay(c, s));
        r.put("GET /api/answer/gift/info", c -> gifts(s, c.user()));
        r.put("POST /api/answer/gift", c -> claimGift(c, s));
        r.put("POST /api/answer/gift/doubled", c -> doubleGift(c, s));
        r.put("GET /api/answer/draw/daily/info", c -> dailyDrawInfo(s, c.user()));
        r.put("GET /api/answer/draw/daily/reward", c -> dailyDraw(c, s));
        r.put("GET /api/answer/draw/info", c -> slots(s, c.user()));
        r.put("POST /api/answer/draw/reward", c -> panelDraw(s, c.user()));
        r.put("POST /api/adsense/click", c -> adReport(c));
        r.put("GET /api/global/adsense", c -> obj("adsense", adsense(s, c.i("location"))));
        r.put("POST /api/gold/timing", c -> timedGold(c, s));
        r.put("GET /api/money/luckytime", c -> obj("duration", n(s.obj("lucky"), "duration"), "hongbaoTime", (int) c.user().hongbaoAt, "serverTime", (int) (s.now() / 1000)));
        r.put("POST /api/money/lucky", c -> luckyPacket(c, s));
        r.put("POST /api/money/lottery", c -> goldToCash(c, s));
        r.put("GET /api/career/list", c -> obj("careerList", careers(s, c.user())));
        r.put("POST /api/career/reward", c -> task(s, c.user(), "career", c.i("taskId"), false));
        r.put("POST /api/career/reward/double", c -> task(s, c.user(), "career", c.i("taskId"), true));
        r.put("GET /api/dailyTask", c -> obj("dailyTaskList", dailyTasks(s, c.user())));
        r.put("POST /api/dailyTask/reward", c -> task(s, c.user(), "daily", c.i("taskId"), false));
        r.put("POST /api/dailyTask/reward/double", c -> task(s, c.user(), "daily", c.i("taskId"), true));
        r.put("GET /api/sign/info", c -> obj("signList", signList(s, c.user())));
        r.put("POST /api/sign/reward", c -> task(s, c.user(), "sign", c.i("signId"), false));
        r.put("POST /api/sign/reward/double", c -> task(s, c.user(), "sign", c.i("signId"), true));
        r.put("GET /api/withdraw/v4/config", c -> withdrawConfig(s, c.user()));
        r.put("GET /api/withdraw/v4/sign", c -> withdrawSign(c.user()));
        r.put("POST /api/withdraw/v4/apply", c -> withdraw(c, s));
        r.put("GET /api/withdraw/list", c -> records(c));
        r.put("POST /api/user/bind/wechat", c -> bindWechat(c, s));
        r.put("POST /api/user/recover/wechat", c -> recoverWechat(c, s));
        r.put("GET /api/user/income/share", c -> obj("quantity", c.user().invites, "totalIncome", c.user().inviteIncome));
        r.put("POST /api/user/bind/master", c -> bindMaster(c, s));
        r.put("GET /api/user/summary", c -> summary(c.user()));
        r.put("POST /api/user/logoff", c -> {
            s.logoff(c.user());
            return null;
        });
        r.put("POST /api/feedback", c -> feedback(c));
        r.put("POST /api/CoinUsers/getToken.json", c -> coinToken(c, s));
        r.put("COIN", c -> coinCall(c, s));
    }

    // ---- helpers ----

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static double r2(double x) {
        return Math.round(x * 100) / 100.0;
    }

    /** 0.3 -> "0.3", 1.0 -> "1". */
    static String money(double x) {
        BigDecimal d = BigDecimal.valueOf(r2(x)).stripTrailingZeros();
        return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
    }

    static Refusal no(String msg) {
        return new Refusal(4003, msg);
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsInt();
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? "" : e.getAsString();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null ? 0 : e.getAsDouble();
    }

    static JsonObject find(JsonArray items, String idKey, int id) {
        for (JsonElement e : items) if (n(e.getAsJsonObject(), idKey) == id) return e.getAsJsonObject();
        throw new Refusal(4000, "参数错误");
    }

    static double random(State s, JsonObject range) {
        return Math.max(0.01, r2(dbl(range, "min") + s.random.nextDouble() * (dbl(range, "max") - dbl(range, "min"))));
    }

    /** The first adsense config of that location as the Adsense bean, or null. */
    static Map<String, Object> adsense(State s, int location) {
        for (Map<String, Object> m : s.adsense)
            if (((Number) m.get("location")).intValue() == location)
                return obj("adid", m.get("adid"), "brand", m.get("brand"), "category", 0, "location", location, "ratio", m.get("ratio"), "state", 1, "url", "", "weight", 1);
        return null;
    }

    // ---- start ----

    /** Splash body {vc, d, i2, m, n, e} or TokenManager's {imei, oaid, ...}: a known device gets a new token, else a new user. */
    static Object login(Call c, State s) {
        String device = "";
        for (String key : new String[]{"d", "imei", "oaid", "m"}) if (device.isEmpty()) device = c.s(key);
        Account a = device.isEmpty() ? null : s.byDevice.get(device);
        if (a == null) a = s.register(device);
        else {
            s.newToken(a);
            a.fresh = false;
        }
        a.roll(s.day(0));
        return obj("token", a.token, "fresh", a.fresh, "packet", dbl(s.obj("config"), "newPacket"), "user", user(a));
    }

    static Map<String, Object> user(Account a) {
        return obj("nickname", a.nickname, "phone", "", "inviteCode", a.inviteCode, "balance", a.balance, "masterIncome", a.inviteIncome,
                "gold", a.gold, "masterGold", 0, "registrationId", "", "alipayAccount", "", "alipayName", "", "avatar", a.avatar,
                "openid", a.openid, "crosswordBalance", 0, "status", a.status);
    }

    static Object userInfo(Account a) {
        return obj("todayGold", a.todayGold, "todayMoney", a.todayMoney, "user", user(a), "masterId", a.masterId, "todayCrossword", 0,
                "alpha", 0, "bigAlpha", 0, "ratio", null, "effective", true, "toast", a.toast);
    }

    static Object config(Call c, State s) {
        Account a = c.token == null ? null : s.byToken.get(c.token);
        JsonObject cfg = s.obj("config"), timing = cfg.getAsJsonObject("timing");
        long since = a == null || a.timingAt == 0 ? Long.MAX_VALUE : (s.now() - a.timingAt) / 1000;
        return obj("common", cfg.get("common"), "market", obj("state", s.marketState, "tabSeq", s.tabSeq, "cpaSeq", ""),
                "adsense", s.adsense, "exchange", cfg.get("exchange"), "one", obj(), "timing", timing,
                "goldTime", obj("interval", since < n(timing, "interval") ? Math.max(1, since) : 0), "version", version(s),
                "fresh", a == null || a.fresh, "displayVideo", s.displayVideo, "valid", s.valid, "store", s.store);
    }

    static Object version(State s) {
        return obj("version", s.versionName, "channel", "", "packageSize", "", "content", s.updateContent, "downloadUrl", s.downloadUrl, "enforce", s.enforce);
    }

    // ---- quiz (J1-J5) ----

    static int conditions(State s, Account a) {
        JsonArray steps = s.obj("answer").getAsJsonArray("conditions");
        return steps.get(Math.min(a.draws, steps.size() - 1)).getAsInt();
    }

    static int yesterdayRight(State s, Account a) {
        Integer n = a.rightByDay.get(s.day(-1));
        return n == null ? 0 : n;
    }

    /** Days on which the user answered at least max(1, perDay) questions right. */
    static int streakDays(Account a, int perDay) {
        int days = 0;
        for (int n : a.rightByDay.values()) if (n >= Math.max(1, perDay)) days++;
        return days;
    }

    /** withdraw: the next newbie tier of whole yuan (the app reads its amount as an Int) not withdrawn yet. */
    static Object subjectInfo(State s, Account a) {
        Map<String, Object> withdraw = null;
        for (JsonElement e : s.data.getAsJsonArray("withdraw")) {
            JsonObject t = e.getAsJsonObject();
            if (n(t, "approve") == 1 && !a.history.contains(n(t, "id")) && !str(t, "amount").contains(".")) {
                withdraw = obj("streakNum", n(t, "streakNum"), "streakDay", n(t, "streakDay"), "streakDayFinish", streakDays(a, n(t, "streakNum")),
                        "todayRight", a.todayRight(), "amount", str(t, "amount"));
                break;
            }
        }
        long overTime = 0;
        for (Slot slot : live(s, a)) overTime = overTime == 0 ? left(s, slot) : Math.min(overTime, left(s, slot));
        return obj("allCorrectTimes", a.allRight, "allTimes", a.allTimes, "conditions", conditions(s, a), "correctTimes", yesterdayRight(s, a),
                "ongoing", a.streak, "today", a.count("answers"), "todayCorrectTimes", a.todayRight(), "conditionsTimes", a.conditionsTimes,
                "everyTimes", n(s.obj("answer"), "everyTimes"), "limitNumber", s.limitNumber, "overTime", overTime, "withdraw", withdraw);
    }

    /** The next questions not yet answered in this round; a new round starts when all are answered. */
    static Object questions(State s, Account a) {
        JsonArray all = s.data.getAsJsonArray("questions");
        List<Object> out = new ArrayList<>();
        if (a.answered.size() >= all.size()) a.answered.clear();
        for (JsonElement e : all) {
            JsonObject q = e.getAsJsonObject();
            if (out.size() >= n(s.obj("answer"), "everyTimes") || a.todayRight() >= s.limitNumber) break;
            if (a.answered.contains(n(q, "id"))) continue;
            out.add(obj("id", n(q, "id"), "subject", str(q, "subject"), "optionA", str(q, "optionA"), "optionB", str(q, "optionB"),
                    "optionC", str(q, "optionC"), "optionD", str(q, "optionD"), "answer", str(q, "answer"), "category", "常识",
                    "level", 1, "created", 0, "deleted", 0, "modified", 0));
        }
        return obj("question", out);
    }

    /** 100 made-up "someone withdrew" lines for the danmaku (the header needs at least 99). */
    static Object danmu(State s) {
        JsonArray names = s.obj("danmu").getAsJsonArray("names"), prices = s.obj("danmu").getAsJsonArray("prices");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 100; i++)
            out.add(obj("name", names.get(i % names.size()).getAsString(), "phone", "13" + (i % 10) + "****" + (1000 + i * 37 % 9000),
                    "photo", "", "price", prices.get((i * 7 + i / 10) % prices.size()).getAsString()));
        return out;
    }

    static Object answer(Call c, State s) {
        Account a = c.user();
        int id = c.i("questionId");
        find(s.data.getAsJsonArray("questions"), "id", id);
        if (a.answered.contains(id)) throw no("该题已作答");
        if (a.todayRight() >= s.limitNumber) throw no("今日答题已达上限");
        a.answered.add(id);
        a.allTimes++;
        a.bump("answers");
        if (c.i("state") == 1) return right(s, a, id, a.streak + 1);
        a.prevStreak = a.streak;
        a.streak = 0;
        a.lastWrong = id;
        return rewardBean(s, a, 0, 0, "0", false);
    }

    /** Counts a right answer and pays it: cash for the first cashAnswers, gold after; both grow 1% a streak step, up to 50%. */
    static Object right(State s, Account a, int id, int streak) {
        JsonObject rule = s.obj("answer");
        a.allRight++;
        a.rightByDay.put(a.day, a.todayRight() + 1);
        a.conditionsTimes++;
        a.streak = streak;
        a.bestStreak = Math.max(a.bestStreak, streak);
        a.lastWrong = 0;
        double bonus = 1 + Math.min(streak, 50) / 100.0;
        int type = a.allRight <= n(rule, "cashAnswers") ? 1 : 0, gold = 0;
        String price = "0";
        if (type == 1) {
            double x = r2(dbl(rule, "cash") * bonus);
            a.addCash(x, "task");
            price = money(x);
        } else {
            gold = (int) Math.round(n(rule, "gold") * bonus);
            a.addGold(gold);
        }
        a.rewards.put(id, obj("incomeType", type, "gold", gold, "price", price));
        return rewardBean(s, a, type, gold, price, a.allRight % n(rule, "adEvery") == 0);
    }

    static Object rewardBean(State s, Account a, int type, int gold, String price, boolean ad) {
        Map<String, Object> video = ad ? adsense(s, 102) : null;
        return obj("ad", video != null, "allCorrectTimes", a.allRight, "allTimes", a.allTimes, "conditions", conditions(s, a),
                "conditionsTimes", a.conditionsTimes, "correctTimes", yesterdayRight(s, a), "gold", String.valueOf(gold), "incomeType", type,
                "ongoing", a.streak, "price", price, "today", a.count("answers"), "todayCorrectTimes", a.todayRight(), "adsense", video);
    }

    /** click 1 (double button) or 0 (next-question video): pays a right answer's reward once more. */
    static Object doubleAnswer(Call c) {
        Account a = c.user();
        Map<String, Object> r = a.rewards.get(c.i("questionId"));
        if (r == null) throw no("该题没有可翻倍的奖励");
        if (r.containsKey("doubled")) throw no("奖励已翻倍");
        r.put("doubled", 1);
        int type = (Integer) r.get("incomeType"), gold = (Integer) r.get("gold");
        if (type == 1) a.addCash(Double.parseDouble((String) r.get("price")), "task");
        else a.addGold(gold);
        return obj("doubled", 1, "gold", gold, "incomeType", type, "price", r.get("price"));
    }

    /** Revive: the last wrong answer counts as right and the streak it broke goes on. */
    static Object replay(Call c, State s) {
        Account a = c.user();
        int id = c.i("questionId");
        if (id == 0 || a.lastWrong != id) throw no("该题无法复活");
        return right(s, a, id, a.prevStreak + 1);
    }

    static List<Slot> live(State s, Account a) {
        List<Slot> out = new ArrayList<>();
        for (Slot slot : a.slots) if (!slot.used && slot.expires > s.now()) out.add(slot);
        return out;
    }

    static long left(State s, Slot slot) {
        return slot.used ? 0 : Math.max(0, (slot.expires - s.now()) / 1000);
    }

    static Object dailyDrawInfo(State s, Account a) {
        List<Object> rows = new ArrayList<>();
        for (JsonElement e : s.obj("dailyDraw").getAsJsonArray("rows")) {
            JsonObject row = e.getAsJsonObject();
            Slot slot = a.dailySlots.get(n(row, "num"));
            rows.add(obj("conditions", n(row, "conditions"), "num", n(row, "num"), "price", n(row, "price"), "receive", slot != null,
                    "surplusTime", slot == null ? 0 : left(s, slot)));
        }
        return obj("list", rows, "todayCorrectTimes", a.todayRight());
    }

    /** J5: enough right answers today turn a row into a limited-time withdraw chance. */
    static Object dailyDraw(Call c, State s) {
        Account a = c.user();
        JsonObject dd = s.obj("dailyDraw"), row = find(dd.getAsJsonArray("rows"), "num", c.i("num"));
        if (a.dailySlots.containsKey(n(row, "num"))) throw no("今日已领取");
        if (a.todayRight() < n(row, "conditions")) throw no("答对题目数不足");
        Slot slot = new Slot(1, String.valueOf(n(row, "price")), s.now() + n(dd, "window") * 1000L);
        a.slots.add(slot);
        a.dailySlots.put(n(row, "num"), slot);
        return obj("price", n(row, "price"), "surplusTime", n(dd, "window"));
    }

    static Object slots(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (Slot slot : live(s, a)) out.add(obj("drawType", slot.drawType, "overTime", left(s, slot), "price", slot.price));
        return out;
    }

    /** J9 wheel: needs conditionsTimes >= conditions; 1 and 3 give a withdraw chance, 2 gives gold. */
    static Object panelDraw(State s, Account a) {
        if (a.conditionsTimes < conditions(s, a)) throw no("答对题目数不足，暂无抽奖机会");
        JsonObject panel = s.obj("panel");
        int type = 1 + s.random.nextInt(3);
        String price = str(panel.getAsJsonObject("prices"), String.valueOf(type));
        a.conditionsTimes = 0;
        a.draws++;
        if (type == 2) a.addGold(Integer.parseInt(price));
        else a.slots.add(new Slot(type, price, s.now() + n(panel, "window") * 1000L));
        return obj("drawType", type, "price", price);
    }

    static Object adReport(Call c) {
        Account a = c.user();
        int location = c.i("location");
        Integer n = a.adReports.get(location);
        a.adReports.put(location, n == null ? 1 : n + 1);
        if ("1".equals(c.s("status"))) a.bump("t7");
        return obj("id", a.adReports.values().stream().mapToInt(Integer::intValue).sum());
    }

    // ---- coins and packets (J6-J8, J16) ----

    static void fillGifts(State s, Account a) {
        JsonObject g = s.obj("gift");
        if (a.giftId != null) return;
        a.giftId = new int[n(g, "count")];
        a.giftAt = new long[a.giftId.length];
        for (int i = 0; i < a.giftId.length; i++) {
            a.giftId[i] = a.nextGift++;
            a.giftAt[i] = s.now() + i * n(g, "interval") * 1000L;
        }
    }

    static Object gifts(State s, Account a) {
        fillGifts(s, a);
        List<Object> list = new ArrayList<>();
        long next = 0;
        for (int i = 0; i < a.giftId.length; i++) {
            long wait = Math.max(0, (a.giftAt[i] - s.now() + 999) / 1000);
            if (wait > 0) next = next == 0 ? wait : Math.min(next, wait);
            list.add(obj("adsense", adsense(s, 102), "brand", "1", "id", a.giftId[i], "gold", n(s.obj("gift"), "gold"), "surplusTime", wait,
                    "title", "红包", "overTime", 0));
        }
        return obj("list", list, "next", next);
    }

    /** A due packet pays its gold and is replaced by a new one due after gift.interval. */
    static Object claimGift(Call c, State s) {
        Account a = c.user();
        fillGifts(s, a);
        int id = c.i("giftId");
        for (int i = 0; i < a.giftId.length; i++) {
            if (a.giftId[i] != id) continue;
            if (a.giftAt[i] > s.now()) throw no("红包未到领取时间");
            a.addGold(n(s.obj("gift"), "gold"));
            a.done.add("gift" + id);
            a.giftId[i] = a.nextGift++;
            a.giftAt[i] = s.now() + n(s.obj("gift"), "interval") * 1000L;
            return gifts(s, a);
        }
        throw no("红包已领取");
    }

    static Object doubleGift(Call c, State s) {
        Account a = c.user();
        int id = c.i("giftId"), gold = n(s.obj("gift"), "gold");
        if (!a.done.contains("gift" + id)) throw no("红包未领取");
        if (!a.done.add("gift" + id + "x2")) throw no("奖励已翻倍");
        a.addGold(gold);
        return obj("doubled", 1, "gold", gold, "incomeType", 0, "price", "0");
    }

    /** J6, subtype 0: timing.initial once the timer (timing.interval s) ran out; 1: timing.multiple after a video; 2: timing.interact. */
    static Object timedGold(Call c, State s) {
        Account a = c.user();
        JsonObject t = s.obj("config").getAsJsonObject("timing");
        switch (c.i("subtype")) {
            case 0:
                if (a.timingAt > 0 && s.now() - a.timingAt < n(t, "interval") * 1000L) throw no("未到领取时间");
                a.timingAt = s.now();
                a.timingBonus = a.timingInteract = true;
                a.addGold(n(t, "initial"));
                return null;
            case 1:
                if (!a.timingBonus) throw no("奖励已领取");
                a.timingBonus = false;
                a.addGold(n(t, "multiple"));
                return null;
            case 2:
                if (!a.timingInteract) throw no("奖励已领取");
                a.timingInteract = false;
                a.addGold(n(t, "interact"));
                return null;
            default:
                throw new Refusal(4000, "参数错误");
        }
    }

    /** J7: opens once hongbaoAt is reached, pays lucky.min..max yuan, then waits lucky.duration s. */
    static Object luckyPacket(Call c, State s) {
        Account a = c.user();
        long now = s.now() / 1000;
        if (now < a.hongbaoAt) throw no("红包未到领取时间");
        double x = random(s, s.obj("lucky"));
        a.addCash(x, "hongbao");
        a.hongbaoAt = now + n(s.obj("lucky"), "duration");
        return obj("amount", x);
    }

    /** J16: common.exchangeGold gold for lottery.min..max yuan. */
    static Object goldToCash(Call c, State s) {
        Account a = c.user();
        int cost = Integer.parseInt(str(s.obj("config").getAsJsonObject("common"), "exchangeGold"));
        if (a.gold < cost) throw no("金币不足");
        a.gold -= cost;
        double x = random(s, s.obj("lottery"));
        a.addCash(x, "exchange");
        a.bump("t3");
        return obj("amount", x);
    }

    // ---- tasks and sign-in (J9-J11) ----

    static int careerProgress(Account a, String kind) {
        switch (kind) {
            case "streak":
                return a.bestStreak;
            case "answers":
                return a.allTimes;
            case "invite":
                return a.invites;
            default:
                return a.allRight;
        }
    }

    /** status 0 unfinished, 1 reward due, 2 taken; careers once ever, daily tasks and sign-in slots once a day. */
    static int status(State s, Account a, String kind, int id) {
        if (kind.equals("career")) {
            if (a.done.contains("career" + id)) return 2;
            JsonObject t = find(s.data.getAsJsonArray("careers"), "id", id);
            return careerProgress(a, str(t, "kind")) >= n(t, "total") ? 1 : 0;
        }
        if (a.todayDone.contains(kind + id)) return 2;
        if (kind.equals("daily")) {
            JsonObject t = find(s.data.getAsJsonArray("dailyTasks"), "taskId", id);
            return dailyProgress(a, n(t, "type")) >= n(t, "total") ? 1 : 0;
        }
        return signStatus(s, id - 1);
    }

    static int dailyProgress(Account a, int type) {
        return type == 2 ? a.todayRight() : a.count("t" + type);
    }

    /** Sign-in slot i (0-based) is open from its hour until the next slot's hour: 0 not yet, 1 open, 3 missed. */
    static int signStatus(State s, int i) {
        JsonArray slots = s.data.getAsJsonArray("sign");
        if (i < 0 || i >= slots.size()) throw new Refusal(4000, "参数错误");
        int current = 0;
        for (int k = 0; k < slots.size(); k++) if (n(slots.get(k).getAsJsonObject(), "hour") <= s.hour()) current = k;
        return i == current ? 1 : i < current ? 3 : 0;
    }

    static List<Object> careers(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("careers")) {
            JsonObject t = e.getAsJsonObject();
            out.add(obj("id", n(t, "id"), "total", n(t, "total"), "gold", n(t, "gold"), "amount", str(t, "amount"), "title", str(t, "title"),
                    "chance", n(t, "chance"), "sequence", out.size() + 1, "taskType", n(t, "taskType"),
                    "finish", Math.min(careerProgress(a, str(t, "kind")), n(t, "total")), "status", status(s, a, "career", n(t, "id")),
                    "type", 0, "currency", n(t, "currency")));
        }
        return out;
    }

    static List<Object> dailyTasks(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("dailyTasks")) {
            JsonObject t = e.getAsJsonObject();
            out.add(obj("taskId", n(t, "taskId"), "title", str(t, "title"), "total", n(t, "total"), "reward", n(t, "reward"),
                    "finish", Math.min(dailyProgress(a, n(t, "type")), n(t, "total")), "status", status(s, a, "daily", n(t, "taskId")),
                    "type", n(t, "type"), "currency", n(t, "currency"), "amount", str(t, "amount")));
        }
        return out;
    }

    /** Slot status also 2 = taken today. */
    static List<Object> signList(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("sign")) {
            JsonObject t = e.getAsJsonObject();
            int i = out.size();
            out.add(obj("id", i + 1, "signIndex", i, "signTime", String.valueOf(n(t, "hour")), "gold", n(t, "gold"),
                    "status", status(s, a, "sign", i + 1), "amount", str(t, "amount"), "currency", n(t, "currency")));
        }
        return out;
    }

    /** Pays a career task, daily task or sign-in slot (doubled: once more, after it was paid) as SignVideoRewardBean. */
    static Object task(State s, Account a, String kind, int id, boolean doubled) {
        int status = status(s, a, kind, id);
        String key = kind + id;
        java.util.Set<String> marks = kind.equals("career") ? a.done : a.todayDone;
        if (doubled) {
            if (status != 2) throw no("奖励未领取");
            if (!marks.add(key + "x2")) throw no("奖励已翻倍");
        } else {
            if (status == 2) throw no("奖励已领取");
            if (status == 3) throw no("已过期");
            if (status == 0) throw no(kind.equals("sign") ? "未到领奖时间" : "任务未完成");
            marks.add(key);
            if (kind.equals("sign")) a.bump("t1");
        }
        JsonObject t = kind.equals("career") ? find(s.data.getAsJsonArray("careers"), "id", id)
                : kind.equals("daily") ? find(s.data.getAsJsonArray("dailyTasks"), "taskId", id)
                : s.data.getAsJsonArray("sign").get(id - 1).getAsJsonObject();
        int currency = n(t, "currency"), gold = 0;
        double amount = 0;
        if (currency == 0) {
            amount = Double.parseDouble(str(t, "amount"));
            a.addCash(amount, "task");
        } else {
            gold = n(t, kind.equals("daily") ? "reward" : "gold");
            a.addGold(gold);
        }
        return obj("gold", gold, "amount", amount, "currency", currency, "taskType", n(t, "taskType"));
    }

    // ---- withdraw and mine (J17-J27) ----

    static Object withdrawConfig(State s, Account a) {
        List<Object> list = new ArrayList<>();
        List<Integer> already = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("withdraw")) {
            JsonObject t = e.getAsJsonObject();
            int id = n(t, "id"), approve = n(t, "approve");
            if (approve == 1 && a.history.contains(id) || approve == 2 && a.todayDone.contains("tier" + id)) already.add(id);
            list.add(obj("amount", str(t, "amount"), "applyName", "微信", "applyNum", 0, "applyType", 1, "approve", approve, "task", n(t, "task"),
                    "sign", n(t, "sign"), "answer", n(t, "answer"), "invite", n(t, "invite"), "cpa", 0, "cpl", 0, "description", "", "fee", 0.0,
                    "id", id, "streakNum", n(t, "streakNum"), "streakDay", n(t, "streakDay"), "streakDayFinish", streakDays(a, n(t, "streakNum")),
                    "todayRight", a.todayRight()));
        }
        return obj("already", already, "history", new ArrayList<>(a.history), "cpa", 0, "sign", a.signDays.size(), "answer", a.allRight,
                "todayTask", dailyDone(a), "todaySign", a.signDays.contains(a.day), "invite", a.invites, "list", list);
    }

    static int dailyDone(Account a) {
        int n = 0;
        for (String k : a.todayDone) if (k.startsWith("daily") && !k.endsWith("x2")) n++;
        return n;
    }

    static Object withdrawSign(Account a) {
        if (!a.signDays.add(a.day)) throw no("今日已签到");
        return null;
    }

    /** Why tier t can't be paid now, or null. */
    static String refusal(State s, Account a, JsonObject t) {
        int id = n(t, "id"), approve = n(t, "approve"), perDay = n(t, "streakNum");
        if (approve == 1 && a.history.contains(id)) return "此金额已提现";
        if (approve == 2 && a.todayDone.contains("tier" + id)) return "此金额今日已提现";
        if (approve == 1) for (JsonElement e : s.data.getAsJsonArray("withdraw")) {
            JsonObject before = e.getAsJsonObject();
            if (n(before, "id") == id) break;
            if (n(before, "approve") == 1 && !a.history.contains(n(before, "id"))) return "请先完成上一档提现";
        }
        if (a.allRight < n(t, "answer")) return "答对题目数不足";
        if (a.signDays.size() < n(t, "sign")) return "提现签到天数不足";
        if (dailyDone(a) < n(t, "task")) return "每日任务未完成";
        if (a.todayRight() < perDay) return "今日答对题目数不足";
        if (streakDays(a, perDay) < n(t, "streakDay")) return "连续答题天数不足";
        if (a.invites < n(t, "invite")) return "邀请好友数不足";
        if (a.balance < Double.parseDouble(str(t, "amount"))) return "余额不足";
        return null;
    }

    /** Body {id}: a tier id, or 10086 / 14 for the first / second live limited-time chance (paid without touching the balance). */
    static Object withdraw(Call c, State s) {
        Account a = c.user();
        int id = c.i("id");
        if (a.openid.isEmpty()) throw no("请先绑定微信");
        String amount;
        if (id == 10086 || id == 14) {
            List<Slot> live = live(s, a);
            int k = id == 10086 ? 0 : 1;
            if (k >= live.size()) throw no("提现机会已超时");
            live.get(k).used = true;
            amount = live.get(k).price;
        } else {
            JsonObject t = find(s.data.getAsJsonArray("withdraw"), "id", id);
            String why = refusal(s, a, t);
            if (why != null) throw no(why);
            amount = str(t, "amount");
            a.balance = r2(a.balance - Double.parseDouble(amount));
            a.history.add(id);
            a.todayDone.add("tier" + id);
        }
        a.records.add(obj("amount", amount, "created", s.now() / 1000, "state", 0));
        a.bump("t4");
        return null;
    }

    /** Newest first, 20 a page. */
    static Object records(Call c) {
        Account a = c.user();
        List<Object> all = new ArrayList<>(a.records);
        Collections.reverse(all);
        int page = c.s("page").isEmpty() ? 1 : Math.max(1, c.i("page"));
        return all.subList(Math.min(all.size(), (page - 1) * 20), Math.min(all.size(), page * 20));
    }

    /** Body: WeChatInfo {openId, nickName, avatarUrl, gender}. */
    static Object bindWechat(Call c, State s) {
        Account a = c.user();
        String openId = c.s("openId");
        if (openId.isEmpty()) throw new Refusal(4000, "参数错误");
        Account other = s.byOpenid(openId);
        if (other != null && other != a) throw new Refusal(4002, "该微信已绑定其他账号");
        if (!a.openid.isEmpty() && !a.openid.equals(openId)) throw no("账号已绑定其他微信");
        a.openid = openId;
        if (!c.s("nickName").isEmpty()) a.nickname = c.s("nickName");
        a.avatar = c.s("avatarUrl");
        return null;
    }

    /** The account bound to that WeChat takes over this token and device. */
    static Object recoverWechat(Call c, State s) {
        Account a = c.user(), other = s.byOpenid(c.s("openId"));
        if (other == null || other == a) throw new Refusal(4004, "未找到该微信绑定的账号");
        s.byToken.put(c.token, other);
        if (!a.device.isEmpty()) s.byDevice.put(a.device, other);
        return null;
    }

    /** Body {masterID}: the inviter's invite code; the inviter gets config.inviteReward yuan. */
    static Object bindMaster(Call c, State s) {
        Account a = c.user();
        String code = c.s("masterID");
        if (code.isEmpty()) throw new Refusal(4000, "参数错误");
        if (!a.masterId.isEmpty()) throw no("已绑定师傅");
        Account master = s.byInviteCode(code);
        if (master == null) throw new Refusal(4004, "师傅ID不存在");
        if (master == a) throw no("不能绑定自己");
        a.masterId = code;
        master.roll(s.day(0));
        master.invites++;
        master.bump("t8");
        master.addCash(dbl(s.obj("config"), "inviteReward"), "invite");
        return null;
    }

    static Object summary(Account a) {
        return obj("gold", a.earnedGold, "hongbao", a.hongbao, "invite", a.inviteIncome, "task", a.taskCash);
    }

    /** Body {content, phone}. */
    static Object feedback(Call c) {
        Account a = c.user();
        String content = c.s("content");
        if (content.isEmpty()) throw new Refusal(4000, "请输入内容");
        if (content.length() > 300) throw new Refusal(4005, "反馈内容过长");
        a.feedback.add(content + " / " + c.s("phone"));
        return null;
    }

    // ---- the coin API of the H5 games (https://c.coin-api.example/api/...json) ----

    /** Body {media_id, app_id, uid = invite code, os, dev_code, time, sign}; data is the token for header Zb-Coin-Token. */
    static Object coinToken(Call c, State s) {
        Account a = s.byInviteCode(c.s("uid"));
        if (a == null) throw new Refusal(4004, "用户不存在");
        String token = UUID.randomUUID().toString().replace("-", "");
        s.byCoinToken.put(token, a);
        return token;
    }

    /** Every other .json call (loadAdsense.json and what sendWebRequest forwards): recorded, answered with {}. */
    static Object coinCall(Call c, State s) {
        Account a = c.coinToken == null ? null : s.byCoinToken.get(c.coinToken);
        if (a == null) throw new Refusal(4004, "登录已失效");
        a.roll(s.day(0));
        a.coinCalls.add(c.method + " " + c.path);
        String p = c.path.toLowerCase();
        if (p.contains("lotto") || p.contains("scratch")) a.bump("t5");
        if (p.contains("wheel")) a.bump("t6");
        return obj();
    }
}
