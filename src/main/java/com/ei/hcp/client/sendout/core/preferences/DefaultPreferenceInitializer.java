/*
 * Seeds the default scope of the "com.ei.hcp.client.sendout" preference node with a starting value
 * for the keys the sendout client reads through SendoutPreferenceStore. Because that store uses
 * the same qualifier, it falls back to these values whenever nothing has been saved, and
 * setToDefault restores them. Values go in as strings, ints or booleans, and enum choices go in as
 * text, so each reader must use the matching getter and turn the text back into the enum.
 */
package com.ei.hcp.client.sendout.core.preferences;

import com.ei.hcp.CompetitorType;
import com.ei.hcp.sendout.SendoutRatingsMode;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;

public class DefaultPreferenceInitializer extends AbstractPreferenceInitializer {
  /**
   * Service connection defaults; the port is kept as text and written with put rather than putInt,
   * like the host and URL prefix.
   */
  private static final String DEFAULT_SERVICE_HOST = "sendout-server.example";
  private static final String DEFAULT_SERVICE_PORT = "18080";
  private static final String DEFAULT_SERVICE_URL_PREFIX = "/com.ei.hcp.webapp-2-1438";

  @Override
  public void initializeDefaultPreferences() {
    // If this node name and the qualifier in the SendoutPreferenceStore constructor ever differ,
    // the store finds none of these defaults.
    IEclipsePreferences defaults = new DefaultScope().getNode("com.ei.hcp.client.sendout");

    defaults.put(SendoutPreferenceStore.SERVICE_HOST, DEFAULT_SERVICE_HOST);
    defaults.put(SendoutPreferenceStore.SERVICE_PORT, DEFAULT_SERVICE_PORT);
    defaults.put(SendoutPreferenceStore.SERVICE_URL_PREFIX, DEFAULT_SERVICE_URL_PREFIX);

    defaults.putInt(SendoutPreferenceStore.MAX_SELECTABLE, 4);
    defaults.putInt(SendoutPreferenceStore.NUM_HORSE_MERIT, 6);
    defaults.putInt(SendoutPreferenceStore.NUM_DOG_MERIT, 4);
    defaults.putInt(SendoutPreferenceStore.MIN_NUM_TO_SEND, 4);

    defaults.putBoolean(SendoutPreferenceStore.USE_24_HOUR, false);

    // SortColumn has no toString override, so this stores the constant name MARKET, which
    // SortColumn.valueOf can turn back into the enum.
    defaults.put(SendoutPreferenceStore.DEFAULT_SORT_COLUMN_HORSE, SendoutPreferenceStore.SortColumn.MARKET.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_SORT_COLUMN_DOG, SendoutPreferenceStore.SortColumn.MARKET.toString());

    // Each weekday has its own key per competitor kind: all seven _HORSE keys start as ODDS and
    // the seven _DOG keys below as RATING, so one day can be changed without touching the others.
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_SUN_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_MON_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_TUE_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_WED_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_THU_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_FRI_HORSE, SendoutRatingsMode.ODDS.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_SAT_HORSE, SendoutRatingsMode.ODDS.toString());

    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_SUN_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_MON_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_TUE_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_WED_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_THU_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_FRI_DOG, SendoutRatingsMode.RATING.toString());
    defaults.put(SendoutPreferenceStore.DEFAULT_MODE_SAT_DOG, SendoutRatingsMode.RATING.toString());

    defaults.putInt(SendoutPreferenceStore.FONT_BUTTON_SIZE, 10);
    defaults.putInt(SendoutPreferenceStore.FONT_GROUP_SIZE, 12);
    defaults.putInt(SendoutPreferenceStore.FONT_TABLE_SIZE, 12);
    defaults.putInt(SendoutPreferenceStore.FONT_TEXT_SIZE, 11);
    defaults.putInt(SendoutPreferenceStore.FONT_FORM_SIZE, 8);
    defaults.putInt(SendoutPreferenceStore.FONT_VIEW_SIZE, 11);
    defaults.putInt(SendoutPreferenceStore.IMAGE_VIEW_SIZE, 2);
    defaults.putInt(SendoutPreferenceStore.ROW_TABLE_SPACING, 2);

    // Column widths are plain ints; each _H_ width has a _D_ partner, and most pairs share a
    // value.
    defaults.putInt(SendoutPreferenceStore.COL_SEND_WIDTH, 4);
    defaults.putInt(SendoutPreferenceStore.COL_LONGSHOT_WIDTH, 4);
    defaults.putInt(SendoutPreferenceStore.COL_NUMBER_WIDTH, 5);
    defaults.putInt(SendoutPreferenceStore.COL_NAME_H_WIDTH, 25);
    defaults.putInt(SendoutPreferenceStore.COL_NAME_D_WIDTH, 25);
    defaults.putInt(SendoutPreferenceStore.COL_RATING_H_WIDTH, 9);
    defaults.putInt(SendoutPreferenceStore.COL_RATING_D_WIDTH, 9);
    defaults.putInt(SendoutPreferenceStore.COL_ODDS_H_WIDTH, 9);
    defaults.putInt(SendoutPreferenceStore.COL_ODDS_D_WIDTH, 9);
    defaults.putInt(SendoutPreferenceStore.COL_ODDS_BASE_H_WIDTH, 10);
    // This is the only column width seeded as zero, while its partner COL_ODDS_BASE_H_WIDTH starts
    // at 10.
    defaults.putInt(SendoutPreferenceStore.COL_ODDS_BASE_D_WIDTH, 0);
    defaults.putInt(SendoutPreferenceStore.COL_COMMENT_H_WIDTH, 50);
    defaults.putInt(SendoutPreferenceStore.COL_COMMENT_D_WIDTH, 50);
    defaults.putInt(SendoutPreferenceStore.COL_SPEED_MAP_H_WIDTH, 14);
    defaults.putInt(SendoutPreferenceStore.COL_SPEED_MAP_D_WIDTH, 14);
    defaults.putInt(SendoutPreferenceStore.COL_JUMP_DIRECTION_RESULTS_WIDTH, 8);
    defaults.putInt(SendoutPreferenceStore.COL_JUMP_SPEED_RESULTS_WIDTH, 8);
    defaults.putInt(SendoutPreferenceStore.COL_PREF_TRACK_POSITION_RESULTS_WIDTH, 8);
    defaults.putInt(SendoutPreferenceStore.COL_PREF_PREPARED_COMMENT_LIST_WIDTH, 15);
    
    defaults.putInt(SendoutPreferenceStore.NUM_MINUTES_BEFORE_HIDE, 15);
    defaults.putInt(SendoutPreferenceStore.NUM_MINUTES_BEFORE_CONFIRM, 5);

    // Developer overrides start switched off; the year, month and day that follow are kept as
    // three separate ints.
    defaults.putBoolean(SendoutPreferenceStore.DEV_OVERIDE_LOAD_DATE, false);
    defaults.putBoolean(SendoutPreferenceStore.DEV_PROMPT_IMPORT_DATE, false);
    defaults.putInt(SendoutPreferenceStore.DEV_RACE_LOAD_YEAR, 2006);
    defaults.putInt(SendoutPreferenceStore.DEV_RACE_LOAD_MONTH, 12);
    defaults.putInt(SendoutPreferenceStore.DEV_RACE_LOAD_DAY, 11);

    // Each background colour is a comma-separated red,green,blue triple; all four forms start at
    // 255,255,255, which is white.
    defaults.put(SendoutPreferenceStore.ANALYSIS_FORM_BG_COLOUR, "255,255,255");
    defaults.put(SendoutPreferenceStore.SENDOUT_FORM_BG_COLOUR, "255,255,255");
    defaults.put(SendoutPreferenceStore.RESULTS_FORM_BG_COLOUR, "255,255,255");
    defaults.put(SendoutPreferenceStore.COMPETITOR_FORM_BG_COLOUR, "255,255,255");
    
    // Stored with name() rather than toString(), so the text always equals the constant identifier
    // and CompetitorType.valueOf can read it back.
    defaults.put(SendoutPreferenceStore.MEETING_SELECTION_COMPETITOR_TYPE, CompetitorType.GREYHOUND.name());
  }

}
