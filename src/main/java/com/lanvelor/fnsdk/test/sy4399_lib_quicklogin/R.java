package com.lanvelor.fnsdk.test.sy4399_lib_quicklogin;

public final class R {

    public static final class anim {

        public static final int gz_ssjj_slide_in_left = 2130771985;
        public static final int gz_ssjj_slide_in_right = 2130771986;
        public static final int gz_ssjj_slide_out_left = 2130771987;
        public static final int gz_ssjj_slide_out_right = 2130771988;
        public static final int ssjj_slide_in_left = 2130771989;
        public static final int ssjj_slide_in_right = 2130771990;
        public static final int ssjj_slide_out_left = 2130771991;
        public static final int ssjj_slide_out_right = 2130771992;

    }

    public static final class color {

        public static final int colorAccent = 2131034155;
        public static final int colorPrimary = 2131034156;
        public static final int colorPrimaryDark = 2131034157;
        public static final int color_other_account = 2131034231;
        public static final int demo_color_d81b60 = 2131034233;
        public static final int demo_color_primary = 2131034234;
        public static final int demo_color_primary_dark = 2131034235;
        public static final int gz_color_other_account = 2131034236;
        public static final int gz_color_other_account_8 = 2131034237;
        public static final int gz_ssjj_color_color_other_account = 2131034238;
        public static final int gz_ssjj_color_primary = 2131034239;
        public static final int gz_ssjj_color_primary_dark = 2131034240;
        public static final int gz_ssjj_color_privacy_highlight = 2131034241;
        public static final int gz_ssjj_color_privacy_highlight_8 = 2131034242;
        public static final int gz_ssjj_color_secondary = 2131034243;
        public static final int ssjj_color_color_other_account = 2131034245;
        public static final int ssjj_color_primary = 2131034246;
        public static final int ssjj_color_primary_dark = 2131034247;
        public static final int ssjj_color_privacy_highlight = 2131034248;
        public static final int ssjj_color_secondary = 2131034249;

    }

    public static final class dimen {

        public static final int gz_ct_activity_title_height = 2131099793;

    }

    public static final class drawable {

        public static final int base_login_icon_checked = 2131165365;
        public static final int base_login_icon_uncheck = 2131165366;
        public static final int gz_ct_account_auth_privacy_checkbox = 2131165400;
        public static final int gz_ct_account_auth_privacy_checkbox_8 = 2131165401;
        public static final int gz_ct_account_auth_privacy_checked = 2131165402;
        public static final int gz_ct_account_auth_privacy_uncheck = 2131165403;
        public static final int gz_ct_account_auth_return_normal = 2131165404;
        public static final int gz_ct_account_auth_return_press = 2131165405;
        public static final int gz_ct_account_auth_return_selector = 2131165406;
        public static final int gz_ct_account_brand_logo = 2131165407;
        public static final int gz_ct_account_default_app_logo = 2131165408;
        public static final int gz_ct_account_login_loading_icon = 2131165409;
        public static final int gz_ct_account_logo_circle_shade = 2131165410;
        public static final int gz_mobile_account_default_app_logo = 2131165411;
        public static final int gz_ssjj_btn_bg = 2131165412;
        public static final int gz_ssjj_btn_bg_8 = 2131165413;
        public static final int gz_ssjj_ic_arrow_back = 2131165414;
        public static final int gz_ssjj_ic_arrow_back_8 = 2131165415;
        public static final int gz_ssjj_ic_kefu = 2131165416;
        public static final int gz_ssjj_ic_kefu_8 = 2131165417;
        public static final int gz_ssjj_layers_psg_privacy_webview_bg = 2131165418;
        public static final int gz_ssjj_other_ic = 2131165419;
        public static final int gz_ssjj_other_ic_8 = 2131165420;
        public static final int gz_ssjj_phone_ic = 2131165421;
        public static final int gz_ssjj_phone_ic_8 = 2131165422;
        public static final int gz_ssjj_selector_btn_sdk_action_bg = 2131165423;
        public static final int gz_ssjj_shape_btn_sdk_action_bg = 2131165424;
        public static final int gz_ssjj_shape_dialog_ct_account_bg = 2131165425;
        public static final int gz_ssjj_shape_dialog_ct_account_bg_8 = 2131165426;
        public static final int gz_ssjj_sms_ic = 2131165427;
        public static final int gz_ssjj_sms_ic_8 = 2131165428;
        public static final int gz_ssjj_tile_bg = 2131165429;
        public static final int gz_ssjj_tile_bg_8 = 2131165430;
        public static final int gz_ssjj_tile_bg_hide4399 = 2131165431;
        public static final int gz_unicom_account_brand_logo = 2131165432;
        public static final int gz_unicom_account_default_app_logo = 2131165433;
        public static final int ssjj_btn_bg = 2131165443;
        public static final int ssjj_ic_arrow_back = 2131165446;
        public static final int ssjj_ic_kefu = 2131165447;
        public static final int ssjj_ic_launcher_background = 2131165448;
        public static final int ssjj_layers_psg_privacy_webview_bg = 2131165449;
        public static final int ssjj_other_ic = 2131165450;
        public static final int ssjj_phone_ic = 2131165451;
        public static final int ssjj_selector_btn_login_bg = 2131165452;
        public static final int ssjj_selector_btn_login_bg2 = 2131165453;
        public static final int ssjj_selector_btn_sdk_action_bg = 2131165454;
        public static final int ssjj_shape_btn_sdk_action_bg = 2131165455;
        public static final int ssjj_shape_dialog_ct_account_bg = 2131165456;
        public static final int ssjj_sms_ic = 2131165457;
        public static final int ssjj_tile_bg = 2131165458;

    }

