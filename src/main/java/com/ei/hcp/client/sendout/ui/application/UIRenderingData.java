/*
 * Holds the fonts, colours, table sizes and icon paths that the send-out client draws with, using
 * Eclipse preferences under "com.ei.hcp.client.sendout" with built-in defaults. The constructor
 * reads the font sizes and row spacing once, fixes the row height, and builds each named colour
 * into a static field. Static colour getters therefore return null until an instance has been
 * constructed, and each later construction replaces those colours. Fonts are created on first
 * request and cached per instance. Column widths and icon choices re-read preferences on every
 * call, and widths scale by the measured average character width of the field-table font.
 * dispose() releases the cached fonts and colours that it names.
 */
package com.ei.hcp.client.sendout.ui.application;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IPreferencesService;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UIRenderingData {

	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Platform preference service. Every read passes null for the lookup contexts, so the
	 * service's default scope order decides which stored value wins.
	 */
	private final IPreferencesService prefs;

	/**
	 * Font fields stay null until their getter first runs. The getter then creates and keeps the
	 * Font, and dispose() checks for null before releasing one.
	 */
	private Font buttonFont;
	/**
	 * Sizes are in points and are fixed when the instance is built.
	 */
	private int buttonFontSize;
	private Font defaultFont;
	private Font boldDefaultFont;
	private int defaultFontSize;

	private Font groupLabelFont;
	private Font boldGroupLabelFont;
	private int groupLabelFontSize;

	private Font formTableFont;
	private Font formTableSpacerFont;
	private Font boldFormTableFont;
	private int formTableFontSize;
	private int formTableSpacerFontSize;
	private int boldFormTableFontSize;


	private Font fieldTableFont;
	private int fieldTableFontSize;
	private Font fieldTableBoldFont;

	private Font viewFont;
	private int viewTableFontSize;
	/**
	 * Pixel height for field-table rows, derived once in the constructor from the field-table font
	 * size and the spacing preference.
	 */
	private int fieldTableRowHeight;

	/**
	 * Boxed so that null can mean "not yet measured". fieldTableFontWidth() fills it on first use
	 * and then reuses it for every column width.
	 */
	private Integer fieldTableFontWidth;

	private int formTableLargeFontSize;
	private int formTableLargestFontSize;
	private Font boldFormTableLargeFont;
	private Font boldFormTableLargestFont;
	private Font formTableLargeFont;

	/**
	 * Face name shared by every font this class creates, so its fonts differ only in size and
	 * style.
	 */
	private String defaultFontName;

	/**
	 * Captured at construction. Display.getCurrent() gives the calling thread's display, or null
	 * off a UI thread, so instances belong on the UI thread.
	 */
	private Display display = Display.getCurrent();

	/**
	 * Static, so all instances share them. None is set at class load: each reads null until a
	 * constructor assigns it, and a later constructor replaces it with a new Color.
	 */
	private static Color noAccessViewColour;
	private static Color sentViewColour;
	private static Color newViewColour;
	private static Color advertMovieColour;
	private static Color controlMovieColour;
	private static Color raceMovieColour;
	private static Color sendoutMovieColour;
	private static Color toBeCompletedBackgroundColour;
	private static Color winnerBackgroundColour;
	private static Color placeBackgroundColour;

	private static Color blackColour;
	private static Color cornColour;
	private static Color greyColour;
	private static Color lightGreyColour;
	private static Color redColour;
	private static Color lightRedColour;
	private static Color orangeColour;
	private static Color lightOrangeColour;
	private static Color darkOrangeColour;
	private static Color yellowColour;
	private static Color lightYellowColour;
	private static Color blueColour;
	private static Color lightBlueColour;
	private static Color whiteColour;
	private static Color giddyUpLightBlueColour;
	private static Color greenColour;

	/**
	 * Fixed RGB triples for each named colour, turned into SWT Colors by the constructor. Several
	 * constants share a triple: VIEW_NEW and all four MOVIE_ constants are (0,0,0), and
	 * WINNER_BACKGROUND equals RED.
	 */
	private enum Colours {

		/*
		 * RGB values for the different colours used by the client
		 */
		GU_LIGHT_BLUE (219, 234, 241),
		VIEW_NEW(0, 0, 0),
		VIEW_SENT(100, 100, 100),
		VIEW_NO_ACCESS (180, 180, 180),

		MOVIE_ADVERT(0, 0, 0),
		MOVIE_CONTROL(0, 0, 0),
		MOVIE_RACE(0, 0, 0),
		MOVIE_SENDOUT(0, 0, 0),

		TO_BE_COMPLETED_BACKGROUND(255, 228, 181),
		WINNER_BACKGROUND(204, 51, 51),
		PLACE_BACKGROUND(0, 204, 255),

		CORN(251, 236, 93),
		BLACK(0, 0, 0),
		GREY(140, 140, 140),
		LIGHT_GREY(200, 200, 200),
		RED(204, 51, 51),
		LIGHT_RED(255, 123, 123),
		ORANGE(255, 127, 0),
		LIGHT_ORANGE(255, 190, 125),
		YELLOW(255, 255, 0),
		LIGHT_YELLOW(243, 243, 90),
		BLUE(0, 0, 255),
		LIGHT_BLUE(93, 120, 195),
		WHITE(255, 255, 255),
		GREEN(0, 192, 0);

		/**
		 * RGB is a plain value holder, so building it here needs no display.
		 */
		private RGB rgb;

		private Colours(int red, int green, int blue) {

			this.rgb = new RGB(red, green, blue);
		}

		public RGB getRGB() {

			return this.rgb;
		}
	}

	public UIRenderingData() {

		// Kept in a field because column widths and icon names read it on demand, not only here.
		this.prefs = Platform.getPreferencesService();
		// Only the face name is taken from the first FontData of the JFace default font; its size
		// and style are not used.
		this.defaultFontName = JFaceResources.getDefaultFont().getFontData()[0].getName();

		// Read once here. Changing these preferences later does not alter this instance or any
		// font it has already created.
		this.buttonFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_button_size", 12, null);
		this.defaultFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_text_size", 10, null);
		this.groupLabelFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_group_size", 10, null);
		this.fieldTableFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_table_size", 10, null);
		this.viewTableFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_view_size", 10, null);
		this.formTableFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_form_size", 8, null);
	    // Reads the same key and default as the plain form-table size, so both start equal (8 when
	    // unset).
	    this.boldFormTableFontSize = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_font_form_size", 8, null);
	    // These three sizes are fixed and take no preference.
	    this.formTableLargeFontSize= 9;
		this.formTableLargestFontSize= 14;
		this.formTableSpacerFontSize = 12;

		int fieldTableSpacingIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_row_table_spacing", 2, null);

		// Integer arithmetic truncates. With font size 10, index 1 gives 10*175/100 = 17, index 2
		// gives 21, index 3 gives 23 and index 4 gives 25. Any other index, including 0 or a
		// negative, uses the index-2 factor.
		switch (fieldTableSpacingIndex) {

			case 1 : this.fieldTableRowHeight = this.fieldTableFontSize * 175 / 100; break;
			case 2 : this.fieldTableRowHeight = this.fieldTableFontSize * 210 / 100; break;
			case 3 : this.fieldTableRowHeight = this.fieldTableFontSize * 230 / 100; break;
			case 4 : this.fieldTableRowHeight = this.fieldTableFontSize * 250 / 100; break;
			default: this.fieldTableRowHeight = this.fieldTableFontSize * 210 / 100; break;
		}

		// Each construction makes new Color objects and overwrites the static fields. Colours
		// taken from an earlier instance are then no longer the ones the getters return.
		newViewColour = new Color(this.display, Colours.VIEW_NEW.getRGB());
		sentViewColour = new Color(this.display, Colours.VIEW_SENT.getRGB());
		noAccessViewColour = new Color(this.display, Colours.VIEW_NO_ACCESS.getRGB());

		advertMovieColour = new Color(this.display, Colours.MOVIE_ADVERT.getRGB());
		controlMovieColour = new Color(this.display, Colours.MOVIE_CONTROL.getRGB());
		raceMovieColour = new Color(this.display, Colours.MOVIE_RACE.getRGB());
		sendoutMovieColour = new Color(this.display, Colours.MOVIE_SENDOUT.getRGB());

		toBeCompletedBackgroundColour = new Color(this.display, Colours.TO_BE_COMPLETED_BACKGROUND.getRGB());
		winnerBackgroundColour = new Color(this.display, Colours.WINNER_BACKGROUND.getRGB());
		placeBackgroundColour = new Color(this.display, Colours.PLACE_BACKGROUND.getRGB());

		blackColour = new Color(this.display, Colours.BLACK.getRGB());
		cornColour = new Color(this.display, Colours.CORN.getRGB());
		greyColour = new Color(this.display, Colours.GREY.getRGB());
		lightGreyColour = new Color(this.display, Colours.LIGHT_GREY.getRGB());
		redColour = new Color(this.display, Colours.RED.getRGB());
		lightRedColour = new Color(this.display, Colours.LIGHT_RED.getRGB());
		orangeColour = new Color(this.display, Colours.ORANGE.getRGB());
		lightOrangeColour = new Color(this.display, Colours.LIGHT_ORANGE.getRGB());
		yellowColour = new Color(this.display,Colours.YELLOW.getRGB());
		lightYellowColour = new Color(this.display,Colours.LIGHT_YELLOW.getRGB());
		blueColour = new Color(this.display,Colours.BLUE.getRGB());
		lightBlueColour = new Color(this.display,Colours.LIGHT_BLUE.getRGB());
		whiteColour = new Color(this.display,Colours.WHITE.getRGB());
		giddyUpLightBlueColour = new Color(this.display,Colours.GU_LIGHT_BLUE.getRGB());
		greenColour = new Color(this.display,Colours.GREEN.getRGB());
	}

	/**
	 * Parses an "R,G,B" string such as "255,128,0" into a new Color on the current display,
	 * falling back to white.
	 */
	public Color getColour(String colourString)
	{
			// White is returned whenever the string does not split into exactly three parts or
			// when parsing fails.
			Color newColour= new Color(Display.getCurrent(), 255, 255, 255);
			// Splits on commas with no trimming. "10,20,30" gives three valid parts, but "10, 20,
			// 30" gives " 20", which Integer.parseInt rejects, so white comes back. A null
			// argument throws NullPointerException here, outside the try.
			String[] rgbValues = colourString.split(",");
			final int R = 0;
			final int G = 1;
			final int B = 2;
			if (rgbValues.length == 3) {
				// Catching Exception covers NumberFormatException and the IllegalArgumentException
				// that SWT's Color throws for components outside 0-255, such as "300,0,0". Both
				// are logged, and the white colour stays.
				try {
					newColour = new Color(Display.getCurrent(),Integer.parseInt(rgbValues[R]),Integer.parseInt(rgbValues[G]) ,Integer.parseInt(rgbValues[B]));
				} catch (Exception e) {
					log.error("Failed to parse RGB string {} to colour", colourString);
				}
			}

		// The caller gets a new Color on every call. It is kept in no field, so dispose() does not
		// release it.
		return newColour;
	}

	/**
	 * The first call builds a bold font at the button size (12 when unset); later calls return
	 * that same instance.
	 */
	public Font getButtonFont() {

		if (this.buttonFont == null) {

			this.buttonFont = new Font(this.display, this.defaultFontName, this.buttonFontSize, SWT.BOLD);
		}

		return this.buttonFont;
	}

	public Font getDefaultFont() {

		if (this.defaultFont == null) {

			this.defaultFont = new Font(this.display, this.defaultFontName, this.defaultFontSize, SWT.NONE);
		}

		return this.defaultFont;
	}

	/**
	 * Uses the same size as getDefaultFont and differs only by SWT.BOLD.
	 */
	public Font getBoldDefaultFont() {

		if (this.boldDefaultFont == null) {

			this.boldDefaultFont = new Font(this.display, this.defaultFontName, this.defaultFontSize, SWT.BOLD);
		}

		return this.boldDefaultFont;
	}

	/**
	 * The plain and bold form-table fonts follow the form-size preference. The large (9), largest
	 * (14) and spacer (12) variants use the fixed sizes set in the constructor.
	 */
	public Font getFormTableFont() {
		if (this.formTableFont == null) {
			this.formTableFont = new Font(this.display, this.defaultFontName, this.formTableFontSize, SWT.NONE);
		}
		return this.formTableFont;
	}
	public Font getFormTableSpacerFont() {
		if (this.formTableSpacerFont == null) {
			this.formTableSpacerFont = new Font(this.display, this.defaultFontName, this.formTableSpacerFontSize, SWT.NONE);
		}
		return this.formTableSpacerFont;
	}
	public Font getBoldFormTableFont() {

		if (this.boldFormTableFont == null) {
			this.boldFormTableFont = new Font(this.display, this.defaultFontName, this.boldFormTableFontSize, SWT.BOLD);
		}
		return this.boldFormTableFont;
	}

	/**
	 * The plain and bold large variants share formTableLargeFontSize.
	 */
	public Font getFormTableLargeFont() {
		if (this.formTableLargeFont == null) {
			this.formTableLargeFont = new Font(this.display, this.defaultFontName, this.formTableLargeFontSize, SWT.NONE);
		}
		return this.formTableLargeFont;
	}
	public Font getBoldFormTableLargeFont() {

		if (this.boldFormTableLargeFont == null) {
			this.boldFormTableLargeFont = new Font(this.display, this.defaultFontName, this.formTableLargeFontSize, SWT.BOLD);
		}
		return this.boldFormTableLargeFont;
	}
	public Font getBoldFormTableLargestFont() {

		if (this.boldFormTableLargestFont == null) {
			this.boldFormTableLargestFont = new Font(this.display, this.defaultFontName, this.formTableLargestFontSize, SWT.BOLD);
		}
		return this.boldFormTableLargestFont;
	}
	/**
	 * Group header fonts use the group size preference, 10 when unset.
	 */
	public Font getGroupHeaderFont() {

		if (this.groupLabelFont == null) {

			this.groupLabelFont = new Font(this.display, this.defaultFontName, this.groupLabelFontSize, SWT.NONE);
		}

		return this.groupLabelFont;
	}

	/**
	 * Returns the fixed spacer size of 12, not a preference value.
	 */
	public int getFormTableSpacerFontSize() {
		return this.formTableSpacerFontSize;
	}

	public Font getBoldGroupHeaderFont() {

		if (this.boldGroupLabelFont == null) {

			this.boldGroupLabelFont = new Font(this.display, this.defaultFontName, this.groupLabelFontSize, SWT.BOLD);
		}

		return this.boldGroupLabelFont;
	}

	/**
	 * Besides drawing table text, this font sets every column width, because fieldTableFontWidth()
	 * measures it.
	 */
	public Font getFieldTableFont() {

		if (this.fieldTableFont == null) {

			this.fieldTableFont = new Font(this.display, this.defaultFontName, this.fieldTableFontSize, SWT.NONE);
		}

		return this.fieldTableFont;
	}

	public Font getFieldTableBoldFont() {

		if (this.fieldTableBoldFont == null) {

			this.fieldTableBoldFont = new Font(this.display, this.defaultFontName, this.fieldTableFontSize, SWT.BOLD);
		}

		return this.fieldTableBoldFont;
	}

	/**
	 * Measures the field-table font's average character width in pixels once and caches it. Later
	 * calls return the cached value, even if preferences change.
	 */
	private int fieldTableFontWidth() {

		if (this.fieldTableFontWidth == null) {

			// A temporary GC is needed to read font metrics, and it is disposed right after the
			// measurement.
			GC gc = new GC( Display.getCurrent());
			// May create the field-table font as a side effect, so asking for a column width first
			// also creates that font.
			gc.setFont(this.getFieldTableFont());
			FontMetrics metrics = gc.getFontMetrics();
			this.fieldTableFontWidth = metrics.getAverageCharWidth();
			gc.dispose();
		}

		return this.fieldTableFontWidth;
	}

	/**
	 * SWT.NORMAL and SWT.NONE are both 0, so this is plain style like the other non-bold fonts.
	 */
	public Font getViewFont() {

		if(this.viewFont == null) {

			this.viewFont = new Font(this.display, this.defaultFontName, this.viewTableFontSize, SWT.NORMAL);
		}

		return this.viewFont;
	}

	/**
	 * Fixed in the constructor; see the spacing switch there for worked values.
	 */
	public int getFieldTableRowHeight() {

		return this.fieldTableRowHeight;
	}

	/**
	 * Width is a preference count of characters times the measured average width. The count is
	 * re-read on each call, so a changed preference applies on the next call. The default of 10
	 * with a 7-pixel average width gives 70 pixels.
	 */
	public int getFieldTableSendColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_send_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableLongshotColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_longshot_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableNumberColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_number_w", 10, null) * this.fieldTableFontWidth();
	}

	/**
	 * Defaults vary by column: 15 for horse names, 12 for base rating and horse comment, and 10
	 * for most others.
	 */
	public int getFieldTableHorseNameColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_name_H_w", 15, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogNameColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_name_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableBaseRatingColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_base_w", 12, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHorseRatingColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_H_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogRatingColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHarnessRatingColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_T_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableUnknownRatingColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_rating_U_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHorseOddsColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_H_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogOddsColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHorseOddsBaseColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_base_H_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogOddsBaseColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_odds_base_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHorseCommentColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_H_w", 12, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogCommentColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHarnessCommentColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_T_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableUnknownCommentColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_comment_U_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHorseSpeedColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_H_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableDogSpeedColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_D_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableHarnessSpeedColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_T_w", 10, null) * this.fieldTableFontWidth();
	}

	public int getFieldTableUnknownSpeedColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_speed_U_w", 10, null) * this.fieldTableFontWidth();
	}

	/**
	 * Results-table columns default to 8 characters, except the prepared comment list at 20. They
	 * still scale by the field-table font width.
	 */
	public int getResultsTableJumpDirectionColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_jump_dir_R_w", 8, null) * this.fieldTableFontWidth();
	}

	public int getResultsTableJumpSpeedColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_jump_speed_R_w", 8, null) * this.fieldTableFontWidth();
	}

	public int getResultsTablePreferredTrackPositionColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_pref_track_pos_R_w", 8, null) * this.fieldTableFontWidth();
	}

	public int getResultsTablePreparedCommentListColWidth() {

		return this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_col_prep_comment_list_R_w", 20, null) * this.fieldTableFontWidth();
	}

	public int getFormTableFontSize() {

		return this.formTableFontSize;
	}

	/**
	 * Re-reads the image size preference on each call. Index 1 gives the 16-pixel file, 2 the 24,
	 * 3 the 48, and any other value the 24.
	 */
	public String getViewHorseImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/thoroughbred_16.png";
		case 2  : return "icons/product/thoroughbred_24.png";
		case 3  : return "icons/product/thoroughbred_48.png";
		default : return "icons/product/thoroughbred_24.png";
		}
	}
	/**
	 * Sports and exotics icons read the same preference, but every branch returns one 16-pixel
	 * path, so the index does not change the result.
	 */
	public String getViewSportsVenueImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/home_16.png";
		default : return "icons/product/home_16.png";
		}
	}
	public String getViewSportsALeagueImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/aleague_16.png";
		default : return "icons/product/aleague_16.png";
		}
	}
	public String getViewSportsAflImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/afl_16.png";
		default : return "icons/product/afl_16.png";
		}
	}
	public String getViewSportsEplImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/epl_16.png";
		default : return "icons/product/epl_16.png";
		}
	}
	public String getViewSportsNrlImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/nrl_16.png";
		default : return "icons/product/nrl_16.png";
		}
	}
	public String getViewSportsNflImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/nfl_16.png";
		default : return "icons/product/nfl_16.png";
		}
	}
	public String getViewSportsS14ImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/s14_16.png";
		default : return "icons/product/s14_16.png";
		}
	}
	public String getViewSportsCricketImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/cricket_16.png";
		default : return "icons/product/cricket_16.png";
		}
	}
	public String getViewSportsRugbyImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/rugby_16.png";
		default : return "icons/product/rugby_16.png";
		}
	}

	public String getViewExoticsQuaddiesName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/thoroughbred_16.png";
		default : return "icons/product/thoroughbred_16.png";
		}
	}
  public String getViewExoticsQuaddieName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/greyhound_16.png";
		default : return "icons/product/greyhound_16.png";
		}
	}
  public String getViewExoticsBigSixesName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/icon-harness-16.png";
		default : return "icons/icon-harness-16.png";
		}
	}
	public String getViewExoticsBigSixName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/greyhound_16.png";
		default : return "icons/product/greyhound_16.png";
		}
	}

	/**
	 * Same index mapping as the horse icon: 16, 24 or 48, with 24 for unknown values.
	 */
	public String getViewDogImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/greyhound_16.png";
		case 2  : return "icons/product/greyhound_24.png";
		case 3  : return "icons/product/greyhound_48.png";
		default : return "icons/product/greyhound_24.png";
		}
	}

	/**
	 * Returns the same path as getViewDogImageName for every index.
	 */
	public String getViewGuDogImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/product/greyhound_16.png";
		case 2  : return "icons/product/greyhound_24.png";
		case 3  : return "icons/product/greyhound_48.png";
		default : return "icons/product/greyhound_24.png";
		}
	}

	/**
	 * Harness icons step 16, 24 and 32 rather than reaching 48 at index 3, and their files sit
	 * directly under icons/.
	 */
	public String getViewHarnessImageName() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return "icons/icon-harness-16.png";
		case 2  : return "icons/icon-harness-24.png";
		case 3  : return "icons/icon-harness-32.png";
		default : return "icons/icon-harness-24.png";
		}
	}

	/**
	 * Icon column width from the same index: 20, 28 or 36 pixels, with 28 for any other value.
	 */
	public int getViewImageWidth() {

		int imageIndex = this.prefs.getInt("com.ei.hcp.client.sendout", "prefs_image_view_size", 2, null);

		switch (imageIndex) {

		case 1  : return 20;
		case 2  : return 28;
		case 3  : return 36;
		default : return 28;
		}
	}

	/**
	 * Instance getters return the shared static colours, so every instance hands back the same
	 * Color objects.
	 */
	public Color getAdvertMovieColour() {

		return advertMovieColour;
	}

	public Color getControlMovieColour() {

		return controlMovieColour;
	}

	public Color getRaceMovieColour() {

		return raceMovieColour;
	}

	public Color getSendoutMovieColour() {

		return sendoutMovieColour;
	}

	public Color getSentViewColour() {

		return sentViewColour;
	}

	public Color getNoAccessViewColour() {

		return noAccessViewColour;
	}

	public Color getNewViewColour() {

		return newViewColour;
	}
	/**
	 * Static getters need no instance, but they return null until a constructor has run.
	 */
	public static Color getToBeCompletedBackgroundColour() {

		return toBeCompletedBackgroundColour;
	}

	public static Color getWinnerBackgroundColour() {

		return winnerBackgroundColour;
	}

	public static Color getPlaceBackgroundColour() {

		return placeBackgroundColour;
	}

	public static Color getBlackColour() {

		return blackColour;
	}

	public static Color getCornColour() {

		return cornColour;
	}

	public static Color getGreyColour() {

		return greyColour;
	}

	public static Color getLightGreyColour() {

		return lightGreyColour;
	}

	public static Color getRedColour() {

		return redColour;
	}

	public static Color getLightRedColour() {

		return lightRedColour;
	}

	public static Color getBlueColour() {

		return blueColour;
	}
	public static Color getLightBlueColour() {

		return lightBlueColour;
	}
	public static Color getWhiteColour() {

		return whiteColour;
	}
	public static Color getGiddyUpLightBlue() {

		return giddyUpLightBlueColour;
	}

	public static Color getYellowColour() {

		return yellowColour;
	}

	public static Color getLightYellowColour() {

		return lightYellowColour;
	}

	public static Color getOrangeColour() {

		return orangeColour;
	}

	public static Color getLightOrangeColour() {

		return lightOrangeColour;
	}

	public static Color getDarkOrangeColour() {

		return darkOrangeColour;
	}

	public static Color getGreenColour() {

		return greenColour;
	}

	/**
	 * Releases only the fonts and colours listed below, each only if non-null. The colour fields
	 * are static, so disposing through one instance also affects colours returned to any other
	 * holder.
	 */
	public void dispose() {

		if (this.buttonFont != null)  this.buttonFont.dispose();
		if (this.defaultFont != null) this.defaultFont.dispose();
		if (this.boldDefaultFont != null)  this.boldDefaultFont.dispose();
		if (this.groupLabelFont != null)   this.groupLabelFont.dispose();
		if (this.boldGroupLabelFont != null) this.boldGroupLabelFont.dispose();
		if (this.fieldTableFont != null) this.fieldTableFont.dispose();
		if (this.viewFont != null) this.viewFont.dispose();
		if (advertMovieColour != null) advertMovieColour.dispose();
		if (controlMovieColour != null) controlMovieColour.dispose();
		if (raceMovieColour != null) raceMovieColour.dispose();
		if (sendoutMovieColour != null) sendoutMovieColour.dispose();
		if (newViewColour != null) newViewColour.dispose();
		if (sentViewColour != null) sentViewColour.dispose();

		this.log.debug("UIRenderData disposed");
	}

	/**
	 * Upper-cases only the first character and leaves the rest as is: "horse race" becomes "Horse
	 * race".
	 */
	public String capitaliseFirstLetter(String text) {

		// Null and empty strings are returned as given.
		if (text != null  && text.length() != 0) {

			// Compares with the first character of the whole string upper-cased. When they match
			// (already capital, a digit or a space), the original string is returned unchanged.
			if (text.charAt(0) != text.toUpperCase().charAt(0)) {

				StringBuilder captilisedText = new StringBuilder();
				captilisedText.append(text.substring(0, 1).toUpperCase());

				if (text.length()  > 1) {

					captilisedText.append(text.substring(1));
				}

				return captilisedText.toString();
			}
		}

		return text;
	}
}
