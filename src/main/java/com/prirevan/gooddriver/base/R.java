package com.prirevan.gooddriver.base;

public final class R {
    private R() {
    }

    public static final class xml {
        public static final int file_paths = 2131689472;

        private xml() {
        }
    }

    public static final class styleable {
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] CoordinatorLayout = new int[]{R.attr.keylines, R.attr.statusBarBackground};
        public static final int[] CoordinatorLayout_Layout = new int[]{16842931, R.attr.layout_anchor, R.attr.layout_anchorGravity, R.attr.layout_behavior, R.attr.layout_dodgeInsetEdges, R.attr.layout_insetEdge, R.attr.layout_keyline};
        public static final int[] FontFamily = new int[]{R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, R.attr.font, R.attr.fontStyle, R.attr.fontWeight};

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131558401;
        public static final int TextAppearance_Compat_Notification_Info = 2131558402;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131558403;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131558404;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131558405;
        public static final int TextAppearance_Compat_Notification_Media = 2131558406;
        public static final int TextAppearance_Compat_Notification_Time = 2131558407;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131558408;
        public static final int TextAppearance_Compat_Notification_Title = 2131558409;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131558410;
        public static final int Widget_Compat_NotificationActionContainer = 2131558411;
        public static final int Widget_Compat_NotificationActionText = 2131558412;
        public static final int Widget_Support_CoordinatorLayout = 2131558413;

        private style() {
        }
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131492917;

        private string() {
        }
    }

    public static final class layout {
        public static final int notification_action = 2131296418;
        public static final int notification_action_tombstone = 2131296419;
        public static final int notification_media_action = 2131296420;
        public static final int notification_media_cancel_action = 2131296421;
        public static final int notification_template_big_media = 2131296422;
        public static final int notification_template_big_media_custom = 2131296423;
        public static final int notification_template_big_media_narrow = 2131296424;
        public static final int notification_template_big_media_narrow_custom = 2131296425;
        public static final int notification_template_custom_big = 2131296426;
        public static final int notification_template_icon_group = 2131296427;
        public static final int notification_template_lines_media = 2131296428;
        public static final int notification_template_media = 2131296429;
        public static final int notification_template_media_custom = 2131296430;
        public static final int notification_template_part_chronometer = 2131296431;
        public static final int notification_template_part_time = 2131296432;

        private layout() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230720;
        public static final int status_bar_notification_info_maxnum = 2131230721;

        private integer() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165185;
        public static final int action_container = 2131165186;
        public static final int action_divider = 2131165187;
        public static final int action_image = 2131165188;
        public static final int action_text = 2131165189;
        public static final int actions = 2131165190;
        public static final int async = 2131165195;
        public static final int blocking = 2131165206;
        public static final int bottom = 2131165207;
        public static final int cancel_action = 2131165209;
        public static final int chronometer = 2131165224;
        public static final int end = 2131165497;
        public static final int end_padder = 2131165498;
        public static final int forever = 2131165518;
        public static final int icon = 2131165710;
        public static final int icon_group = 2131165711;
        public static final int info = 2131165712;
        public static final int italic = 2131165718;
        public static final int left = 2131165799;
        public static final int line1 = 2131165801;
        public static final int line3 = 2131165802;
        public static final int media_actions = 2131165824;
        public static final int none = 2131165841;
        public static final int normal = 2131165842;
        public static final int notification_background = 2131165843;
        public static final int notification_main_column = 2131165844;
        public static final int notification_main_column_container = 2131165845;
        public static final int right = 2131165858;
        public static final int right_icon = 2131165859;
        public static final int right_side = 2131165860;
        public static final int start = 2131165957;
        public static final int status_bar_latest_event_content = 2131165960;
        public static final int tag_transition_group = 2131165973;
        public static final int text = 2131165974;
        public static final int text2 = 2131165975;
        public static final int time = 2131165976;
        public static final int title = 2131165991;
        public static final int top = 2131165992;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 2131100182;
        public static final int notification_bg = 2131100183;
        public static final int notification_bg_low = 2131100184;
        public static final int notification_bg_low_normal = 2131100185;
        public static final int notification_bg_low_pressed = 2131100186;
        public static final int notification_bg_normal = 2131100187;
        public static final int notification_bg_normal_pressed = 2131100188;
        public static final int notification_icon_background = 2131100189;
        public static final int notification_template_icon_bg = 2131100190;
        public static final int notification_template_icon_low_bg = 2131100191;
        public static final int notification_tile_bg = 2131100192;
        public static final int notify_panel_notification_icon_bg = 2131100193;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034136;
        public static final int compat_button_inset_vertical_material = 2131034137;
        public static final int compat_button_padding_horizontal_material = 2131034138;
        public static final int compat_button_padding_vertical_material = 2131034139;
        public static final int compat_control_corner_material = 2131034140;
        public static final int notification_action_icon_size = 2131034154;
        public static final int notification_action_text_size = 2131034155;
        public static final int notification_big_circle_margin = 2131034156;
        public static final int notification_content_margin_start = 2131034157;
        public static final int notification_large_icon_height = 2131034158;
        public static final int notification_large_icon_width = 2131034159;
        public static final int notification_main_column_padding_top = 2131034160;
        public static final int notification_media_narrow_margin = 2131034161;
        public static final int notification_right_icon_size = 2131034162;
        public static final int notification_right_side_padding_top = 2131034163;
        public static final int notification_small_icon_background_padding = 2131034164;
        public static final int notification_small_icon_size_as_large = 2131034165;
        public static final int notification_subtext_size = 2131034166;
        public static final int notification_top_pad = 2131034167;
        public static final int notification_top_pad_large_text = 2131034168;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 2130968679;
        public static final int notification_icon_bg_color = 2130968680;
        public static final int notification_material_background_media_default_color = 2130968681;
        public static final int primary_text_default_material_dark = 2130968682;
        public static final int ripple_material_light = 2130968685;
        public static final int secondary_text_default_material_dark = 2130968686;
        public static final int secondary_text_default_material_light = 2130968687;

        private color() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2130903040;

        private bool() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 2130837511;
        public static final int font = 2130837519;
        public static final int fontProviderAuthority = 2130837520;
        public static final int fontProviderCerts = 2130837521;
        public static final int fontProviderFetchStrategy = 2130837522;
        public static final int fontProviderFetchTimeout = 2130837523;
        public static final int fontProviderPackage = 2130837524;
        public static final int fontProviderQuery = 2130837525;
        public static final int fontStyle = 2130837526;
        public static final int fontWeight = 2130837527;
        public static final int keylines = 2130837534;
        public static final int layout_anchor = 2130837539;
        public static final int layout_anchorGravity = 2130837540;
        public static final int layout_behavior = 2130837541;
        public static final int layout_dodgeInsetEdges = 2130837583;
        public static final int layout_insetEdge = 2130837592;
        public static final int layout_keyline = 2130837593;
        public static final int statusBarBackground = 2130837631;

        private attr() {
        }
    }
}
