// Stand-in for the app's backend, which can't be had: the endpoints of the other-version screens (wheel, scratch, idiom, walk, early, phone, games, newer, lists).
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Handler;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static backend.Routes.n;
import static backend.Routes.no;
import static backend.Routes.obj;
import static backend.Routes.str;

/** Data in data.json "other"; per-user state beyond Account in Extra (day flags and counters live in Account.todayDone/todayCount). */
public final class OtherRoutes {
    private OtherRoutes() {
    }

    /** What a user has on these screens besides Account. */
    public static final class Extra {
        /** Bound phone; the last SMS code sent and the phone it went to. */
        public String phone = "", code = "";
        String codePhone = "";
        /** Idiom right answers toward the bonus. */
        public int crossword;
        /** Phone fragments, red-packet fragments, sign-in days in a row, and the day of the last sign-in. */
        public int debris, hongbao, signTime;
        String signDay = "";
        int lastWheel, lastIdiom;
        final Map<Integer, Integer> dealt = new HashMap<>();
        final long[] walkAt = new long[5];
        /** Early check-in records (MilitaryBean maps), oldest first. */
        public final List<Map<String, Object>> early = new ArrayList<>();
        /** Ledgers of gold and cash changes, oldest first. */
        final List<Map<String, Object>> golds = new ArrayList<>(), cash = new ArrayList<>();
    }

    private static final Map<Account, Extra> EXTRA = new WeakHashMap<>();

    public static synchronized Extra of(Account a) {
        return EXTRA.computeIfAbsent(a, k -> new Extra());
    }

    static void register(Map<String, Handler> r, State s) {
        Handler info = r.get("GET /api/user/info");
        r.put("GET /api/user/info", c -> userInfo(s, c.user(), info.handle(c)));
        r.put("GET /api/adtask", c -> adTask(s, c));
        r.put("GET /api/gold/wheel", c -> wheelInfo(c.user()));
        r.put("POST /api/gold/wheel", c -> spin(s, c.user()));
        r.put("POST /api/gold/wheel/double", c -> wheelDouble(c.user()));
        r.put("POST /api/gold/wheel/bonus", c -> openBox(s, c));
        r.put("GET /api/scratch", c -> obj("scratch", cards(s, c.user())));
        r.put("GET /api/scratch/info", c -> deal(s, c));
        r.put("POST /api/gold/scratch", c -> scratch(s, c, false));
        r.put("POST /api/gold/scratch/double", c -> scratch(s, c, true));
        r.put("GET /api/idiom", c -> idioms(s, c));
        r.put("POST /api/gold/crossword", c -> idiom(s, c, false));
        r.put("POST /api/gold/crossword/double", c -> idiom(s, c, true));
        r.put("POST /api/gold/crossword/bonus", c -> idiomBonus(s, c.user()));
        r.put("GET /api/walker/info", c -> walkInfo(s, c.user()));
        r.put("POST /api/walker/gold", c -> walkGold(s, c, false));
        r.put("POST /api/walker/double", c -> walkGold(s, c, true));
        r.put("POST /api/walker/exchange", c -> walkExchange(s, c));
        r.put("GET /api/checkpoint/info", c -> earlyDetail(s, c.user(), c.i("poolType")));
        r.put("POST /api/checkpoint/user/partake", c -> partake(s, c));
        r.put("POST /api/checkpoint/user/check", c -> check(s, c));
        r.put("GET /api/pool/ranking", c -> o(s, "early").get("rank"));
        r.put("GET /api/checkpoint/user/record", c -> records(s, c));
        r.put("GET /api/checkpoint/user/history", c -> history(s, c));
        r.put("GET /api/debris/info", c -> phoneInfo(s, phoneUser(s, c)));
        r.put("POST /api/debris/sign", c -> phoneSign(s, phoneUser(s, c)));
        r.put("POST /api/debris/wheel", c -> phoneWheel(s, phoneUser(s, c)));
        r.put("GET /api/game/reward/info", c -> game(s, c.user(), false));
        r.put("POST /api/game/reward", c -> game(s, c.user(), true));
        r.put("POST /api/gold/exchange", c -> exchange(s, c));
        r.put("GET /api/withdraw/one/info", c -> oneInfo(s, c.user()));
        r.put("POST /api/withdraw/one/alipay", c -> withdrawOne(s, c.user()));
        r.put("POST /api/captcha", c -> captcha(s, c));
        r.put("POST /api/user/bind/phone", c -> bindPhone(s, c));
        r.put("GET /api/tiyanzhuan", c -> {
            c.user();
            c.code = 200;
            return o(s).get("surveys");
        });
        r.put("GET /api/news", c -> news(s, c));
        r.put("GET /api/user/gold/mine", c -> page(c, of(c.user()).golds));
        r.put("GET /api/user/income/mine", c -> page(c, of(c.user()).cash));
        // every route: the caller's gold and cash changes go into the ledgers
        for (Map.Entry<String, Handler> e : r.entrySet()) {
            Handler h = e.getValue();
            String path = e.getKey();
            e.setValue(c -> {
                Account a = c.token == null ? null : s.byToken.get(c.token);
                int gold = a == null ? 0 : a.gold;
                double cash = a == null ? 0 : a.balance;
                Object out = h.handle(c);
                if (a != null) ledger(s, a, path, a.gold - gold, Routes.r2(a.balance - cash));
                return out;
            });
        }
    }

