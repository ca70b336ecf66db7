package com.seldedex.ma2.coupon;

public final class R {
    public static final class color {
        public static int colorButtonBackgroundDisable = 2131099701;
        public static int colorButtonUseBackground = 2131099702;
        public static int colorButtonUseText = 2131099703;
        public static int nautilus_coupon_color_state_use = 2131100279;

        private color() {
        }
    }

    public static final class dimen {
        public static int coupon_vertical_margin = 2131165281;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int ma_coupon_detail_add_favorite_button = 2131230922;
        public static int ma_coupon_detail_close_button = 2131230923;
        public static int ma_coupon_detail_overlay_before_publish = 2131230924;
        public static int ma_coupon_detail_overlay_expire = 2131230925;
        public static int ma_coupon_detail_overlay_icon_coupon_type_prize = 2131230926;
        public static int ma_coupon_detail_overlay_limited = 2131230927;
        public static int ma_coupon_detail_overlay_used = 2131230928;
        public static int ma_coupon_detail_remove_favorite_button = 2131230929;
        public static int ma_coupon_favorite_list_cell_add_favorite_button = 2131230930;
        public static int ma_coupon_favorite_list_cell_no_image = 2131230931;
        public static int ma_coupon_favorite_list_cell_overlay_before_publish = 2131230933;
        public static int ma_coupon_favorite_list_cell_overlay_expire = 2131230934;
        public static int ma_coupon_favorite_list_cell_overlay_icon_coupon_type_prize = 2131230935;
        public static int ma_coupon_favorite_list_cell_overlay_limited = 2131230936;
        public static int ma_coupon_favorite_list_cell_overlay_used = 2131230937;
        public static int ma_coupon_favorite_list_cell_remove_favorite_button = 2131230938;
        public static int ma_coupon_favorite_list_close_button = 2131230939;
        public static int ma_coupon_list_cell_add_favorite_button = 2131230940;
        public static int ma_coupon_list_cell_no_image = 2131230941;
        public static int ma_coupon_list_cell_overlay_before_publish = 2131230942;
        public static int ma_coupon_list_cell_overlay_expire = 2131230943;
        public static int ma_coupon_list_cell_overlay_icon_coupon_type_prize = 2131230944;
        public static int ma_coupon_list_cell_overlay_limited = 2131230945;
        public static int ma_coupon_list_cell_overlay_used = 2131230946;
        public static int ma_coupon_list_cell_remove_favorite_button = 2131230947;
        public static int ma_coupon_list_open_favorite_list_button = 2131230948;
        public static int ma_coupon_use_condition_dialog_close_button = 2131230949;

        private drawable() {
        }
    }

    public static final class id {
        public static int above_title = 2131296270;
        public static int button_barcode = 2131296386;
        public static int button_coupon_code = 2131296390;
        public static int button_upper_divider = 2131296405;
        public static int button_use = 2131296406;
        public static int cell_footer = 2131296419;
        public static int checkbox_favorite = 2131296429;
        public static int checkbox_favorite_wrapper = 2131296430;
        public static int constraint = 2131296460;
        public static int container = 2131296462;
        public static int container_available = 2131296463;
        public static int container_barcode = 2131296465;
        public static int container_barcode_upper_divider = 2131296466;
        public static int container_title = 2131296474;
        public static int container_use = 2131296475;
        public static int container_use_end_datetime = 2131296476;
        public static int container_use_end_datetime_upper_divider = 2131296477;
        public static int coupon_detail_expired = 2131296491;
        public static int coupon_list_detail_item_expired = 2131296492;
        public static int fragment_coupon_detail_coupon_code = 2131296610;
        public static int fragment_coupon_detail_notice = 2131296611;
        public static int fragment_coupon_detail_notice_hr = 2131296612;
        public static int fragment_coupon_detail_notice_title = 2131296613;
        public static int guid_vertical_center = 2131296629;
        public static int image_view_barcode = 2131296673;
        public static int image_view_coupon = 2131296676;
        public static int image_view_coupon_overlay_prize = 2131296677;
        public static int image_view_overlay = 2131296683;
        public static int list_state_view = 2131296730;
        public static int loading_view = 2131296731;
        public static int pager = 2131296912;
        public static int recycler = 2131296946;
        public static int scroll = 2131297022;
        public static int state_view = 2131297127;
        public static int swipe_refresh = 2131297135;
        public static int tab_layout = 2131297137;
        public static int text_view_barcode = 2131297183;
        public static int text_view_coupon_text = 2131297190;
        public static int text_view_coupon_usable_text = 2131297191;
        public static int text_view_end_datetime = 2131297193;
        public static int text_view_end_datetime_barcode = 2131297194;
        public static int text_view_notice_text = 2131297199;
        public static int text_view_title = 2131297221;
        public static int text_view_use_end_datetime = 2131297222;
        public static int text_view_use_end_datetime_barcode = 2131297223;
        public static int text_view_use_end_datetime_text = 2131297224;
        public static int text_view_without_barcode = 2131297225;
        public static int toolbar = 2131297243;
        public static int view_barcode_shadow = 2131297270;
        public static int view_coupon_image_right_divider = 2131297277;
        public static int view_coupon_overlay_prize = 2131297278;
        public static int view_image_divider = 2131297282;
        public static int view_overlay = 2131297287;
        public static int view_without_barcode_upper_divider = 2131297305;

        private id() {
        }
    }

    public static final class integer {
        public static int coupon_api_timer_waiting_mils = 2131361800;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_common_coupon_list = 2131492893;
        public static int activity_coupon_detail = 2131492895;
        public static int activity_favorite_coupon_list = 2131492897;
        public static int fragment_coupon_detail = 2131492955;
        public static int fragment_coupon_list = 2131492956;
        public static int fragment_coupon_pager = 2131492957;
        public static int fragment_coupon_single = 2131492958;
        public static int fragment_favorite_coupon_list = 2131492960;
        public static int view_coupon_grid_item = 2131493131;
        public static int view_coupon_list_detail_item = 2131493132;
        public static int view_coupon_list_item = 2131493133;

        private layout() {
        }
    }

    private R() {
    }
}
