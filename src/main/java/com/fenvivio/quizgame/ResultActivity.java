/*
 * Builds the end-of-quiz summary screen entirely in code from Intent extras sent by the caller:
 * score, total, stars, pass flag, earned xp and coins, and newly unlocked achievement codes. A
 * category index that falls inside data.categories switches the screen into round mode, which
 * hides the stars and offers replay or choosing another category. Any other index gives level
 * mode, with next-level and retry buttons. Each navigation button plays the click sound, starts
 * the target activity and finishes this one, so result screens do not pile up on the back stack;
 * data, store and sfx are inherited fields.
 */
package com.fenvivio.quizgame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class ResultActivity extends BaseActivity {

    /**
     * -1 means level mode; kept as a field so the replay listener can resend the same index.
     */
    private int category = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int level = getIntent().getIntExtra("level", 1);
        category = getIntent().getIntExtra("category", -1);
        // Bounds check before any data.categories.get call: with 5 categories, index 3 gives round
        // mode, while -1 or 7 falls back to level mode.
        boolean isCategory = category >= 0 && category < data.categories.size();
        int correct = getIntent().getIntExtra("correct", 0);
        // Defaults apply when the caller omits an extra, so a bare launch shows 0 of 10 and a
        // failed result.
        int total = getIntent().getIntExtra("total", 10);
        int stars = getIntent().getIntExtra("stars", 0);
        boolean pass = getIntent().getBooleanExtra("pass", false);
        int xp = getIntent().getIntExtra("xp", 0);
        int coins = getIntent().getIntExtra("coins", 0);
        // May be null when the extra is absent, which is why the achievements card checks for null
        // first.
        ArrayList<String> newAch = getIntent().getStringArrayListExtra("new_ach");

        setTitle(isCategory ? "نتيجة الجولة" : "نتيجة المستوى");

        ScrollView sv = new ScrollView(this);
        sv.setBackgroundColor(Ui.BG);
        LinearLayout col = Ui.column(this);
        int pad = Ui.dp(this, 20);
        col.setPadding(pad, pad, pad, pad);
        // A single column inside the ScrollView lets the whole summary scroll on short screens.
        sv.addView(col);

        // emoji result
        TextView badge = Ui.text(this, pass ? "🎉" : "😅", 60, Ui.TEXT, false);
        badge.setGravity(Gravity.CENTER);
        col.addView(badge);

        // The headline always includes the player name from store, whether the player passed or
        // failed.
        TextView status = Ui.text(this, pass ? "أحسنت يا " + store.name() + "!" : "لا بأس يا " + store.name() + "!",
                24, Ui.NAVY, true);
        status.setGravity(Gravity.CENTER);
        col.addView(status);

        TextView sub = Ui.text(this, isCategory
                ? "جولة «" + data.categories.get(category) + "» — " + (pass ? "أداء جيد، واصل" : "حاول مرة أخرى")
                : (pass ? "لقد اجتزت المستوى " + level : "لم تجتز المستوى هذه المرة، حاول مرة أخرى"),
                16, Ui.MUTED, false);
        sub.setGravity(Gravity.CENTER);
        col.addView(sub);

        col.addView(Ui.space(this, 12));

        LinearLayout card = Ui.card(this);
        card.setGravity(Gravity.CENTER);

        // Stars are shown only in level mode; round mode has no star rating.
        if (!isCategory) {
            StringBuilder starsStr = new StringBuilder();
            // Fills three slots, e.g. stars=2 gives "★ ★ ☆" after trim; any value of 3 or more
            // fills all three, and 0 or less leaves all empty.
            for (int i = 0; i < 3; i++) starsStr.append(i < stars ? "\u2605 " : "\u2606 ");
            TextView starsTv = Ui.text(this, starsStr.toString().trim(), 40, Ui.GOLD, true);
            starsTv.setGravity(Gravity.CENTER);
            card.addView(starsTv);
        }

        TextView corr = Ui.text(this, "أجبت إجابة صحيحة على " + correct + " من " + total, 18, Ui.TEXT, true);
        corr.setGravity(Gravity.CENTER);
        card.addView(corr);

        // The earned amount comes from the extra, while the balance is read live from store when
        // the view is built.
        TextView coinsTv = Ui.text(this, "🪙 النقاط المكتسبة: +" + coins + "   (رصيدك الآن " + store.coins() + ")", 16, Ui.GOLD, true);
        coinsTv.setGravity(Gravity.CENTER);
        card.addView(coinsTv);

        TextView xpTv = Ui.text(this, "نقاط الخبرة المكتسبة: +" + xp, 15, Ui.MUTED, false);
        xpTv.setGravity(Gravity.CENTER);
        card.addView(xpTv);

        col.addView(card);

        // The card appears only when at least one code was passed.
        if (newAch != null && !newAch.isEmpty()) {
            col.addView(Ui.space(this, 12));
            LinearLayout achCard = Ui.card(this);
            achCard.setBackground(Ui.bg(Color.parseColor("#FFF8E1"), Ui.dp(this, 16), Ui.GOLD, Ui.dp(this, 1)));
            achCard.addView(Ui.text(this, "🏅 إنجازات جديدة (" + newAch.size() + ")", 18, Ui.NAVY_DARK, true));
            // Each code is matched against every Def in Achievements.ALL, and a code with no match
            // adds no row, although the header count still includes it.
            for (String code : newAch) {
                for (Achievements.Def d : Achievements.ALL) {
                    if (d.code.equals(code)) {
                        TextView t = Ui.text(this, d.emoji + "  " + d.title + " — " + d.desc, 15, Ui.TEXT, false);
                        t.setPadding(0, Ui.dp(this, 4), 0, 0);
                        achCard.addView(t);
                    }
                }
            }
            // Posting defers the announcement until the card is attached to the window, which
            // happens only after setContentView runs.
            achCard.post(() -> achCard.announceForAccessibility("حصلت على " + newAch.size() + " إنجازات جديدة"));
            col.addView(achCard);
        }

        col.addView(Ui.space(this, 16));

        if (isCategory) {
            Button replay = Ui.button(this, "🔁 جولة أخرى في نفس الفئة", Ui.TEAL, Color.WHITE);
            // Replay sends both level and category back to GameActivity, so the next round stays
            // in the same category.
            replay.setOnClickListener(v -> {
                sfx.click();
                Intent i = new Intent(ResultActivity.this, GameActivity.class);
                i.putExtra("level", level);
                i.putExtra("category", category);
                startActivity(i);
                finish();
            });
            col.addView(replay);
            col.addView(Ui.space(this, 8));
            Button other = Ui.outlineButton(this, "🎯 اختيار فئة أخرى");
            other.setOnClickListener(v -> { sfx.click(); startActivity(new Intent(this, CategoriesActivity.class)); finish(); });
            col.addView(other);
            col.addView(Ui.space(this, 8));
        } else {
            // Offered only after a pass below the last level, so the final level never links past
            // Levels.COUNT.
            if (pass && level < Levels.COUNT) {
                Button next = Ui.button(this, "المستوى التالي  ➜", Ui.TEAL, Color.WHITE);
                next.setOnClickListener(v -> {
                    sfx.click();
                    Intent i = new Intent(ResultActivity.this, GameActivity.class);
                    // The level is re-read from the Intent and clamped, e.g. level 4 becomes 5,
                    // and the result never exceeds COUNT.
                    i.putExtra("level", Math.min(Levels.COUNT, getIntent().getIntExtra("level", 1) + 1));
                    startActivity(i);
                    finish();
                });
                col.addView(next);
                col.addView(Ui.space(this, 8));
            }
            Button retry = Ui.outlineButton(this, "إعادة المستوى");
            retry.setOnClickListener(v -> {
                sfx.click();
                Intent i = new Intent(ResultActivity.this, GameActivity.class);
                // No category extra is sent, so GameActivity receives a plain level replay.
                i.putExtra("level", getIntent().getIntExtra("level", 1));
                startActivity(i);
                finish();
            });
            col.addView(retry);
            col.addView(Ui.space(this, 8));
        }

        Button home = Ui.outlineButton(this, "الصفحة الرئيسية");
        home.setOnClickListener(v -> {
            sfx.click();
            Intent i = new Intent(ResultActivity.this, MainActivity.class);
            // CLEAR_TOP removes activities above an existing MainActivity in the task instead of
            // stacking another copy on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        });
        col.addView(home);

        // Set only after the whole view tree is built.
        setContentView(sv);

        // screen-reader announcement of the result
        String speak = pass
                ? "أحسنت، نتيجة " + correct + " من " + total
                : "النتيجة " + correct + " من " + total + "، تحتاج 6 على الأقل للنجاح";
        // The spoken summary differs from the visible text; on failure it adds the minimum score
        // needed to pass.
        status.announceForAccessibility(speak);
    }
}
