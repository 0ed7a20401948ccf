package com.bytedance.dlsdk.open.aweme.adapter.openevent;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int left_bottom_radius = 2130968860;
        public static final int left_top_radius = 2130968861;
        public static final int radius = 2130968921;
        public static final int right_bottom_radius = 2130968928;
        public static final int right_top_radius = 2130968929;

        private attr() {
        }
    }

    public static final class color {
        public static final int aweme_loading_view_background = 2131099675;
        public static final int aweme_loading_view_text_color = 2131099676;
        public static final int aweme_network_error_button_color = 2131099677;
        public static final int aweme_network_error_content_color = 2131099678;
        public static final int aweme_network_error_dialog_bg = 2131099679;
        public static final int aweme_network_error_title_color = 2131099680;
        public static final int aweme_open_loading_color1 = 2131099681;
        public static final int aweme_open_loading_color2 = 2131099682;
        public static final int open_platform_common_System_Primary = 2131099797;

        private color() {
        }
    }

    public static final class dimen {
        public static final int default_loading_side = 2131165282;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int aweme_open_common_retry_bg = 2131230812;
        public static final int icon_web_authorize_titlebar_back = 2131231061;
        public static final int openplatform_auth_backpress_icon = 2131231081;
        public static final int openplatform_open_custom_dialog_bg = 2131231082;
        public static final int selector_web_authorize_titlebar_back = 2131231083;

        private drawable() {
        }
    }

    public static final class id {
        public static final int auth_title_tv = 2131296290;
        public static final int auth_top_divider = 2131296291;
        public static final int aweme_web_auth_content_webview = 2131296295;
        public static final int cancel = 2131296303;
        public static final int click_ll = 2131296313;
        public static final int confirm = 2131296518;
        public static final int content_fl = 2131296522;
        public static final int content_tv = 2131296524;
        public static final int custom_dialog_fl = 2131296532;
        public static final int double_loading_view = 2131296768;
        public static final int error_retry_click = 2131296775;
        public static final int error_tips = 2131296776;
        public static final int horizontal_divide = 2131296811;
        public static final int open_header_view = 2131296888;
        public static final int open_loading_group = 2131296889;
        public static final int open_rl_container = 2131296890;
        public static final int progressBarLayout = 2131296906;
        public static final int statusbar_image_view_offset = 2131296977;
        public static final int statusbar_status_bar_view = 2131296978;
        public static final int tv_confirm = 2131297028;
        public static final int tv_content = 2131297029;
        public static final int tv_title = 2131297032;
        public static final int vertical_divide = 2131297266;

        private id() {
        }
    }

    public static final class layout {
        public static final int aweme_open_loading_layout = 2131492897;
        public static final int layout_aweme_open_common_error = 2131493019;
        public static final int layout_open_loading_view = 2131493020;
        public static final int layout_open_network_error_dialog = 2131493021;
        public static final int layout_open_web_authorize = 2131493022;
        public static final int openplatform_open_custom_dialog = 2131493040;

        private layout() {
        }
    }

    public static final class string {
        public static final int aweme_loading = 2131755053;
        public static final int aweme_open_auth_title = 2131755054;
        public static final int aweme_open_dialog_cancel = 2131755055;
        public static final int aweme_open_dialog_confirm = 2131755056;
        public static final int aweme_open_error_tips_cancel = 2131755057;
        public static final int aweme_open_network_error_confirm = 2131755058;
        public static final int aweme_open_network_error_tips = 2131755059;
        public static final int aweme_open_network_error_title = 2131755060;
        public static final int aweme_open_request_click_to_retry = 2131755061;
        public static final int aweme_open_request_error = 2131755062;
        public static final int aweme_open_ssl_cancel = 2131755063;
        public static final int aweme_open_ssl_continue = 2131755064;
        public static final int aweme_open_ssl_error = 2131755065;
        public static final int aweme_open_ssl_expired = 2131755066;
        public static final int aweme_open_ssl_mismatched = 2131755067;
        public static final int aweme_open_ssl_notyetvalid = 2131755068;
        public static final int aweme_open_ssl_ok = 2131755069;
        public static final int aweme_open_ssl_untrusted = 2131755070;
        public static final int aweme_open_ssl_warning = 2131755071;
        public static final int aweme_open_web_auth_cancel = 2131755072;

        private string() {
        }
    }

    public static final class style {
        public static final int custom_dialog = 2131821051;

        private style() {
        }
    }

    public static final class styleable {
        public static final int RoundCornerImageView_left_bottom_radius = 0;
        public static final int RoundCornerImageView_left_top_radius = 1;
        public static final int RoundCornerImageView_radius = 2;
        public static final int RoundCornerImageView_right_bottom_radius = 3;
        public static final int RoundCornerImageView_right_top_radius = 4;
        public static final int[] RoundCornerImageView = {2130968860, 2130968861, 2130968921, 2130968928, 2130968929};

        private styleable() {
        }
    }
}
