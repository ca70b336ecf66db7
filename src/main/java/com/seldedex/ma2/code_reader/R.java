package com.seldedex.ma2.code_reader;

public final class R {
    public static final class drawable {
        public static int description_rounded_border = 2131230860;

        private drawable() {
        }
    }

    public static final class id {
        public static int nautilus_code_reader_description = 2131296852;
        public static int nautilus_code_reader_detector = 2131296853;
        public static int toolbar = 2131297243;

        private id() {
        }
    }

    public static final class layout {
        public static int fragment_nautilus_code_reader = 2131492966;

        private layout() {
        }
    }

    private R() {
    }
}
