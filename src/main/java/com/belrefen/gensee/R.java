package com.belrefen.gensee;

public final class R {
    public final static class attr {
        public static final int displayHeader=0x7f010004;

        public static final int dividerColor=0x7f010000;
        public static final int dayBackground=0x7f010001;
        public static final int dayTextColor=0x7f010002;
        public static final int titleTextColor=0x7f010003;

        public static final int headerTextColor=0x7f010005;

        public static final int atg_isAppendMode=0x7f01001f;
        public static final int atg_inputHint=0x7f010020;
        public static final int atg_borderColor=0x7f010021;
        public static final int atg_textColor=0x7f010022;
        public static final int atg_backgroundColor=0x7f010023;
        public static final int atg_dashBorderColor=0x7f010024;
        public static final int atg_inputHintColor=0x7f010025;
        public static final int atg_inputTextColor=0x7f010026;
        public static final int atg_checkedBorderColor=0x7f010027;
        public static final int atg_checkedTextColor=0x7f010028;
        public static final int atg_checkedMarkerColor=0x7f010029;
        public static final int atg_checkedBackgroundColor=0x7f01002a;
        public static final int atg_pressedBackgroundColor=0x7f01002b;
        public static final int atg_borderStrokeWidth=0x7f01002c;
        public static final int atg_textSize=0x7f01002d;
        public static final int atg_horizontalSpacing=0x7f01002e;
        public static final int atg_verticalSpacing=0x7f01002f;
        public static final int atg_horizontalPadding=0x7f010030;
        public static final int atg_verticalPadding=0x7f010031;
        public static final int cornerRadius=0x7f010009;
        public static final int borderWidth=0x7f01000a;
        public static final int tintColor=0x7f01000b;
        public static final int checkedTextColor=0x7f01000c;
        public static final int direction=0x7f01000d;
        public static final int state_selectable=0x7f010032;
        public static final int state_current_month=0x7f010033;
        public static final int state_today=0x7f010034;
        public static final int state_range_first=0x7f010035;
        public static final int state_range_middle=0x7f010036;
        public static final int state_range_last=0x7f010037;
        public static final int state_highlighted=0x7f010038;
    };

    public final static class styleable {
        public static final int[] CalendarView=new int[]{0x10100d4,0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005};
        public static final int CalendarView_android_background=0;
        public static final int CalendarView_dividerColor=1;
        public static final int CalendarView_dayBackground=2;
        public static final int CalendarView_dayTextColor=3;
        public static final int CalendarView_titleTextColor=4;
        public static final int CalendarView_displayHeader=5;
        public static final int CalendarView_headerTextColor=6;

        public static final int[] calendar_cell={0x7f010032,0x7f010033,0x7f010034,0x7f010035,0x7f010036,0x7f010037,0x7f010038};
        public static final int calendar_cell_state_selectable=0;
        public static final int calendar_cell_state_current_month=1;
        public static final int calendar_cell_state_today=2;
        public static final int calendar_cell_state_range_first=3;
        public static final int calendar_cell_state_range_middle=4;
        public static final int calendar_cell_state_range_last=5;
        public static final int calendar_cell_state_highlighted=6;