    static JsonObject o(State s) {
        return s.obj("other");
    }

    static JsonObject o(State s, String key) {
        return o(s).getAsJsonObject(key);
    }

    static Object userInfo(State s, Account a, Object base) {
        @SuppressWarnings("unchecked") Map<String, Object> m = (Map<String, Object>) base, user = (Map<String, Object>) m.get("user");
        m.put("todayCrossword", Math.max(0, n(o(s, "idiom"), "perDay") - a.count("idiom")));
        user.put("crosswordBalance", of(a).crossword);
        user.put("phone", of(a).phone);
        return m;
    }

    /** The download-an-ad task of a location (data other.adTasks {location: gold}), once a day. */
    static Object adTask(State s, Call c) {
        Account a = c.user();
        JsonElement gold = o(s, "adTasks").get(c.s("location"));
        if (gold == null || !a.todayDone.add("adtask" + c.s("location"))) throw no("暂无广告任务");
        return obj("gold", gold.getAsString());
    }

    // ---- wheel (O6) ----

    static Object wheelInfo(Account a) {
        List<Object> opened = new ArrayList<>();
        for (String box : new String[]{"5", "30", "60", "100"}) if (a.todayDone.contains("box" + box)) opened.add(obj("subType", Integer.parseInt(box)));
        return obj("times", a.count("wheel"), "bonus", opened);
    }

    /** One draw of the day's max: a random amount of gold. times is the draws made before this one. */
    static Object spin(State s, Account a) {
        JsonObject w = o(s, "wheel");
        int times = a.count("wheel");
        if (times >= n(w, "max")) throw no("今日抽奖次数已用完");
        JsonArray amounts = w.getAsJsonArray("amounts");
        int gold = amounts.get(s.random.nextInt(amounts.size())).getAsInt();
        a.bump("wheel");
        a.addGold(gold);
        of(a).lastWheel = gold;
        return obj("amount", gold, "times", times);
    }

    /** After a video: the last draw pays twice more (the dialog shows it tripled), once. */
    static Object wheelDouble(Account a) {
        Extra e = of(a);
        if (e.lastWheel == 0) throw no("没有可翻倍的奖励");
        a.addGold(e.lastWheel * 2);
        e.lastWheel = 0;
        return null;
    }

    /** Box sub_type opens once a day after that many draws. */
    static Object openBox(State s, Call c) {
        Account a = c.user();
        JsonElement gold = o(s, "wheel").getAsJsonObject("boxes").get(c.s("sub_type"));
        if (gold == null) throw new BackendServer.Refusal(4000, "参数错误");
        if (a.count("wheel") < c.i("sub_type")) throw no("抽奖次数不足");
        if (!a.todayDone.add("box" + c.s("sub_type"))) throw no("宝箱已开启");
        a.addGold(gold.getAsInt());
        return obj("amount", gold.getAsInt());
    }

