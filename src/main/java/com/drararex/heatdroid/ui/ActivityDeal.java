/*
 * Shows one deal screen. On first creation it hands the launching intent's extras to a new
 * FragmentDeal placed in the content view. It applies the stored theme and an up button that only
 * finishes the activity. An analytics session runs from onStart to onStop.
 */
package com.drararex.heatdroid.ui;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.PreferencesHelper;

/**
 * Shows one deal, passed as JSON text in the "dealString" extra, in a FragmentDeal.
 */
public class ActivityDeal extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(PreferencesHelper.THEME);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The retained FragmentDeal comes back by itself after a configuration change.
		if (savedInstanceState == null) {
			FragmentDeal fragmentDeal = new FragmentDeal();
			// The whole extras bundle is passed on, so FragmentDeal reads the deal under the same
			// key the caller used.
			fragmentDeal.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, fragmentDeal).commit();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setUseHttps(true);
		// Each onStart opens an analytics session over HTTPS and logs one page view, and onStop
		// closes it, so sessions follow the screen's visible lifetime.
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
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
