package net.fenvaro.promotionsdk;

public final class R {
    public R() {
    }

    public static final class anim {
        public static final int flashanimation = 2131034129;
        public static final int load_animation = 2131034134;
        public static final int loading = 2131034135;
        public static final int newcount_in = 2131034136;

        public anim() {
        }
    }

    public static final class color {
        public static final int exit_text_defaust = 2131755097;
        public static final int exit_text_select = 2131755098;
        public static final int loading_bg = 2131755141;
        public static final int rate_bg = 2131755176;
        public static final int rate_text_color = 2131755177;
        public static final int yellow = 2131755223;

        public color() {
        }
    }

    public static final class drawable {
        public static final int ad_close = 2130837587;
        public static final int ad_close_on = 2130837588;
        public static final int back_button_selector = 2130837589;
        public static final int button_check = 2130837669;
        public static final int button_check_on = 2130837670;
        public static final int button_close_ad = 2130837671;
        public static final int button_close_intersitialad = 2130837672;
        public static final int button_no = 2130837673;
        public static final int button_no_on = 2130837674;
        public static final int button_off = 2130837675;
        public static final int button_off_on = 2130837676;
        public static final int button_ok_intersitialad = 2130837677;
        public static final int button_return = 2130837678;
        public static final int button_return_on = 2130837679;
        public static final int button_yes = 2130837680;
        public static final int button_yes_on = 2130837681;
        public static final int download_button = 2130837692;
        public static final int exit_text_selecter = 2130837693;
        public static final int exitdlg_button_close = 2130837694;
        public static final int exitdlg_button_no = 2130837695;
        public static final int exitdlg_button_yes = 2130837696;
        public static final int gift_default_icon = 2130837706;
        public static final int go = 2130837707;
        public static final int icon_gift = 2130837743;
        public static final int icon_gift_1 = 2130837744;
        public static final int icon_gift_2 = 2130837745;
        public static final int icon_gift_3 = 2130837746;
        public static final int icon_gift_4 = 2130837747;
        public static final int icon_gift_5 = 2130837748;
        public static final int icon_gift_6 = 2130837749;
        public static final int icon_gift_7 = 2130837750;
        public static final int icon_gift_8 = 2130837751;
        public static final int icon_gift_9 = 2130837752;
        public static final int icon_people = 2130837754;
        public static final int icon_star03 = 2130837756;
        public static final int list02_bg = 2130837760;
        public static final int list03_bg = 2130837761;
        public static final int listview_arrow = 2130837762;
        public static final int loading = 2130837763;
        public static final int loading_bg = 2130837764;
        public static final int new_icon = 2130837766;
        public static final int newcount_bg = 2130837767;
        public static final int pop_up_button01 = 2130837786;
        public static final int pop_up_button01_on = 2130837787;
        public static final int pop_up_button02 = 2130837788;
        public static final int pop_up_button02_on = 2130837789;
        public static final int press_bg = 2130837790;
        public static final int promotion_button01 = 2130837791;
        public static final int promotion_button01_bg = 2130837792;
        public static final int promotion_button01_bg_on = 2130837793;
        public static final int promotion_button01_on = 2130837794;
        public static final int promotion_button02 = 2130837795;
        public static final int promotion_button02_on = 2130837796;
        public static final int promotion_slide_menu_ad_img = 2130837797;
        public static final int rate_bg = 2130837798;
        public static final int recommend_ad_icon = 2130837799;
        public static final int score_button_radio = 2130837805;
        public static final int score_button_radio_on = 2130837806;
        public static final int score_button_star = 2130837807;
        public static final int score_button_star_on = 2130837808;
        public static final int text_selecter = 2130837814;
        public static final int tips_bg = 2130837815;
        public static final int top_recomand_bg = 2130837818;
        public static final int update_background = 2130837832;
        public static final int update_button01 = 2130837833;
        public static final int update_button01_on = 2130837834;
        public static final int update_button02 = 2130837835;
        public static final int update_button02_on = 2130837836;
        public static final int update_button_cacel = 2130837837;
        public static final int update_button_ok = 2130837838;

        public drawable() {
        }
    }

    public static final class id {
        public static final int adview_img = 2131886522;
        public static final int app_info = 2131886551;
        public static final int app_name = 2131886550;
        public static final int back = 2131886238;
        public static final int cancel = 2131886327;
        public static final int cancel_rate = 2131886349;
        public static final int close = 2131886549;
        public static final int dialog_view = 2131886561;
        public static final int dialogmessage = 2131886654;
        public static final int gift = 2131886638;
        public static final int giftTitle = 2131886239;
        public static final int go = 2131886552;
        public static final int icon = 2131886186;
        public static final int img = 2131886562;
        public static final int iv_gift_icon = 2131886544;
        public static final int iv_gift_loading = 2131886242;
        public static final int lvGift = 2131886241;
        public static final int negativeButton = 2131886112;
        public static final int new_icon = 2131886545;
        public static final int newcount_tv = 2131886639;
        public static final int noshowagain = 2131886347;
        public static final int noshowagain_layout = 2131886346;
        public static final int noshowagain_tv = 2131886348;
        public static final int positiveButton = 2131886655;
        public static final int promotion_icon = 2131886637;
        public static final int promotion_play_icon_layout = 2131886311;
        public static final int promotion_play_icon_layout_app_info = 2131886313;
        public static final int promotion_play_icon_layout_icon = 2131886312;
        public static final int rate_star_img1 = 2131886341;
        public static final int rate_star_img2 = 2131886342;
        public static final int rate_star_img3 = 2131886343;
        public static final int rate_star_img4 = 2131886344;
        public static final int rate_star_img5 = 2131886345;
        public static final int skip = 2131886523;
        public static final int tipTextView = 2131886563;
        public static final int title = 2131886187;
        public static final int title_layout = 2131886237;
        public static final int tips = 2131886240;
        public static final int tv_gift_title = 2131886546;

        public id() {
        }
    }

    public static final class layout {
        public static final int activity_gift = 2130968607;
        public static final int custom_promotion_icon_layout = 2130968632;
        public static final int exit_rate_layout = 2130968652;
        public static final int flash_layout = 2130968701;
        public static final int grid_view_gift_item = 2130968712;
        public static final int interstitialad_layout = 2130968715;
        public static final int loading_dialog = 2130968721;
        public static final int play_icon_layout = 2130968751;
        public static final int promotion_icon_layout = 2130968758;
        public static final int rate_layout = 2130968759;
        public static final int show_exit = 2130968770;

        public layout() {
        }
    }

    public static final class string {
        public static final int appturbo_promotion = 2131427603;
        public static final int cancel = 2131427611;
        public static final int content_tips = 2131427612;
        public static final int dlg_cancel = 2131427615;
        public static final int dlg_noshowagian = 2131427616;
        public static final int dlg_ok = 2131427617;
        public static final int gift_name = 2131427625;
        public static final int gift_title = 2131427626;
        public static final int maylike = 2131427629;
        public static final int quit = 2131427652;
        public static final int rate_for_us = 2131427653;
        public static final int rate_tips = 2131427654;
        public static final int view_detail = 2131427882;
        public static final int yes = 2131427673;

        public string() {
        }
    }

    public static final class style {
        public static final int Gift_Theme = 2131558550;
        public static final int loading_dialog = 2131558856;
        public static final int sdw_79351b = 2131558858;
        public static final int sdw_white = 2131558859;
        public static final int system_dialog = 2131558860;
        public static final int text_15_666666_sdw = 2131558861;
        public static final int text_15_ffffff_sdw = 2131558862;
        public static final int text_18_ffffff = 2131558863;

        public style() {
        }
    }
}
