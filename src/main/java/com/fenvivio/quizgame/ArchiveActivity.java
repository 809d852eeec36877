/*
 * Shows the archive of stored answers, with a header giving the archive size and the "reviewed"
 * counter, then a card for each stored question. build() clears the root and recreates the whole
 * screen; it runs on create and again after every clear, review or delete. Entries are resolved to
 * questions through data.byId, and any id that no longer resolves is skipped. A bulk clear, a
 * per-item review and a per-item delete all change the store first and then rebuild.
 */
package com.fenvivio.quizgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

public class ArchiveActivity extends BaseActivity {
    private LinearLayout root;
    private ScrollView scroll;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle("الأرشيف");
        scroll = new ScrollView(this); scroll.setBackgroundColor(Ui.BG);
        root = Ui.column(this); int pad = Ui.dp(this, 14);
        root.setPadding(pad, pad, pad, Ui.dp(this, 24)); scroll.addView(root);
        // The content view is set before build(); later rebuilds only repopulate root inside the
        // same scroll view.
        setContentView(scroll);
        build();
    }

    private void build() {
        root.removeAllViews();
        List<Store.Wrong> list = store.archive();
        LinearLayout h = Ui.card(this);
        h.addView(Ui.text(this, "📗 أرشيف الإجابات الصحيحة", 18, Ui.NAVY, true));
        h.addView(Ui.text(this, "كل سؤال أجبت عنه إجابة صحيحة يُحفظ هنا لتراجعه وتثبيت المعلومات.", 15, Ui.MUTED, false));
        h.addView(Ui.space(this, 6));
        // "reviewed" defaults to 0 when the key has never been written.
        h.addView(Ui.text(this, "عدد الأسئلة المحفوظة: " + list.size() + " • تمت مراجعة: " + store.getInt("reviewed", 0), 15, Ui.TEXT, true));
        root.addView(h);
        root.addView(Ui.sectionLabel(this, "الأسئلة المحفوظة"));

        // An empty archive returns early, so neither the clear button nor the list is added.
        if (list.isEmpty()) {
            LinearLayout empty = Ui.card(this);
            TextView icon = Ui.text(this, "📭 الأرشيف فارغ حتى الآن", 19, Ui.NAVY, true);
            icon.setGravity(Gravity.CENTER); empty.addView(icon);
            TextView hint = Ui.text(this, "ابدأ اللعب، وكل إجابة صحيحة ستُحفظ هنا تلقائياً لمراجعتها متى شئت.", 15, Ui.MUTED, false);
            hint.setGravity(Gravity.CENTER); empty.addView(hint);
            root.addView(empty); return;
        }

        Button clear = Ui.button(this, "✅ راجعت كل شيء — إفراغ الأرشيف", Ui.TEAL, Color.WHITE);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sfx.click();
                // The count is read again at click time rather than taken from the list built
                // earlier, so the dialog reflects the current archive.
                final int n = store.archive().size();
                new AlertDialog.Builder(ArchiveActivity.this)
                    .setTitle("إفراغ الأرشيف")
                    .setMessage("هل راجعت كل الأسئلة؟ سيتم حذف " + n + " سؤالاً من الأرشيف.")
                    .setPositiveButton("نعم، احذف", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface d, int w) {
                            // Each cleared question adds 1 to "reviewed" and 2 to XP; clearing 15
                            // gives 15 reviewed and 30 XP. Achievements are refreshed after the
                            // counters change so they see the new totals, then the screen is
                            // rebuilt.
                            store.addInt("reviewed", n); store.clearArchive();
                            store.addInt("xp", n * 2); sfx.play(Sfx.ACHIEVE);
                            Achievements.refresh(store); build();
                            toast("تمت مراجعة " + n + " سؤالاً وإفراغ الأرشيف");
                        }
                    }).setNegativeButton("إلغاء", null).show();
            }
        });
        root.addView(clear);
        root.addView(Ui.space(this, 10));

        int shown = 0;
        for (final Store.Wrong w : list) {
            // The cap counts only cards actually shown; entries whose question is missing are
            // skipped without counting, so more than 100 entries may be scanned.
            if (shown >= 100) break;
            final Data.Q q = data.byId(w.qid);
            if (q == null) continue;
            shown++;
            root.addView(item(q, w)); root.addView(Ui.space(this, 8));
        }
        // The note depends on the stored entry count, not on how many cards were shown.
        if (list.size() > 100) root.addView(Ui.text(this, "يُعرض أحدث 100 سؤال. أفرغ الأرشيف لعرض المزيد.", 13, Ui.MUTED, false));
    }

    /**
     * Builds one card for a stored entry: category, difficulty, question text, the correct option
     * and the explanation, plus review and delete buttons whose handlers change the store and then
     * rebuild the screen.
     */
    private View item(final Data.Q q, final Store.Wrong w) {
        LinearLayout card = Ui.card(this);
        card.addView(Ui.text(this, data.categories.get(q.cat) + "  •  مستوى الصعوبة " + q.diff, 12, Ui.TEAL, true));
        TextView qt = Ui.text(this, q.text, 17, Ui.TEXT, true); qt.setPadding(0, Ui.dp(this, 4), 0, Ui.dp(this, 4));
        card.addView(qt);
        // An out-of-range chosen index falls back to a dash; the chosen text is used only in the
        // accessibility announcement.
        String chosen = (w.chosen >= 0 && w.chosen < q.options.length) ? q.options[w.chosen] : "—";
        card.addView(Ui.text(this, "✓ الإجابة الصحيحة: " + q.options[q.answer], 15, Ui.GREEN, true));
        TextView ex = Ui.text(this, "💡 " + q.expl, 15, Ui.TEXT, false); ex.setPadding(0, Ui.dp(this, 6), 0, 0);
        card.addView(ex);
        LinearLayout actions = Ui.row(this);
        Button rev = Ui.outlineButton(this, "راجعت هذا السؤال ✔");
        rev.setTextSize(14f); actions.addView(rev, Ui.lp(0, Ui.dp(this, 48), 1f));
        // A fixed 8dp spacer between the two equal-width action buttons.
        TextView gap = new TextView(this); gap.setWidth(Ui.dp(this, 8)); actions.addView(gap);
        Button del = Ui.outlineButton(this, "حذف"); del.setTextSize(14f);
        actions.addView(del, Ui.lp(0, Ui.dp(this, 48), 1f));
        card.addView(Ui.space(this, 8)); card.addView(actions);
        rev.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sfx.play(Sfx.CORRECT);
                // A single review earns the same rate as the bulk clear: 1 reviewed and 2 XP.
                store.addInt("reviewed", 1); store.addInt("xp", 2);
                store.removeArchive(q.id); Achievements.refresh(store);
                build(); toast("تمت المراجعة، أحسنت");
            }
        });
        del.setOnClickListener(new View.OnClickListener() {
            // Delete removes the entry without crediting reviewed or XP and without refreshing
            // achievements.
            @Override public void onClick(View v) { sfx.click(); store.removeArchive(q.id); build(); }
        });
        // This runs while the card is being built, so every rebuild announces each shown question.
        card.announceForAccessibility(q.text + ". إجابتك " + chosen + ". الصحيحة " + q.options[q.answer]);
        return card;
    }
}
