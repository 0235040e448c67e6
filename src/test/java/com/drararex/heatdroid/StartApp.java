/*
 * Launches the home screen and waits until the adapter holds more than three items and over two
 * rows are laid out. It then prints the action bar title and, for each row, the texts of its
 * visible, non-empty text views joined by " | ".
 */
package com.drararex.heatdroid;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drararex.heatdroid.ui.ActivityHome;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: launches ActivityHome against the website stand-in and prints what the
 * first page shows.
 */
public class StartApp extends AppCase {

	@Test
	public void start() {
		ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
		final ListView list = dealsList(home);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		waitFor(() -> list.getChildCount() > 2);
		System.out.println("Title: " + home.getSupportActionBar().getTitle());
		for (int i = 0; i < list.getChildCount(); i++) {
			StringBuilder row = new StringBuilder();
			collect(list.getChildAt(i), row);
			if (row.length() > 0) {
				System.out.println("Row:" + row);
			}
		}
	}

	/**
	 * Walks the tree depth first and skips hidden views with all their children. An empty TextView
	 * adds nothing, since it is not a ViewGroup.
	 */
	private static void collect(View view, StringBuilder row) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			row.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), row);
			}
		}
	}
}
