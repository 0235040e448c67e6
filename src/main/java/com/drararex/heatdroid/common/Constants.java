/*
 * Shared constants with no logic or state: menu item ids numbered 0 to 11, a mode flag for
 * ordinary or voucher search, two popup menu ids and the name of the image cache directory.
 */
package com.drararex.heatdroid.common;

public class Constants {
	public static final int MENU_FILTER_DEALS = 0;
	public static final int MENU_FILTER_ORDER = 1;
	public static final int MENU_FILTER_TOPICS = 2;
	public static final int MENU_FILTER_FORUM = 3;
	public static final int MENU_REFRESH = 4;
	public static final int MENU_PREFS = 5;
	public static final int MENU_SEARCH = 6;
	public static final int MENU_ABOUT = 7;
	public static final int MENU_VOUCHER_FINDER = 8;
	public static final int MENU_SHARE = 9;
	public static final int MENU_EMAIL_DEV = 10;
	public static final int MENU_DONATE_DEV = 11;
	
	public static final String IMAGE_CACHE_DIR = "HeatDroidImages";
	
	public static final int SEARCH_MODE_DEFAULT = 0;
	public static final int SEARCH_MODE_VOUCHER = 1;
	
	public static final int POPUP_MENU_VIEW = 0;
	public static final int POPUP_MENU_SHARE = 1;
}
