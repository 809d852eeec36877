/*
 * Loads the question bank from the questions.tsv asset once per process through get() and keeps it
 * in memory. The second line of the file supplies the tab-separated category names; each later
 * line with exactly nine tab-separated fields becomes a Q, stored both in `all` in file order and
 * in a per-category list. draw serves questions for a category and difficulty range from shuffled
 * index decks kept per key, so a question repeats only after its whole pool has been used. Read
 * errors are caught, leaving whatever was parsed so far.
 */
package com.fenvivio.quizgame;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/** تحميل بنك الأسئلة من assets/questions.tsv.
 *  يُحمَّل البنك مرة واحدة ويبقى في الذاكرة لكل اللعبة (Singleton). */
public class Data {
    /**
     * Created lazily inside the synchronized get, so concurrent first calls build only one bank.
     */
    private static Data instance;

    public final List<String> categories = new ArrayList<String>();
    public final List<Q> all = new ArrayList<Q>();
    /**
     * Keys are the category numbers parsed from each line; they are not checked against the size
     * of categories.
     */
    private final HashMap<Integer, List<Q>> byCat = new HashMap<Integer, List<Q>>();
    /** ترتيب مُمزوج تدويري لكل فئة+مجموعة صعوبة — يُبقي الأسئلة غير مكررة حتى تنفذ المجموعة */
    private final HashMap<String, int[]> decks = new HashMap<String, int[]>();
    /**
     * Shared by shuffled and by draw's random fallback.
     */
    private final Random rnd = new Random();

    public static class Q {
        /**
         * Equal to the question's position in `all`, because gid advances only after a successful
         * add; byId relies on this.
         */
        public int id;      // الرقم عالمي في البنك الكامل (0..N-1)
        public int cat;     // الفئة
        public int diff;    // درجة الصعوبة
        public String text;
        public String[] options; // 4 خيارات
        public int answer;  // فهرس الخيار الصحيح
        public String expl; // شرح الإجابة
    }

    private Data(Context ctx) {
        try {
            InputStream is = ctx.getAssets().open("questions.tsv");
            // UTF-8 decoding is needed for the Arabic text; the 64 KB buffer reduces reads on a
            // large file.
            BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 64 * 1024);
            String line = br.readLine();          // سطر الرأس يُتجاهل
            line = br.readLine();
            // A file holding only the header yields no categories and no questions.
            if (line == null) return;
            // شريط الفئات: مفصولة بتاب (TSV)
            int s = 0, i;
            // Splits on every tab, so "A\tB\tC" gives three names; a trailing tab adds an empty
            // name.
            while (true) {
                i = line.indexOf('\t', s);
                if (i < 0) { categories.add(line.substring(s)); break; }
                categories.add(line.substring(s, i));
                s = i + 1;
            }
            int gid = 0;
            while ((line = br.readLine()) != null) {
                // Cheap rejection of lines too short to hold nine fields before splitting.
                if (line.length() < 9) continue;
                String[] p = splitLine(line);
                // splitLine returns an empty array when there are fewer than eight tabs, which
                // this check discards.
                if (p.length != 9) continue;
                // A non-numeric category, difficulty or answer throws here, and the line is
                // dropped without consuming an id.
                try {
                    Q q = new Q();
                    q.id = gid;
                    q.cat = Integer.parseInt(p[0]);
                    q.diff = Integer.parseInt(p[1]);
                    q.text = p[2];
                    q.options = new String[]{p[3], p[4], p[5], p[6]};
                    q.answer = Integer.parseInt(p[7]);
                    q.expl = p[8];
                    all.add(q);
                    List<Q> bc = byCat.get(q.cat);
                    if (bc == null) { bc = new ArrayList<Q>(); byCat.put(q.cat, bc); }
                    bc.add(q);
                    gid++;
                } catch (Exception ignore) { /* سطر تالف — تجاهل */ }
            }
            br.close();
        } catch (Exception e) {
            // The constructor still completes, so get caches a partially filled or empty bank.
            e.printStackTrace();
        }
    }

    public static synchronized Data get(Context ctx) {
        // The application context keeps the long-lived singleton from holding a reference to an
        // Activity.
        if (instance == null) instance = new Data(ctx.getApplicationContext());
        return instance;
    }

    /** تقسيم سطر TSV إلى 9 حقول يدوياً. */
    private static String[] splitLine(String line) {
        // The first eight fields each end at a tab; the ninth takes the rest of the line,
        // including any further tabs.
        String[] out = new String[9];
        int s = 0, k = 0, i;
        while (k < 8) {
            i = line.indexOf('\t', s);
            if (i < 0) return new String[0];
            out[k++] = line.substring(s, i);
            s = i + 1;
        }
        out[8] = line.substring(s);
        return out;
    }

    public int total() { return all.size(); }
    public Q byId(int id) { return (id >= 0 && id < all.size()) ? all.get(id) : null; }
    public List<Q> category(int cat) {
        List<Q> bc = byCat.get(cat);
        // A known category returns the internal list itself, so callers that modify it modify the
        // bank; an unknown one gets a new empty list.
        return bc == null ? new ArrayList<Q>() : bc;
    }
    /** عدد الأسئلة المتاحة في فئة. */
    public int categoryCount(int cat) { return category(cat).size(); }

    /**
     * يسحب سؤالاً من سطح تدويري لكل فئة+صعوبة: لا تكرار حتى تنفذ المجموعة كاملة.
     */
    public Q draw(int cat, int dMin, int dMax, boolean anyDiff) {
        // Keeps category order, filtering by difficulty unless anyDiff is set.
        List<Q> pool = new ArrayList<Q>();
        for (Q q : category(cat)) {
            if (!anyDiff && (q.diff < dMin || q.diff > dMax)) continue;
            pool.add(q);
        }
        // When no question fits the range, the whole category is used instead of returning
        // nothing.
        if (pool.isEmpty()) pool = category(cat);
        if (pool.isEmpty()) return null;
        // One deck per category, bounds and flag, for example "c3-1-2", or "c3-1-2a" when anyDiff
        // is true.
        String key = "c" + cat + "-" + dMin + "-" + dMax + (anyDiff ? "a" : "");
        int[] deck = decks.get(key);
        // Deck entries are indices into pool, so a deck built for a different pool size is
        // discarded and rebuilt.
        if (deck == null || deck.length != pool.size()) { deck = shuffled(pool.size()); decks.put(key, deck); }
        boolean exhausted = true;
        // Used slots hold -1; when every slot is -1 the deck is reshuffled.
        for (int i = 0; i < deck.length; i++) if (deck[i] >= 0) { exhausted = false; break; }
        if (exhausted) { deck = shuffled(pool.size()); decks.put(key, deck); }
        int idx = -1;
        for (int i = 0; i < deck.length; i++) if (deck[i] >= 0) { idx = i; break; }
        if (idx < 0) return pool.get(rnd.nextInt(pool.size()));
        int chosen = deck[idx];
        // Marks the slot used: deck {2,0,1} returns pool item 2 and becomes {-1,0,1}.
        deck[idx] = -1;
        return pool.get(chosen);
    }

    private int[] shuffled(int n) {
        // Fisher-Yates shuffle of 0..n-1, swapping each position with a random one at or before
        // it.
        int[] a = new int[n];
        for (int k = 0; k < n; k++) a[k] = k;
        for (int k = n - 1; k > 0; k--) {
            int j = rnd.nextInt(k + 1), t = a[k]; a[k] = a[j]; a[j] = t;
        }
        return a;
    }
}
