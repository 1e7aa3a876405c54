package com.garlanex.lastsevendays;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_launcher = 0x7f050011;
        public static int launcher_ark = 0x7f050016;
        private drawable() {}
    }

    public static final class style {
        public static int GameTheme = 0x7f0b0000;
        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f0d0000;
        private xml() {}
    }
}
