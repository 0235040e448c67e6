/*
 * Reads and writes the app's settings in the default SharedPreferences, with every key taken from
 * a string resource and every getter returning a fixed default when nothing is stored. The deal
 * order, topic and forum setters save the chosen value and, when it appears in a values array,
 * also save the display label at the same index of a parallel label array; the matching *String
 * getters read that label back. Results per page, refresh period and theme are stored as strings,
 * so callers parse them. THEME is a static style id that UiUtils.updateTheme overwrites from the
 * string getAppTheme returns.
 */
package com.drararex.heatdroid.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.view.R;

public class PreferencesHelper {
	/**
	 * Process-wide and not persisted: it starts as the light theme and changes only when
	 * UiUtils.updateTheme assigns it.
	 */
	public static int THEME = R.style.HeatDroidThemeLight;

	public static int getSearchMode(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Falls back to the deal search when no mode has been stored.
		return prefs.getInt(
				context.getString(R.string.prefs_key_search_mode), Constants.SEARCH_MODE_DEFAULT);
	}

	public static void setSearchMode(Context context, int mode) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// commit writes synchronously and returns whether it succeeded, but the result is ignored
		// here.
		prefs.edit()
				.putInt(context.getString(R.string.prefs_key_search_mode), mode)
				.commit();
	}

	/**
	 * Returned as a string, not an int, so the caller must parse it; "20" is used when unset.
	 */
	public static String getResultsPerPage(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				context.getString(R.string.prefs_key_deals_results), "20");
	}

	public static void setDealsOrderBy(Context context, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(context.getString(R.string.prefs_key_deals_order_by),
				value);

		// The values array and sort_dialog_order_array are read as parallel arrays: if value
		// equals the third entry of the values array, the third entry of the label array is stored
		// as its label.
		String[] orderValues = context.getResources().getStringArray(
				R.array.sort_dialog_order_array_values);
		// The loop never breaks, so if a value appears twice the label at the last matching index
		// wins; if no entry matches, the label key keeps whatever it held before.
		for (int i = 0; i < orderValues.length; i++) {
			if (orderValues[i].equals(value)) {
				edit.putString(
						context.getString(R.string.prefs_key_deals_order_by_string),
						context.getResources().getStringArray(
								R.array.sort_dialog_order_array)[i]);
			}
		}
		// The value and its label go into one editor and are committed together.
		edit.commit();
	}

	public static String getDealsOrderBy(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				context.getString(R.string.prefs_key_deals_order_by), "hot");
	}

	public static String getDealsOrderByString(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				context.getString(R.string.prefs_key_deals_order_by_string),
				"Hot");
	}

	/**
	 * Follows the same value-plus-label scheme as setDealsOrderBy, using the topics arrays.
	 */
	public static void setDealsTopic(Context context, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(context.getString(R.string.prefs_key_deals_topic), value);

		String[] topicsValues = context.getResources().getStringArray(
				R.array.sort_dialog_topics_array_values);
		for (int i = 0; i < topicsValues.length; i++) {
			if (topicsValues[i].equals(value)) {
				edit.putString(
						context.getString(R.string.prefs_key_deals_topic_string),
						context.getResources().getStringArray(
								R.array.sort_dialog_topics_array)[i]);
			}
		}
		edit.commit();
	}

	public static String getDealsTopic(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				context.getString(R.string.prefs_key_deals_topic), "all");
	}

	public static String getDealsTopicString(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(
				context.getString(R.string.prefs_key_deals_topic_string),
				"All");
	}

	/**
	 * Follows the same value-plus-label scheme as setDealsOrderBy, using the forums arrays.
	 */
	public static void setDealsForum(Context context, String value) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putString(context.getString(R.string.prefs_key_deals_forum), value);

		String[] forumsValues = context.getResources().getStringArray(
				R.array.sort_dialog_forums_array_values);
		for (int i = 0; i < forumsValues.length; i++) {
			if (forumsValues[i].equals(value)) {
				edit.putString(
						context.getString(R.string.prefs_key_deals_forum_string),
						context.getResources().getStringArray(
								R.array.sort_dialog_forums_array)[i]);
			}
		}
		edit.commit();
	}

	public static String getDealsForum(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.prefs_key_deals_forum),"deals");
	}
	
	public static String getDealsForumString(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.prefs_key_deals_forum_string),"Deals");
	}

	
	/**
	 * The theme is kept as a numeric string ("0" by default), which UiUtils.updateTheme parses to
	 * pick a style.
	 */
	public static String getAppTheme(Context context){
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(context.getString(R.string.prefs_key_theme),"0");
	}

	public static String getDealsListRefreshPeriod(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getString(context
				.getString(R.string.prefs_key_deals_refresh_period), "5");
	}

	/**
	 * Periodic refresh counts as enabled until the user turns it off.
	 */
	public static boolean isDealsListPeriodicRefreshEnabled(Context context) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		return prefs.getBoolean(context
				.getString(R.string.prefs_key_deals_enable_auto_refresh), true);
	}
}
