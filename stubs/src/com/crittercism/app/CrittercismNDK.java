// Stand-in for the Crittercism NDK crash reporter: there is no native library to install here.
package com.crittercism.app;

import android.content.Context;

final class CrittercismNDK {

	static void installNdkLib(Context context, String path) {
	}
}
