// Stand-in for the ActiveAndroid ORM's log helper: passes to android.util.Log.
package com.activeandroid.util;

public final class Log {

	public static void d(String tag, String msg) {
		// Always logs; ActiveAndroid logs only when logging is enabled.
		android.util.Log.d(tag, msg);
	}
}
