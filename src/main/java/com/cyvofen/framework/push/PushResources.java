/*
 * Holds int constants for drawables, view ids, layouts, strings and a keep entry, grouped into
 * nested classes by kind. The grouping lets the same name appear in more than one group with a
 * different value, as hms_cancel does in DrawableRes and StringRes. Every field is static final
 * and set from a literal, so Java inlines each value into the code that reads it; a changed number
 * only takes effect in callers once they are recompiled.
 */
package com.cyvofen.framework.push;

public final class PushResources {
    /**
     * Kept apart from StringRes so the two hms_cancel constants do not clash.
     */
    public static final class DrawableRes {
        public static final int hms_cancel = 0x7f02008d;
    }
    /**
     * Entries are sorted by name (case-sensitive, so defaultView comes before default_Content),
     * not by value. A lookup by value has to scan the whole group rather than rely on order.
     */
    public static final class IdRes {
        public static final int download_info_progress = 0x7f1001fb;
        public static final int getui_big_bigtext_defaultView = 0x7f1001e7;
        public static final int getui_big_bigview_defaultView = 0x7f1001e6;
        public static final int getui_big_defaultView = 0x7f1001de;
        public static final int getui_big_default_Content = 0x7f1001dd;
        public static final int getui_big_imageView_headsup = 0x7f1001db;
        public static final int getui_big_imageView_headsup2 = 0x7f1001d6;
        public static final int getui_big_notification = 0x7f1001e2;
        public static final int getui_big_notification_content = 0x7f1001e5;
        public static final int getui_big_notification_date = 0x7f1001e0;
        public static final int getui_big_notification_icon = 0x7f1001df;
        public static final int getui_big_notification_icon2 = 0x7f1001e1;
        public static final int getui_big_notification_title = 0x7f1001e3;
        public static final int getui_big_notification_title_center = 0x7f1001e4;
        public static final int getui_big_text_headsup = 0x7f1001dc;
        public static final int getui_bigview_banner = 0x7f1001d3;
        public static final int getui_bigview_expanded = 0x7f1001d2;
        public static final int getui_headsup_banner = 0x7f1001d5;
        public static final int getui_icon_headsup = 0x7f1001d7;
        public static final int getui_message_headsup = 0x7f1001da;
        public static final int getui_notification_L = 0x7f1001f0;
        public static final int getui_notification_L_context = 0x7f1001f5;
        public static final int getui_notification_L_icon = 0x7f1001e9;
        public static final int getui_notification_L_line1 = 0x7f1001ed;
        public static final int getui_notification_L_line2 = 0x7f1001f1;
        public static final int getui_notification_L_line3 = 0x7f1001f4;
        public static final int getui_notification_L_right_icon = 0x7f1001f6;
        public static final int getui_notification_L_time = 0x7f1001f3;
        public static final int getui_notification__style2_title = 0x7f1001cc;
        public static final int getui_notification_bg = 0x7f1001c4;
        public static final int getui_notification_date = 0x7f1001c6;
        public static final int getui_notification_download_L = 0x7f1001ea;
        public static final int getui_notification_download_content = 0x7f1001d0;
        public static final int getui_notification_download_content_L = 0x7f1001ee;
        public static final int getui_notification_download_info_L = 0x7f1001ef;
        public static final int getui_notification_download_progressBar_L = 0x7f1001ec;
        public static final int getui_notification_download_progressbar = 0x7f1001d1;
        public static final int getui_notification_download_title_L = 0x7f1001eb;
        public static final int getui_notification_headsup = 0x7f1001d4;
        public static final int getui_notification_icon = 0x7f1001c5;
        public static final int getui_notification_icon2 = 0x7f1001c7;
        public static final int getui_notification_l_layout = 0x7f1001e8;
        public static final int getui_notification_style1 = 0x7f1001c8;
        public static final int getui_notification_style1_content = 0x7f1001ca;
        public static final int getui_notification_style1_title = 0x7f1001c9;
        public static final int getui_notification_style2 = 0x7f1001cb;
        public static final int getui_notification_style3 = 0x7f1001cd;
        public static final int getui_notification_style3_content = 0x7f1001ce;
        public static final int getui_notification_style4 = 0x7f1001cf;
        public static final int getui_notification_title_L = 0x7f1001f2;
        public static final int getui_root_view = 0x7f1001c3;
        public static final int getui_time_headsup = 0x7f1001d9;
        public static final int getui_title_headsup = 0x7f1001d8;
        public static final int hms_message_text = 0x7f1001f8;
        public static final int hms_progress_bar = 0x7f1001fa;
        public static final int hms_progress_text = 0x7f1001f9;
    }
    public static final class KeepRes {
        public static final int keep = 0x7f080000;
    }
    public static final class LayoutRes {
        public static final int getui_notification = 0x7f04005c;
        public static final int hms_download_progress = 0x7f04005e;
    }
    public static final class StringRes {
        public static final int app_name = 0x7f09003e;
        public static final int hms_abort = 0x7f090015;
        public static final int hms_abort_message = 0x7f090016;
        public static final int hms_bindfaildlg_message = 0x7f090017;
        public static final int hms_bindfaildlg_title = 0x7f09004c;
        public static final int hms_cancel = 0x7f090018;
        public static final int hms_check_failure = 0x7f090019;
        public static final int hms_check_no_update = 0x7f09001a;
        public static final int hms_checking = 0x7f09001b;
        public static final int hms_confirm = 0x7f09001c;
        public static final int hms_download_failure = 0x7f09001d;
        public static final int hms_download_no_space = 0x7f09001e;
        public static final int hms_download_retry = 0x7f09001f;
        public static final int hms_downloading = 0x7f090020;
        public static final int hms_downloading_new = 0x7f090021;
        public static final int hms_install = 0x7f090022;
        public static final int hms_install_message = 0x7f090023;
        public static final int hms_retry = 0x7f090024;
        public static final int hms_update = 0x7f090025;
        public static final int hms_update_message = 0x7f090026;
        public static final int hms_update_message_new = 0x7f090027;
        public static final int hms_update_title = 0x7f090028;
    }
}
