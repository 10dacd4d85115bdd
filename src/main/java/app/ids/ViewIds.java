/*
 * Holds one int constant per named view in a final class. Each is a compile-time constant, so
 * javac copies the value into every class that reads it, and a changed value only reaches those
 * classes once they are recompiled. Names are sorted by character code and the values rise
 * strictly with them, so no two constants are equal. Every value here is below 2131558403, the
 * smallest in LayoutIds, so the two sets do not overlap.
 */
package app.ids;

public final class ViewIds {
  /**
   * The lowest value, one below the first accessibility_custom_action_ constant.
   */
  public static final int accessibility_action_clickable_span = 2131361806;

  /**
   * The 32 accessibility_custom_action_ constants run consecutively from 2131361807 to 2131361838
   * but sort as text, so _1 is followed by _10 to _19 before _2, e.g. _1 is 2131361808, _10 is
   * 2131361809 and _2 is 2131361819.
   */
  public static final int accessibility_custom_action_0 = 2131361807;

  public static final int accessibility_custom_action_1 = 2131361808;

  public static final int accessibility_custom_action_10 = 2131361809;

  public static final int accessibility_custom_action_11 = 2131361810;

  public static final int accessibility_custom_action_12 = 2131361811;

  public static final int accessibility_custom_action_13 = 2131361812;

  public static final int accessibility_custom_action_14 = 2131361813;

  public static final int accessibility_custom_action_15 = 2131361814;

  public static final int accessibility_custom_action_16 = 2131361815;

  public static final int accessibility_custom_action_17 = 2131361816;

  public static final int accessibility_custom_action_18 = 2131361817;

  public static final int accessibility_custom_action_19 = 2131361818;

  public static final int accessibility_custom_action_2 = 2131361819;

  public static final int accessibility_custom_action_20 = 2131361820;

  public static final int accessibility_custom_action_21 = 2131361821;

  public static final int accessibility_custom_action_22 = 2131361822;

  public static final int accessibility_custom_action_23 = 2131361823;

  public static final int accessibility_custom_action_24 = 2131361824;

  public static final int accessibility_custom_action_25 = 2131361825;

  public static final int accessibility_custom_action_26 = 2131361826;

  public static final int accessibility_custom_action_27 = 2131361827;

  public static final int accessibility_custom_action_28 = 2131361828;

  public static final int accessibility_custom_action_29 = 2131361829;

  public static final int accessibility_custom_action_3 = 2131361830;

  public static final int accessibility_custom_action_30 = 2131361831;

  public static final int accessibility_custom_action_31 = 2131361832;

  public static final int accessibility_custom_action_4 = 2131361833;

  public static final int accessibility_custom_action_5 = 2131361834;

  public static final int accessibility_custom_action_6 = 2131361835;

  public static final int accessibility_custom_action_7 = 2131361836;

  public static final int accessibility_custom_action_8 = 2131361837;

  public static final int accessibility_custom_action_9 = 2131361838;

  /**
   * The run breaks here, from 2131361838 to 2131361840, and such one-value gaps recur, e.g.
   * action_mode_close_button at 2131361855 and action_text at 2131361857, so neighbours are not
   * always one apart.
   */
  public static final int action_bar = 2131361840;

  public static final int action_bar_activity_content = 2131361841;

  public static final int action_bar_container = 2131361842;

  public static final int action_bar_root = 2131361843;

  public static final int action_bar_spinner = 2131361844;

  public static final int action_bar_subtitle = 2131361845;

  public static final int action_bar_title = 2131361846;

  public static final int action_container = 2131361847;

  public static final int action_context_bar = 2131361848;

  public static final int action_divider = 2131361849;

  public static final int action_image = 2131361850;

  public static final int action_menu_divider = 2131361851;

  public static final int action_menu_presenter = 2131361852;

  public static final int action_mode_bar = 2131361853;

  public static final int action_mode_bar_stub = 2131361854;

  public static final int action_mode_close_button = 2131361855;

  public static final int action_text = 2131361857;

  public static final int actions = 2131361858;

  public static final int activity_chooser_view_content = 2131361859;

  /**
   * Wider gaps begin here: add is 2131361876, seventeen above activity_chooser_view_content.
   */
  public static final int add = 2131361876;

  public static final int alertTitle = 2131361925;

  public static final int async = 2131361956;

  public static final int blocking = 2131361976;

  public static final int bottom = 2131361979;

  /**
   * buttonPanel at 2131362055 is 76 above bottom at 2131361979, the widest gap between
   * neighbouring values in this class.
   */
  public static final int buttonPanel = 2131362055;

  public static final int checkbox = 2131362102;

  public static final int chronometer = 2131362105;

  public static final int content = 2131362119;

  public static final int contentPanel = 2131362121;

  public static final int custom = 2131362134;

  public static final int customPanel = 2131362135;

  public static final int decor_content_parent = 2131362140;

  public static final int default_activity_button = 2131362141;

  public static final int dialog_button = 2131362149;

