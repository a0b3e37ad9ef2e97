package com.garrinix.carbon;

public final class R {
    private R() {
    }

    public static final class anim {
        public static int scale_up_center = 2130772015;

        private anim() {
        }
    }

    public static final class attr {
        public static int adType = 2130968618;
        public static int aspectRatio = 2130968643;
        public static int aspectRatioEnabled = 2130968644;
        public static int carbonFontStyle = 2130968741;
        public static int dominantMeasurement = 2130968988;
        public static int errorView = 2130969046;
        public static int fontName = 2130969117;
        public static int loadingView = 2130969330;
        public static int sifl_insetForeground = 2130969608;
        public static int viewState = 2130969883;

        private attr() {
        }
    }

    public static final class bool {
        public static int carbon_is_tablet = 2131034114;

        private bool() {
        }
    }

    public static final class color {
        public static int carbon_article_share_area_divider_color = 2131099698;
        public static int carbon_black_30 = 2131099699;
        public static int carbon_black_60 = 2131099700;
        public static int carbon_divider_color = 2131099701;
        public static int carbon_drawer_item_background_selector_color = 2131099702;
        public static int carbon_reminder_button_text_color = 2131099703;
        public static int carbon_reminder_title_text_color = 2131099704;
        public static int carbon_settings_text_size_title_color = 2131099705;
        public static int carbon_tab_selected_color = 2131099706;

        private color() {
        }
    }

    public static final class dimen {
        public static int carbon_app_bar_layout_article_image_height = 2131165269;
        public static int carbon_app_bar_layout_article_spinner_height = 2131165270;
        public static int carbon_app_bar_layout_article_spinner_width = 2131165271;
        public static int carbon_app_bar_layout_height = 2131165272;
        public static int carbon_article_icon_size = 2131165273;
        public static int carbon_article_image_height = 2131165274;
        public static int carbon_article_item_divider = 2131165275;
        public static int carbon_article_item_spinner_divider = 2131165276;
        public static int carbon_article_share_area_padding = 2131165277;
        public static int carbon_big_margin = 2131165278;
        public static int carbon_collapsing_layout_title_margin_bottom = 2131165279;
        public static int carbon_collapsing_layout_title_margin_end = 2131165280;
        public static int carbon_collapsing_layout_title_margin_start = 2131165281;
        public static int carbon_default_margin = 2131165282;
        public static int carbon_drawer_elevation = 2131165283;
        public static int carbon_drawer_item_height = 2131165284;
        public static int carbon_drawer_width = 2131165285;
        public static int carbon_feed_view_pager_height = 2131165286;
        public static int carbon_gallery_sliding_panel_height = 2131165287;
        public static int carbon_reminder_dialog_button_height = 2131165288;
        public static int carbon_reminder_dialog_button_layout_height = 2131165289;
        public static int carbon_reminder_dialog_padding = 2131165290;
        public static int carbon_reminder_dialog_title_large = 2131165291;
        public static int carbon_reminder_dialog_width = 2131165292;
        public static int carbon_reminder_image_height = 2131165293;
        public static int carbon_reminder_image_width = 2131165294;
        public static int carbon_seamless_companion_margin = 2131165295;
        public static int carbon_small_margin = 2131165296;
        public static int carbon_tab_indicator_height = 2131165297;
        public static int carbon_tab_layout_height = 2131165298;
        public static int carbon_text_size_12sp = 2131165299;
        public static int carbon_text_size_14sp = 2131165300;
        public static int carbon_text_size_15sp = 2131165301;
        public static int carbon_text_size_16sp = 2131165302;
        public static int carbon_text_size_18sp = 2131165303;
        public static int carbon_text_size_20sp = 2131165304;
        public static int carbon_text_size_22sp = 2131165305;
        public static int carbon_tiny_margin = 2131165306;
        public static int carbon_toolbar_elevation = 2131165307;
        public static int fab_margin = 2131165385;
        public static int fab_size = 2131165386;
        public static int msfl_error_icon_size = 2131165826;
        public static int status_bar_height = 2131166056;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int abc_ic_ab_back_material = 2131230781;
        public static int carbon_article_share_ic_bip = 2131230853;
        public static int carbon_article_share_ic_facebook = 2131230854;
        public static int carbon_article_share_ic_googleplus = 2131230855;
        public static int carbon_article_share_ic_pinterest = 2131230856;
        public static int carbon_article_share_ic_twitter = 2131230857;
        public static int carbon_article_share_ic_whatsapp = 2131230858;
        public static int carbon_drawer_item_background_selector = 2131230859;
        public static int carbon_drawer_shadow = 2131230860;
        public static int carbon_horizontal_divider_12dp = 2131230861;
        public static int carbon_ic_alarm = 2131230862;
        public static int carbon_ic_alarm_checked = 2131230863;
        public static int carbon_ic_close = 2131230864;
        public static int carbon_ic_comment = 2131230865;
        public static int carbon_ic_comment_write = 2131230866;
        public static int carbon_ic_error = 2131230867;
        public static int carbon_ic_expand_less = 2131230868;
        public static int carbon_ic_expand_more = 2131230869;
        public static int carbon_ic_facebook = 2131230870;
        public static int carbon_ic_font_size = 2131230871;
        public static int carbon_ic_gplus = 2131230872;
        public static int carbon_ic_msv_empty = 2131230873;
        public static int carbon_ic_msv_error = 2131230874;
        public static int carbon_ic_radio_close = 2131230875;
        public static int carbon_ic_radio_pause = 2131230876;
        public static int carbon_ic_radio_play = 2131230877;
        public static int carbon_ic_search = 2131230878;
        public static int carbon_ic_share = 2131230879;
        public static int carbon_ic_text_size = 2131230880;
        public static int carbon_ic_twitter = 2131230881;
        public static int carbon_ic_youtube = 2131230882;
        public static int carbon_settings_divider_1dp = 2131230883;
        public static int ic_left_arrow_white = 2131230948;
        public static int ic_right_arrow_white = 2131230960;

