// Stand-in for the Flurry analytics library: sessions are accepted and nothing is sent.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	public static void setUseHttps(boolean useHttps) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onPageView() {
	}

	public static void onEndSession(Context context) {
	}
}
