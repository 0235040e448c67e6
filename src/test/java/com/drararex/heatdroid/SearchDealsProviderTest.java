/*
 * Tests the deals content provider through a ContentResolver. Rows built from served deals are
 * inserted, read, updated and deleted by item URI, and an unknown path or a row without a price is
 * refused.
 */
package com.drararex.heatdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SearchDealsProviderTest extends AppCase {
	private static final Uri DEALS = Uri.parse("content://com.drararex.heatdroid.data.SearchDealsProvider/heatdroid_deals");
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Copies the listed keys as strings, with optString giving empty text for absent ones. The
	 * deal_image key is stored under the deal_image_url column name.
	 */
	private static ContentValues values(String title) throws Exception {
		JSONObject d = served(title);
		ContentValues v = new ContentValues();
		for (String c : "title deal_link mobile_deal_link description submit_time hot_time poster_name temperature price timestamp expired tags".split(" "))
			v.put(c, d.optString(c));
		v.put("deal_image_url", d.getString("deal_image"));
		return v;
	}

	private String titles(Uri uri) {
		StringBuilder s = new StringBuilder();
		// Rows are sorted by _id so the expected strings follow the order of the inserts.
		try (Cursor c = resolver.query(uri, new String[] { "title", "price" }, null, null, "_id")) {
			while (c.moveToNext())
				s.append(c.getString(0)).append(" ").append(c.getString(1)).append(";");
		}
		return s.toString();
	}

	@Test
	public void insertQueryUpdateDelete() throws Exception {
		resolver.insert(DEALS, values("Winter jacket"));
		// insert returns the new row's URI, and querying that URI returns only the vacuum row, not
		// the jacket.
		Uri uri = resolver.insert(DEALS, values("Cordless vacuum"));
		assertEquals("Cordless vacuum £79 79.00;", titles(uri));
		ContentValues price = new ContentValues();
		price.put("price", "69.00");
		assertEquals(1, resolver.update(uri, price, null, null));
		assertEquals("Winter jacket £24.99 24.99;Cordless vacuum £79 69.00;", titles(DEALS));
		assertEquals(1, resolver.delete(uri, null, null));
		assertEquals("Winter jacket £24.99 24.99;", titles(DEALS));
	}

	@Test
	public void rejectsUnknownUriAndIncompleteRow() throws Exception {
		assertThrows(IllegalArgumentException.class,
				() -> resolver.query(Uri.withAppendedPath(DEALS, "x"), null, null, null, null));
		ContentValues v = values("Winter jacket");
		v.remove("price");
		// A missing price makes insert return null rather than throw, and the empty titles string
		// shows that nothing was stored.
		assertNull(resolver.insert(DEALS, v));
		assertEquals("", titles(DEALS));
	}
}
