/*
 * Shows the preference screen built from the preferences XML. While resumed, it listens for
 * preference changes and copies a new theme choice into PreferencesHelper.THEME through
 * UiUtils.updateTheme. Activities created later read that value in their onCreate, which is why a
 * choice shows only on the next screen.
 */
package com.drararex.heatdroid.ui;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.flurry.android.FlurryAgent;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.PreferencesHelper;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;

/**
 * Theme, results per page and periodic refresh settings; a theme change takes effect on the
 * next screen that is created.
 */
public class ActivityPreferences extends SherlockPreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// PreferenceActivity sets its content in onCreate, so the theme goes first.
		setTheme(PreferencesHelper.THEME);
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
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

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// The listener exists only between onResume and onPause, so changes stored while this
		// screen is paused are not applied here.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Keys other than the theme are ignored. The theme is re-read through getAppTheme and
		// mapped by updateTheme, and PreferencesTest expects "1" to give the dark style.
		if (getString(R.string.prefs_key_theme).equals(key)) {
			UiUtils.updateTheme(PreferencesHelper.getAppTheme(this));
		}
	}
}
