/*
 * Base contract shared by plugin interfaces. It covers the application context, toasts, resource
 * lookup, description and version strings, and showing or closing a loading bar. It also lets a
 * caller run a plugin method by name, with parameter types and arguments given as parallel arrays.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.internal.ResourceManager;

public interface PluginCommonInterface {

	Context getApplicationContext();

	void makeToast(CharSequence msg);

	ResourceManager getResourceManager();
	
	String getDescription();
	
	String getVersion();
	
	void showLoadingBar(Activity activity);
	
	void closeLoadingBar();

	/**
	 * 执行指定的插件方法
	 */
	Object invoke(String methodName, Class<?>[] paramTypes, Object[] params);
}
