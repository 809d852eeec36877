/*
 * Builds the entry screen in code: a scroll view wraps a column holding a heading, a name card
 * with an input, a hidden error line and a start button, and an info card with question bank
 * counts. While building, it starts a background thread that calls Data.get and fills the input
 * with any stored name. Tapping start calls enter, which cleans up the name. A name shorter than
 * two characters shows and announces an error. Otherwise the name is saved, MainActivity opens and
 * this screen finishes. Back from this screen moves the task to the background.
 */
package com.fenvivio.quizgame;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class WelcomeActivity extends BaseActivity {

    private EditText nameInput;
    private TextView errorText;

    @Override
    protected boolean showBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setTitle("عقول المعرفة");

        // Warm up the question bank in the background.
        new Thread(new Runnable() {
            @Override public void run() {
                // Any Throwable from the load is swallowed, so a failed warm-up cannot crash the
                // app; the thread is run only for the load it triggers.
                try { Data.get(WelcomeActivity.this); } catch (Throwable ignore) {}
            }
        }, "question-bank-loader").start();

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout root = Ui.column(this);
        root.setPadding(Ui.dp(this, 18), Ui.dp(this, 24), Ui.dp(this, 18), Ui.dp(this, 24));
        // The scroll view takes the single root column, so the whole form can scroll on small
        // screens or while the keyboard covers part of it.
        scroll.addView(root);

        TextView icon = Ui.text(this, "🧠", 64, Ui.NAVY, false);
        icon.setGravity(Gravity.CENTER);
        root.addView(icon);

        TextView title = Ui.text(this, "عقول المعرفة", 30, Ui.NAVY, true);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        TextView sub = Ui.text(this,
                "لعبة معلومات عامة بمستويات لا تنتهي", 17, Ui.MUTED, false);
        sub.setGravity(Gravity.CENTER);
        root.addView(sub);

        root.addView(Ui.space(this, 22));

        LinearLayout card = Ui.card(this);
        card.addView(Ui.text(this, "ما اسمك؟", 20, Ui.TEXT, true));
        card.addView(Ui.text(this,
                "لا يمكن الدخول إلى اللعبة قبل كتابة الاسم. سأستخدم اسمك لترحيبك وحفظ تقدمك ونقاطك.",
                15, Ui.MUTED, false));
        card.addView(Ui.space(this, 10));

        nameInput = new EditText(this);
        nameInput.setHint("اكتب اسم المستخدم هنا");
        nameInput.setTextSize(19);
        nameInput.setSingleLine(true);
        nameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        nameInput.setContentDescription("حقل اسم المستخدم، مطلوب للدخول");
        nameInput.setBackground(Ui.bg(Color.WHITE, Ui.dp(this, 12), Ui.NAVY, Ui.dp(this, 1)));
        nameInput.setPadding(Ui.dp(this, 14), Ui.dp(this, 12), Ui.dp(this, 14), Ui.dp(this, 12));
        String saved = store.name();
        // Filling in the saved name lets a returning player just tap start; an empty saved name
        // leaves the field blank so its hint shows.
        if (!saved.isEmpty()) nameInput.setText(saved);
        card.addView(nameInput);

        // The error line starts empty and GONE, so it takes no space until enter reports a short
        // name.
        errorText = Ui.text(this, "", 14, Ui.RED, true);
        errorText.setVisibility(View.GONE);
        errorText.setPadding(0, Ui.dp(this, 6), 0, 0);
        card.addView(errorText);

        card.addView(Ui.space(this, 12));
        Button start = Ui.button(this, "ابدأ اللعب", Ui.NAVY, Color.WHITE);
        start.setContentDescription("ابدأ اللعب بالاسم المكتوب");
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sfx.click();
                enter();
            }
        });
        card.addView(start);
        root.addView(card);

        root.addView(Ui.space(this, 16));
        LinearLayout info = Ui.card(this);
        info.addView(Ui.text(this,
                "بنك الأسئلة: " + data.total() + " سؤالاً", 16, Ui.NAVY, true));
        info.addView(Ui.text(this,
                data.categories.size() + " تصنيفاً • 100 مستوى • أكثر من 90 إنجازاً",
                15, Ui.MUTED, false));
        info.addView(Ui.space(this, 8));
        info.addView(Ui.text(this,
                "التطبيق متوافق مع قارئات الشاشة، ويحتوي على مؤثرات صوتية وموسيقى خلفية يمكن إيقافها في أي وقت.",
                14, Ui.MUTED, false));
        root.addView(info);

        root.addView(Ui.space(this, 16));
        TextView credit = Ui.text(this, "تم التطوير بواسطة سامي ناصر", 15, Ui.NAVY_DARK, true);
        credit.setGravity(Gravity.CENTER);
        root.addView(credit);

        setContentView(scroll);
    }

    @Override
    public void onBackPressed() {
        // The first screen has no parent; send the task to the background instead of leaving a blank page.
        moveTaskToBack(true);
    }

    private void enter() {
        // Trims both ends and collapses each run of whitespace into one space, so "  Ab   cd "
        // becomes "Ab cd".
        String name = nameInput.getText().toString().trim().replaceAll("\\s+", " ");
        // The length is checked after cleanup, so input of only spaces (empty after trim) or a
        // single letter fails, while "Ab" passes.
        if (name.length() < 2) {
            errorText.setText("⚠️ يجب كتابة اسم من حرفين على الأقل للدخول إلى اللعبة");
            errorText.setVisibility(View.VISIBLE);
            // The same message is spoken for screen readers, and focus returns to the input so the
            // player can correct it at once.
            errorText.announceForAccessibility("يجب كتابة اسم من حرفين على الأقل للدخول إلى اللعبة");
            nameInput.requestFocus();
            sfx.play(Sfx.FAIL);
            return;
        }
        // Hides any error left from an earlier failed attempt before the name is accepted.
        errorText.setVisibility(View.GONE);
        store.setName(name);
        startActivity(new Intent(this, MainActivity.class));
        // Finishing removes this screen from the back stack, so back from MainActivity does not
        // return to the name form.
        finish();
    }
}
