/*
 * Lets the player pick one quiz category to play, either by a random-category button or from a
 * two-column grid of category cards, and both paths end in startGame, which opens GameActivity
 * with the chosen category index and a level extra. onCreate builds the scrolling layout and must
 * assign `list` before calling fillList, because fillList clears and fills that container. Each
 * card is built by categoryCard from the category name and question count held by Data and the
 * correct-answer count read from store.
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

import java.util.Random;

/** يختار اللاعب فئة محددة ليلعب منها 10 أسئلة. */
public class CategoriesActivity extends BaseActivity {

    /** رموز الفئات بترتيب فهارسها */
    private static final String[] EMOJI = {
            "🗺️","🏺","🔬","➗","🐾","⚽","🎭","🕌","💻",
            "🍲","🪐","🩺","💼","🎤","🧩","📖","🔤","🧮"
    };

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle("اختر الفئة");

        ScrollView sc = new ScrollView(this);
        sc.setBackgroundColor(Ui.BG);
        LinearLayout root = Ui.column(this);
        root.setPadding(Ui.dp(this, 16), Ui.dp(this, 14), Ui.dp(this, 16), Ui.dp(this, 24));
        sc.addView(root);

        LinearLayout ttl = Ui.card(this);
        ttl.addView(Ui.text(this, "🎯 العب في الفئة التي تحبها", 20, Ui.NAVY, true));
        ttl.addView(Ui.space(this, 4));
        ttl.addView(Ui.text(this,
                "اختر فئة لتلعب جولة من 10 أسئلة منها فقط. "
                        + "النقاط تُحسب كما هي، وصعوبة الأسئلة تتناسب مع تقدمك.", 15, Ui.MUTED, false));
        // زر جولة في فئة عشوائية
        ttl.addView(Ui.space(this, 10));
        Button rnd = Ui.button(this, "🎲 فئة عشوائية", Ui.TEAL, Color.WHITE);
        rnd.setContentDescription("ابدأ جولة في فئة عشوائية");
        rnd.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sfx.click();
                // Picks a uniform index from 0 to size-1; with 18 categories that is 0..17,
                // matching the card indices used by the grid.
                int c = new Random().nextInt(data.categories.size());
                startGame(c);
            }
        });
        ttl.addView(rnd);
        root.addView(ttl);

        root.addView(Ui.space(this, 12));
        root.addView(Ui.sectionLabel(this, "كل الفئات"));
        // شبكة من صفوف ثنائية
        list = Ui.column(this);
        root.addView(list);
        fillList();

        setContentView(sc);
    }

    /** يبني الشبكة بكامل أسماء الفئات وعدد أسئلتها والإجابات الصحيحة فيها. */
    private void fillList() {
        // Clearing first lets the grid be rebuilt without stacking duplicate rows.
        list.removeAllViews();
        LinearLayout row = null;
        for (int cat = 0; cat < data.categories.size(); cat++) {
            // A new row starts on every even index, so cards 0 and 1 share a row, 2 and 3 the
            // next, and so on; row is null only before index 0, which is always even, so it is set
            // before first use.
            if (cat % 2 == 0) {
                row = Ui.row(this);
                list.addView(row, Ui.lpMatch());
                list.addView(Ui.space(this, 8));
            }
            LinearLayout card = categoryCard(cat);
            // Zero width with weight 1 splits a row's width equally between its cards; a lone last
            // card in an odd count fills its whole row.
            LinearLayout.LayoutParams lp = Ui.lp(0, Ui.dp(this, 96), 1);
            lp.setMargins(Ui.dp(this, 3), 0, Ui.dp(this, 3), 0);
            row.addView(card, lp);
        }
    }

    /** بطاقة فئة: رمز، اسم، وعدد الأسئلة والإجابات الصحيحة. */
    private LinearLayout categoryCard(final int cat) {
        final String name = data.categories.get(cat);
        final int count = data.categoryCount(cat);
        final int ok = store.categoryCorrect(cat);
        LinearLayout c = Ui.card(this);
        c.setGravity(Gravity.CENTER);
        c.setClickable(true);
        c.setFocusable(true);
        c.setPadding(Ui.dp(this, 6), Ui.dp(this, 8), Ui.dp(this, 6), Ui.dp(this, 8));

        // EMOJI is indexed by category number; any category past its 18 entries gets the fallback
        // book symbol.
        TextView em = Ui.text(this, cat < EMOJI.length ? EMOJI[cat] : "📚", 24, Ui.TEXT, false);
        em.setGravity(Gravity.CENTER);
        TextView tt = Ui.text(this, name, 15, Ui.NAVY, true); // سطر واحد
        tt.setGravity(Gravity.CENTER);
        tt.setMaxLines(1);
        // The tick and count are appended only when ok is positive, so a card with 40 questions
        // and 7 correct reads 40 questions then the tick and 7, while with 0 correct only the
        // question count shows.
        TextView sub = Ui.text(this, count + " سؤالاً"
                + (ok > 0 ? " • ✔ " + ok : ""), 11, Ui.MUTED, false);
        sub.setGravity(Gravity.CENTER);
        c.addView(em);
        c.addView(tt);
        c.addView(sub);
        // The spoken description repeats the visible name, count and correct total, then adds a
        // prompt to tap.
        Ui.a11y(c, name + "، " + count + " سؤالاً" + (ok > 0 ? "، أجبت صحيحاً " + ok : "")
                + "، اضغط للبدء");
        c.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sfx.click();
                startGame(cat);
            }
        });
        return c;
    }

    /**
     * GameActivity receives both a "level" and a "category" extra; the level is the value of
     * store.unlocked(), so difficulty follows the player's progress rather than the category.
     */
    private void startGame(int category) {
        Intent it = new Intent(this, GameActivity.class);
        // مستوى الصعوبة: أعلى مستوى مفتوح
        it.putExtra("level", store.unlocked());
        it.putExtra("category", category);
        startActivity(it);
    }
}
