package com.fenvivio.quizgame;

/** توليد المستويات المنظّمة: كل مستوى = 10 أسئلة. */
public class Levels {

    public static final int COUNT = 100;     // المجموع الأقصى للمستويات
    public static final int PER_LEVEL = 10;  // أسئلة كل مستوى
    public static final int MATH_CAT = 3;    // فئة الرياضيات
    public static final int DRILL_CAT = 17;  // فئة تدريبات الحساب

    /** عملية فتح المستويات التالية: من اجتاز 6/10 يصعد. */
    public static boolean passed(int correct) { return correct >= 6; }

    /** نجوم الأداء: 3 لممتاز (10/10)، 2 لجيد جداً (8-9)، 1 للنجاح (6-7)، 0 للرسوب. */
    public static int starsFor(int correct) {
        if (correct >= 10) return 3;
        if (correct >= 8) return 2;
        if (correct >= 6) return 1;
        return 0;
    }

    /** صعوبة تتدرج مع المستوى: أسهل في البداية، ثم تزداد. */
    public static int minDiff(int level) {
        // Ranges by level: 1–15 give 1..2, 16–35 give 1..3, 36–60 give 2..3, 61 and up give 2..4.
        if (level <= 15) return 1;
        if (level <= 35) return 1;
        return 2;
    }
    public static int maxDiff(int level) {
        if (level <= 15) return 2;
        if (level <= 35) return 3;
        if (level <= 60) return 3;
        return 4;
    }

    /** الفئات الثلاث المستخدمة في مستوى معيّن. */
    public static int[] categoriesFor(int level) {
        // النمط الأساسي يدوّر بين 16 فئة (0..2, 4..16)
        int c0 = (3 * (level - 1)) % 16, c1 = (c0 + 5) % 16, c2 = (c0 + 10) % 16;
        // The offsets 0, 5 and 10 mod 16 are always distinct. Level 1 maps to 0, 6, 11. Level 2
        // maps to 4, 9, 14.
        int[] cats = new int[]{mapCat(c0), mapCat(c1), mapCat(c2)};
        // فئة إضافية تحلّ بدل الفئة الثالثة في بعض المستويات:
        // الرياضيات كل 5 مستويات، والتدريبات كل 7
        int extra = (level % 5 == 0) ? MATH_CAT : (level % 7 == 0) ? DRILL_CAT : -1;
        // The extra category only replaces the third when it is not already present. Level 35 is
        // divisible by both 5 and 7, and math wins. Level 5 gives 13, 1, 3.
        if (extra >= 0 && extra != cats[0] && extra != cats[1] && extra != cats[2]) {
            cats[2] = extra;
        }
        return cats;
    }

    /** يقفز فوق فئة الرياضيات عند رسم فئات المستويات المعتادة. */
    private static int mapCat(int c) { return c >= MATH_CAT ? c + 1 : c; }

    /** عنوان المرحلة (مجموعة 10 مستويات) وأسماء تسلسلية. */
    public static String groupTitle(int level) {
        String[] t = {"البداية", "الانطلاق", "الاستكشاف", "التحدي", "المثابرة", "الإتقان", "الاحتراف", "الصعود", "القمة", "الأسطورة"};
        int g = (level - 1) / 10;
        // Levels past 100 reuse the last title. For example, level 23 gives group 2, levels 21–30.
        if (g < 0 || g >= t.length) g = t.length - 1;
        return "مرحلة " + t[g] + " (المستويات " + ((g * 10) + 1) + "–" + ((g + 1) * 10) + ")";
    }
}
