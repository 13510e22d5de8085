package com.belrefen.zhibo;

public final class R {
    public static final class attr {
        public static final int atg_backgroundColor = 0x7f010023;
        public static final int atg_borderColor = 0x7f010021;
        public static final int atg_borderStrokeWidth = 0x7f01002c;
        public static final int atg_checkedBackgroundColor = 0x7f01002a;
        public static final int atg_checkedBorderColor = 0x7f010027;
        public static final int atg_checkedMarkerColor = 0x7f010029;
        public static final int atg_checkedTextColor = 0x7f010028;
        public static final int atg_dashBorderColor = 0x7f010024;
        public static final int atg_horizontalPadding = 0x7f010030;
        public static final int atg_horizontalSpacing = 0x7f01002e;
        public static final int atg_inputHint = 0x7f010020;
        public static final int atg_inputHintColor = 0x7f010025;
        public static final int atg_inputTextColor = 0x7f010026;
        public static final int atg_isAppendMode = 0x7f01001f;
        public static final int atg_pressedBackgroundColor = 0x7f01002b;
        public static final int atg_textColor = 0x7f010022;
        public static final int atg_textSize = 0x7f01002d;
        public static final int atg_verticalPadding = 0x7f010031;
        public static final int atg_verticalSpacing = 0x7f01002f;
        public static final int borderWidth = 0x7f01000a;
        public static final int checkedTextColor = 0x7f01000c;
        public static final int cornerRadius = 0x7f010009;
        public static final int dayBackground = 0x7f010001;
        public static final int dayTextColor = 0x7f010002;
        public static final int direction = 0x7f01000d;
        public static final int displayHeader = 0x7f010004;
        public static final int dividerColor = 0x7f010000;
        public static final int headerTextColor = 0x7f010005;
        public static final int state_current_month = 0x7f010033;
        public static final int state_highlighted = 0x7f010038;
        public static final int state_range_first = 0x7f010035;
        public static final int state_range_last = 0x7f010037;
        public static final int state_range_middle = 0x7f010036;
        public static final int state_selectable = 0x7f010032;
        public static final int state_today = 0x7f010034;
        public static final int tintColor = 0x7f01000b;
        public static final int titleTextColor = 0x7f010003;
    }

    public static final class color {
        public static final int app_main_bg = 0x7f080000;
        public static final int app_main_color = 0x7f080001;
        public static final int app_main_color_pressed = 0x7f080002;
        public static final int bg_pop = 0x7f080006;
        public static final int calendar_active_month_bg = 0x7f08000d;
        public static final int calendar_bg = 0x7f08000e;
        public static final int calendar_divider = 0x7f08000f;
        public static final int calendar_highlighted_day_bg = 0x7f080010;
        public static final int calendar_inactive_month_bg = 0x7f080011;
        public static final int calendar_selected_day_bg = 0x7f080012;
        public static final int calendar_selected_range_bg = 0x7f080013;
        public static final int calendar_text_active = 0x7f080014;
        public static final int calendar_text_inactive = 0x7f080015;
        public static final int calendar_text_selected = 0x7f080016;
        public static final int calendar_text_unselectable = 0x7f080017;
        public static final int gen_default = 0x7f080053;
        public static final int gen_disable = 0x7f080054;
        public static final int gen_master = 0x7f080055;
        public static final int gen_pressed = 0x7f080056;
        public static final int gen_segment_selected = 0x7f080057;
        public static final int gen_segment_unselected = 0x7f080058;
        public static final int gen_txt_hiline = 0x7f08005a;
        public static final int gen_txt_input = 0x7f08005b;
        public static final int gen_txt_normal_content = 0x7f08005c;
        public static final int gen_txt_tint_content = 0x7f08005d;
        public static final int gen_txt_title = 0x7f08005e;
        public static final int green = 0x7f080063;
        public static final int title_bg = 0x7f080072;
        public static final int translucence = 0x7f080073;
        public static final int transparent = 0x7f080074;
        public static final int txt_in_title = 0x7f08007a;
        public static final int video_list_trans_gray_bg = 0x7f08007b;
        public static final int white = 0x7f08007c;
    }

