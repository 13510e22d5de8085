package com.belrefen.share.sharesdk;

public final class R {
	public static final class anim {
		public static final int push_bottom_in = 0x7f040007;

		public static final int push_bottom_in2 = 0x7f040008;

		public static final int push_bottom_out = 0x7f040009;
	}

	public static final class drawable {
		public static final int ssdk_auth_title_back = 0x7f020117;

		public static final int ssdk_back_arr = 0x7f020118;

		public static final int ssdk_logo = 0x7f020119;

		public static final int ssdk_oks_auth_follow_cb_chd = 0x7f02011a;

		public static final int ssdk_oks_auth_follow_cb_unc = 0x7f02011b;

		public static final int ssdk_oks_auth_title_back = 0x7f02011c;

		public static final int ssdk_oks_blue_point = 0x7f02011d;

		public static final int ssdk_oks_btn_back_nor = 0x7f02011e;

		public static final int ssdk_oks_classic_platform_corners_bg = 0x7f02011f;

		public static final int ssdk_oks_edittext_back = 0x7f020120;

		public static final int ssdk_oks_img_cancel = 0x7f020121;

		public static final int ssdk_oks_light_blue_point = 0x7f020122;

		public static final int ssdk_oks_logo_qq = 0x7f020123;

		public static final int ssdk_oks_logo_qzone = 0x7f020124;

		public static final int ssdk_oks_logo_sinaweibo = 0x7f020125;

		public static final int ssdk_oks_logo_wechat = 0x7f020126;

		public static final int ssdk_oks_logo_wechatfavorite = 0x7f020127;

		public static final int ssdk_oks_logo_wechatmoments = 0x7f020128;

		public static final int ssdk_oks_pin = 0x7f020129;

		public static final int ssdk_oks_shake_to_share_back = 0x7f02012a;

		public static final int ssdk_oks_skyblue_actionbar_back_btn = 0x7f02012b;

		public static final int ssdk_oks_skyblue_actionbar_ok_btn = 0x7f02012c;

		public static final int ssdk_oks_skyblue_editpage_bg = 0x7f02012d;

		public static final int ssdk_oks_skyblue_editpage_close = 0x7f02012e;

		public static final int ssdk_oks_skyblue_editpage_divider = 0x7f02012f;

		public static final int ssdk_oks_skyblue_editpage_image_bg = 0x7f020130;

		public static final int ssdk_oks_skyblue_editpage_image_remove = 0x7f020131;

		public static final int ssdk_oks_skyblue_platform_checked = 0x7f020132;

		public static final int ssdk_oks_skyblue_platform_checked_disabled = 0x7f020133;

		public static final int ssdk_oks_skyblue_platform_list_item = 0x7f020134;

		public static final int ssdk_oks_skyblue_platform_list_item_selected = 0x7f020135;

		public static final int ssdk_oks_skyblue_platform_list_selector = 0x7f020136;

		public static final int ssdk_oks_title_back = 0x7f020137;

		public static final int ssdk_oks_title_shadow = 0x7f020138;

		public static final int ssdk_oks_yaoyiyao = 0x7f020139;

		public static final int ssdk_title_div = 0x7f02013a;
	}

	public static final class id {
		public static final int actionbarLayout = 0x7f0a019f;

		public static final int atDescTextView = 0x7f0a01aa;

		public static final int atLayout = 0x7f0a01a5;

		public static final int atTextView = 0x7f0a01a9;

		public static final int backImageView = 0x7f0a01ad;

		public static final int checkedImageView = 0x7f0a01b2;

		public static final int closeImageView = 0x7f0a01a2;

		public static final int divider = 0x7f0a01a3;

		public static final int gridView = 0x7f0a01af;

		public static final int hScrollView = 0x7f0a01a7;

		public static final int imageRemoveBtn = 0x7f0a01ac;

		public static final int imageView = 0x7f0a01ab;

		public static final int imagesLinearLayout = 0x7f0a01a8;

		public static final int logoImageView = 0x7f0a01b0;

		public static final int mainRelLayout = 0x7f0a01a0;

		public static final int nameTextView = 0x7f0a01b1;

		public static final int okImageView = 0x7f0a01ae;

		public static final int pop_layout = 0x7f0a019d;

		public static final int share_gridview = 0x7f0a019e;

		public static final int share_icon = 0x7f0a019b;

		public static final int share_title = 0x7f0a019c;

		public static final int textCounterTextView = 0x7f0a01a6;

		public static final int textEditText = 0x7f0a01a4;

		public static final int titleEditText = 0x7f0a01a1;

		public static final int titleLayout = 0x7f0a0036;
	}

	public static final class layout {
		public static final int activity_main = 0x7f030015;

		public static final int share_item = 0x7f030060;

		public static final int share_layout = 0x7f030061;

		public static final int ssdk_oks_skyblue_editpage = 0x7f030062;

		public static final int ssdk_oks_skyblue_editpage_at_layout = 0x7f030063;

		public static final int ssdk_oks_skyblue_editpage_inc_image_layout = 0x7f030064;

		public static final int ssdk_oks_skyblue_share_actionbar = 0x7f030065;

		public static final int ssdk_oks_skyblue_share_platform_list = 0x7f030066;

		public static final int ssdk_oks_skyblue_share_platform_list_item = 0x7f030067;
	}

	public static final class string {
		public static final int ssdk_alipay = 0x7f060000;

		public static final int ssdk_alipay_client_inavailable = 0x7f060001;

		public static final int ssdk_baidutieba = 0x7f060193;

		public static final int ssdk_baidutieba_client_inavailable = 0x7f060194;

		public static final int ssdk_bluetooth = 0x7f060002;

		public static final int ssdk_douban = 0x7f060003;

		public static final int ssdk_dropbox = 0x7f060004;

