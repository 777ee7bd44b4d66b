// Stand-in for the app's backend, which can't be had: one user's state on the stand-in server.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Public fields are test knobs; "today" fields start over when State.day(0) changes. */
public final class Account {
    public final String device, inviteCode;
    public String token, nickname, avatar = "", openid = "", masterId = "";
    /** 3 = banned. */
    public int status, gold, invites;
    public double balance;
    /** UserInfo.toast: the reward videos may be preceded by AdGuideDialog. */
    public boolean toast, fresh = true;
    /** Quiz: answers, right answers, current and best streak, right answers toward the next withdraw chance, draws made. */
    public int allTimes, allRight, streak, bestStreak, conditionsTimes, draws;
    int prevStreak, lastWrong;
    /** Totals for /api/user/summary. */
    public int earnedGold;
    public double hongbao, inviteIncome, taskCash;
    /** Lucky packet opens at this epoch second; timed gold last claimed at this ms (0 = never). */
    public long hongbaoAt, timingAt;
    boolean timingBonus, timingInteract;
    /** Withdraw sign-in days (yyyy-MM-dd) and right answers per day. */
    public final Set<String> signDays = new HashSet<>();
    public final Map<String, Integer> rightByDay = new HashMap<>();
    /** Tier ids ever withdrawn. */
    public final Set<Integer> history = new HashSet<>();
    /** Withdraw records {amount, created (s), state 0 review / 1 paid / 2 failed}, newest last. */
    public final List<Map<String, Object>> records = new ArrayList<>();
    /** Rewards taken once ever ("career2", "career2x2", "gift7x2") and their counterparts for today. */
    public final Set<String> done = new HashSet<>(), todayDone = new HashSet<>();
    /** Today's progress counters: "t3" draws, "t4" withdraws, "t5"/"t6" H5 games, "t7" videos, "t8" invites. */
    public final Map<String, Integer> todayCount = new HashMap<>();
    public final List<Slot> slots = new ArrayList<>();
    /** Today's J5 rows taken (num -> the chance they gave). */
    public final Map<Integer, Slot> dailySlots = new HashMap<>();
    public final List<String> feedback = new ArrayList<>(), coinCalls = new ArrayList<>();
    public final Map<Integer, Integer> adReports = new HashMap<>();
    public int todayGold;
    public double todayMoney;
    final Set<Integer> answered = new HashSet<>();
    final Map<Integer, Map<String, Object>> rewards = new HashMap<>();
    int[] giftId;
    long[] giftAt;
    int nextGift = 1;
    String day = "";

    /** A limited-time withdraw chance (WithdrawPanelInfoBean). */
    public static final class Slot {
        public int drawType;
        public String price;
        public long expires;
        public boolean used;

        Slot(int drawType, String price, long expires) {
            this.drawType = drawType;
            this.price = price;
            this.expires = expires;
        }
    }

    Account(String device, String inviteCode, long now) {
        this.device = device;
        this.inviteCode = inviteCode;
        nickname = "用户" + inviteCode;
        hongbaoAt = now / 1000;
    }

    void roll(String today) {
        if (today.equals(day)) return;
        day = today;
        todayDone.clear();
        todayCount.clear();
        dailySlots.clear();
        todayGold = 0;
        todayMoney = 0;
    }

    int count(String key) {
        Integer n = todayCount.get(key);
        return n == null ? 0 : n;
    }

    void bump(String key) {
        todayCount.put(key, count(key) + 1);
    }

    int todayRight() {
        Integer n = rightByDay.get(day);
        return n == null ? 0 : n;
    }

    void addGold(int g) {
        gold += g;
        todayGold += g;
        earnedGold += g;
    }

    /** Adds cash; kind "hongbao", "invite" or "task" also feeds that summary total. */
    void addCash(double x, String kind) {
        balance = Routes.r2(balance + x);
        todayMoney = Routes.r2(todayMoney + x);
        if (kind.equals("hongbao")) hongbao = Routes.r2(hongbao + x);
        else if (kind.equals("invite")) inviteIncome = Routes.r2(inviteIncome + x);
        else if (kind.equals("task")) taskCash = Routes.r2(taskCash + x);
    }
}
