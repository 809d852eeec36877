package com.fenvivio.quizgame;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** تقدم اللاعب محفوظاً في SharedPreferences: الاسم والنقاط والعدادات والمساعدات والنجوم والأرشيف. */
public class Store {
    private static Store instance;
    private final SharedPreferences prefs;

    /** سؤال محفوظ في الأرشيف مع الخيار الذي اختاره اللاعب. */
    public static class Wrong {
        public final int qid;
        public final int chosen;
        public Wrong(int qid, int chosen) { this.qid = qid; this.chosen = chosen; }
    }

    private Store(Context ctx) {
        prefs = ctx.getSharedPreferences("quizgame", Context.MODE_PRIVATE);
    }

    /** One shared instance per process, built on the application context. */
    public static synchronized Store get(Context ctx) {
        if (instance == null) instance = new Store(ctx.getApplicationContext());
        return instance;
    }

    public String name() { return prefs.getString("name", ""); }
    public void setName(String name) { prefs.edit().putString("name", name).apply(); }

    /** The balance starts with the 150 welcome points the shop promises. */
    public int coins() { return prefs.getInt("coins", 150); }

    public void addCoins(int n) {
        prefs.edit().putInt("coins", coins() + n).apply();
        addInt("coins_earned", n);
    }

    /** Returns false and changes nothing when the balance is short. */
    public boolean spendCoins(int n) {
        if (coins() < n) return false;
        prefs.edit().putInt("coins", coins() - n).apply();
        addInt("coins_spent", n);
        return true;
    }

    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void setInt(String key, int v) { prefs.edit().putInt(key, v).apply(); }
    public void addInt(String key, int n) { setInt(key, getInt(key, 0) + n); }

    // ---- lifelines, keyed by Shop code
    public int itemCount(String code) { return getInt("item_" + code, 0); }
    public void addItem(String code, int n) { addInt("item_" + code, n); }

    /** Takes one from stock; false when none is left. */
    public boolean takeItem(String code) {
        if (itemCount(code) <= 0) return false;
        addItem(code, -1);
        return true;
    }

    // ---- levels and stars
    public int unlocked() { return getInt("unlocked", 1); }

    /** A replay of an earlier level never lowers the highest open one. */
    public void unlockLevel(int level) {
        if (level > unlocked()) setInt("unlocked", level);
    }

    public int stars(int level) { return getInt("stars_" + level, 0); }

    /** A replay keeps the better result. */
    public void setStars(int level, int s) {
        if (s > stars(level)) setInt("stars_" + level, s);
    }

    public int totalStars() {
        int sum = 0;
        for (int level = 1; level <= Levels.COUNT; level++) sum += stars(level);
        return sum;
    }

    // ---- categories
    public void markCategoryPlayed(int cat) { addInt("cat_answers_" + cat, 1); }
    public int categoryAnswers(int cat) { return getInt("cat_answers_" + cat, 0); }
    public void addCategoryCorrect(int cat) { addInt("cat_correct_" + cat, 1); }
    public int categoryCorrect(int cat) { return getInt("cat_correct_" + cat, 0); }

    /** Categories with at least one answer. */
    public int categoriesPlayedCount() {
        int n = 0;
        for (String key : prefs.getAll().keySet()) if (key.startsWith("cat_answers_")) n++;
        return n;
    }

    // ---- days played
    public void markToday() {
        Set<String> days = new HashSet<>(prefs.getStringSet("days", new HashSet<String>()));
        if (days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()))) {
            prefs.edit().putStringSet("days", days).apply();
        }
    }

    public int daysPlayed() { return prefs.getStringSet("days", new HashSet<String>()).size(); }

    // ---- settings
    public boolean musicOn() { return prefs.getBoolean("music", true); }
    public void setMusic(boolean on) { prefs.edit().putBoolean("music", on).apply(); }
    public boolean soundOn() { return prefs.getBoolean("sound", true); }
    public void setSound(boolean on) { prefs.edit().putBoolean("sound", on).apply(); }

    // ---- archive of right answers, kept as "qid:chosen" entries, newest first
    public List<Wrong> archive() {
        List<Wrong> list = new ArrayList<>();
        String s = prefs.getString("archive", "");
        if (s.isEmpty()) return list;
        for (String entry : s.split(",")) {
            String[] p = entry.split(":");
            list.add(new Wrong(Integer.parseInt(p[0]), Integer.parseInt(p[1])));
        }
        return list;
    }

    /** Puts the question first; an earlier entry for the same question is dropped. */
    public void addArchive(int qid, int chosen) {
        List<Wrong> list = archiveWithout(qid);
        list.add(0, new Wrong(qid, chosen));
        saveArchive(list);
    }

    public void removeArchive(int qid) { saveArchive(archiveWithout(qid)); }

    public void clearArchive() {
        saveArchive(new ArrayList<Wrong>());
        addInt("archive_cleared", 1);
    }

    private List<Wrong> archiveWithout(int qid) {
        List<Wrong> list = archive();
        for (Iterator<Wrong> it = list.iterator(); it.hasNext(); ) if (it.next().qid == qid) it.remove();
        return list;
    }

    private void saveArchive(List<Wrong> list) {
        StringBuilder sb = new StringBuilder();
        for (Wrong w : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(w.qid).append(':').append(w.chosen);
        }
        prefs.edit().putString("archive", sb.toString()).apply();
    }

    // ---- achievements
    /** A copy: the caller may add to it. */
    public Set<String> unlockedAchievements() {
        return new HashSet<>(prefs.getStringSet("achievements", new HashSet<String>()));
    }

    public void unlockAchievement(String code) {
        Set<String> done = unlockedAchievements();
        if (done.add(code)) prefs.edit().putStringSet("achievements", done).apply();
    }
}