        /**
         * TagGroup custom attributes, indexed by the TagGroup_atg_* constants.
         */
        public static final int[] TagGroup={0x7f01001f,0x7f010020,0x7f010021,0x7f010022,0x7f010023,0x7f010024,0x7f010025,0x7f010026,0x7f010027,0x7f010028,0x7f010029,0x7f01002a,0x7f01002b,0x7f01002c,0x7f01002d,0x7f01002e,0x7f01002f,0x7f010030,0x7f010031};
        public static final int TagGroup_atg_isAppendMode=0;
        public static final int TagGroup_atg_inputHint=1;
        public static final int TagGroup_atg_borderColor=2;
        public static final int TagGroup_atg_textColor=3;
        public static final int TagGroup_atg_backgroundColor=4;
        public static final int TagGroup_atg_dashBorderColor=5;
        public static final int TagGroup_atg_inputHintColor=6;
        public static final int TagGroup_atg_inputTextColor=7;
        public static final int TagGroup_atg_checkedBorderColor=8;
        public static final int TagGroup_atg_checkedTextColor=9;
        public static final int TagGroup_atg_checkedMarkerColor=10;
        public static final int TagGroup_atg_checkedBackgroundColor=11;
        public static final int TagGroup_atg_pressedBackgroundColor=12;
        public static final int TagGroup_atg_borderStrokeWidth=13;
        public static final int TagGroup_atg_textSize=14;
        public static final int TagGroup_atg_horizontalSpacing=15;
        public static final int TagGroup_atg_verticalSpacing=16;
        public static final int TagGroup_atg_horizontalPadding=17;
        public static final int TagGroup_atg_verticalPadding=18;

        public static final int[] SegmentedRadioGroup={0x7f010009,0x7f01000a,0x7f01000b,0x7f01000c};
        public static final int SegmentedRadioGroup_cornerRadius=0;
        public static final int SegmentedRadioGroup_borderWidth=1;
        public static final int SegmentedRadioGroup_tintColor=2;
        public static final int SegmentedRadioGroup_checkedTextColor=3;

        public static final int[] SwipeRefreshLayout={0x7f01000d};
        public static final int SwipeRefreshLayout_direction=0x000000;
    };

    public final static class layout {
        public static final int fm_progress_dialog=0x7f030022;
        public static final int activity_abs_drawer=0x7f030012;

        public static final int gen_empty_expand_listview=0x7f030023;
        public static final int gen_empty_gridview=0x7f030024;
        public static final int gen_empty_listview=0x7f030025;
        public static final int gen_empty_recycler=0x7f030026;

        public static final int gs_chat_bottom=0x7f03002a;
        public static final int gs_item_chat_view=0x7f03002d;

        public static final int gs_face_gv_item=0x7f03002b;
        public static final int gs_face_vp_item=0x7f03002c;
        public static final int gs_vp_face=0x7f03002e;

        public static final int activity_geness_room=0x7f030013;
        public static final int calendar_month=0x7f030019;
        public static final int calendar_week=0x7f03001a;
        public static final int fm_confirm_dialog=0x7f030020;
        public static final int gen_fm_title=0x7f030027;

        public static final int pdf_views=0x7f03005f;
    };

    public final static class id {
        public static final int gen_empty_refresh_layout=0x7f0a0007;
        public static final int gen_empty_image=0x7f0a0005;
        public static final int gen_empty_text=0x7f0a0008;
        public static final int gen_empty_button=0x7f0a0002;
        public static final int gen_empty_data_container=0x7f0a0003;
        public static final int gen_empty_frame=0x7f0a0004;
        public static final int gen_empty_layout=0x7f0a0006;

        public static final int gen_btn_topleft=0x7f0a0000;

        public static final int gen_btn_topright=0x7f0a0001;

        public static final int top=0x7f0a000d;

        public static final int bottom=0x7f0a000c;

        public static final int both=0x7f0a000b;

        public static final int drawer=0x7f0a0054;

        public static final int drawerContainer=0x7f0a0055;

        public static final int drawerSlider=0x7f0a0056;

        public static final int gs_root=0x7f0a0057;

        public static final int gs_normal_group=0x7f0a0058;

        public static final int gs_chat_group=0x7f0a0059;

        public static final int gs_rl_bottom=0x7f0a005a;

        public static final int gs_chat_list=0x7f0a005b;

        public static final int gs_small_group=0x7f0a005c;

        public static final int gs_rl_btn=0x7f0a005d;

        public static final int gs_iv_back=0x7f0a005e;

        public static final int gs_zixun=0x7f0a005f;

        public static final int gs_change=0x7f0a0060;

        public static final int gs_full_screen=0x7f0a0061;