    public static final class drawable {
        public static final int ac_default_avatar = 0x7f020001;
        public static final int back = 0x7f02001a;
        public static final int banner_volume = 0x7f02001b;
        public static final int bg_zb_detail_come_room = 0x7f02001c;
        public static final int bg_zb_detail_come_room_down = 0x7f02001d;
        public static final int bg_zb_detail_count_down = 0x7f02001e;
        public static final int bg_zb_detail_count_down_down = 0x7f02001f;
        public static final int bg_zb_detail_have_replay = 0x7f020020;
        public static final int bg_zb_detail_have_replay_down = 0x7f020021;
        public static final int bg_zb_detail_order = 0x7f020022;
        public static final int bg_zb_detail_order_down = 0x7f020023;
        public static final int bg_zb_detail_yet_order = 0x7f020024;
        public static final int bg_zb_detail_zb_is_end = 0x7f020025;
        public static final int busy = 0x7f02003b;
        public static final int calendar_bg_selector = 0x7f02003c;
        public static final int calendar_text_selector = 0x7f02003d;
        public static final int circle_solid = 0x7f020040;
        public static final int circle_stroke = 0x7f020041;
        public static final int dialog_confirm_bg = 0x7f020056;
        public static final int dialog_progress_bg = 0x7f020057;
        public static final int empty = 0x7f02006b;
        public static final int gen_bg = 0x7f02006c;
        public static final int gen_bg_default = 0x7f020192;
        public static final int gen_bg_pressed = 0x7f020193;
        public static final int gen_bg_under_line = 0x7f02006d;
        public static final int gen_btn_bg = 0x7f02006e;
        public static final int gen_checkbox = 0x7f02006f;
        public static final int gen_edit_bg = 0x7f020070;
        public static final int gen_icon_checked = 0x7f020071;
        public static final int gen_icon_eraser = 0x7f020072;
        public static final int gen_icon_unchecked = 0x7f020073;
        public static final int gen_oval_txtbg = 0x7f020074;
        public static final int gen_segment_checked = 0x7f020075;
        public static final int gen_segment_default = 0x7f020076;
        public static final int gen_shadow_celldn = 0x7f020079;
        public static final int gen_text_orange2white = 0x7f02007a;
        public static final int home_circle_bg = 0x7f020087;
        public static final int ic_checke_konwelge = 0x7f02009a;
        public static final int ic_media_top_menu = 0x7f02009f;
        public static final int img_listen = 0x7f0200a7;
        public static final int img_media_download = 0x7f0200a8;
        public static final int img_no_listen = 0x7f0200a9;
        public static final int layer_list_seekbar_bg = 0x7f0200bb;
        public static final int live_default_cover = 0x7f0200bc;
        public static final int loading_pic = 0x7f0200bd;
        public static final int media_banner_volume = 0x7f0200bf;
        public static final int media_ic_fullscreen = 0x7f0200c0;
        public static final int media_ic_play = 0x7f0200c1;
        public static final int media_ic_small_screen = 0x7f0200c2;
        public static final int media_ic_stop = 0x7f0200c3;
        public static final int media_ic_volume = 0x7f0200c4;
        public static final int media_ic_volume_not = 0x7f0200c5;
        public static final int media_shap_radius_corner = 0x7f0200c6;
        public static final int media_video_bannerdll = 0x7f0200c7;
        public static final int orange = 0x7f020195;
        public static final int page_num = 0x7f0200d7;
        public static final int seek_progress = 0x7f0200ef;
        public static final int seek_thumb = 0x7f0200f0;
        public static final int sel_simple = 0x7f0200f7;
        public static final int sel_zb_detail_come_room = 0x7f0200fb;
        public static final int sel_zb_detail_count_down = 0x7f0200fc;
        public static final int sel_zb_detail_have_replay = 0x7f0200fd;
        public static final int sel_zb_detail_order = 0x7f0200fe;
        public static final int shadow_dn = 0x7f0200ff;
        public static final int shadow_up = 0x7f020100;
        public static final int shap_radius_corner = 0x7f020105;
        public static final int shap_radius_right_corner = 0x7f020106;
        public static final int triangle = 0x7f02017a;
        public static final int white = 0x7f020196;
        public static final int zb_detail_live_start = 0x7f02017d;
        public static final int zb_detail_living = 0x7f02017e;
        public static final int zb_flag_playback = 0x7f02017f;
        public static final int zb_home_ic_iveing = 0x7f020180;
        public static final int zb_home_ic_time = 0x7f020181;
        public static final int zb_home_ic_wait_order = 0x7f020182;
        public static final int zb_home_ic_yet_order = 0x7f020183;
        public static final int zb_item_bg = 0x7f020184;
        public static final int zb_iv_teacher_photo_default = 0x7f020185;
        public static final int zb_more_course = 0x7f020186;
        public static final int zb_seriers_item_gray = 0x7f020187;
        public static final int zb_seriers_item_green = 0x7f020188;
        public static final int zb_status = 0x7f020189;
        public static final int zb_status_off = 0x7f02018a;
        public static final int zb_status_on = 0x7f02018b;
        public static final int zb_status_seri = 0x7f02018c;
        public static final int zb_status_soon = 0x7f02018d;
        public static final int zb_status_vip = 0x7f02018e;
        public static final int zhibo_finished = 0x7f02018f;
    }

