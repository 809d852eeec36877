/*
 * Drives the menu and its side screens through Robolectric, the way a player taps them. The Store
 * is seeded where needed, labels are tapped, and the screens these taps request, the toasts, the
 * dialogs and the stored counters are checked. The sound tests read the private SoundPool and
 * MediaPlayer inside the Sfx singleton by reflection, so they can see what was played. Each test
 * relies on the base class clearing the singletons first, so the coin balance begins at the 150
 * default.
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
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Jobs 3, 4 and 10 to 14 and 16: the menu, settings, shop, achievements, stats, archive, about, sounds. */
public class MenuTest extends QuizTestBase {

    /**
     * The name is set first, because a menu opened with no name sends the player to the welcome
     * screen and finishes.
     */
    private MainActivity menu() {
        store.setName("سارة");
        return open(MainActivity.class);
    }

    /**
     * The decor view of the last dialog, so find and tap can search the dialog's own views.
     */
    private static View dialog() {
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    /**
     * Reads a private field of the Sfx singleton; since the singletons were reset, Sfx.get(app) is
     * the same instance the screens use.
     */
    private Object sfxField(String name) throws Exception {
        Field f = Sfx.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(Sfx.get(app));
    }

    @Test
    public void theMainMenuShowsTheProgressAndOpensEveryScreen() {
        MainActivity nameless = open(MainActivity.class);
        started(nameless, WelcomeActivity.class);
        assertTrue(nameless.isFinishing());

        // Sets up the expected header: level 4 open, stars 3 + 1 = 4, and coins 150 + 40 = 190.
        store.unlockLevel(4);
        store.setStars(1, 3);
        store.setStars(2, 1);
        store.addCoins(40);
        MainActivity menu = menu();
        String shown = screen(menu);
        assertTrue(shown, shown.contains("أهلاً سارة 👋"));
        assertTrue(shown, shown.contains("المستوى 4 من 100  •  🪙 190 نقطة  •  ⭐ 4 نجمة"));
        // Label and target pairs; two different labels lead to StatsActivity.
        String[][] links = {{"اختر الفئة", "CategoriesActivity"}, {"المتجر", "ShopActivity"},
                {"الإنجازات", "AchievementsActivity"}, {"المستويات", "LevelsActivity"},
                {"عرض الإحصائيات", "StatsActivity"},
                {"النقاط والنجوم والدقة والأرشيف وتفاصيل كل فئة", "StatsActivity"},
                {"ℹ️  حول اللعبة", "AboutActivity"}};
        for (String[] link : links) {
            tap(menu, link[0]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // screen its own tap requested.
            assertEquals(link[0], "com.fenvivio.quizgame." + link[1],
                    shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
        // Options-menu item ids: 902 is expected to open About and 901 the settings dialog.
        shadowOf(menu).clickMenuItem(902);
        started(menu, AboutActivity.class);
        shadowOf(menu).clickMenuItem(901);
        assertEquals("⚙️ الإعدادات", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void settingsTurnMusicAndSoundsOffAndOnAndRename() throws Exception {
        MainActivity menu = menu();
        tap(menu, "⚙️  الإعدادات");
        View settings = dialog();
        ShadowSoundPool sounds = shadowOf((SoundPool) sfxField("pool"));
        // Earlier plays are cleared, so the check below covers only the two toggles tapped in the
        // dialog.
        sounds.clearPlayed();
        tap(settings, "تشغيل / إيقاف الموسيقى");
        tap(settings, "تشغيل / إيقاف المؤثرات");
        assertNotNull(find(settings, "🎵 الموسيقى: متوقفة"));
        assertNotNull(find(settings, "🔊 المؤثرات الصوتية: متوقفة"));
        assertFalse(sounds.wasResourcePlayed(R.raw.click));
        // A fresh Store instance must read the values back from SharedPreferences, which shows
        // they were written and not only held in memory.
        resetSingletons();
        assertFalse(store.musicOn());
        assertFalse(store.soundOn());
        tap(settings, "تشغيل / إيقاف الموسيقى");
        tap(settings, "تشغيل / إيقاف المؤثرات");
        assertTrue(store.musicOn());
        assertTrue(store.soundOn());

        // "ليلى" is accepted. " ل " is three characters with its spaces but one letter, so it is
        // refused and the saved name stays "ليلى".
        for (String typed : new String[]{"ليلى", " ل "}) {
            tap(settings, "✏️  تغيير اسم المستخدم");
            ((EditText) find(dialog(), "اسم المستخدم الجديد")).setText(typed);
            pressDialog(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals("اكتب اسماً من حرفين على الأقل", ShadowToast.getTextOfLatestToast());
        assertEquals("ليلى", store.name());
        // The open menu already greets the new name without being reopened.
        assertTrue(screen(menu).contains("أهلاً ليلى 👋"));
    }

    @Test
    public void buyingTakesThePriceAndAddsToStockUnlessCoinsAreShort() {
        ShopActivity shop = open(ShopActivity.class);
        // The 80-point item bought from the 150 default leaves 70, adds one to stock and updates
        // the purchase counters.
        tap(shop, "شراء — 🪙 80");
        assertEquals(70, store.coins());
        assertEquals(1, store.itemCount(Shop.FIFTY));
        assertEquals(1, store.getInt("purchases", 0));
        assertEquals(80, store.getInt("coins_spent", 0));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تم الشراء: حذف إجابتين"));
        String shown = screen(shop);
        assertTrue(shown, shown.contains("رصيدك: 🪙 70 نقطة"));
        assertTrue(shown, shown.contains("لديك: 1"));

        // 200 exceeds the 70 left, so the refusal leaves balance, stock and purchase count
        // unchanged.
        tap(shop, "شراء — 🪙 200");
        assertEquals("نقاطك لا تكفي، اربح المزيد بالإجابات الصحيحة", ShadowToast.getTextOfLatestToast());
        assertEquals(70, store.coins());
        assertEquals(0, store.itemCount(Shop.DOUBLE));
        assertEquals(1, store.getInt("purchases", 0));
    }

    @Test
    public void achievementsUnlockOnceInPlayAndInTheShopAndTheListFilters() throws Exception {
        GameActivity game = level(1);
        ShadowSoundPool sounds = shadowOf((SoundPool) sfxField("pool"));
        answer(game, true);
        assertEquals("🏅 إنجاز جديد: الخطوة الأولى", ShadowToast.getTextOfLatestToast());
        assertTrue(store.unlockedAchievements().contains("cor1"));
        assertTrue(sounds.wasResourcePlayed(R.raw.achievement));
        tap(game, "➜");
        // Answers the remaining nine questions rightly, so the round ends with ten right answers.
        ResultActivity result = play(game, 9);
        assertTrue(screen(result).contains("✅  أول إجابة صحيحة — أجب إجابة صحيحة واحدة"));
        // Nothing is newly unlockable afterwards, which shows an unlocked achievement is not
        // granted again.
        assertTrue(Achievements.refresh(store).isEmpty());

        ShopActivity shop = open(ShopActivity.class);
        tap(shop, "شراء — 🪙 80");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("🏅 إنجاز جديد: أول شراء"));
        tap(shop, "شراء — 🪙 80");
        // The second purchase toast has no achievement suffix, because "أول شراء" unlocks only
        // once.
        assertEquals("تم الشراء: حذف إجابتين", ShadowToast.getTextOfLatestToast());

        AchievementsActivity list = open(AchievementsActivity.class);
        String bought = "أول شراء. اشترِ مساعدتك الأولى من المتجر. مفتوح";
        // "10 of 100" counts the ten answers given in the round above.
        String locked = "مثابر. أجب عن 100 سؤال. التقدم 10 من 100";
        View root = list.getWindow().getDecorView();
        // The summary count comes from Achievements itself, so adding achievements does not break
        // this check.
        assertNotNull(find(root, "فتحت " + Achievements.unlockedCount(store) + " من "
                + Achievements.ALL.size() + " إنجازاً"));
        tap(list, "المفتوحة");
        assertNotNull(find(root, bought));
        assertNull(find(root, locked));
        tap(list, "غير المفتوحة");
        assertNull(find(root, bought));
        assertNotNull(find(root, locked));
        tap(list, "الكل");
        assertNotNull(find(root, bought));
        assertNotNull(find(root, locked));
    }

    @Test
    public void theStatsScreenSumsThePlayAndLinksOn() {
        // A level-1 round restricted to category 10, the space category.
        GameActivity game = open(GameActivity.class,
                new Intent().putExtra("level", 1).putExtra("category", 10));
        int earned = 0;
        for (int i = 0; i < 3; i++) {
            // Mirrors the payout rule: 15 for difficulty 3 or more, else 10.
            earned += answer(game, true).diff >= 3 ? 15 : 10;
            tap(game, "➜");
        }
        answer(game, false);
        // One 80-point purchase gives spent 80, one purchase and a balance of 150 + earned − 80;
        // for example, earned 30 leaves 100.
        tap(open(ShopActivity.class), "شراء — 🪙 80");

        StatsActivity stats = open(StatsActivity.class);
        View root = stats.getWindow().getDecorView();
        // Four answers with three right give 3/4 = 75%, and the space row shows 4 attempts with 3
        // right.
        for (String row : new String[]{"إجمالي الأسئلة المجابة: 4", "إجابات صحيحة: 3", "إجابات خاطئة: 1",
                "نسبة الدقة: 75%", "إجمالي النقاط المكتسبة: " + earned, "النقاط المصروفة: 80",
                "عدد عمليات الشراء: 1", "رصيد النقاط الحالي: " + (150 + earned - 80),
                "الفضاء  (4 محاولة): ✔ 3"}) {
            assertNotNull(row, find(root, row));
        }
        assertNotNull(find(root, "حصيلتك: ✂️ 1"));
        tap(stats, "الأرشيف");
        started(stats, ArchiveActivity.class);
        tap(stats, "المستويات");
        started(stats, LevelsActivity.class);
        tap(stats, "المتجر");
        started(stats, ShopActivity.class);
    }

    @Test
    public void theArchiveListsRightAnswersNewestFirstAndReviewsDeletesAndClears() {
        GameActivity game = level(1);
        Data.Q[] right = new Data.Q[3];
        for (int i = 0; i < 3; i++) {
            right[i] = answer(game, true);
            tap(game, "➜");
        }
        Data.Q missed = answer(game, false);

        ArchiveActivity archive = open(ArchiveActivity.class);
        List<String> lines = Arrays.asList(screen(archive).split("\n"));
        // Lower indices come first on screen, so the newest right answer, right[2], must appear
        // above right[1], and right[1] above right[0].
        assertTrue(lines.indexOf(right[2].text) < lines.indexOf(right[1].text));
        assertTrue(lines.indexOf(right[1].text) < lines.indexOf(right[0].text));
        // Only right answers are archived; the missed question is absent.
        assertFalse(lines.contains(missed.text));

        // "Reviewed" removes the top entry and counts it; "delete" then removes the next entry
        // without counting. That leaves only right[0].
        tap(archive, "راجعت هذا السؤال ✔");
        assertEquals(1, store.getInt("reviewed", 0));
        tap(archive, "حذف");
        assertEquals(1, store.getInt("reviewed", 0));
        assertEquals(1, store.archive().size());
        assertEquals(right[0].id, store.archive().get(0).qid);

        // Clearing first asks for confirmation, so the one entry is still there until the positive
        // button is pressed.
        tap(archive, "✅ راجعت كل شيء — إفراغ الأرشيف");
        assertEquals(1, store.archive().size());
        pressDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(store.archive().isEmpty());
        // Confirming the clear raises "reviewed" from 1 to 2 and unlocks the "clean" achievement.
        assertEquals(2, store.getInt("reviewed", 0));
        assertTrue(store.unlockedAchievements().contains("clean"));
        assertNotNull(find(archive.getWindow().getDecorView(), "📭 الأرشيف فارغ حتى الآن"));
    }

    @Test
    public void theAboutScreenCountsTheBankAndTheAchievements() {
        String shown = screen(open(AboutActivity.class));
        assertTrue(shown, shown.contains("180 سؤالاً • 18 تصنيفاً • 100 مستوى • "
                + Achievements.ALL.size() + " إنجازاً"));
        assertTrue(shown, shown.contains("• الفضاء: 10 سؤالاً"));
    }

    @Test
    public void soundEffectsAndMusicFollowTheSettings() throws Exception {
        // Gives every data source 1600 ms of media info, so the shadow MediaPlayer can prepare and
        // start the music.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1600, 0));
        MainActivity menu = menu();
        MediaPlayer music = (MediaPlayer) sfxField("music");
        ShadowSoundPool sounds = shadowOf((SoundPool) sfxField("pool"));
        assertTrue(music.isPlaying());
        tap(menu, "ℹ️  حول اللعبة");
        assertTrue(sounds.wasResourcePlayed(R.raw.click));

        // The sound setting is read when each click plays, so turning it off takes effect without
        // reopening the menu.
        store.setSound(false);
        sounds.clearPlayed();
        tap(menu, "ℹ️  حول اللعبة");
        assertFalse(sounds.wasResourcePlayed(R.raw.click));

        tap(menu, "⚙️  الإعدادات");
        tap(dialog(), "تشغيل / إيقاف الموسيقى");
        // Toggling music stops and restarts the same MediaPlayer instance held by Sfx.
        assertFalse(music.isPlaying());
        tap(dialog(), "تشغيل / إيقاف الموسيقى");
        assertTrue(music.isPlaying());
    }
}
