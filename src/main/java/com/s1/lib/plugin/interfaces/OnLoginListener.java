/*
 * Listener with one method, onLogin, which takes no arguments and returns nothing.
 */
package com.s1.lib.plugin.interfaces;

public interface OnLoginListener {
	void onLogin();
}
