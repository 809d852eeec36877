/*
 * Shows all 100 levels as ten stages of ten, each stage with a title from Levels.groupTitle and
 * two rows of five cells, under a header card reporting progress from store. A cell is open when
 * its number is at most store.unlocked(); open cells show their stars and start GameActivity with
 * that level, and locked cells play the fail sound and show a toast. The grid is built once in
 * onCreate, so the values it shows are those in store when the screen was created.
 */
package com.fenvivio.quizgame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/** شبكة المستويات الـ100 — مفتوحة بالتسلسل، مع نجوم الأداء وشارات المراحل. */
public class LevelsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle("المستويات");
        ScrollView sc = new ScrollView(this);
        sc.setBackgroundColor(Ui.BG);
        LinearLayout root = Ui.column(this);
        int p = Ui.dp(this, 14);
        root.setPadding(p, p, p, Ui.dp(this, 24));
        sc.addView(root);

        LinearLayout head = Ui.card(this);
        head.addView(Ui.text(this, "أكملت " + store.getInt("levels_passed", 0)
                + " من 100 مستوى", 17, Ui.NAVY, true));
        head.addView(Ui.text(this, "المستوى المفتوح: " + store.unlocked() + " • النجوم: " + store.totalStars(), 14, Ui.MUTED, false));
        head.addView(Ui.text(this, "تحتاج 6 إجابات صحيحة من 10 لاجتياز المستوى وفتح التالي.", 14, Ui.MUTED, false));
        root.addView(head);

        root.addView(Ui.sectionLabel(this, "المراحل العشر"));
        /* عشر مراحل، كل مرحلة صفّان من خمسة مستويات */
        for (int g = 0; g < 10; g++) {
            // base runs 0, 10, ..., 90; a cell's number is base+r*5+i+1, so stage 2, row 1, column
            // 3 is 20+5+3+1 = 29.
            final int base = g * 10;
            // Passing the stage's first level selects its title, for example level 11 gives stage
            // index 1.
            TextView gt = Ui.text(this, Levels.groupTitle(base + 1), 16, Ui.NAVY_DARK, true);
            gt.setPadding(0, Ui.dp(this, 12), 0, Ui.dp(this, 6));
            root.addView(gt);
            for (int r = 0; r < 2; r++) {
                LinearLayout row = Ui.row(this);
                for (int i = 0; i < 5; i++) {
                    LinearLayout cell = levelCell(base + r * 5 + i + 1);
                    // Zero width with weight 1 gives the five cells equal widths; each is 72 dp
                    // tall.
                    LinearLayout.LayoutParams lp = Ui.lp(0, Ui.dp(this, 72), 1);
                    lp.setMargins(Ui.dp(this, 3), Ui.dp(this, 3), Ui.dp(this, 3), Ui.dp(this, 3));
                    row.addView(cell, lp);
                }
                root.addView(row);
            }
        }

        setContentView(sc);
    }

    private LinearLayout levelCell(final int level) {
        LinearLayout c = Ui.column(this);
        c.setGravity(Gravity.CENTER);
        // Lock state is fixed when the cell is built and sets both the background and the label.
        boolean open = level <= store.unlocked();
        int s = store.stars(level);
        c.setBackgroundResource(open ? R.drawable.bg_level : R.drawable.bg_level_locked);
        c.setClickable(true);
        c.setFocusable(true);
        TextView n = Ui.text(this, open ? String.valueOf(level) : "🔒", 19,
                open ? Ui.NAVY : Color.parseColor("#8B98A5"), true);
        n.setGravity(Gravity.CENTER);
        c.addView(n);
        if (open) {
            StringBuilder st = new StringBuilder();
            // Always three characters, filled for the first s: two stars give two filled and one
            // empty.
            for (int i = 0; i < 3; i++) st.append(i < s ? "★" : "☆");
            TextView stars = Ui.text(this, st.toString(), 12, Ui.GOLD, false);
            stars.setGravity(Gravity.CENTER);
            c.addView(stars);
        }
        // Spoken text gives the star count, an incomplete note when there are no stars, or the
        // locked state.
        Ui.a11y(c, open ? "المستوى " + level + (s > 0 ? "، " + s + " نجوم" : "، غير مكتمل") : "المستوى " + level + " مغلق");
        c.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Re-checks store at tap time rather than reusing the `open` value captured at
                // build time.
                if (level <= store.unlocked()) {
                    sfx.click();
                    Intent it = new Intent(LevelsActivity.this, GameActivity.class);
                    it.putExtra("level", level);
                    startActivity(it);
                } else {
                    sfx.play(Sfx.FAIL);
                    // The message names the level currently unlocked as the one to finish next.
                    toast("أكمل المستوى " + store.unlocked() + " أولاً لفتح هذا المستوى");
                }
            }
        });
        return c;
    }
}
