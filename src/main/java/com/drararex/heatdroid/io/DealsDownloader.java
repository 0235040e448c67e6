package com.drararex.heatdroid.io;

import android.content.Context;
import android.util.Log;

import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.HttpUtils;
import com.drararex.heatdroid.utils.PreferencesHelper;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads Deals from the HeatAPI.
 * 
 * 
 */
public class DealsDownloader {

	private static final String TAG = DealsDownloader.class.getSimpleName();

	/**
	 * Downloads deals from the API with page/rows parameters and filters set in
	 * the user preferences
	 * 
	 * @param page
	 *            Forum page to download
	 * @return An ArrayList<JSONObject>
	 */
	public static ArrayList<JSONObject> downloadDeals(Context context, int page) {
		// On failure null is returned, so callers can tell it from a page with no deals.
		ArrayList<JSONObject> dealList = new ArrayList<JSONObject>();
		try {
			// Create JSON Executor
			JSONExecutor json = new JSONExecutor(HttpUtils.getHttpClient(context));
			// Get the Feed URL from APIHelper
			String feed = APIHelper.getFeed(context, PreferencesHelper.getDealsForum(context), PreferencesHelper.getDealsTopic(context),
					PreferencesHelper.getDealsOrderBy(context), String.valueOf(page), PreferencesHelper.getResultsPerPage(context));
			Log.d(TAG, "URL: " + feed);

			// Download the JSONObject
			JSONObject results = json.getJSONObject(feed, "deals");

			// Get deals from JSONObject
			JSONArray deals = results.getJSONArray("items");

			// A response without an "items" array throws JSONException, caught below, so the
			// caller gets null.
			Log.d(TAG, "Returned " + deals.length() + " Deals");

			// Cycle through deals, add to results array
			for (int i = 0; i < deals.length(); i++) {
				JSONObject item = deals.getJSONObject(i);
				dealList.add(item);
			}
			// Return results
			return dealList;
		} catch (Exception e) {
			Log.e(TAG, "Cannot download deals", e);
		}
		// Reached only when the download failed.
		return null;
	}

	/**
	 * Searches deals from the API with page/rows parameters and filters set in
	 * the user preferences
	 * 
	 * @param query
	 *            Search Term
	 * @param page
	 *            Page to download
	 * @return An ArrayList<JSONObject>
	 */
	public static ArrayList<JSONObject> searchDeals(Context context, String query, int page) {
		ArrayList<JSONObject> dealList = new ArrayList<JSONObject>();
		try {
			// Create JSON Executor
			JSONExecutor json = new JSONExecutor(HttpUtils.getHttpClient(context));

			// Stays empty if the search mode is neither 0 nor 1, and the request then fails into
			// the catch below.
			String feed = "";
			switch (PreferencesHelper.getSearchMode(context)) {
			// Mode 0 searches deals and mode 1 searches vouchers; the query is URL-encoded as
			// UTF-8 before it goes into the feed URL.
			case Constants.SEARCH_MODE_DEFAULT:
				feed = APIHelper.getSearchFeed(context, URLEncoder.encode(query, "UTF-8"), PreferencesHelper.getResultsPerPage(context),
						String.valueOf(page));
				break;
			case Constants.SEARCH_MODE_VOUCHER:
				feed = APIHelper.getVouchersSearchFeed(context, URLEncoder.encode(query, "UTF-8"), PreferencesHelper.getResultsPerPage(context),
						String.valueOf(page));
				break;
			}

			Log.d(TAG, "URL: " + feed);

			JSONObject results = json.getJSONObject(feed, "deals");
			JSONArray deals = results.getJSONArray("items");

			// Both search modes read the same "deals" object with an "items" array, so a voucher
			// feed must answer in that shape.
			Log.d(TAG, "Returned " + deals.length() + " Deals");

			// Cycle through deals, add to results array
			for (int i = 0; i < deals.length(); i++) {
				JSONObject item = deals.getJSONObject(i);
				dealList.add(item);
			}
			// Return results
			return dealList;
		} catch (Exception e) {
			Log.e(TAG, "Cannot search deals", e);
		}
		// On any failure null is returned, as for downloadDeals.
		return null;
	}

}
