package com.belrefen.common;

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
    public static final class drawable {
        public static final int ac_default_avatar = 0x7f020001;
        public static final int back = 0x7f02001a;
        public static final int busy = 0x7f02003b;
        public static final int calendar_bg_selector = 0x7f02003c;
        public static final int calendar_text_selector = 0x7f02003d;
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
        public static final int loading_pic = 0x7f0200bd;
        public static final int orange = 0x7f020195;
        public static final int page_num = 0x7f0200d7;
        public static final int seek_progress = 0x7f0200ef;
        public static final int seek_thumb = 0x7f0200f0;
        public static final int sel_simple = 0x7f0200f7;
        public static final int shadow_dn = 0x7f0200ff;
        public static final int shadow_up = 0x7f020100;
        public static final int triangle = 0x7f02017a;
        public static final int white = 0x7f020196;
    }
    public static final class id {

        public static final int v_shadow = 0x7f0a0038;

        public static final int both = 0x7f0a000b;
        public static final int bottom = 0x7f0a000c;
        public static final int top = 0x7f0a000d;
        public static final int drawer = 0x7f0a0054;
        public static final int drawerSlider = 0x7f0a0056;
        public static final int drawerContainer = 0x7f0a0055;
        public static final int title = 0x7f0a0086;
        public static final int titleText = 0x7f0a0037;
        public static final int titleLayout = 0x7f0a0036;

        public static final int gen_btn_topleft = 0x7f0a0000;
        public static final int gen_btn_topright = 0x7f0a0001;
        public static final int gen_empty_button = 0x7f0a0002;
        public static final int gen_empty_data_container = 0x7f0a0003;
        public static final int gen_empty_frame = 0x7f0a0004;
        public static final int gen_empty_image = 0x7f0a0005;
        public static final int gen_empty_layout = 0x7f0a0006;
        public static final int gen_empty_refresh_layout = 0x7f0a0007;
        public static final int gen_empty_text = 0x7f0a0008;
        public static final int dialog_cancel = 0x7f0a0099;
        public static final int dialog_confirm = 0x7f0a009a;
        public static final int dialog_msg_text = 0x7f0a0098;
        public static final int calendar_grid = 0x7f0a0087;
        public static final int lowerBar = 0x7f0a0198;
        public static final int topBar = 0x7f0a0196;
        public static final int pageSlider = 0x7f0a0199;
        public static final int pageNumber = 0x7f0a019a;
        public static final int docNameText = 0x7f0a0197;
        public static final int container = 0x7f0a009f;
    }
    public static final class layout {
        public static final int activity_abs_drawer = 0x7f030012;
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

    }
	public final static class style {
		public final static int CalendarTitle = 0x7f0b0008;
        public static final int CalendarCell = 0x7f0b0005;
        public static final int CalendarCell_DayHeader = 0x7f0b0007;
        public static final int CalendarCell_CalendarDate = 0x7f0b0006;
    }
	public static final class string {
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
	}
	
	public final static class styleable {
        public static final int[] CalendarView = {
            android.R.attr.background, R.attr.dividerColor, R.attr.dayBackground, R.attr.dayTextColor,
            R.attr.titleTextColor, R.attr.displayHeader, R.attr.headerTextColor };
        public static final int CalendarView_android_background = 0;
        public static final int CalendarView_dividerColor = 1;
        public static final int CalendarView_dayBackground = 2;
        public static final int CalendarView_dayTextColor = 3;
        public static final int CalendarView_titleTextColor = 4;
        public static final int CalendarView_displayHeader = 5;
        public static final int CalendarView_headerTextColor = 6;
        
        public static final int[] SegmentedRadioGroup = {
            R.attr.cornerRadius, R.attr.borderWidth, R.attr.tintColor, R.attr.checkedTextColor
        };
        public static final int SegmentedRadioGroup_cornerRadius = 0;
        public static final int SegmentedRadioGroup_borderWidth = 1;
        public static final int SegmentedRadioGroup_tintColor = 2;
        public static final int SegmentedRadioGroup_checkedTextColor = 3;
        
        public static final int[] SwipeRefreshLayout = {
            R.attr.direction
        };
        public static final int SwipeRefreshLayout_direction = 0;
        
        public static final int[] TagGroup = {
            R.attr.atg_isAppendMode, R.attr.atg_inputHint, R.attr.atg_borderColor,
            R.attr.atg_textColor, R.attr.atg_backgroundColor, R.attr.atg_dashBorderColor,
            R.attr.atg_inputHintColor, R.attr.atg_inputTextColor, R.attr.atg_checkedBorderColor,
            R.attr.atg_checkedTextColor, R.attr.atg_checkedMarkerColor, R.attr.atg_checkedBackgroundColor,
            R.attr.atg_pressedBackgroundColor, R.attr.atg_borderStrokeWidth, R.attr.atg_textSize,
            R.attr.atg_horizontalSpacing, R.attr.atg_verticalSpacing, R.attr.atg_horizontalPadding,
            R.attr.atg_verticalPadding
        };
        public static final int TagGroup_atg_isAppendMode = 0;
        public static final int TagGroup_atg_inputHint = 1;
        public static final int TagGroup_atg_borderColor = 2;
        public static final int TagGroup_atg_textColor = 3;
        public static final int TagGroup_atg_backgroundColor = 4;
        public static final int TagGroup_atg_dashBorderColor = 5;
        public static final int TagGroup_atg_inputHintColor = 6;
        public static final int TagGroup_atg_inputTextColor = 7;
        public static final int TagGroup_atg_checkedBorderColor = 8;
        public static final int TagGroup_atg_checkedTextColor = 9;
        public static final int TagGroup_atg_checkedMarkerColor = 10;
        public static final int TagGroup_atg_checkedBackgroundColor = 11;
        public static final int TagGroup_atg_pressedBackgroundColor = 12;
        public static final int TagGroup_atg_borderStrokeWidth = 13;
        public static final int TagGroup_atg_textSize = 14;
        public static final int TagGroup_atg_horizontalSpacing = 15;
        public static final int TagGroup_atg_verticalSpacing = 16;
        public static final int TagGroup_atg_horizontalPadding = 17;
        public static final int TagGroup_atg_verticalPadding = 18;
        
        public static final int[] calendar_cell = {
        	R.attr.state_selectable, R.attr.state_current_month, R.attr.state_today, R.attr.state_range_first,
        	R.attr.state_range_middle, R.attr.state_range_last, R.attr.state_highlighted
        };
        public static final int calendar_cell_state_selectable = 0x00000000;
        public static final int calendar_cell_state_current_month = 0x00000001;
        public static final int calendar_cell_state_today = 0x00000002;
        public static final int calendar_cell_state_range_first = 0x00000003;
        public static final int calendar_cell_state_range_middle = 0x00000004;
        public static final int calendar_cell_state_range_last = 0x00000005;
        public static final int calendar_cell_state_highlighted = 0x00000006;
	}
}
