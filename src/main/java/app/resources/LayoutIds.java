/*
 * Maps layout names to fixed int identifiers so code can refer to each layout by a named constant.
 * Every field is a public static final int. All but three get their value in their own
 * declaration; layout_inner_native_default, layout_native_ads and layout_redirect_app are blank
 * finals assigned once in the static initializer. Names run in alphabetical order and values
 * strictly rise in that same order, so no two fields share a value, though some neighbours leave
 * gaps between them.
 */
package app.resources;

/**
 * Holds only static constants, so nothing needs an instance; the class is final and cannot be
 * extended.
 */
public final class LayoutIds {
  /**
   * Fields whose value is written in the declaration are compile-time constants, so javac copies
   * the number into every class that reads it; changing a value here means recompiling those
   * users, or they keep the old number.
   */
  public static final int abc_action_bar_title_item = 0x7f0d0003;

  /**
   * From abc_action_bar_title_item to abc_tooltip the values are consecutive with no gaps, so
   * inserting a field in this run while keeping values rising means renumbering the fields after
   * it.
   */
  public static final int abc_action_bar_up_container = 0x7f0d0004;

  public static final int abc_action_menu_item_layout = 0x7f0d0005;

  public static final int abc_action_menu_layout = 0x7f0d0006;

  public static final int abc_action_mode_bar = 0x7f0d0007;

  public static final int abc_action_mode_close_item_material = 0x7f0d0008;

  public static final int abc_activity_chooser_view = 0x7f0d0009;

  public static final int abc_activity_chooser_view_list_item = 0x7f0d000a;

  public static final int abc_alert_dialog_button_bar_material = 0x7f0d000b;

  public static final int abc_alert_dialog_material = 0x7f0d000c;

  public static final int abc_alert_dialog_title_material = 0x7f0d000d;

  public static final int abc_cascading_menu_item_layout = 0x7f0d000e;

  public static final int abc_dialog_title_material = 0x7f0d000f;

  public static final int abc_expanded_menu_layout = 0x7f0d0010;

  public static final int abc_list_menu_item_checkbox = 0x7f0d0011;

  public static final int abc_list_menu_item_icon = 0x7f0d0012;

  public static final int abc_list_menu_item_layout = 0x7f0d0013;

  public static final int abc_list_menu_item_radio = 0x7f0d0014;

  public static final int abc_popup_menu_header_item_layout = 0x7f0d0015;

  public static final int abc_popup_menu_item_layout = 0x7f0d0016;

  public static final int abc_screen_content_include = 0x7f0d0017;

  public static final int abc_screen_simple = 0x7f0d0018;

  public static final int abc_screen_simple_overlay_action_mode = 0x7f0d0019;

  public static final int abc_screen_toolbar = 0x7f0d001a;

  public static final int abc_search_dropdown_item_icons_2line = 0x7f0d001b;

  public static final int abc_search_view = 0x7f0d001c;

  public static final int abc_select_dialog_material = 0x7f0d001d;

  public static final int abc_tooltip = 0x7f0d001e;

  /**
   * The entries from here through browser_actions_context_menu_row also step by exactly one, and
   * the next value jumps past an unused gap before creative_debugger_displayed_ad_detail_activity.
   */
  public static final int applovin_debugger_list_item_detail = 0x7f0d002a;

  public static final int applovin_exo_list_divider = 0x7f0d002b;

  public static final int applovin_exo_player_control_view = 0x7f0d002c;

  public static final int applovin_exo_player_view = 0x7f0d002d;

  public static final int applovin_exo_styled_player_control_ffwd_button = 0x7f0d002e;

  public static final int applovin_exo_styled_player_control_rewind_button = 0x7f0d002f;

  public static final int applovin_exo_styled_player_control_view = 0x7f0d0030;

  public static final int applovin_exo_styled_player_view = 0x7f0d0031;

  public static final int applovin_exo_styled_settings_list = 0x7f0d0032;

  public static final int applovin_exo_styled_settings_list_item = 0x7f0d0033;

  public static final int applovin_exo_styled_sub_settings_list_item = 0x7f0d0034;

  public static final int applovin_exo_track_selection_dialog = 0x7f0d0035;

  public static final int applovin_native_ad_media_view = 0x7f0d0036;

  public static final int browser_actions_context_menu_page = 0x7f0d0037;

  public static final int browser_actions_context_menu_row = 0x7f0d0038;

  public static final int creative_debugger_displayed_ad_detail_activity = 0x7f0d003d;

  public static final int custom_dialog = 0x7f0d003e;

  public static final int design_bottom_navigation_item = 0x7f0d0042;

  public static final int design_bottom_sheet_dialog = 0x7f0d0043;

  public static final int design_layout_snackbar = 0x7f0d0044;

  public static final int design_layout_snackbar_include = 0x7f0d0045;

  public static final int design_layout_tab_icon = 0x7f0d0046;

  public static final int design_layout_tab_text = 0x7f0d0047;

  public static final int design_menu_item_action_area = 0x7f0d0048;

  public static final int design_navigation_item = 0x7f0d0049;

