/*
 * Holds a flat table of named int constants that other code reads by field name instead of by
 * literal number. The class has only these fields and no methods or other state. Most fields are
 * compile-time constants, whose values the Java compiler copies into any class that reads them.
 * Thirteen are blank finals, filled in by the static initializer at the end and read from this
 * class at run time. Taken in the order shown, the values rise with the field names, with gaps
 * between some neighbours.
 */
package app.res;

/** @noinspection ALL*/
public final class DrawableResources {
    /**
     * Each field initialised on its own line is a compile-time constant, so a caller compiled
     * against it keeps the literal value. Changing a number here reaches such callers only once
     * they are recompiled too.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230858;

    public static final int abc_action_bar_item_background_material = 2131230859;

    public static final int abc_btn_borderless_material = 2131230860;

    /**
     * The plain and _anim forms of a name take neighbouring values, here 2131230861 and
     * 2131230862, because this whole leading run is numbered without gaps.
     */
    public static final int abc_btn_check_material = 2131230861;

    public static final int abc_btn_check_material_anim = 2131230862;

    public static final int abc_btn_check_to_on_mtrl_000 = 2131230863;

    public static final int abc_btn_check_to_on_mtrl_015 = 2131230864;

    public static final int abc_btn_colored_material = 2131230865;

    public static final int abc_btn_default_mtrl_shape = 2131230866;

    public static final int abc_btn_radio_material = 2131230867;

    public static final int abc_btn_radio_material_anim = 2131230868;

    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230869;

    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230870;

    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230871;

    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230872;

    public static final int abc_cab_background_internal_bg = 2131230873;

    public static final int abc_cab_background_top_material = 2131230874;

    public static final int abc_cab_background_top_mtrl_alpha = 2131230875;

    public static final int abc_control_background_material = 2131230876;

    public static final int abc_dialog_material_background = 2131230877;

    public static final int abc_edit_text_material = 2131230878;

    public static final int abc_ic_ab_back_material = 2131230879;

    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230880;

    public static final int abc_ic_clear_material = 2131230881;

    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230882;

    public static final int abc_ic_go_search_api_material = 2131230883;

    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230884;

    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230885;

    public static final int abc_ic_menu_overflow_material = 2131230886;

    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230887;

    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230888;

    public static final int abc_ic_menu_share_mtrl_alpha = 2131230889;

    public static final int abc_ic_search_api_material = 2131230890;

    public static final int abc_ic_voice_search_api_material = 2131230891;

    public static final int abc_item_background_holo_dark = 2131230892;

    public static final int abc_item_background_holo_light = 2131230893;

    public static final int abc_list_divider_material = 2131230894;

    public static final int abc_list_divider_mtrl_alpha = 2131230895;

    public static final int abc_list_focused_holo = 2131230896;

    public static final int abc_list_longpressed_holo = 2131230897;

    public static final int abc_list_pressed_holo_dark = 2131230898;

    public static final int abc_list_pressed_holo_light = 2131230899;

    public static final int abc_list_selector_background_transition_holo_dark = 2131230900;

    public static final int abc_list_selector_background_transition_holo_light = 2131230901;

    public static final int abc_list_selector_disabled_holo_dark = 2131230902;

    public static final int abc_list_selector_disabled_holo_light = 2131230903;

    public static final int abc_list_selector_holo_dark = 2131230904;

    public static final int abc_list_selector_holo_light = 2131230905;

    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230906;

    public static final int abc_popup_background_mtrl_mult = 2131230907;

    public static final int abc_ratingbar_indicator_material = 2131230908;

    public static final int abc_ratingbar_material = 2131230909;

    public static final int abc_ratingbar_small_material = 2131230910;

    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230911;

    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230912;

    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230913;

    public static final int abc_scrubber_primary_mtrl_alpha = 2131230914;

    public static final int abc_scrubber_track_mtrl_alpha = 2131230915;

    public static final int abc_seekbar_thumb_material = 2131230916;

    public static final int abc_seekbar_tick_mark_material = 2131230917;

