/*
 * Holds a flat table of named int constants, one per drawable name, which other code can pass
 * around as identifiers instead of the names themselves. There are no methods and no mutable
 * state: every field is static final, and reading a field is the only operation the class offers.
 * Most fields are compile-time constants, which Java copies into each class that reads them, so
 * changing a value here reaches already-compiled callers only after they are recompiled. Four
 * fields near the end are instead assigned in the static initializer at the bottom, so reads of
 * those go through this class at run time and trigger its initialization.
 */
package app.resources;

/**
 * Declared final so it cannot be subclassed. Callers use the class name as a namespace, for
 * example DrawableRes.abc_vector_test, rather than working with an instance.
 */
public final class DrawableRes {
  /**
   * Names appear in ascending character order, and values rise strictly with them from 2131230727
   * here to 2131231284 on tooltip_frame_light, with no value repeated. A new entry should keep
   * both orders and take an unused value, because two names sharing one int could not be told
   * apart by any code comparing them.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230727;

  public static final int abc_action_bar_item_background_material = 2131230728;

  public static final int abc_btn_borderless_material = 2131230729;

  public static final int abc_btn_check_material = 2131230730;

  /**
   * The sequence skips 2131230731 between abc_btn_check_material (2131230730) and this entry, and
   * the radio entries below skip 2131230737 in the same way. No name in this class holds either
   * value.
   */
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230732;

  public static final int abc_btn_check_to_on_mtrl_015 = 2131230733;

  public static final int abc_btn_colored_material = 2131230734;

  public static final int abc_btn_default_mtrl_shape = 2131230735;

  public static final int abc_btn_radio_material = 2131230736;

  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230738;

  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230739;

  /**
   * The two switch frames differ by one, 2131230740 and 2131230741, just like the check pair
   * (2131230732, 2131230733) and the radio pair (2131230738, 2131230739). The number in each name
   * does not give the distance between values.
   */
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230740;

  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230741;

  public static final int abc_cab_background_internal_bg = 2131230742;

  public static final int abc_cab_background_top_material = 2131230743;

  public static final int abc_cab_background_top_mtrl_alpha = 2131230744;

  public static final int abc_control_background_material = 2131230745;

  public static final int abc_dialog_material_background = 2131230746;

  public static final int abc_edit_text_material = 2131230747;

  /**
   * From abc_ic_ab_back_material through abc_ic_voice_search_api_material the values run without
   * gaps, from 2131230748 to 2131230766, which makes nineteen entries in declaration order.
   */
  public static final int abc_ic_ab_back_material = 2131230748;

  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230749;

  public static final int abc_ic_clear_material = 2131230750;

  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230751;

  public static final int abc_ic_go_search_api_material = 2131230752;

  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230753;

  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230754;

  public static final int abc_ic_menu_overflow_material = 2131230755;

  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230756;

  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230757;

  public static final int abc_ic_menu_share_mtrl_alpha = 2131230758;

  public static final int abc_ic_search_api_material = 2131230759;

  /**
   * The six star entries form two runs of three sizes: plain at 2131230760 to 2131230762 and half
   * at 2131230763 to 2131230765. Each run is ordered 16dp, 36dp, 48dp.
   */
  public static final int abc_ic_star_black_16dp = 2131230760;

  public static final int abc_ic_star_black_36dp = 2131230761;

  public static final int abc_ic_star_black_48dp = 2131230762;

  public static final int abc_ic_star_half_black_16dp = 2131230763;

  public static final int abc_ic_star_half_black_36dp = 2131230764;

  public static final int abc_ic_star_half_black_48dp = 2131230765;

  public static final int abc_ic_voice_search_api_material = 2131230766;

  /**
   * In every _dark/_light pair in this class, the dark value is lower than its light partner. Here
   * the two are adjacent, 2131230767 and 2131230768, and the other holo pairs below follow the
   * same pattern.
   */
  public static final int abc_item_background_holo_dark = 2131230767;

  public static final int abc_item_background_holo_light = 2131230768;

  public static final int abc_list_divider_material = 2131230769;

  public static final int abc_list_divider_mtrl_alpha = 2131230770;

  public static final int abc_list_focused_holo = 2131230771;

  public static final int abc_list_longpressed_holo = 2131230772;

  public static final int abc_list_pressed_holo_dark = 2131230773;