        private drawable() {
        }
    }

    public static final class id {
        public static int MMA = 2131296262;
        public static int MRE = 2131296263;
        public static int bold = 2131296356;
        public static int btn_left_news = 2131296367;
        public static int btn_right_news = 2131296368;
        public static int carbon_about_description = 2131296374;
        public static int carbon_about_list_view = 2131296375;
        public static int carbon_about_root_layout = 2131296376;
        public static int carbon_about_title = 2131296377;
        public static int carbon_app_bar_layout = 2131296378;
        public static int carbon_article_action_icon = 2131296379;
        public static int carbon_article_collapsing_toolbar_category_title = 2131296380;
        public static int carbon_article_comment = 2131296381;
        public static int carbon_article_content = 2131296382;
        public static int carbon_article_content_container = 2131296383;
        public static int carbon_article_date = 2131296384;
        public static int carbon_article_divider = 2131296385;
        public static int carbon_article_fab = 2131296386;
        public static int carbon_article_image = 2131296387;
        public static int carbon_article_image_shadow = 2131296388;
        public static int carbon_article_nested_scroll_view = 2131296389;
        public static int carbon_article_progress_bar = 2131296390;
        public static int carbon_article_related_news_list_view = 2131296391;
        public static int carbon_article_related_news_title = 2131296392;
        public static int carbon_article_scroll_view = 2131296393;
        public static int carbon_article_section_spinner = 2131296394;
        public static int carbon_article_share = 2131296395;
        public static int carbon_article_share_bip = 2131296396;
        public static int carbon_article_share_facebook = 2131296397;
        public static int carbon_article_share_googleplus = 2131296398;
        public static int carbon_article_share_options_container = 2131296399;
        public static int carbon_article_share_pinterest = 2131296400;
        public static int carbon_article_share_twitter = 2131296401;
        public static int carbon_article_share_whatsapp = 2131296402;
        public static int carbon_article_spinner_divider = 2131296403;
        public static int carbon_article_spot = 2131296404;
        public static int carbon_article_stub_view = 2131296405;
        public static int carbon_article_text_size = 2131296406;
        public static int carbon_article_title = 2131296407;
        public static int carbon_article_video_container = 2131296408;
        public static int carbon_article_view_pager = 2131296409;
        public static int carbon_browser = 2131296410;
        public static int carbon_collapsing_toolbar = 2131296411;
        public static int carbon_comment_write_fab = 2131296412;
        public static int carbon_debug_screen_clear_log = 2131296413;
        public static int carbon_debug_screen_close = 2131296414;
        public static int carbon_debug_screen_reset_manifest = 2131296415;
        public static int carbon_drawer_child_icon = 2131296416;
        public static int carbon_drawer_child_title = 2131296417;
        public static int carbon_drawer_container = 2131296418;
        public static int carbon_drawer_fixed_footer_container = 2131296419;
        public static int carbon_drawer_fixed_header_container = 2131296420;
        public static int carbon_drawer_group_icon = 2131296421;
        public static int carbon_drawer_group_title = 2131296422;
        public static int carbon_drawer_layout = 2131296423;
        public static int carbon_drawer_list_view = 2131296424;
        public static int carbon_facebook_button = 2131296425;
        public static int carbon_feed_view_pager = 2131296426;
        public static int carbon_feed_view_pager_page_number = 2131296427;
        public static int carbon_feed_view_pager_title = 2131296428;
        public static int carbon_follow_us_layout = 2131296429;
        public static int carbon_follow_us_title = 2131296430;
        public static int carbon_fragment_container = 2131296431;
        public static int carbon_gallery_background = 2131296432;
        public static int carbon_gallery_image = 2131296433;
        public static int carbon_gallery_image_description = 2131296434;
        public static int carbon_gallery_indicator = 2131296435;
        public static int carbon_gallery_scroll_view = 2131296436;
        public static int carbon_gallery_share = 2131296437;
        public static int carbon_gallery_toolbar_background = 2131296438;
        public static int carbon_google_plus_button = 2131296439;
        public static int carbon_list_view = 2131296440;
        public static int carbon_main_search = 2131296441;
        public static int carbon_menu_search = 2131296442;
        public static int carbon_mma_view = 2131296443;
        public static int carbon_mre_view = 2131296444;
        public static int carbon_multi_state_frame_layout = 2131296445;
        public static int carbon_progress_bar = 2131296446;
        public static int carbon_recycler_view = 2131296447;
        public static int carbon_reminder_description = 2131296448;
        public static int carbon_reminder_exit = 2131296449;
        public static int carbon_reminder_okay = 2131296450;
        public static int carbon_reminder_program_hour = 2131296451;
        public static int carbon_reminder_program_image = 2131296452;
        public static int carbon_reminder_program_title = 2131296453;
        public static int carbon_settings_cache_size = 2131296454;
        public static int carbon_settings_cache_size_container = 2131296455;
        public static int carbon_settings_root_layout = 2131296456;
        public static int carbon_settings_text_size_info = 2131296457;
        public static int carbon_settings_text_size_seek_bar = 2131296458;
        public static int carbon_splash_background = 2131296459;
        public static int carbon_splash_logo = 2131296460;
        public static int carbon_splash_progress_bar = 2131296461;
        public static int carbon_swipe_refresh_layout = 2131296462;
        public static int carbon_tab_layout = 2131296463;
        public static int carbon_text_size_info = 2131296464;
        public static int carbon_text_size_ok = 2131296465;
        public static int carbon_text_size_seek_bar = 2131296466;
        public static int carbon_toolbar = 2131296467;
        public static int carbon_twitter_button = 2131296468;
        public static int carbon_video_ad_ui_container = 2131296469;
        public static int carbon_video_companion_ad_slot_bottom_left = 2131296470;
        public static int carbon_video_companion_ad_slot_top_left = 2131296471;
        public static int carbon_video_companion_ad_slot_top_right = 2131296472;
        public static int carbon_video_fragment = 2131296473;
        public static int carbon_video_player_with_ad_playback = 2131296474;
        public static int carbon_video_view = 2131296475;
        public static int carbon_view_pager = 2131296476;
        public static int carbon_view_type_banner = 2131296477;
        public static int carbon_view_type_content = 2131296478;
        public static int carbon_view_type_custom_native = 2131296479;
        public static int carbon_view_type_feed = 2131296480;
        public static int carbon_view_type_invalid = 2131296481;
        public static int carbon_view_type_load_more = 2131296482;
        public static int carbon_view_type_maia = 2131296483;
        public static int carbon_write_comment = 2131296484;
        public static int carbon_write_comment_send = 2131296485;
        public static int carbon_write_comment_username = 2131296486;
        public static int carbon_youtube_button = 2131296487;
        public static int content = 2131296512;
        public static int error = 2131296568;
        public static int error_try_again = 2131296574;
        public static int fl_center_layout = 2131296635;
        public static int fl_left_layout = 2131296636;
        public static int fl_right_layout = 2131296637;
        public static int height = 2131296654;
        public static int light = 2131296688;
        public static int loading = 2131296694;
        public static int medium = 2131296723;
        public static int msfl_error_icon = 2131296734;
        public static int msfl_error_message = 2131296735;
        public static int msfl_progress_bar = 2131296736;
        public static int regular = 2131296826;
        public static int width = 2131296975;

