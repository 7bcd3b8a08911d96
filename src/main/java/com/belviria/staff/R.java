package com.belviria.staff;

public final class R {
    private R() {
    }

    public static final class color {
        public static int absent = 2131034137;
        public static int accent = 2131034138;
        public static int badge_red = 2131034147;
        public static int bg = 2131034148;
        public static int bg_surface = 2131034149;
        public static int bg_surface2 = 2131034150;
        public static int black = 2131034151;
        public static int bottom_nav_color = 2131034152;
        public static int card1_bg = 2131034161;
        public static int card1_icon = 2131034162;
        public static int card1_stroke = 2131034163;
        public static int card2_bg = 2131034164;
        public static int card2_icon = 2131034165;
        public static int card2_stroke = 2131034166;
        public static int card3_bg = 2131034167;
        public static int card3_icon = 2131034168;
        public static int card3_stroke = 2131034169;
        public static int card4_bg = 2131034170;
        public static int card4_icon = 2131034171;
        public static int card4_stroke = 2131034172;
        public static int card5_bg = 2131034173;
        public static int card5_icon = 2131034174;
        public static int card5_stroke = 2131034175;
        public static int card6_bg = 2131034176;
        public static int card6_icon = 2131034177;
        public static int card6_stroke = 2131034178;
        public static int divider = 2131034236;
        public static int ic_launcher_background = 2131034243;
        public static int nav_active = 2131034895;
        public static int nav_inactive = 2131034896;
        public static int present = 2131034899;
        public static int primary = 2131034900;
        public static int primary_dark = 2131034901;
        public static int primary_light = 2131034904;
        public static int push_accent = 2131034911;
        public static int text_hint = 2131034924;
        public static int text_primary = 2131034925;
        public static int text_secondary = 2131034926;
        public static int text_white = 2131034927;
        public static int white = 2131034930;

        private color() {
        }
    }

    public static final class drawable {
        public static int badge_circle = 2131165305;
        public static int bg_gradient_header = 2131165306;
        public static int bg_gradient_primary = 2131165307;
        public static int bg_hero_header = 2131165308;
        public static int bg_splash = 2131165309;
        public static int bg_splash_blue = 2131165310;
        public static int bg_splash_orange = 2131165311;
        public static int bg_splash_purple = 2131165312;
        public static int bg_toolbar = 2131165313;
        public static int card1_bg = 2131165322;
        public static int card2_bg = 2131165323;
        public static int card3_bg = 2131165324;
        public static int card4_bg = 2131165325;
        public static int card5_bg = 2131165326;
        public static int card6_bg = 2131165327;
        public static int card_attendance = 2131165328;
        public static int card_homework = 2131165329;
        public static int card_leave = 2131165330;
        public static int card_marks = 2131165331;
        public static int card_notice = 2131165332;
        public static int card_students = 2131165333;
        public static int circle_avatar = 2131165334;
        public static int circle_avatar_solid = 2131165335;
        public static int circle_blue_soft = 2131165336;
        public static int circle_deco_white = 2131165337;
        public static int circle_oval_white = 2131165338;
        public static int circle_purple_soft = 2131165339;
        public static int circle_ring_white = 2131165340;
        public static int circle_teal_soft = 2131165341;
        public static int ic_back = 2131165369;
        public static int ic_delete_sweep = 2131165372;
        public static int ic_done_all = 2131165373;
        public static int ic_home = 2131165374;
        public static int ic_logout = 2131165376;
        public static int ic_more = 2131165380;
        public static int ic_notifications = 2131165385;
        public static int ic_notifications_bell = 2131165386;
        public static int ic_profile = 2131165387;
        public static int icon_bg_1 = 2131165389;
        public static int icon_bg_2 = 2131165390;
        public static int icon_bg_3 = 2131165391;
        public static int icon_bg_4 = 2131165392;
        public static int icon_bg_5 = 2131165393;
        public static int icon_bg_blue = 2131165394;
        public static int icon_bg_indigo = 2131165395;
        public static int icon_bg_navy = 2131165396;
        public static int icon_bg_teal = 2131165397;
        public static int icon_bg_violet = 2131165398;
        public static int ipds_logo_full = 2131165399;
        public static int pill_accent = 2131165471;
        public static int pill_badge_blue = 2131165472;
        public static int pill_type = 2131165473;
        public static int rounded_card = 2131165474;
        public static int stats_bg = 2131165475;
        public static int student_photo = 2131165476;

