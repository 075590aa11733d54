/*
 * Holds named integer constants grouped by name prefix, declared in alphabetical order with values
 * that rise in the same order. Most are compile-time constants, which other classes copy into
 * their own code when compiled. Thirteen md_ fields are blank finals set in the static block.
 * Reading one of those initializes this class, and they cannot be used as switch case labels.
 */
package unnamed;

/**
 * Declared abstract with only static members, so it cannot be instantiated directly and serves
 * only as a holder of its fields.
 */
public abstract class ResourceIds {
    /**
     * The abc_ values start at 2131100408 and rise by one per field through
     * abc_select_dialog_padding_start_material at 2131100466, so across that run a field's value
     * minus 2131100408 gives its position.
     */
    public static final int abc_action_bar_content_inset_material = 2131100408;
    public static final int abc_action_bar_content_inset_with_nav = 2131100409;
    public static final int abc_action_bar_default_height_material = 2131100410;
    public static final int abc_action_bar_default_padding_end_material = 2131100411;
    public static final int abc_action_bar_default_padding_start_material = 2131100412;
    public static final int abc_action_bar_elevation_material = 2131100413;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131100414;
    public static final int abc_action_bar_overflow_padding_end_material = 2131100415;
    public static final int abc_action_bar_overflow_padding_start_material = 2131100416;
    public static final int abc_action_bar_stacked_max_height = 2131100417;
    public static final int abc_action_bar_stacked_tab_max_width = 2131100418;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131100419;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131100420;
    public static final int abc_action_button_min_height_material = 2131100421;
    public static final int abc_action_button_min_width_material = 2131100422;
    public static final int abc_action_button_min_width_overflow_material = 2131100423;
    public static final int abc_alert_dialog_button_bar_height = 2131100424;
    public static final int abc_alert_dialog_button_dimen = 2131100425;
    public static final int abc_button_inset_horizontal_material = 2131100426;
    public static final int abc_button_inset_vertical_material = 2131100427;
    public static final int abc_button_padding_horizontal_material = 2131100428;
    public static final int abc_button_padding_vertical_material = 2131100429;
    public static final int abc_cascading_menus_min_smallest_width = 2131100430;
    public static final int abc_config_prefDialogWidth = 2131100431;
    public static final int abc_control_corner_material = 2131100432;
    public static final int abc_control_inset_material = 2131100433;
    public static final int abc_control_padding_material = 2131100434;
    public static final int abc_dialog_corner_radius_material = 2131100435;
    public static final int abc_dialog_fixed_height_major = 2131100436;
    public static final int abc_dialog_fixed_height_minor = 2131100437;
    public static final int abc_dialog_fixed_width_major = 2131100438;
    public static final int abc_dialog_fixed_width_minor = 2131100439;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131100440;
    public static final int abc_dialog_list_padding_top_no_title = 2131100441;
    public static final int abc_dialog_min_width_major = 2131100442;
    public static final int abc_dialog_min_width_minor = 2131100443;
    public static final int abc_dialog_padding_material = 2131100444;
    public static final int abc_dialog_padding_top_material = 2131100445;
    public static final int abc_dialog_title_divider_material = 2131100446;
    public static final int abc_disabled_alpha_material_dark = 2131100447;
    public static final int abc_disabled_alpha_material_light = 2131100448;
    public static final int abc_dropdownitem_icon_width = 2131100449;
    public static final int abc_dropdownitem_text_padding_left = 2131100450;
    public static final int abc_dropdownitem_text_padding_right = 2131100451;
    public static final int abc_edit_text_inset_bottom_material = 2131100452;
    public static final int abc_edit_text_inset_horizontal_material = 2131100453;
    public static final int abc_edit_text_inset_top_material = 2131100454;
    public static final int abc_floating_window_z = 2131100455;
    public static final int abc_list_item_height_large_material = 2131100456;
    public static final int abc_list_item_height_material = 2131100457;
    public static final int abc_list_item_height_small_material = 2131100458;
    public static final int abc_list_item_padding_horizontal_material = 2131100459;
    public static final int abc_panel_menu_list_width = 2131100460;
    public static final int abc_progress_bar_height_material = 2131100461;
    public static final int abc_search_view_preferred_height = 2131100462;
    public static final int abc_search_view_preferred_width = 2131100463;
    public static final int abc_seekbar_track_background_height_material = 2131100464;
    public static final int abc_seekbar_track_progress_height_material = 2131100465;
    public static final int abc_select_dialog_padding_start_material = 2131100466;
    /**
     * The sequence skips from 2131100466 to 2131100470, so no field here takes 2131100467 to
     * 2131100469; the run then resumes by ones up to 2131100488.
     */
    public static final int abc_switch_padding = 2131100470;
    public static final int abc_text_size_body_1_material = 2131100471;
    public static final int abc_text_size_body_2_material = 2131100472;
    public static final int abc_text_size_button_material = 2131100473;
    public static final int abc_text_size_caption_material = 2131100474;
    public static final int abc_text_size_display_1_material = 2131100475;
    public static final int abc_text_size_display_2_material = 2131100476;
    public static final int abc_text_size_display_3_material = 2131100477;
    public static final int abc_text_size_display_4_material = 2131100478;
    public static final int abc_text_size_headline_material = 2131100479;
    public static final int abc_text_size_large_material = 2131100480;
    public static final int abc_text_size_medium_material = 2131100481;
    public static final int abc_text_size_menu_header_material = 2131100482;
    public static final int abc_text_size_menu_material = 2131100483;
    public static final int abc_text_size_small_material = 2131100484;
    public static final int abc_text_size_subhead_material = 2131100485;
    public static final int abc_text_size_subtitle_material_toolbar = 2131100486;
    public static final int abc_text_size_title_material = 2131100487;
    public static final int abc_text_size_title_material_toolbar = 2131100488;
    /**
     * The compat_ group runs by ones from 2131100496 to 2131100502, and no field here uses
     * 2131100489 to 2131100495.
     */
    public static final int compat_button_inset_horizontal_material = 2131100496;
    public static final int compat_button_inset_vertical_material = 2131100497;
    public static final int compat_button_padding_horizontal_material = 2131100498;
    public static final int compat_button_padding_vertical_material = 2131100499;
    public static final int compat_control_corner_material = 2131100500;
    public static final int compat_notification_large_icon_max_height = 2131100501;
    public static final int compat_notification_large_icon_max_width = 2131100502;
    /**
     * From here the smaller groups keep the rising order but leave gaps between groups, for
     * example 2131100554 and 2131100555 between the disabled_ pair and fastscroll_.
     */
    public static final int disabled_alpha_material_dark = 2131100552;
    public static final int disabled_alpha_material_light = 2131100553;
    public static final int fastscroll_default_thickness = 2131100556;
    public static final int fastscroll_margin = 2131100557;
    public static final int fastscroll_minimum_range = 2131100558;
    /**
     * The highlight_ and hint_ fields sort next to each other and share one unbroken run,
     * 2131100581 through 2131100587.
     */
    public static final int highlight_alpha_material_colored = 2131100581;
    public static final int highlight_alpha_material_dark = 2131100582;
    public static final int highlight_alpha_material_light = 2131100583;
    public static final int hint_alpha_material_dark = 2131100584;
    public static final int hint_alpha_material_light = 2131100585;
    public static final int hint_pressed_alpha_material_dark = 2131100586;
    public static final int hint_pressed_alpha_material_light = 2131100587;
    /**
     * These three take 2131100589 to 2131100591, and no field here takes 2131100588.
     */
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131100589;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131100590;
    public static final int item_touch_helper_swipe_escape_velocity = 2131100591;
    /**
     * The md_ group runs without a gap from 2131100991 to 2131101023 once the static block fills
     * in the blank finals. Here frame_padding, frame_padding_neutral, frame_spec_height and
     * inset_horizontal get 2131100992 to 2131100995, before inset_vertical at 2131100996.
     */
    public static final int md_action_button_corner_radius = 2131100991;
    /**
     * Blank final with no initializer, like the next three; the static block must assign each
     * exactly once or the class does not compile.
     */
    public static final int md_action_button_frame_padding;
    public static final int md_action_button_frame_padding_neutral;
    public static final int md_action_button_frame_spec_height;
    public static final int md_action_button_inset_horizontal;
    public static final int md_action_button_inset_vertical = 2131100996;
    public static final int md_action_button_min_width = 2131100997;
    public static final int md_action_button_padding_horizontal = 2131100998;
    public static final int md_action_button_padding_vertical = 2131100999;
    public static final int md_action_button_textsize = 2131101000;
    public static final int md_checkbox_prompt_height = 2131101001;
    /**
     * Two more blank finals, given 2131101002 and 2131101003 in the static block, between
     * md_checkbox_prompt_height at 2131101001 and md_dialog_default_corner_radius at 2131101004.
     */
    public static final int md_checkbox_prompt_margin_horizontal;
    public static final int md_checkbox_prompt_margin_vertical;
    public static final int md_dialog_default_corner_radius = 2131101004;
    /**
     * These three blank finals receive 2131101005 to 2131101007, just before
     * md_dialog_horizontal_margin at 2131101008.
     */
    public static final int md_dialog_frame_margin_horizontal;
    public static final int md_dialog_frame_margin_vertical;
    public static final int md_dialog_frame_margin_vertical_less;
    public static final int md_dialog_horizontal_margin = 2131101008;
    public static final int md_dialog_max_width = 2131101009;
    /**
     * Receives 2131101010 in the static block, between md_dialog_max_width at 2131101009 and
     * md_dialog_vertical_margin at 2131101011.
     */
    public static final int md_dialog_title_layout_margin_bottom;
    public static final int md_dialog_vertical_margin = 2131101011;
    /**
     * These three blank finals receive 2131101012 to 2131101014, just before
     * md_listitem_control_margin at 2131101015.
     */
    public static final int md_divider_height;
    public static final int md_icon_margin;
    public static final int md_icon_size;
    public static final int md_listitem_control_margin = 2131101015;
    public static final int md_listitem_height = 2131101016;
    public static final int md_listitem_margin_left = 2131101017;
    public static final int md_listitem_margin_left_choice = 2131101018;
    public static final int md_listitem_textsize = 2131101019;
    public static final int md_listitem_vertical_margin = 2131101020;
    public static final int md_listitem_vertical_margin_choice = 2131101021;
    public static final int md_message_textsize = 2131101022;
    public static final int md_title_textsize = 2131101023;
    /**
     * The notification_ group runs by ones from 2131101220 to 2131101234 across its fifteen
     * fields.
     */
    public static final int notification_action_icon_size = 2131101220;
    public static final int notification_action_text_size = 2131101221;
    public static final int notification_big_circle_margin = 2131101222;
    public static final int notification_content_margin_start = 2131101223;
    public static final int notification_large_icon_height = 2131101224;
    public static final int notification_large_icon_width = 2131101225;
    public static final int notification_main_column_padding_top = 2131101226;
    public static final int notification_media_narrow_margin = 2131101227;
    public static final int notification_right_icon_size = 2131101228;
    public static final int notification_right_side_padding_top = 2131101229;
    public static final int notification_small_icon_background_padding = 2131101230;
    public static final int notification_small_icon_size_as_large = 2131101231;
    public static final int notification_subtext_size = 2131101232;
    public static final int notification_top_pad = 2131101233;
    public static final int notification_top_pad_large_text = 2131101234;
    /**
     * The tooltip_ group sorts last and holds the largest values, 2131101271 through 2131101278.
     */
    public static final int tooltip_corner_radius = 2131101271;
    public static final int tooltip_horizontal_padding = 2131101272;
    public static final int tooltip_margin = 2131101273;
    public static final int tooltip_precise_anchor_extra_offset = 2131101274;
    public static final int tooltip_precise_anchor_threshold = 2131101275;
    public static final int tooltip_vertical_padding = 2131101276;
    public static final int tooltip_y_offset_non_touch = 2131101277;
    public static final int tooltip_y_offset_touch = 2131101278;

    static {
        // Runs once when the class is first initialized, before any md_ blank final can be read
        // from outside. The assignments follow declaration order and keep the values rising with
        // the names: 2131100992 to 2131100995, 2131101002 and 2131101003, 2131101005 to
        // 2131101007, 2131101010, then 2131101012 to 2131101014.
        md_action_button_frame_padding = 2131100992;
        md_action_button_frame_padding_neutral = 2131100993;
        md_action_button_frame_spec_height = 2131100994;
        md_action_button_inset_horizontal = 2131100995;
        md_checkbox_prompt_margin_horizontal = 2131101002;
        md_checkbox_prompt_margin_vertical = 2131101003;
        md_dialog_frame_margin_horizontal = 2131101005;
        md_dialog_frame_margin_vertical = 2131101006;
        md_dialog_frame_margin_vertical_less = 2131101007;
        md_dialog_title_layout_margin_bottom = 2131101010;
        md_divider_height = 2131101012;
        md_icon_margin = 2131101013;
        md_icon_size = 2131101014;
    }
}