        private id() {
        }
    }

    public static final class integer {
        public static int carbon_font_style_bold = 2131361797;
        public static int carbon_font_style_light = 2131361798;
        public static int carbon_font_style_medium = 2131361799;
        public static int carbon_font_style_regular = 2131361800;
        public static int carbon_grid_span_count = 2131361801;
        public static int carbon_max_splash_duration_in_seconds = 2131361802;
        public static int carbon_splash_delay_in_seconds = 2131361803;
        public static int carbon_text_size_default_content = 2131361804;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_carbon_article_pager = 2131492892;
        public static int activity_carbon_browser = 2131492893;
        public static int activity_carbon_gallery = 2131492894;
        public static int activity_carbon_generic_fragment = 2131492895;
        public static int activity_carbon_generic_fragment_without_toolbar = 2131492896;
        public static int activity_carbon_main = 2131492897;
        public static int activity_carbon_splash = 2131492898;
        public static int activity_carbon_video = 2131492899;
        public static int carbon_layout_mre = 2131492903;
        public static int carbon_linear_layout_divider_4dp = 2131492904;
        public static int fragment_carbon_about = 2131492928;
        public static int fragment_carbon_article = 2131492929;
        public static int fragment_carbon_article_app_bar_layout = 2131492930;
        public static int fragment_carbon_article_related_news = 2131492931;
        public static int fragment_carbon_comment = 2131492932;
        public static int fragment_carbon_dynamic_tab_pager = 2131492933;
        public static int fragment_carbon_expandable_drawer = 2131492934;
        public static int fragment_carbon_feed_view_pager = 2131492935;
        public static int fragment_carbon_image = 2131492936;
        public static int fragment_carbon_list = 2131492937;
        public static int fragment_carbon_recycler = 2131492938;
        public static int fragment_carbon_settings = 2131492939;
        public static int fragment_carbon_static_tab_pager = 2131492940;
        public static int fragment_carbon_video = 2131492941;
        public static int fragment_dialog_carbon_reminder = 2131492943;
        public static int fragment_dialog_carbon_text_size = 2131492944;
        public static int fragment_dialog_carbon_write_comment = 2131492945;
        public static int item_carbon_about = 2131492950;
        public static int item_carbon_expandable_drawer_child = 2131492951;
        public static int item_carbon_expandable_drawer_group = 2131492952;
        public static int layout_carbon_article_share = 2131492956;
        public static int layout_carbon_debug_screen = 2131492957;
        public static int layout_carbon_footer_load_more = 2131492958;
        public static int layout_carbon_gallery_toolbar = 2131492959;
        public static int layout_carbon_progress_bar = 2131492960;
        public static int layout_carbon_toolbar = 2131492961;
        public static int layout_msfl_error = 2131492964;
        public static int layout_msfl_loading = 2131492965;
        public static int layout_msv_empty = 2131492966;
        public static int layout_msv_error = 2131492967;
        public static int layout_msv_error_article = 2131492968;
        public static int layout_msv_loading = 2131492969;