        private drawable() {
        }
    }

    public static final class id {
        public static int action_clear_all = 2131230778;
        public static int action_logout = 2131230783;
        public static int action_mark_all_read = 2131230784;
        public static int action_notifications = 2131230790;
        public static int bottomNav = 2131230820;
        public static int btnLogin = 2131230825;
        public static int btnRetry = 2131230826;
        public static int btnSwitch = 2131230827;
        public static int cardAttendance = 2131230832;
        public static int cardEvents = 2131230833;
        public static int cardExam = 2131230834;
        public static int cardFees = 2131230835;
        public static int cardHomework = 2131230836;
        public static int cardHomeworkBanner = 2131230837;
        public static int cardNotice = 2131230838;
        public static int cardNoticeBanner = 2131230839;
        public static int cardTeachers = 2131230840;
        public static int cardTimetable = 2131230841;
        public static int cardTransport = 2131230842;
        public static int chipAttendance = 2131230854;
        public static int chipFee = 2131230855;
        public static int chipToday = 2131230856;
        public static int emptyView = 2131230919;
        public static int errorLayout = 2131230924;
        public static int etPassword = 2131230925;
        public static int etUsername = 2131230926;
        public static int fragmentContainer = 2131230944;
        public static int ivStudentPhoto = 2131230978;
        public static int layoutError = 2131230983;
        public static int listView = 2131230992;
        public static int nav_home = 2131231054;
        public static int nav_more = 2131231055;
        public static int nav_profile = 2131231056;
        public static int notifBadge = 2131231072;
        public static int progressBar = 2131231111;
        public static int rowBg = 2131231124;
        public static int tilPassword = 2131231217;
        public static int tilUsername = 2131231218;
        public static int toolbar = 2131231224;
        public static int tvAdmNo = 2131231236;
        public static int tvAttPct = 2131231237;
        public static int tvAvatar = 2131231238;
        public static int tvBadge = 2131231239;
        public static int tvClassBadge = 2131231240;
        public static int tvError = 2131231241;
        public static int tvFeeDue = 2131231242;
        public static int tvGreeting = 2131231243;
        public static int tvHomeworkText = 2131231244;
        public static int tvNoticeText = 2131231245;
        public static int tvNotifBody = 2131231246;
        public static int tvNotifTime = 2131231247;
        public static int tvNotifTitle = 2131231248;
        public static int tvNotifType = 2131231249;
        public static int tvSchoolName = 2131231250;
        public static int tvStudentName = 2131231251;
        public static int tvToday = 2131231252;
        public static int viewBorder = 2131231259;
        public static int webView = 2131231268;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_login = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_notifications = 2131427358;
        public static int activity_splash = 2131427359;
        public static int activity_webview = 2131427360;
        public static int fragment_home = 2131427377;
        public static int item_notification = 2131427378;
        public static int toolbar_bell = 2131427440;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;
        public static int main_menu = 2131558401;
        public static int notif_menu = 2131558402;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;

        private mipmap() {
        }
    }

    public static final class string {
        public static int action_logout = 2131820571;
        public static int action_notifications = 2131820572;
        public static int action_theme = 2131820573;
        public static int app_name = 2131820575;
        public static int confirm_logout = 2131820605;
        public static int gcm_defaultSenderId = 2131820612;
        public static int google_api_key = 2131820613;
        public static int google_app_id = 2131820614;
        public static int google_crash_reporting_api_key = 2131820615;
        public static int google_storage_bucket = 2131820616;
        public static int no_internet = 2131820720;
        public static int project_id = 2131820726;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_App = 2131886603;
        public static int Theme_App_Splash = 2131886604;

        private style() {
        }
    }

    public static final class xml {
        public static int file_provider_paths = 2132017152;
        public static int network_security_config = 2132017154;

        private xml() {
        }
    }
}
