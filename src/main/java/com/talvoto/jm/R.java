package com.talvoto.jm;

public final class R {

    public static final class color {
        public static int bg = 2130968606;
        public static int black = 2130968607;
        public static int blue = 2130968608;
        public static int colorAccent = 2130968617;
        public static int colorPrimary = 2130968618;
        public static int colorPrimaryDark = 2130968619;
        public static int colorTransparentBlack = 2130968620;
        public static int colorTransparentWhite = 2130968621;
        public static int colorWhite = 2130968622;
        public static int ijk_transparent_dark = 2130968634;
        public static int infodetail_bg = 2130968635;
        public static int log_date = 2130968636;
        public static int log_name = 2130968637;
        public static int radio_button_text_color = 2130968660;
        public static int red = 2130968661;
        public static int textcolor = 2130968674;
        public static int titlebg = 2130968675;
        public static int titletc = 2130968676;
        public static int transparent = 2130968679;
        public static int ttt_color_333 = 2130968688;
        public static int umeng_divide = 2130968689;
        public static int white = 2130968690;
        public static int xad_color_border_yellow = 2130968691;
        public static int xad_color_gray = 2130968692;
        public static int xad_color_navy_blue = 2130968693;
        public static int xad_color_orange = 2130968694;
        public static int xad_color_transparent_black = 2130968695;
        public static int xad_color_transparent_yellow = 2130968696;
        public static int xad_color_yellow = 2130968697;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_bg_blue = 2131099732;
        public static int btn_bg_creative = 2131099733;
        public static int btn_bg_red = 2131099734;
        public static int dislike_icon = 2131099735;
        public static int fh = 2131099736;
        public static int ic_launcher_background = 2131099737;
        public static int launch_icon = 2131099738;
        public static int qk_game_load01 = 2131099753;
        public static int qk_game_load02 = 2131099754;
        public static int qk_game_load03 = 2131099755;
        public static int qk_game_load04 = 2131099756;
        public static int qk_game_load05 = 2131099757;
        public static int qk_game_load06 = 2131099758;
        public static int qk_game_load07 = 2131099759;
        public static int qk_game_load08 = 2131099760;
        public static int qk_game_loadbg = 2131099761;
        public static int qk_game_loading = 2131099762;
        public static int radio_button = 2131099763;
        public static int radio_button_checked = 2131099764;
        public static int radio_button_normal = 2131099765;
        public static int tt_ad_cover_btn_begin_bg = 2131099768;
        public static int tt_mute = 2131099776;

        private drawable() {
        }
    }

