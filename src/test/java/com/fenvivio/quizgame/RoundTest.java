/*
 * Plays level and category rounds through Robolectric by tapping answer and lifeline buttons. It
 * then checks the stored effects: coins, unlocked level, stars, archive, per-category counters and
 * lifeline stock. Most tests answer through the base class helpers, which recognise the shown
 * question from the question bank. This lets each payout be recomputed from that question's
 * difficulty. The results screen, the levels map and the back button are also checked for the
 * screens they request and the dialogs they raise.
 */
package com.fenvivio.quizgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs 5 to 9 and 15: rounds, lifelines, results, the levels map and leaving a round. */
public class RoundTest extends QuizTestBase {

    /**
     * Enters level 1 the way a player does, through the menu's continue button, and opens the
     * GameActivity that the tap requested.
     */
    private GameActivity levelFromMenu() {
        store.setName("سارة");
        MainActivity menu = open(MainActivity.class);
        tap(menu, "▶  تابع اللعب — المستوى 1");
        return follow(menu, GameActivity.class);
    }

    @Test
    public void aPerfectLevelRoundPaysOpensTheNextLevelAndSavesThreeStars() {
        GameActivity game = levelFromMenu();
        assertEquals("المستوى 1", game.getTitle().toString());
        // perCat is indexed by category number 0 to 17 and counts how often each of the level's
        // three categories was drawn.
        int[] cats = Levels.categoriesFor(1);
        int[] perCat = new int[18];
        for (int i = 0; i < 10; i++) {
            Data.Q q = answer(game, true);
            assertTrue(q.cat == cats[0] || q.cat == cats[1] || q.cat == cats[2]);
            assertTrue(q.diff >= Levels.minDiff(1) && q.diff <= Levels.maxDiff(1));
            perCat[q.cat]++;
            // After each answer the round shows the right-answer mark and the question's
            // explanation.
            assertNotNull(find(game.getWindow().getDecorView(), "إجابة صحيحة ✓"));
            assertNotNull(find(game.getWindow().getDecorView(), q.expl));
            tap(game, "➜");
        }
        ResultActivity result = follow(game, ResultActivity.class);
        String shown = screen(result);
        assertTrue(shown, shown.contains("أجبت إجابة صحيحة على 10 من 10"));
        assertTrue(shown, shown.contains("★ ★ ★"));
        // Level 1 questions each pay 10, so ten right answers give 100, and the perfect round adds
        // 50, for +150 and a balance of 300.
        assertTrue(shown, shown.contains("النقاط المكتسبة: +150"));
        assertEquals(150 + 10 * 10 + 50, store.coins());
        assertEquals(2, store.unlocked());
        assertEquals(3, store.stars(1));
        assertEquals(10, store.archive().size());
        assertEquals(10, store.getInt("best_streak", 0));
        // Exactly three categories have answers, so all three of level 1's categories were drawn.
        assertEquals(3, store.categoriesPlayedCount());
        for (int cat : cats) {
            // Every answer was right, so correct and answered counts match per category.
            assertEquals(perCat[cat], store.categoryCorrect(cat));
            assertEquals(perCat[cat], store.categoryAnswers(cat));
        }
    }

    @Test
    public void aLevelRoundWithFiveRightOpensNothingAndSavesNoStars() {
        // Five right and five wrong does not pass, so nothing unlocks and the balance is 150 + 50
        // = 200.
        ResultActivity result = play(levelFromMenu(), 5);
        String shown = screen(result);
        assertTrue(shown, shown.contains("لم تجتز المستوى"));
        assertTrue(shown, shown.contains("☆ ☆ ☆"));
        assertNull(find(result.getWindow().getDecorView(), "المستوى التالي  ➜"));
        assertEquals(1, store.unlocked());
        assertEquals(0, store.totalStars());
        assertEquals(150 + 5 * 10, store.coins());
        assertEquals(5, store.getInt("wrong", 0));
    }

