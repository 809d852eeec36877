/*
 * Checks the game's rules for star and unlock bookkeeping on replays, the per-question archive of
 * wrong answers, a purchase the coins cannot cover, and each level's category draw. Each test acts
 * through the store and play helpers inherited from QuizTestBase, or calls Shop and Levels
 * directly, then asserts on the resulting counts.
 */
package com.fenvivio.quizgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;

import java.util.List;

/** The rules the rounds, the shop and the archive rest on. */
public class RulesTest extends QuizTestBase {

    @Test
    public void aReplayKeepsTheBetterStarsAndNeverLowersTheOpenLevel() {
        play(level(1), 10);
        play(level(2), 6);
        assertEquals(3, store.unlocked());
        // A weaker replay of level 1 must leave its three stars and the open level untouched.
        play(level(1), 8);
        assertEquals(3, store.stars(1));
        assertEquals(3, store.unlocked());
        // Level 2 moves to exactly two stars here, so the total of five is three plus two.
        play(level(2), 9);
        assertEquals(2, store.stars(2));
        assertEquals(5, store.totalStars());
    }

    @Test
    public void theArchiveKeepsOneEntryAQuestionNewestFirst() {
        store.addArchive(5, 1);
        store.addArchive(7, 2);
        // Adding question 5 again replaces its earlier entry and moves it to the front with the
        // new chosen answer.
        store.addArchive(5, 3);
        List<Store.Wrong> archive = store.archive();
        assertEquals(2, archive.size());
        assertEquals(5, archive.get(0).qid);
        assertEquals(3, archive.get(0).chosen);
        assertEquals(7, archive.get(1).qid);
        store.removeArchive(5);
        assertEquals(1, store.archive().size());
        assertEquals(7, store.archive().get(0).qid);
    }

    @Test
    public void buyingWithTooFewCoinsChangesNothing() {
        // Spending 100 succeeds and leaves 50 coins, which is less than the FIFTY item costs.
        assertTrue(store.spendCoins(100));
        assertFalse(Shop.buy(store, Shop.byCode(Shop.FIFTY)));
        assertEquals(50, store.coins());
        // The spent counter holds only the successful 100, so the refused purchase added nothing.
        assertEquals(100, store.getInt("coins_spent", 0));
        assertEquals(0, store.itemCount(Shop.FIFTY));
        assertEquals(0, store.getInt("purchases", 0));
        assertFalse(store.takeItem(Shop.FIFTY));
    }

    @Test
    public void everyLevelDrawsThreeDistinctCategoriesOfTheBank() {
        for (int level = 1; level <= Levels.COUNT; level++) {
            int[] cats = Levels.categoriesFor(level);
            assertEquals(3, cats.length);
            for (int i = 0; i < 3; i++) {
                assertTrue(cats[i] >= 0 && cats[i] < 18);
                // Comparing each index with the next one modulo 3 covers all three pairs, proving
                // the categories are distinct.
                assertNotEquals(cats[i], cats[(i + 1) % 3]);
            }
            assertTrue(Levels.minDiff(level) <= Levels.maxDiff(level));
        }
    }
}
