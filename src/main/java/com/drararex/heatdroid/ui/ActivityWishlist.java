/*
 * Shows saved wishlist deals. The list fragment reports taps to onDealSelected, which either fills
 * the detail pane or starts ActivityDeal with the deal string. The selected index survives
 * recreation through the saved instance state.
 */
package com.drararex.heatdroid.ui;

import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.activeandroid.util.Log;
import com.flurry.android.FlurryAgent;
import com.drararex.heatdroid.listener.OnDealSelectedListener;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.view.R;

import org.json.JSONException;

public class ActivityWishlist extends SherlockFragmentActivity implements
		OnDealSelectedListener {

	private static final String TAG = ActivityWishlist.class.getSimpleName();
	private FragmentWishlist mFragmentWishlist;
	private FragmentDeal mFragmentDeal;
	private boolean mIsDualPane = false;
	private int mSelectedDealIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		setTheme(PreferencesHelper.THEME);

		// The wishlist layout is inflated after setTheme, so the theme applies to it.
		setContentView(R.layout.wishlist_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.wishlist);

		// Get FragmentManager for views
		mFragmentWishlist = (FragmentWishlist) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_wishlist);
		mFragmentDeal = (FragmentDeal) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_deal);

		// Dual-pane mode comes from a resource flag, as on the search screen.
		mIsDualPane = getResources().getBoolean(R.bool.has_two_panes);

		mFragmentWishlist.setOnDealSelectedListener(this);

		// Restoring here and in onRestoreInstanceState means a recreated activity selects the same
		// row twice.
		restoreSelection(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setUseHttps(true);
		FlurryAgent.onStartSession(this, APIHelper.FLURRY_API_KEY);
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		restoreSelection(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("dealIndex", mSelectedDealIndex);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDealSelected(int selectedIndex, String deal) {
		// The index is stored before branching, so it is saved in both single-pane and dual-pane
		// mode.
		mSelectedDealIndex = selectedIndex;
		// Decide what to do based on orientation
		if (mIsDualPane) {
			// In LandscapeMode, tell the FragmentDeal to show the deal
			try {
				mFragmentDeal.showDeal(deal);
			} catch (JSONException e) {
			}
		} else {
			Log.d(TAG, "Portrait");
			// In portrait mode, start the activity
			Intent intent = new Intent(ActivityWishlist.this, ActivityDeal.class);
			Bundle dealBundle = new Bundle();
			dealBundle.putString("dealString", deal);
			intent.putExtras(dealBundle);
			startActivity(intent);
		}
	}

	/**
	 * Unlike the home and search screens, index 0 is kept as is. A fresh start in dual-pane mode
	 * selects position 0, and a saved 3 reselects 3.
	 */
	private void restoreSelection(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Send onDealSelected()
			if (mIsDualPane) {
				mSelectedDealIndex = savedInstanceState.getInt("dealIndex", 0);
				mFragmentWishlist.selectItemAtPosition(mSelectedDealIndex);

			}
		} else {
			if (mIsDualPane) {
				mSelectedDealIndex = 0;
				mFragmentWishlist.selectItemAtPosition(mSelectedDealIndex);
			}
		}
	}
}
