package com.seldedex.ma2.content;

public final class R {
    public static final class dimen {
        public static int content_vertical_margin = 2131165280;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ma_contents_detail_add_favorite_button = 2131230912;
        public static int ma_contents_detail_remove_favorite_button = 2131230913;
        public static int ma_contents_favorite_list_cell_add_favorite_button = 2131230914;
        public static int ma_contents_favorite_list_cell_no_image = 2131230915;
        public static int ma_contents_favorite_list_cell_remove_favorite_button = 2131230916;
        public static int ma_contents_favorite_list_close_button = 2131230917;
        public static int ma_contents_list_cell_add_favorite_button = 2131230918;
        public static int ma_contents_list_cell_no_image = 2131230919;
        public static int ma_contents_list_cell_remove_favorite_button = 2131230920;
        public static int ma_contents_list_open_favorite_list_button = 2131230921;

        private drawable() {
        }
    }

    public static final class id {
        public static int above_title = 2131296270;
        public static int button_action = 2131296384;
        public static int cell_footer = 2131296419;
        public static int checkbox_favorite = 2131296429;
        public static int constraint = 2131296460;
        public static int container = 2131296462;
        public static int footer = 2131296605;
        public static int image_view_content = 2131296675;
        public static int list_state_view = 2131296730;
        public static int loading_view = 2131296731;
        public static int pager = 2131296912;
        public static int pager_container = 2131296913;
        public static int recycler = 2131296946;
        public static int scroll = 2131297022;
        public static int state_view = 2131297127;
        public static int swipe_refresh = 2131297135;
        public static int tab_layout = 2131297137;
        public static int text_view_category = 2131297187;
        public static int text_view_content_text = 2131297189;
        public static int text_view_publish_start_datetime = 2131297208;
        public static int text_view_title = 2131297221;
        public static int toolbar = 2131297243;
        public static int view_footer_shadow = 2131297281;

        private id() {
        }
    }

    public static final class integer {
        public static int content_api_timer_waiting_mils = 2131361799;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_common_content_list_pager = 2131492892;
        public static int activity_content_detail = 2131492894;
        public static int activity_favorite_content_list = 2131492896;
        public static int fragment_common_content_list_pager = 2131492951;
        public static int fragment_common_content_list_single = 2131492952;
        public static int fragment_content_detail = 2131492953;
        public static int fragment_content_list = 2131492954;
        public static int fragment_favorite_content_list = 2131492959;
        public static int view_content_list_item = 2131493130;

        private layout() {
        }
    }

    private R() {
    }
}