        public static final int container=0x7f0a009f;

        public static final int title=0x7f0a0086;

        public static final int calendar_grid=0x7f0a0087;

        public static final int titleLayout=0x7f0a0036;

        public static final int v_shadow=0x7f0a0038;

        public static final int titleText=0x7f0a0037;

        public static final int pageSlider=0x7f0a0199;

        public static final int docNameText=0x7f0a0197;

        public static final int lowerBar=0x7f0a0198;

        public static final int pageNumber=0x7f0a019a;

        public static final int topBar=0x7f0a0196;

        public static final int dialog_cancel=0x7f0a0099;

        public static final int dialog_confirm=0x7f0a009a;

        public static final int dialog_msg_text=0x7f0a0098;

        public static final int gs_tv_user_name=0x7f0a00ae;

        public static final int gs_tv_chat_content=0x7f0a00af;

        public static final int gs_gv_face=0x7f0a00ac;

        public static final int gs_iv_item_face=0x7f0a00ab;

        public static final int gs_rl_content=0x7f0a00ad;

        public static final int gs_vp_face=0x7f0a00b0;

        public static final int gs_face_dots_container=0x7f0a00b1;

        public static final int gs_vp_group=0x7f0a00aa;

        public static final int gs_tv_hint_write_msg=0x7f0a00a9;

        public static final int gs_rl_zixun_hint=0x7f0a00a7;

        public static final int gs_tv_zixun=0x7f0a00a8;

        public static final int gs_tv_send_msg=0x7f0a00a6;

        public static final int gs_iv_face=0x7f0a00a5;

        public static final int gs_rl_msg=0x7f0a00a3;

        public static final int gs_chat_edit=0x7f0a00a4;
    };

    public final static class dimen {
        public static final int gen_size_btn_intilte=0x7f090009;

        public static final int gen_txt_intiltebtn=0x7f09000c;

        public static final int gen_segment_conner_radius=0x7f090007;

        public static final int gen_segment_stroke_border=0x7f090008;

        public static final int gen_txt_intilte=0x7f09000b;

        public static final int gen_title_txtpadding=0x7f09000a;

        public static final int gen_height_titlebar=0x7f090006;

        public static final int media_top_bottom_height=0x7f090011;

        public static final int gs_bottom_child_height=0x7f09000d;
        public static final int height_catebar=0x7f09000e;
    };

    public final static class drawable {
        public static final int gen_shadow_celldn=0x7f020079;

        public static final int sel_simple=0x7f0200f7;

        public static final int gen_btn_bg=0x7f02006e;

        public static final int gen_oval_txtbg=0x7f020074;

        public static final int gen_bg_under_line=0x7f02006d;

        public static final int gen_bg=0x7f02006c;

        public static final int gen_bg_default=0x7f020192;

        public static final int gen_bg_pressed=0x7f020193;

        public static final int gen_checkbox=0x7f02006f;

        public static final int gen_segment_checked=0x7f020075;

        public static final int gen_segment_default=0x7f020076;

        public static final int gen_edit_bg=0x7f020070;

        public static final int gen_icon_unchecked=0x7f020073;

        public static final int gen_icon_checked=0x7f020071;

        public static final int gen_icon_eraser=0x7f020072;

        public static final int ac_default_avatar=0x7f020001;

        public static final int loading_pic=0x7f0200bd;

        public static final int gen_text_orange2white=0x7f02007a;

        public static final int shadow_up=0x7f020100;

        public static final int shadow_dn=0x7f0200ff;

        public static final int back=0x7f02001a;

        public static final int busy=0x7f02003b;

        public static final int calendar_bg_selector=0x7f02003c;

        public static final int calendar_text_selector=0x7f02003d;

        public static final int empty=0x7f02006b;

        public static final int orange=0x7f020195;

        public static final int white=0x7f020196;

        public static final int dialog_confirm_bg=0x7f020056;

        public static final int dialog_progress_bg=0x7f020057;

