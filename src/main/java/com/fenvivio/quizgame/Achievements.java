/*
 * Holds a fixed, ordered table of achievement definitions and turns the player's stored stats into
 * progress, percentages and unlocks. The table is built once in a static initializer. Each
 * definition names a stat through its type code, and progress reads that stat from Store; the
 * category-expert entries also pass a category index. refresh walks the table in order, skips
 * codes the store already lists as unlocked, and records and returns the rest whose progress meets
 * the target. percent and unlockedCount only read the same table and store.
 */
package com.fenvivio.quizgame;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Defines the achievements. Progress is derived from the player's stats in
 * {@link Store}; anything newly reached gets unlocked and reported as "new".
 */
public class Achievements {

    /**
     * One immutable achievement. code is the key that refresh stores on unlock and that refresh
     * and unlockedCount check; title, desc and emoji are display text; target is the progress
     * value that unlocks it; type selects the stat that progress reads.
     */
    public static class Def {
        public final String code;
        public final String title;
        public final String desc;
        public final String emoji;
        /**
         * Threshold compared with progress using >=, so reaching it exactly unlocks. Every entry
         * in the table sets a value of at least 1, so no achievement unlocks at zero progress.
         */
        public final int target;
        /** which stat this measures (see {@link #progress}) */
        public final int type;
        /**
         * Read only for T_CAT_CORRECT, where it is the category index passed to
         * Store.categoryCorrect; entries added through a() carry -1.
         */
        public final int param;

        /**
         * Package-private, so only code in this package can create definitions. All fields are
         * final, so a Def never changes once the static block has added it.
         */
        Def(String code, String title, String desc, String emoji, int target, int type, int param) {
            this.code = code; this.title = title; this.desc = desc; this.emoji = emoji;
            this.target = target; this.type = type; this.param = param;
        }
    }

    // type codes
    static final int T_ANSWERED = 1, T_CORRECT = 2, T_STREAK = 3, T_LEVELS = 4, T_PERFECT = 5,
            T_STARS = 6, T_ARCHIVE = 7, T_REVIEWED = 8, T_CATS = 9, T_CAT_CORRECT = 10,
            T_GAMES = 11, T_UNLOCKED = 12, T_HARD = 13, T_DAYS = 14,
            T_ARCH_CLEARED = 15, T_COINS_EARNED = 16, T_BALANCE = 17, T_LIFELINES = 18,
            T_CAT_GAMES = 19, T_PURCHASES = 20;

    /**
     * Filled by the static initializer in declaration order, which is also the order in which
     * refresh reports new unlocks. Codes in the table are all distinct, so unlockedCount counts
     * each achievement at most once.
     */
    public static final List<Def> ALL = new ArrayList<>();

    /**
     * Adds a plain stat-based achievement. param is -1 because none of the types used here read
     * it.
     */
    private static void a(String code, String t, String d, String emoji, int target, int type) {
        ALL.add(new Def(code, t, d, emoji, target, type, -1));
    }

    /**
     * Adds a category-expert achievement with a fixed target of 25 and type T_CAT_CORRECT,
     * measured for the category at index idx. For example, cat("g2", 1, ...) unlocks once
     * categoryCorrect(1) returns 25 or more.
     */
    private static void cat(String code, int idx, String title, String desc, String emoji) {
        ALL.add(new Def(code, title, desc, emoji, 25, T_CAT_CORRECT, idx));
    }

