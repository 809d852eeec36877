/*
 * Builds the views that code-built screens share. It holds a fixed palette of colour constants and
 * converts dp to pixels for the current screen. It also offers factories for layouts, texts,
 * buttons, cards and tappable rows. The factories build on each other: button and card draw their
 * rounded backgrounds through bg, outlineButton restyles a filled button, and actionCard restyles
 * a listRow. Sizes given in dp pass through dp before they reach any Android setter. The one
 * exception is bg, which takes radius and stroke already in pixels.
 */
package com.fenvivio.quizgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** ألوان الواجهة ومصانع العناصر المشتركة لكل الشاشات المبنية بالكود. */
public final class Ui {

    public static final int BG = 0xFFF3F6FA;
    public static final int NAVY = 0xFF0B4F8A;
    public static final int NAVY_DARK = 0xFF073763;
    public static final int TEAL = 0xFF00796B;
    public static final int GOLD = 0xFFB7791F;
    public static final int GREEN = 0xFF2E7D32;
    public static final int RED = 0xFFC62828;
    public static final int MUTED = 0xFF5B6B7B;
    public static final int TEXT = 0xFF1F2933;
    public static final int LINE = 0xFFD9E2EC;

    /**
     * Only static members are used, so no instance is ever made.
     */
    private Ui() {}

    /** Converts density-independent pixels to whole pixels for this screen. */
    public static int dp(Context ctx, int dp) {
        // Rounding to nearest rather than truncating keeps sizes close to the requested dp: 14 dp
        // at density 2.625 is 36.75, which gives 37 px, not 36.
        return Math.round(dp * ctx.getResources().getDisplayMetrics().density);
    }

    public static LinearLayout column(Context ctx) {
        LinearLayout l = new LinearLayout(ctx);
        l.setOrientation(LinearLayout.VERTICAL);
        return l;
    }

    public static LinearLayout row(Context ctx) {
        LinearLayout l = new LinearLayout(ctx);
        l.setOrientation(LinearLayout.HORIZONTAL);
        // Centres children vertically, so an icon and a taller text block line up on one axis.
        l.setGravity(Gravity.CENTER_VERTICAL);
        return l;
    }

    public static TextView text(Context ctx, String s, float sp, int colour, boolean bold) {
        TextView t = new TextView(ctx);
        t.setText(s);
        // The float overload of setTextSize is in sp, so the text also scales with the user's
        // font-size setting.
        t.setTextSize(sp);
        t.setTextColor(colour);
        if (bold) t.setTypeface(Typeface.DEFAULT_BOLD);
        return t;
    }

    /** An empty square of the given size: a vertical gap in a column, a horizontal one in a row. */
    public static View space(Context ctx, int dp) {
        View v = new View(ctx);
        // Width and height are equal, so the same view gives a gap along whichever axis its parent
        // stacks.
        v.setLayoutParams(new LinearLayout.LayoutParams(dp(ctx, dp), dp(ctx, dp)));
        return v;
    }

    /**
     * w and h are pixels or the MATCH_PARENT/WRAP_CONTENT constants; a nonzero weight shares the
     * parent's leftover space.
     */
    public static LinearLayout.LayoutParams lp(int w, int h, float weight) {
        return new LinearLayout.LayoutParams(w, h, weight);
    }

    public static LinearLayout.LayoutParams lpMatch() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Radius and stroke are raw pixels, so callers pass dp(...) results; with strokePx 0 no border
     * is set and strokeColour is ignored.
     */
    public static GradientDrawable bg(int fill, int radiusPx, int strokeColour, int strokePx) {
        GradientDrawable g = new GradientDrawable();
        g.setColor(fill);
        g.setCornerRadius(radiusPx);
        if (strokePx > 0) g.setStroke(strokePx, strokeColour);
        return g;
    }

    public static Button button(Context ctx, String s, int bg, int fg) {
        Button b = new Button(ctx);
        b.setText(s);
        b.setTextSize(17);
        b.setAllCaps(false);
        b.setTypeface(Typeface.DEFAULT_BOLD);
        b.setTextColor(fg);
        // The stroke width is 0, so no border is drawn and only the 14 dp rounded fill shows.
        b.setBackground(bg(bg, dp(ctx, 14), bg, 0));
        b.setMinHeight(dp(ctx, 52));
        return b;
    }

    public static Button outlineButton(Context ctx, String s) {
        // Starts from a filled white button with navy text, then swaps in a 1 dp navy outline and
        // slightly smaller text.
        Button b = button(ctx, s, Color.WHITE, NAVY);
        b.setTextSize(15);
        b.setBackground(bg(Color.WHITE, dp(ctx, 14), NAVY, dp(ctx, 1)));
        return b;
    }

    public static LinearLayout card(Context ctx) {
        LinearLayout c = column(ctx);
        c.setBackground(bg(Color.WHITE, dp(ctx, 16), LINE, dp(ctx, 1)));
        int p = dp(ctx, 14);
        c.setPadding(p, p, p, p);
        return c;
    }

    /** A tappable card: icon, title over subtitle, and the arrow; the caller sets the click. */
    public static LinearLayout actionCard(Context ctx, String icon, String title, String sub) {
        LinearLayout c = listRow(ctx, icon, title, sub);
        // Replaces listRow's 12 dp grey border with a 16 dp teal one and widens the padding from
        // 12 to 14 dp. The click and screen-reader setup from listRow stay in place.
        c.setBackground(bg(Color.WHITE, dp(ctx, 16), TEAL, dp(ctx, 1)));
        int p = dp(ctx, 14);
        c.setPadding(p, p, p, p);
        return c;
    }

    /** A tappable row: icon, title over subtitle, and the arrow; the caller sets the click. */
    public static LinearLayout listRow(Context ctx, String icon, String title, String sub) {
        LinearLayout r = row(ctx);
        r.setBackground(bg(Color.WHITE, dp(ctx, 12), LINE, dp(ctx, 1)));
        int p = dp(ctx, 12);
        r.setPadding(p, p, p, p);
        // The whole row is the tap and focus target; its child texts are not clickable themselves.
        r.setClickable(true);
        r.setFocusable(true);
        TextView ic = text(ctx, icon, 22, TEXT, false);
        ic.setPadding(0, 0, dp(ctx, 10), 0);
        r.addView(ic);
        LinearLayout txt = column(ctx);
        txt.addView(text(ctx, title, 16, NAVY, true));
        txt.addView(text(ctx, sub, 13, MUTED, false));
        // Zero width with weight 1 gives the text column all space left by the icon and arrow, so
        // the arrow stays at the row's end.
        r.addView(txt, lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        r.addView(text(ctx, "‹", 20, MUTED, false));
        // Title and subtitle are joined with an Arabic comma, so a screen reader speaks the row as
        // one phrase.
        a11y(r, title + "، " + sub);
        return r;
    }

    public static TextView sectionLabel(Context ctx, String s) {
        TextView t = text(ctx, s, 15, NAVY_DARK, true);
        t.setPadding(dp(ctx, 2), dp(ctx, 16), dp(ctx, 2), dp(ctx, 8));
        return t;
    }

    /** Sets what a screen reader speaks for the view. */
    public static void a11y(View v, String s) {
        v.setContentDescription(s);
    }
}