  public static final int abc_list_pressed_holo_light = 2131230774;

  public static final int abc_list_selector_background_transition_holo_dark = 2131230775;

  public static final int abc_list_selector_background_transition_holo_light = 2131230776;

  public static final int abc_list_selector_disabled_holo_dark = 2131230777;

  public static final int abc_list_selector_disabled_holo_light = 2131230778;

  public static final int abc_list_selector_holo_dark = 2131230779;

  public static final int abc_list_selector_holo_light = 2131230780;

  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230781;

  public static final int abc_popup_background_mtrl_mult = 2131230782;

  public static final int abc_ratingbar_indicator_material = 2131230783;

  public static final int abc_ratingbar_material = 2131230784;

  public static final int abc_ratingbar_small_material = 2131230785;

  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230786;

  /**
   * The pressed frames named 000 and 005 hold consecutive values, 2131230787 and 2131230788, so
   * the suffix is not an offset added to a base value.
   */
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230787;

  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230788;

  public static final int abc_scrubber_primary_mtrl_alpha = 2131230789;

  public static final int abc_scrubber_track_mtrl_alpha = 2131230790;

  public static final int abc_seekbar_thumb_material = 2131230791;

  public static final int abc_seekbar_tick_mark_material = 2131230792;

  public static final int abc_seekbar_track_material = 2131230793;

  public static final int abc_spinner_mtrl_am_alpha = 2131230794;

  public static final int abc_spinner_textfield_background_material = 2131230795;

  public static final int abc_switch_thumb_material = 2131230796;

  public static final int abc_switch_track_mtrl_alpha = 2131230797;

  public static final int abc_tab_indicator_material = 2131230798;

  public static final int abc_tab_indicator_mtrl_alpha = 2131230799;

  public static final int abc_text_cursor_material = 2131230800;

  public static final int abc_text_select_handle_left_mtrl_dark = 2131230801;

  public static final int abc_text_select_handle_left_mtrl_light = 2131230802;

  public static final int abc_text_select_handle_middle_mtrl_dark = 2131230803;

  public static final int abc_text_select_handle_middle_mtrl_light = 2131230804;

  public static final int abc_text_select_handle_right_mtrl_dark = 2131230805;

  public static final int abc_text_select_handle_right_mtrl_light = 2131230806;

  public static final int abc_textfield_activated_mtrl_alpha = 2131230807;

  public static final int abc_textfield_default_mtrl_alpha = 2131230808;

  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230809;

  public static final int abc_textfield_search_default_mtrl_alpha = 2131230810;

  public static final int abc_textfield_search_material = 2131230811;

  /**
   * Last entry of the abc_ prefixed run. The next value in use, 2131230958 on ic_audiotrack_dark,
   * leaves the 145 values from 2131230813 to 2131230957 unassigned.
   */
  public static final int abc_vector_test = 2131230812;

  public static final int ic_audiotrack_dark = 2131230958;

  public static final int ic_audiotrack_light = 2131230959;

  /**
   * Because declaration follows name order, this entry and ic_unchecked_checkbox (2131231174) sit
   * far apart, even though their names differ only by a prefix. Code that needs the other state of
   * a checkbox must name that field directly instead of adding or subtracting from this value.
   */
  public static final int ic_checked_checkbox = 2131230963;

  public static final int ic_dialog_close_dark = 2131230964;

  public static final int ic_dialog_close_light = 2131230965;

  /**
   * The sixteen collapse frames are contiguous, so frame nn has the value 2131230974 + nn. For
   * example, frame 15 is 2131230974 + 15 = 2131230989.
   */
  public static final int ic_group_collapse_00 = 2131230974;

  public static final int ic_group_collapse_01 = 2131230975;

  public static final int ic_group_collapse_02 = 2131230976;

  public static final int ic_group_collapse_03 = 2131230977;

  public static final int ic_group_collapse_04 = 2131230978;

  public static final int ic_group_collapse_05 = 2131230979;

  public static final int ic_group_collapse_06 = 2131230980;

  public static final int ic_group_collapse_07 = 2131230981;

  public static final int ic_group_collapse_08 = 2131230982;

  public static final int ic_group_collapse_09 = 2131230983;

  public static final int ic_group_collapse_10 = 2131230984;

  public static final int ic_group_collapse_11 = 2131230985;