  public static final int design_navigation_item_header = 0x7f0d004a;

  public static final int design_navigation_item_separator = 0x7f0d004b;

  public static final int design_navigation_item_subheader = 0x7f0d004c;

  public static final int design_navigation_menu = 0x7f0d004d;

  public static final int design_navigation_menu_item = 0x7f0d004e;

  public static final int design_text_input_password_icon = 0x7f0d004f;

  public static final int facebook_native_layout = 0x7f0d0054;

  /**
   * Gaps are widest around here: item_list_my_ads and layout_admob_unified sit well apart, so
   * neither neighbour's value can be derived from the other.
   */
  public static final int item_list_my_ads = 0x7f0d0070;

  public static final int layout_admob_unified = 0x7f0d007c;

  /**
   * Blank final with no initializer; the static block gives it its value. Because it is not a
   * constant expression, other classes read it at run time instead of inlining it, and it cannot
   * be used as a switch case label.
   */
  public static final int layout_inner_native_default;

  /**
   * Blank final assigned in the static block, like layout_inner_native_default, so it is read at
   * run time and is not a compile-time constant.
   */
  public static final int layout_native_ads;

  public static final int layout_native_home = 0x7f0d0085;

  /**
   * Blank final assigned in the static block; its value still falls between layout_native_home and
   * list_my_ads_home_fragment, keeping the rising order.
   */
  public static final int layout_redirect_app;

  public static final int list_my_ads_home_fragment = 0x7f0d0089;

  /**
   * From max_hybrid_native_ad_view through mtrl_layout_snackbar_include the values are again
   * consecutive.
   */
  public static final int max_hybrid_native_ad_view = 0x7f0d008b;

  public static final int max_native_ad_banner_icon_and_text_layout = 0x7f0d008c;

  public static final int max_native_ad_banner_view = 0x7f0d008d;

  public static final int max_native_ad_leader_view = 0x7f0d008e;

  public static final int max_native_ad_media_banner_view = 0x7f0d008f;

  public static final int max_native_ad_medium_template_1 = 0x7f0d0090;

  public static final int max_native_ad_mrec_view = 0x7f0d0091;

  public static final int max_native_ad_recycler_view_item = 0x7f0d0092;

  public static final int max_native_ad_small_template_1 = 0x7f0d0093;

  public static final int max_native_ad_vertical_banner_view = 0x7f0d0094;

  public static final int max_native_ad_vertical_leader_view = 0x7f0d0095;

  public static final int max_native_ad_vertical_media_banner_view = 0x7f0d0096;

  public static final int mediation_debugger_ad_unit_detail_activity = 0x7f0d0097;

  public static final int mediation_debugger_list_item_right_detail = 0x7f0d0098;

  public static final int mediation_debugger_list_section = 0x7f0d0099;

  public static final int mediation_debugger_list_section_centered = 0x7f0d009a;

  public static final int mediation_debugger_list_view = 0x7f0d009b;

  public static final int mediation_debugger_multi_ad_activity = 0x7f0d009c;

  public static final int mediation_debugger_text_view_activity = 0x7f0d009d;

  public static final int mtrl_layout_snackbar = 0x7f0d009e;

  public static final int mtrl_layout_snackbar_include = 0x7f0d009f;

  /**
   * The notification_ entries form one unbroken run of consecutive values up to
   * notification_template_part_time.
   */
  public static final int notification_action = 0x7f0d00a0;

  public static final int notification_action_tombstone = 0x7f0d00a1;

  public static final int notification_media_action = 0x7f0d00a2;

  public static final int notification_media_cancel_action = 0x7f0d00a3;

  public static final int notification_template_big_media = 0x7f0d00a4;

  public static final int notification_template_big_media_custom = 0x7f0d00a5;

  public static final int notification_template_big_media_narrow = 0x7f0d00a6;

  public static final int notification_template_big_media_narrow_custom = 0x7f0d00a7;

  public static final int notification_template_custom_big = 0x7f0d00a8;

  public static final int notification_template_icon_group = 0x7f0d00a9;

  public static final int notification_template_lines_media = 0x7f0d00aa;

  public static final int notification_template_media = 0x7f0d00ab;

  public static final int notification_template_media_custom = 0x7f0d00ac;

  public static final int notification_template_part_chronometer = 0x7f0d00ad;

  public static final int notification_template_part_time = 0x7f0d00ae;

  public static final int select_dialog_item_material = 0x7f0d00b2;

  public static final int select_dialog_multichoice_material = 0x7f0d00b3;

  public static final int select_dialog_singlechoice_material = 0x7f0d00b4;

  public static final int support_simple_spinner_dropdown_item = 0x7f0d00b6;

  public static final int ucrop_view = 0x7f0d00be;

  static {
    // Runs once when the class is first initialized, before any of these three fields can be read;
    // Java requires each blank final to be assigned exactly once here, so removing or repeating an
    // assignment fails compilation.
    layout_inner_native_default = 0x7f0d0080;
    layout_native_ads = 0x7f0d0084;
    layout_redirect_app = 0x7f0d0086;
  }
}
