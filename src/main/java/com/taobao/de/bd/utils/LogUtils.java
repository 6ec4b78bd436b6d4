/*
 * Both log methods have empty bodies, so every message passed in is dropped.
 */
package com.taobao.de.bd.utils;

import android.content.Context;

public class LogUtils {
	private static int level = 0;
	
	private static Context context = null;
	
	public static void d(String msg) {
	}
	
	public static void e(String msg) {
	}
}
