/*
 * Button listener that exits through SdkContext with code -1, whichever button is pressed.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SdkContext;

final class ExitClick implements DialogInterface.OnClickListener {

	final PayApi owner;

	ExitClick(PayApi payApi) {
		owner = payApi;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SdkContext.getInstance().exit(-1L);
	}
}
