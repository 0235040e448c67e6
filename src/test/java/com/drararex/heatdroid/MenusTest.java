/*
 * Exercises ActivityHome's side menus. It covers the option spinners and the values they store
 * through PreferencesHelper, opening the options and info menus, the version text and feedback
 * email, the what's-new and changelog dialogs, and the donations screen. The field initializer
 * sets up a new home activity for each test.
 */
package com.drararex.heatdroid;

import static android.os.Looper.getMainLooper;
import static com.drararex.heatdroid.utils.PreferencesHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drararex.heatdroid.ui.ActivityHome;
import com.drararex.heatdroid.view.R;

import org.cymenia.DonationsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MenusTest extends AppCase {
	private final ActivityHome h = Robolectric.setupActivity(ActivityHome.class);

	@Test
	public void optionsMenuStoresChoicesWithForcedOrder() {
		// Picks run in sequence, and each one reads all four stored values back. Choosing the
		// forum at position 5 changed the order from discussed to new, while under requests the
		// order can still be set to discussed.
		int order = R.id.fragment_options_menu_order_spinner, forum = R.id.fragment_options_menu_forum_spinner;
		assertEquals("deals Deals discussed Most discussed", pick(order, 1));
		assertEquals("misc Misc new Newest", pick(forum, 5));
		assertEquals("misc Misc new Newest", pick(order, 0));
		pick(forum, 8);
		assertEquals("requests Requests discussed Most discussed", pick(order, 1));
		assertEquals("requests Requests new Newest", pick(order, 0));
		pick(R.id.fragment_options_menu_topics_spinner, 6);
		assertEquals("travel Travel", getDealsTopic(h) + " " + getDealsTopicString(h));
	}

	private String pick(int spinner, int position) {
		((Spinner) h.findViewById(spinner)).setSelection(position);
		// The looper is idled so the selection listener has stored the choice before the values
		// are read back.
		shadowOf(getMainLooper()).idle();
		return getDealsForum(h) + " " + getDealsForumString(h) + " " + getDealsOrderBy(h) + " " + getDealsOrderByString(h);
	}

	@Test
	public void homeOpensOptionsMenuAndSwipeShowsInfoMenu() {
		View options = h.findViewById(R.id.sliding_menu_options_frame), info = h.findViewById(R.id.sliding_menu_info_frame);
		shadowOf(h).clickMenuItem(android.R.id.home);
		assertTrue(options.isShown() && !info.isShown());
		shadowOf(h).clickMenuItem(android.R.id.home);
		// ACTION_DOWN is 0, so only the down event is at x 300 and the move and up are at x 50.
		// This makes a leftward swipe at y 200 that must leave the info menu shown.
		for (int a : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP })
			h.getSlidingMenu().dispatchTouchEvent(MotionEvent.obtain(0, 0, a, a == 0 ? 300 : 50, 200, 0));
		assertTrue(info.isShown() && !options.isShown());
	}

	@Test
	public void infoMenuShowsVersionAndEmailsDeveloper() {
		assertEquals("HeatDroid version 1.0", ((TextView) h.findViewById(R.id.fragment_info_menu_version)).getText().toString());
		h.findViewById(R.id.fragment_info_menu_email_dev_button).performClick();
		Intent c = shadowOf(h).getNextStartedActivity(), e = c.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Send via HeatDroid 1.0 feedback support@heatdroid.example", c.getCharSequenceExtra(Intent.EXTRA_TITLE) + " "
				+ e.getStringExtra(Intent.EXTRA_SUBJECT) + " " + e.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void whatsNewOncePerVersionAndChangelogShowsAll() {
		// The what's-new dialog appears after start, once per version. It lists this version's
		// changes without the 0.9 entry, whereas the changelog shows every entry.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		String s = dialog();
		assertTrue(s, s.startsWith("What's new") && s.contains("Deal and voucher search") && !s.contains("0.9"));
		// A second home activity must not show the dialog again, so once its list has an adapter
		// exactly one dialog has been shown in total.
		ListView l = dealsList(Robolectric.setupActivity(ActivityHome.class));
		waitFor(() -> l.getAdapter() != null);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		h.findViewById(R.id.fragment_options_menu_changelog).performClick();
		s = dialog();
		assertTrue(s, s.startsWith("Changelog") && s.contains("Deal and voucher search") && s.contains("<h1>0.9</h1>"));
	}

	private static String dialog() {
		ShadowAlertDialog d = shadowOf((AlertDialog) ShadowDialog.getLatestDialog());
		// The dialog's view is a WebView, so its text is the last HTML loaded with a base URL.
		return d.getTitle() + " " + shadowOf((WebView) d.getView()).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void donateOpensDonationsThatRefuse() {
		h.findViewById(R.id.fragment_options_menu_donate).performClick();
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(DonationsActivity.class.getName(), i.getComponent().getClassName());
		// The second child of the donations screen's top layout is clicked, and the expected toast
		// reports the donation refused for lack of billing.
		ViewGroup v = Robolectric.buildActivity(DonationsActivity.class, i).setup().get().findViewById(android.R.id.content);
		((ViewGroup) v.getChildAt(0)).getChildAt(1).performClick();
		assertEquals("Donation not taken: billing is unavailable.", ShadowToast.getTextOfLatestToast());
	}
}
