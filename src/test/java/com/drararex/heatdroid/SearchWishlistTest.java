/*
 * Covers search from the home screen's search view, voucher search mode, the saved search
 * suggestion, and wishlist add and remove through the deal screen's favourite button. The titles
 * helper starts at position 1 and skips items that are not JSONObjects, so only deals are listed.
 */
package com.drararex.heatdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;
import com.drararex.heatdroid.data.SearchSuggestionsProvider;
import com.drararex.heatdroid.ui.*;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.view.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SearchWishlistTest extends AppCase {

	@Test
	public void submittedQueryShowsMatchingDealsAndIsSuggested() {
		ActivityHome h = Robolectric.setupActivity(ActivityHome.class);
		// The options menu is built on a MenuBuilder by calling FragmentDeals directly. The action
		// view of the item with id 6 is used as the search view, and submitting it starts
		// ActivitySearch.
		MenuBuilder m = new MenuBuilder(h);
		((FragmentDeals) h.getSupportFragmentManager().findFragmentById(R.id.fragment_deals)).onCreateOptionsMenu(m, null);
		((SearchView) m.findItem(6).getActionView()).setQuery("headphones", true);
		ActivitySearch s = next(h, ActivitySearch.class);
		// The title shows deal search mode, and the expected list holds three served deals
		// matching "headphones" in the order they are returned.
		assertEquals("Deal search [Noise cancelling headphones half price, Wireless headphones £49.99 at ShopCo, Gaming headset with headphones stand £29.99]", s.getTitle() + " " + titles(s));
		// the home list stays the deals feed after a refresh
		h.findViewById(R.id.fragment_options_menu_refresh_button).performClick();
		waitFor(() -> !((FragmentDeals) h.getSupportFragmentManager().findFragmentById(R.id.fragment_deals)).getPullToRefreshListView().isRefreshing());
		assertEquals("Wireless headphones £49.99 at ShopCo", titles(h).get(0));
		// The suggestion may not be stored yet, so the provider is polled until its first row's
		// query column is "headphones".
		Uri u = Uri.parse("content://" + SearchSuggestionsProvider.AUTHORITY + "/suggestions");
		waitFor(() -> {
			try (Cursor c = s.getContentResolver().query(u, null, null, null, null)) {
				return c.moveToFirst() && c.getString(c.getColumnIndex("query")).equals("headphones");
			}
		});
	}

	@Test
	public void voucherModeFindsVouchers() {
		// The mode is stored before the activity starts and the query comes in the "query" extra.
		// The expected title and results are the voucher finder's.
		PreferencesHelper.setSearchMode(RuntimeEnvironment.getApplication(), 1);
		ActivitySearch s = Robolectric.buildActivity(ActivitySearch.class, new Intent().putExtra("query", "code")).setup().get();
		assertEquals("Voucher finder [Free delivery code at ShopCo, 10% off everything with voucher code, £5 off £25 grocery voucher]", s.getTitle() + " " + titles(s));
	}

	@Test
	public void favButtonSavesAndRemovesDeal() {
		ActivityHome h = Robolectric.setupActivity(ActivityHome.class);
		// Position 1 is the first deal, so a click with a null view is enough to start
		// ActivityDeal for it.
		list(h).performItemClick(null, 1, 0);
		ActivityDeal d = next(h, ActivityDeal.class);
		d.findViewById(R.id.fragment_deal_fav_button).performClick();
		ListView w = wishlist();
		// Each wishlist() call sets up a new ActivityWishlist, so the count reflects what the
		// favourite button stored.
		assertEquals(1, w.getCount());
		assertEquals("Wireless headphones £49.99 at ShopCo",
				((TextView) w.getAdapter().getView(0, null, w).findViewById(R.id.deal_row_title)).getText().toString());
		d.findViewById(R.id.fragment_deal_fav_button).performClick();
		assertEquals(0, wishlist().getCount());
	}

	private static ListView wishlist() {
		ListView l = ((ListFragment) Robolectric.setupActivity(ActivityWishlist.class).getSupportFragmentManager()
				.findFragmentById(R.id.fragment_wishlist)).getListView();
		// Waiting until the list's parent is shown gives the wishlist time to load before its
		// count is read.
		waitFor(() -> ((android.view.View) l.getParent()).isShown());
		return l;
	}

	private static ListView list(FragmentActivity a) {
		ListView l = dealsList(a);
		waitFor(() -> l.getAdapter() != null);
		return l;
	}

	private static List<String> titles(FragmentActivity a) {
		ListView l = list(a);
		List<String> t = new ArrayList<>();
		for (int i = 1; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof JSONObject)
				t.add(((JSONObject) l.getItemAtPosition(i)).optString("title"));
		return t;
	}
}