    public static final class id {
        public static final int both = 0x7f0a000b;
        public static final int bottom = 0x7f0a000c;
        public static final int bottom_btn = 0x7f0a0292;
        public static final int btn_play = 0x7f0a007b;
        public static final int btn_screen = 0x7f0a007c;
        public static final int calendar_grid = 0x7f0a0087;
        public static final int container = 0x7f0a009f;
        public static final int dialog_cancel = 0x7f0a0099;
        public static final int dialog_confirm = 0x7f0a009a;
        public static final int dialog_msg_text = 0x7f0a0098;
        public static final int docNameText = 0x7f0a0197;
        public static final int drawer = 0x7f0a0054;
        public static final int drawerContainer = 0x7f0a0055;
        public static final int drawerSlider = 0x7f0a0056;
        public static final int gen_btn_topleft = 0x7f0a0000;
        public static final int gen_btn_topright = 0x7f0a0001;
        public static final int gen_empty_button = 0x7f0a0002;
        public static final int gen_empty_data_container = 0x7f0a0003;
        public static final int gen_empty_frame = 0x7f0a0004;
        public static final int gen_empty_image = 0x7f0a0005;
        public static final int gen_empty_layout = 0x7f0a0006;
        public static final int gen_empty_refresh_layout = 0x7f0a0007;
        public static final int gen_empty_text = 0x7f0a0008;
        public static final int gen_gp_labels = 0x7f0a02a6;
        public static final int gen_v_sign = 0x7f0a02ab;
        public static final int gp_ctrlbar = 0x7f0a007a;
        public static final int gp_infobar = 0x7f0a006f;
        public static final int gp_playerctrl = 0x7f0a006e;
        public static final int gp_videoarea = 0x7f0a006c;
        public static final int ic_media_top_faq = 0x7f0a0074;
        public static final int img_download = 0x7f0a0073;
        public static final int img_title_back = 0x7f0a0070;
        public static final int img_volume = 0x7f0a0077;
        public static final int iv_media_top_menu = 0x7f0a0072;
        public static final int listview_menu = 0x7f0a0079;
        public static final int liveListView = 0x7f0a029b;
        public static final int ll_status = 0x7f0a02ac;
        public static final int lowerBar = 0x7f0a0198;
        public static final int od_cover_img = 0x7f0a02b1;
        public static final int od_playback_checkbox = 0x7f0a029c;
        public static final int od_price_text = 0x7f0a02b2;
        public static final int od_teacher_text = 0x7f0a02b5;
        public static final int od_time_text = 0x7f0a02b4;
        public static final int od_title_text = 0x7f0a02b3;
        public static final int pageNumber = 0x7f0a019a;
        public static final int pageSlider = 0x7f0a0199;
        public static final int right_top_view = 0x7f0a0071;
        public static final int rl_volume_views = 0x7f0a0076;
        public static final int sbar_video = 0x7f0a007f;
        public static final int sbar_volume = 0x7f0a0078;
        public static final int sv_video = 0x7f0a006d;
        public static final int swipyRefreshLayout = 0x7f0a029a;
        public static final int title = 0x7f0a0086;
        public static final int titleLayout = 0x7f0a0036;
        public static final int titleText = 0x7f0a0037;
        public static final int top = 0x7f0a000d;
        public static final int topBar = 0x7f0a0196;
        public static final int tv_curr_time = 0x7f0a007d;
        public static final int tv_loading = 0x7f0a0080;
        public static final int tv_total_time = 0x7f0a007e;
        public static final int tv_video_name = 0x7f0a0075;
        public static final int v_shadow = 0x7f0a0038;
        public static final int zbCourseTitle = 0x7f0a02b7;
        public static final int zbDateTime = 0x7f0a02b8;
        public static final int zbIndexJie = 0x7f0a02b6;
        public static final int zbItemStatus = 0x7f0a02b9;
        public static final int zb_cover = 0x7f0a028e;
        public static final int zb_end_img = 0x7f0a0296;
        public static final int zb_flag_text = 0x7f0a02aa;
        public static final int zb_flipper = 0x7f0a0290;
        public static final int zb_home_iv_photo = 0x7f0a029f;
        public static final int zb_home_iv_status = 0x7f0a02a2;
        public static final int zb_home_right = 0x7f0a02a0;
        public static final int zb_home_tv_date = 0x7f0a02a4;
        public static final int zb_home_tv_hour_minutes = 0x7f0a02a5;
        public static final int zb_home_tv_status = 0x7f0a02a1;
        public static final int zb_home_tv_tag = 0x7f0a029e;
        public static final int zb_home_tv_title = 0x7f0a02a3;
        public static final int zb_listview = 0x7f0a0291;
        public static final int zb_playback_checkbox = 0x7f0a0299;
        public static final int zb_price_text = 0x7f0a0295;
        public static final int zb_replay_flag_img = 0x7f0a02b0;
        public static final int zb_rl_tag_group = 0x7f0a029d;
        public static final int zb_tab = 0x7f0a028f;
        public static final int zb_teacher_text = 0x7f0a0297;
        public static final int zb_time_text = 0x7f0a0294;
        public static final int zb_title_text = 0x7f0a0293;
        public static final int zb_tv_series = 0x7f0a02af;
        public static final int zb_tv_state = 0x7f0a02ad;
        public static final int zb_tv_vip = 0x7f0a02ae;
        public static final int zb_webview = 0x7f0a0298;
        public static final int zhiboTeacherText = 0x7f0a02a9;
        public static final int zhiboTimeText = 0x7f0a02a8;
        public static final int zhiboTitleText = 0x7f0a02a7;
    }