    @Test
    public void aRoundPaysFifteenFromDifficultyThreeAndDoublesUnderTheDouble() {
        store.unlockLevel(70);
        store.addItem(Shop.DOUBLE, 1);
        GameActivity game = level(70);
        int expected = store.coins();
        boolean doubled = false;
        for (int i = 0; i < 10; i++) {
            // The double is used before the sixth question, and every later right answer pays
            // twice: 30 instead of 15, or 20 instead of 10.
            if (i == 5) {
                tap(game, "✨ مضاعف·1");
                doubled = true;
            }
            Data.Q q = answer(game, true);
            expected += (q.diff >= 3 ? 15 : 10) * (doubled ? 2 : 1);
            // Coins are paid at each answer, not at the end of the round.
            assertEquals(q.text, expected, store.coins());
            tap(game, "➜");
        }
        assertEquals(expected + 50, store.coins());
        assertEquals(0, store.itemCount(Shop.DOUBLE));
        // One use of the double covers the rest of the round and counts as a single lifeline use.
        assertEquals(1, store.getInt("lifelines_used", 0));
    }

    private static int enabledOptions(GameActivity game, Data.Q q) {
        int n = 0;
        for (int i = 0; i < 4; i++) if (option(game, q, i).isEnabled()) n++;
        return n;
    }

    @Test
    public void eachLifelineTakesOneFromStockAndDoesItsPart() {
        // Thirty audience votes let the vote be checked many times in one question.
        for (String code : new String[]{Shop.FIFTY, Shop.CALL, Shop.SKIP}) store.addItem(code, 1);
        store.addItem(Shop.AUDIENCE, 30);
        GameActivity game = levelFromMenu();
        View root = game.getWindow().getDecorView();
        Data.Q q = current(game);

        tap(game, "✂️ حذف·1");
        assertEquals(0, store.itemCount(Shop.FIFTY));
        // Removing two answers leaves two enabled options, the right one among them, and the
        // button now reads zero and is disabled.
        assertEquals(2, enabledOptions(game, q));
        assertTrue(option(game, q, q.answer).isEnabled());
        assertFalse(find(root, "✂️ حذف·0").isEnabled());

        tap(game, "📞 صديق·1");
        assertEquals(0, store.itemCount(Shop.CALL));
        assertNotNull(find(root, "صديقك يقول"));

        // Each vote must list four percentages that sum to exactly 100, which repeated voting
        // would expose if rounding drifted.
        Pattern pct = Pattern.compile("(\\d+)%");
        for (int left = 29; left >= 0; left--) {
            tap(game, "👥 جمهور·" + (left + 1));
            assertEquals(left, store.itemCount(Shop.AUDIENCE));
            Matcher m = pct.matcher(((TextView) find(root, "نتيجة تصويت الجمهور")).getText());
            int sum = 0, options = 0;
            while (m.find()) { sum += Integer.parseInt(m.group(1)); options++; }
            assertEquals(4, options);
            assertEquals(100, sum);
        }
        // One fifty-fifty, one call and thirty votes make 32 uses.
        assertEquals(32, store.getInt("lifelines_used", 0));

        // Skipping moves to question 2 without counting it as answered or wrong.
        tap(game, "⏭️ تخطي·1");
        assertEquals(0, store.itemCount(Shop.SKIP));
        assertNotNull(find(root, "سؤال 2 من 10"));
        assertEquals(0, store.getInt("answered", 0));
        assertEquals(0, store.getInt("wrong", 0));
    }

    @Test
    public void lifelinesAreDisabledWithNoneInStockAndAfterAnswering() {
        GameActivity empty = levelFromMenu();
        // The number after the dot is the stock, so with none bought all five lifelines start
        // disabled.
        for (String label : new String[]{"✂️ حذف·0", "📞 صديق·0", "👥 جمهور·0", "⏭️ تخطي·0", "✨ مضاعف·0"}) {
            assertFalse(label, find(empty.getWindow().getDecorView(), label).isEnabled());
        }
        for (Shop.Item item : Shop.ITEMS) store.addItem(item.code, 1);
        GameActivity game = level(1);
        // The fifty-fifty button's parent holds the five lifeline buttons as its first five
        // children.
        LinearLayout helpers = (LinearLayout) find(game.getWindow().getDecorView(), "✂️ حذف·1").getParent();
        for (int i = 0; i < 5; i++) assertTrue(helpers.getChildAt(i).isEnabled());
        // Any answer, even a wrong one, disables all five lifelines.
        answer(game, false);
        for (int i = 0; i < 5; i++) assertFalse(((Button) helpers.getChildAt(i)).getText().toString(),
                helpers.getChildAt(i).isEnabled());
    }