  public static final int ic_group_collapse_12 = 2131230986;

  public static final int ic_group_collapse_13 = 2131230987;

  public static final int ic_group_collapse_14 = 2131230988;

  public static final int ic_group_collapse_15 = 2131230989;

  /**
   * The expand frames follow straight after the collapse frames, with frame nn equal to 2131230990
   * + nn. Frame 00 is therefore exactly one above ic_group_collapse_15, and frame 15 is
   * 2131231005.
   */
  public static final int ic_group_expand_00 = 2131230990;

  public static final int ic_group_expand_01 = 2131230991;

  public static final int ic_group_expand_02 = 2131230992;

  public static final int ic_group_expand_03 = 2131230993;

  public static final int ic_group_expand_04 = 2131230994;

  public static final int ic_group_expand_05 = 2131230995;

  public static final int ic_group_expand_06 = 2131230996;

  public static final int ic_group_expand_07 = 2131230997;

  public static final int ic_group_expand_08 = 2131230998;

  public static final int ic_group_expand_09 = 2131230999;

  public static final int ic_group_expand_10 = 2131231000;

  public static final int ic_group_expand_11 = 2131231001;

  public static final int ic_group_expand_12 = 2131231002;

  public static final int ic_group_expand_13 = 2131231003;

  public static final int ic_group_expand_14 = 2131231004;

  public static final int ic_group_expand_15 = 2131231005;

  /**
   * After ic_group_expand_15 (2131231005), the nine values 2131231006 to 2131231014 are
   * unassigned. The three media pairs then run contiguously from 2131231015 to 2131231020.
   */
  public static final int ic_media_pause_dark = 2131231015;

  public static final int ic_media_pause_light = 2131231016;

  public static final int ic_media_play_dark = 2131231017;

  public static final int ic_media_play_light = 2131231018;

  public static final int ic_media_stop_dark = 2131231019;

  public static final int ic_media_stop_light = 2131231020;

  /**
   * The 31 connected frames each have a dark and a light entry, 62 fields in all. Frame nn dark is
   * 2131231030 + 2 × nn and its light entry is one more. For example, frame 07 dark is 2131231030
   * + 14 = 2131231044 and frame 07 light is 2131231045. Inserting or removing an entry anywhere in
   * the run would break this pattern for the frames after it.
   */
  public static final int ic_mr_button_connected_00_dark = 2131231030;

  public static final int ic_mr_button_connected_00_light = 2131231031;

  public static final int ic_mr_button_connected_01_dark = 2131231032;

  public static final int ic_mr_button_connected_01_light = 2131231033;

  public static final int ic_mr_button_connected_02_dark = 2131231034;

  public static final int ic_mr_button_connected_02_light = 2131231035;

  public static final int ic_mr_button_connected_03_dark = 2131231036;

  public static final int ic_mr_button_connected_03_light = 2131231037;

  public static final int ic_mr_button_connected_04_dark = 2131231038;

  public static final int ic_mr_button_connected_04_light = 2131231039;

  public static final int ic_mr_button_connected_05_dark = 2131231040;

  public static final int ic_mr_button_connected_05_light = 2131231041;

  public static final int ic_mr_button_connected_06_dark = 2131231042;

  public static final int ic_mr_button_connected_06_light = 2131231043;

  public static final int ic_mr_button_connected_07_dark = 2131231044;

  public static final int ic_mr_button_connected_07_light = 2131231045;

  public static final int ic_mr_button_connected_08_dark = 2131231046;

  public static final int ic_mr_button_connected_08_light = 2131231047;

  public static final int ic_mr_button_connected_09_dark = 2131231048;

  public static final int ic_mr_button_connected_09_light = 2131231049;

  public static final int ic_mr_button_connected_10_dark = 2131231050;

  public static final int ic_mr_button_connected_10_light = 2131231051;

  public static final int ic_mr_button_connected_11_dark = 2131231052;

  public static final int ic_mr_button_connected_11_light = 2131231053;

  public static final int ic_mr_button_connected_12_dark = 2131231054;

  public static final int ic_mr_button_connected_12_light = 2131231055;

  public static final int ic_mr_button_connected_13_dark = 2131231056;

  public static final int ic_mr_button_connected_13_light = 2131231057;

  public static final int ic_mr_button_connected_14_dark = 2131231058;