    public static final class id {

        public static final int ct_account_nav_kefu = 2131231005;
        public static final int ct_account_sms_login_way = 2131231007;
        public static final int ct_auth_privacy = 2131231010;
        public static final int ct_auth_privacy_checkbox = 2131230837;
        public static final int ct_auth_privacy_text = 2131230839;
        public static final int ct_auth_privacy_user_xieyi = 2131231012;
        public static final int ct_auth_privacy_user_yinsi = 2131231013;
        public static final int gz_ct_account_app_logo = 2131231187;
        public static final int gz_ct_account_brand_view = 2131231188;
        public static final int gz_ct_account_dialog_cancel = 2131231189;
        public static final int gz_ct_account_dialog_confirm = 2131231190;
        public static final int gz_ct_account_dialog_layout = 2131231191;
        public static final int gz_ct_account_dialog_privacy = 2131231192;
        public static final int gz_ct_account_insensitive_phone = 2131231193;
        public static final int gz_ct_account_login_btn = 2131231194;
        public static final int gz_ct_account_login_loading = 2131231195;
        public static final int gz_ct_account_login_text = 2131231196;
        public static final int gz_ct_account_nav_kefu = 2131231197;
        public static final int gz_ct_account_nav_return = 2131231198;
        public static final int gz_ct_account_other_login_way = 2131231199;
        public static final int gz_ct_account_progressbar_gradient = 2131231200;
        public static final int gz_ct_account_sms_login_way = 2131231201;
        public static final int gz_ct_account_webview = 2131231202;
        public static final int gz_ct_account_webview_nav_layout = 2131231203;
        public static final int gz_ct_account_webview_return = 2131231204;
        public static final int gz_ct_account_webview_title = 2131231205;
        public static final int gz_ct_auth_privacy = 2131231206;
        public static final int gz_ct_auth_privacy_checkbox = 2131231207;
        public static final int gz_ct_auth_privacy_container = 2131231208;
        public static final int gz_ct_auth_privacy_layout = 2131231209;
        public static final int gz_ct_auth_privacy_text = 2131231210;
        public static final int gz_ct_auth_privacy_user_xieyi = 2131231211;
        public static final int gz_ct_auth_privacy_user_yinsi = 2131231212;
        public static final int tv_password_login = 2131231259;

    }

    public static final class layout {

        public static final int demo_activity_ct_account_auth = 2131361858;
        public static final int demo_activity_ct_account_privacy = 2131361859;
        public static final int gz_ssjj_activity_ct_account_auth = 2131361866;
        public static final int gz_ssjj_activity_ct_account_auth_8 = 2131361867;
        public static final int gz_ssjj_activity_ct_account_auth_hide_logo = 2131361868;
        public static final int gz_ssjj_activity_ct_account_auth_yidong = 2131361869;
        public static final int gz_ssjj_activity_ct_account_auth_yidong_8 = 2131361870;
        public static final int gz_ssjj_activity_ct_account_privacy = 2131361871;
        public static final int gz_ssjj_activity_ct_account_privacy_8 = 2131361872;
        public static final int gz_ssjj_dialog_ct_account_privacy = 2131361873;
        public static final int gz_ssjj_dialog_ct_account_privacy_8 = 2131361874;
        public static final int ssjj_activity_ct_account_auth = 2131361881;
        public static final int ssjj_activity_ct_account_auth_yidong = 2131361882;
        public static final int ssjj_activity_ct_account_privacy = 2131361883;
        public static final int ssjj_dialog_ct_account_privacy = 2131361884;

    }

