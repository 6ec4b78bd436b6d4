/*
 * Thread that sends one ServerError to ErrorReporter, using the application context of the owning
 * PayApi's plugin, so the report runs off the caller's thread once start() is called.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.ErrorReporter;
import com.s1.lib.internal.ServerError;

final class ErrorReportThread extends Thread {

	final PayApi owner;
	final ServerError error;

	ErrorReportThread(PayApi payApi, ServerError serverError) {
		super();
		owner = payApi;
		error = serverError;
	}

	@Override
	public final void run() {
		ErrorReporter.report(owner.plugin.getApplicationContext(), error);
	}
}