		public static final int ssdk_email = 0x7f060005;

		public static final int ssdk_evernote = 0x7f060006;

		public static final int ssdk_facebook = 0x7f060007;

		public static final int ssdk_facebookmessenger = 0x7f060008;

		public static final int ssdk_flickr = 0x7f060009;

		public static final int ssdk_foursquare = 0x7f06000a;

		public static final int ssdk_google_plus_client_inavailable = 0x7f06000b;

		public static final int ssdk_googleplus = 0x7f06000c;

		public static final int ssdk_instagram = 0x7f06000d;

		public static final int ssdk_instagram_client_inavailable = 0x7f06000e;

		public static final int ssdk_instapager_email_or_password_incorrect = 0x7f06000f;

		public static final int ssdk_instapager_login_html = 0x7f060195;

		public static final int ssdk_instapaper = 0x7f060010;

		public static final int ssdk_instapaper_email = 0x7f060011;

		public static final int ssdk_instapaper_login = 0x7f060012;

		public static final int ssdk_instapaper_logining = 0x7f060013;

		public static final int ssdk_instapaper_pwd = 0x7f060014;

		public static final int ssdk_kaixin = 0x7f060015;

		public static final int ssdk_kakaostory = 0x7f060016;

		public static final int ssdk_kakaostory_client_inavailable = 0x7f060017;

		public static final int ssdk_kakaotalk = 0x7f060018;

		public static final int ssdk_kakaotalk_client_inavailable = 0x7f060019;

		public static final int ssdk_laiwang = 0x7f06001a;

		public static final int ssdk_laiwang_client_inavailable = 0x7f06001b;

		public static final int ssdk_laiwangmoments = 0x7f06001c;

		public static final int ssdk_line = 0x7f06001d;

		public static final int ssdk_line_client_inavailable = 0x7f06001e;

		public static final int ssdk_linkedin = 0x7f06001f;

		public static final int ssdk_mingdao = 0x7f060020;

		public static final int ssdk_mingdao_share_content = 0x7f060021;

		public static final int ssdk_neteasemicroblog = 0x7f060022;

		public static final int ssdk_oks_cancel = 0x7f060023;

		public static final int ssdk_oks_favorite_completed = 0x7f060196;

		public static final int ssdk_oks_finish = 0x7f060024;

		public static final int ssdk_oks_list_friends = 0x7f060025;

		public static final int ssdk_oks_multi_share = 0x7f060026;

		public static final int ssdk_oks_pull_to_refresh = 0x7f060027;

		public static final int ssdk_oks_refreshing = 0x7f060028;

		public static final int ssdk_oks_release_to_refresh = 0x7f060029;

		public static final int ssdk_oks_select_a_friend = 0x7f06002a;

		public static final int ssdk_oks_select_one_plat_at_least = 0x7f06002b;

		public static final int ssdk_oks_shake2share = 0x7f06002c;

		public static final int ssdk_oks_share = 0x7f06002d;

		public static final int ssdk_oks_share_canceled = 0x7f06002e;

		public static final int ssdk_oks_share_completed = 0x7f06002f;

		public static final int ssdk_oks_share_failed = 0x7f060030;

		public static final int ssdk_oks_share_to = 0x7f060031;

		public static final int ssdk_oks_sharing = 0x7f060032;

		public static final int ssdk_pinterest = 0x7f060033;

		public static final int ssdk_pinterest_client_inavailable = 0x7f060034;

		public static final int ssdk_pocket = 0x7f060035;

		public static final int ssdk_qq = 0x7f060036;

		public static final int ssdk_qq_client_inavailable = 0x7f060037;

		public static final int ssdk_qzone = 0x7f060038;

		public static final int ssdk_renren = 0x7f060039;

		public static final int ssdk_share_to_baidutieba = 0x7f060197;

		public static final int ssdk_share_to_mingdao = 0x7f06003a;

		public static final int ssdk_share_to_qq = 0x7f06003b;

		public static final int ssdk_share_to_qzone = 0x7f06003c;

		public static final int ssdk_share_to_qzone_default = 0x7f06003d;

		public static final int ssdk_shortmessage = 0x7f06003e;

		public static final int ssdk_sinaweibo = 0x7f06003f;

		public static final int ssdk_sohumicroblog = 0x7f060040;

		public static final int ssdk_sohusuishenkan = 0x7f060041;

		public static final int ssdk_tencentweibo = 0x7f060042;

		public static final int ssdk_tumblr = 0x7f060043;

		public static final int ssdk_twitter = 0x7f060044;

		public static final int ssdk_use_login_button = 0x7f060045;

		public static final int ssdk_vkontakte = 0x7f060046;

		public static final int ssdk_website = 0x7f060047;

		public static final int ssdk_wechat = 0x7f060048;

		public static final int ssdk_wechat_client_inavailable = 0x7f060049;

		public static final int ssdk_wechatfavorite = 0x7f06004a;

		public static final int ssdk_wechatmoments = 0x7f06004b;

		public static final int ssdk_weibo_oauth_regiseter = 0x7f06004c;

		public static final int ssdk_weibo_upload_content = 0x7f06004d;

		public static final int ssdk_whatsapp = 0x7f06004e;

		public static final int ssdk_whatsapp_client_inavailable = 0x7f06004f;

		public static final int ssdk_yixin = 0x7f060050;

		public static final int ssdk_yixin_client_inavailable = 0x7f060051;

		public static final int ssdk_yixinmoments = 0x7f060052;

		public static final int ssdk_youdao = 0x7f060053;
	}

	public static final class style {
		public static final int AnimBottom = 0x7f0b0001;

		public static final int AppTheme = 0x7f0b0003;

		public static final int PopupAnimation = 0x7f0b000c;
	}
}