    static {
        // ---- answered questions
        a("ans1",    "الخطوة الأولى",     "أجب عن سؤال واحد",         "👣", 1,    T_ANSWERED);
        a("ans10",   "بداية الرحلة",      "أجب عن 10 أسئلة",         "🚪", 10,   T_ANSWERED);
        a("ans100",  "مثابر",             "أجب عن 100 سؤال",         "💪", 100,  T_ANSWERED);
        a("ans500",  "مثابر جداً",        "أجب عن 500 سؤال",         "🏃", 500,  T_ANSWERED);
        a("ans1000", "ألف سؤال",          "أجب عن 1000 سؤال",        "📚", 1000, T_ANSWERED);
        a("ans2500", "قارئ نهم",          "أجب عن 2500 سؤال",        "🧠", 2500, T_ANSWERED);
        a("ans5000", "موسوعة",            "أجب عن 5000 سؤال",        "🏛️", 5000, T_ANSWERED);

        // ---- correct answers
        a("cor1",    "أول إجابة صحيحة",   "أجب إجابة صحيحة واحدة",   "✅", 1,    T_CORRECT);
        a("cor10",   "عشرة على عشرة",     "أجب عن 10 أسئلة صحيحة",   "🔟", 10,   T_CORRECT);
        a("cor50",   "خمسون صحيحة",       "أجب عن 50 سؤالاً صحيحاً", "🎯", 50,   T_CORRECT);
        a("cor100",  "مئة صحيحة",         "أجب عن 100 سؤال صحيح",    "💯", 100,  T_CORRECT);
        a("cor500",  "خبير",              "أجب عن 500 سؤال صحيح",    "🎓", 500,  T_CORRECT);
        a("cor1000", "عبقري",             "أجب عن 1000 سؤال صحيح",   "🧠", 1000, T_CORRECT);
        a("cor2500", "عقل موسوعي",        "أجب عن 2500 سؤال صحيح",   "🌟", 2500, T_CORRECT);
        a("cor5000", "أسطورة المعرفة",    "أجب عن 5000 سؤال صحيح",   "👑", 5000, T_CORRECT);

        // ---- answering streak
        a("st3",  "سلسلة متواصلة",       "3 إجابات صحيحة متتالية",  "🔥", 3,  T_STREAK);
        a("st5",  "خمسة متتالية",        "5 إجابات صحيحة متتالية",  "🔥", 5,  T_STREAK);
        a("st7",  "سبعة متتالية",        "7 إجابات صحيحة متتالية",  "🔥", 7,  T_STREAK);
        a("st10", "عشرة متتالية",        "10 إجابات صحيحة متتالية", "⚡", 10, T_STREAK);
        a("st15", "خمسة عشر متتالية",    "15 إجابة صحيحة متتالية",  "⚡", 15, T_STREAK);
        a("st20", "عشرون متتالية",       "20 إجابة صحيحة متتالية",  "💥", 20, T_STREAK);
        a("st30", "ثلاثون متتالية",      "30 إجابة صحيحة متتالية",  "💥", 30, T_STREAK);
        a("st50", "سلسلة لا تُكسر",      "50 إجابة صحيحة متتالية",  "🏆", 50, T_STREAK);

        // ---- passed levels
        a("lv1",   "أول فوز",          "أكمل أول مستوى بنجاح",    "🥇", 1,   T_LEVELS);
        a("lv5",   "خمسة مستويات",    "أكمل 5 مستويات",          "📈", 5,   T_LEVELS);
        a("lv10",  "عشرة مستويات",    "أكمل 10 مستويات",         "📊", 10,  T_LEVELS);
        a("lv25",  "رُبع الطريق",     "أكمل 25 مستوى",           "🚀", 25,  T_LEVELS);
        a("lv50",  "نصف الطريق",      "أكمل 50 مستوى",           "🌠", 50,  T_LEVELS);
        a("lv75",  "ثلاثة أرباع الطريق",  "أكمل 75 مستوى",       "🛰️", 75,  T_LEVELS);
        a("lv100", "أسطورة المستويات",     "أكمل 100 مستوى",   "🏰", 100, T_LEVELS);

        // ---- perfect levels (no wrong answers)
        a("pf1",  "بلا أخطاء",        "أكمل مستوى كاملاً دون خطأ",   "💎", 1,  T_PERFECT);
        a("pf3",  "ثلاث جولات كاملة", "أكمل 3 مستويات دون أخطاء",    "💎", 3,  T_PERFECT);
        a("pf5",  "خمس جولات كاملة",  "أكمل 5 مستويات دون أخطاء",    "💎", 5,  T_PERFECT);
        a("pf10", "عشر جولات كاملة",  "أكمل 10 مستويات دون أخطاء",   "💎", 10, T_PERFECT);
        a("pf20", "عشرون بلا أخطاء",  "أكمل 20 مستوى دون أخطاء",     "💎", 20, T_PERFECT);
        a("pf30", "ثلاثون بلا أخطاء", "أكمل 30 مستوى دون أخطاء",     "💎", 30, T_PERFECT);

        // ---- collected stars
        a("str5",   "بداية النجوم",      "اجمع 5 نجوم",   "⭐", 5,   T_STARS);
        a("str15",  "خمسة عشر نجمة",     "اجمع 15 نجمة",   "⭐", 15,  T_STARS);
        a("str30",  "ثلاثون نجمة",       "اجمع 30 نجمة",   "🌟", 30,  T_STARS);
        a("str60",  "ستون نجمة",         "اجمع 60 نجمة",   "🌟", 60,  T_STARS);
        a("str100", "مئة نجمة",          "اجمع 100 نجمة",  "✨", 100, T_STARS);
        a("str150", "مئة وخمسون نجمة",   "اجمع 150 نجمة",  "✨", 150, T_STARS);
        a("str200", "مئتا نجمة",         "اجمع 200 نجمة",  "🌌", 200, T_STARS);
        a("str250", "كل النجوم",         "اجمع 250 نجمة",  "🌌", 250, T_STARS);

        // ---- archive
        a("arc1",   "أول حفظ",           "احفظ أول إجابة صحيحة في الأرشيف", "📝", 1,   T_ARCHIVE);
        a("arc10",  "عشر إجابات محفوظة", "10 أسئلة صحيحة في الأرشيف",       "📝", 10,  T_ARCHIVE);
        a("arc25",  "خمس وعشرون إجابة",  "25 سؤالاً في الأرشيف",            "📒", 25,  T_ARCHIVE);
        a("arc50",  "خمسون إجابة محفوظة", "50 سؤالاً في الأرشيف",          "📒", 50,  T_ARCHIVE);
        a("arc100", "مئة إجابة محفوظة",  "100 سؤال في الأرشيف",          "📚", 100, T_ARCHIVE);

        // ---- reviewed questions
        a("rev5",   "مراجع نشيط",    "راجع 5 أسئلة من الأرشيف",   "🔁", 5,   T_REVIEWED);
        a("rev25",  "مراجع مجتهد",    "راجع 25 سؤالاً",          "🔁", 25,  T_REVIEWED);
        a("rev50",  "مراجع متقن",    "راجع 50 سؤالاً",          "🔁", 50,  T_REVIEWED);
        a("rev100", "مراجع خبير",    "راجع 100 سؤال",           "🧾", 100, T_REVIEWED);
        a("rev250", "مراجع محترف",   "راجع 250 سؤالاً",         "🧾", 250, T_REVIEWED);

        // ---- explored categories
        a("cat3",  "مستكشف",            "العب في 3 تصنيفات",   "🧭", 3,  T_CATS);
        a("cat6",  "رحّالة",            "العب في 6 تصنيفات",   "🗺️", 6,  T_CATS);
        a("cat10", "جوّال المعرفة",     "العب في 10 تصنيفات",  "🌍", 10, T_CATS);
        a("cat14", "عالم بكل شيء",      "العب في 14 تصنيفاً",  "🌐", 14, T_CATS);
        // The top target of 18 matches the 18 category-expert entries below, which use indices 0
        // through 17.
        a("cat18", "موسوعي كامل",      "العب في جميع التصنيفات (18 تصنيفاً)", "🧿", 18, T_CATS);

        // ---- category expert (correct answers per category)
        cat("g1",  0,  "جغرافي",       "25 إجابة صحيحة في الجغرافيا",          "🗺️");
        cat("g2",  1,  "مؤرخ",         "25 إجابة صحيحة في التاريخ",          "🏺");
        cat("g3",  2,  "عالم",           "25 إجابة صحيحة في العلوم",              "🔬");
        cat("g4",  3,  "حسّاب",          "25 إجابة صحيحة في الرياضيات",            "➗");
        cat("g5",  4,  "صديق الحيوان",           "25 إجابة صحيحة في عالم الحيوان",               "🐾");
        cat("g6",  5,  "رياضي",        "25 إجابة صحيحة في الرياضة",          "⚽");
        cat("g7",  6,  "مثقف",        "25 إجابة صحيحة في الفنون والأدب",       "🎭");
        cat("g8",  7,  "دارس للعلوم الشرعية", "25 إجابة صحيحة في الإسلاميات",  "🕌");
        cat("g9",  8,  "تقني",           "25 إجابة صحيحة في التقنية",                     "💻");
        cat("g10", 9, "طاهٍ ماهر",       "25 إجابة صحيحة في المطبخ",                "🍲");
        cat("g11", 10, "فلكي",         "25 إجابة صحيحة في الفضاء",                    "🪐");
        cat("g12", 11, "طبيب",       "25 إجابة صحيحة في الطب والصحة",              "🩺");
        cat("g13", 12, "خبير اقتصادي",    "25 إجابة صحيحة في الاقتصاد",        "💼");
        cat("g14", 13, "عارف بالمشاهير",      "25 إجابة صحيحة في الأعلام",          "🎤");
        cat("g15", 14, "حلّال ألغاز",      "25 إجابة صحيحة في الألغاز",      "🧩");
        cat("g16", 15, "لسان عربي",         "25 إجابة صحيحة في اللغة العربية",         "📖");
        cat("g17", 16, "متحدث إنجليزي",     "25 إجابة صحيحة في اللغة الإنجليزية",       "🔤");
        cat("g18", 17, "آلة حساب",   "25 إجابة صحيحة في التدريبات الذهنية",    "🧮");

        // ---- games played
        a("gm10",  "لاعب نشيط",      "أكمل 10 جلسات لعب",      "🎮", 10,  T_GAMES);
        a("gm50",  "لاعب متمرس",   "أكمل 50 جلسة لعب",     "🎮", 50,  T_GAMES);
        a("gm100", "لاعب محترف",  "أكمل 100 جلسة",        "🕹️", 100, T_GAMES);
        a("gm250", "أسطورة اللعب",   "أكمل 250 جلسة",         "👾", 250, T_GAMES);

        // ---- earned points
        a("coin100", "أول مئة",         "اجمع 100 نقطة",    "🪙", 100, T_COINS_EARNED);
        a("coin500", "خمسمئة نقطة",     "اجمع 500 نقطة",    "💰", 500, T_COINS_EARNED);
        a("coin1000","ألف نقطة",        "اجمع 1000 نقطة",   "💰", 1000, T_COINS_EARNED);
        a("coin2500","خزانة نقاط",      "اجمع 2500 نقطة",   "🏦", 2500, T_COINS_EARNED);
        a("coin5000","ثري المعرفة",     "اجمع 5000 نقطة",   "👑", 5000, T_COINS_EARNED);
        a("coin10000","كنز المعرفة",    "اجمع 10000 نقطة",  "💎", 10000, T_COINS_EARNED);

        // ---- available points
        a("bal50",  "مدّخر",       "احتفظ بـ50 نقطة في الرصيد", "🐖", 50, T_BALANCE);
        // Balance entries read coins(), the current balance, not a running total like
        // coins_earned. They unlock only if the balance meets the target at the moment refresh
        // runs; after that the unlock stays even if the balance drops.
        a("bal200", "رصيد وفير", "احتفظ بـ200 نقطة في الرصيد", "💵", 200, T_BALANCE);

        // ---- shop purchases
        a("shop1",  "أول شراء",      "اشترِ مساعدتك الأولى من المتجر",    "🛒", 1, T_PURCHASES);
        a("shop5",  "متسوق ماهر",    "اشترِ 5 مساعدات",    "🛍️", 5, T_PURCHASES);
        a("shop15", "زبون دائم",      "اشترِ 15 مساعدة",   "🧾", 15, T_PURCHASES);

        // ---- help tools
        a("life1",  "أول مساعدة",      "استخدم مساعدة واحدة في اللعب", "🧰", 1, T_LIFELINES);
        a("life10", "صاحب حيل",     "استخدم 10 مساعدات",         "🎩", 10, T_LIFELINES);
        a("life25", "خبير المساعدات", "استخدم 25 مساعدة",      "🧙", 25, T_LIFELINES);
        a("life50", "لا سؤال مستحيل", "استخدم 50 مساعدة",         "🦸", 50, T_LIFELINES);

        // ---- category games
        a("cg5",  "متخصص",         "أكمل 5 جولات فئات",   "🎯", 5,  T_CAT_GAMES);
        a("cg25", "لاعب الفئات",     "أكمل 25 جولة فئات",    "🎪", 25, T_CAT_GAMES);
        a("cg50", "محترف الفئات", "أكمل 50 جولة فئات",   "🏟️", 50, T_CAT_GAMES);

        // ---- level unlocks
        a("un10",   "المرحلة العاشرة",  "افتح المستوى 10",           "🔓", 10,  T_UNLOCKED);
        a("un25",   "المرحلة 25",  "افتح المستوى 25",           "🔓", 25,  T_UNLOCKED);
        a("un50",   "منتصف الرحلة", "افتح المستوى 50",           "🔑", 50,  T_UNLOCKED);
        a("un75",   "المرحلة 75",  "افتح المستوى 75",           "🔑", 75,  T_UNLOCKED);
        a("un100",  "فتح كل المستويات",   "افتح المستوى 100",         "🗝️", 100, T_UNLOCKED);

        // ---- difficult questions
        a("hard10",  "سؤال صعب",      "10 إجابات صحيحة على أسئلة صعبة",    "🥶", 10,  T_HARD);
        a("hard50",  "خبير الصعب",    "50 إجابة صحيحة على أسئلة صعبة",     "🧊", 50,  T_HARD);
        a("hard100", "سيد الصعب",     "100 إجابة صحيحة على أسئلة صعبة",    "⛰️", 100, T_HARD);
        a("hard250", "متسلق القمم",   "250 إجابة صحيحة على أسئلة صعبة",    "🏔️", 250, T_HARD);

        // ---- different days
        a("day2",  "مداومة",    "العب في يومين مختلفين",    "📅", 2,  T_DAYS);
        a("day5",  "أسبوع نشاط", "العب في 5 أيام مختلفة",  "🗓️", 5,  T_DAYS);
        // Progress here comes from Store.daysPlayed rather than a getInt counter.
        a("day10", "عشرة أيام", "العب في 10 أيام مختلفة",  "🗓️", 10, T_DAYS);

        // ---- cleared archive
        a("clean",  "أرشيف مُراجَع", "راجع وأزل كل أسئلة الأرشيف", "🧹", 1, T_ARCH_CLEARED);
    }