  public static final int ic_mr_button_connected_14_light = 2131231059;

  public static final int ic_mr_button_connected_15_dark = 2131231060;

  public static final int ic_mr_button_connected_15_light = 2131231061;

  public static final int ic_mr_button_connected_16_dark = 2131231062;

  public static final int ic_mr_button_connected_16_light = 2131231063;

  public static final int ic_mr_button_connected_17_dark = 2131231064;

  public static final int ic_mr_button_connected_17_light = 2131231065;

  public static final int ic_mr_button_connected_18_dark = 2131231066;

  public static final int ic_mr_button_connected_18_light = 2131231067;

  public static final int ic_mr_button_connected_19_dark = 2131231068;

  public static final int ic_mr_button_connected_19_light = 2131231069;

  public static final int ic_mr_button_connected_20_dark = 2131231070;

  public static final int ic_mr_button_connected_20_light = 2131231071;

  public static final int ic_mr_button_connected_21_dark = 2131231072;

  public static final int ic_mr_button_connected_21_light = 2131231073;

  public static final int ic_mr_button_connected_22_dark = 2131231074;

  public static final int ic_mr_button_connected_22_light = 2131231075;

  public static final int ic_mr_button_connected_23_dark = 2131231076;

  public static final int ic_mr_button_connected_23_light = 2131231077;

  public static final int ic_mr_button_connected_24_dark = 2131231078;

  public static final int ic_mr_button_connected_24_light = 2131231079;

  public static final int ic_mr_button_connected_25_dark = 2131231080;

  public static final int ic_mr_button_connected_25_light = 2131231081;

  public static final int ic_mr_button_connected_26_dark = 2131231082;

  public static final int ic_mr_button_connected_26_light = 2131231083;

  public static final int ic_mr_button_connected_27_dark = 2131231084;

  public static final int ic_mr_button_connected_27_light = 2131231085;

  public static final int ic_mr_button_connected_28_dark = 2131231086;

  public static final int ic_mr_button_connected_28_light = 2131231087;

  public static final int ic_mr_button_connected_29_dark = 2131231088;

  public static final int ic_mr_button_connected_29_light = 2131231089;

  public static final int ic_mr_button_connected_30_dark = 2131231090;

  public static final int ic_mr_button_connected_30_light = 2131231091;

  /**
   * The connecting frames continue right after connected_30_light (2131231091). Frame nn dark is
   * 2131231092 + 2 × nn and its light entry is one more. For example, frame 12 dark is 2131231092
   * + 24 = 2131231116, and frame 30 light reaches 2131231153.
   */
  public static final int ic_mr_button_connecting_00_dark = 2131231092;

  public static final int ic_mr_button_connecting_00_light = 2131231093;

  public static final int ic_mr_button_connecting_01_dark = 2131231094;

  public static final int ic_mr_button_connecting_01_light = 2131231095;

  public static final int ic_mr_button_connecting_02_dark = 2131231096;

  public static final int ic_mr_button_connecting_02_light = 2131231097;

  public static final int ic_mr_button_connecting_03_dark = 2131231098;

  public static final int ic_mr_button_connecting_03_light = 2131231099;

  public static final int ic_mr_button_connecting_04_dark = 2131231100;

  public static final int ic_mr_button_connecting_04_light = 2131231101;

  public static final int ic_mr_button_connecting_05_dark = 2131231102;

  public static final int ic_mr_button_connecting_05_light = 2131231103;

  public static final int ic_mr_button_connecting_06_dark = 2131231104;

  public static final int ic_mr_button_connecting_06_light = 2131231105;

  public static final int ic_mr_button_connecting_07_dark = 2131231106;

  public static final int ic_mr_button_connecting_07_light = 2131231107;

  public static final int ic_mr_button_connecting_08_dark = 2131231108;

  public static final int ic_mr_button_connecting_08_light = 2131231109;

  public static final int ic_mr_button_connecting_09_dark = 2131231110;

  public static final int ic_mr_button_connecting_09_light = 2131231111;

  public static final int ic_mr_button_connecting_10_dark = 2131231112;

  public static final int ic_mr_button_connecting_10_light = 2131231113;

  public static final int ic_mr_button_connecting_11_dark = 2131231114;

  public static final int ic_mr_button_connecting_11_light = 2131231115;