    public static final class string {
        public static final int app_name = 0x7f0600a8;
        public static final int gen_cancel = 0x7f060115;
        public static final int gen_close = 0x7f060116;
        public static final int gen_default_subject_name = 0x7f060117;
        public static final int gen_default_subject_name_cjzc = 0x7f060118;
        public static final int gen_helper = 0x7f060119;
        public static final int gen_logout = 0x7f06011a;
        public static final int gen_network_error = 0x7f06011b;
        public static final int gen_no_data = 0x7f06011c;
        public static final int gen_ok = 0x7f06011d;
        public static final int gen_save = 0x7f06011e;
        public static final int gen_send = 0x7f06011f;
        public static final int please_install_qq = 0x7f060181;
        public static final int section_string = 0x7f06018f;
        public static final int video_list_is_null = 0x7f060243;
        public static final int video_loading = 0x7f060244;
        public static final int zb__now_playing = 0x7f060247;
        public static final int zb_book_now = 0x7f060248;
        public static final int zb_booked = 0x7f060249;
        public static final int zb_bottom_0experience = 0x7f06024a;
        public static final int zb_bottom_bought = 0x7f06024b;
        public static final int zb_bottom_coming = 0x7f06024c;
        public static final int zb_bottom_end = 0x7f06024d;
        public static final int zb_bottom_playing = 0x7f06024e;
        public static final int zb_bottom_replay = 0x7f06024f;
        public static final int zb_bottom_yiyuyue = 0x7f060250;
        public static final int zb_bottom_yuyue = 0x7f060251;
        public static final int zb_buy_now = 0x7f060252;
        public static final int zb_buy_zhibo = 0x7f060253;
        public static final int zb_detail_title = 0x7f060254;
        public static final int zb_end = 0x7f060255;
        public static final int zb_enter = 0x7f060256;
        public static final int zb_home_no_live = 0x7f060257;
        public static final int zb_home_no_more_data = 0x7f060258;
        public static final int zb_intro = 0x7f060259;
        public static final int zb_list_title = 0x7f06025a;
        public static final int zb_loading = 0x7f06025b;
        public static final int zb_more_course = 0x7f06025c;
        public static final int zb_my_live = 0x7f06025d;
        public static final int zb_need_buy = 0x7f06025e;
        public static final int zb_off = 0x7f06025f;
        public static final int zb_on = 0x7f060260;
        public static final int zb_order_address = 0x7f060261;
        public static final int zb_order_can_into = 0x7f060262;
        public static final int zb_order_info = 0x7f060263;
        public static final int zb_order_invoice_info = 0x7f060264;
        public static final int zb_order_location = 0x7f060265;
        public static final int zb_order_needs_tag = 0x7f060266;
        public static final int zb_order_now = 0x7f060267;
        public static final int zb_order_pay_ali = 0x7f060268;
        public static final int zb_order_personnal_info = 0x7f060269;
        public static final int zb_order_personnal_invoice = 0x7f06026a;
        public static final int zb_order_personnal_name = 0x7f06026b;
        public static final int zb_order_personnal_phone = 0x7f06026c;
        public static final int zb_order_post_code = 0x7f06026d;
        public static final int zb_order_price_title = 0x7f06026e;
        public static final int zb_order_receiver = 0x7f06026f;
        public static final int zb_order_receiver_phone = 0x7f060270;
        public static final int zb_order_remark = 0x7f060271;
        public static final int zb_order_taitou = 0x7f060272;
        public static final int zb_order_title = 0x7f060273;
        public static final int zb_order_to_pay = 0x7f060274;
        public static final int zb_order_use_coupon = 0x7f060275;
        public static final int zb_playback = 0x7f060276;
        public static final int zb_playing = 0x7f060277;
        public static final int zb_soon = 0x7f060278;
        public static final int zb_teacher = 0x7f060279;
        public static final int zb_time = 0x7f06027a;
        public static final int zb_title = 0x7f06027b;
        public static final int zb_videolist = 0x7f06027d;
        public static final int zb_yet_order = 0x7f06027e;
    }

