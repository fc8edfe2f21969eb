package de.dorsalix.dawawas.greenturtle;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int in_animation = 0x7f01001d;

    public static final int out_animation = 0x7f01002b;

    public static final int show_from_bottom = 0x7f01002c;

    public static final int show_from_top = 0x7f01002d;

    public static final int show_to_bottom_and_away = 0x7f01002e;

    public static final int show_to_top_and_away = 0x7f01002f;

    public static final int slide_image_from_bottom_in = 0x7f010030;

    public static final int slide_image_in = 0x7f010031;

    public static final int slideshow_in_animation = 0x7f010032;

    public static final int slideshow_out_animation = 0x7f010033;
  }

  public static final class attr {
    private attr() {}

    public static final int scrollBarPanel = 0x7f03039d;

    public static final int scrollBarPanelInAnimation = 0x7f03039e;

    public static final int scrollBarPanelOutAnimation = 0x7f03039f;
  }

  public static final class color {
    private color() {}

    public static final int black = 0x7f050021;

    public static final int dawawas_blue = 0x7f05003b;

    public static final int dawawas_blue_darker = 0x7f05003c;

    public static final int pressed_dawawas = 0x7f0502de;

    public static final int purple_200 = 0x7f0502e7;

    public static final int purple_700 = 0x7f0502e8;

    public static final int selector_nav_item_color = 0x7f0502ef;

    public static final int teal_200 = 0x7f0502f6;

    public static final int white = 0x7f0502f9;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_horizontal_margin = 0x7f060051;

    public static final int activity_vertical_margin = 0x7f060052;

    public static final int event_date_text_size = 0x7f060092;

    public static final int event_main_photo_size = 0x7f060093;

    public static final int event_name_text_size = 0x7f060094;

    public static final int register_logo_padding_top = 0x7f060304;

    public static final int tutorial_text_size = 0x7f06030d;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ab_bg_black = 0x7f070029;

    public static final int antelope = 0x7f070079;

    public static final int antelope_thumb = 0x7f07007a;

    public static final int arrow = 0x7f07007b;

    public static final int black_tile = 0x7f07007e;

    public static final int button_black = 0x7f070087;

    public static final int com_facebook_loginbutton_blue = 0x7f070088;

    public static final int com_facebook_loginbutton_blue_focused = 0x7f070089;

    public static final int com_facebook_loginbutton_blue_normal = 0x7f07008a;

    public static final int com_facebook_loginbutton_blue_pressed = 0x7f07008b;

    public static final int comment = 0x7f07008c;

    public static final int comment_full = 0x7f07008d;

    public static final int dawawas_list_highlight = 0x7f0700a1;

    public static final int dawawasbutton = 0x7f0700a2;

    public static final int default_background = 0x7f0700a3;

    public static final int default_rounded_background = 0x7f0700a4;

    public static final int edittext = 0x7f0700aa;

    public static final int event_item_background = 0x7f0700ab;

    public static final int feuer = 0x7f0700ac;

    public static final int field_thumb = 0x7f0700ad;

    public static final int fire_thumb = 0x7f0700ae;

    public static final int gras = 0x7f0700b1;

    public static final int grey_background = 0x7f0700b2;

    public static final int heart = 0x7f0700b3;

    public static final int heart_full = 0x7f0700b4;

    public static final int ic_action_add_event = 0x7f0700b5;

    public static final int ic_action_attach = 0x7f0700b6;

    public static final int ic_action_call = 0x7f0700b7;

    public static final int ic_action_copy = 0x7f0700b8;

    public static final int ic_action_cut = 0x7f0700b9;

    public static final int ic_action_delete = 0x7f0700ba;

    public static final int ic_action_done = 0x7f0700bb;

    public static final int ic_action_edit = 0x7f0700bc;

    public static final int ic_action_locate = 0x7f0700bd;

    public static final int ic_action_mail = 0x7f0700be;

    public static final int ic_action_mail_add = 0x7f0700bf;

    public static final int ic_action_microphone = 0x7f0700c0;

    public static final int ic_action_overflow = 0x7f0700c1;

    public static final int ic_action_paste = 0x7f0700c2;

    public static final int ic_action_photo = 0x7f0700c3;

    public static final int ic_action_play = 0x7f0700c4;

    public static final int ic_action_refresh = 0x7f0700c5;

    public static final int ic_action_search = 0x7f0700c6;

    public static final int ic_action_select_all = 0x7f0700c7;

    public static final int ic_action_send = 0x7f0700c8;

    public static final int ic_action_share = 0x7f0700c9;

    public static final int ic_action_star = 0x7f0700ca;

    public static final int ic_action_upload = 0x7f0700cb;

    public static final int ic_action_user = 0x7f0700cc;

    public static final int ic_action_user_add = 0x7f0700cd;

    public static final int ic_action_video = 0x7f0700ce;

    public static final int ic_arrow_back = 0x7f0700cf;

    public static final int ic_launcher_background = 0x7f0700da;

    public static final int ic_launcher_dawawas = 0x7f0700db;

    public static final int ic_launcher_dawawas_banner = 0x7f0700dc;

    public static final int ic_launcher_foreground = 0x7f0700dd;

    public static final int ic_notification = 0x7f0700e5;

    public static final int ic_qr = 0x7f0700e6;

    public static final int icon_background = 0x7f0700e8;

    public static final int icon_settings_icon = 0x7f0700e9;

    public static final int invisible = 0x7f0700ea;

    public static final int leather_thumb = 0x7f0700eb;

    public static final int leather_tile = 0x7f0700ec;

    public static final int list_item_background = 0x7f0700ed;

    public static final int logo_white = 0x7f0700ee;

    public static final int menu_background = 0x7f070104;

    public static final int menu_event_icon = 0x7f070105;

    public static final int menu_ifollow_icon = 0x7f070106;

    public static final int menu_recommend_icon = 0x7f070107;

    public static final int menu_settings_icon = 0x7f070108;

    public static final int muschel = 0x7f07012e;

    public static final int ocean_thumb = 0x7f07013c;

    public static final int paris = 0x7f07013d;

    public static final int paris_thumb = 0x7f07013e;

    public static final int placeholder = 0x7f07013f;

    public static final int plastic_background = 0x7f070140;

    public static final int qr_icon = 0x7f070141;

    public static final int sand_thumb = 0x7f070142;

    public static final int scrollbarpanel_background = 0x7f070143;

    public static final int seestern = 0x7f070144;

    public static final int selected_item_background = 0x7f070145;

    public static final int share_icon = 0x7f070146;

    public static final int sky_thumb = 0x7f070147;

    public static final int slidingmenubackground = 0x7f070148;

    public static final int trans = 0x7f07014c;

    public static final int ue_thumb = 0x7f07014d;

    public static final int wallpaper_black_repeating = 0x7f07014e;

    public static final int wallpaper_grey_repeating = 0x7f07014f;

    public static final int wallpaper_irongrip_repeating = 0x7f070150;

    public static final int wallpaper_sky = 0x7f070151;

    public static final int wallpaper_thumb = 0x7f070152;

    public static final int waste = 0x7f070153;

    public static final int wood = 0x7f070154;

    public static final int wood_preview = 0x7f070155;

    public static final int wood_thumb = 0x7f070156;
  }

  public static final class id {
    private id() {}

    public static final int action_back = 0x7f080033;

    public static final int action_forgot_pass = 0x7f08003e;

    public static final int agb_button = 0x7f08004b;

    public static final int agb_checkbox = 0x7f08004c;

    public static final int agb_text = 0x7f08004d;

    public static final int antelopeButton = 0x7f080055;

    public static final int arrow = 0x7f080059;

    public static final int backButton = 0x7f080060;

    public static final int blackButton = 0x7f080066;

    public static final int bottom_navigation = 0x7f080069;

    public static final int bottom_navigation_frame = 0x7f08006a;

    public static final int brownButton = 0x7f08006f;

    public static final int comment = 0x7f080087;

    public static final int commentButton = 0x7f080088;

    public static final int contentFooterRight = 0x7f08008e;

    public static final int copyright_button = 0x7f080093;

    public static final int create_button = 0x7f080097;

    public static final int dateandname = 0x7f08009e;

    public static final int deleteButton = 0x7f0800a3;

    public static final int drawerLayout = 0x7f0800bb;

    public static final int edittextcomment = 0x7f0800c3;

    public static final int email = 0x7f0800c5;

    public static final int event_spinner = 0x7f0800cb;

    public static final int eventdate = 0x7f0800cc;

    public static final int eventname = 0x7f0800cd;

    public static final int events = 0x7f0800ce;

    public static final int facebook_login_button = 0x7f0800d2;

    public static final int feedback_button = 0x7f0800d4;

    public static final int fieldButton = 0x7f0800d5;

    public static final int firstName = 0x7f0800da;

    public static final int follow = 0x7f0800e3;

    public static final int footer = 0x7f0800e4;

    public static final int greyButton = 0x7f0800ee;

    public static final int gridview = 0x7f0800ef;

    public static final int header = 0x7f0800f3;

    public static final int headertext = 0x7f0800f5;

    public static final int image = 0x7f080101;

    public static final int image1 = 0x7f080102;

    public static final int image2 = 0x7f080103;

    public static final int imprint_button = 0x7f080105;

    public static final int infoText = 0x7f080109;

    public static final int lastName = 0x7f080111;

    public static final int likeButton = 0x7f080117;

    public static final int linktoregister = 0x7f08011b;

    public static final int listview = 0x7f08011e;

    public static final int login = 0x7f08011f;

    public static final int loginScreenLogo = 0x7f080120;

    public static final int login_form = 0x7f080121;

    public static final int menu_forgot_password = 0x7f08013c;

    public static final int menu_settings = 0x7f08013d;

    public static final int message = 0x7f08013e;

    public static final int muschelButton = 0x7f080160;

    public static final int nav_events = 0x7f080161;

    public static final int nav_follow = 0x7f080162;

    public static final int nav_options = 0x7f080163;

    public static final int nav_qr_code = 0x7f080164;

    public static final int nav_recommend = 0x7f080165;

    public static final int navigationView = 0x7f080166;

    public static final int newCommentLayout = 0x7f080171;

    public static final int oceanButton = 0x7f08017a;

    public static final int options = 0x7f08017e;

    public static final int parisButton = 0x7f080188;

    public static final int password = 0x7f080189;

    public static final int playButton = 0x7f080190;

    public static final int privacy_button = 0x7f080194;

    public static final int qr_icon = 0x7f080197;

    public static final int recommend = 0x7f08019a;

    public static final int register = 0x7f08019c;

    public static final int relative = 0x7f08019d;

    public static final int rootactivityview = 0x7f0801a3;

    public static final int sendComment = 0x7f0801cb;

    public static final int share_icon = 0x7f0801cc;

    public static final int sign_in_button = 0x7f0801d3;

    public static final int sign_out_button = 0x7f0801d4;

    public static final int skyButton = 0x7f0801d8;

    public static final int slidingmenu_textview = 0x7f0801da;

    public static final int stats_button = 0x7f0801f2;

    public static final int tut_message = 0x7f080226;

    public static final int upload_button = 0x7f08022b;

    public static final int version_info = 0x7f08022d;

    public static final int viewFlipper = 0x7f08022f;

    public static final int viewer = 0x7f080236;

    public static final int webview = 0x7f080239;

    public static final int woodButton = 0x7f08023f;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_com = 0x7f0b001c;

    public static final int activity_create_event = 0x7f0b001d;

    public static final int activity_event_images = 0x7f0b001e;

    public static final int activity_login = 0x7f0b001f;

    public static final int activity_main = 0x7f0b0020;

    public static final int activity_options = 0x7f0b0021;

    public static final int activity_register = 0x7f0b0022;

    public static final int activity_share = 0x7f0b0023;

    public static final int activity_show_image = 0x7f0b0024;

    public static final int activity_slideshow = 0x7f0b0025;

    public static final int activity_start = 0x7f0b0026;

    public static final int activity_webview = 0x7f0b0027;

    public static final int background_thumbnail = 0x7f0b0028;

    public static final int comment_item = 0x7f0b0029;

    public static final int event_image_item = 0x7f0b003a;

    public static final int event_item = 0x7f0b003b;

    public static final int event_name = 0x7f0b003c;

    public static final int header = 0x7f0b003d;

    public static final int menu_item = 0x7f0b0051;

    public static final int scrollbarpanel = 0x7f0b0078;

    public static final int slidingmenu = 0x7f0b007c;
  }

  public static final class menu {
    private menu() {}

    public static final int activity_create_event = 0x7f0d0000;

    public static final int activity_login = 0x7f0d0001;

    public static final int activity_main = 0x7f0d0002;

    public static final int activity_options = 0x7f0d0003;

    public static final int activity_register = 0x7f0d0004;

    public static final int activity_routing = 0x7f0d0005;

    public static final int activity_show_image = 0x7f0d0006;

    public static final int bottom_navigation_menu = 0x7f0d0007;

    public static final int drawer_menu = 0x7f0d0008;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 0x7f0e0000;

    public static final int ic_launcher_round = 0x7f0e0001;
  }

  public static final class string {
    private string() {}

    public static final int action_create_event = 0x7f10001b;

    public static final int action_register = 0x7f10001c;

    public static final int action_register_now = 0x7f10001d;

    public static final int action_sign_in = 0x7f10001e;

    public static final int action_sign_in_short = 0x7f10001f;

    public static final int app_id = 0x7f100021;

    public static final int app_name = 0x7f100022;

    public static final int back = 0x7f100024;

    public static final int button_upload_image = 0x7f10002b;

    public static final int button_upload_select_images = 0x7f10002c;

    public static final int contentdesc_logo = 0x7f10004a;

    public static final int delete_dialog_button_negative = 0x7f10004b;

    public static final int delete_dialog_button_positive = 0x7f10004c;

    public static final int delete_dialog_message = 0x7f10004d;

    public static final int delete_dialog_title = 0x7f10004e;

    public static final int error_field_required = 0x7f100050;

    public static final int error_incorrect_password = 0x7f100052;

    public static final int error_invalid_agb = 0x7f100053;

    public static final int error_invalid_email = 0x7f100054;

    public static final int error_invalid_event_name = 0x7f100055;

    public static final int error_invalid_firstname = 0x7f100056;

    public static final int error_invalid_lastname = 0x7f100057;

    public static final int error_invalid_password = 0x7f100058;

    public static final int error_no_event_list = 0x7f100059;

    public static final int error_no_internet_connection = 0x7f10005a;

    public static final int facebook_login = 0x7f10005e;

    public static final int invite_via_email = 0x7f100062;

    public static final int invite_via_qr_code = 0x7f100063;

    public static final int invite_via_sms = 0x7f100064;

    public static final int list_loading_comments = 0x7f100066;

    public static final int list_loading_events = 0x7f100067;

    public static final int list_loading_images = 0x7f100068;

    public static final int list_no_comments = 0x7f100069;

    public static final int list_no_events = 0x7f10006a;

    public static final int list_no_images = 0x7f10006b;

    public static final int login_progress_signing_in = 0x7f10006c;

    public static final int menu_forgot_password = 0x7f100092;

    public static final int menu_item_gallery = 0x7f100093;

    public static final int menu_item_newevent = 0x7f100094;

    public static final int menu_item_photo = 0x7f100095;

    public static final int menu_item_recommend = 0x7f100096;

    public static final int menu_item_recommend_qr = 0x7f100097;

    public static final int menu_item_recommend_sms = 0x7f100098;

    public static final int menu_settings = 0x7f100099;

    public static final int message_do_not_like_image = 0x7f10009a;

    public static final int message_like_image = 0x7f10009b;

    public static final int message_successful_upload = 0x7f10009c;

    public static final int msg_image_deleted = 0x7f10009d;

    public static final int msg_multiupload_no_events_found = 0x7f10009e;

    public static final int msg_no_comments = 0x7f10009f;

    public static final int msg_no_follow_events = 0x7f1000a0;

    public static final int msg_success_comment = 0x7f1000a1;

    public static final int msg_upload_failed = 0x7f1000a2;

    public static final int msg_upload_startet = 0x7f1000a3;

    public static final int no_permission = 0x7f1000e2;

    public static final int option_copyright = 0x7f1000e3;

    public static final int option_design = 0x7f1000e4;

    public static final int option_imprint = 0x7f1000e5;

    public static final int option_logout = 0x7f1000e6;

    public static final int option_privacy = 0x7f1000e7;

    public static final int option_stats = 0x7f1000e8;

    public static final int option_terms = 0x7f1000e9;

    public static final int options_feedback = 0x7f1000ea;

    public static final int please_wait = 0x7f1000f0;

    public static final int prompt_agb = 0x7f1000f1;

    public static final int prompt_email = 0x7f1000f2;

    public static final int prompt_event_name = 0x7f1000f3;

    public static final int prompt_firstname = 0x7f1000f4;

    public static final int prompt_lastname = 0x7f1000f5;

    public static final int prompt_password = 0x7f1000f6;

    public static final int qr_icon_description = 0x7f1000f7;

    public static final int recommend_dialog_email_message = 0x7f1000f8;

    public static final int recommend_dialog_qr_message = 0x7f1000f9;

    public static final int recommend_dialog_text_message = 0x7f1000fa;

    public static final int recommend_dialog_title = 0x7f1000fb;

    public static final int register_eror_email_kown = 0x7f1000fc;

    public static final int register_success = 0x7f1000fd;

    public static final int send_comment_button = 0x7f100102;

    public static final int send_comment_hint = 0x7f100103;

    public static final int sidemenu_ifollow = 0x7f100106;

    public static final int sidemenu_myevents = 0x7f100107;

    public static final int sidemenu_options = 0x7f100108;

    public static final int sidemenu_recommend = 0x7f100109;

    public static final int something_went_wrong = 0x7f10010a;

    public static final int title_activity_login = 0x7f10010c;

    public static final int title_choose_images_to_upload = 0x7f10010d;

    public static final int title_comment = 0x7f10010e;

    public static final int title_image_counter = 0x7f10010f;

    public static final int title_upload_image = 0x7f100110;

    public static final int title_upload_images = 0x7f100111;

    public static final int txt_show_agb_hint = 0x7f100112;

    public static final int txt_show_link_to_register = 0x7f100113;
  }

  public static final class style {
    private style() {}

    public static final int AppBaseTheme = 0x7f110009;

    public static final int AppTheme = 0x7f11000a;

    public static final int BottomNavigation = 0x7f11011b;

    public static final int ButtonText = 0x7f11011c;

    public static final int LoginFormContainer = 0x7f110120;

    public static final int SlidingMenuText = 0x7f11018f;

    public static final int SpinnerItem = 0x7f110190;

    public static final int Theme_DawawasAndroid = 0x7f11021f;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] ExtendedListView = {
      0x7f03039d, 0x7f03039e, 0x7f03039f
    };
    public static final int ExtendedListView_scrollBarPanel = 0;
    public static final int ExtendedListView_scrollBarPanelInAnimation = 1;
    public static final int ExtendedListView_scrollBarPanelOutAnimation = 2;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 0x7f130000;

    public static final int data_extraction_rules = 0x7f130001;

    public static final int filepaths = 0x7f130002;
  }
}
