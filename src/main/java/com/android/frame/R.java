package com.android.frame;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int font_large=0x7f050002;
    }
    public static final class drawable {
        public static final int gray_btn_bg_normal=0x7f02002f;
        public static final int gray_btn_bg_pressed=0x7f020030;
        public static final int gray_button_bg_selector=0x7f020031;
        public static final int header_bg=0x7f020037;
        public static final int ic_launcher=0x7f020050;
        public static final int indicator=0x7f020070;
        public static final int loading=0x7f020074;
        public static final int toast_bg=0x7f0200cb;
        public static final int tool_search_progress_interminate=0x7f0200cc;
        public static final int xlistview_arrow=0x7f0200ce;
    }
    public static final class menu{
        public static final int main=0x7f0b0000;
    }
    public static final class id {
        public static final int action_settings=0x7f0c00d4;
        public static final int tv_toast=0x7f0c0061;
        public static final int welcome=0x7f0c002a;
        public static final int xlistview_footer_content=0x7f0c00af;
        public static final int xlistview_footer_hint_textview=0x7f0c00b1;
        public static final int xlistview_footer_progressbar=0x7f0c00b0;
        public static final int xlistview_header_arrow=0x7f0c00b3;
        public static final int xlistview_header_content=0x7f0c00b2;
        public static final int xlistview_header_hint_textview=0x7f0c00b6;
        public static final int xlistview_header_progressbar=0x7f0c00b4;
        public static final int xlistview_header_text=0x7f0c00b5;
    }
    public static final class layout {
    	public static final int activity_main=0x7f030000;
        public static final int frame_welcome=0x7f030010;
        public static final int my_toast=0x7f03001e;
        public static final int xlistview_footer=0x7f030037;
        public static final int xlistview_header=0x7f030038;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int action_settings=0x7f060001;
        public static final int hello_world=0x7f060002;
        public static final int no_find_address=0x7f060003;
        public static final int xlistview_footer_hint_loading=0x7f06000a;
        public static final int xlistview_footer_hint_normal=0x7f060008;
        public static final int xlistview_footer_hint_ready=0x7f060009;
        public static final int xlistview_header_hint_loading=0x7f060006;
        public static final int xlistview_header_hint_normal=0x7f060004;
        public static final int xlistview_header_hint_ready=0x7f060005;
        public static final int xlistview_header_last_time=0x7f060007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
    }
}