        public static final int page_num=0x7f0200d7;

        public static final int seek_progress=0x7f0200ef;

        public static final int seek_thumb=0x7f0200f0;

        public static final int triangle=0x7f02017a;

        public static final int gs_change_full_screen=0x7f02007c;

        public static final int gs_change_normal_screen=0x7f02007d;

        public static final int gs_ic_face=0x7f02007f;

        public static final int gs_user_default_img=0x7f020080;

        public static final int gs_colse_small_group=0x7f02007e;

        public static final int gs_back=0x7f02007b;

        public static final int emotion_qq=0x7f020065;

        public static final int emotion_rb=0x7f020066;

        public static final int emotion_fd=0x7f02005a;

        public static final int emotion_gz=0x7f02005c;

        public static final int emotion_se=0x7f020067;

        public static final int emotion_qh=0x7f020064;

        public static final int emotion_jy=0x7f02005f;

        public static final int emotion_gg=0x7f02005b;

        public static final int emotion_yun=0x7f02006a;

        public static final int emotion_xu=0x7f020069;

        public static final int emotion_jk=0x7f02005e;

        public static final int emotion_ll=0x7f020062;

        public static final int emotion_bz=0x7f020059;

        public static final int emotion_kb=0x7f020060;

        public static final int emotion_kl=0x7f020061;

        public static final int emotion_tx=0x7f020068;

        public static final int emotion_qd=0x7f020063;

        public static final int emotion_hx=0x7f02005d;

        public static final int brow_nh=0x7f02002e;

        public static final int brow_tkl=0x7f020030;

        public static final int brow_yw=0x7f020034;

        public static final int brow_dx=0x7f020027;

        public static final int brow_zdsk=0x7f020035;

        public static final int brow_zj=0x7f020036;

        public static final int brow_zt=0x7f020037;

        public static final int brow_xh=0x7f020033;

        public static final int brow_gz=0x7f02002b;

        public static final int brow_lw=0x7f02002d;

        public static final int brow_fd=0x7f020028;

        public static final int brow_lh=0x7f02002c;

        public static final int brow_sx=0x7f02002f;

        public static final int brow_gx=0x7f02002a;

        public static final int brow_bs=0x7f020026;

        public static final int brow_wl=0x7f020032;

        public static final int brow_fn=0x7f020029;

        public static final int brow_tml=0x7f020031;
    };

    public final static class color {
        public static final int app_main_color=0x7f080001;

        public static final int app_main_bg=0x7f080000;

        public static final int app_main_color_pressed=0x7f080002;

        public static final int translucence=0x7f080073;

        public static final int gen_default=0x7f080053;

        public static final int gen_pressed=0x7f080056;

        public static final int gen_disable=0x7f080054;

        public static final int gen_master=0x7f080055;

        public static final int gen_txt_title=0x7f08005e;

        public final static int white=0x7f08007c;

        public static final int txt_in_title=0x7f08007a;

        public static final int video_list_trans_gray_bg=0x7f08007b;

        public static final int gen_segment_selected=0x7f080057;

        public static final int gen_segment_unselected=0x7f080058;

        public static final int transparent=0x7f080074;

        public static final int gen_txt_tint_content=0x7f08005d;

        public static final int gen_txt_normal_content=0x7f08005c;

        public static final int gen_txt_input=0x7f08005b;

        public static final int gen_txt_hiline=0x7f08005a;

        public static final int bg_pop=0x7f080006;

        public static final int green=0x7f080063;

        public static final int item_ly_pop_normal=0x7f080067;

        public static final int item_ly_pop_press=0x7f080068;

        public static final int pop_list_do_line_bg=0x7f08006e;

        public static final int pop_list_do_text=0x7f08006f;

        public static final int calendar_bg=0x7f08000e;

        public static final int calendar_text_selected=0x7f080016;

        public static final int calendar_text_unselectable=0x7f080017;

        public static final int calendar_text_active=0x7f080014;

