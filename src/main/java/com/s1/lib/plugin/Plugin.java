/*
 * Gives subclasses the shared helpers: toasts, a lazily made ResourceManager, a single loading bar
 * and calls to their own public methods by name. initialize must run before the helpers, because
 * it stores the application context that toasts and resources use. invoke uses reflection and
 * turns every failure into an unchecked exception.
 */
package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;

import java.lang.reflect.Method;

/**
 * Base of the plugins that PluginManager loads: holds the application context, shows toasts and
 * the loading bar, and runs its own methods by name.
 */
public abstract class Plugin implements com.s1.lib.plugin.interfaces.PluginCommonInterface {

	private static final String TAG = "Plugin";
	private Context applicationContext;
	private ResourceManager resourceManager;
	private ProgressDialog loadingBar;

	/**
	 * Called once by PluginManager.loadPlugins.
	 */
	public final void initialize(Context context) {
		// Set before onInitialize, so subclass setup can already use getApplicationContext and the
		// helpers.
		applicationContext = context.getApplicationContext();
		onInitialize(context);
	}

	protected void onInitialize(Context context) {
	}

	@Override
	public Context getApplicationContext() {
		return applicationContext;
	}

	@Override
	public void makeToast(final CharSequence msg) {
		// Posting to the main looper lets makeToast be called from any thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public ResourceManager getResourceManager() {
		// Created on first use and reused after that; it takes applicationContext, so initialize
		// must have run first.
		if (resourceManager == null) {
			resourceManager = new ResourceManager(applicationContext);
		}
		return resourceManager;
	}

	public String getString(String key) {
		return getResourceManager().getString(key);
	}

	public Drawable getDrawable(String key) {
		return getResourceManager().getDrawable(key);
	}

	@Override
	public String getDescription() {
		return getClass().getSimpleName();
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

	@Override
	public void showLoadingBar(Activity activity) {
		// An open bar is dismissed first, so each plugin shows at most one at a time; the trailing
		// true and false make it indeterminate and not cancelable by Back.
		closeLoadingBar();
		loadingBar = ProgressDialog.show(activity, null, null, true, false);
	}

	@Override
	public void closeLoadingBar() {
		if (loadingBar != null) {
			loadingBar.dismiss();
			loadingBar = null;
		}
	}

	@Override
	public Object invoke(String methodName, Class<?>[] paramTypes, Object[] params) {
		try {
			// getMethod finds only public methods, inherited ones included, and paramTypes must
			// match the declared types exactly, e.g. int.class rather than Integer.class.
			Method m = getClass().getMethod(methodName, paramTypes);
			return m.invoke(this, params);
		} catch (Exception e) {
			Log.e(TAG, "invoke " + methodName + " failed", e);
			// Lookup, access and target failures are all logged and rethrown wrapped; an exception
			// thrown by the method itself arrives as an InvocationTargetException inside.
			throw new RuntimeException(e);
		}
	}
}
