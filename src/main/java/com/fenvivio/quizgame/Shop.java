/*
 * Defines a catalogue of five lifeline items keyed by string codes, filled once in a static block.
 * Lookup scans that list by code. Purchase hands balance and inventory changes to Store.
 */
package com.fenvivio.quizgame;

import java.util.ArrayList;
import java.util.List;

/** Lifelines (power-ups) that can be bought with coins. */
public class Shop {

    public static final String FIFTY = "fifty";
    public static final String CALL = "call";
    public static final String AUDIENCE = "audience";
    public static final String SKIP = "skip";
    public static final String DOUBLE = "double";

    public static class Item {
        public final String code;
        public final String title;
        public final String desc;
        public final String emoji;
        public final int price;
        public Item(String code, String title, String desc, String emoji, int price) {
            this.code = code; this.title = title; this.desc = desc; this.emoji = emoji; this.price = price;
        }
    }

    /**
     * A public mutable list filled once in the static block below, one entry per code constant.
     */
    public static final List<Item> ITEMS = new ArrayList<>();
    static {
        // The last constructor argument is the price in coins; prices rise from 80 to 200 down the
        // list.
        ITEMS.add(new Item(FIFTY, "حذف إجابتين", "يخفي خيارين خاطئين من السؤال الحالي ويترك خيارين فقط.", "✂️", 80));
        ITEMS.add(new Item(CALL, "اتصال بصديق", "صديقك يرشّح لك إجابة واحدة أثناء السؤال.", "📞", 100));
        ITEMS.add(new Item(AUDIENCE, "رأي الجمهور", "يعرض تصويت الجمهور على الخيارات بنسب مئوية.", "👥", 120));
        ITEMS.add(new Item(SKIP, "تخطي السؤال", "تجاوز سؤال صعب دون احتسابه صحيحاً أو خاطئاً.", "⏭️", 150));
        ITEMS.add(new Item(DOUBLE, "مضاعف النقاط", "يضاعف نقاط بقية أسئلة الجولة الحالية.", "✨", 200));
    }

    public static Item byCode(String code) {
        for (Item item : ITEMS) if (item.code.equals(code)) return item;
        // Returns null for an unknown code, so callers must check before using the item.
        return null;
    }

    /** Buys an item if affordable; returns true on success. */
    public static boolean buy(Store store, Item item) {
        // When spendCoins reports failure, nothing else changes, e.g. 150 coins buying the
        // 200-coin item returns false with inventory untouched; on success one unit is added and
        // the "purchases" counter rises by 1.
        if (!store.spendCoins(item.price)) return false;
        store.addItem(item.code, 1);
        store.addInt("purchases", 1);
        return true;
    }
}