    public static final int abc_seekbar_track_material = 2131230918;

    public static final int abc_spinner_mtrl_am_alpha = 2131230919;

    public static final int abc_spinner_textfield_background_material = 2131230920;

    public static final int abc_star_black_48dp = 2131230921;

    public static final int abc_star_half_black_48dp = 2131230922;

    public static final int abc_switch_thumb_material = 2131230923;

    public static final int abc_switch_track_mtrl_alpha = 2131230924;

    public static final int abc_tab_indicator_material = 2131230925;

    public static final int abc_tab_indicator_mtrl_alpha = 2131230926;

    public static final int abc_text_cursor_material = 2131230927;

    public static final int abc_text_select_handle_left_mtrl = 2131230928;

    public static final int abc_text_select_handle_middle_mtrl = 2131230929;

    public static final int abc_text_select_handle_right_mtrl = 2131230930;

    public static final int abc_textfield_activated_mtrl_alpha = 2131230931;

    public static final int abc_textfield_default_mtrl_alpha = 2131230932;

    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230933;

    public static final int abc_textfield_search_default_mtrl_alpha = 2131230934;

    public static final int abc_textfield_search_material = 2131230935;

    /**
     * This field closes the leading run at 2131230936. That run starts at 2131230858 and holds 79
     * fields with 79 consecutive values, one apart each.
     */
    public static final int abc_vector_test = 2131230936;

    /**
     * The value jumps by 29, from 2131230936 to 2131230965. Ids here cannot be derived by adding
     * an offset to an earlier one; each must be read from its own field.
     */
    public static final int avd_hide_password = 2131230965;

    public static final int avd_show_password = 2131230966;

    /**
     * Another jump, from 2131230966 to 2131230991, a gap of 25, after which four consecutive
     * values follow.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230991;

    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230992;

    public static final int btn_checkbox_unchecked_mtrl = 2131230993;

    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230994;

    /**
     * The gap here is 13, from 2131230994 to 2131231007. The four names from here on again take
     * consecutive values.
     */
    public static final int btn_radio_off_mtrl = 2131231007;

    public static final int btn_radio_off_to_on_mtrl_animation = 2131231008;

    public static final int btn_radio_on_mtrl = 2131231009;

    public static final int btn_radio_on_to_off_mtrl_animation = 2131231010;

    /**
     * The ids jump here: the previous value is 2131231010 and this one is 2131231092.
     */
    public static final int design_fab_background = 2131231092;

    public static final int design_ic_visibility = 2131231093;

    public static final int design_ic_visibility_off = 2131231094;

    /**
     * A blank final with no value on this line. The static block sets it to 2131231095, which
     * fills the slot between 2131231094 above and 2131231096 below. Because it is not a
     * compile-time constant, callers fetch it at run time, and it cannot serve as a switch case
     * label or annotation element value.
     */
    public static final int design_password_eye;

    public static final int design_snackbar_background = 2131231096;

    /**
     * Also a blank final, set in the static block to 2131231273. That value lies between the
     * 2131231096 above and the 2131231364 below, so ordering by name still matches ordering by
     * value.
     */
    public static final int ic_arrow_back_black_24;

    public static final int ic_clear_black_24 = 2131231364;

    /**
     * This value is 2131231366, skipping 2131231365 after the field above. Neighbouring names do
     * not imply neighbouring numbers.
     */
    public static final int ic_clock_black_24dp = 2131231366;

    /**
     * The value leaps 152 above 2131231366 to 2131231518, then the chip names that follow pick up
     * again at 2131231534.
     */
    public static final int ic_keyboard_black_24dp = 2131231518;

    public static final int ic_m3_chip_check = 2131231534;

    public static final int ic_m3_chip_checked_circle = 2131231535;

    public static final int ic_m3_chip_close = 2131231536;

    public static final int ic_mtrl_checked_circle = 2131231550;

    public static final int ic_mtrl_chip_checked_black = 2131231551;

    public static final int ic_mtrl_chip_checked_circle = 2131231552;

