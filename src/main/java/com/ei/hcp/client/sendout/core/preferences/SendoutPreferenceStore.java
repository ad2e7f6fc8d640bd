/*
 * Names each preference key of the sendout client as a string constant and opens a preference
 * store over the configuration scope under the "com.ei.hcp.client.sendout" qualifier. Reads that
 * find no saved value fall back to the default scope for the same qualifier, which
 * DefaultPreferenceInitializer fills. The constant's string value, not its Java name, is what gets
 * saved, so changing a value here leaves earlier saved settings for that key unreachable, while
 * renaming only the constant is harmless. SortColumn lists the choices for the two default
 * sort-column keys.
 */
package com.ei.hcp.client.sendout.core.preferences;

import org.eclipse.core.runtime.preferences.ConfigurationScope;
import org.eclipse.ui.preferences.ScopedPreferenceStore;

/** SendoutPreferenceStore used to store preferences for the client sendout application. */
public class SendoutPreferenceStore extends ScopedPreferenceStore {
  //~ Static fields/initializers ================================================================
  public static final String USE_24_HOUR = "prefs_use_24_hour";
  /**
   * DefaultPreferenceInitializer seeds no value for this key, so until one is saved a read returns
   * the store's own fallback rather than a seeded value.
   */
  public static final String CLIENT_TIME_ZONE = "prefs_client_tz";

  // General settings
  public static final String MAX_SELECTABLE = "prefs_max_selectable";

  /**
   * Both this key and MAX_SELECTABLE default to 4; the store puts no bound on either, so how the
   * two relate is left to the code that reads them.
   */
  public static final String MIN_NUM_TO_SEND = "prefs_min_num_to_send";

  /**
   * Merit counts are kept per kind, seeded as 6 for the horse key and 4 for the dog key.
   */
  public static final String NUM_HORSE_MERIT = "prefs_num_horse_merit";
  public static final String NUM_DOG_MERIT = "prefs_num_dog_merit";

  public static final String NUM_MINUTES_BEFORE_HIDE = "prefs_num_minutes_hide";
  public static final String NUM_MINUTES_BEFORE_CONFIRM = "prefs_num_minutes_cpnfirm";

  /**
   * Values for these two keys are SortColumn constant names stored as text, such as "MARKET".
   */
  public static final String DEFAULT_SORT_COLUMN_HORSE = "prefs_default_sort_column_h";
  public static final String DEFAULT_SORT_COLUMN_DOG = "prefs_default_sort_column_d";

  /**
   * Fourteen keys, one per weekday for each kind; values are SendoutRatingsMode text, seeded ODDS
   * for every _h key and RATING for every _d key.
   */
  public static final String DEFAULT_MODE_SUN_HORSE = "prefs_default_mode_sun_h";
  public static final String DEFAULT_MODE_MON_HORSE = "prefs_default_mode_mon_h";
  public static final String DEFAULT_MODE_TUE_HORSE = "prefs_default_mode_tue_h";
  public static final String DEFAULT_MODE_WED_HORSE = "prefs_default_mode_wed_h";
  public static final String DEFAULT_MODE_THU_HORSE = "prefs_default_mode_thu_h";
  public static final String DEFAULT_MODE_FRI_HORSE = "prefs_default_mode_fri_h";
  public static final String DEFAULT_MODE_SAT_HORSE = "prefs_default_mode_sat_h";

  public static final String DEFAULT_MODE_SUN_DOG = "prefs_default_mode_sun_d";
  public static final String DEFAULT_MODE_MON_DOG = "prefs_default_mode_mon_d";
  public static final String DEFAULT_MODE_TUE_DOG = "prefs_default_mode_tue_d";
  public static final String DEFAULT_MODE_WED_DOG = "prefs_default_mode_wed_d";
  public static final String DEFAULT_MODE_THU_DOG = "prefs_default_mode_thu_d";
  public static final String DEFAULT_MODE_FRI_DOG = "prefs_default_mode_fri_d";
  public static final String DEFAULT_MODE_SAT_DOG = "prefs_default_mode_sat_d";

  // Font sizes & view size
  public static final String IMAGE_VIEW_SIZE = "prefs_image_view_size";
  /**
   * Font sizes and the image view size are ints, for example seeded as 8 for the form font and 12
   * for the group and table fonts.
   */
  public static final String FONT_VIEW_SIZE = "prefs_font_view_size";
  public static final String FONT_FORM_SIZE = "prefs_font_form_size";
  public static final String FONT_TEXT_SIZE = "prefs_font_text_size";
  public static final String FONT_GROUP_SIZE = "prefs_font_group_size";
  public static final String FONT_TABLE_SIZE = "prefs_font_table_size";
  public static final String FONT_BUTTON_SIZE = "prefs_font_button_size";