    /** current progress toward a given achievement, read from the store */
    public static int progress(Store s, Def d) {
        // Each type code maps to exactly one stat. Most are read with getInt using 0 as the
        // fallback, so a stat that was never recorded counts as zero progress instead of failing.
        switch (d.type) {
            case T_ANSWERED:      return s.getInt("answered", 0);
            case T_CORRECT:       return s.getInt("correct", 0);
            case T_STREAK:        return s.getInt("best_streak", 0);
            case T_LEVELS:        return s.getInt("levels_passed", 0);
            case T_PERFECT:       return s.getInt("perfect", 0);
            // Star, category-count, unlocked-level and day values come from Store helper methods,
            // not from a single stored key.
            case T_STARS:         return s.totalStars();
            // Uses the archive's present size rather than a stored counter, so this progress
            // follows the archive as it is now.
            case T_ARCHIVE:       return s.archive().size();
            case T_REVIEWED:      return s.getInt("reviewed", 0);
            case T_CATS:          return s.categoriesPlayedCount();
            // The only case that reads d.param. For other types the -1 in param is never used.
            case T_CAT_CORRECT:   return s.categoryCorrect(d.param);
            case T_GAMES:         return s.getInt("games", 0);
            case T_UNLOCKED:      return s.unlocked();
            case T_HARD:          return s.getInt("hard_correct", 0);
            case T_DAYS:          return s.daysPlayed();
            // This is a stored value, not derived from the archive, so the clean achievement
            // unlocks only once it reaches 1.
            case T_ARCH_CLEARED:  return s.getInt("archive_cleared", 0);
            case T_COINS_EARNED:  return s.getInt("coins_earned", 0);
            case T_BALANCE:       return s.coins();
            case T_LIFELINES:     return s.getInt("lifelines_used", 0);
            case T_CAT_GAMES:     return s.getInt("cat_games", 0);
            case T_PURCHASES:     return s.getInt("purchases", 0);
            // An unknown type yields 0. That never reaches any target in the table, so such an
            // entry would never unlock.
            default:              return 0;
        }
    }

