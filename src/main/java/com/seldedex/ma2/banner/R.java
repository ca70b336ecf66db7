package com.seldedex.ma2.banner;

public final class R {
    public static final class drawable {
        public static int ma_banner_placeholder_image = 2131230911;

        private drawable() {
        }
    }

    public static final class id {
        public static int constraint = 2131296460;
        public static int item_image = 2131296702;
        public static int list = 2131296726;
        public static int page_indicator = 2131296910;
        public static int pager = 2131296912;

        private id() {
        }
    }

    public static final class layout {
        public static int view_banner_carousel = 2131493127;
        public static int view_banner_item = 2131493128;
        public static int view_banner_list = 2131493129;

        private layout() {
        }
    }

    private R() {
    }
}
