/*
 * Starts the app and the welcome screen under Robolectric and reads the shipped questions.tsv
 * directly. Covers the welcome texts that report the bank's size, the rule that a name needs two
 * or more letters before the menu opens, and the rule that every parsed question lands in one of
 * 18 categories. The store, app, screen, find and tap helpers come from QuizTestBase.
 */
package com.fenvivio.quizgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Jobs 1 and 2: the launch to the welcome screen, name entry, and the shipped question bank. */
public class StartTest extends QuizTestBase {

    @Test
    public void launchLoadsTheBankAndOpensTheWelcomeScreen() throws Exception {
        Activity welcome = launch();
        assertEquals("عقول المعرفة", welcome.getTitle().toString());
        String shown = screen(welcome);
        // 180 equals 18 categories at ten questions each.
        assertTrue(shown, shown.contains("بنك الأسئلة: 180 سؤالاً"));
        assertTrue(shown, shown.contains("18 تصنيفاً"));
    }

    @Test
    public void aNameOfTwoOrMoreLettersIsSavedAndOpensTheMenu() {
        WelcomeActivity welcome = open(WelcomeActivity.class);
        EditText name = (EditText) find(welcome.getWindow().getDecorView(), "حقل اسم المستخدم، مطلوب للدخول");
        // Once trimmed, this is a single letter, so it must be refused with a warning, no new
        // activity and no saved name.
        name.setText("  س ");
        tap(welcome, "ابدأ اللعب");
        assertNotNull(find(welcome.getWindow().getDecorView(), "⚠️ يجب كتابة اسم"));
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertEquals("", store.name());

        // Surrounding spaces are trimmed and the inner run of spaces shrinks to one before the
        // name is saved.
        name.setText("  سارة   علي ");
        tap(welcome, "ابدأ اللعب");
        assertEquals("سارة علي", store.name());
        started(welcome, MainActivity.class);
        assertTrue(welcome.isFinishing());
        assertNull(find(welcome.getWindow().getDecorView(), "⚠️ يجب كتابة اسم"));
    }

    @Test
    public void theShippedBankParsesWholeWithTenQuestionsInEachCategory() throws Exception {
        int rows = -2; // the header and the category names
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                app.getAssets().open("questions.tsv"), StandardCharsets.UTF_8))) {
            while (in.readLine() != null) rows++;
        }
        // After the two skipped lines, each remaining line of the file must parse into exactly one
        // question.
        Data data = Data.get(app);
        assertEquals(rows, data.total());
        assertEquals(18, data.categories.size());
        for (int cat = 0; cat < 18; cat++) {
            assertTrue(data.categories.get(cat), data.categoryCount(cat) >= 10);
            // Difficulties index a five-slot array, so any value outside 0 to 4 throws and fails
            // the test, and each category must contain all four levels from 1 to 4.
            boolean[] diffs = new boolean[5];
            for (Data.Q q : data.category(cat)) {
                diffs[q.diff] = true;
                assertTrue(q.text, q.answer >= 0 && q.answer < 4);
            }
            assertTrue(data.categories.get(cat), diffs[1] && diffs[2] && diffs[3] && diffs[4]);
        }
        // A blank category name would mean an empty field in the names line.
        assertFalse(data.categories.contains(""));
    }
}
