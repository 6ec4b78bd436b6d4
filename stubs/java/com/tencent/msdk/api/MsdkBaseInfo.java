package com.tencent.msdk.api;

/**
 * Stand-in for the QQ/WeChat sign-in platform's app keys (the platform is not available).
 */
public class MsdkBaseInfo {
	public String qqAppId;
	public String qqAppKey;
	public String wxAppId;
	public String wxAppKey;
	public String offerId;
}
