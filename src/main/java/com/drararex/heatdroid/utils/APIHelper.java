/*
 * Builds API request URLs by appending query parameters to the base_api_feed string resource
 * followed by DEVELOPER_API_KEY. Parameter values are concatenated as given, with no encoding.
 */
package com.drararex.heatdroid.utils;

import android.content.Context;

import com.drararex.heatdroid.view.R;

public class APIHelper {
	public static final String DEVELOPER_API_KEY = "YOUR_DEVELOPER_API_KEY"; 
	public static final String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";
	public static final String FLURRY_API_KEY = "YOUR_FLURRY_API_KEY";
	
	public static final Integer MONTHLY_CALL_LIMIT = 50000;
	
	public static String getBaseFeed(Context context) {
		
		String feed = context.getString(R.string.base_api_feed);
		// The key is appended directly after the resource text, so that text must end where the
		// key value belongs.
		feed += DEVELOPER_API_KEY;
		
		return feed;
	}
	
	public static String getSearchFeed(Context context, String query, String max, String currentPage) {
		
		String feed = context.getString(R.string.base_api_feed);
		feed += DEVELOPER_API_KEY;
		feed += "&output=json";
		// The forum comes from saved preferences here, while getFeed takes it as an argument.
		feed += "&forum=" + PreferencesHelper.getDealsForum(context);
		// The query is appended as given; its caller URL-encodes it.
		feed += "&search=" + query;
		feed += "&results_per_page=" + max;
		feed += "&page=" + currentPage;
		
		return feed;
	}
	
	public static String getTagFeed(Context context, String query, String currentPage, String max) {
		
		String feed = context.getString(R.string.base_api_feed);
		feed += DEVELOPER_API_KEY;
		feed += "&output=json";
		// Tag searches always cover every forum, whatever the saved forum preference is.
		feed += "&forum=all";
		feed += "&tag=" + query;
		feed += "&results_per_page=" + max;

		return feed;
	}

	public static String getVouchersSearchFeed(Context context, String query, String max, String currentPage) {
		
		String feed = context.getString(R.string.base_api_feed);
		feed += DEVELOPER_API_KEY;
		feed += "&output=json";
		// The forum is fixed to vouchers, ignoring the saved forum preference.
		feed += "&forum=vouchers";
		feed += "&search=" + query;
		feed += "&results_per_page=" + max;
		feed += "&page=" + currentPage;
		
		return feed;
	}
	
	/**
	 * Example: forum "all", topic "t", sorting "s", page "2", max "20" gives base + key +
	 * "&output=json&forum=all&category=t&order=s&page=2&results_per_page=20".
	 */
	public static String getFeed(Context context, String forum, String topic, String sorting, String currentPage, String max) {
		
		String feed = context.getString(R.string.base_api_feed);
		feed += DEVELOPER_API_KEY;
		feed += "&output=json";
		feed += "&forum=" + forum;
		feed += "&category=" + topic;
		feed += "&order=" + sorting;
		feed += "&page=" + currentPage;
		feed += "&results_per_page=" + max;

		
		return feed;
	}
}
