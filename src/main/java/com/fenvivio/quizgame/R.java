package com.fenvivio.quizgame;

/** Resource identifier constants for this project. */
public final class R {

    public static final class drawable {
        public static final int bg_card = 0x7f010001;
        public static final int bg_badge = 0x7f010000;
        public static final int bg_header = 0x7f010002;
        public static final int bg_level = 0x7f010003;
        public static final int bg_level_locked = 0x7f010004;
        public static final int bg_once = 0x7f010005;
        public static final int bg_option = 0x7f010006;
        public static final int bg_option_correct = 0x7f010007;
        public static final int bg_option_wrong = 0x7f010008;
        public static final int ic_launcher = 0x7f010009;
    }

    public static final class string {
        public static final int app_name = 0x7f030000;
    }

    public static final class style {
        public static final int AppActionBar = 0x7f040000;
        public static final int AppActionBarTitle = 0x7f040001;
        public static final int AppTheme = 0x7f040002;
    }

    /** Audio resources bundled under res/raw. */
    public static final class raw {
        public static final int click = 0x7f020001;
        public static final int correct = 0x7f020003;
        public static final int wrong = 0x7f020009;
        public static final int wrong2 = 0x7f02000a;
        public static final int streak = 0x7f020008;
        public static final int coin = 0x7f020002;
        public static final int achievement = 0x7f020000;
        public static final int purchase = 0x7f020007;
        public static final int levelup = 0x7f020005;
        public static final int fail = 0x7f020004;
        public static final int music = 0x7f020006;
    }
}
