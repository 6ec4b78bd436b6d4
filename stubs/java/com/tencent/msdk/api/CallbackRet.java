package com.tencent.msdk.api;

/**
 * Stand-in for the QQ/WeChat sign-in platform's answers (not available): the result flag (0 is
 * success), its description and the platform id (EPlatform.val()).
 */
public class CallbackRet {
	public int flag;
	public String desc = "";
	public int platform;
}
