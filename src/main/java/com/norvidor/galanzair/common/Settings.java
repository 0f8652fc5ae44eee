package com.norvidor.galanzair.common;

/**
 * Screen sizes and storage paths, filled in by GalanzApplaction.start() when the app starts.
 */
public class Settings {

	public static int P_HEIGHT;

	public static int P_WIDTH;

	public static int STATUS_HEIGHT;

	public static String BASE_PATH;

	public static String TEMP_PATH;

	public static String CACHE_PATH;

	public static String DEVICE_ICON_PATH;

	public static String DEVICE_ALL_ICON_PATH;
}