  public static final int dot = 2131362155;

  public static final int edit_query = 2131362165;

  public static final int end = 2131362168;

  public static final int expand_activities_button = 2131362181;

  public static final int expanded_menu = 2131362182;

  public static final int forever = 2131362212;

  public static final int group_divider = 2131362229;

  public static final int home = 2131362238;

  public static final int icon = 2131362251;

  public static final int icon_group = 2131362252;

  public static final int image = 2131362257;

  public static final int info = 2131362297;

  public static final int italic = 2131362301;

  public static final int item_touch_helper_previous_elevation = 2131362305;

  public static final int left = 2131362323;

  public static final int line1 = 2131362326;

  public static final int line3 = 2131362327;

  public static final int listMode = 2131362333;

  public static final int list_item = 2131362335;

  /**
   * message at 2131362394 is 59 above list_item at 2131362335, the second widest gap here.
   */
  public static final int message = 2131362394;

  public static final int multiply = 2131362406;

  /**
   * none, normal and the three notification_ constants form one run, 2131362423 to 2131362427.
   */
  public static final int none = 2131362423;

  public static final int normal = 2131362424;

  public static final int notification_background = 2131362425;

  public static final int notification_main_column = 2131362426;

  public static final int notification_main_column_container = 2131362427;

  public static final int parentPanel = 2131362441;

  /**
   * progress_circular, progress_horizontal and radio are consecutive, 2131362467 to 2131362469.
   */
  public static final int progress_circular = 2131362467;

  public static final int progress_horizontal = 2131362468;

  public static final int radio = 2131362469;

  /**
   * right, right_icon and right_side are consecutive, 2131362501 to 2131362503, thirty-two above
   * radio.
   */
  public static final int right = 2131362501;

  public static final int right_icon = 2131362502;

  public static final int right_side = 2131362503;

  public static final int screen = 2131362532;

  /**
   * scrollIndicatorDown, scrollIndicatorUp and scrollView run 2131362534 to 2131362536, two above
   * screen.
   */
  public static final int scrollIndicatorDown = 2131362534;

  public static final int scrollIndicatorUp = 2131362535;

  public static final int scrollView = 2131362536;

  /**
   * The ten search_ constants are consecutive, 2131362538 to 2131362547, two above scrollView.
   */
  public static final int search_badge = 2131362538;

  public static final int search_bar = 2131362539;

  public static final int search_button = 2131362540;

  public static final int search_close_btn = 2131362541;

  public static final int search_edit_frame = 2131362542;

  public static final int search_go_btn = 2131362543;

  public static final int search_mag_icon = 2131362544;

  public static final int search_plate = 2131362545;

  public static final int search_src_text = 2131362546;

  public static final int search_voice_btn = 2131362547;

  public static final int select_dialog_listview = 2131362570;

  public static final int shortcut = 2131362574;

  public static final int spacer = 2131362596;

  public static final int split_action_bar = 2131362599;

  public static final int spring_dot = 2131362602;

  /**
   * src_atop, src_in and src_over are consecutive, 2131362605 to 2131362607.
   */
  public static final int src_atop = 2131362605;

  public static final int src_in = 2131362606;

  public static final int src_over = 2131362607;

  public static final int start = 2131362609;

  public static final int submenuarrow = 2131362622;

  public static final int submit_area = 2131362623;

  public static final int tabMode = 2131362627;

  /**
   * The eight tag_ constants are not one run: the first four go from 2131362631 to 2131362634,
   * then the values skip to 2131362638 and to 2131362640 through 2131362642.
   */
  public static final int tag_accessibility_actions = 2131362631;

  public static final int tag_accessibility_clickable_spans = 2131362632;

  public static final int tag_accessibility_heading = 2131362633;

  public static final int tag_accessibility_pane_title = 2131362634;

  public static final int tag_screen_reader_focusable = 2131362638;

  public static final int tag_transition_group = 2131362640;

  public static final int tag_unhandled_key_event_manager = 2131362641;

  public static final int tag_unhandled_key_listeners = 2131362642;

  public static final int text = 2131362645;

  public static final int text2 = 2131362646;

  public static final int textSpacerNoButtons = 2131362652;

  public static final int textSpacerNoTitle = 2131362653;

  /**
   * time, title, titleDividerNoCustom and title_template are consecutive, 2131362687 to
   * 2131362690.
   */
  public static final int time = 2131362687;

  public static final int title = 2131362688;

  public static final int titleDividerNoCustom = 2131362689;

  public static final int title_template = 2131362690;

  public static final int top = 2131362695;

  public static final int topPanel = 2131362696;

  /**
   * uniform at 2131362747 is 51 above topPanel at 2131362696.
   */
  public static final int uniform = 2131362747;

  public static final int up = 2131362749;

  public static final int worm_dot = 2131362770;

  /**
   * The last name and the largest value, 2131362772, two above worm_dot.
   */
  public static final int wrap_content = 2131362772;
}
