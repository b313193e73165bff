package com.yy;

public final class R {

    public static final class anim {
        public static int activity_no_anim = 2130968579;
        public static int activity_slide_in_right = 2130968582;
        public static int activity_slide_out_right = 2130968583;
    }

    public static final class color {
        public static int action_bar_bg_color = 2131099650;
        public static int action_bar_btn_back_bg_new_color = 2131099652;
        public static int action_bar_btn_back_pressed_bg_color = 2131099653;
        public static int action_bar_btn_city_default_text_color = 2131099654;
        public static int action_bar_title_text_color = 2131099651;
        public static int black = 2131099649;
        public static int white = 2131099648;
    }

    public static final class dimen {
        public static int action_bar_btn_back_padding_left = 2131165187;
        public static int action_bar_btn_back_padding_right = 2131165188;
        public static int action_bar_btn_city_padding_left = 2131165185;
        public static int action_bar_btn_city_padding_right = 2131165186;
        public static int action_bar_height = 2131165184;
        public static int icon_num_text_size = 2131165189;
        public static int toast_y_offset = 2131165190;
    }

    public static final class drawable {
        public static int action_bar_back_icon = 2130837506;
        public static int action_bar_city_arrow_icon = 2130837508;
        public static int actionbar_btn_selector = 2130837512;
        public static int custom_loading_icon = 2130837579;
        public static int ic_launcher = 2130837624;
        public static int icon_num_bg = 2130837626;
        public static int loading_dialog_close_icon = 2130837662;
    }

    public static final class id {
        public static int action_bar_fragment = 2131230744;
        public static int btn_back = 2131230751;
        public static int btn_city = 2131230750;
        public static int btn_right = 2131230753;
        public static int btn_right_img = 2131230754;
        public static int button_layout = 2131230789;
        public static int dialog_message = 2131231175;
        public static int dialog_title = 2131230738;
        public static int dialog_title_divider = 2131231174;
        public static int loading_dialog_close = 2131230882;
        public static int loading_dialog_progressBar = 2131230881;
        public static int loading_message = 2131230880;
        public static int local_picture = 2131230779;
        public static int take_picture = 2131230778;
        public static int title = 2131230831;
        public static int title_name = 2131230752;
        public static int webview = 2131230821;
        public static int yy_toast_id = 2131230720;
    }

    public static final class layout {
        public static int action_bar_title = 2130903043;
        public static int base_webview_layout = 2130903062;
        public static int dialog_button = 2130903065;
        public static int insert_picture_dialog_layout = 2130903084;
        public static int loading_dialog_layout = 2130903086;
        public static int notification_dialog_layout = 2130903156;
    }

    public static final class string {
        public static int app_name = 2131296256;
        public static int str_application_error = 2131296270;
        public static int str_cant_insert_album = 2131296274;
        public static int str_dont_have_camera_app = 2131296273;
        public static int str_friday = 2131296268;
        public static int str_hotel_kilometer = 2131296272;
        public static int str_hotel_meter = 2131296271;
        public static int str_hoursago = 2131296260;
        public static int str_local_picture = 2131296259;
        public static int str_minsago = 2131296261;
        public static int str_monday = 2131296264;
        public static int str_saturday = 2131296269;
        public static int str_secondago = 2131296262;
        public static int str_sunday = 2131296263;
        public static int str_take_picture = 2131296258;
        public static int str_thursday = 2131296267;
        public static int str_tuesday = 2131296265;
        public static int str_upload_photos = 2131296257;
        public static int str_wednesday = 2131296266;
    }

    public static final class style {
        public static int alert_dialog = 2131361792;
        public static int normal_dialog = 2131361793;
    }
}