    @Test
    public void aCategoryRoundDrawsFromOneCategoryPaysThePerfectBonusAndSavesNoStars() {
        CategoriesActivity grid = open(CategoriesActivity.class);
        assertNotNull(find(grid.getWindow().getDecorView(), "الفضاء، 10 سؤالاً، اضغط للبدء"));
        tap(grid, "الفضاء");
        GameActivity game = follow(grid, GameActivity.class);
        assertEquals("الفضاء", game.getTitle().toString());
        for (int i = 0; i < 10; i++) {
            assertEquals(10, answer(game, true).cat);
            tap(game, "➜");
        }
        ResultActivity result = follow(game, ResultActivity.class);
        assertTrue(screen(result).contains("جولة «الفضاء»"));
        // Six questions of difficulty 1-2 pay 10, four of 3-4 pay 15, and the perfect round 50.
        assertEquals(150 + 60 + 60 + 50, store.coins());
        // A category round gives no stars and opens no level, but adds one category game.
        assertEquals(0, store.totalStars());
        assertEquals(1, store.unlocked());
        assertEquals(1, store.getInt("cat_games", 0));
        // The reopened grid now includes the ten right answers in the space cell's description.
        assertNotNull(find(open(CategoriesActivity.class).getWindow().getDecorView(),
                "الفضاء، 10 سؤالاً، أجبت صحيحاً 10، اضغط للبدء"));

        tap(grid, "🎲 فئة عشوائية");
        int cat = started(grid, GameActivity.class).getIntExtra("category", -1);
        assertTrue(cat >= 0 && cat < 18);
    }

    /**
     * Taps a result button, requires the results screen to finish, and returns the intent it
     * started.
     */
    private static Intent fromResult(ResultActivity result, String button, Class<?> cls) {
        tap(result, button);
        assertTrue(result.isFinishing());
        return started(result, cls);
    }

    @Test
    public void resultButtonsOpenWhatTheirLabelsSay() {
        Intent passed = new Intent().putExtra("level", 4).putExtra("correct", 8).putExtra("pass", true);
        Intent next = fromResult(open(ResultActivity.class, passed), "المستوى التالي  ➜", GameActivity.class);
        assertEquals(5, next.getIntExtra("level", 0));
        // Going on from a level round carries no category, so the next round is also a level
        // round.
        assertEquals(-1, next.getIntExtra("category", -1));
        Intent retry = fromResult(open(ResultActivity.class, passed), "إعادة المستوى", GameActivity.class);
        assertEquals(4, retry.getIntExtra("level", 0));

        // A category extra makes the results screen offer the category buttons instead.
        Intent round = new Intent().putExtra("level", 4).putExtra("category", 2).putExtra("pass", true);
        Intent again = fromResult(open(ResultActivity.class, round), "🔁 جولة أخرى في نفس الفئة",
                GameActivity.class);
        assertEquals(2, again.getIntExtra("category", -1));
        fromResult(open(ResultActivity.class, round), "🎯 اختيار فئة أخرى", CategoriesActivity.class);
        Intent home = fromResult(open(ResultActivity.class, round), "الصفحة الرئيسية", MainActivity.class);
        // Home is opened with CLEAR_TOP.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theLevelsMapStartsOpenLevelsAndRefusesLockedOnes() {
        // Levels 1 to 3 are open, and level 2's two stars show as "★★☆".
        store.unlockLevel(3);
        store.setStars(2, 2);
        LevelsActivity map = open(LevelsActivity.class);
        View root = map.getWindow().getDecorView();
        assertNotNull(find(root, "المستوى 100 مغلق"));
        assertNotNull(find(root, "★★☆"));

        // Tapping a locked level starts nothing and names the level to finish first.
        tap(map, "المستوى 4 مغلق");
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals("أكمل المستوى 3 أولاً لفتح هذا المستوى", ShadowToast.getTextOfLatestToast());

        tap(map, "المستوى 2، 2 نجوم");
        assertEquals(2, started(map, GameActivity.class).getIntExtra("level", 0));
    }

    @Test
    public void backLeavesAtOnceBeforeTheFirstAnswerAndAsksAfterIt() {
        // With no answer given yet, back finishes the round at once.
        GameActivity fresh = levelFromMenu();
        fresh.onBackPressed();
        assertTrue(fresh.isFinishing());

        GameActivity game = level(1);
        answer(game, true);
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After an answer, back asks first: the negative button keeps the round and the positive
        // button leaves it.
        pressDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        game.onBackPressed();
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }
}