    public static final class style {
        public static final int CalendarCell = 0x7f0b0005;
        public static final int CalendarCell_CalendarDate = 0x7f0b0006;
        public static final int CalendarCell_DayHeader = 0x7f0b0007;
        public static final int CalendarTitle = 0x7f0b0008;
    }

    public static final class layout {
        public static final int activity_abs_drawer = 0x7f030012;
        public static final int activity_media_player = 0x7f030016;
        public static final int calendar_month = 0x7f030019;
        public static final int calendar_week = 0x7f03001a;
        public static final int fm_confirm_dialog = 0x7f030020;
        public static final int fm_progress_dialog = 0x7f030022;
        public static final int gen_empty_expand_listview = 0x7f030023;
        public static final int gen_empty_gridview = 0x7f030024;
        public static final int gen_empty_listview = 0x7f030025;
        public static final int gen_empty_recycler = 0x7f030026;
        public static final int gen_fm_title = 0x7f030027;
        public static final int pdf_views = 0x7f03005f;
        public static final int zb_course_detail = 0x7f030097;
        public static final int zb_detail_intro = 0x7f030098;
        public static final int zb_fm_list = 0x7f030099;
        public static final int zb_fm_my_live = 0x7f03009a;
        public static final int zb_home_item_view = 0x7f03009b;
        public static final int zb_item_list = 0x7f03009c;
        public static final int zb_item_my_live = 0x7f03009d;
        public static final int zb_item_series = 0x7f03009e;
    }