    // ---- scratch cards (O7) ----

    static List<Object> cards(State s, Account a) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : o(s, "scratch").getAsJsonArray("cards"))
            if (!a.todayDone.contains("scratch" + n(e.getAsJsonObject(), "id"))) out.add(e);
        return out;
    }

    /** Deals card sid: times of its 9 pictures match the target; the prize is golds[size - times]. */
    static Object deal(State s, Call c) {
        Account a = c.user();
        int sid = c.i("sid");
        Routes.find(o(s, "scratch").getAsJsonArray("cards"), "id", sid);
        if (a.todayDone.contains("scratch" + sid)) throw no("该卡今日已刮过");
        JsonObject g = o(s, "scratch");
        JsonArray pics = g.getAsJsonArray("pictures");
        int times = 1 + s.random.nextInt(g.get("golds").getAsString().split(",").length);
        List<String> cells = new ArrayList<>();
        for (int i = 0; i < 9; i++) cells.add(pics.get(i < times ? 0 : 1 + i % (pics.size() - 1)).getAsString());
        Collections.shuffle(cells, s.random);
        of(a).dealt.put(sid, times);
        return obj("target", pics.get(0).getAsString(), "pictures", String.join(",", cells), "golds", g.get("golds").getAsString(), "times", times);
    }

    static Object scratch(State s, Call c, boolean doubled) {
        Account a = c.user();
        Integer times = of(a).dealt.get(c.i("sid"));
        String key = "scratch" + c.s("sid");
        if (times == null) throw no("请先刮卡");
        if (doubled ? !a.todayDone.contains(key) || c.i("times") != times || !a.todayDone.add(key + "x2") : !a.todayDone.add(key))
            throw no(doubled ? "奖励已翻倍" : "奖励已领取");
        String[] golds = o(s, "scratch").get("golds").getAsString().split(",");
        a.addGold(Integer.parseInt(golds[golds.length - times]));
        return null;
    }

    // ---- idioms (O8) ----

    /** Five a page, the list repeating. */
    static Object idioms(State s, Call c) {
        JsonArray all = o(s, "idiom").getAsJsonArray("list");
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            JsonObject q = all.get(((Math.max(1, c.i("page")) - 1) * 5 + i) % all.size()).getAsJsonObject();
            String[] m = str(q, "matrix").split(",");
            m[n(q, "position")] = "0";
            out.add(obj("id", n(q, "id"), "position", n(q, "position"), "matrix", String.join(",", m), "choice", str(q, "choice")));
        }
        return out;
    }

    /** perDay answers a day; a right one pays gold and counts toward the bonus; double: the last right answer once more. */
    static Object idiom(State s, Call c, boolean doubled) {
        Account a = c.user();
        Extra e = of(a);
        JsonObject rule = o(s, "idiom"), q = Routes.find(rule.getAsJsonArray("list"), "id", c.i("id"));
        boolean right = str(q, "answer").equals(c.s("answer"));
        int gold = n(rule, "gold");
        if (doubled) {
            if (!right || e.lastIdiom != c.i("id")) throw no("没有可翻倍的奖励");
            e.lastIdiom = 0;
        } else {
            if (a.count("idiom") >= n(rule, "perDay")) throw no("今日答题次数用完，明天再来吧~");
            a.bump("idiom");
            if (right) e.crossword++;
            e.lastIdiom = right ? c.i("id") : 0;
        }
        if (right) a.addGold(gold);
        return obj("state", right, "gold", right ? gold : 0, "times", n(rule, "perDay") - a.count("idiom"));
    }

    static Object idiomBonus(State s, Account a) {
        JsonObject rule = o(s, "idiom");
        if (of(a).crossword < n(rule, "bonusAnswers")) throw no("答对题目数不足");
        of(a).crossword -= n(rule, "bonusAnswers");
        a.addGold(n(rule, "bonus"));
        return null;
    }

    // ---- walking (O9): today's steps are other.walk.steps ----

    static int walkLeft(State s, Account a, int tag) {
        long endOfDay = at(s, 1, 0) - s.now() / 1000;
        if (a.todayDone.contains("walk" + tag)) return (int) endOfDay;
        if (tag == 1) return 0;
        if (!a.todayDone.contains("walk" + (tag - 1))) return (int) endOfDay;
        return (int) Math.max(0, of(a).walkAt[tag - 1] / 1000 + n(o(s, "walk"), "interval") - s.now() / 1000);
    }

    static Object walkInfo(State s, Account a) {
        JsonObject w = o(s, "walk");
        JsonArray slots = w.getAsJsonArray("slots");
        int steps = n(w, "steps");
        return obj("allGold", a.count("walkGold"), "allWalk", steps, "exchangeWalk", a.count("walkSteps"),
                "exchange", (steps - a.count("walkSteps")) / n(w, "rate"),
                "first", slots.get(0).getAsInt(), "firstTime", walkLeft(s, a, 1), "second", slots.get(1).getAsInt(), "secondTime", walkLeft(s, a, 2),
                "third", slots.get(2).getAsInt(), "thirdTime", walkLeft(s, a, 3), "fourth", slots.get(3).getAsInt(), "fourthTime", walkLeft(s, a, 4));
    }

    /** Bubble tag 1-4: due when the one before was taken interval s ago; double once after. */
    static Object walkGold(State s, Call c, boolean doubled) {
        Account a = c.user();
        int tag = c.i("tag");
        if (tag < 1 || tag > 4 || c.i("amount") != o(s, "walk").getAsJsonArray("slots").get(tag - 1).getAsInt()) throw new BackendServer.Refusal(4000, "参数错误");
        if (doubled) {
            if (!a.todayDone.contains("walk" + tag) || !a.todayDone.add("walk" + tag + "x2")) throw no("奖励已翻倍");
        } else {
            if (walkLeft(s, a, tag) > 0) throw no("还未到金币领取的时间");
            a.todayDone.add("walk" + tag);
            of(a).walkAt[tag] = s.now();
        }
        walkPay(a, c.i("amount"));
        return null;
    }

    static void walkPay(Account a, int gold) {
        a.addGold(gold);
        a.todayCount.merge("walkGold", gold, Integer::sum);
    }

    /** The steps not yet exchanged today, rate steps a gold. */
    static Object walkExchange(State s, Call c) {
        Account a = c.user();
        JsonObject w = o(s, "walk");
        int gold = (n(w, "steps") - a.count("walkSteps")) / n(w, "rate");
        if (gold <= 0) throw no("步数不足");
        if (c.i("amount") != gold) throw new BackendServer.Refusal(4000, "参数错误");
        a.todayCount.put("walkSteps", a.count("walkSteps") + gold * n(w, "rate"));
        walkPay(a, gold);
        return null;
    }

    // ---- early check-in (O10): pool type 2 cash (stake from the balance), 1 gold (a video) ----

    /** Epoch s of hour o'clock, plusDays from today. */
    static long at(State s, int plusDays, int hour) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(s.now());
        cal.add(Calendar.DAY_OF_YEAR, plusDays);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() / 1000;
    }

    static int today(State s) {
        return Integer.parseInt(s.day(0).replace("-", ""));
    }

    static int entrants(State s, int poolId) {
        int k = 0;
        for (Account a : s.accounts) for (Map<String, Object> r : of(a).early) if ((int) r.get("id") == poolId) k++;
        return k;
    }

    /** The user's open record of that pool type (signed up, check-in window not over), or null. */
    static Map<String, Object> open(State s, Account a, int type) {
        for (Map<String, Object> r : of(a).early)
            if ((int) r.get("poolType") == type && !(boolean) r.get("clocked") && s.now() / 1000 < (long) r.get("clockEnd")) return r;
        return null;
    }

    static Object earlyDetail(State s, Account a, int type) {
        JsonObject rule = o(s, "early");
        Map<String, Object> r = open(s, a, type);
        int date = r == null ? today(s) : (int) r.get("date"), id = type * 100000000 + date;
        long start = r == null ? at(s, 0, 0) : (long) r.get("startTime");
        Map<String, Object> last = null;
        for (Map<String, Object> x : of(a).early) if ((int) x.get("poolType") == type) last = status(s, x);
        Object info = obj("signup", r != null || last != null && (int) last.get("id") == id, "clockStart", (int) (start + 86400 + n(rule, "clockStart") * 3600),
                "clockEnd", (int) (start + 86400 + n(rule, "clockEnd") * 3600), "clockNumber", 0, "currency", type == 2 ? 0 : 1, "date", date,
                "endTime", (int) (start + 86400), "id", id, "number", entrants(s, id), "poolType", type,
                "principal", n(rule.getAsJsonObject("principal"), String.valueOf(type)), "startTime", (int) start);
        return obj("info", info, "now", (int) (s.now() / 1000), "record", last);
    }

    /** status 0 signed up, 1 checked in, 2 missed. */
    static Map<String, Object> status(State s, Map<String, Object> r) {
        if (!(boolean) r.get("clocked") && s.now() / 1000 >= (long) r.get("clockEnd")) r.put("status", 2);
        return r;
    }

    /** Signs up for today's pool; the cash pool takes its stake from the balance. */
    static Object partake(State s, Call c) {
        Account a = c.user();
        int id = c.i("poolId"), type = id / 100000000, principal = n(o(s, "early").getAsJsonObject("principal"), String.valueOf(type));
        if (id % 100000000 != today(s) || type < 1 || type > 2) throw no("报名已截止");
        for (Map<String, Object> r : of(a).early) if ((int) r.get("id") == id) throw no("已报名");
        if (type == 2) {
            if (a.balance < principal) throw no("余额不足");
            a.balance = Routes.r2(a.balance - principal);
        }
        long start = at(s, 0, 0);
        JsonObject rule = o(s, "early");
        of(a).early.add(new HashMap<>(obj("id", id, "poolType", type, "date", today(s), "principal", principal, "currency", type == 2 ? 0 : 1,
                "amount", 0.0, "clocked", false, "clockNumber", 0, "number", 0, "status", 0, "created", (int) (s.now() / 1000), "startTime", start,
                "clockEnd", start + 86400 + n(rule, "clockEnd") * 3600L)));
        return null;
    }

    /** Checks in between clockStart and clockEnd the next morning: the stake comes back (cash) or coinReward gold. */
    static Object check(State s, Call c) {
        Account a = c.user();
        Map<String, Object> r = null;
        for (Map<String, Object> x : of(a).early) if ((int) x.get("id") == c.i("poolId")) r = x;
        if (r == null) throw no("未报名");
        int type = (int) r.get("poolType");
        if ((boolean) r.get("clocked")) throw no("已打卡");
        if (s.now() / 1000 < (long) r.get("startTime") + 86400 + n(o(s, "early"), "clockStart") * 3600L) throw no("还没到打卡时间");
        if (status(s, r).get("status").equals(2)) throw no("打卡已结束");
        r.put("clocked", true);
        r.put("clockNumber", 1);
        r.put("status", 1);
        r.put("number", entrants(s, c.i("poolId")));
        if (type == 2) {
            a.addCash((int) r.get("principal"), "task");
            r.put("amount", (double) (int) r.get("principal"));
        } else {
            a.addGold(n(o(s, "early"), "coinReward"));
            r.put("amount", (double) n(o(s, "early"), "coinReward"));
        }
        return earlyDetail(s, a, type);
    }

    static Object records(State s, Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : of(c.user()).early) if ((int) r.get("poolType") == c.i("poolType")) out.add(status(s, r));
        return page(c, out);
    }

    static Object history(State s, Call c) {
        int apply = 0, success = 0;
        double total = 0;
        for (Map<String, Object> r : of(c.user()).early)
            if ((int) r.get("poolType") == c.i("poolType")) {
                apply++;
                if ((boolean) r.get("clocked")) success++;
                total += (double) r.get("amount");
            }
        return obj("applyNum", apply, "poolType", c.i("poolType"), "successNum", success, "total", Routes.r2(total));
    }

    // ---- win a phone (O11): fragments by sign-in and by draws; a draw for each totalTask right answers today ----

    static Account phoneUser(State s, Call c) {
        Account a = c.user();
        if (!a.inviteCode.equals(c.s("userId"))) throw new BackendServer.Refusal(4000, "参数错误");
        return a;
    }

    /** Days signed in a row before today (a week at most, then it starts over). */
    static int signTime(State s, Extra e) {
        return e.signDay.equals(s.day(0)) || e.signDay.equals(s.day(-1)) && e.signTime < 7 ? e.signTime : 0;
    }

    static int draws(State s, Account a) {
        return Math.max(0, a.todayRight() / n(o(s, "phone"), "totalTask") - a.count("phone"));
    }

    static Object phoneInfo(State s, Account a) {
        JsonObject p = o(s, "phone");
        Extra e = of(a);
        return obj("sign", obj("allDebris", n(p, "allDebris"), "debris", e.debris, "debrisConfig", str(p, "debrisConfig"), "signTime", signTime(s, e), "signed", e.signDay.equals(s.day(0))),
                "wheel", obj("allHongbao", n(p, "allHongbao"), "honbaoDebris", e.hongbao, "reward", draws(s, a), "totalTask", n(p, "totalTask"),
                        "userTask", a.todayRight() % n(p, "totalTask")),
                "page", obj("nickName", a.nickname, "giving", n(p, "giving")));
    }

    static Object phoneSign(State s, Account a) {
        Extra e = of(a);
        if (e.signDay.equals(s.day(0))) throw no("今日已签到");
        e.signTime = signTime(s, e);
        e.debris += Integer.parseInt(str(o(s, "phone"), "debrisConfig").split(",")[e.signTime++]);
        e.signDay = s.day(0);
        return null;
    }

    static Object phoneWheel(State s, Account a) {
        if (draws(s, a) <= 0) throw no("抽奖次数不足，快去答题吧！");
        JsonArray prizes = o(s, "phone").getAsJsonArray("prizes"), prize = prizes.get(s.random.nextInt(prizes.size())).getAsJsonArray();
        int type = prize.get(0).getAsInt(), debris = prize.get(1).getAsInt();
        Extra e = of(a);
        a.bump("phone");
        if (type == 1) e.debris += debris;
        else e.hongbao += debris;
        return obj("debris", debris, "debrisType", type, "residue", type == 1 ? n(o(s, "phone"), "allDebris") - e.debris : n(o(s, "phone"), "allHongbao") - e.hongbao);
    }

    // ---- mini games (O12), gold exchange (O13), newer tasks (O14) ----

    /** The play-time reward, perDay a day. */
    static Object game(State s, Account a, boolean claim) {
        JsonObject g = o(s, "game");
        if (claim) {
            if (a.count("game") >= n(g, "perDay")) throw no("今日奖励已领取");
            a.bump("game");
            a.addGold(n(g, "amount"));
        }
        return obj("amount", n(g, "amount"), "countdown", n(g, "countdown"), "show", a.count("game") < n(g, "perDay"));
    }

    /** ratio yuan (one of other.exchange) for ratio × config.exchange.rate gold. */
    static Object exchange(State s, Call c) {
        Account a = c.user();
        int ratio = c.i("ratio"), cost = ratio * n(s.obj("config").getAsJsonObject("exchange"), "rate");
        if (!o(s).getAsJsonArray("exchange").contains(new com.google.gson.JsonPrimitive(ratio))) throw new BackendServer.Refusal(4000, "参数错误");
        if (a.gold < cost) throw no("金币不足");
        a.gold -= cost;
        a.addCash(ratio, "exchange");
        return null;
    }

    static Object oneInfo(State s, Account a) {
        JsonObject one = o(s, "one");
        return obj("cpaAll", n(one, "cpaAll"), "cpaFinish", 0, "cplAll", n(one, "cplAll"), "cplFinish", 0, "state", a.done.contains("one"));
    }

    /** Once: phone and WeChat bound, the app and game tasks done; paid to WeChat, recorded like a withdraw. */
    static Object withdrawOne(State s, Account a) {
        JsonObject one = o(s, "one");
        if (of(a).phone.isEmpty()) throw no("请先绑定手机");
        if (a.openid.isEmpty()) throw no("请先绑定微信");
        if (n(one, "cpaAll") > 0 || n(one, "cplAll") > 0) throw no("新手任务未完成");
        if (!a.done.add("one")) throw no("已提现");
        a.records.add(obj("amount", str(one, "amount"), "created", s.now() / 1000, "state", 0));
        return null;
    }

    static boolean phoneOk(String phone) {
        return phone.matches("1\\d{10}");
    }

    static Object captcha(State s, Call c) {
        Extra e = of(c.user());
        if (!phoneOk(c.s("phone"))) throw no("手机号格式错误");
        e.codePhone = c.s("phone");
        e.code = String.valueOf(1000 + s.random.nextInt(9000));
        return null;
    }

    static Object bindPhone(State s, Call c) {
        Account a = c.user();
        Extra e = of(a);
        String phone = c.s("phone");
        if (!phoneOk(phone)) throw no("手机号格式错误");
        if (e.code.isEmpty() || !phone.equals(e.codePhone) || !e.code.equals(c.s("code"))) throw no("验证码错误");
        for (Account other : s.accounts) if (other != a && of(other).phone.equals(phone)) throw no("该手机号已绑定其他账号");
        e.phone = phone;
        e.code = "";
        return null;
    }

    // ---- lists: news (O15), ledgers (O17) ----

    static Object news(State s, Call c) {
        List<Object> out = new ArrayList<>();
        if (c.i("page") <= 1) for (JsonElement e : o(s).getAsJsonArray("news")) {
            JsonObject item = e.getAsJsonObject();
            if (n(item, "channel") == c.i("channel"))
                out.add(obj("title", str(item, "title"), "category", str(item, "category"), "imageList", item.get("imageList"),
                        "publishTime", s.now() - n(item, "ago") * 1000L));
        }
        return out;
    }

    static final String[][] NAMES = {{"answer", "答题奖励"}, {"gift", "答题红包"}, {"sign", "签到奖励"}, {"career", "任务奖励"}, {"dailyTask", "任务奖励"},
            {"wheel", "大转盘"}, {"scratch", "刮刮卡"}, {"crossword", "成语答题"}, {"walker", "走路赚钱"}, {"checkpoint", "早起打卡"},
            {"game", "趣味小游戏"}, {"timing", "时段奖励"}, {"money/lucky", "红包"}, {"lottery", "金币兑现金"}, {"exchange", "金币兑换"}, {"withdraw", "提现"}};

    static void ledger(State s, Account a, String route, int gold, double cash) {
        String name = "奖励", date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(s.now()));
        for (String[] k : NAMES) if (route.contains(k[0])) {
            name = k[1];
            break;
        }
        int created = (int) (s.now() / 1000);
        if (gold != 0) of(a).golds.add(obj("amount", Math.abs(gold), "created", created, "goldDate", date, "goldName", name, "expense", gold < 0 ? 1 : 0));
        if (cash != 0) of(a).cash.add(obj("amount", Math.abs(cash), "created", created, "currency", 0, "incomeDate", date, "incomeName", name, "inout", cash > 0 ? 1 : 0));
    }

    /** Newest first, 20 a page. */
    static Object page(Call c, List<?> all) {
        List<Object> rev = new ArrayList<>(all);
        Collections.reverse(rev);
        int page = Math.max(1, c.i("page"));
        return rev.subList(Math.min(rev.size(), (page - 1) * 20), Math.min(rev.size(), page * 20));
    }
}
