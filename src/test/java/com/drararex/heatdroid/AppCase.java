package com.drararex.heatdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.drararex.heatdroid.io.JSONExecutor;
import com.drararex.heatdroid.utils.APIHelper;
import com.drararex.heatdroid.utils.HttpUtils;
import com.drararex.heatdroid.view.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import website.DealsWebsite;

/**
 * Runs the app under Robolectric with the website stand-in serving.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/**
	 * Runs once per test class, before any screen fetches a feed.
	 */
	@BeforeClass
	public static void startWebsite() {
		DealsWebsite.start();
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds while background work goes on. */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 20 seconds of wall-clock time, not looper time.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Advances the main looper's clock by 20 ms so that posted and delayed UI work runs.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The condition is checked before the deadline, so success on the last round still
			// passes.
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// A real sleep gives background threads time to finish downloads between looper
				// turns.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static SharedPreferences.Editor prefs() {
		// Callers must commit the returned editor before starting the screen that reads the value.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
	}

	public static ListView dealsList(FragmentActivity activity) {
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_deals)).getListView();
	}

	/** Starts the activity that from asked for, checking that it is of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		// The started intent is taken from the queue; if from started nothing, this is null and
		// the next line fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the new activity through create, start and resume.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The deal the website serves under a title starting with the given text. */
	public static JSONObject served(String title) throws Exception {
		// Fetched directly with the app's own client, independent of any screen.
		JSONArray items = new JSONExecutor(HttpUtils.getHttpClient(null)).getJSONObject(APIHelper
				.getFeed(RuntimeEnvironment.getApplication(), "all", "all", "new", "1", "20"), "deals")
				.getJSONArray("items");
		// There is no end condition: when no title matches, getJSONObject throws a JSONException
		// past the last item. The first match in feed order wins.
		for (int i = 0;; i++)
			if (items.getJSONObject(i).getString("title").startsWith(title))
				return items.getJSONObject(i);
	}
}