    public static final class array {
        public static final int zb_detail_tab = 0x7f07000f;
        public static final int zb_home_tag = 0x7f070010;
        public static final int zb_start_data = 0x7f070011;
    }

    public static final class dimen {
        public static final int gen_height_titlebar = 0x7f090006;
        public static final int gen_segment_conner_radius = 0x7f090007;
        public static final int gen_segment_stroke_border = 0x7f090008;
        public static final int gen_size_btn_intilte = 0x7f090009;
        public static final int gen_title_txtpadding = 0x7f09000a;
        public static final int gen_txt_intilte = 0x7f09000b;
        public static final int gen_txt_intiltebtn = 0x7f09000c;
        public static final int height_catebar = 0x7f09000e;
        public static final int media_top_bottom_height = 0x7f090011;
    }

    public static final class styleable {
        public static final int[] TagGroup = {
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026,
                0x7f010027, 0x7f010028, 0x7f010029, 0x7f01002a,
                0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
                0x7f01002f, 0x7f010030, 0x7f010031
        };
        public static final int TagGroup_atg_isAppendMode = 0x00000000;
        public static final int TagGroup_atg_inputHint = 0x00000001;
        public static final int TagGroup_atg_borderColor = 0x00000002;
        public static final int TagGroup_atg_textColor = 0x00000003;
        public static final int TagGroup_atg_backgroundColor = 0x00000004;
        public static final int TagGroup_atg_dashBorderColor = 0x00000005;
        public static final int TagGroup_atg_inputHintColor = 0x00000006;
        public static final int TagGroup_atg_inputTextColor = 0x00000007;
        public static final int TagGroup_atg_checkedBorderColor = 0x00000008;
        public static final int TagGroup_atg_checkedTextColor = 0x00000009;
        public static final int TagGroup_atg_checkedMarkerColor = 0x0000000a;
        public static final int TagGroup_atg_checkedBackgroundColor = 0x0000000b;
        public static final int TagGroup_atg_pressedBackgroundColor = 0x0000000c;
        public static final int TagGroup_atg_borderStrokeWidth = 0x0000000d;
        public static final int TagGroup_atg_textSize = 0x0000000e;
        public static final int TagGroup_atg_horizontalSpacing = 0x0000000f;
        public static final int TagGroup_atg_verticalSpacing = 0x00000010;
        public static final int TagGroup_atg_horizontalPadding = 0x00000011;
        public static final int TagGroup_atg_verticalPadding = 0x00000012;
        public static final int[] SegmentedRadioGroup = {
                0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c
        };
        public static final int SegmentedRadioGroup_tintColor = 0x00000002;
        public static final int SegmentedRadioGroup_cornerRadius = 0x00000000;
        public static final int SegmentedRadioGroup_borderWidth = 0x00000001;
        public static final int SegmentedRadioGroup_checkedTextColor = 0x00000003;
        public static final int[] calendar_cell = {
                0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
                0x7f010036, 0x7f010037, 0x7f010038
        };
        public static final int calendar_cell_state_selectable = 0x00000000;
        public static final int calendar_cell_state_current_month = 0x00000001;
        public static final int calendar_cell_state_today = 0x00000002;
        public static final int calendar_cell_state_range_first = 0x00000003;
        public static final int calendar_cell_state_range_middle = 0x00000004;
        public static final int calendar_cell_state_range_last = 0x00000005;
        public static final int calendar_cell_state_highlighted = 0x00000006;
        public static final int[] CalendarView = {
                0x010100d4, 0x7f010000, 0x7f010001, 0x7f010002,
                0x7f010003, 0x7f010004, 0x7f010005
        };
        public static final int CalendarView_android_background = 0x00000000;
        public static final int CalendarView_dividerColor = 0x00000001;
        public static final int CalendarView_dayBackground = 0x00000002;
        public static final int CalendarView_dayTextColor = 0x00000003;
        public static final int CalendarView_titleTextColor = 0x00000004;
        public static final int CalendarView_displayHeader = 0x00000005;
        public static final int CalendarView_headerTextColor = 0x00000006;
        public static final int[] SwipeRefreshLayout = {
                0x7f01000d
        };
        public static final int SwipeRefreshLayout_direction = 0x00000000;
    }
}