        public static final int calendar_text_inactive=0x7f080015;

        public static final int calendar_divider=0x7f08000f;

        public static final int calendar_active_month_bg=0x7f08000d;

        public static final int calendar_inactive_month_bg=0x7f080011;

        public static final int calendar_selected_day_bg=0x7f080012;

        public static final int calendar_highlighted_day_bg=0x7f080010;

        public static final int calendar_selected_range_bg=0x7f080013;

        public static final int chat_view_bg=0x7f08001c;

        public static final int chat_select_self=0x7f08001a;

        public static final int chat_edit_view=0x7f080019;

        public static final int chat_system_message=0x7f08001b;

        public static final int chat_divide_line=0x7f080018;

        public static final int title_bg=0x7f080072;

    };
    /**
     * 默认的String资源
     */
    public final static class string {

        public final static int gs_txt_leave = 0x7f060123;

        public final static int gs_hint_leave_room = 0x7f060121;

        public static final int gs_not_start = 0x7f060122;

        public static final int gs_yet_end = 0x7f060124;

        public static final int gs_connection_timeout = 0x7f060120;

        public final static int emotion_qq_cn = 0x7f060101;

        public final static int emotion_rb_cn = 0x7f060103;

        public final static int emotion_fd_cn = 0x7f0600eb;

        public final static int emotion_gz_cn = 0x7f0600ef;

        public final static int emotion_se_cn = 0x7f060105;

        public final static int emotion_qh_cn = 0x7f0600ff;

        public final static int emotion_jy_cn = 0x7f0600f5;

        public final static int emotion_gg_cn = 0x7f0600ed;

        public final static int emotion_yun_cn = 0x7f06010b;

        public final static int emotion_xu_cn = 0x7f060109;

        public final static int emotion_jk_cn = 0x7f0600f3;

        public final static int emotion_ll_cn = 0x7f0600fb;

        public final static int emotion_bz_cn = 0x7f0600e9;

        public final static int emotion_kb_cn = 0x7f0600f7;

        public final static int emotion_kl_cn = 0x7f0600f9;

        public final static int emotion_tx_cn = 0x7f060107;

        public final static int emotion_qd_cn = 0x7f0600fd;

        public final static int emotion_hx_cn = 0x7f0600f1;

        public final static int brow_nh_cn = 0x7f0600be;

        public final static int brow_tkl_cn = 0x7f0600c2;

        public final static int brow_yw_cn = 0x7f0600ca;

        public final static int brow_dx_cn = 0x7f0600b0;

        public final static int brow_zdsk_cn = 0x7f0600cc;

        public final static int brow_zj_cn = 0x7f0600ce;

        public final static int brow_zt_cn = 0x7f0600d0;

        public final static int brow_xh_cn = 0x7f0600c8;

        public final static int brow_gz_cn = 0x7f0600b8;

        public final static int brow_lw_cn = 0x7f0600bc;

        public final static int brow_fd_cn = 0x7f0600b2;

        public final static int brow_lh_cn = 0x7f0600ba;

        public final static int brow_sx_cn = 0x7f0600c0;

        public final static int brow_gx_cn = 0x7f0600b6;

        public final static int brow_bs_cn = 0x7f0600ae;

        public final static int brow_wl_cn = 0x7f0600c6;

        public final static int brow_fn_cn = 0x7f0600b4;

        public final static int brow_tml_cn = 0x7f0600c4;

        public final static int brow_nh_cn_text = 0x7f0600bf;

        public final static int brow_tkl_cn_text = 0x7f0600c3;

        public final static int brow_yw_cn_text = 0x7f0600cb;

        public final static int brow_dx_cn_text = 0x7f0600b1;

        public final static int brow_zdsk_cn_text = 0x7f0600cd;

        public final static int brow_zj_cn_text = 0x7f0600cf;

        public final static int brow_zt_cn_text = 0x7f0600d1;

        public final static int brow_xh_cn_text = 0x7f0600c9;