        private layout() {
        }
    }

    public static final class menu {
        public static int carbon_menu_article = 2131623936;
        public static int carbon_menu_gallery = 2131623937;
        public static int carbon_menu_main = 2131623938;
        public static int carbon_menu_search = 2131623939;

        private menu() {
        }
    }

    public static final class string {
        public static int carbon_action_comment = 2131886135;
        public static int carbon_action_comment_write = 2131886136;
        public static int carbon_action_event = 2131886137;
        public static int carbon_action_search = 2131886138;
        public static int carbon_action_share = 2131886139;
        public static int carbon_alert_dialog_button_abort = 2131886140;
        public static int carbon_alert_dialog_button_ok = 2131886141;
        public static int carbon_alert_dialog_button_yes = 2131886142;
        public static int carbon_alert_dialog_message_cache_size = 2131886143;
        public static int carbon_alert_dialog_message_generic = 2131886144;
        public static int carbon_alert_dialog_message_network = 2131886145;
        public static int carbon_alert_dialog_message_timeout = 2131886146;
        public static int carbon_alert_dialog_title_warning = 2131886147;
        public static int carbon_article_action_share = 2131886148;
        public static int carbon_article_action_share_bip = 2131886149;
        public static int carbon_article_action_share_facebook = 2131886150;
        public static int carbon_article_action_share_googleplus = 2131886151;
        public static int carbon_article_action_share_pinterest = 2131886152;
        public static int carbon_article_action_share_twitter = 2131886153;
        public static int carbon_article_action_share_whatsapp = 2131886154;
        public static int carbon_article_spinner_part_name = 2131886155;
        public static int carbon_bold_font = 2131886156;
        public static int carbon_comment = 2131886157;
        public static int carbon_content_html = 2131886158;
        public static int carbon_debug_screen = 2131886159;
        public static int carbon_debug_screen_clear_log = 2131886160;
        public static int carbon_debug_screen_log_format = 2131886161;
        public static int carbon_debug_screen_reset_manifest = 2131886162;
        public static int carbon_drawer_close = 2131886163;
        public static int carbon_drawer_item_home_page = 2131886164;
        public static int carbon_drawer_open = 2131886165;
        public static int carbon_error_empty_field = 2131886166;
        public static int carbon_error_text_empty = 2131886167;
        public static int carbon_error_text_empty_comment = 2131886168;
        public static int carbon_error_text_empty_search = 2131886169;
        public static int carbon_error_text_generic = 2131886170;
        public static int carbon_error_text_network = 2131886171;
        public static int carbon_error_text_network_radio = 2131886172;
        public static int carbon_error_text_timeout = 2131886173;
        public static int carbon_error_try_again = 2131886174;
        public static int carbon_error_video_stream = 2131886175;
        public static int carbon_gallery = 2131886176;
        public static int carbon_gallery_page_indicator = 2131886177;
        public static int carbon_gallery_share_app_not_found_error = 2131886178;
        public static int carbon_gallery_share_error = 2131886179;
        public static int carbon_gallery_share_preparing = 2131886180;
        public static int carbon_google_analytics_tracker_id = 2131886181;
        public static int carbon_light_font = 2131886182;
        public static int carbon_medium_font = 2131886183;
        public static int carbon_preference_key_content_text_size = 2131886184;
        public static int carbon_preference_key_text_size_diff = 2131886185;
        public static int carbon_radio_close = 2131886186;
        public static int carbon_radio_pause = 2131886187;
        public static int carbon_radio_play = 2131886188;
        public static int carbon_regular_font = 2131886189;
        public static int carbon_reminder_exit = 2131886190;
        public static int carbon_reminder_text = 2131886191;
        public static int carbon_reminder_text_past = 2131886192;
        public static int carbon_seamless_advertorial = 2131886193;
        public static int carbon_seamless_detail = 2131886194;
        public static int carbon_seamless_feed = 2131886195;
        public static int carbon_seamless_interstitial = 2131886196;
        public static int carbon_seamless_live_stream = 2131886197;
        public static int carbon_seamless_mma = 2131886198;
        public static int carbon_seamless_mre = 2131886199;
        public static int carbon_seamless_mre_below = 2131886200;
        public static int carbon_seamless_news_detail = 2131886201;
        public static int carbon_seamless_related_news_entity = 2131886202;
        public static int carbon_seamless_video = 2131886203;
        public static int carbon_seamless_video_detail = 2131886204;
        public static int carbon_settings_bookmark = 2131886205;
        public static int carbon_settings_cache_size = 2131886206;
        public static int carbon_settings_cache_size_info = 2131886207;
        public static int carbon_settings_text_size = 2131886208;
        public static int carbon_settings_text_size_info = 2131886209;
        public static int carbon_settings_title = 2131886210;
        public static int carbon_toast_share_text = 2131886211;
        public static int carbon_toast_warning_exit = 2131886212;
        public static int carbon_write_comment_hint = 2131886216;
        public static int carbon_write_comment_hint_username = 2131886217;
        public static int carbon_write_comment_send = 2131886218;

