/*
 * Update dialog listener that exits the SDK with code -1 only when the update is marked forced.
 * Otherwise the click only lets the dialog close.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

import com.s1.lib.internal.SdkContext;
import com.dornero.android.impl.bean.UpdateInfo;

final class ForceUpdateClick implements DialogInterface.OnClickListener {

	final PayApi owner;
	final UpdateInfo info;

	ForceUpdateClick(PayApi payApi, UpdateInfo updateInfo) {
		owner = payApi;
		info = updateInfo;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (info.is_force) {
			SdkContext.getInstance().exit(-1L);
		}
	}
}
