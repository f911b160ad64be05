/*
 * Each helper passes a resource type, together with the name, to Resources.getIdentifier in the
 * context's own package.
 */
package com.example.openavldeom.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the demo screens need no R class.
 */
public class AVLR {

	public static int layout(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int id(Context context, String name) {
		return get(context, name, "id");
	}

	public static String string(Context context, String name) {
		return context.getString(get(context, name, "string"));
	}

	private static int get(Context context, String name, String type) {
		// getIdentifier returns 0 when no such resource exists, so an unknown name gives 0 here
		// and makes string() throw.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
