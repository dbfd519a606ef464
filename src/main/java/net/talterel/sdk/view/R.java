package net.talterel.sdk.view;

public final class R {
    public static final class anim {
        public static final int talterel_activity_close_enter=0x7f040000;
        public static final int talterel_activity_close_exit=0x7f040001;
        public static final int talterel_activity_open_enter=0x7f040002;
        public static final int talterel_activity_open_exit=0x7f040003;
    }
    public static final class color {
        public static final int talterel_background_color=0x7f060017;
        public static final int talterel_button_text_color=0x7f06001a;
        public static final int talterel_header_footer_text_color=0x7f06001b;
        public static final int talterel_selected_color=0x7f060018;
        public static final int talterel_text_color=0x7f060019;
    }
    public static final class drawable {
        public static final int talterel_arrow_down=0x7f020000;
        public static final int talterel_arrow_up=0x7f020001;
        public static final int talterel_background=0x7f020002;
        public static final int talterel_blank_icon=0x7f020003;
        public static final int talterel_detail_close_button=0x7f020004;
        public static final int talterel_icon=0x7f020005;
        public static final int talterel_install_button=0x7f020006;
        public static final int talterel_installed_button=0x7f020007;
        public static final int talterel_list_item=0x7f020008;
        public static final int talterel_money=0x7f020009;
        public static final int talterel_point=0x7f02000a;
        public static final int talterel_selected_background=0x7f02000b;
    }
    public static final class id {
        public static final int talterel_detail_view_appIcon=0x7f080016;
        public static final int talterel_detail_view_appName=0x7f080017;
        public static final int talterel_detail_view_arrow_down=0x7f08001d;
        public static final int talterel_detail_view_arrow_up=0x7f08001c;
        public static final int talterel_detail_view_category=0x7f080019;
        public static final int talterel_detail_view_close_button=0x7f080027;
        public static final int talterel_detail_view_conversionEditText=0x7f080022;
        public static final int talterel_detail_view_conversion_title_label=0x7f080021;
        public static final int talterel_detail_view_descriptionEditText=0x7f080024;
        public static final int talterel_detail_view_description_title_label=0x7f080023;
        public static final int talterel_detail_view_detailEditText=0x7f080026;
        public static final int talterel_detail_view_detail_title_label=0x7f080025;
        public static final int talterel_detail_view_install_button=0x7f08001a;
        public static final int talterel_detail_view_marketName=0x7f080018;
        public static final int talterel_detail_view_point=0x7f080020;
        public static final int talterel_detail_view_point_imageView=0x7f08001f;
        public static final int talterel_detail_view_price=0x7f08001e;
        public static final int talterel_detail_view_price_imageView=0x7f08001b;
        public static final int talterel_list_view=0x7f08002e;
        public static final int talterel_list_view_FooterTextView=0x7f080029;
        public static final int talterel_list_view_HeaderTextView=0x7f08002c;
        public static final int talterel_list_view_appIcon=0x7f08002f;
        public static final int talterel_list_view_appName=0x7f080030;
        public static final int talterel_list_view_arrow_down=0x7f080035;
        public static final int talterel_list_view_arrow_up=0x7f080034;
        public static final int talterel_list_view_description=0x7f080031;
        public static final int talterel_list_view_footer=0x7f080028;
        public static final int talterel_list_view_footer_progressbar=0x7f08002a;
        public static final int talterel_list_view_header=0x7f08002b;
        public static final int talterel_list_view_header_progressbar=0x7f08002d;
        public static final int talterel_list_view_install_button=0x7f080036;
        public static final int talterel_list_view_price=0x7f080033;
        public static final int talterel_list_view_price_icon=0x7f080032;
    }
    public static final class layout {
        public static final int talterel_view_detail=0x7f030000;
        public static final int talterel_view_footer=0x7f030001;
        public static final int talterel_view_header=0x7f030002;
        public static final int talterel_view_list=0x7f030003;
    }
    public static final class string {
        public static final int talterel_activity_animation_duration=0x7f07002b;
        public static final int talterel_appname=0x7f07001a;
        public static final int talterel_detail_view_close_button=0x7f07002a;
        public static final int talterel_detail_view_conversion_title_label=0x7f070027;
        public static final int talterel_detail_view_description_title_label=0x7f070028;
        public static final int talterel_detail_view_detail_title_label=0x7f070029;
        public static final int talterel_list_view_error_dialog_msg_init_network=0x7f070024;
        public static final int talterel_list_view_error_dialog_msg_network=0x7f070025;
        public static final int talterel_list_view_error_dialog_msg_security=0x7f070026;
        public static final int talterel_list_view_error_dialog_title=0x7f070023;
        public static final int talterel_list_view_footer_text_view=0x7f07001c;
        public static final int talterel_list_view_footer_text_view_no_data=0x7f07001d;
        public static final int talterel_list_view_header_text_view=0x7f07001b;
        public static final int talterel_list_view_install_button=0x7f070021;
        public static final int talterel_list_view_installed_button=0x7f070022;
        public static final int talterel_list_view_point_text_view=0x7f070020;
        public static final int talterel_list_view_price_text_view=0x7f07001e;
        public static final int talterel_list_view_price_text_view_free=0x7f07001f;
    }
    public static final class style {
        public static final int talterel_Animation=0x7f050005;
        public static final int talterel_Animation_UpDownActivity=0x7f050006;
        public static final int talterel_updown_theme=0x7f050007;
    }
}
