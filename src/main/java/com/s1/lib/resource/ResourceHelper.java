package com.s1.lib.resource;

import com.s1.lib.internal.SdkContext;

/**
 * The SDK's named texts, read from the shipped config (game id and the like); null when unset.
 */
public final class ResourceHelper {

	private ResourceHelper() {
	}

	public static String getString(String key) {
		return SdkContext.getInstance().getConfigValue(key);
	}
}
