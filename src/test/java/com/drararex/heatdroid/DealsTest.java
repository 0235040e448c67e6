/*
 * Drives ActivityHome against the DealsWebsite started by AppCase. It covers the first page of
 * rows, paging through the footer, refresh by button, pull and timer, empty and failed downloads,
 * and opening, sharing or showing a deal in a pane. Each test calls start(), which stores the
 * activity, its FragmentDeals and its list for the helpers. Preferences committed before start()
 * change the feed that is requested, and waitFor runs the looper until background downloads fill
 * the wanted row.
 */
package com.drararex.heatdroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drararex.heatdroid.adapters.EndlessDealsAdapter;
import com.drararex.heatdroid.ui.ActivityDeal;
import com.drararex.heatdroid.ui.ActivityHome;
import com.drararex.heatdroid.ui.FragmentDeals;
import com.drararex.heatdroid.view.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class DealsTest extends AppCase {
	private ActivityHome home;
	private FragmentDeals deals;
	private ListView list;

	private void start() {
		home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		deals = (FragmentDeals) home.getSupportFragmentManager().findFragmentById(R.id.fragment_deals);
		list = dealsList(home);
	}

	/**
	 * Both steps tolerate null, so a row not yet laid out reads as empty text and waitFor can keep
	 * polling without a crash.
	 */
	private static String text(View v, int id) {
		v = v == null ? null : v.findViewById(id);
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/**
	 * Children exist only for visible rows, so the adapter position is shifted by the first
	 * visible one; for example, position 3 with first visible 1 is child 2. The first deal sits at
	 * position 1, after the header.
	 */
	private String row(int position, int id) {
		return text(list.getChildAt(position - list.getFirstVisiblePosition()), id);
	}

	private String title(int position) {
		return row(position, R.id.deal_row_title);
	}

	private void tap(int position) {
		waitFor(() -> title(position).length() > 0);
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
	}

	private Activity openDeal(int position) {
		start();
		tap(position);
		return next(home, ActivityDeal.class);
	}

	@Test
	public void homeShowsFirstPageRows() {
		start();
		waitFor(() -> title(3).length() > 0);
		assertEquals("40 inch TV £199 at MegaStore", title(3));
		assertEquals("£199.00", row(3, R.id.deal_row_price));
		assertEquals("256°", row(3, R.id.deal_row_heat_text));
		assertEquals("couchking, made hot 20 hours ago", row(3, R.id.deal_row_username));
	}

	@Test
	public void footerRowAppendsNextPage() {
		// With three results per page, position 4 can only fill once a second page has been
		// appended, while row 3 stays the first page's last deal.
		prefs().putString("prefs_key_deals_results", "3").commit();
		start();
		waitFor(() -> title(4).length() > 0);
		assertEquals("40 inch TV £199 at MegaStore", title(3));
		assertEquals("Cordless vacuum £79", title(4));
	}

	/** Shows the first page, then orders by newest so that a reload shows another first deal. */
	private void startThenOrderByNew() {
		start();
		waitFor(() -> title(1).length() > 0);
		// The order is committed after the first page shows, so the reload that follows is what
		// brings a different deal to row 1.
		prefs().putString("prefs_key_deals_order_by", "new").commit();
	}

	@Test
	public void refreshButtonReloadsList() {
		startThenOrderByNew();
		home.findViewById(R.id.fragment_options_menu_refresh_button).performClick();
		waitFor(() -> !title(1).startsWith("Wireless"));
		assertEquals("Weekend city break £99pp", title(1));
	}

	@Test
	public void pullRefreshesList() {
		startThenOrderByNew();
		// down, a drag that starts the pull, a pull past the header, and release
		int[] y = { 50, 70, 90, 450, 450 };
		for (int i = 0; i < y.length; i++)
			deals.getPullToRefreshListView().dispatchTouchEvent(MotionEvent.obtain(0, 0,
					i == 0 ? MotionEvent.ACTION_DOWN : i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 100, y[i], 0));
		waitFor(() -> title(1).startsWith("Weekend"));
	}

	@Test
	public void refreshPeriodChangeReschedulesTimer() throws Exception {
		start();
		// The timer field is private, so reflection reads it. The new period must install a new
		// Timer object, which is checked by identity against the old one.
		Field timer = FragmentDeals.class.getDeclaredField("mPeriodicRefreshTimer");
		timer.setAccessible(true);
		Object old = timer.get(deals);
		prefs().putString("prefs_key_deals_refresh_period", "1").commit();
		assertTrue(timer.get(deals) instanceof Timer && timer.get(deals) != old);
	}

	@Test
	public void emptyPageEndsPaging() {
		prefs().putString("prefs_key_deals_forum", "competitions").commit();
		start();
		// The wrapped adapter counts deals without the header and footer, so a count of exactly 1
		// means no loading row remains after the forum's one deal.
		waitFor(() -> list.getAdapter() != null
				&& ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		assertEquals("Win a games console", title(1));
	}

	@Test
	public void failedDownloadShowsNoDeals() {
		// the preferences screen accepts an empty number; the website cannot answer it
		prefs().putString("prefs_key_deals_results", "").commit();
		start();
		waitFor(() -> list.getEmptyView().isShown());
		assertEquals("No deals found", ((TextView) list.getEmptyView()).getText().toString());
	}

	@Test
	public void failedRefreshKeepsListAndStopsSpinner() {
		start();
		waitFor(() -> title(1).length() > 0);
		// Emptying the results value after the first page loaded makes the refresh request fail.
		// The spinner must then stop while the earlier rows stay.
		prefs().putString("prefs_key_deals_results", "").commit();
		home.findViewById(R.id.fragment_options_menu_refresh_button).performClick();
		waitFor(() -> !deals.getPullToRefreshListView().isRefreshing());
		assertEquals("Wireless headphones £49.99 at ShopCo", title(1));
	}

	@Test
	public void failedPageEndsPagingAndKeepsDeals() throws Exception {
		prefs().putString("prefs_key_deals_results", "").commit();
		Context ctx = RuntimeEnvironment.getApplication();
		// The adapter is built directly with one served deal. Asking for position 1, one past that
		// deal, starts a page download that fails on the empty results value, and the count must
		// settle at 1.
		EndlessDealsAdapter adapter = new EndlessDealsAdapter(ctx, new ArrayList<>(List.of(served("Wireless"))), false, null);
		adapter.getView(1, null, new ListView(ctx));
		waitFor(() -> adapter.getCount() == 1);
	}

	@Test
	public void tappedDealOpensWithLinkAndComments() {
		Activity deal = openDeal(1);
		TextView link = deal.findViewById(R.id.fragment_deal_link_button);
		ViewGroup comments = deal.findViewById(R.id.fragment_deal_comments_container);
		waitFor(() -> link.isEnabled() && comments.getChildCount() > 0);
		assertEquals("Wireless headphones £49.99 at ShopCo", text(deal.getWindow().getDecorView(), R.id.fragment_deal_title));
		assertEquals("Go to deal - £49.99", link.getText().toString());
		assertEquals(2, comments.getChildCount());
		assertEquals("Bought a pair, great sound.", text(comments.getChildAt(0), R.id.row_comment_text));
		link.performClick();
		assertEquals("http://www.deals.example/visit?id=1&src=mobile", shadowOf(deal).getNextStartedActivity().getDataString());
	}

	/**
	 * Under the large qualifier the home layout holds a deal pane, so a tap starts no activity and
	 * fragment_deal shows the tapped title.
	 */
	@Test
	@Config(qualifiers = "large")
	public void largeScreenShowsTappedDealInPane() {
		start();
		tap(2);
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals("Gaming headset with headphones stand £29.99", text(home.findViewById(R.id.fragment_deal), R.id.fragment_deal_title));
	}

	@Test
	public void shareSendsChooserWithTitleAndLink() {
		Activity deal = openDeal(3);
		// The item with id 9 is clicked directly. The chooser it starts wraps the send intent
		// under EXTRA_INTENT, whose text is the title, a newline and the deal's page address.
		shadowOf(deal).clickMenuItem(9);
		Intent chooser = shadowOf(deal).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("40 inch TV £199 at MegaStore", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("40 inch TV £199 at MegaStore\nhttp://www.deals.example/deals/2", send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
