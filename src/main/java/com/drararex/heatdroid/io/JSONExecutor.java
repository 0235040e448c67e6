package com.drararex.heatdroid.io;

import com.drararex.heatdroid.utils.HttpUtils;

import org.apache.http.client.HttpClient;
import org.json.JSONObject;

/**
 * Fetches a URL with the given client and reads a JSON object from the answer.
 */
public class JSONExecutor {
	/**
	 * Every request this executor makes goes through this client.
	 */
	private HttpClient mClient;

	public JSONExecutor(HttpClient client) {
		mClient = client;
	}

	/**
	 * Returns the object stored under key in the JSON document at url; network, HTTP status and
	 * parse failures are thrown to the caller.
	 */
	public JSONObject getJSONObject(String url, String key) throws Exception {
		// A missing key, or one holding something other than an object, ends in a JSONException
		// like any parse failure.
		return new JSONObject(HttpUtils.getBody(mClient, url)).getJSONObject(key);
	}
}