    public static final int ic_mtrl_chip_close_circle = 2131231553;

    /**
     * A blank final, set later to 2131231648. That value falls between 2131231553 above and
     * 2131231794 below.
     */
    public static final int ic_search_black_24;

    /**
     * The eleven fields from here through m3_tabs_transparent_background take consecutive values,
     * 2131231794 to 2131231804.
     */
    public static final int m3_appbar_background = 2131231794;

    public static final int m3_avd_hide_password = 2131231795;

    public static final int m3_avd_show_password = 2131231796;

    public static final int m3_password_eye = 2131231797;

    public static final int m3_popupmenu_background_overlay = 2131231798;

    public static final int m3_radiobutton_ripple = 2131231799;

    public static final int m3_selection_control_ripple = 2131231800;

    public static final int m3_tabs_background = 2131231801;

    public static final int m3_tabs_line_indicator = 2131231802;

    public static final int m3_tabs_rounded_line_indicator = 2131231803;

    public static final int m3_tabs_transparent_background = 2131231804;

    /**
     * The value resumes four above the last run, at 2131231808.
     */
    public static final int material_cursor_drawable = 2131231808;

    /**
     * This blank final and the one two fields below get 2131231809 and 2131231811 in the static
     * block. Those values interleave with 2131231810 and 2131231812. Once the static block has
     * run, the ten fields from material_cursor_drawable on hold the unbroken range 2131231808 to
     * 2131231817.
     */
    public static final int material_ic_calendar_black_24dp;

    public static final int material_ic_clear_black_24dp = 2131231810;

    public static final int material_ic_edit_black_24dp;

    public static final int material_ic_keyboard_arrow_left_black_24dp = 2131231812;

    public static final int material_ic_keyboard_arrow_next_black_24dp = 2131231813;

    public static final int material_ic_keyboard_arrow_previous_black_24dp = 2131231814;

    public static final int material_ic_keyboard_arrow_right_black_24dp = 2131231815;

    public static final int material_ic_menu_arrow_down_black_24dp = 2131231816;

    public static final int material_ic_menu_arrow_up_black_24dp = 2131231817;

    /**
     * The value 2131231835 starts a run that continues unbroken through
     * mtrl_tabs_default_indicator at 2131231871, counting the blank finals in between.
     */
    public static final int mtrl_bottomsheet_drag_handle = 2131231835;

    /**
     * This field and the next two are blank finals set to 2131231836, 2131231837 and 2131231838 in
     * the static block. They precede the 2131231839 given directly to the next initialised field.
     */
    public static final int mtrl_checkbox_button;

    public static final int mtrl_checkbox_button_checked_unchecked;

    public static final int mtrl_checkbox_button_icon;

    public static final int mtrl_checkbox_button_icon_checked_indeterminate = 2131231839;

    public static final int mtrl_checkbox_button_icon_checked_unchecked = 2131231840;

    public static final int mtrl_checkbox_button_icon_indeterminate_checked = 2131231841;

    public static final int mtrl_checkbox_button_icon_indeterminate_unchecked = 2131231842;

    public static final int mtrl_checkbox_button_icon_unchecked_checked = 2131231843;

    public static final int mtrl_checkbox_button_icon_unchecked_indeterminate = 2131231844;

    public static final int mtrl_checkbox_button_unchecked_checked = 2131231845;

    public static final int mtrl_dialog_background = 2131231846;

    /**
     * This field and the next get 2131231847 and 2131231848 from the static block, then the
     * directly initialised 2131231849 follows.
     */
    public static final int mtrl_dropdown_arrow;

    public static final int mtrl_ic_arrow_drop_down;

    public static final int mtrl_ic_arrow_drop_up = 2131231849;

    /**
     * Set to 2131231850 in the static block, between the 2131231849 above and the 2131231851
     * below.
     */
    public static final int mtrl_ic_cancel;

    public static final int mtrl_ic_check_mark = 2131231851;

    public static final int mtrl_ic_checkbox_checked = 2131231852;

