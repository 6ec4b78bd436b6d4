package com.tencent.msdk.consts;

/**
 * Stand-in for the QQ/WeChat sign-in platform's platform ids (the platform is not available): the
 * two that SdkPluginMSDK signs in with. The numbers are this project's own: 1 QQ, 2 WeChat, as the
 * engine's PetBridger.login asks for them.
 */
public enum EPlatform {
	ePlatform_QQ(1), ePlatform_Weixin(2);

	private final int value;

	EPlatform(int value) {
		this.value = value;
	}

	public int val() {
		return value;
	}
}
