// Stand-in for the app's backend, which can't be had: the server's knobs, clock, data file and users.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Everything a test may read or change; handlers run while holding this object's lock. */
public final class State {
    /** GET /api/common/init: market.state (1 = quiz app, else resume shell), tabSeq, valid (false = ban), store. */
    public int marketState = 1;
    public String tabSeq;
    public boolean valid = true, store = false, displayVideo = true;
    /** config.version and /api/common/update; an empty downloadUrl means no update (try url() + "/update.apk"). */
    public String downloadUrl = "", versionName = "", updateContent = "";
    public int enforce = 0;
    /** Right answers a day before the quiz refuses. */
    public int limitNumber;
    /** Added to the wall clock: timers, days and sign-in hours follow it. */
    public long clockOffsetMs;
    /** POST bodies of the main API must carry sign = MD5 of the sorted fields + "&key=" + signSecret. */
    public boolean checkSign = true;
    public String signSecret = "YOUR_SIGN_SECRET";
    /** The data file (questions, tasks, tiers...), editable. */
    public final JsonObject data;
    /** config.adsense: one AdConfig map {adid, brand, location, ratio, sort} a slot, editable. */
    public final List<Map<String, Object>> adsense = new ArrayList<>();

    final Map<String, Account> byToken = new HashMap<>(), byDevice = new HashMap<>(), byCoinToken = new HashMap<>();
    final List<Account> accounts = new ArrayList<>();
    final Random random = new Random(1);
    private int nextCode = 100001;

    State() {
        String path = System.getProperty("king.backend.data", "stubs/backend/data.json");
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("backend data file " + path, e);
        }
        tabSeq = obj("config").get("tabSeq").getAsString();
        limitNumber = obj("answer").get("limitNumber").getAsInt();
        for (JsonElement e : data.getAsJsonArray("adLocations")) {
            int loc = e.getAsInt();
            adsense.add(Routes.obj("adid", "9" + loc, "brand", 1, "location", loc, "ratio", 1, "sort", 0));
        }
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    /** yyyy-MM-dd of now() plus the given days. */
    public String day(int plusDays) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(now() + plusDays * 86400000L));
    }

    int hour() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        return c.get(Calendar.HOUR_OF_DAY);
    }

    JsonObject obj(String key) {
        return data.getAsJsonObject(key);
    }

    /** A new user for this device (what imeilogin does for an unknown device), with a fresh token. */
    public synchronized Account register(String device) {
        Account a = new Account(device, String.valueOf(nextCode++), now());
        accounts.add(a);
        if (!device.isEmpty()) byDevice.put(device, a);
        newToken(a);
        return a;
    }

    String newToken(Account a) {
        if (a.token != null) byToken.remove(a.token);
        a.token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(a.token, a);
        return a.token;
    }

    public synchronized Account user(String token) {
        return byToken.get(token);
    }

    /** The user registered last, or null. */
    public synchronized Account lastUser() {
        return accounts.isEmpty() ? null : accounts.get(accounts.size() - 1);
    }

    Account byInviteCode(String code) {
        for (Account a : accounts) if (a.inviteCode.equals(code)) return a;
        return null;
    }

    Account byOpenid(String openid) {
        for (Account a : accounts) if (a.openid.equals(openid)) return a;
        return null;
    }

    /** Account cancelled: its token, device and coin token stop working. */
    void logoff(Account a) {
        accounts.remove(a);
        byToken.values().removeIf(v -> v == a);
        byDevice.values().removeIf(v -> v == a);
        byCoinToken.values().removeIf(v -> v == a);
    }
}
