package ralroren.tv2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {
    }

    public static final class array {
        private array() {
        }

        public static int content_types = 2130903040;
    }

    public static final class color {
        private color() {
        }

        public static int about_screen_background_color = 2131099673;
        public static int accent_color = 2131099674;
        public static int black_70 = 2131099683;
        public static int drawer_background_color_selected = 2131099764;
        public static int item_text_color = 2131099778;
        public static int placeholder_back = 2131100442;
        public static int primary_color = 2131100444;
        public static int primary_color_dark = 2131100445;
        public static int tab_text_color_normal = 2131100470;
        public static int tab_text_color_selected = 2131100471;
        public static int window_background_color = 2131100475;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int article_title = 2131165266;
        public static int feed_title_height = 2131165390;
        public static int tab_indicator_height = 2131166057;
        public static int teve_iki_spot_text_size = 2131166058;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int feed_gradient_up = 2131230929;
        public static int ic_article = 2131230934;
        public static int ic_down = 2131230943;
        public static int ic_facebook = 2131230944;
        public static int ic_googleplus = 2131230945;
        public static int ic_info = 2131230946;
        public static int ic_live = 2131230949;
        public static int ic_photo = 2131230958;
        public static int ic_play_fab = 2131230959;
        public static int ic_settings = 2131230962;
        public static int ic_share = 2131230963;
        public static int ic_stat_onesignal_default = 2131230964;
        public static int ic_text_size = 2131230965;
        public static int ic_twitter = 2131230966;
        public static int ic_up = 2131230967;
        public static int ic_video = 2131230968;
        public static int ic_watched = 2131230969;
        public static int ic_youtube = 2131230970;
        public static int menu_logo = 2131230996;
        public static int splash_background = 2131231050;
        public static int splash_logo = 2131231051;
        public static int teve_iki_logo = 2131231053;
        public static int teve_iki_place_holder = 2131231054;
    }

    public static final class id {
        private id() {
        }

        public static int blu_tv_button = 2131296355;
        public static int content = 2131296512;
        public static int facebook = 2131296620;
        public static int feed_icon = 2131296622;
        public static int feed_image = 2131296623;
        public static int feed_title = 2131296624;
        public static int hour = 2131296662;
        public static int image = 2131296670;
        public static int info = 2131296674;
        public static int instagram = 2131296675;
        public static int iv_menu_header_app_logo = 2131296680;
        public static int multi_state_frame_layout = 2131296760;
        public static int settings = 2131296860;
        public static int title = 2131296936;
        public static int tv = 2131296954;
        public static int twitter = 2131296955;
        public static int type = 2131296956;
        public static int youtube = 2131296985;
    }

    public static final class integer {
        private integer() {
        }

        public static int splash_delay_in_seconds = 2131361868;
        public static int teve_iki_content_text_size = 2131361870;
    }

    public static final class layout {
        private layout() {
        }

        public static int fragment_competition = 2131492942;
        public static int item_feed = 2131492953;
        public static int item_schedule = 2131492954;
        public static int layout_blu_tv_redirection = 2131492955;
        public static int layout_footer_drawer = 2131492962;
        public static int layout_header_drawer = 2131492963;
    }

    public static final class menu {
        private menu() {
        }

        public static int main = 2131623940;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 2131689472;
    }

    public static final class raw {
        private raw() {
        }

        public static int certificate = 2131820544;
    }

    public static final class string {
        private string() {
        }

        public static int about_advertisement = 2131886107;
        public static int about_advertisement_content = 2131886108;
        public static int about_contact = 2131886109;
        public static int about_contact_content = 2131886110;
        public static int about_how_to_watch = 2131886111;
        public static int about_how_to_watch_content = 2131886112;
        public static int about_web = 2131886113;
        public static int action_live = 2131886114;
        public static int app_name = 2131886116;
        public static int artists = 2131886118;
        public static int blu_tv_description = 2131886120;
        public static int blu_tv_watch_now = 2131886121;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886223;
        public static int competition_start_url = 2131886242;
        public static int competition_text = 2131886243;
        public static int competition_title = 2131886244;
        public static int content_type_article = 2131886245;
        public static int content_type_clip = 2131886246;
        public static int content_type_content = 2131886247;
        public static int content_type_episode = 2131886248;
        public static int content_type_photo_news = 2131886249;
        public static int content_type_tv_show = 2131886250;
        public static int default_web_client_id = 2131886253;
        public static int episode_tag = 2131886254;
        public static int error_empty_content = 2131886256;
        public static int firebase_database_url = 2131886269;
        public static int fragman_tag = 2131886270;
        public static int gallery = 2131886271;
        public static int gallery_start_url = 2131886272;
        public static int gallery_tag = 2131886273;
        public static int gcm_defaultSenderId = 2131886274;
        public static int google_analytics_tracker_id = 2131886276;
        public static int google_api_key = 2131886277;
        public static int google_app_id = 2131886278;
        public static int google_crash_reporting_api_key = 2131886279;
        public static int google_storage_bucket = 2131886280;
        public static int home_page = 2131886282;
        public static int home_page_start_url = 2131886283;
        public static int info = 2131886285;
        public static int live_broadcast_ixname = 2131886287;
        public static int live_broadcast_tag = 2131886288;
        public static int menu_url = 2131886331;
        public static int movie_container = 2131886332;
        public static int movies = 2131886333;
        public static int news = 2131886399;
        public static int news_start_url = 2131886400;
        public static int news_tag = 2131886401;
        public static int programs = 2131886421;
        public static int project_id = 2131886422;
        public static int schedule = 2131886430;
        public static int schedule_tag = 2131886431;
        public static int serie_container = 2131886436;
        public static int series = 2131886437;
        public static int series_programs_start_url = 2131886438;
        public static int social_facebook_id = 2131886441;
        public static int social_facebook_page = 2131886442;
        public static int social_google_plus_id = 2131886443;
        public static int social_instagram_id = 2131886444;
        public static int social_instagram_page = 2131886445;
        public static int social_twitter_id = 2131886446;
        public static int social_twitter_page = 2131886447;
        public static int social_youtube_page = 2131886448;
        public static int trailer_tag = 2131886451;
        public static int tv_show_container = 2131886452;
        public static int video = 2131886455;
        public static int video_start_url = 2131886456;
        public static int watched_tag = 2131886457;
        public static int website = 2131886459;
    }

    public static final class style {
        private style() {
        }

        public static int TeveIkiTheme = 2131952074;
        public static int TeveIkiTheme_Dialog = 2131952075;
        public static int TeveIkiTheme_FullScreen = 2131952076;
    }

    public static final class xml {
        private xml() {
        }

        public static int analytics_global_config = 2132082688;
        public static int network_security_config = 2132082691;
    }
}