  public static final int ic_mr_button_connecting_12_dark = 2131231116;

  public static final int ic_mr_button_connecting_12_light = 2131231117;

  public static final int ic_mr_button_connecting_13_dark = 2131231118;

  public static final int ic_mr_button_connecting_13_light = 2131231119;

  public static final int ic_mr_button_connecting_14_dark = 2131231120;

  public static final int ic_mr_button_connecting_14_light = 2131231121;

  public static final int ic_mr_button_connecting_15_dark = 2131231122;

  public static final int ic_mr_button_connecting_15_light = 2131231123;

  public static final int ic_mr_button_connecting_16_dark = 2131231124;

  public static final int ic_mr_button_connecting_16_light = 2131231125;

  public static final int ic_mr_button_connecting_17_dark = 2131231126;

  public static final int ic_mr_button_connecting_17_light = 2131231127;

  public static final int ic_mr_button_connecting_18_dark = 2131231128;

  public static final int ic_mr_button_connecting_18_light = 2131231129;

  public static final int ic_mr_button_connecting_19_dark = 2131231130;

  public static final int ic_mr_button_connecting_19_light = 2131231131;

  public static final int ic_mr_button_connecting_20_dark = 2131231132;

  public static final int ic_mr_button_connecting_20_light = 2131231133;

  public static final int ic_mr_button_connecting_21_dark = 2131231134;

  public static final int ic_mr_button_connecting_21_light = 2131231135;

  public static final int ic_mr_button_connecting_22_dark = 2131231136;

  public static final int ic_mr_button_connecting_22_light = 2131231137;

  public static final int ic_mr_button_connecting_23_dark = 2131231138;

  public static final int ic_mr_button_connecting_23_light = 2131231139;

  public static final int ic_mr_button_connecting_24_dark = 2131231140;

  public static final int ic_mr_button_connecting_24_light = 2131231141;

  public static final int ic_mr_button_connecting_25_dark = 2131231142;

  public static final int ic_mr_button_connecting_25_light = 2131231143;

  public static final int ic_mr_button_connecting_26_dark = 2131231144;

  public static final int ic_mr_button_connecting_26_light = 2131231145;

  public static final int ic_mr_button_connecting_27_dark = 2131231146;

  public static final int ic_mr_button_connecting_27_light = 2131231147;

  public static final int ic_mr_button_connecting_28_dark = 2131231148;

  public static final int ic_mr_button_connecting_28_light = 2131231149;

  public static final int ic_mr_button_connecting_29_dark = 2131231150;

  public static final int ic_mr_button_connecting_29_light = 2131231151;

  public static final int ic_mr_button_connecting_30_dark = 2131231152;

  public static final int ic_mr_button_connecting_30_light = 2131231153;

  /**
   * The values continue without a gap from the connecting run: the disabled pair takes 2131231154
   * and 2131231155, the disconnected pair the next two, and ic_mr_button_grey 2131231158.
   */
  public static final int ic_mr_button_disabled_dark = 2131231154;

  public static final int ic_mr_button_disabled_light = 2131231155;

  public static final int ic_mr_button_disconnected_dark = 2131231156;

  public static final int ic_mr_button_disconnected_light = 2131231157;

  public static final int ic_mr_button_grey = 2131231158;

  /**
   * The fifteen values from 2131231159 to 2131231173 are unassigned before this entry, and
   * 2131231175 is skipped just after it.
   */
  public static final int ic_unchecked_checkbox = 2131231174;

  public static final int ic_vol_mute = 2131231176;

  /**
   * This is a dark/light pair that is not adjacent. The speaker_group pair sits between its two
   * entries in name order, so ic_vol_type_speaker_dark is 2131231177 and ic_vol_type_speaker_light
   * is 2131231180. The dark value is still the lower one.
   */
  public static final int ic_vol_type_speaker_dark = 2131231177;

  public static final int ic_vol_type_speaker_group_dark = 2131231178;

  public static final int ic_vol_type_speaker_group_light = 2131231179;

  public static final int ic_vol_type_speaker_light = 2131231180;

  public static final int ic_vol_type_tv_dark = 2131231181;

  public static final int ic_vol_type_tv_light = 2131231182;

  public static final int ic_vol_unmute = 2131231183;

