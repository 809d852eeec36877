/*
 * Runs one quiz round, either a level that mixes several categories or a round limited to one
 * category, from picking the questions to passing the totals to ResultActivity. onCreate must
 * build the question list before the layout, because the progress bar takes its maximum from the
 * list size, and must build the layout before showQuestion fills the views for the question at
 * index. Each answer goes through choose, which updates the shared store and the round's running
 * tallies. next and useSkip advance index, and once index passes the last question finishLevel
 * grants bonuses and opens the result screen. Helper buttons spend store items and are enabled or
 * disabled according to answered, hidden and doubleActive.
 */
package com.fenvivio.quizgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * data, store, sfx and toast are used without being declared here, so they are inherited from
 * BaseActivity or one of its ancestors.
 */
public class GameActivity extends BaseActivity {

    private int level = 1;
    /**
     * A value of -1, or any value that is not a valid index into data.categories, makes the round
     * run in level mode.
     */
    private int categoryId = -1;
    private boolean categoryMode = false;

    private final List<Data.Q> questions = new ArrayList<>();
    /**
     * Position of the current question in questions. It only grows, through next or useSkip, and
     * reaching questions.size() ends the round.
     */
    private int index = 0;
    private int correctCount = 0;
    private int streak = 0;
    private int xpEarned = 0;
    private int coinsEarned = 0;
    /**
     * True from the moment an option is chosen until showQuestion resets it. It blocks every
     * helper and further option clicks for the current question.
     */
    private boolean answered = false;
    private int lastChosen = -1;
    /**
     * Set once by useDouble and never cleared in this class, so it doubles the coins of every
     * later correct answer in the round.
     */
    private boolean doubleActive = false;

    private final List<Button> optionButtons = new ArrayList<>();
    /**
     * Marks options removed by the fifty-fifty helper for the current question only. Indexes match
     * q.options and the option buttons, and showQuestion clears them.
     */
    private final boolean[] hidden = new boolean[4];
    private final Random rnd = new Random();
    /**
     * Codes of achievements earned during the round, from helpers, answers and the end of the
     * round. They are sent to the result screen as an array list.
     */
    private final List<String> newAchievements = new ArrayList<>();

    /** عدد الإجابات الصحيحة في التصنيف 3 وفي غيره. */
    private int mathCorrect = 0;
    private int otherCorrect = 0;

    private TextView counterText, coinsText, scoreText, chipText, questionText;
    private TextView feedbackTitle, feedbackBody, helpersHint;
    private ProgressBar bar;
    private LinearLayout optionsBox, feedbackCard;
    private Button nextButton, fiftyBtn, callBtn, audienceBtn, skipBtn, doubleBtn;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        level = getIntent().getIntExtra("level", 1);
        categoryId = getIntent().getIntExtra("category", -1);
        // Category mode needs both a non-negative id and one below the category count, so an
        // out-of-range extra silently falls back to a level round.
        categoryMode = categoryId >= 0 && categoryId < data.categories.size();
        if (categoryMode) setTitle(data.categories.get(categoryId));
        else setTitle("المستوى " + level);

