package org.oblafen.dns66;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int allowlist_defaults = 0x7f030000;
        public static final int item_states = 0x7f030001;

        private array() {
        }
    }

    public static final class attr {
        public static final int appWidgetInnerRadius = 0x7f040038;
        public static final int appWidgetPadding = 0x7f040039;
        public static final int appWidgetRadius = 0x7f04003a;
        public static final int colorBackgroundSecondary = 0x7f0400e8;

        private attr() {
        }
    }

    public static final class color {
        public static final int app_icon_background = 0x7f06001d;
        public static final int colorAccent = 0x7f060034;
        public static final int colorBackgroundSecondary = 0x7f060035;
        public static final int colorPrimary = 0x7f060036;
        public static final int colorPrimaryDark = 0x7f060037;
        public static final int colorStateImage = 0x7f060038;
        public static final int light_blue_200 = 0x7f060074;
        public static final int light_blue_50 = 0x7f060075;
        public static final int light_blue_600 = 0x7f060076;
        public static final int light_blue_900 = 0x7f060077;
        public static final int stateError = 0x7f060317;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f070051;
        public static final int activity_horizontal_margin_half = 0x7f070052;
        public static final int activity_vertical_margin = 0x7f070053;
        public static final int fab_margin = 0x7f070095;
        public static final int input_label_horizontal_spacing = 0x7f0700a0;
        public static final int input_label_vertical_spacing = 0x7f0700a1;
        public static final int widget_margin = 0x7f07032f;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int android12splash = 0x7f080077;
        public static final int app_icon = 0x7f080078;
        public static final int app_widget_background = 0x7f080079;
        public static final int app_widget_inner_view_background = 0x7f08007a;
        public static final int background = 0x7f08007d;
        public static final int banner = 0x7f08007e;
        public static final int btn_gray_background = 0x7f080083;
        public static final int btn_green_background = 0x7f080084;
        public static final int btn_organ_background = 0x7f080085;
        public static final int btn_time_background = 0x7f08008a;
        public static final int example_appwidget_preview = 0x7f0800a3;
        public static final int ic_add = 0x7f0800a7;
        public static final int ic_apps_black_24dp = 0x7f0800a8;
        public static final int ic_attach_file_black_24dp = 0x7f0800aa;
        public static final int ic_check_box_black_24dp = 0x7f0800b1;
        public static final int ic_check_box_outline_blank_black_24dp = 0x7f0800b2;
        public static final int ic_delete_white_24dp = 0x7f0800b5;
        public static final int ic_dns_black_24dp = 0x7f0800b6;
        public static final int ic_done_white_24dp = 0x7f0800b7;
        public static final int ic_error_black_24dp = 0x7f0800b8;
        public static final int ic_expand_less_black_24dp = 0x7f0800b9;
        public static final int ic_expand_more_black_24dp = 0x7f0800ba;
        public static final int ic_launcher_round = 0x7f0800bc;
        public static final int ic_menu_hosts = 0x7f0800c0;
        public static final int ic_menu_info = 0x7f0800c1;
        public static final int ic_menu_start = 0x7f0800c2;
        public static final int ic_menu_start_white = 0x7f0800c3;
        public static final int ic_pause_black_24dp = 0x7f0800c8;
        public static final int ic_refresh = 0x7f0800c9;
        public static final int ic_settings_black_24dp = 0x7f0800cb;
        public static final int ic_state_allow = 0x7f0800cc;
        public static final int ic_state_deny = 0x7f0800cd;
        public static final int ic_state_ignore = 0x7f0800ce;
        public static final int ic_verified_user_black_24dp = 0x7f0800cf;
        public static final int ic_warning = 0x7f0800d0;
        public static final int launch_background = 0x7f0800d2;
        public static final int pill = 0x7f08011b;
        public static final int splash = 0x7f08011c;
        public static final int widget_background = 0x7f080121;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_about = 0x7f090031;
        public static final int action_delete = 0x7f09003c;
        public static final int action_export = 0x7f09003e;
        public static final int action_import = 0x7f090042;
        public static final int action_load_defaults = 0x7f090043;
        public static final int action_logcat = 0x7f090044;
        public static final int action_refresh = 0x7f09004a;
        public static final int action_save = 0x7f09004c;
        public static final int allowlist_default_intelligent = 0x7f090058;
        public static final int allowlist_default_not_on_vpn = 0x7f090059;
        public static final int allowlist_default_on_vpn = 0x7f09005a;
        public static final int btn_flutter = 0x7f090075;
        public static final int btn_start = 0x7f090076;
        public static final int button = 0x7f090077;
        public static final int center = 0x7f09007b;
        public static final int fly_pause = 0x7f0900d0;
        public static final int fly_start = 0x7f0900d1;
        public static final int fly_stop = 0x7f0900d2;
        public static final int fly_time = 0x7f0900d3;
        public static final int fly_time_value = 0x7f0900d4;
        public static final int iv_large_logo = 0x7f0900f3;
        public static final int iv_logo = 0x7f0900f4;
        public static final int lly_bottom_btns = 0x7f090102;
        public static final int setting_night_mode = 0x7f090199;
        public static final int setting_show_notification = 0x7f09019a;
        public static final int toolbar = 0x7f0901df;
        public static final int tv_state = 0x7f0901ef;
        public static final int tv_text = 0x7f0901f0;
        public static final int widget_root = 0x7f090203;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0c001c;
        public static final int vpn_large_widget = 0x7f0c007c;
        public static final int vpn_medium_widget = 0x7f0c007d;
        public static final int vpn_small_widget = 0x7f0c007e;

        private layout() {
        }
    }

    public static final class menu {
        public static final int allowlist_popup = 0x7f0e0000;
        public static final int item = 0x7f0e0001;
        public static final int main = 0x7f0e0002;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int app_icon = 0x7f0f0000;
        public static final int app_icon_foreground = 0x7f0f0001;
        public static final int app_icon_large = 0x7f0f0002;
        public static final int app_icon_round = 0x7f0f0003;
        public static final int ic_launcher = 0x7f0f0004;
        public static final int ic_launcher_round = 0x7f0f0005;
        public static final int icon_pause = 0x7f0f0006;
        public static final int icon_start = 0x7f0f0007;
        public static final int icon_stop = 0x7f0f0008;
        public static final int icon_widget_largelogo = 0x7f0f0009;
        public static final int icon_widget_logo = 0x7f0f000a;
        public static final int widget_preview_large1 = 0x7f0f000b;
        public static final int widget_preview_large2 = 0x7f0f000c;
        public static final int widget_preview_medium1 = 0x7f0f000d;
        public static final int widget_preview_medium2 = 0x7f0f000e;
        public static final int widget_preview_small1 = 0x7f0f000f;
        public static final int widget_preview_small2 = 0x7f0f0010;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int action = 0x7f12001b;
        public static final int action_about = 0x7f12001c;
        public static final int action_delete = 0x7f12001e;
        public static final int action_export = 0x7f12001f;
        public static final int action_import = 0x7f120022;
        public static final int action_logcat = 0x7f120023;
        public static final int action_refresh = 0x7f120024;
        public static final int action_save = 0x7f120026;
        public static final int action_start = 0x7f120028;
        public static final int action_stop = 0x7f120029;
        public static final int action_use_file = 0x7f12002a;
        public static final int activity_edit = 0x7f12002b;
        public static final int activity_edit_dns_server = 0x7f12002c;
        public static final int activity_edit_filter = 0x7f12002d;
        public static final int add_widget = 0x7f12002e;
        public static final int allowlist_description = 0x7f12002f;
        public static final int allowlist_intelligent = 0x7f120030;
        public static final int allowlist_not_on_vpn = 0x7f120031;
        public static final int allowlist_on_vpn = 0x7f120032;
        public static final int allowlist_tab = 0x7f120033;
        public static final int app_name = 0x7f120035;
        public static final int app_shortdesc = 0x7f120036;
        public static final int app_version_info = 0x7f120037;
        public static final int app_widget_description = 0x7f120038;
        public static final int appwidget_text = 0x7f12003a;
        public static final int automatic_refresh = 0x7f12003b;
        public static final int automatic_refresh_description = 0x7f12003c;
        public static final int button_cancel = 0x7f120043;
        public static final int button_continue = 0x7f120044;
        public static final int button_no = 0x7f120045;
        public static final int button_yes = 0x7f120046;
        public static final int cannot_load_default_config = 0x7f12004e;
        public static final int cannot_read_config = 0x7f12004f;
        public static final int cannot_restore_previous_config = 0x7f120050;
        public static final int cannot_write_config = 0x7f120051;
        public static final int could_not_configure_vpn_service = 0x7f120069;
        public static final int could_not_update_all_hosts = 0x7f12006a;
        public static final int custom_dns = 0x7f12006b;
        public static final int disable_notification_ack = 0x7f12006c;
        public static final int disable_notification_message = 0x7f12006d;
        public static final int disable_notification_nak = 0x7f12006e;
        public static final int disable_notification_title = 0x7f12006f;
        public static final int dns_description = 0x7f120070;
        public static final int dns_tab = 0x7f120071;
        public static final int do_not_use_dns_server = 0x7f120072;
        public static final int enable_hosts = 0x7f120073;
        public static final int expand_bar_closed = 0x7f120076;
        public static final int expand_bar_expanded = 0x7f120077;
        public static final int expand_bar_toggle_close = 0x7f120078;
        public static final int expand_bar_toggle_expand = 0x7f120079;
        public static final int file_not_found = 0x7f120080;
        public static final int host_description = 0x7f120082;
        public static final int host_update_error_item = 0x7f120083;
        public static final int hosts_history = 0x7f120084;
        public static final int hosts_tab = 0x7f120085;
        public static final int info_app_copyright = 0x7f120087;
        public static final int info_app_license = 0x7f120088;
        public static final int invalid_url_s = 0x7f120089;
        public static final int ipv6_support = 0x7f12008a;
        public static final int ipv6_support_description = 0x7f12008b;
        public static final int legend_host_allow = 0x7f12008d;
        public static final int legend_host_deny = 0x7f12008e;
        public static final int legend_host_ignore = 0x7f12008f;
        public static final int legend_host_intro = 0x7f120090;
        public static final int load_defaults = 0x7f120091;
        public static final int location = 0x7f120092;
        public static final int location_dns = 0x7f120093;
        public static final int missing_hosts_files_message = 0x7f1200bb;
        public static final int missing_hosts_files_title = 0x7f1200bc;
        public static final int night_mode = 0x7f1200fb;
        public static final int notification_action_pause = 0x7f1200fc;
        public static final int notification_paused_text = 0x7f1200fd;
        public static final int notification_paused_title = 0x7f1200fe;
        public static final int notification_reconnecting = 0x7f1200ff;
        public static final int notification_reconnecting_error = 0x7f120100;
        public static final int notification_running = 0x7f120101;
        public static final int notification_starting = 0x7f120102;
        public static final int notification_stopped = 0x7f120103;
        public static final int notification_stopping = 0x7f120104;
        public static final int notification_title = 0x7f120105;
        public static final int notification_waiting_for_net = 0x7f120106;
        public static final int notifications_group_service = 0x7f120107;
        public static final int notifications_group_updates = 0x7f120108;
        public static final int notifications_paused = 0x7f120109;
        public static final int notifications_paused_desc = 0x7f12010a;
        public static final int notifications_running = 0x7f12010b;
        public static final int notifications_running_desc = 0x7f12010c;
        public static final int notifications_update = 0x7f12010d;
        public static final int notifications_update_desc = 0x7f12010e;
        public static final int permission_denied = 0x7f120114;
        public static final int persistable_uri_permission_failed = 0x7f120115;
        public static final int requested_timed_out = 0x7f120116;
        public static final int show_notification = 0x7f12011b;
        public static final int start_tab = 0x7f12011e;
        public static final int state_dns_enabled = 0x7f12011f;
        public static final int switch_onboot = 0x7f120121;
        public static final int switch_onboot_description = 0x7f120122;
        public static final int switch_show_system_apps = 0x7f120123;
        public static final int title = 0x7f120124;
        public static final int translator_credits = 0x7f120125;
        public static final int unknown_error_s = 0x7f120126;
        public static final int unstable_feature = 0x7f120127;
        public static final int unstable_watchdog_message = 0x7f120128;
        public static final int update_incomplete = 0x7f120129;
        public static final int update_incomplete_description = 0x7f12012a;
        public static final int updating_hostfiles = 0x7f12012b;
        public static final int updating_n_host_files = 0x7f12012c;
        public static final int use_dns_server = 0x7f12012d;
        public static final int watchdog = 0x7f12012e;
        public static final int watchdog_description = 0x7f12012f;
        public static final int website = 0x7f120130;

        private string() {
        }
    }

    public static final class style {
        public static final int AppTheme = 0x7f13000c;
        public static final int AppTheme_AppBarOverlay = 0x7f13000d;
        public static final int AppTheme_Dialog = 0x7f13000e;
        public static final int AppTheme_NoActionBar = 0x7f13000f;
        public static final int AppTheme_PopupOverlay = 0x7f130010;
        public static final int InputLabel = 0x7f130129;
        public static final int LaunchTheme = 0x7f13012a;
        public static final int LaunchTheme_AppWidgetContainer = 0x7f13012b;
        public static final int LaunchTheme_AppWidgetContainerParent = 0x7f13012c;
        public static final int NormalTheme = 0x7f130141;
        public static final int VPN_Theme = 0x7f1302f8;
        public static final int Widget_VPN_AppWidget_Container = 0x7f130479;
        public static final int Widget_VPN_AppWidget_InnerView = 0x7f13047a;

        private style() {
        }
    }

    public static final class styleable {
        public static final int AppWidgetAttrs_appWidgetInnerRadius = 0x00000000;
        public static final int AppWidgetAttrs_appWidgetPadding = 0x00000001;
        public static final int AppWidgetAttrs_appWidgetRadius = 0x00000002;
        public static final int[] AppWidgetAttrs = {0x7f040038, 0x7f040039, 0x7f04003a};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int vpn_large1_widget_info = 0x7f150007;
        public static final int vpn_large2_widget_info = 0x7f150008;
        public static final int vpn_medium1_widget_info = 0x7f150009;
        public static final int vpn_medium2_widget_info = 0x7f15000a;
        public static final int vpn_small1_widget_info = 0x7f15000b;
        public static final int vpn_small2_widget_info = 0x7f15000c;

        private xml() {
        }
    }
}