  /**
   * The mr_button pairs are mostly adjacent, but mr_button_dark (2131231194) and mr_button_light
   * (2131231196) have mr_button_dark_static between them.
   */
  public static final int mr_button_connected_dark = 2131231190;

  public static final int mr_button_connected_light = 2131231191;

  public static final int mr_button_connecting_dark = 2131231192;

  public static final int mr_button_connecting_light = 2131231193;

  public static final int mr_button_dark = 2131231194;

  public static final int mr_button_dark_static = 2131231195;

  public static final int mr_button_light = 2131231196;

  public static final int mr_button_light_static = 2131231197;

  /**
   * A blank final with no initializer here. Its value is set once in the static block at the end
   * of the class. Because it is not a constant expression, it cannot serve as a switch case label,
   * and callers read it from this class at run time instead of holding a copied value.
   */
  public static final int mr_cast_checkbox;

  public static final int mr_cast_group_seekbar_track = 2131231199;

  /**
   * Another blank final, assigned in the static block. It takes the value between
   * mr_cast_group_seekbar_track (2131231199) and mr_cast_route_seekbar_track (2131231201), so it
   * is not a compile-time constant.
   */
  public static final int mr_cast_mute_button;

  public static final int mr_cast_route_seekbar_track = 2131231201;

  public static final int mr_cast_stop = 2131231202;

  public static final int mr_cast_thumb = 2131231203;

  public static final int mr_dialog_close_dark = 2131231204;

  public static final int mr_dialog_close_light = 2131231205;

  public static final int mr_dialog_material_background_dark = 2131231206;

  public static final int mr_dialog_material_background_light = 2131231207;

  /**
   * This and the next field are blank finals that fill the two values between
   * mr_dialog_material_background_light (2131231207) and mr_media_pause_dark (2131231210). Both
   * are assigned in the static block.
   */
  public static final int mr_group_collapse;

  public static final int mr_group_expand;

  public static final int mr_media_pause_dark = 2131231210;

  public static final int mr_media_pause_light = 2131231211;

  public static final int mr_media_play_dark = 2131231212;

  public static final int mr_media_play_light = 2131231213;

  public static final int mr_media_stop_dark = 2131231214;

  public static final int mr_media_stop_light = 2131231215;

  public static final int mr_vol_type_audiotrack_dark = 2131231216;

  public static final int mr_vol_type_audiotrack_light = 2131231217;

  /**
   * The twelve notification-related entries run contiguously, from 2131231221 to
   * notify_panel_notification_icon_bg at 2131231232. The three values 2131231218 to 2131231220
   * before this run are unassigned.
   */
  public static final int notification_action_background = 2131231221;

  public static final int notification_bg = 2131231222;

  public static final int notification_bg_low = 2131231223;

  public static final int notification_bg_low_normal = 2131231224;

  public static final int notification_bg_low_pressed = 2131231225;

  public static final int notification_bg_normal = 2131231226;

  public static final int notification_bg_normal_pressed = 2131231227;

  public static final int notification_icon_background = 2131231228;

  public static final int notification_template_icon_bg = 2131231229;

  public static final int notification_template_icon_low_bg = 2131231230;

  public static final int notification_tile_bg = 2131231231;

  public static final int notify_panel_notification_icon_bg = 2131231232;

  /**
   * The fifty values from 2131231233 to 2131231282 are unassigned before this final pair, which
   * closes the class at 2131231283 and 2131231284.
   */
  public static final int tooltip_frame_dark = 2131231283;

  public static final int tooltip_frame_light = 2131231284;

  static {
    // Java runs this block once, when the class is initialized. Reading any of the four blank
    // finals from another class triggers that initialization, so such readers see the assigned
    // value and not the default 0. Each blank final must be assigned exactly once here: leaving
    // one out or assigning it twice is a compile error. The value 2131231198 fills the hole
    // between mr_button_light_static (2131231197) and mr_cast_group_seekbar_track (2131231199).
    mr_cast_checkbox = 2131231198;
    // The value 2131231200 keeps the ascending order unbroken between the two seekbar track
    // entries declared above.
    mr_cast_mute_button = 2131231200;
    // These two values, 2131231208 and 2131231209, are consecutive in name order, collapse before
    // expand. Together they close the gap from 2131231207 to 2131231210.
    mr_group_collapse = 2131231208;
    mr_group_expand = 2131231209;
  }
}
