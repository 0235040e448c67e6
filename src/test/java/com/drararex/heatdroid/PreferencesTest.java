/*
 * Checks theme handling and the PreferencesHelper setters. A theme chosen on the preferences
 * screen or already stored makes newly created activities use the dark style. UiUtils.updateTheme
 * maps values to styles, and each setter stores any value but changes the label only for known
 * values.
 */
package com.drararex.heatdroid;

import static com.drararex.heatdroid.utils.PreferencesHelper.*;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.ListPreference;

import com.drararex.heatdroid.ui.*;
import com.drararex.heatdroid.utils.UiUtils;
import com.drararex.heatdroid.view.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PreferencesTest extends AppCase {
	private final Context c = RuntimeEnvironment.getApplication();
	private static final int DARK = R.style.HeatDroidThemeDark, LIGHT = R.style.HeatDroidThemeLight;

	/**
	 * THEME is a static field that keeps its value between tests, so each test starts from the
	 * light style.
	 */
	@Before
	public void lightTheme() {
		THEME = LIGHT;
	}

	@Test
	public void darkThemeChoiceAppliesOnNextStart() {
		ActivityPreferences p = Robolectric.setupActivity(ActivityPreferences.class);
		((ListPreference) p.findPreference(p.getString(R.string.prefs_key_theme))).setValue("1");
		// setValue saved the theme and fired the screen's change listener, so activities set up
		// afterwards start with the dark style.
		assertEquals(DARK, Robolectric.setupActivity(ActivityWishlist.class).getThemeResId());
		assertEquals(DARK, Robolectric.setupActivity(ActivityHome.class).getThemeResId());
	}

	@Test
	public void storedDarkThemeAppliesOnStart() {
		prefs().putString(c.getString(R.string.prefs_key_theme), "1").commit();
		assertEquals(DARK, Robolectric.setupActivity(ActivityHome.class).getThemeResId());
	}

	@Test
	public void updateThemeMapsValues() {
		UiUtils.updateTheme("1");
		assertEquals(DARK, THEME);
		UiUtils.updateTheme("0");
		assertEquals(LIGHT, THEME);
		UiUtils.updateTheme("1");
		// An unlisted value such as "2", given after "1", sets light rather than keeping dark.
		UiUtils.updateTheme("2");
		assertEquals(LIGHT, THEME);
	}

	@Test
	public void settersStoreLabelOfKnownValueOnly() {
		// Each setter gets a known value, then an unknown one. For example, order ends as "x" but
		// keeps the label "Most discussed" from "discussed".
		setDealsOrderBy(c, "discussed");
		setDealsOrderBy(c, "x");
		setDealsTopic(c, "travel");
		setDealsTopic(c, "y");
		setDealsForum(c, "forsale");
		setDealsForum(c, "z");
		assertEquals("x Most discussed y Travel z For sale", getDealsOrderBy(c) + " " + getDealsOrderByString(c) + " "
				+ getDealsTopic(c) + " " + getDealsTopicString(c) + " " + getDealsForum(c) + " " + getDealsForumString(c));
	}
}
