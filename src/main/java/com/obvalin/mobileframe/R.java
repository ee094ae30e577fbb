package com.obvalin.mobileframe;

public final class R {
	public static final class dimen {
	    public static final int activity_horizontal_margin = 0x7f040000;
	    public static final int activity_vertical_margin = 0x7f040001;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f0a0000;
		public static final int AppTheme = 0x7f0a0001;
	}
	public static final class color {
		public static final int green = 0x7f030003;
		public static final int linkText = 0x7f030005;
		public static final int listItem = 0x7f030006;
		public static final int listItemSelected = 0x7f030007;
		public static final int red = 0x7f030008;
		public static final int text = 0x7f030009;
		public static final int titleText = 0x7f03000a;
		public static final int translucent = 0x7f03000c;
		public static final int transparent = 0x7f03000d;
		public static final int white = 0x7f03000e;
		public static final int black = 0x7f030000;
		public static final int descText = 0x7f030001;
	}
	public static final class drawable {
		public static final int ic_launcher = 0x7f050018;
		public static final int point_normal = 0x7f05002b;
		public static final int point_selected = 0x7f05002c;
		public static final int point_selector = 0x7f05002d;
		public static final int xlistview_arrow = 0x7f050031;
	}
	public static final class id {
		public static final int listview = 0x7f060020;
		public static final int rgPoint_splash = 0x7f06002a;
		public static final int rgSelectPoint_xviewpager = 0x7f06002b;
		public static final int vpGuide_splash = 0x7f060045;
		public static final int viewPager_xviewpager = 0x7f060044;
		public static final int xlistview_footer_content = 0x7f060048;
		public static final int xlistview_header_time = 0x7f060050;
		public static final int xlistview_footer_hint_textview = 0x7f060049;
		public static final int xlistview_header_text = 0x7f06004f;
		public static final int xlistview_header_arrow = 0x7f06004b;
		public static final int flImage_xviewpager = 0x7f060017;
		public static final int tvImageTitle_xviewpager = 0x7f060035;
		public static final int xlistview_header_hint_textview = 0x7f06004d;
		public static final int xlistview_footer_progressbar = 0x7f06004a;
		public static final int xlistview_header_progressbar = 0x7f06004e;
		public static final int xlistview_header_content = 0x7f06004c;
	}
	public static final class layout {
		public static final int activity_main = 0x7f070008;
		public static final int guideview = 0x7f07000f;
		public static final int xlistview_footer = 0x7f070016;
		public static final int xlistview_header = 0x7f070017;
		public static final int xviewpager = 0x7f070018;
	}
	public static final class string {
		public static final int xlistview_header_last_time = 0x7f09000b;
		public static final int xlistview_header_hint_ready = 0x7f09000a;
		public static final int xlistview_header_hint_loading = 0x7f090008;
		public static final int xlistview_header_hint_normal = 0x7f090009;
		public static final int xlistview_footer_hint_normal = 0x7f090006;
		public static final int xlistview_footer_hint_ready = 0x7f090007;
		public static final int app_name = 0x7f090000;
	}
}
