package com.drararex.heatdroid;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import website.DealsWebsite;

/**
 * Runs the app under Robolectric with the website stand-in serving.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@BeforeClass
	public static void startWebsite() {
		DealsWebsite.start();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
