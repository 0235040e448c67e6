/*
 * Hosts the deal list and, on wide layouts, a deal detail pane, with a sliding options menu on the
 * left and an info menu on the right. The list reports taps through onDealSelected. The detail
 * fragment shows the deal in dual-pane mode; otherwise ActivityDeal is started with the deal
 * string. The selected index is saved across recreation and restored, and Flurry sessions bracket
 * onStart and onStop.
 */
package com.drararex.heatdroid.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.drararex.heatdroid.listener.OnDealSelectedListener;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import org.json.JSONException;

public class ActivityHome extends SlidingFragmentActivity implements
		OnDealSelectedListener {

	private static final String TAG = ActivityHome.class.getSimpleName();
	private FragmentDeals mFragmentDeals;
	private FragmentDeal mFragmentDeal;
	private boolean mIsDualPane = false;
	private int mSelectedDealIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);
		// The theme is updated and set before setContentView, because a theme only affects views
		// inflated after it is applied.
		UiUtils.updateTheme(PreferencesHelper.getAppTheme(this));
		setTheme(PreferencesHelper.THEME);
		setContentView(R.layout.main_layout);
		
		setupSlidingMenu();

		// Get FragmentManager for views
		mFragmentDeals = (FragmentDeals) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_deals);
		mFragmentDeal = (FragmentDeal) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_deal);

		// Check if DealFragmentView is visible (if it's off the screen left,
		// visibility would be hidden)
		View dealFragmentView = findViewById(R.id.fragment_deal);
		// Dual-pane mode is true only when the detail fragment view exists in this layout and is
		// visible.
		mIsDualPane = dealFragmentView != null
				&& dealFragmentView.getVisibility() == View.VISIBLE;

		// Monitor DealSelectionChanged
		mFragmentDeals.setOnDealSelectedListener(this);

		// Restore the last sent position (if you already viewed some, get back to that selection)
		restoreSelection(savedInstanceState);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.setUseHttps(true);
		// Opens the analytics session that onStop closes.
		FlurryAgent.onStartSession(this, APIHelper.FLURRY_API_KEY);
		FlurryAgent.onPageView();
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	// TOP BAR
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {

		// The home button opens or closes the sliding menu instead of navigating up.
		case android.R.id.home:
			toggle();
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
		// Saves the current index so that restoreSelection can reselect it after recreation.
		outState.putInt("dealIndex", mSelectedDealIndex);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDealSelected(int selectedIndex, String deal) {
		mSelectedDealIndex = selectedIndex;
		if (mIsDualPane) {
			// In LandscapeMode, tell the FragmentDeal to show the deal
			try {
				// A deal string that fails to parse is ignored, so the detail pane keeps showing
				// its previous content.
				mFragmentDeal.showDeal(deal);
			} catch (JSONException e) {
			}
		} else {
			Log.d(TAG, "Portrait");
			// In portrait mode, start the activity
			Intent intent = new Intent(ActivityHome.this, ActivityDeal.class);
			Bundle dealBundle = new Bundle();
			dealBundle.putString("dealString", deal);
			intent.putExtras(dealBundle);
			startActivity(intent);
		}
	}

	/**
	 * Runs from onCreate and again from onRestoreInstanceState, so on recreation the same index is
	 * selected twice. It acts only in dual-pane mode, where index 0 is replaced by 1: saved 0
	 * gives 1, saved 4 gives 4, and no saved state gives 1.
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
	
	/**
	 * Builds the menus on both sides. The options fragment goes behind on the left and the info
	 * fragment is the secondary menu on the right, each with its own shadow.
	 */
	private void setupSlidingMenu() {
		setBehindContentView(R.layout.sliding_menu_options_frame);
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT_RIGHT);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sm.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		sm.setShadowDrawable(R.drawable.shadow_left);
		sm.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		sm.setFadeDegree(0.5f);
        sm.setSecondaryMenu(R.layout.sliding_menu_info_frame);
        sm.setSecondaryShadowDrawable(R.drawable.shadow_right);
        setSlidingActionBarEnabled(true);
        
        getSupportFragmentManager()
        	.beginTransaction()
        	.replace(R.id.sliding_menu_options_frame, new FragmentOptionsMenu())
        	.commit();
        
        getSupportFragmentManager() 
        	.beginTransaction()
        	.replace(R.id.sliding_menu_info_frame, new FragmentInfoMenu())
        	.commit();
        
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * Toggles the sliding menu, then resets the deal list and downloads it again.
	 */
	public void refreshDeals() {
		toggle();
		if (mFragmentDeals != null)
			mFragmentDeals.resetAndDownload(false);
	}
}
