package net.jalrilia.wallpaper.magicCircle;

public final class R {
    public static final class array {
        public static final int drawEveryEntries=0x7f050001;
        public static final int drawEveryValues=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
        public static final int description=0x7f040001;
        public static final int pref_name=0x7f040002;
        public static final int settings_label=0x7f040003;
        public static final int settings_title=0x7f040005;
        public static final int wallpaper_label=0x7f040004;
    }
    public static final class xml {
        public static final int settings=0x7f030000;
        public static final int wallpaper_link=0x7f030001;
    }
}
