package com.taobao.de.bd.utils;

import android.content.Context;

public class ResourceUtils {
	public static int getId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "id");
	}

	public static int getColorId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "color");
	}

	public static int getDrawableId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "drawable");
	}

	public static int getLayoutId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "layout");
	}

	public static int getStringId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "string");
	}

	public static int[] getStyleableArray(Context context, String id_name) {
		return getIntArray2(context, id_name, "styleable");
	}

	public static int getStyleableId(Context context, String id_name) {
		return getIdentifier2(context, id_name, "styleable");
	}

	public static int getIdentifier2(Context context, String id_name, String type) {
		int resId = -1;
		try {
			resId = context.getResources().getIdentifier(id_name, type, context.getPackageName());
		} catch (Exception e) {
		}
		return resId;
	}

	public static int[] getIntArray2(Context context, String id_name, String type) {
		int[] resIds = null;
		try {
			int id = context.getResources().getIdentifier(id_name, type, context.getPackageName());
			resIds = context.getResources().getIntArray(id);
		} catch (Exception e) {
		}
		return resIds;
	}
}
