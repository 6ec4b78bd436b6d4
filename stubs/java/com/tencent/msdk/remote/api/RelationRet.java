package com.tencent.msdk.remote.api;

/**
 * Stand-in for the QQ/WeChat sign-in platform's friend and location answer (not available); the
 * sign-in stand-in never sends one.
 */
public class RelationRet {
}