        private string() {
        }
    }

    public static final class style {
        public static int CarbonDebugScreenButtonStyle = 2131951904;
        public static int CarbonDividerStyle = 2131951905;
        public static int CarbonFabStyle = 2131951906;
        public static int CarbonTextAppearance = 2131951907;
        public static int CarbonTextAppearance_12sp = 2131951908;
        public static int CarbonTextAppearance_14sp = 2131951909;
        public static int CarbonTextAppearance_15sp = 2131951910;
        public static int CarbonTextAppearance_16sp = 2131951911;
        public static int CarbonTextAppearance_18sp = 2131951912;
        public static int CarbonTextAppearance_20sp = 2131951913;
        public static int CarbonTextStyle = 2131951914;
        public static int CarbonTextStyle_Bold = 2131951915;
        public static int CarbonTextStyle_Light = 2131951916;
        public static int CarbonTextStyle_Medium = 2131951917;
        public static int CarbonTextStyle_Subtitle = 2131951918;
        public static int CarbonTextStyle_Title = 2131951919;
        public static int CarbonTheme = 2131951920;
        public static int CarbonTheme_Base = 2131951921;
        public static int CarbonTheme_FullScreen = 2131951922;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] AspectRatioImageView = {R.attr.aspectRatio, R.attr.aspectRatioEnabled, R.attr.dominantMeasurement};
        public static int AspectRatioImageView_aspectRatio = 0;
        public static int AspectRatioImageView_aspectRatioEnabled = 1;
        public static int AspectRatioImageView_dominantMeasurement = 2;
        public static int[] CarbonAdView = {R.attr.adType};
        public static int CarbonAdView_adType = 0;
        public static int[] CarbonTextView = {R.attr.carbonFontStyle, R.attr.fontName};
        public static int CarbonTextView_carbonFontStyle = 0;
        public static int CarbonTextView_fontName = 1;
        public static int[] Carbon_ScrimInsetsFrameLayout = {R.attr.sifl_insetForeground};
        public static int Carbon_ScrimInsetsFrameLayout_sifl_insetForeground = 0;
        public static int[] MultiStateFrameLayout = {R.attr.errorView, R.attr.loadingView, R.attr.viewState};
        public static int MultiStateFrameLayout_errorView = 0;
        public static int MultiStateFrameLayout_loadingView = 1;
        public static int MultiStateFrameLayout_viewState = 2;

        private styleable() {
        }
    }
}
