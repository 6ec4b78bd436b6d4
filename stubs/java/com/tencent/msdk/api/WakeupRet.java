package com.tencent.msdk.api;

/**
 * Stand-in for the QQ/WeChat sign-in platform's answer when the store hall starts the game (the
 * platform is not available).
 */
public class WakeupRet extends CallbackRet {
}
