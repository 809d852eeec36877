/*
 * Builds a read-only dashboard from stored counters. It has a header with coin, star and
 * achievement tiles, a level progress bar, and sections for questions, coins and the shop, the
 * archive, and per-category results. Three rows at the end open the archive, levels and shop
 * screens. Every value is read once in onCreate, so the page shows the store as it was when the
 * screen was created. The helpers section, statRow and chip build the repeated card, label/value
 * row and header tile, and each gives its whole row or tile a single accessibility description.
 */
package com.fenvivio.quizgame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** لوحة الإحصائيات مع شريط تقدم وأرقام الأسئلة والنقاط والفئات وأزرار انتقال. */
public class StatsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle("الإحصائيات");
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout page = Ui.column(this);
        page.setPadding(Ui.dp(this, 16), Ui.dp(this, 14),
                Ui.dp(this, 16), Ui.dp(this, 26));
        scroll.addView(page);

        // Counters are read with a default of 0, so a fresh store shows zeros.
        int answered = store.getInt("answered", 0);
        int correct = store.getInt("correct", 0);
        int wrong = store.getInt("wrong", 0);
        // The percentage is rounded to the nearest whole number: 7 correct out of 9 answered gives
        // 700 / 9 = 77.8, shown as 78. When nothing has been answered the result is 0 instead of a
        // division by zero.
        int accuracy = answered > 0 ? Math.round(correct * 100f / answered) : 0;

        LinearLayout head = new LinearLayout(this);
        head.setOrientation(LinearLayout.VERTICAL);
        head.setBackground(Ui.bg(Ui.NAVY, Ui.dp(this, 18), Ui.NAVY, 0));
        int pad = Ui.dp(this, 16);
        head.setPadding(pad, pad, pad, pad);
        head.addView(Ui.text(this, "📊 " + store.name(), 21, Color.WHITE, true));
        head.addView(Ui.space(this, 8));
        LinearLayout chips = Ui.row(this);
        // Each chip gets width 0 and weight 1, so the three tiles share the row equally at a fixed
        // height of 52dp.
        chips.addView(chip("🪙 " + store.coins(), "النقاط"),
                Ui.lp(0, Ui.dp(this, 52), 1));
        chips.addView(chip("⭐ " + store.totalStars(), "النجوم"),
                Ui.lp(0, Ui.dp(this, 52), 1));
        chips.addView(chip("🏅 " + Achievements.unlockedCount(store), "الإنجازات"),
                Ui.lp(0, Ui.dp(this, 52), 1));
        head.addView(chips);
        page.addView(head);

        page.addView(Ui.space(this, 12));
        LinearLayout progress = Ui.card(this);
        int passed = store.getInt("levels_passed", 0);
        progress.addView(Ui.text(this, "🗺️ تقدم المستويات", 17, Ui.NAVY, true));
        progress.addView(Ui.space(this, 6));
        ProgressBar bar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);
        bar.setMax(Levels.COUNT);
        // Clamped so that a passed count above Levels.COUNT fills the bar without going past its
        // maximum.
        bar.setProgress(Math.min(passed, Levels.COUNT));
        bar.setContentDescription("أكملت " + passed + " من 100 مستوى");
        progress.addView(bar);
        progress.addView(Ui.space(this, 6));
        progress.addView(Ui.text(this,
                "أكملت " + passed + " مستوى • المستوى المفتوح " + store.unlocked()
                        + " • إجمالي النجوم " + store.totalStars() + " من 300",
                14, Ui.MUTED, false));
        page.addView(progress);

        page.addView(Ui.space(this, 10));
        LinearLayout overall = section("🎯 الأسئلة");
        overall.addView(statRow("إجمالي الأسئلة المجابة", String.valueOf(answered)));
        overall.addView(statRow("إجابات صحيحة", String.valueOf(correct)));
        overall.addView(statRow("إجابات خاطئة", String.valueOf(wrong)));
        overall.addView(statRow("نسبة الدقة", accuracy + "%"));
        overall.addView(statRow("أفضل سلسلة صحيحة", String.valueOf(store.getInt("best_streak", 0))));
        overall.addView(statRow("أسئلة صعبة صحيحة", String.valueOf(store.getInt("hard_correct", 0))));
        overall.addView(statRow("أيام اللعب", String.valueOf(store.daysPlayed())));
        page.addView(overall);

        page.addView(Ui.space(this, 10));
        LinearLayout coins = section("🪙 النقاط والمتجر");
        coins.addView(statRow("رصيد النقاط الحالي", String.valueOf(store.coins())));
        coins.addView(statRow("إجمالي النقاط المكتسبة", String.valueOf(store.getInt("coins_earned", 0))));
        coins.addView(statRow("النقاط المصروفة", String.valueOf(store.getInt("coins_spent", 0))));
        coins.addView(statRow("عدد عمليات الشراء", String.valueOf(store.getInt("purchases", 0))));
        coins.addView(statRow("المساعدات المستخدمة", String.valueOf(store.getInt("lifelines_used", 0))));
        coins.addView(Ui.space(this, 6));
        // Lists only the items the player owns. The separator goes before every entry except the
        // first, so two owned kinds give "emoji 2  •  emoji 1".
        StringBuilder inventory = new StringBuilder();
        for (Shop.Item item : Shop.ITEMS) {
            int count = store.itemCount(item.code);
            if (count > 0) {
                if (inventory.length() > 0) inventory.append("  •  ");
                inventory.append(item.emoji).append(" ").append(count);
            }
        }
        // An empty builder means no item had a count above zero, so a prompt to visit the shop
        // replaces the list.
        coins.addView(Ui.text(this,
                inventory.length() > 0 ? "حصيلتك: " + inventory
                        : "حصيلتك فارغة — اشترِ مساعدات من المتجر",
                14, Ui.TEAL, true));
        page.addView(coins);

        page.addView(Ui.space(this, 10));
        LinearLayout achieve = section("📚 الأرشيف والإنجازات");
        achieve.addView(statRow("أسئلة محفوظة في الأرشيف", String.valueOf(store.archive().size())));
        achieve.addView(statRow("أسئلة راجعتها", String.valueOf(store.getInt("reviewed", 0))));
        achieve.addView(statRow("الإنجازات المفتوحة",
                Achievements.unlockedCount(store) + " من " + Achievements.ALL.size()));
        achieve.addView(statRow("جلسات اللعب", String.valueOf(store.getInt("games", 0))));
        page.addView(achieve);

        page.addView(Ui.space(this, 10));
        LinearLayout byCat = section("🧭 إجاباتك حسب الفئة");
        // Sorts category indexes instead of names, so each index can still be passed to the
        // store's per-category lookups and used to fetch the name.
        final List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < data.categories.size(); i++) {
            order.add(i);
        }
        // Orders by correct answers from high to low, and by category name in ascending order when
        // counts tie. For counts a = 3 and b = 5, 5 - 3 = 2 is positive, so the category with 5
        // comes first.
        Collections.sort(order, new Comparator<Integer>() {
            public int compare(Integer a, Integer b) {
                int sa = store.categoryCorrect(a);
                int sb = store.categoryCorrect(b);
                if (sa != sb) return sb - sa;
                return data.categories.get(a).compareTo(data.categories.get(b));
            }
        });
        boolean any = false;
        for (int cat : order) {
            int ok = store.categoryCorrect(cat);
            int tries = store.categoryAnswers(cat);
            // Categories that were never attempted are skipped, while one with attempts but no
            // correct answers is still listed.
            if (ok == 0 && tries == 0) continue;
            any = true;
            byCat.addView(statRow(data.categories.get(cat) + "  (" + tries + " محاولة)",
                    "✔ " + ok));
        }
        // any is set only when a category row was added, so the placeholder appears only when
        // every category was skipped.
        if (!any) {
            byCat.addView(Ui.text(this, "لم تلعب بعد — ابدأ أول جولة لتظهر إحصائياتك هنا.",
                    14, Ui.MUTED, false));
        }
        page.addView(byCat);

        page.addView(Ui.sectionLabel(this, "المزيد"));
        // Each navigation row plays the click sound before starting its screen, and the counts in
        // the subtitles are snapshots taken at creation.
        LinearLayout nArchive = Ui.listRow(this, "📗", "الأرشيف",
                store.archive().size() + " سؤال");
        nArchive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { sfx.click(); startActivity(new Intent(StatsActivity.this, ArchiveActivity.class)); }
        });
        page.addView(nArchive);
        page.addView(Ui.space(this, 8));
        LinearLayout nLevels = Ui.listRow(this, "🗺️", "المستويات",
                store.getInt("levels_passed", 0) + " من 100");
        nLevels.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { sfx.click(); startActivity(new Intent(StatsActivity.this, LevelsActivity.class)); }
        });
        page.addView(nLevels);
        page.addView(Ui.space(this, 8));
        LinearLayout nShop = Ui.listRow(this, "🛒", "المتجر", "🪙 " + store.coins() + " نقطة");
        nShop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { sfx.click(); startActivity(new Intent(StatsActivity.this, ShopActivity.class)); }
        });
        page.addView(nShop);

        setContentView(scroll);
    }

    /**
     * Returns a card with a bold title and a gap below it; callers append their rows and add the
     * card to the page themselves.
     */
    private LinearLayout section(String title) {
        LinearLayout card = Ui.card(this);
        card.addView(Ui.text(this, title, 17, Ui.NAVY, true));
        card.addView(Ui.space(this, 6));
        return card;
    }

    /**
     * The label takes the remaining width through weight 1, and the value keeps its natural width
     * aligned to the end. The combined "label: value" description lets a screen reader announce
     * the row as one item.
     */
    private LinearLayout statRow(String label, String value) {
        LinearLayout row = Ui.row(this);
        row.addView(Ui.text(this, label, 15, Ui.MUTED, false),
                Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView v = Ui.text(this, value, 15, Ui.TEXT, true);
        v.setGravity(Gravity.END);
        row.addView(v);
        Ui.a11y(row, label + ": " + value);
        row.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 4));
        return row;
    }

    /**
     * Stacks the value over a smaller label, both centred. The description reads the label first
     * and then the value, the reverse of the visual order.
     */
    private LinearLayout chip(String value, String label) {
        LinearLayout chip = Ui.column(this);
        chip.setGravity(Gravity.CENTER);
        TextView v = Ui.text(this, value, 17, Color.WHITE, true);
        v.setGravity(Gravity.CENTER);
        TextView l = Ui.text(this, label, 11, 0xFFCFE3F5, false);
        l.setGravity(Gravity.CENTER);
        chip.addView(v);
        chip.addView(l);
        Ui.a11y(chip, label + " " + value);
        return chip;
    }
}
