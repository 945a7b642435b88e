/*
 * Maps each name to a fixed int value through public static final fields, mixing literal
 * initializers with blank finals that the static block fills in. Taken in declaration order with
 * those assignments in place, the values rise without repeats, from 2131820547 to 2131821132.
 */
package app.resources;

public final class StringIds {
    public static final int abc_action_bar_home_description = 2131820547;
    /**
     * Blank final assigned 2131820548 in the static block, so other classes read it at run time
     * and do not get it copied in at compile time.
     */
    public static final int abc_action_bar_up_description;
    public static final int abc_action_menu_overflow_description = 2131820549;
    public static final int abc_action_mode_done = 2131820550;
    public static final int abc_activity_chooser_view_see_all = 2131820551;
    public static final int abc_activitychooserview_choose_application = 2131820552;
    public static final int abc_capital_off = 2131820553;
    public static final int abc_capital_on = 2131820554;
    /**
     * These ten blank fields, through abc_prepend_shortcut_label, take 2131820555 to 2131820564 in
     * order, closing the run between 2131820554 and 2131820565.
     */
    public static final int abc_menu_alt_shortcut_label;
    public static final int abc_menu_ctrl_shortcut_label;
    public static final int abc_menu_delete_shortcut_label;
    public static final int abc_menu_enter_shortcut_label;
    public static final int abc_menu_function_shortcut_label;
    public static final int abc_menu_meta_shortcut_label;
    public static final int abc_menu_shift_shortcut_label;
    public static final int abc_menu_space_shortcut_label;
    public static final int abc_menu_sym_shortcut_label;
    public static final int abc_prepend_shortcut_label;
    public static final int abc_search_hint = 2131820565;
    public static final int abc_searchview_description_clear = 2131820566;
    public static final int abc_searchview_description_query = 2131820567;
    public static final int abc_searchview_description_search;
    public static final int abc_searchview_description_submit = 2131820569;
    public static final int abc_searchview_description_voice = 2131820570;
    public static final int abc_shareactionprovider_share_with = 2131820571;
    public static final int abc_shareactionprovider_share_with_application = 2131820572;
    public static final int abc_toolbar_collapse_description = 2131820573;
    /**
     * The values jump from 2131820573 to 2131821122, and 2131821123 is skipped before the next
     * field.
     */
    public static final int search_menu_title = 2131821122;
    public static final int seslw_font_family_condensed = 2131821124;
    public static final int seslw_font_family_light = 2131821125;
    public static final int seslw_font_family_regular = 2131821126;
    /**
     * Blank fields assigned 2131821127 and 2131821128 below, and no field here holds 2131821129 to
     * 2131821131.
     */
    public static final int seslw_switch_off;
    public static final int seslw_switch_on;
    public static final int status_bar_notification_info_overflow = 2131821132;

    static {
        // Runs once during class initialization. Each blank final must be assigned exactly once
        // here, and the fields set here are not constant expressions.
        abc_action_bar_up_description = 2131820548;
        abc_menu_alt_shortcut_label = 2131820555;
        abc_menu_ctrl_shortcut_label = 2131820556;
        abc_menu_delete_shortcut_label = 2131820557;
        abc_menu_enter_shortcut_label = 2131820558;
        abc_menu_function_shortcut_label = 2131820559;
        abc_menu_meta_shortcut_label = 2131820560;
        abc_menu_shift_shortcut_label = 2131820561;
        abc_menu_space_shortcut_label = 2131820562;
        abc_menu_sym_shortcut_label = 2131820563;
        abc_prepend_shortcut_label = 2131820564;
        abc_searchview_description_search = 2131820568;
        seslw_switch_off = 2131821127;
        seslw_switch_on = 2131821128;
    }
}
