package com.fenvivio.quizgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/** Shared set-up: fresh singletons per test, and the app's screens driven the way a player does. */
@RunWith(RobolectricTestRunner.class)
public abstract class QuizTestBase {
    protected Context app;
    protected Store store;

    @Before
    public void resetSingletons() throws Exception {
        // Robolectric keeps static fields between tests, while each test gets a new application.
        for (Class<?> c : new Class<?>[]{Store.class, Data.class, Sfx.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        store = Store.get(app);
    }

    /** Opens the app from the launcher entry its manifest declares and returns the next screen. */
    protected WelcomeActivity launch() throws Exception {
        Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity loading = Robolectric.buildActivity(Class.forName(main.getComponent().getClassName())
                .asSubclass(Activity.class), main).setup().get();
        // The bank loads on its own thread, which then posts the switch to the main thread.
        for (int i = 0; i < 200 && shadowOf(loading).peekNextStartedActivity() == null; i++) {
            Thread.sleep(25);
            idle();
        }
        return follow(loading, WelcomeActivity.class);
    }

    protected <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
    }

    protected <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** A level round, opened as the menu and the levels map open it. */
    protected GameActivity level(int n) {
        return open(GameActivity.class, new Intent().putExtra("level", n));
    }

    /** Presses a button of the dialog shown last. */
    protected static void pressDialog(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The screen the given one asked for last; fails when it asked for none or for another. */
    protected static Intent started(Activity from, Class<?> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Opens the screen the given one asked for last. */
    protected <T extends Activity> T follow(Activity from, Class<T> cls) {
        return open(cls, started(from, cls));
    }

    /** The question a round shows now. */
    protected Data.Q current(Activity game) {
        List<String> lines = Arrays.asList(screen(game).split("\n"));
        for (Data.Q q : Data.get(app).all) if (lines.contains(q.text)) return q;
        throw new AssertionError("no question on screen");
    }

    /** The button of the given option of the shown question. */
    protected static View option(Activity game, Data.Q q, int i) {
        return find(game.getWindow().getDecorView(), new String[]{"أ", "ب", "ج", "د"}[i] + ")  " + q.options[i]);
    }

    /** Answers the shown question rightly or wrongly, and returns it. */
    protected Data.Q answer(Activity game, boolean right) {
        Data.Q q = current(game);
        option(game, q, right ? q.answer : (q.answer + 1) % 4).performClick();
        idle();
        return q;
    }

    /** Plays out a round from its current question, the first ones right, and opens the results. */
    protected ResultActivity play(Activity game, int right) {
        for (int i = 0; i < 10 && !game.isFinishing(); i++) {
            answer(game, i < right);
            tap(game, "➜");
        }
        return follow(game, ResultActivity.class);
    }

    /** Taps the nearest clickable view holding the given text. */
    protected static void tap(Activity a, String text) {
        tap(a.getWindow().getDecorView(), text);
    }

    protected static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("nothing shows «" + text + "»", v);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    /** The shown view whose text or description is the given one, else the first text holding it. */
    protected static View find(View root, String text) {
        View v = find(root, text, true);
        return v != null ? v : find(root, text, false);
    }

    private static View find(View v, String text, boolean exact) {
        if (v.getVisibility() != View.VISIBLE) return null;
        CharSequence said = v.getContentDescription();
        if (exact && said != null && said.toString().equals(text)) return v;
        if (v instanceof TextView) {
            String shown = ((TextView) v).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View hit = find(g.getChildAt(i), text, exact);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Every text on the screen, one per line. */
    protected static String screen(Activity a) {
        return screen(a.getWindow().getDecorView());
    }

    protected static String screen(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

}
