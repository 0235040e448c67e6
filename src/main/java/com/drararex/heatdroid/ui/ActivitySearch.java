/*
 * Shows search results for a query from the launching intent. It uses the same list and detail
 * fragments and the same selection flow as the home screen. The title depends on the search mode,
 * and each query is recorded in recent search suggestions.
 */
package com.drararex.heatdroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.SearchRecentSuggestions;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.activeandroid.util.Log;
import com.flurry.android.FlurryAgent;
import com.drararex.heatdroid.common.Constants;
import com.drararex.heatdroid.data.SearchSuggestionsProvider;
import com.drararex.heatdroid.listener.OnDealSelectedListener;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.view.R;

import org.json.JSONException;

public class ActivitySearch extends SherlockFragmentActivity implements
		OnDealSelectedListener {

	private static final String TAG = ActivitySearch.class.getSimpleName();
	private FragmentDeals mFragmentDeals;
	private FragmentDeal mFragmentDeal;
	private boolean mIsDualPane = false;
	private int mSelectedDealIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Only the stored theme is applied here; UiUtils.updateTheme is not called first.
		setTheme(PreferencesHelper.THEME);
		setContentView(R.layout.main_layout);

		// Search mode chooses the title: default mode shows the deal search title, and any other
		// mode shows the voucher finder title.
		if (PreferencesHelper.getSearchMode(this) == Constants.SEARCH_MODE_DEFAULT) {
			setTitle(R.string.deal_search);
		} else {
			setTitle(R.string.voucher_finder);
		}
		
		// Get FragmentManager for views
		mFragmentDeals = (FragmentDeals) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_deals);
		mFragmentDeal = (FragmentDeal) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_deal);

		// Dual-pane mode comes from a resource flag rather than from whether the detail view is
		// visible.
		mIsDualPane = getResources().getBoolean(R.bool.has_two_panes);

		// Monitor DealSelectionChanged
		mFragmentDeals.setOnDealSelectedListener(this);
		
		Bundle b = this.getIntent().getExtras();
		// Without a "query" extra, the list is not put into search mode and nothing is saved to
		// suggestions.
		if (b!=null && b.containsKey("query")){
			mFragmentDeals.setSearchMode(true, b.getString("query"));
			new SearchRecentSuggestions(this, SearchSuggestionsProvider.AUTHORITY,
					SearchSuggestionsProvider.MODE).saveRecentQuery(b.getString("query"), null);
		}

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

		// Up finishes this screen and returns to the caller.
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
		mSelectedDealIndex = selectedIndex;
		if (mIsDualPane) {
			// In LandscapeMode, tell the FragmentDeal to show the deal
			try {
				mFragmentDeal.showDeal(deal);
			} catch (JSONException e) {
			}
		} else {
			Log.d(TAG, "Portrait");
			// In portrait mode, start the activity
			Intent intent = new Intent(ActivitySearch.this, ActivityDeal.class);
			Bundle dealBundle = new Bundle();
			dealBundle.putString("dealString", deal);
			intent.putExtras(dealBundle);
			startActivity(intent);
		}
	}

	/**
	 * This is called only from onRestoreInstanceState, so a first launch never preselects a row.
	 * On restore in dual-pane mode, index 0 becomes 1, and any other saved index is reused as is.
	 */
	private void restoreSelection(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Send onDealSelected()
			if (mIsDualPane) {
				mSelectedDealIndex = savedInstanceState.getInt("dealIndex", 0);
				if (mSelectedDealIndex == 0){
					// SelectedIndex is set to 0!
					mSelectedDealIndex = 1;
				}
				mFragmentDeals.selectItemAtPosition(mSelectedDealIndex);

			}
		} else {
			if (mIsDualPane) {
				mSelectedDealIndex = 1;
				mFragmentDeals.selectItemAtPosition(mSelectedDealIndex);
			}
		}
	}
}