    public static final int mtrl_ic_checkbox_unchecked = 2131231853;

    public static final int mtrl_ic_error = 2131231854;

    public static final int mtrl_ic_indeterminate = 2131231855;

    /**
     * Set to 2131231856 in the static block. It sits between mtrl_ic_indeterminate at 2131231855
     * and the 2131231857 below.
     */
    public static final int mtrl_navigation_bar_item_background;

    public static final int mtrl_popupmenu_background = 2131231857;

    public static final int mtrl_popupmenu_background_overlay = 2131231858;

    /**
     * The ten names starting with mtrl_switch_thumb take the consecutive values 2131231859 through
     * 2131231868.
     */
    public static final int mtrl_switch_thumb = 2131231859;

    public static final int mtrl_switch_thumb_checked = 2131231860;

    public static final int mtrl_switch_thumb_checked_pressed = 2131231861;

    public static final int mtrl_switch_thumb_checked_unchecked = 2131231862;

    public static final int mtrl_switch_thumb_pressed = 2131231863;

    public static final int mtrl_switch_thumb_pressed_checked = 2131231864;

    public static final int mtrl_switch_thumb_pressed_unchecked = 2131231865;

    public static final int mtrl_switch_thumb_unchecked = 2131231866;

    public static final int mtrl_switch_thumb_unchecked_checked = 2131231867;

    public static final int mtrl_switch_thumb_unchecked_pressed = 2131231868;

    public static final int mtrl_switch_track = 2131231869;

    public static final int mtrl_switch_track_decoration = 2131231870;

    public static final int mtrl_tabs_default_indicator = 2131231871;

    /**
     * A blank final, set to 2131231880 in the static block. That value is 9 above the 2131231871
     * before it and 14 below the 2131231894 after it.
     */
    public static final int navigation_empty_icon;

    public static final int notification_action_background = 2131231894;

    public static final int notification_bg = 2131231895;

    public static final int notification_bg_low = 2131231896;

    public static final int notification_bg_low_normal = 2131231897;

    public static final int notification_bg_low_pressed = 2131231898;

    public static final int notification_bg_normal = 2131231899;

    public static final int notification_bg_normal_pressed = 2131231900;

    /**
     * The value skips 2131231901, one above the 2131231900 before it. The next field also skips
     * two values, 2131231903 and 2131231904.
     */
    public static final int notification_icon_background = 2131231902;

    public static final int notification_template_icon_bg = 2131231905;

    public static final int notification_template_icon_low_bg = 2131231906;

    public static final int notification_tile_bg = 2131231907;

    public static final int notify_panel_notification_icon_bg = 2131231908;

    /**
     * The value jumps 167 above the 2131231908 before it, to 2131232075.
     */
    public static final int test_level_drawable = 2131232075;

    /**
     * The last two fields hold the consecutive values 2131232082 and 2131232083, seven above the
     * field before them.
     */
    public static final int tooltip_frame_dark = 2131232082;

    public static final int tooltip_frame_light = 2131232083;

    static {
        // Runs once, when the class is initialised, before any of the thirteen blank finals can be
        // read from other code. Java requires each blank final to be assigned exactly once here.
        // Dropping a line or assigning a field twice is a compile error. The assignments appear in
        // the same order as the fields are declared.
        design_password_eye = 2131231095;
        ic_arrow_back_black_24 = 2131231273;
        ic_search_black_24 = 2131231648;
        material_ic_calendar_black_24dp = 2131231809;
        material_ic_edit_black_24dp = 2131231811;
        mtrl_checkbox_button = 2131231836;
        mtrl_checkbox_button_checked_unchecked = 2131231837;
        mtrl_checkbox_button_icon = 2131231838;
        mtrl_dropdown_arrow = 2131231847;
        mtrl_ic_arrow_drop_down = 2131231848;
        mtrl_ic_cancel = 2131231850;
        mtrl_navigation_bar_item_background = 2131231856;
        navigation_empty_icon = 2131231880;
    }
}
