/*
 * Builds the main menu screen in code and sends the player to the other screens. onCreate first
 * sends a player without a usable name to the welcome screen. Otherwise it wraps a padded column
 * in a scroll view and calls build to fill it. build reads the shared store, data and Achievements
 * values into a header card, a play button, a grid of tiles and footer buttons. onResume and a
 * successful rename clear the column and call build again so the numbers stay current. Settings
 * open the same dialog from a footer button or from the action bar.
 */
package com.fenvivio.quizgame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Main menu: a dashboard with the player's stats and navigation tiles.
 */
public class MainActivity extends BaseActivity {

    /**
     * The column that build fills. It stays null when onCreate redirects to the welcome screen,
     * which is why onResume checks it before rebuilding.
     */
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The name is trimmed before it is measured, so a name like " A " has length 1 and
        // redirects. The early return skips all layout and leaves root null.
        if (store.name().trim().length() < 2) {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
            return;
        }
        setTitle("عقول المعرفة");

        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        root = Ui.column(this);
        root.setPadding(Ui.dp(this, 16), Ui.dp(this, 14), Ui.dp(this, 16), Ui.dp(this, 22));
        scroll.addView(root);
        setContentView(scroll);
        build();
    }

    /** The menu is recreated on resume so level and stats show fresh values. */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first launch, so the menu is built there and rebuilt
        // here. removeAllViews keeps the sections from appearing twice.
        if (root != null) {
            root.removeAllViews();
            build();
        }
    }

    /**
     * Appends every menu section to root in a fixed order. Callers must clear root first, or every
     * section is added again below the old one.
     */
    private void build() {
        // header
        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setBackground(Ui.bg(Ui.NAVY, Ui.dp(this, 18), Ui.NAVY, 0));
        int p = Ui.dp(this, 16);
        header.setPadding(p, p, p, p);
        // With clicks and focus on the whole card, it acts as one tap target and one focus stop
        // for its child texts.
        header.setClickable(true);
        header.setFocusable(true);
        header.addView(Ui.text(this, "أهلاً " + store.name() + " 👋", 21, Color.WHITE, true));
        header.addView(Ui.space(this, 6));
        // The 100 is fixed text, not read from data or the store.
        header.addView(Ui.text(this,
                "المستوى " + store.unlocked() + " من 100  •  🪙 " + store.coins() + " نقطة  •  ⭐ " + store.totalStars() + " نجمة",
                14, Color.parseColor("#D6E6F5"), false));
        header.addView(Ui.space(this, 10));
        LinearLayout statsRow = Ui.row(this);
        statsRow.addView(Ui.text(this, "عرض الإحصائيات", 13, Color.parseColor("#FFE082"), true),
                Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        statsRow.addView(Ui.text(this, "‹", 20, Color.parseColor("#FFE082"), false));
        header.addView(statsRow);
        // Gives the header one spoken description that combines name, level, coins and stars, so a
        // screen reader announces the card as a single item.
        Ui.a11y(header, "أهلاً " + store.name() + "، المستوى " + store.unlocked()
                + "، نقاطك " + store.coins() + "، نجومك " + store.totalStars()
                + "، اضغط لعرض الإحصائيات");
        header.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                go(StatsActivity.class);
            }
        });
        root.addView(header);
        root.addView(Ui.space(this, 14));

        // primary action
        int lvl = store.unlocked();
        // lvl only feeds the label. The click reads store.unlocked() again, so the level sent to
        // the game matches the store at tap time.
        Button play = Ui.button(this, "▶  تابع اللعب — المستوى " + lvl, Ui.TEAL, Color.WHITE);
        play.setContentDescription("ابدأ أو تابع اللعب، المستوى " + lvl);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                Intent it = new Intent(MainActivity.this, GameActivity.class);
                it.putExtra("level", store.unlocked());
                startActivity(it);
            }
        });
        root.addView(play);

        // section label
        root.addView(Ui.sectionLabel(this, "الأقسام"));
        // tiles
        LinearLayout g1 = Ui.row(this);
        g1.addView(tile("🎯", "اختر الفئة", data.categories.size() + " فئة", 0), weightLp());
        // The count operands are ints and come before the string, so they are summed before
        // concatenation. For example, fifty=2, call=1 and the rest 0 give "3 مساعدة", not "21000".
        g1.addView(tile("🛒", "المتجر",
                store.itemCount("fifty") + store.itemCount("call") + store.itemCount("audience")
                        + store.itemCount("skip") + store.itemCount("double") + " مساعدة", 1), weightLp());
        root.addView(g1);
        root.addView(Ui.space(this, 8));
        LinearLayout g2 = Ui.row(this);
        // Shows unlocked achievements against the size of the full list, for example "4 من 20".
        g2.addView(tile("🏅", "الإنجازات", Achievements.unlockedCount(store) + " من " + Achievements.ALL.size(), 2), weightLp());
        // Reads a counter stored under "levels_passed" and falls back to 0 when it has never been
        // saved.
        g2.addView(tile("🗺️", "المستويات", store.getInt("levels_passed", 0) + " مكتمل", 3), weightLp());
        root.addView(g2);

        root.addView(Ui.space(this, 8));
        LinearLayout stats = Ui.actionCard(this, "📊", "الإحصائيات",
                "النقاط والنجوم والدقة والأرشيف وتفاصيل كل فئة");
        stats.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                go(StatsActivity.class);
            }
        });
        root.addView(stats);

        // settings and about
        root.addView(Ui.sectionLabel(this, "المزيد"));
        LinearLayout foot = Ui.row(this);
        Button settings = Ui.outlineButton(this, "⚙️  الإعدادات");
        settings.setContentDescription("افتح الإعدادات: الصوت والموسيقى والاسم");
        settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                showSettings();
            }
        });
        Button about = Ui.outlineButton(this, "ℹ️  حول اللعبة");
        about.setContentDescription("افتح شاشة حول اللعبة");
        about.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                go(AboutActivity.class);
            }
        });
        foot.addView(settings, Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        foot.addView(Ui.space(this, 0));
        foot.addView(about, Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(foot);

        root.addView(Ui.space(this, 20));
        TextView credit = Ui.text(this, "تم التطوير بواسطة كريم منصور", 13, Ui.MUTED, true);
        credit.setGravity(Gravity.CENTER);
        root.addView(credit);
    }

    /** Layout params for items that share a row equally. */
    private LinearLayout.LayoutParams weightLp() {
        // A width of 0 with weight 1 makes the tiles in a row split its width equally. A 2dp
        // margin on each side leaves a 4dp gap between two neighbouring tiles.
        LinearLayout.LayoutParams lp = Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        lp.setMargins(Ui.dp(this, 2), 0, Ui.dp(this, 2), 0);
        return lp;
    }

    /**
     * A small tappable tile used in the main menu grid.
     *
     * @param action 0 categories, 1 shop, 2 achievements, 3 levels
     */
    private View tile(String icon, String title, String sub, final int action) {
        // The tile is built with its text column weighted to fill the space between the icon and
        // the trailing arrow.
        LinearLayout t = new LinearLayout(this);
        t.setOrientation(LinearLayout.HORIZONTAL);
        t.setGravity(Gravity.CENTER_VERTICAL);
        t.setBackground(Ui.bg(Color.WHITE, Ui.dp(this, 14), Ui.LINE, Ui.dp(this, 1)));
        int p = Ui.dp(this, 10);
        t.setPadding(p, p, p, p);
        t.setClickable(true);
        t.setFocusable(true);

        TextView ic = Ui.text(this, icon, 20, Ui.TEXT, false);
        ic.setPadding(0, 0, Ui.dp(this, 8), 0);
        t.addView(ic);
        LinearLayout txt = Ui.column(this);
        TextView titleView = Ui.text(this, title, 14, Ui.NAVY, true);
        // Single-line title and subtitle keep the tiles in a row at the same height when a text is
        // long.
        titleView.setMaxLines(1);
        TextView subView = Ui.text(this, sub, 11, Ui.MUTED, false);
        subView.setMaxLines(1);
        txt.addView(titleView);
        txt.addView(subView);
        t.addView(txt, Ui.lp(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        t.addView(Ui.text(this, "‹", 18, Ui.MUTED, false));
        Ui.a11y(t, title + "، " + sub + "، اضغط للفتح");
        t.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sfx.click();
                // Any action value other than 0, 1 or 2 falls through to the levels screen.
                if (action == 0) go(CategoriesActivity.class);
                else if (action == 1) go(ShopActivity.class);
                else if (action == 2) go(AchievementsActivity.class);
                else go(LevelsActivity.class);
            }
        });
        return t;
    }

    private void go(Class<?> cls) {
        // Starts the screen with no extras and leaves this menu on the back stack. onResume then
        // refreshes the menu when the player returns.
        startActivity(new Intent(this, cls));
    }

    // ------------------------------------------------------------ overflow menu

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The IDs 901 and 902 must match the checks in onOptionsItemSelected. Settings is always
        // shown in the bar, while About stays in the overflow menu.
        MenuItem s = menu.add(0, 901, 0, "الإعدادات");
        s.setIcon(android.R.drawable.ic_menu_preferences);
        s.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, 902, 1, "حول اللعبة").setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 901) { sfx.click(); showSettings(); return true; }
        if (item.getItemId() == 902) { sfx.click(); go(AboutActivity.class); return true; }
        // Items other than 901 and 902 fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected boolean showBack() {
        return false;
    }

    private void showSettings() {
        LinearLayout box = Ui.column(this);
        int p = Ui.dp(this, 16);
        box.setPadding(p, p, p, p);

        // Both labels are final so the button listeners can rewrite them. They reflect the store's
        // values at the moment the dialog opens.
        final TextView musicState = Ui.text(this,
                store.musicOn() ? "🎵 الموسيقى: تعمل" : "🎵 الموسيقى: متوقفة", 15, Ui.TEXT, false);
        final TextView soundState = Ui.text(this,
                store.soundOn() ? "🔊 المؤثرات الصوتية: تعمل" : "🔊 المؤثرات الصوتية: متوقفة", 15, Ui.TEXT, false);
        box.addView(musicState);
        box.addView(soundState);
        box.addView(Ui.space(this, 10));

        Button music = Ui.outlineButton(this, "تشغيل / إيقاف الموسيقى");
        music.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is saved first and sfx.refresh is called next, so playback can follow
                // the new setting. The label then re-reads the store instead of flipping locally,
                // so it always shows the stored value.
                store.setMusic(!store.musicOn());
                sfx.refresh();
                musicState.setText(store.musicOn() ? "🎵 الموسيقى: تعمل" : "🎵 الموسيقى: متوقفة");
            }
        });
        Button sound = Ui.outlineButton(this, "تشغيل / إيقاف المؤثرات");
        sound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                store.setSound(!store.soundOn());
                soundState.setText(store.soundOn() ? "🔊 المؤثرات الصوتية: تعمل" : "🔊 المؤثرات الصوتية: متوقفة");
                // click runs after the new sound value is saved, so it is called under the updated
                // setting.
                sfx.click();
            }
        });
        Button rename = Ui.outlineButton(this, "✏️  تغيير اسم المستخدم");
        rename.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final EditText in = new EditText(MainActivity.this);
                in.setText(store.name());
                in.setSingleLine(true);
                in.setContentDescription("اسم المستخدم الجديد");
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("تغيير الاسم")
                        .setView(in)
                        .setPositiveButton("حفظ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface d, int w) {
                                // The trimmed name must have at least two characters, the same
                                // rule onCreate applies. A name saved here therefore never
                                // triggers the welcome redirect.
                                String n = in.getText().toString().trim();
                                if (n.length() >= 2) {
                                    store.setName(n);
                                    // The menu is rebuilt so the header shows the new name, while
                                    // the settings dialog stays open on top.
                                    root.removeAllViews();
                                    build();
                                    toast("تم حفظ الاسم");
                                } else {
                                    toast("اكتب اسماً من حرفين على الأقل");
                                }
                            }
                        })
                        .setNegativeButton("إلغاء", null)
                        .show();
            }
        });
        box.addView(music);
        box.addView(Ui.space(this, 8));
        box.addView(sound);
        box.addView(Ui.space(this, 8));
        box.addView(rename);

        // The scroll view keeps all three buttons reachable on short screens or in landscape.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(box);
        // The positive button only dismisses the dialog, because each toggle and rename is saved
        // the moment it is tapped.
        new AlertDialog.Builder(this).setTitle("⚙️ الإعدادات").setView(scroll)
                .setPositiveButton("تم", null).show();
    }
}