    public static final class id {
        public static int ad_contentPanel = 2131165209;
        public static int ad_title_creative_btn_layout = 2131165210;
        public static int app_info = 2131165215;
        public static int app_name = 2131165216;
        public static int author_name = 2131165218;
        public static int back_btn = 2131165220;
        public static int banner = 2131165221;
        public static int banner_container = 2131165222;
        public static int bt_load_draw = 2131165226;
        public static int bt_load_feed = 2131165227;
        public static int bt_load_full_video = 2131165228;
        public static int bt_load_inter_full = 2131165229;
        public static int bt_load_reward = 2131165230;
        public static int bt_load_show_draw = 2131165231;
        public static int bt_load_show_feed = 2131165232;
        public static int bt_load_show_full_video = 2131165233;
        public static int bt_load_show_inter_full = 2131165234;
        public static int bt_load_show_reward = 2131165235;
        public static int bt_show_draw = 2131165236;
        public static int bt_show_feed = 2131165237;
        public static int bt_show_full_video = 2131165238;
        public static int bt_show_horizontal_full_video = 2131165239;
        public static int bt_show_horizontal_reward = 2131165240;
        public static int bt_show_inter_full = 2131165241;
        public static int bt_show_reward = 2131165242;
        public static int btn_download = 2131165243;
        public static int btn_download_bottom_show = 2131165244;
        public static int btn_download_show = 2131165245;
        public static int btn_express_load = 2131165246;
        public static int btn_express_load_video = 2131165247;
        public static int btn_list_ad = 2131165248;
        public static int btn_listitem_creative = 2131165249;
        public static int btn_listitem_remove = 2131165250;
        public static int btn_listitem_stop = 2131165251;
        public static int btn_main_full = 2131165252;
        public static int btn_main_reward = 2131165253;
        public static int btn_recycle_ad = 2131165254;
        public static int btn_reward_load = 2131165255;
        public static int btn_reward_load_vertical = 2131165256;
        public static int btn_reward_show = 2131165257;
        public static int btn_show = 2131165258;
        public static int btn_single_ad = 2131165259;
        public static int btn_tool_change = 2131165260;
        public static int caclebtn = 2131165262;
        public static int change_user_info = 2131165267;
        public static int clear_pangle_preview = 2131165270;
        public static int draw = 2131165284;
        public static int draw_container = 2131165285;
        public static int et_ppe = 2131165288;
        public static int express_container = 2131165291;
        public static int express_height = 2131165292;
        public static int express_height_layout = 2131165293;
        public static int express_reward_video = 2131165294;
        public static int express_width = 2131165295;
        public static int express_width_layout = 2131165296;
        public static int feedM = 2131165297;
        public static int feed_container = 2131165298;
        public static int feed_unit_id = 2131165299;
        public static int fl_shakeview_container = 2131165303;
        public static int icon_source_layout = 2131165310;
        public static int imei_desc = 2131165313;
        public static int imei_layout = 2131165314;
        public static int imei_tv = 2131165315;
        public static int interstitial = 2131165317;
        public static int interstitialFull = 2131165318;
        public static int iv_listitem_dislike = 2131165322;
        public static int iv_listitem_dislike_layout = 2131165323;
        public static int iv_listitem_express = 2131165324;
        public static int iv_listitem_icon = 2131165325;
        public static int iv_listitem_image = 2131165326;
        public static int iv_listitem_image1 = 2131165327;
        public static int iv_listitem_image2 = 2131165328;
        public static int iv_listitem_image3 = 2131165329;
        public static int iv_listitem_video = 2131165330;
        public static int layout_image_group = 2131165332;
        public static int location = 2131165341;
        public static int my_list = 2131165346;
        public static int native_reward_video = 2131165347;
        public static int oaid_desc = 2131165354;
        public static int oaid_layout = 2131165355;
        public static int oaid_tv = 2131165356;
        public static int open_bidding_ad = 2131165357;
        public static int open_express_ad = 2131165358;
        public static int open_mix_ad = 2131165359;
        public static int open_native_ad = 2131165360;
        public static int package_size = 2131165361;
        public static int pb_load_more_progress = 2131165363;
        public static int permissions_content = 2131165365;
        public static int permissions_url = 2131165366;
        public static int personal_ads = 2131165367;
        public static int ppe_desc = 2131165368;
        public static int ppe_layout = 2131165369;
        public static int pre_load = 2131165370;
        public static int pre_load_banner = 2131165371;
        public static int pre_load_express = 2131165372;
        public static int pre_load_feed = 2131165373;
        public static int pre_load_full_video = 2131165374;
        public static int pre_load_interstitial = 2131165375;
        public static int pre_load_interstitial_full = 2131165376;
        public static int pre_load_native = 2131165377;
        public static int pre_load_reward = 2131165378;
        public static int privacy_agreement = 2131165379;
        public static int qk_img_loading = 2131165384;
        public static int radio_bidding = 2131165386;
        public static int radio_button_layout = 2131165387;
        public static int radio_draw = 2131165388;
        public static int radio_draw_bidding = 2131165389;
        public static int radio_draw_express = 2131165390;
        public static int radio_group = 2131165391;
        public static int radio_horizontal = 2131165392;
        public static int radio_normal = 2131165393;
        public static int radio_vertical = 2131165394;
        public static int read_phone_state = 2131165395;
        public static int recycle_list = 2131165396;
        public static int set_pangle_preview = 2131165415;
        public static int splashAd = 2131165421;
        public static int splash_container = 2131165422;
        public static int succsebtn = 2131165430;
        public static int tag_view_binder = 2131165435;
        public static int test_tools = 2131165436;
        public static int text_idle = 2131165441;
        public static int textlike = 2131165442;
        public static int theme_status_day = 2131165443;
        public static int theme_status_neight = 2131165444;
        public static int tools = 2131165456;
        public static int tt_ad_logo = 2131165459;
        public static int tv_ad_unit_horizontal_id = 2131165472;
        public static int tv_ad_unit_id = 2131165473;
        public static int tv_listitem_ad_desc = 2131165481;
        public static int tv_listitem_ad_source = 2131165482;
        public static int tv_listitem_ad_title = 2131165483;
        public static int tv_load_more_tip = 2131165484;
        public static int tv_source_desc_layout = 2131165487;
        public static int tx_sdk_version = 2131165488;
        public static int update_privacy_config = 2131165491;
        public static int version_name = 2131165493;
        public static int webview = 2131165494;
        public static int write_external_storage = 2131165497;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_banner = 2131296284;
        public static int activity_draw_ad = 2131296285;
        public static int activity_feed_listview = 2131296286;
        public static int activity_feed_recycleview = 2131296287;
        public static int activity_feed_simple = 2131296288;
        public static int activity_full_video = 2131296289;
        public static int activity_full_video_main = 2131296290;
        public static int activity_intersitial_ad = 2131296291;
        public static int activity_intersitial_full_ad = 2131296292;
        public static int activity_main = 2131296293;
        public static int activity_native_express = 2131296294;
        public static int activity_preload_banner = 2131296295;
        public static int activity_preload_feed_main = 2131296296;
        public static int activity_preload_feed_simple = 2131296297;
        public static int activity_preload_full_video_main = 2131296298;
        public static int activity_preload_intersitial_ad = 2131296299;
        public static int activity_preload_intersitial_full_ad = 2131296300;
        public static int activity_preload_main = 2131296301;
        public static int activity_preload_reward_video = 2131296302;
        public static int activity_reward_video = 2131296303;
        public static int activity_reward_video_main = 2131296304;
        public static int activity_splash = 2131296305;
        public static int activity_splash_main = 2131296306;
        public static int activity_tools = 2131296307;
        public static int demo_dislike_dialog = 2131296308;
        public static int dialog_privacy_config = 2131296309;
        public static int diaologlayout = 2131296310;
        public static int feed_manager_activity = 2131296311;
        public static int listitem_ad_download_btn_layout = 2131296312;
        public static int listitem_ad_group_pic = 2131296313;
        public static int listitem_ad_icon_source_layout = 2131296314;
        public static int listitem_ad_large_pic = 2131296315;
        public static int listitem_ad_large_video = 2131296316;
        public static int listitem_ad_native_express = 2131296317;
        public static int listitem_ad_small_pic = 2131296318;
        public static int listitem_ad_title_creative_btn_layout = 2131296319;
        public static int listitem_ad_vertical_pic = 2131296320;
        public static int listitem_normal = 2131296321;
        public static int load_more_view = 2131296323;
        public static int qk_game_view_loading = 2131296330;
        public static int web = 2131296341;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131361792;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131427328;

        private raw() {
        }
    }

    public static final class string {
        public static int ad_app_id = 2131492903;
        public static int ad_unit_id = 2131492904;
        public static int app_name = 2131492905;
        public static int bugly_app_id = 2131492906;
        public static int quick_sdk_product_id = 2131492912;
        public static int quick_sdk_product_key = 2131492913;
        public static int thinking_data_app_id = 2131492918;
        public static int thinking_data_report_url = 2131492919;

        private string() {
        }
    }

    public static final class style {
        public static int KeyRadioButton = 2131558572;
        public static int dialog = 2131558765;
        public static int myTransparent = 2131558768;
        public static int qk_game_style_loading = 2131558769;

        private style() {
        }
    }

    public static final class xml {
        public static int file_paths = 2131689472;
        public static int network_config = 2131689473;

        private xml() {
        }
    }

    private R() {
    }
}
