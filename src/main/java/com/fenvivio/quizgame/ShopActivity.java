/*
 * Shows the player's coin balance and one card for each entry of Shop.ITEMS, each card with its
 * price, the owned count and a buy button. onCreate builds the fixed page once and passes the item
 * area, the list column, to fill, which clears it and rebuilds every card from current store
 * values. A successful purchase goes through refreshAll, which rewrites the balance text and its
 * spoken label and then calls fill again, so the balance and the cards stay in step. Both fields
 * are set in onCreate before fill first runs, and fill and refreshAll depend on them.
 */
package com.fenvivio.quizgame;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

/** متجر المساعدات حيث تُنفق النقاط على أدوات مساعدة أثناء اللعب. */
public class ShopActivity extends BaseActivity {
    /**
     * Kept as a field so refreshAll can rewrite the balance after a purchase without rebuilding
     * the banner.
     */
    private TextView balance;
    /**
     * The only part of the page that fill empties and refills; the banner, the earning guide and
     * the help text stay in place across purchases.
     */
    private LinearLayout list;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setTitle("المتجر");
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(Ui.BG);
        LinearLayout page = Ui.column(this);
        page.setPadding(Ui.dp(this, 16), Ui.dp(this, 14),
                Ui.dp(this, 16), Ui.dp(this, 24));
        scroll.addView(page);

        LinearLayout banner = new LinearLayout(this);
        banner.setOrientation(LinearLayout.VERTICAL);
        banner.setBackground(Ui.bg(Ui.NAVY, Ui.dp(this, 18), Ui.NAVY, 0));
        int py = Ui.dp(this, 16);
        banner.setPadding(py, py, py, py);
        banner.addView(Ui.text(this, "🛒 متجر المساعدات", 21, Color.WHITE, true));
        banner.addView(Ui.space(this, 6));
        // The visible text and the accessibility description each read store.coins() on their own,
        // and refreshAll repeats both calls so neither goes stale.
        balance = Ui.text(this, "رصيدك: 🪙 " + store.coins() + " نقطة",
                18, 0xFFFFE082, true);
        Ui.a11y(balance, "رصيدك " + store.coins() + " نقطة");
        banner.addView(balance);
        page.addView(banner);

        page.addView(Ui.space(this, 10));
        LinearLayout howItWorks = Ui.card(this);
        howItWorks.addView(Ui.text(this, "كيف تكسب النقاط؟", 16, Ui.NAVY, true));
        howItWorks.addView(Ui.space(this, 4));
        howItWorks.addView(Ui.text(this,
                "• كل إجابة صحيحة: +10 نقاط\n"
                        + "• السؤال الصعب: +15 نقطة\n"
                        + "• إتمام جولة كاملة بلا خطأ: +50 نقطة\n"
                        + "• مضاعف النقاط يضاعف ما تكسبه في الجولة\n"
                        + "• تحصل عند البداية على 150 نقطة ترحيبية",
                15, Ui.TEXT, false));
        page.addView(howItWorks);

        page.addView(Ui.space(this, 12));
        page.addView(Ui.sectionLabel(this, "المساعدات المتاحة"));
        list = Ui.column(this);
        page.addView(list);
        // Runs after list is attached to the page, so the cards sit between the section label and
        // the help text added below.
        fill();

        page.addView(Ui.space(this, 14));
        TextView help = Ui.text(this,
                "تظهر المساعدات داخل شاشة اللعب في بطاقة «المساعدات»، "
                        + "اضغط عليها لاستخدامها.",
                13, Ui.MUTED, false);
        help.setGravity(Gravity.CENTER);
        page.addView(help);

        setContentView(scroll);
    }

    /** يبني بطاقات العناصر ويربط زر الشراء بكل عنصر. */
    private void fill() {
        // Clearing first stops a refill from appending a second copy of every card.
        list.removeAllViews();
        // The item is final so the click listener below can capture it.
        for (final Shop.Item item : Shop.ITEMS) {
            LinearLayout card = Ui.card(this);
            LinearLayout head = Ui.row(this);
            head.addView(Ui.text(this, item.emoji + "  " + item.title,
                    17, Ui.NAVY, true), Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView price = Ui.text(this, "🪙 " + item.price, 14, Ui.GOLD, true);
            head.addView(price);
            card.addView(head);
            card.addView(Ui.space(this, 4));
            card.addView(Ui.text(this, item.desc, 13, Ui.MUTED, false));
            card.addView(Ui.space(this, 8));

            LinearLayout foot = Ui.row(this);
            TextView owned = Ui.text(this, "لديك: " + store.itemCount(item.code),
                    14, Ui.TEAL, true);
            foot.addView(owned, Ui.lp(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            final Button buy = Ui.button(this, "شراء — 🪙 " + item.price,
                    store.coins() >= item.price ? Ui.GREEN : 0xFF9AA7B2, Color.WHITE);
            buy.setTextSize(15);
            buy.setMinHeight(Ui.dp(this, 48));
            buy.setContentDescription("اشترِ " + item.title + " بسعر " + item.price + " نقطة");
            buy.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Checked against the live balance at click time, since the button colour only
                    // reflects the balance as of the last fill.
                    if (store.coins() < item.price) {
                        toast("نقاطك لا تكفي، اربح المزيد بالإجابات الصحيحة");
                        sfx.play(Sfx.FAIL);
                        return;
                    }
                    // The sound, the achievement check, the toast and the refresh happen only when
                    // Shop.buy returns true; on false the click shows nothing.
                    if (Shop.buy(store, item)) {
                        sfx.purchase();
                        // Only the first newly unlocked achievement is named in the toast, even
                        // when several come back.
                        List<Achievements.Def> newly =
                                Achievements.refresh(store);
                        String msg = "تم الشراء: " + item.title;
                        if (!newly.isEmpty()) {
                            msg += " • 🏅 إنجاز جديد: " + newly.get(0).title;
                        }
                        toast(msg);
                        // Rebuilds every card so that owned counts and button colours match the
                        // new balance.
                        refreshAll();
                    }
                }
            });
            foot.addView(buy);
            card.addView(foot);
            list.addView(card);
            list.addView(Ui.space(this, 8));
        }
    }

    /** يحدّث الرصيد وبطاقات العناصر بعد أي تغيير. */
    private void refreshAll() {
        balance.setText("رصيدك: 🪙 " + store.coins() + " نقطة");
        Ui.a11y(balance, "رصيدك " + store.coins() + " نقطة");
        fill();
    }
}
