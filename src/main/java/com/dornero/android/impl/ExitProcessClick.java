/*
 * Button listener that kills the current process immediately, with no SDK exit step first.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

final class ExitProcessClick implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