        buildQuestions();
        setContentView(buildLayout());
        showQuestion();
    }

    /**
     * Fills questions with distinct ids. Category mode stops at 10 questions. Level mode first
     * takes a per-category quota and then tops the list up to Levels.PER_LEVEL. A draw that
     * returns null ends the loop it is in, so the list can come out shorter than intended.
     */
    private void buildQuestions() {
        Set<Integer> used = new HashSet<>();
        if (categoryMode) {
            int guard = 0;
            // The guard caps the number of draws at 400, so a pool with too few distinct ids
            // cannot make the loop spin forever on repeats.
            while (questions.size() < 10 && guard < 400) {
                guard++;
                Data.Q q = data.draw(categoryId, Levels.minDiff(level),
                        Levels.maxDiff(level), true);
                if (q == null) break;
                // Repeated ids are skipped, and the attempt still counts against guard.
                if (!used.contains(q.id)) { used.add(q.id); questions.add(q); }
            }
            return;
        }
        int[] cats = Levels.categoriesFor(level);
        // Quotas are matched to cats by position: the first category gets 3 questions, the second
        // 3 and the third 4.
        int[] quota = {3, 3, 4};
        for (int i = 0; i < cats.length; i++) {
            int need = quota[i];
            int added = 0, guard = 0;
            // Each category gets at most 80 draws. Running out of draws or getting null moves on
            // to the next category with its quota unmet.
            while (added < need && guard < 80) {
                guard++;
                Data.Q q = data.draw(cats[i], Levels.minDiff(level),
                        Levels.maxDiff(level), false);
                if (q == null) break;
                if (!used.contains(q.id)) { used.add(q.id); questions.add(q); added++; }
            }
        }
        int guard = 0;
        while (questions.size() < Levels.PER_LEVEL && guard < 500) {
            guard++;
            // guard has already been incremented, so the top-up starts at cats[1 % length]. With
            // three categories it cycles cats[1], cats[2], cats[0] and so on. It also passes true
            // as the last draw argument, while the quota phase passes false.
            int cat = cats[guard % cats.length];
            Data.Q q = data.draw(cat, Levels.minDiff(level), Levels.maxDiff(level), true);
            if (q == null) break;
            if (!used.contains(q.id)) { used.add(q.id); questions.add(q); }
        }
    }

    private View buildLayout() {
        scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout l = Ui.column(this);
        l.setPadding(Ui.dp(this, 16), Ui.dp(this, 14), Ui.dp(this, 16), Ui.dp(this, 20));
        scroll.addView(l);

        // شريط علوي
        LinearLayout top = Ui.row(this);
        // This placeholder is overwritten by showQuestion with the real position and count.
        counterText = Ui.text(this, "سؤال 1 من 10", 15, Ui.MUTED, true);
        counterText.setContentDescription("سؤال 1 من 10");
        top.addView(counterText, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        coinsText = Ui.text(this, "🪙 " + store.coins(), 15, Ui.GOLD, true);
        coinsText.setPadding(0, 0, Ui.dp(this, 12), 0);
        Ui.a11y(coinsText, "نقاطك " + store.coins());
        top.addView(coinsText);
        scoreText = Ui.text(this, "✔ 0", 15, Ui.GREEN, true);
        top.addView(scoreText);
        l.addView(top);

        bar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum equals the actual number of drawn questions, so the bar reaches the end even
        // when fewer than the target were found.
        bar.setMax(questions.size());
        bar.setProgress(0);
        bar.setContentDescription("تقدم الجولة");
        l.addView(bar);
        l.addView(Ui.space(this, 10));

        // بطاقة السؤال
        LinearLayout qc = Ui.card(this);
        chipText = Ui.text(this, "التصنيف", 13, Ui.TEAL, true);
        qc.addView(chipText);
        qc.addView(Ui.space(this, 6));
        questionText = Ui.text(this, "", 21, Ui.TEXT, true);
        questionText.setLineSpacing(Ui.dp(this, 6), 1f);
        qc.addView(questionText);
        l.addView(qc);
        l.addView(Ui.space(this, 10));

        // الخيارات
        optionsBox = Ui.column(this);
        l.addView(optionsBox);
        l.addView(Ui.space(this, 4));

        // المساعدات الخمس (قابلة للتمرير الأفقي)
        l.addView(Ui.sectionLabel(this, "المساعدات"));
        fiftyBtn = helperButton("✂️", "حذف", "fifty", "حذف إجابتين");
        callBtn = helperButton("📞", "صديق", "call", "اتصال بصديق");
        audienceBtn = helperButton("👥", "جمهور", "audience", "رأي الجمهور");
        skipBtn = helperButton("⏭️", "تخطي", "skip", "تخطي السؤال");
        doubleBtn = helperButton("✨", "مضاعف", "double", "مضاعف النقاط");
        HorizontalScrollView hs = new HorizontalScrollView(this);
        hs.setHorizontalScrollBarEnabled(false);
        LinearLayout helpRow = Ui.row(this);
        // Each helper gets a fixed 96dp width inside a horizontal scroller, so all five stay
        // reachable on narrow screens.
        for (Button hb : new Button[]{fiftyBtn, callBtn, audienceBtn, skipBtn, doubleBtn}) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Ui.dp(this, 96),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, Ui.dp(this, 6), 0);
            helpRow.addView(hb, p);
        }
        hs.addView(helpRow);
        l.addView(hs);
        helpersHint = Ui.text(this, "اشتري المساعدات من المتجر", 12, Ui.MUTED, false);
        helpersHint.setPadding(Ui.dp(this, 2), Ui.dp(this, 6), 0, 0);
        l.addView(helpersHint);

        fiftyBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { useFifty(); }
        });
        callBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { useCall(); }
        });
        audienceBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { useAudience(); }
        });
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { useSkip(); }
        });
        doubleBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { useDouble(); }
        });
        l.addView(Ui.space(this, 8));

        // بطاقة الملاحظة
        feedbackCard = Ui.card(this);
        // Feedback and the next button start hidden. showQuestion hides them again for every
        // question, and choose or showHint reveal them.
        feedbackCard.setVisibility(View.GONE);
        feedbackTitle = Ui.text(this, "", 19, Ui.GREEN, true);
        feedbackCard.addView(feedbackTitle);
        feedbackBody = Ui.text(this, "", 16, Ui.TEXT, false);
        feedbackBody.setPadding(0, Ui.dp(this, 6), 0, 0);
        feedbackCard.addView(feedbackBody);
        l.addView(feedbackCard);
        l.addView(Ui.space(this, 8));

        nextButton = Ui.button(this, "السؤال التالي  ➜", Ui.NAVY, Color.WHITE);
        nextButton.setVisibility(View.GONE);
        nextButton.setContentDescription("الانتقال إلى السؤال التالي");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { sfx.click(); next(); }
        });
        l.addView(nextButton);
        return scroll;
    }

    /**
     * Gives every helper the same look. The text set here is replaced by refreshHelpers, which
     * appends the stock count from the store.
     */
    private Button helperButton(String icon, String label, String key, String desc) {
        Button b = new Button(this);
        b.setText(icon + " " + label);
        b.setTextSize(12);
        b.setAllCaps(false);
        b.setGravity(Gravity.CENTER);
        b.setMinHeight(Ui.dp(this, 46));
        b.setPadding(Ui.dp(this, 2), Ui.dp(this, 6), Ui.dp(this, 2), Ui.dp(this, 6));
        b.setBackground(Ui.bg(Color.WHITE, Ui.dp(this, 12), Ui.TEAL, Ui.dp(this, 1)));
        b.setTextColor(Ui.NAVY);
        Ui.a11y(b, desc);
        return b;
    }

    /**
     * Rebuilds each helper's label, enabled state, accessibility text and hint line from the
     * current store counts and per-question flags. It must run again after anything that changes
     * those: a new question, a helper use or an answer.
     */
    private void refreshHelpers() {
        int f = store.itemCount("fifty");
        int c = store.itemCount("call");
        int a = store.itemCount("audience");
        int sk = store.itemCount("skip");
        int dbl = store.itemCount("double");
        fiftyBtn.setText("✂️ حذف·" + f);
        callBtn.setText("📞 صديق·" + c);
        audienceBtn.setText("👥 جمهور·" + a);
        skipBtn.setText("⏭️ تخطي·" + sk);
        doubleBtn.setText(doubleActive ? "✨ ×2" : "✨ مضاعف·" + dbl);

        boolean can = !answered;
        // Fifty-fifty stays disabled once two options are hidden, even with stock left. For
        // example, with f=2 after one use on this question it shows 2 but cannot be pressed.
        setEnabledState(fiftyBtn, can && f > 0 && !hiddenTwo());
        setEnabledState(callBtn, can && c > 0);
        setEnabledState(audienceBtn, can && a > 0);
        setEnabledState(skipBtn, can && sk > 0);
        // Double can only be bought into once, because doubleActive disables it for the rest of
        // the round.
        setEnabledState(doubleBtn, can && !doubleActive && dbl > 0);

        Ui.a11y(fiftyBtn, "حذف إجابتين، المتاح " + f + (hiddenTwo() ? "، استُخدمت في هذا السؤال" : ""));
        Ui.a11y(callBtn, "اتصال بصديق، المتاح " + c);
        Ui.a11y(audienceBtn, "رأي الجمهور، المتاح " + a);
        Ui.a11y(skipBtn, "تخطي السؤال، المتاح " + sk);
        Ui.a11y(doubleBtn, doubleActive ? "مضاعف النقاط مفعّل" : "مضاعف النقاط، المتاح " + dbl);

        if (doubleActive) {
            helpersHint.setText("النقاط مضاعفة ×2 في هذه الجولة");
            helpersHint.setTextColor(Ui.GREEN);
        } else {
            helpersHint.setText("كل مساعدة تُستخدم مرة واحدة في السؤال — اشتريها من المتجر");
            helpersHint.setTextColor(Ui.MUTED);
        }
    }

    /**
     * Counts the hidden flags. Two or more means fifty-fifty has already been used on this
     * question.
     */
    private boolean hiddenTwo() {
        int n = 0;
        for (int i = 0; i < hidden.length; i++) if (hidden[i]) n++;
        return n >= 2;
    }

    /**
     * Disabled helpers are faded to 45% opacity as well as made unclickable.
     */
    private void setEnabledState(Button b, boolean on) {
        b.setEnabled(on);
        b.setAlpha(on ? 1f : 0.45f);
    }

    /**
     * Resets the per-question state before the bounds check, so calling it past the end still
     * leaves clean flags. If buildQuestions produced nothing, the first call from onCreate ends
     * the round at once with a total of 0.
     */
    private void showQuestion() {
        answered = false;
        lastChosen = -1;
        for (int i = 0; i < hidden.length; i++) hidden[i] = false;
        if (index >= questions.size()) { finishLevel(); return; }
        Data.Q q = questions.get(index);

        counterText.setText("سؤال " + (index + 1) + " من " + questions.size());
        counterText.setContentDescription("سؤال " + (index + 1) + " من " + questions.size());
        // The progress shows completed questions, index, and choose moves it to index + 1 once
        // this one is answered.
        bar.setProgress(index);
        scoreText.setText("✔ " + correctCount);
        coinsText.setText("🪙 " + store.coins());
        chipText.setText(data.categories.get(q.cat) + "  •  الصعوبة " + dots(q.diff));
        questionText.setText(q.text);
        Ui.a11y(questionText, q.text);

        optionsBox.removeAllViews();
        optionButtons.clear();
        String[] letters = {"أ", "ب", "ج", "د"};
        // Option buttons are added in option order, so child i of optionsBox, optionButtons.get(i)
        // and hidden[i] all refer to q.options[i]. The letter labels only cover four options.
        for (int i = 0; i < q.options.length; i++) {
            Button b = Ui.button(this, letters[i] + ")  " + q.options[i],
                    Color.WHITE, Ui.TEXT);
            b.setBackgroundResource(R.drawable.bg_option);
            b.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
            b.setGravity(Gravity.CENTER_VERTICAL);
            b.setAllCaps(false);
            b.setTypeface(Typeface.DEFAULT);
            b.setTextSize(17);
            b.setPadding(Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16), Ui.dp(this, 16));
            Ui.a11y(b, "خيار " + letters[i] + ": " + q.options[i]);
            final int choice = i;
            b.setOnClickListener(new View.OnClickListener() {
                // Buttons are disabled after an answer, and this check also ignores any click that
                // gets through once answered is set.
                @Override public void onClick(View v) { if (!answered) choose(choice); }
            });
            LinearLayout.LayoutParams lp = Ui.lpMatch();
            lp.setMargins(0, 0, 0, Ui.dp(this, 8));
            optionsBox.addView(b, lp);
            optionButtons.add(b);
        }
        feedbackCard.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        refreshHelpers();
        scroll.smoothScrollTo(0, 0);
        questionText.announceForAccessibility("السؤال " + (index + 1) + ". " + q.text);
    }

    /**
     * Draws four markers, filled for each level below diff. diff 2 gives two filled and two
     * hollow; any diff of 4 or more fills all four.
     */
    private String dots(int diff) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 4; k++) sb.append(k < diff ? "●" : "○");
        return sb.toString();
    }

    /* ================= المساعدات ================= */

    private void useFifty() {
        // takeItem both checks and consumes the stock. When it returns false the helper does
        // nothing, and no sound or stats are recorded.
        if (answered) return;
        if (!store.takeItem("fifty")) return;
        sfx.play(Sfx.CLICK);
        store.addInt("lifelines_used", 1);
        Data.Q q = questions.get(index);
        int removed = 0;
        // Removes the first two wrong, still-visible options in index order, not at random. With
        // four options and answer 0, options 1 and 2 are struck through and disabled.
        for (int i = 0; i < q.options.length && removed < 2; i++) {
            if (i != q.answer && !hidden[i]) {
                hidden[i] = true;
                removed++;
                Button b = optionButtons.get(i);
                b.setTextColor(Ui.MUTED);
                b.setPaintFlags(b.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                b.setEnabled(false);
                b.setAlpha(0.4f);
                Ui.a11y(b, "خيار محذوف: " + q.options[i]);
            }
        }
        refreshHelpers();
        refreshAchievementsAfterHelper();
        showHint("✂️ حذف إجابتين", "تم حذف خيارين خاطئين. بقيت " + (q.options.length - removed)
                + " خيارات.", "تم حذف خيارين خاطئين من الإجابات");
    }

    private void useCall() {
        if (answered) return;
        if (!store.takeItem("call")) return;
        sfx.play(Sfx.CLICK);
        store.addInt("lifelines_used", 1);
        Data.Q q = questions.get(index);
        // The friend names the right option unless rnd.nextInt(100) falls in 0..19, a 20 in 100
        // chance.
        int suggested = q.answer;
        // في 20% من الحالات يقترح الصديق خياراً خاطئاً غير محذوف.
        if (rnd.nextInt(100) < 20) {
            List<Integer> alts = new ArrayList<>();
            for (int i = 0; i < q.options.length; i++) {
                if (i != q.answer && !hidden[i]) alts.add(i);
            }
            // Only wrong options that are still visible are candidates. If none remain, the
            // suggestion stays correct.
            if (!alts.isEmpty()) suggested = alts.get(rnd.nextInt(alts.size()));
        }
        String[] letters = {"أ", "ب", "ج", "د"};
        String msg = "صديقك يقول: أعتقد أن الإجابة الصحيحة هي «"
                + q.options[suggested] + "» (خيار " + letters[suggested] + ").";
        showHint("📞 اتصال بصديق", msg, msg);
        refreshHelpers();
        refreshAchievementsAfterHelper();
    }

    private void useAudience() {
        if (answered) return;
        if (!store.takeItem("audience")) return;
        sfx.play(Sfx.CLICK);
        store.addInt("lifelines_used", 1);
        Data.Q q = questions.get(index);
        int n = q.options.length;
        // nextInt(26) yields 0..25, so the correct option gets 50 to 75 percent and the wrong
        // options share the rest.
        int correctPct = 50 + rnd.nextInt(26); // 50..75
        int remaining = 100 - correctPct;
        int[] pct = new int[n];
        pct[q.answer] = correctPct;
        // وزّع الباقي على الخيارات الخاطئة بشكل غير متساوٍ.
        int wrong = n - 1;
        int[] w = new int[wrong];
        int sumW = 0;
        for (int i = 0; i < wrong; i++) {
            // Random weights from 1 to 9 make the wrong options split their share unevenly.
            w[i] = 1 + rnd.nextInt(9);
            sumW += w[i];
        }
        int[] parts = new int[wrong];
        int left = remaining;
        for (int i = 0; i < wrong; i++) {
            // Floor division can leave a small shortfall, and the minimum of 1 keeps every wrong
            // option above zero. Example: remaining 25 with weights 1, 9, 9 (sum 19) gives 1, 11
            // and 11, so left is 2.
            parts[i] = Math.max(1, (remaining * w[i]) / sumW);
            left -= parts[i];
        }
        // وزّع الفرق كتعديل صغير حتى يصير المجموع 100.
        int guard = 0;
        int i = 0;
        // A positive remainder is handed out one point at a time round-robin from the first wrong
        // option. In the example, left 2 turns the shares into 2, 12 and 11, which totals 25.
        while (left > 0 && guard < 200) {
            guard++;
            parts[i % wrong]++;
            left--;
            i++;
        }
        guard = 0;
        // If the minimums push the sum past remaining, one point at a time is taken from the
        // largest share. The loop stops when even that share is down to 1, so no option drops to
        // zero.
        while (left < 0 && guard < 200) {
            guard++;
            // خصم من أكبر واحد يبقى > 1.
            int big = 0;
            for (int k = 1; k < wrong; k++) if (parts[k] > parts[big]) big = k;
            if (parts[big] > 1) {
                parts[big]--;
                left++;
            } else break;
        }
        // Shares are placed on the wrong options in index order, skipping the correct one.
        int pi = 0;
        for (int k = 0; k < n; k++) {
            if (k == q.answer) continue;
            pct[k] = parts[pi++];
        }
        String[] letters = {"أ", "ب", "ج", "د"};
        StringBuilder sb = new StringBuilder("نتيجة تصويت الجمهور:\n");
        int top = 0;
        // Ties go to the lower index, because only a strictly larger percentage replaces top.
        for (int k = 1; k < n; k++) if (pct[k] > pct[top]) top = k;
        for (int k = 0; k < n; k++) {
            sb.append(letters[k]).append(") ").append(pct[k]).append("%");
            if (k == top) sb.append("  ← الأكثر اختياراً");
            if (k < n - 1) sb.append("\n");
        }
        showHint("👥 رأي الجمهور", sb.toString(),
                "رأي الجمهور: " + letters[top] + " بنسبة " + pct[top] + " بالمئة");
        refreshHelpers();
        refreshAchievementsAfterHelper();
    }

    /**
     * Consumes a skip and moves on without touching correctCount, streak, the answered counters or
     * coins.
     */
    private void useSkip() {
        if (answered) return;
        if (!store.takeItem("skip")) return;
        sfx.play(Sfx.CLICK);
        store.addInt("lifelines_used", 1);
        refreshAchievementsAfterHelper();
        toast("تم تخطي السؤال");
        // The bounds check here avoids calling showQuestion past the end, so skipping the last
        // question goes straight to finishLevel.
        index++;
        if (index >= questions.size()) finishLevel(); else showQuestion();
    }

    /**
     * Refused both after an answer and when already active, so a second double item is never spent
     * in the same round.
     */
    private void useDouble() {
        if (answered || doubleActive) return;
        if (!store.takeItem("double")) return;
        sfx.play(Sfx.COIN);
        store.addInt("lifelines_used", 1);
        doubleActive = true;
        refreshHelpers();
        refreshAchievementsAfterHelper();
        toast("✨ مضاعف النقاط مفعّل: كل إجابة صحيحة ×2");
        feedbackCard.announceForAccessibility("تم تفعيل مضاعف النقاط");
    }

    /**
     * Each entry returned by Achievements.refresh is recorded for the result screen and announced
     * with its own sound and toast.
     */
    private void refreshAchievementsAfterHelper() {
        List<Achievements.Def> got = Achievements.refresh(store);
        for (Achievements.Def d : got) {
            newAchievements.add(d.code);
            sfx.play(Sfx.ACHIEVE);
            toast("🏅 إنجاز جديد: " + d.title);
        }
    }

    /**
     * The teal title sets helper messages apart from answer feedback, which uses green or red. The
     * polite live region lets screen readers finish their current speech first.
     */
    private void showHint(String title, String body, String announcement) {
        feedbackCard.setVisibility(View.VISIBLE);
        feedbackTitle.setText(title);
        feedbackTitle.setTextColor(Ui.TEAL);
        feedbackBody.setText(body);
        feedbackCard.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        feedbackCard.announceForAccessibility(announcement);
    }

    /* ================= الإجابة ================= */

    private void choose(int idx) {
        // answered is set first so that option clicks and helpers are blocked for the rest of this
        // question.
        answered = true;
        lastChosen = idx;
        Data.Q q = questions.get(index);
        boolean ok = (idx == q.answer);

        store.addInt("answered", 1);
        store.markCategoryPlayed(q.cat);
        int earned = 0;
        if (ok) {
            correctCount++;
            streak++;
            store.addInt("correct", 1);
            store.addCategoryCorrect(q.cat);
            store.addInt("xp", 10);
            xpEarned += 10;
            // Correct answers are tallied separately for Levels.MATH_CAT and for every other
            // category.
            if (q.cat == Levels.MATH_CAT) mathCorrect++; else otherCorrect++;
            if (q.diff >= 4) store.addInt("hard_correct", 1);
            store.addArchive(q.id, idx);
            // best_streak is raised as soon as the live streak passes it, so a streak cut short
            // still counts.
            if (streak > store.getInt("best_streak", 0)) store.setInt("best_streak", streak);
            // Coins are 10, plus 5 when diff is 3 or more, doubled under doubleActive. A diff 3
            // question with double on earns (10 + 5) × 2 = 30. XP stays at 10 and is not doubled.
            earned = 10 + (q.diff >= 3 ? 5 : 0);
            if (doubleActive) earned *= 2;
            store.addCoins(earned);
            coinsEarned += earned;
            sfx.play(Sfx.CORRECT);
            // The streak sound plays on every third consecutive correct answer: 3, 6, 9 and so on.
            if (streak >= 3 && streak % 3 == 0) sfx.play(Sfx.STREAK);
        } else {
            streak = 0;
            store.addInt("wrong", 1);
            sfx.play(Sfx.WRONG);
        }

        // تلوين الخيارات.
        for (int i = 0; i < optionsBox.getChildCount(); i++) {
            Button b = (Button) optionsBox.getChildAt(i);
            b.setEnabled(false);
            b.setAlpha(1f);
            b.setPaintFlags(b.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            if (hidden[i]) {
                b.setAlpha(0.4f);
                b.setTextColor(Ui.MUTED);
            } else if (i == q.answer) {
                b.setBackgroundResource(R.drawable.bg_option_correct);
            } else if (i == idx) {
                b.setBackgroundResource(R.drawable.bg_option_wrong);
            } else {
                b.setBackground(Ui.bg(Color.parseColor("#F7F9FB"),
                        Ui.dp(this, 14), Ui.LINE, Ui.dp(this, 1)));
            }
        }

        feedbackCard.setVisibility(View.VISIBLE);
        if (ok) {
            feedbackTitle.setText("إجابة صحيحة ✓");
            feedbackTitle.setTextColor(Ui.GREEN);
            // earned is always above zero on a correct answer, so the coin line is always added
            // there.
            String extra = earned > 0
                    ? "\n\n🪙 +" + earned + " نقطة" + (doubleActive ? " (مضاعفة)" : "") : "";
            feedbackBody.setText(q.expl + extra);
            feedbackCard.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
            feedbackCard.announceForAccessibility("إجابة صحيحة. " + q.expl
                    + " وحصلت على " + earned + " نقطة.");
        } else {
            feedbackTitle.setText("إجابة خاطئة ✗");
            feedbackTitle.setTextColor(Ui.RED);
            String correctTxt = q.options[q.answer];
            feedbackBody.setText("الإجابة الصحيحة: " + correctTxt + "\n\n"
                    + "لماذا؟ " + q.expl + "\n\n🪙 لا نقاط لهذا السؤال");
            feedbackCard.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
            feedbackCard.announceForAccessibility("إجابة خاطئة. الصحيحة هي "
                    + correctTxt + ". " + q.expl);
        }
        scoreText.setText("✔ " + correctCount);
        coinsText.setText("🪙 " + store.coins());
        Ui.a11y(coinsText, "نقاطك الآن " + store.coins());
        // The last question changes the button to a result label, since next will then call
        // finishLevel.
        bar.setProgress(index + 1);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(index == questions.size() - 1 ? "إظهار النتيجة  ➜" : "السؤال التالي  ➜");
        nextButton.requestFocus();
        nextButton.announceForAccessibility(index == questions.size() - 1
                ? "إظهار النتيجة" : "السؤال التالي");
        refreshHelpers();

        // Only the first new achievement's title is toasted here, but every code is kept for the
        // result screen.
        List<Achievements.Def> got = Achievements.refresh(store);
        for (Achievements.Def d : got) { newAchievements.add(d.code); sfx.play(Sfx.ACHIEVE); }
        if (!got.isEmpty()) toast("🏅 إنجاز جديد: " + got.get(0).title);
    }

    /**
     * Moves to the next question, or ends the round once index runs past the last one.
     */
    private void next() {
        index++;
        if (index >= questions.size()) finishLevel(); else showQuestion();
    }

    /* ================= النهاية ================= */

    private void finishLevel() {
        // Passing needs 6 correct answers, whatever the size of the list, so a list shorter than 6
        // can never pass.
        boolean pass = (correctCount >= 6);
        int stars = Levels.starsFor(correctCount);
        int shownStars = 0;
        int questionCount = questions.size();
        store.addInt("games", 1);

        if (categoryMode) {
            store.addInt("cat_games", 1);
            // Category rounds award the perfect bonus only when every drawn question was answered
            // correctly and at least one was drawn. They never store or show stars.
            if (correctCount == questionCount && questionCount > 0) {
                store.addInt("perfect", 1);
                store.addInt("xp", 50);
                xpEarned += 50;
                store.addCoins(50);
                coinsEarned += 50;
            }
            if (pass) sfx.play(Sfx.LEVELUP); else sfx.play(Sfx.FAIL);
        } else {
            if (pass) {
                store.addInt("levels_passed", 1);
                // The next level is unlocked but capped at Levels.COUNT, so passing the last level
                // unlocks it again.
                store.unlockLevel(Math.min(Levels.COUNT, level + 1));
                // In level rounds the same bonus (50 xp and 50 coins) depends on Levels.starsFor
                // giving 3, not on every answer being correct.
                if (stars == 3) {
                    store.addInt("perfect", 1);
                    store.addInt("xp", 50);
                    xpEarned += 50;
                    store.addCoins(50);
                    coinsEarned += 50;
                }
                sfx.play(Sfx.LEVELUP);
            } else {
                sfx.play(Sfx.FAIL);
            }
            // Stars are only written when positive, so a zero-star run never replaces an earlier
            // score.
            if (stars > 0) store.setStars(level, stars);
            shownStars = stars;
        }

        List<Achievements.Def> got = Achievements.refresh(store);
        for (Achievements.Def d : got) newAchievements.add(d.code);

        // Achievements are refreshed after the round stats are written, so any that depend on
        // games, levels_passed or perfect can trigger before the result screen reads new_ach.
        Intent i = new Intent(this, ResultActivity.class);
        i.putExtra("level", level);
        i.putExtra("category", categoryId);
        i.putExtra("correct", correctCount);
        i.putExtra("total", questionCount);
        i.putExtra("stars", shownStars);
        i.putExtra("pass", pass);
        i.putExtra("xp", xpEarned);
        i.putExtra("coins", coinsEarned);
        i.putStringArrayListExtra("new_ach", new ArrayList<>(newAchievements));
        startActivity(i);
        // finish removes the game from the back stack, so leaving the result screen does not
        // return to a finished round.
        finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving without a prompt is allowed only before anything was answered on the first
        // question. After a skip, index is already past 0 and the dialog appears.
        if (index == 0 && !answered) {
            super.onBackPressed();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(categoryMode ? "الخروج من الجولة؟" : "الخروج من المستوى؟")
                .setMessage("سيتم إنهاء الجلسة الحالية دون احتساب إتمامها.")
                .setPositiveButton("خروج", new DialogInterface.OnClickListener() {
                    // Confirming exit just finishes the activity. finishLevel is not called, so
                    // games, stars and unlocks are not recorded, while items and per-answer stats
                    // already spent stay spent.
                    @Override public void onClick(DialogInterface d, int w) { finish(); }
                })
                .setNegativeButton("متابعة اللعب", null).show();
    }
}
