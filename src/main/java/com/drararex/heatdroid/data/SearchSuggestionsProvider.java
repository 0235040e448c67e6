/*
 * Keeps recent search queries through the framework's suggestions provider, configured in the
 * constructor with this authority and query-only mode.
 */
package com.drararex.heatdroid.data;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionsProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.drararex.heatdroid.data.SearchSuggestionsProvider";
	public static final int MODE = DATABASE_MODE_QUERIES;

	public SearchSuggestionsProvider() {
		setupSuggestions(AUTHORITY, MODE);
	}
}
