/*
 * Declares static native methods whose bodies live in a native library, so Java code can pass
 * strings, ints and status values across to that side and read back isConnect's boolean. Calling
 * any of them before the library that implements it is loaded throws UnsatisfiedLinkError.
 */
package com.tencent.tmgp.alirichman;

public class NativeHelper
{

	public static native void videoViewPrepared(String myVideoPath);

	public static native void videoViewCompletion(String myVideoPath);

	public static native void hideWaiting();

	public static native boolean isConnect();

	public static native void openingToNext();

	public static native void startCoverScene();

	public static native void noticeMethed(int goback, String msg);

	public static native void afterLogin(String userId, String sessionId);

	public static native void afterLogout();

	public static native void reflashMoney();

	public static native void consumeRalvatixState(int status, String str,
			String jifeiGoods, int sn);

	public static native void taoBaoInfo(String str, String taoBaoInfo,
			int payType);

	public static native void wvUrlMethod(String url);

}
