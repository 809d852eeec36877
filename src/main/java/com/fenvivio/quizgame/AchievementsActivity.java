/*
 * Shows the achievements screen: a header card with how many achievements are unlocked, three
 * filter buttons, and a list of achievement cards. The filter field is the only state that
 * changes; each button sets it and calls fill(), which repaints the buttons and rebuilds the list
 * from Achievements.ALL and the store's unlocked set. The header is built once in onCreate and is
 * not refreshed by later fills.
 */
package com.fenvivio.quizgame;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Set;

public class AchievementsActivity extends BaseActivity {
    /**
     * Filter mode read by fill and paintFilter: 0 shows every achievement, 1 only unlocked ones, 2
     * only locked ones.
     */
    private int filter = 0;
    private Button allBtn, gotBtn, lockBtn;
    private LinearLayout list;

    @Override protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle("الإنجازات");
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout root = Ui.column(this);
        int pad = Ui.dp(this, 14); root.setPadding(pad, pad, pad, Ui.dp(this, 24));
        scroll.addView(root);

        int got = Achievements.unlockedCount(store);
        LinearLayout h = Ui.card(this);
        h.addView(Ui.text(this, "🏅 الإنجازات", 19, Ui.NAVY, true));
        h.addView(Ui.text(this, "فتحت " + got + " من " + Achievements.ALL.size() + " إنجازاً", 16, Ui.TEXT, true));
        ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The bar's max is the total number of definitions, so 3 unlocked out of 10 fills it to
        // 30%.
        pb.setMax(Achievements.ALL.size()); pb.setProgress(got);
        pb.setContentDescription("نسبة الإنجازات المفتوحة");
        h.addView(pb); root.addView(h);
        root.addView(Ui.space(this, 10));

        LinearLayout filters = Ui.row(this);
        // The buttons must exist before fill() runs below, because paintFilter dereferences all
        // three.
        allBtn = filterButton("الكل"); gotBtn = filterButton("المفتوحة"); lockBtn = filterButton("غير المفتوحة");
        // Zero width with weight 1 gives each of the three buttons an equal third of the row.
        filters.addView(allBtn, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        filters.addView(gotBtn, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        filters.addView(lockBtn, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(filters);
        root.addView(Ui.sectionLabel(this, "قائمة الإنجازات"));
        list = Ui.column(this); root.addView(list);
        fill();

        allBtn.setOnClickListener(new View.OnClickListener(){public void onClick(View v){sfx.click();filter=0;fill();}});
        gotBtn.setOnClickListener(new View.OnClickListener(){public void onClick(View v){sfx.click();filter=1;fill();}});
        lockBtn.setOnClickListener(new View.OnClickListener(){public void onClick(View v){sfx.click();filter=2;fill();}});
        setContentView(scroll);
    }

    private Button filterButton(String t) { Button b = Ui.outlineButton(this, t); b.setTextSize(14f); b.setMinHeight(Ui.dp(this,44)); return b; }
    private void paintFilter() {
        // Array order matches the filter values 0, 1, 2, so i == filter picks the selected button.
        Button[] arr = {allBtn, gotBtn, lockBtn};
        for (int i = 0; i < 3; i++) {
            if (i == filter) { arr[i].setBackground(Ui.bg(Ui.NAVY, Ui.dp(this,14), Ui.NAVY, 0)); arr[i].setTextColor(Color.WHITE); }
            else { arr[i].setBackground(Ui.bg(Color.WHITE, Ui.dp(this,14), Ui.NAVY, Ui.dp(this,1))); arr[i].setTextColor(Ui.NAVY); }
        }
    }
    private void fill() {
        // Clearing the list first keeps repeated fills from stacking duplicate cards.
        paintFilter(); list.removeAllViews();
        Set<String> got = store.unlockedAchievements();
        int shown = 0;
        for (Achievements.Def d : Achievements.ALL) {
            // An achievement counts as unlocked only if its code is in the store's unlocked set.
            boolean unlocked = got.contains(d.code);
            if (filter == 1 && !unlocked) continue;
            if (filter == 2 && unlocked) continue;
            shown++;
            LinearLayout card = Ui.card(this);
            // Unlocked cards replace the default card background with a cream fill and a gold
            // border.
            if (unlocked) card.setBackground(Ui.bg(Color.parseColor("#FFF8E1"), Ui.dp(this,16), Ui.GOLD, Ui.dp(this,1)));
            LinearLayout r = Ui.row(this);
            TextView ic = Ui.text(this, unlocked ? d.emoji : "🔒", 22, Ui.TEXT, false);
            ic.setPadding(0, 0, Ui.dp(this,10), 0); r.addView(ic);
            LinearLayout info = Ui.column(this);
            TextView t = Ui.text(this, d.title, 16, unlocked ? Ui.NAVY : Ui.MUTED, true);
            TextView sub = Ui.text(this, d.desc, 14, Ui.MUTED, false);
            info.addView(t); info.addView(sub);
            r.addView(info, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            card.addView(r);
            int prog = Achievements.progress(store, d);
            // Displayed progress is clamped to the target, so prog 12 with target 10 shows "10 /
            // 10"; the content description below uses the unclamped value.
            TextView status = Ui.text(this, unlocked ? "✓ مفتوح" : (Math.min(prog, d.target) + " / " + d.target), 13, unlocked ? Ui.GREEN : Ui.MUTED, unlocked);
            status.setGravity(Gravity.END); card.addView(status);
            // Locked cards also get a bar, capped at the target the same way.
            if (!unlocked) {
                ProgressBar pb = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                pb.setMax(d.target); pb.setProgress(Math.min(prog, d.target));
                card.addView(pb);
            }
            card.setContentDescription(t.getText() + ". " + sub.getText() + ". " + (unlocked ? "مفتوح" : ("التقدم " + prog + " من " + d.target)));
            list.addView(card); list.addView(Ui.space(this, 7));
        }
        // When the filter leaves nothing to show, filter 1 gets an encouragement to start playing
        // and the other modes get a generic empty message.
        if (shown == 0) list.addView(Ui.text(this, filter == 1 ? "لم تفتح أي إنجاز بعد — ابدأ اللعب!" : "لا توجد إنجازات في هذا القسم.", 15, Ui.MUTED, false));
    }
}
