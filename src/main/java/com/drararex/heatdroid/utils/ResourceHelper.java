package com.drararex.heatdroid.utils;

import android.content.Context;
import android.util.TypedValue;

public class ResourceHelper {

	/**
	 * Returns the resource id that the context's theme gives the attribute, or 0 when the theme
	 * does not set it.
	 */
	public static int getResourceIdFromAttribute(Context context, int attr) {
		TypedValue value = new TypedValue();
		// true follows references, so an attribute pointing to another attribute resolves to the
		// final resource.
		context.getTheme().resolveAttribute(attr, value, true);
		return value.resourceId;
	}
}
