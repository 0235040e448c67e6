// Stand-in for the Crittercism crash-reporting library: only the members Crittercism$1 uses; never started.
package com.crittercism.app;

import android.content.Context;

final class Crittercism {

	private static final Crittercism INSTANCE = new Crittercism();
	String v;

	static Crittercism a() {
		return INSTANCE;
	}

	Context k() {
		return null;
	}
}
