/*
 * String constants that name image resource paths, grouped by racing code or sport and by pixel
 * size (16, 24 or 48), so other code can look up icons by key. The values are only relative path
 * strings; nothing here loads the files or checks that they exist.
 */
package com.ei.hcp.client.sendout.ui;

/**
 * Representing an unordered list of images.
 */
public interface IImageKeys {
	
	// Main application icons
	public static final String HORSE_TRANSPARENT_16 = "icons/product/thoroughbred_16.png";
	public static final String HORSE_TRANSPARENT_24 = "icons/product/thoroughbred_24.png";
	public static final String HORSE_TRANSPARENT_48 = "icons/product/thoroughbred_48.png";
	/**
	 * HORSE_48 holds the same path as HORSE_TRANSPARENT_48, so both keys resolve to one file until
	 * either path is changed.
	 */
	public static final String HORSE_48 = "icons/product/thoroughbred_48.png";
	public static final String GREYHOUND_TRANSPARENT_16 = "icons/product/greyhound_16.png";
	public static final String GREYHOUND_TRANSPARENT_24 = "icons/product/greyhound_24.png";
	public static final String GREYHOUND_TRANSPARENT_48 = "icons/product/greyhound_48.png";
	/**
	 * GREYHOUND_48 and GREYHOUND_TRANSPARENT_48 share one path in the same way as the horse keys.
	 */
	public static final String GREYHOUND_48 = "icons/product/greyhound_48.png";
	/**
	 * The transparent harness icons sit directly under icons/ and use hyphenated names, unlike the
	 * icons/product/ files of the other codes, so moving icon folders must cover both locations.
	 */
	public static final String HARNESS_TRANSPARENT_16 = "icons/icon-harness-16.png";
	public static final String HARNESS_TRANSPARENT_24 = "icons/icon-harness-24.png";
	public static final String HARNESS_TRANSPARENT_48 = "icons/icon-harness-32.png";
	/**
	 * Unlike the transparent harness keys, HARNESS_48 points into icons/product/.
	 */
	public static final String HARNESS_48 = "icons/product/harness_48.png";
	
	
	// Other icons
	public static final String HOME_TRANSPARENT_16 = "icons/product/home_16.png";
	/**
	 * The two newer console images live under icons/console/new/, apart from the older header.
	 */
	public static final String HEADER_TITLE = "icons/GUG_console_header.png";
	public static final String HEADER_TITLE_NEW = "icons/console/new/giddyup_console_header_new.png";
	public static final String BACKGROUND_IMAGE = "icons/console/new/giddyup_console_background.png";
	public static final String FORM_TABLE_SPACER = "icons/form-spacer.png";
	
	// Other Logos
	public static final String GU_LOGO_ORIG = "icons/gu-logo-orig.jpg";
	
	/**
	 * Each sport key set follows the pattern icons/product/<sport>_<size>.png with sizes 16, 24
	 * and 48, so three files back every sport.
	 */
	public static final String ALEAGUE_TRANSPARENT_16 = "icons/product/aleague_16.png";
	public static final String ALEAGUE_TRANSPARENT_24 = "icons/product/aleague_24.png";
	public static final String ALEAGUE_TRANSPARENT_48 = "icons/product/aleague_48.png";
	public static final String AFL_TRANSPARENT_16 = "icons/product/afl_16.png";
	public static final String AFL_TRANSPARENT_24 = "icons/product/afl_24.png";
	public static final String AFL_TRANSPARENT_48 = "icons/product/afl_48.png";
	public static final String EPL_TRANSPARENT_16 = "icons/product/epl_16.png";
	public static final String EPL_TRANSPARENT_24 = "icons/product/epl_24.png";
	public static final String EPL_TRANSPARENT_48 = "icons/product/epl_48.png";
	public static final String NRL_TRANSPARENT_16 = "icons/product/nrl_16.png";
	public static final String NRL_TRANSPARENT_24 = "icons/product/nrl_24.png";
	public static final String NRL_TRANSPARENT_48 = "icons/product/nrl_48.png";
	public static final String NFL_TRANSPARENT_16 = "icons/product/nfl_16.png";
	public static final String NFL_TRANSPARENT_24 = "icons/product/nfl_24.png";
	public static final String NFL_TRANSPARENT_48 = "icons/product/nfl_48.png";
	public static final String S14_TRANSPARENT_16 = "icons/product/s14_16.png";
	public static final String S14_TRANSPARENT_24 = "icons/product/s14_24.png";
	public static final String S14_TRANSPARENT_48 = "icons/product/s14_48.png";
	public static final String CRICKET_TRANSPARENT_16 = "icons/product/cricket_16.png";
	public static final String CRICKET_TRANSPARENT_24 = "icons/product/cricket_24.png";
	public static final String CRICKET_TRANSPARENT_48 = "icons/product/cricket_48.png";
	public static final String RUGBY_TRANSPARENT_16 = "icons/product/rugby_16.png";
	public static final String RUGBY_TRANSPARENT_24 = "icons/product/rugby_24.png";
	public static final String RUGBY_TRANSPARENT_48 = "icons/product/rugby_48.png";
	
}