        public final static int brow_gz_cn_text = 0x7f0600b9;

        public final static int brow_lw_cn_text = 0x7f0600bd;

        public final static int brow_fd_cn_text = 0x7f0600b3;

        public final static int brow_lh_cn_text = 0x7f0600bb;

        public final static int brow_sx_cn_text = 0x7f0600c1;

        public final static int brow_gx_cn_text = 0x7f0600b7;

        public final static int brow_bs_cn_text = 0x7f0600af;

        public final static int brow_wl_cn_text = 0x7f0600c7;

        public final static int brow_fn_cn_text = 0x7f0600b5;

        public final static int brow_tml_cn_text = 0x7f0600c5;

        public final static int emotion_qq_cn_text = 0x7f060102;

        public final static int emotion_rb_cn_text = 0x7f060104;

        public final static int emotion_fd_cn_text = 0x7f0600ec;

        public final static int emotion_gz_cn_text = 0x7f0600f0;

        public final static int emotion_se_cn_text = 0x7f060106;

        public final static int emotion_qh_cn_text = 0x7f060100;

        public final static int emotion_jy_cn_text = 0x7f0600f6;

        public final static int emotion_gg_cn_text = 0x7f0600ee;

        public final static int emotion_yun_cn_text = 0x7f06010c;

        public final static int emotion_xu_cn_text = 0x7f06010a;

        public final static int emotion_jk_cn_text = 0x7f0600f4;

        public final static int emotion_ll_cn_text = 0x7f0600fc;

        public final static int emotion_bz_cn_text = 0x7f0600ea;

        public final static int emotion_kb_cn_text = 0x7f0600f8;

        public final static int emotion_kl_cn_text = 0x7f0600fa;

        public final static int emotion_tx_cn_text = 0x7f060108;

        public final static int emotion_qd_cn_text = 0x7f0600fe;

        public final static int emotion_hx_cn_text = 0x7f0600f2;

        public static final int chat_me = 0x7f0600d9;

        public static final int chat_self_null = 0x7f0600dd;

        public static final int chat_to = 0x7f0600df;

        public static final int chat_say = 0x7f0600dc;

        public static final int chat_enable = 0x7f0600d8;

        public static final int chat_disable = 0x7f0600d7;

        public static final int chat_system_msg_colon = 0x7f0600de;

        public static final int query_self_tip = 0x7f060186;

        public static final int chat_msg_not_null = 0x7f0600da;

        public static final int chat_context_avatar_max = 0x7f0600d5;

        public static final int chat_context_max = 0x7f0600d6;

        public static final int chat_not_to_self = 0x7f0600db;

        public final static int displaytime = 0x7f0600e8;

        public static final int gen_default_subject_name = 0x7f060117;

        public static final int gen_default_subject_name_cjzc = 0x7f060118;

        public static final int gen_logout = 0x7f06011a;

        public final static int live_playing = 0x7f060143;

        public final static int live_pause = 0x7f060142;

        public static final int gen_helper = 0x7f060119;

        public static final int gen_network_error = 0x7f06011b;

        public final static int gen_no_data = 0x7f06011c;

        public final static int gen_ok = 0x7f06011d;

        public final static int gen_save = 0x7f06011e;

        public final static int gen_cancel = 0x7f060115;

        public final static int gen_send = 0x7f06011f;

        public final static int gen_close = 0x7f060116;

        public final static int allname = 0x7f0600a6;

        public final static int justlookmyname = 0x7f060135;

        public final static int justlookmyqa = 0x7f060136;

        public final static int please_install_qq = 0x7f060181;

        public final static int sytsemmesg = 0x7f0601ac;
    }

    public final static class style {
        public static final int CalendarCell=0x7f0b0005;

        public static final int CalendarCell_CalendarDate=0x7f0b0006;

        public static final int CalendarCell_DayHeader=0x7f0b0007;

        public static final int CalendarTitle=0x7f0b0008;
    };
}