    /** progress as a percentage of the target, capped at 100 */
    public static int percent(Store s, Def d) {
        // Guards the division below. No entry in the table has a target of zero or less, so this
        // branch only matters for a Def built with such a target.
        if (d.target <= 0) return 100;
        // Integer division truncates toward zero. For example, progress 37 toward a target of 50
        // gives 3700 / 50 = 74. Progress 120 toward 100 gives 120, which is capped at 100.
        return Math.min(100, progress(s, d) * 100 / d.target);
    }

    /**
     * Checks every achievement against current progress, unlocks anything
     * newly reached, and returns the ones unlocked during this call.
     */
    public static List<Def> refresh(Store s) {
        // Collects the achievements unlocked by this call, in table order.
        List<Def> newly = new ArrayList<>();
        // Taken once before the loop, so each definition is checked against this one set rather
        // than being re-read from the store.
        Set<String> done = s.unlockedAchievements();
        for (Def d : ALL) {
            // Already-unlocked codes are skipped before progress is read. An unlock is therefore
            // never reported twice, and it stays even if its stat later reads lower.
            if (done.contains(d.code)) continue;
            if (progress(s, d) >= d.target) {
                // Stores the unlock before the local bookkeeping, so the store records every
                // achievement this call returns.
                s.unlockAchievement(d.code);
                // Keeps the local set in step with the unlock just stored, so done matches the
                // store for the rest of the loop.
                done.add(d.code);
                newly.add(d);
            }
        }
        // Empty when nothing new was reached. The caller gets only this call's unlocks, not
        // earlier ones.
        return newly;
    }

    /**
     * Counts only stored codes that appear in ALL, so a stored code with no matching definition is
     * ignored and the result is at most ALL.size(). Unlike refresh, it never unlocks anything,
     * even when progress has already reached a target.
     */
    public static int unlockedCount(Store s) {
        Set<String> done = s.unlockedAchievements();
        int c = 0;
        for (Def d : ALL) if (done.contains(d.code)) c++;
        return c;
    }
}