  // Table settings
  public static final String ROW_TABLE_SPACING = "prefs_row_table_spacing";
  public static final String COL_SEND_WIDTH = "prefs_col_send_w";
  public static final String COL_LONGSHOT_WIDTH = "prefs_col_longshot_w";
  public static final String COL_NUMBER_WIDTH = "prefs_col_number_w";
  public static final String COL_NAME_H_WIDTH = "prefs_col_name_H_w";
  public static final String COL_NAME_D_WIDTH = "prefs_col_name_D_w";
  /**
   * COL_RATING_BASE_WIDTH and the _T and _U rating, comment and speed-map widths get no seeded
   * default, so getInt returns 0 for them until a value is saved.
   */
  public static final String COL_RATING_BASE_WIDTH = "prefs_col_rating_base_w";
  public static final String COL_RATING_H_WIDTH = "prefs_col_rating_H_w";
  public static final String COL_RATING_D_WIDTH = "prefs_col_rating_D_w";
  public static final String COL_RATING_T_WIDTH = "prefs_col_rating_T_w";
  public static final String COL_RATING_U_WIDTH = "prefs_col_rating_U_w";
  public static final String COL_ODDS_H_WIDTH = "prefs_col_odds_H_w";
  public static final String COL_ODDS_D_WIDTH = "prefs_col_odds_D_w";
  public static final String COL_ODDS_BASE_H_WIDTH = "prefs_col_odds_base_H_w";
  public static final String COL_ODDS_BASE_D_WIDTH = "prefs_col_odds_base_D_w";
  public static final String COL_COMMENT_H_WIDTH = "prefs_col_comment_H_w";
  public static final String COL_COMMENT_D_WIDTH = "prefs_col_comment_D_w";
  public static final String COL_COMMENT_T_WIDTH = "prefs_col_comment_T_w";
  public static final String COL_COMMENT_U_WIDTH = "prefs_col_comment_U_w";
  public static final String COL_SPEED_MAP_H_WIDTH = "prefs_col_speed_H_w";
  public static final String COL_SPEED_MAP_D_WIDTH = "prefs_col_speed_D_w";
  public static final String COL_SPEED_MAP_T_WIDTH = "prefs_col_speed_T_w";
  public static final String COL_SPEED_MAP_U_WIDTH = "prefs_col_speed_U_w";
  public static final String COL_JUMP_DIRECTION_RESULTS_WIDTH = "prefs_col_jump_dir_R_w";
  public static final String COL_JUMP_SPEED_RESULTS_WIDTH = "prefs_col_jump_speed_R_w";
  public static final String COL_PREF_TRACK_POSITION_RESULTS_WIDTH = "prefs_col_pref_track_pos_R_w";
  public static final String COL_PREF_PREPARED_COMMENT_LIST_WIDTH = "prefs_col_prep_comment_list_R_w";
  
  // Service properties
  public static final String SERVICE_HOST = "prefs_service_host";
  /**
   * The port is saved as a string like the host and URL prefix, so getString returns it exactly as
   * stored.
   */
  public static final String SERVICE_PORT = "prefs_service_port";
  public static final String SERVICE_URL_PREFIX = "prefs_service_url";

  // Developer mode properties
  public static final String DEV_OVERIDE_LOAD_DATE = "prefs_dev_override_load_date";
  /**
   * The override switch and the year, month and day parts are separate keys, so a load date takes
   * three reads to assemble.
   */
  public static final String DEV_RACE_LOAD_YEAR = "prefs_dev_race_load_year";
  public static final String DEV_RACE_LOAD_MONTH = "prefs_dev_race_load_month";
  public static final String DEV_RACE_LOAD_DAY = "prefs_dev_race_load_day";
  public static final String DEV_PROMPT_IMPORT_DATE = "prefs_dev_prompt_import_date";

  //background colours
  public static final String ANALYSIS_FORM_BG_COLOUR = "prefs_analysis_form_bg_colour";
  /**
   * Colours are stored as red,green,blue text triples rather than one int per component.
   */
  public static final String SENDOUT_FORM_BG_COLOUR = "prefs_sendout_form_bg_colour";
  public static final String RESULTS_FORM_BG_COLOUR = "prefs_results_form_bg_colour";
  public static final String COMPETITOR_FORM_BG_COLOUR = "prefs_competitor_form_bg_colour";
  
  // Preferred competitor type for meeting selection dialog
  public static final String MEETING_SELECTION_COMPETITOR_TYPE = "prefs_meeting_selection_competitor_type";

  //~ Constructors ==============================================================================
  public SendoutPreferenceStore() {
    // ConfigurationScope keeps saved values for the whole installation configuration, shared by
    // each workspace started with it, instead of per workspace.
    super(new ConfigurationScope(), "com.ei.hcp.client.sendout");
  }

  //~ Inner Enumerations ========================================================================

  /** Enum for default sort colum. */
  public enum SortColumn {
    /**
     * Only these two choices exist; stored sort-column text that matches neither name makes
     * SortColumn.valueOf throw IllegalArgumentException.
     */
    NUMBER, MARKET
  };
}
