/*
 * Looks up resource ids by name at run time in the app's own package, which lets callers refer to
 * resources by string name. Styleables are read by reflection from the app's R$styleable class.
 */
package com.taobao.de.bd.utils;

import android.content.Context;

public class ResourceUtils {
	public static int getId(Context context, String id_name) {
		return getIdentifier(context, id_name, "id");
	}

	public static int getColorId(Context context, String id_name) {
		return getIdentifier(context, id_name, "color");
	}

	public static int getDrawableId(Context context, String id_name) {
		return getIdentifier(context, id_name, "drawable");
	}

	public static int getLayoutId(Context context, String id_name) {
		return getIdentifier(context, id_name, "layout");
	}

	public static int getStringId(Context context, String id_name) {
		return getIdentifier(context, id_name, "string");
	}

	public static int[] getStyleableArray(Context context, String id_name) {
		// Returns null when no such field exists; the cast throws if the field holds a single
		// index rather than an array.
		return (int[]) getStyleable(context, id_name);
	}

	public static int getStyleableId(Context context, String id_name) {
		Object index = getStyleable(context, id_name);
		// A missing field gives 0.
		return index == null ? 0 : (Integer) index;
	}

	/**
	 * Styleables are no resource type that getIdentifier knows; they exist only as fields of the
	 * app's R.styleable class, so they are read from there. Null when there is no such field.
	 */
	private static Object getStyleable(Context context, String name) {
		try {
			return Class.forName(context.getPackageName() + ".R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getIdentifier(Context context, String id_name, String type) {
		// Resources.getIdentifier returns 0 for an unknown name; -1 comes back only when the
		// lookup throws.
		int resId = -1;
		try {
			resId = context.getResources().getIdentifier(id_name, type, context.getPackageName());
		} catch (Exception e) {
		}
		return resId;
	}

	public static int[] getIntArray(Context context, String id_name, String type) {
		int[] resIds = null;
		try {
			int id = context.getResources().getIdentifier(id_name, type, context.getPackageName());
			// An unknown name gives id 0, getIntArray then throws, and the method returns null.
			resIds = context.getResources().getIntArray(id);
		} catch (Exception e) {
		}
		return resIds;
	}
}