    public static final class string {

        public static final int ct_account_action_confirm = 2131493107;
        public static final int ct_account_action_return = 2131493108;
        public static final int ct_account_default_app_name = 2131493109;
        public static final int ct_account_error_not_pre_login = 2131493110;
        public static final int ct_account_fmt_link_privacy = 2131493111;
        public static final int ct_account_label_login_one_tap = 2131493116;
        public static final int ct_account_label_other_channel = 2131493117;
        public static final int ct_account_link_privacy = 2131493118;
        public static final int ct_account_link_user_xieyi = 2131493119;
        public static final int ct_account_link_user_yinsi = 2131493120;
        public static final int ct_account_message_can_support = 2131493121;
        public static final int ct_account_message_privacy_dialog = 2131493122;
        public static final int ct_account_other_login_text = 2131493123;
        public static final int ct_account_privacy_formatter = 2131493124;
        public static final int ct_account_privacy_name_1 = 2131493125;
        public static final int ct_account_privacy_name_2 = 2131493126;
        public static final int ct_account_privacy_url_1 = 2131493127;
        public static final int ct_account_privacy_url_2 = 2131493128;
        public static final int ct_account_sms_login_text = 2131493129;
        public static final int ct_account_title_login_activity = 2131493130;
        public static final int ct_account_title_privacy_activity = 2131493131;
        public static final int gz_account_user_agreement = 2131493145;
        public static final int gz_account_user_privacy_protocol = 2131493146;
        public static final int gz_ct_account_action_confirm = 2131493147;
        public static final int gz_ct_account_action_return = 2131493148;
        public static final int gz_ct_account_auth_custom_privacy_text = 2131493149;
        public static final int gz_ct_account_auth_privacy_text = 2131493150;
        public static final int gz_ct_account_brand_text = 2131493151;
        public static final int gz_ct_account_default_app_name = 2131493152;
        public static final int gz_ct_account_error_not_pre_login = 2131493153;
        public static final int gz_ct_account_fmt_link_privacy = 2131493154;
        public static final int gz_ct_account_fmt_link_privacy_activity = 2131493155;
        public static final int gz_ct_account_fmt_link_privacy_dialog = 2131493156;
        public static final int gz_ct_account_fmt_link_privacy_span = 2131493157;
        public static final int gz_ct_account_label_desensitise_phone_no_default = 2131493158;
        public static final int gz_ct_account_label_login_one_tap = 2131493159;
        public static final int gz_ct_account_label_other_channel = 2131493160;
        public static final int gz_ct_account_link_privacy = 2131493161;
        public static final int gz_ct_account_link_user_xieyi = 2131493162;
        public static final int gz_ct_account_link_user_yinsi = 2131493163;
        public static final int gz_ct_account_message_can_support = 2131493164;
        public static final int gz_ct_account_message_privacy_dialog = 2131493165;
        public static final int gz_ct_account_other_login_text = 2131493166;
        public static final int gz_ct_account_privacy_formatter = 2131493167;
        public static final int gz_ct_account_privacy_name_1 = 2131493168;
        public static final int gz_ct_account_privacy_name_2 = 2131493169;
        public static final int gz_ct_account_privacy_url_1 = 2131493170;
        public static final int gz_ct_account_privacy_url_2 = 2131493171;
        public static final int gz_ct_account_sms_login_text = 2131493172;
        public static final int gz_ct_account_title_login_activity = 2131493173;
        public static final int gz_ct_account_title_privacy_activity = 2131493174;
        public static final int gz_m4399_login_privacy_protocol_mobile = 2131493175;
        public static final int gz_m4399_login_privacy_protocol_telecom = 2131493176;
        public static final int gz_m4399_login_privacy_protocol_unicom = 2131493177;

    }

    public static final class style {

        public static final int ActivityDialogStyle = 2131558757;
        public static final int AppTheme = 2131558406;
        public static final int AppTheme_AppBarOverlay = 2131558758;
        public static final int AppTheme_NoActionBar = 2131558407;
        public static final int AppTheme_PopupOverlay = 2131558759;
        public static final int cm_dialog_theme = 2131558763;

    }
}
