package com.tencent.msdk.api;

/**
 * Stand-in for the QQ/WeChat sign-in platform's location answer (not available); the sign-in
 * stand-in never sends one.
 */
public class LocationRet {
}
