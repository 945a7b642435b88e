/*
 * Declares a flat table of public int constants that callers use to name drawable resources
 * instead of writing raw numbers. The class has no methods and no state, so supplying these values
 * is its only job. Each field is static, final and set from an int literal, which makes it a
 * compile-time constant: javac copies the number into every class that reads it, so a changed
 * value here takes effect only once those callers are recompiled. Apart from the first two fields,
 * names run in alphabetical order and values rise with them, and no two fields share a value.
 */
package app.ui.resources;

/**
 * Every member is a static constant, so callers read fields through the class name and never need
 * an instance, and the final modifier keeps the table from being extended by a subclass.
 */
public final class DrawableIds {
    
    /**
     * These two fields sit outside the sorted run below, yet their values still fit its numbering.
     * 2131230919 and 2131230920 fall in the gap between abc_vector_test (2131230913) and
     * btn_checkbox_checked_mtrl (2131230923), the same place their names take alphabetically
     * between abc_ and btn_. Moving them into the run would change no value, because a field's
     * position in the source has no effect on its number.
     */
    public static final int basic_bottom_button_ic_cancel_40x40 = 2131230919;
    public static final int basic_bottom_button_ic_done_40x40 = 2131230920;
    
    /**
     * The abc_ run holds 83 fields with no gaps, from 2131230831 here up to 2131230913 at
     * abc_vector_test, each exactly one above the field before it. Since every value in the class
     * is distinct, these constants can all serve as case labels in a single switch; a new field
     * that repeated an existing number would itself compile, but such a switch would then be
     * rejected for a duplicate label.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131230831;
    public static final int abc_action_bar_item_background_material = 2131230832;
    public static final int abc_btn_check_material = 2131230833;
    public static final int abc_btn_check_material_anim = 2131230834;
    /**
     * The numeric suffixes in names such as _000 and _015 belong to the name only and do not drive
     * the value: 2131230835 and 2131230836 still differ by one, like every other neighbour in this
     * run.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230835;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230836;
    public static final int abc_btn_radio_material = 2131230837;
    public static final int abc_btn_radio_material_anim = 2131230838;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230839;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230840;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230841;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230842;
    public static final int abc_cab_background_internal_bg = 2131230843;
    public static final int abc_cab_background_top_material = 2131230844;
    public static final int abc_cab_background_top_mtrl_alpha = 2131230845;
    public static final int abc_control_background_material = 2131230846;
    public static final int abc_dialog_material_background = 2131230847;
    public static final int abc_edit_text_material = 2131230848;
    public static final int abc_ic_ab_back_material = 2131230849;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230850;
    public static final int abc_ic_clear_material = 2131230851;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230852;
    public static final int abc_ic_go_search_api_material = 2131230853;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230854;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131230855;
    public static final int abc_ic_menu_overflow_material = 2131230856;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230857;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230858;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131230859;
    public static final int abc_ic_search_api_material = 2131230860;
    public static final int abc_ic_star_black_16dp = 2131230861;
    public static final int abc_ic_star_black_36dp = 2131230862;
    public static final int abc_ic_star_black_48dp = 2131230863;
    public static final int abc_ic_star_half_black_16dp = 2131230864;
    public static final int abc_ic_star_half_black_36dp = 2131230865;
    public static final int abc_ic_star_half_black_48dp = 2131230866;
    public static final int abc_ic_voice_search_api_material = 2131230867;
    public static final int abc_item_background_holo_dark = 2131230868;
    public static final int abc_item_background_holo_light = 2131230869;
    public static final int abc_list_divider_material = 2131230870;
    public static final int abc_list_divider_mtrl_alpha = 2131230871;
    public static final int abc_list_focused_holo = 2131230872;
    public static final int abc_list_longpressed_holo = 2131230873;
    public static final int abc_list_pressed_holo_dark = 2131230874;
    public static final int abc_list_pressed_holo_light = 2131230875;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230876;
    public static final int abc_list_selector_background_transition_holo_light = 2131230877;
    public static final int abc_list_selector_disabled_holo_dark = 2131230878;
    public static final int abc_list_selector_disabled_holo_light = 2131230879;
    public static final int abc_list_selector_holo_dark = 2131230880;
    public static final int abc_list_selector_holo_light = 2131230881;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230882;
    public static final int abc_popup_background_mtrl_mult = 2131230883;
    public static final int abc_ratingbar_indicator_material = 2131230884;
    public static final int abc_ratingbar_material = 2131230885;
    public static final int abc_ratingbar_small_material = 2131230886;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230887;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230888;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230889;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230890;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230891;
    public static final int abc_seekbar_thumb_material = 2131230892;
    public static final int abc_seekbar_tick_mark_material = 2131230893;
    public static final int abc_seekbar_track_material = 2131230894;
    public static final int abc_spinner_mtrl_am_alpha = 2131230895;
    public static final int abc_spinner_textfield_background_material = 2131230896;
    public static final int abc_switch_thumb_material = 2131230897;
    public static final int abc_switch_track_mtrl_alpha = 2131230898;
    public static final int abc_tab_indicator_material = 2131230899;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230900;
    public static final int abc_text_cursor_material = 2131230901;
    public static final int abc_text_select_handle_left_mtrl_dark = 2131230902;
    public static final int abc_text_select_handle_left_mtrl_light = 2131230903;
    public static final int abc_text_select_handle_middle_mtrl_dark = 2131230904;
    public static final int abc_text_select_handle_middle_mtrl_light = 2131230905;
    public static final int abc_text_select_handle_right_mtrl_dark = 2131230906;
    public static final int abc_text_select_handle_right_mtrl_light = 2131230907;
    public static final int abc_textfield_activated_mtrl_alpha = 2131230908;
    public static final int abc_textfield_default_mtrl_alpha = 2131230909;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230910;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230911;
    public static final int abc_textfield_search_material = 2131230912;
    public static final int abc_vector_test = 2131230913;
    /**
     * Of the values between 2131230913 and 2131230923, the only ones used in this class are the
     * two basic_bottom_button_ fields declared at the top. The btn_ run then fills 2131230923
     * through 2131230930 with eight fields.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230923;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230924;
    public static final int btn_checkbox_unchecked_mtrl = 2131230925;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230926;
    public static final int btn_radio_off_mtrl = 2131230927;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230928;
    public static final int btn_radio_on_mtrl = 2131230929;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230930;
    /**
     * After this single field at 2131230934, the eighteen common_google_signin_btn_ fields fill
     * 2131230935 through 2131230952 without a break. Their dark, disabled and light variants
     * appear in name order, and the numbers follow that order one by one.
     */
    public static final int common_full_open_on_phone = 2131230934;
    public static final int common_google_signin_btn_icon_dark = 2131230935;
    public static final int common_google_signin_btn_icon_dark_focused = 2131230936;
    public static final int common_google_signin_btn_icon_dark_normal = 2131230937;
    public static final int common_google_signin_btn_icon_dark_normal_background = 2131230938;
    public static final int common_google_signin_btn_icon_disabled = 2131230939;
    public static final int common_google_signin_btn_icon_light = 2131230940;
    public static final int common_google_signin_btn_icon_light_focused = 2131230941;
    public static final int common_google_signin_btn_icon_light_normal = 2131230942;
    public static final int common_google_signin_btn_icon_light_normal_background = 2131230943;
    public static final int common_google_signin_btn_text_dark = 2131230944;
    public static final int common_google_signin_btn_text_dark_focused = 2131230945;
    public static final int common_google_signin_btn_text_dark_normal = 2131230946;
    public static final int common_google_signin_btn_text_dark_normal_background = 2131230947;
    public static final int common_google_signin_btn_text_disabled = 2131230948;
    public static final int common_google_signin_btn_text_light = 2131230949;
    public static final int common_google_signin_btn_text_light_focused = 2131230950;
    public static final int common_google_signin_btn_text_light_normal = 2131230951;
    public static final int common_google_signin_btn_text_light_normal_background = 2131230952;
    /**
     * From here the values rise in uneven steps between small groups. For example, focus_bg at
     * 2131230962 sits ten above the last common_ field at 2131230952, and generic_confirmation
     * follows at 2131230977. Throughout, the order of the values still matches the order of the
     * names.
     */
    public static final int focus_bg = 2131230962;
    public static final int generic_confirmation = 2131230977;
    public static final int generic_confirmation_animation = 2131230978;
    /**
     * The two googleg_ fields take 2131230979 and 2131230980, directly after
     * generic_confirmation_animation at 2131230978.
     */
    public static final int googleg_disabled_color_18 = 2131230979;
    public static final int googleg_standard_color_18 = 2131230980;
    /**
     * ic_arrow_down_24dp at 2131231067 is 87 above googleg_standard_color_18 (2131230980), the
     * widest jump before the seslw_ block.
     */
    public static final int ic_arrow_down_24dp = 2131231067;
    public static final int ic_elements_comps_bg = 2131231074;
    public static final int ic_elements_settings_complications = 2131231075;
    public static final int ic_elements_settings_styles = 2131231076;
    /**
     * The notification_ and notify_ fields form one unbroken block of twelve, 2131231115 through
     * 2131231126. open_on_phone takes the next value, 2131231127.
     */
    public static final int notification_action_background = 2131231115;
    public static final int notification_bg = 2131231116;
    public static final int notification_bg_low = 2131231117;
    public static final int notification_bg_low_normal = 2131231118;
    public static final int notification_bg_low_pressed = 2131231119;
    public static final int notification_bg_normal = 2131231120;
    public static final int notification_bg_normal_pressed = 2131231121;
    public static final int notification_icon_background = 2131231122;
    public static final int notification_template_icon_bg = 2131231123;
    public static final int notification_template_icon_low_bg = 2131231124;
    public static final int notification_tile_bg = 2131231125;
    public static final int notify_panel_notification_icon_bg = 2131231126;
    /**
     * This field (2131231127) and common_full_open_on_phone (2131230934) have similar names but
     * different values, so a caller must pick the exact constant it means.
     */
    public static final int open_on_phone = 2131231127;
    public static final int preference_list_divider_material = 2131231132;
    public static final int preference_wrapped_icon = 2131231133;
    /**
     * The seslw_ block spans 2131231148 to 2131231239 with 90 fields. Its members stay in
     * alphabetical order, so related variants sit next to each other with consecutive values; for
     * example, seslw_btn_check through seslw_btn_check_on_off run 2131231154 to 2131231160.
     */
    public static final int seslw_alert_dialog_button_bar_background = 2131231148;
    public static final int seslw_bottom_left_round = 2131231149;
    public static final int seslw_bottom_right_round = 2131231150;
    public static final int seslw_btn_bottom = 2131231151;
    public static final int seslw_btn_bottom_background = 2131231152;
    public static final int seslw_btn_buttonbar_shape = 2131231153;
    public static final int seslw_btn_check = 2131231154;
    public static final int seslw_btn_check_off = 2131231155;
    public static final int seslw_btn_check_off_disable = 2131231156;
    public static final int seslw_btn_check_off_on = 2131231157;
    public static final int seslw_btn_check_on = 2131231158;
    public static final int seslw_btn_check_on_disable = 2131231159;
    public static final int seslw_btn_check_on_off = 2131231160;
    public static final int seslw_btn_check_small = 2131231161;
    public static final int seslw_btn_colored = 2131231162;
    public static final int seslw_btn_colored_background = 2131231163;
    public static final int seslw_btn_default = 2131231164;
    public static final int seslw_btn_default_background = 2131231165;
    public static final int seslw_btn_default_mask = 2131231166;
    public static final int seslw_btn_image_selectmode_check = 2131231167;
    public static final int seslw_btn_image_selectmode_check_off = 2131231168;
    public static final int seslw_btn_image_selectmode_check_off_on = 2131231169;
    public static final int seslw_btn_image_selectmode_check_on = 2131231170;
    public static final int seslw_btn_image_selectmode_check_on_disable = 2131231171;
    public static final int seslw_btn_image_selectmode_check_on_off = 2131231172;
    public static final int seslw_btn_indepth_icon = 2131231173;
    public static final int seslw_btn_list_selectmode_check = 2131231174;
    public static final int seslw_btn_list_selectmode_check_off = 2131231175;
    public static final int seslw_btn_list_selectmode_check_off_on = 2131231176;
    public static final int seslw_btn_list_selectmode_check_on = 2131231177;
    public static final int seslw_btn_list_selectmode_check_on_disable = 2131231178;
    public static final int seslw_btn_list_selectmode_check_on_off = 2131231179;
    public static final int seslw_btn_radio = 2131231180;
    public static final int seslw_btn_radio_off = 2131231181;
    public static final int seslw_btn_radio_off_disable = 2131231182;
    public static final int seslw_btn_radio_off_on = 2131231183;
    public static final int seslw_btn_radio_on = 2131231184;
    public static final int seslw_btn_radio_on_disable = 2131231185;
    public static final int seslw_btn_radio_on_off = 2131231186;
    public static final int seslw_btn_small_check = 2131231187;
    public static final int seslw_btn_small_check_off = 2131231188;
    public static final int seslw_btn_small_check_off_disable = 2131231189;
    public static final int seslw_btn_small_check_off_on = 2131231190;
    public static final int seslw_btn_small_check_on = 2131231191;
    public static final int seslw_btn_small_check_on_disable = 2131231192;
    public static final int seslw_btn_small_check_on_off = 2131231193;
    public static final int seslw_circular_on_top = 2131231194;
    public static final int seslw_control_background = 2131231195;
    public static final int seslw_control_small_background = 2131231196;
    public static final int seslw_fastscroll_thumb = 2131231197;
    public static final int seslw_fastscroll_thumb_alpha = 2131231198;
    public static final int seslw_fastscroll_track = 2131231199;
    public static final int seslw_fastscroll_track_alpha = 2131231200;
    public static final int seslw_go_to_top_dark = 2131231201;
    public static final int seslw_go_to_top_light = 2131231202;
    /**
     * The numbering steps here from 2131231202 to 2131231205, so no field in this class holds
     * 2131231203 or 2131231204, and the seslw_ values therefore do not form one contiguous range.
     */
    public static final int seslw_indicator_fast_scroll_arrow = 2131231205;
    public static final int seslw_indicator_fast_scroll_bg = 2131231206;
    public static final int seslw_list_divider_dark = 2131231207;
    public static final int seslw_list_divider_light = 2131231208;
    public static final int seslw_list_go_to_top_dark = 2131231209;
    public static final int seslw_list_go_to_top_light = 2131231210;
    public static final int seslw_list_selector_dark = 2131231211;
    public static final int seslw_list_selector_light = 2131231212;
    public static final int seslw_negative_btn_buttonbar_shape = 2131231213;
    public static final int seslw_neutral_btn_shape = 2131231214;
    public static final int seslw_positive_btn_buttonbar_shape = 2131231215;
    public static final int seslw_primary_assist_btn_arrow = 2131231216;
    public static final int seslw_primary_assist_btn_bar = 2131231217;
    public static final int seslw_progress = 2131231218;
    public static final int seslw_progress_circle = 2131231219;
    public static final int seslw_progress_circle_small = 2131231220;
    public static final int seslw_progress_small = 2131231221;
    public static final int seslw_switch_background = 2131231222;
    public static final int seslw_switch_thumb_off_default = 2131231223;
    public static final int seslw_switch_thumb_off_disabled_dark = 2131231224;
    public static final int seslw_switch_thumb_on_default = 2131231225;
    public static final int seslw_switch_thumb_on_disabled_dark = 2131231226;
    public static final int seslw_switch_thumb_selector_dark = 2131231227;
    public static final int seslw_switch_track_off_default = 2131231228;
    public static final int seslw_switch_track_off_disabled = 2131231229;
    public static final int seslw_switch_track_on_default = 2131231230;
    public static final int seslw_switch_track_on_disabled = 2131231231;
    public static final int seslw_switch_track_selector = 2131231232;
    /**
     * The three seslw_toast_popup_ fields take 2131231233 to 2131231235. tw_toast_popup_success
     * further down has a similar name but a separate value, 2131231352.
     */
    public static final int seslw_toast_popup_fail = 2131231233;
    public static final int seslw_toast_popup_show_on_device = 2131231234;
    public static final int seslw_toast_popup_success = 2131231235;
    public static final int seslw_top_left_round = 2131231236;
    public static final int seslw_top_right_round = 2131231237;
    public static final int seslw_vector_drawable_progress = 2131231238;
    public static final int seslw_vector_drawable_progress_small = 2131231239;
    /**
     * tooltip_frame_dark and tooltip_frame_light, at 2131231343 and 2131231344, come 104 and 105
     * above the last seslw_ value (2131231239). tw_toast_popup_success at 2131231352 stands alone.
     */
    public static final int tooltip_frame_dark = 2131231343;
    public static final int tooltip_frame_light = 2131231344;
    public static final int tw_toast_popup_success = 2131231352;
    /**
     * The final ws_ run fills 2131231374 through 2131231388 with fifteen fields, ending on the
     * largest value in the class. The _14w to _18w thumb fields differ only by suffix and take
     * five consecutive numbers, 2131231383 to 2131231387.
     */
    public static final int ws_action_item_background = 2131231374;
    public static final int ws_action_item_icon_background = 2131231375;
    public static final int ws_full_sad = 2131231376;
    public static final int ws_ic_expand_less_white_22 = 2131231377;
    public static final int ws_ic_expand_more_white_22 = 2131231378;
    public static final int ws_ic_more_horiz_24dp_wht = 2131231379;
    public static final int ws_ic_more_vert_24dp_wht = 2131231380;
    public static final int ws_open_on_phone_animation = 2131231381;
    public static final int ws_switch_thumb_material_anim = 2131231382;
    public static final int ws_switch_thumb_mtrl_14w = 2131231383;
    public static final int ws_switch_thumb_mtrl_15w = 2131231384;
    public static final int ws_switch_thumb_mtrl_16w = 2131231385;
    public static final int ws_switch_thumb_mtrl_17w = 2131231386;
    public static final int ws_switch_thumb_mtrl_18w = 2131231387;
    /**
     * At 2131231388 this is the highest value here, so a field added after it keeps the rising
     * pattern only if its value is larger.
     */
    public static final int ws_switch_track_mtrl = 2131231388;
    
}
